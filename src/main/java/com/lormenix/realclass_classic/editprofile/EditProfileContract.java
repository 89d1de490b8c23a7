/*
 * Defines the two sides of the edit-profile screen. The View methods let the presenter toggle the
 * nickname label and warning, recolour the underline, show the thumbnail and finish. The Presenter
 * methods let the view report edits, back presses, picked images and pauses. getViewContext and
 * getViewFragmentManager supply what the HTTP error dialogs need.
 */
package com.lormenix.realclass_classic.editprofile;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.io.File;

public interface EditProfileContract {
    interface View extends BaseView<Presenter> {
        void showNicknameLabel();

        void hideNicknameLabel();

        void showNicknameWarning();

        void hideNicknameWarning();

        void setNicknameLineColorGreen();

        void setNicknameLineColorRed();

        void setUserThumb(String thumbUrl);

        void onBackPressed();

        void finishActivity();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void disableConfirm();

        void enableConfirm();
    }

    interface Presenter extends BasePresenter {
        void onBackPressed();

        void onConfirmClicked(String nickname, String thumbnail);

        /**
         * Receives every text change; handles the empty case itself and passes non-empty text on
         * to checkNicknameExists.
         */
        void checkNickname(String nickname);

        void checkNicknameExists(String nickname);

        void changeInfo(String nickname, String thumbnail);

        void uploadThumbnail(File thumbnail);

        /**
         * Called from the view's onPause to cancel requests still in flight.
         */
        void rxUnsubscribe();
    }
}
