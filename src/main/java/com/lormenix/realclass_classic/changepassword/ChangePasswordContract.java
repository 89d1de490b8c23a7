/*
 * Declares the change-password screen's view and presenter. The view only renders: per-field
 * warnings and labels, underline colours for the current, new and confirm fields, the confirm
 * button's enabled state, and success or failure dialogs. The presenter gets each field's text as
 * it changes and moves each field between empty, invalid and valid states. It also updates the
 * confirm button and submits the change.
 */
package com.lormenix.realclass_classic.changepassword;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface ChangePasswordContract {

    interface View extends BaseView<ChangePasswordContract.Presenter> {

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        void startFindPasswordActivity();

        void showCurrPwdWarning();

        void hideCurrPwdWarning();

        void showNewPwdWarning();

        void hideNewPwdWarning();

        void showConfirmPwdWarning();

        void hideConfirmPwdWarning();

        void showCurrPwdLabel();

        void hideCurrPwdLabel();

        void showNewPwdLabel();

        void hideNewPwdLabel();

        void showConfirmPwdLabel();

        void hideConfirmPwdLabel();

        /**
         * Each of the three fields has three underline colours, green, red and grey, set one at a
         * time.
         */
        void setCurrPwdLineGreen();

        void setCurrPwdLineRed();

        void setCurrPwdLineGrey();

        void setNewPwdLineGreen();

        void setNewPwdLineRed();

        void setNewPwdLineGrey();

        void setConfirmPwdLineGreen();

        void setConfirmPwdLineRed();

        void setConfirmPwdLineGrey();

        void disableConfirmButton();

        void enableConfirmButton();

        void changePasswordSuccessDialog();

        /**
         * Receives an error text for the failure dialog.
         */
        void changePasswordFailedDialog(String err);
    }

    interface Presenter extends BasePresenter {

        void rxUnsubscribe();

        void setCurrPwdEmptyState();

        void setCurrPwdInvalidState();

        void setCurrPwdValidState();

        void setNewPwdEmptyState();

        void setNewPwdInvalidState();

        void setNewPwdValidState();

        void setConfirmPwdEmptyState();

        void setConfirmPwdInvalidState();

        void setConfirmPwdValidState();

        void updateConfirmButton();

        void onCurrPwdChanged(String currPwd);

        void onNewPwdChanged(String currPwd, String newPwd);

        void onConfirmPwdChanged(String newPwd, String confirmPwd);

        /**
         * Only the current and new passwords are submitted; the confirmation is not passed.
         */
        void changePwd(String currPwd, String newPwd);
    }
}
