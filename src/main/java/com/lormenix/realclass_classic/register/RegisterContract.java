/*
 * Declares the two sides of the registration screen. The View has methods for validation state,
 * dialogs and navigation, and the Presenter has methods that take raw field input. Each form field
 * has grey, red and green line-colour methods plus label and warning toggles. The flow is split
 * into a first and a second frame, with next, verification and register buttons that can be
 * activated or deactivated.
 */
package com.lormenix.realclass_classic.register;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface RegisterContract{

    interface View extends BaseView<Presenter> {
        Context getViewContext();
        FragmentManager getViewFragmentManager();

        /**
         * Returns true when the view handled the press; RegisterActivity then skips its default
         * back handling.
         */
        boolean onBackPressed();

        void show1stFrame();
        void hide1stFrame();

        void show2ndFrame();
        void hide2ndFrame();

        void setEmailLineColorGrey();
        void setEmailLineColorRed();
        void setEmailLineColorGreen();

        void hideEmailLabel();
        void showEmailLabel();

        void hideEmailWarning();
        void showEmailWarning();

        void setNicknameLineColorGrey();
        void setNicknameLineColorRed();
        void setNicknameLineColorGreen();

        void hideNicknameLabel();
        void showNicknameLabel();

        void hideNicknameWarning();
        void showNicknameWarning();

        void setPasswordLineColorGrey();
        void setPasswordLineColorRed();
        void setPasswordLineColorGreen();

        void hidePasswordLabel();
        void showPasswordLabel();

        void hidePasswordWarning();
        void showPasswordWarning();

        void setPasswordReLineColorGrey();
        void setPasswordReLineColorRed();
        void setPasswordReLineColorGreen();

        void hidePasswordReLabel();
        void showPasswordReLabel();

        void hidePasswordReWarning();
        void showPasswordReWarning();

        void setPhoneNubmerLineColorGrey();
        void setPhoneNumberLineColorRed();
        void setPhoneNumberLineColorGreen();

        void hidePhoneNumberLabel();
        void showPhoneNumberLabel();

        void setverifyCodeLineColorGrey();
        void setverifyCodeLineColorRed();
        void setverifyCodeLineColorGreen();

        void hideVerificationCodeReceptionHint();
        void showVerificationCodeReceptionHint();

        void hideVerificationCodeLabel();
        void showVerificationCodeLabel();

        void hideVerificationCodeWarning();
        void showVerificationCodeWarning();

        void deactivateNextButton();
        void activateNextButton();

        void deactivateVerificationButton();
        void activateVerificationButton();

        void deactivateRegisterButton();
        void activateRegisterButton();

        void hideRegistrationPolicy();
        void showRegistrationPolicy();

        void registerSuccessDialog(String email);
        void registerFailedDialog(String message);
        void duplicatedEmailFoundDialog(String email);
        /**
         * Carries every form value, the verification code and the agreement flag; forceRegister
         * takes the same values except the code.
         */
        void duplicatedPhoneFoundDialog(String email, String nickname, String password,
                                        String passwordRe, String phoneNumber, String verificationCode, boolean agreed);
        void startClassWithSignInSuccess();
        void SigninSuccessDialog(String email);

        void startRegisterCouponActivity();
        void startSignInActivity(String email);
        /**
         * These come as a pair, like most toggles here, so each state they set has an explicit way
         * back.
         */
        void set2ndProgress();
        void unset2ndProgress();

    }

    /**
     * Validation methods take one field value each. The exceptions are checkPasswordRe, which
     * takes both passwords, and the two verification checks, which take the code together with the
     * phone number.
     */
    interface Presenter extends BasePresenter{
        void set1stStep();
        void checkEmail(String email);
        void checkEmailExists(String email);
        void checkNickname(String nickname);
        void checkNicknameExists(String email);

        void checkPassword(String password);
        void checkPasswordRe(String password, String passwordRe);

        void checkPhoneNumber(String phoneNumber);
        void getVerificationCode(String phoneNumber);

        void deactivateVerificationButtonOnInterval();
        void setInvalidVerificationState();

        void checkVerificationCode(String verifyCode, String phoneNumber);
        void checkVerifyCode(String verifyCode, String phoneNumber);

        void set2ndStep();

        /**
         * register and forceRegister take the same values in the same order, so a caller can pass
         * one set of fields to either.
         */
        void register(String email, String nickname, String password, String rePassword,
                      String phoneNumber, boolean agreed);

        void forceRegister(String email, String nickname, String password, String rePassword,
                           String phoneNumber,boolean agreed);

        void rxUnsubscribe();

        boolean backPressed();


    }

}
