/*
 * Defines the view and presenter pair for the change-phone screen. The View side is passive: it
 * has show/hide, colour and clickability toggles, plus access to its context, its fragment manager
 * and activity finishing. The Presenter side receives the user's edits and clicks, decides which
 * View toggles to call, and runs the network requests.
 */
package com.lormenix.realclass_classic.changephone;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface ChangePhoneContract {

    /**
     * Each group of methods (show/hide, grey/green/red, activate/deactivate, enable/disable)
     * controls one widget's state, and the presenter picks among them after every input change.
     */
    interface View extends BaseView<Presenter> {

        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void finishActivity();

        void setCurrentPhoneNumber( String phone );

        void showPhoneNumberLabel();
        void hidePhoneNumberLabel();
        void setPhoneNubmerLineColorGrey();
        void setPhoneNumberLineColorGreen();
        void setPhoneNumberLineColorRed();

        void showVerificationCodeLabel();
        void hideVerificationCodeLabel();
        void showVerificationCodeWarning();
        void hideVerificationCodeWarning();
        void showVerificationCodeReceptionHint();
        void hideVerificationCodeReceptionHint();
        void setVerifyCodeLineColorGrey();
        void setVerifyCodeLineColorGreen();
        void setVerifyCodeLineColorRed();

        void activateVerificationButton();
        void deactivateVerificationButton();
        void disableConfirm();
        void enableConfirm();

    }

    interface Presenter extends BasePresenter {

        void onBackPressed();

        void rxUnsubscribe();

        void checkPhoneNumber( String phoneNumber );

        /**
         * The arguments are code first, then phone; checkVerifyCode below takes them in the
         * opposite order.
         */
        void checkVerificationCode( String verifyCode, String phoneNumber );

        void deactivateVerificationButtonOnInterval();

        void getVerificationCode( String phoneNumber );

        void checkVerifyCode( String phoneNumber, String verifyCode );

        void changePhone( String phoneNumber, String verifyCode );
    }
}
