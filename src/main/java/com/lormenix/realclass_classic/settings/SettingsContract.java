/*
 * Contract between the settings screen and its presenter. The presenter decides whether member or
 * guest rows show, fetches user info and sends switch changes, and the view launches screens and
 * shows the logout dialog.
 */
package com.lormenix.realclass_classic.settings;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface SettingsContract {
    interface Presenter extends BasePresenter {

        /**
         * Called from the view's onCreateView, before getUserInfo.
         */
        void setInitialState();

        void rxUnsubscribe();

        void setGuestState();

        void setUserState();

        void getUserInfo();

        void changeAppPushStatus(boolean value);

        void changeMarketingStatus(boolean value);

        String getUserEmail();
    }


    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();

        void startEditProfileActivity();

        void startWithdrawActivity();

        void startSignInActivity();

        void startRegisterActivity();

        void showUserFrame();

        void hideUserFrame();

        void showGuestFrame();

        void hideGuestFrame();

        /**
         * The date is shown next to the agreement text only while the marketing switch is on.
         */
        void setMarketingNotification(String date);

        void setAppPushNotification(String date);

        /**
         * The email is printed in the dialog's message.
         */
        void showLogoutDialog(String loggedUserEmail);
    }
}
