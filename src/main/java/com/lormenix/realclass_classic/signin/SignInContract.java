/*
 * Declares both halves of the sign-in screen's view-presenter pair. View lists the display
 * operations the presenter can call: frames, toolbar title and right-hand button, field labels,
 * warnings, underline colours, dialogs and navigation. Presenter lists the input checks, server
 * requests and frame switches that the view can call. The screen moves between a default sign-in
 * frame, an identity-check frame, find-email and reset-password frames, and their result frames,
 * and the presenter answers which frame is current. BaseView's type parameter binds View to this
 * Presenter.
 */
package com.lormenix.realclass_classic.signin;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface SignInContract {
    interface View extends BaseView<Presenter> {
        void showFindFrame();
        void hideFindFrame();

        void setToolbarTitleSignIn();
        void setToolbarTitleFindEmail(); //이메일 찾기
        void setToolbarTitleFindPassword(); //비밀번호 재설정
        void setToolbarTitleAuthenticate(); //본인확인

        void setToolbarRightTextSignIn();
        void setToolbarRightTextFind();
        void setToolbarRightConfirm();

        void showToolbarRight();
        void hideToolbarRight();
        void activateToolbarRight();
        void deactivateToolbarRight();

        /**
         * Returns true when the view handled the press itself, and SignInActivity then skips its
         * default back handling.
         */
        boolean onBackPressed();

        //Sign in
        void showPhoneNumberLabel();
        void hidePhoneNumberLabel();
        void showVerificationCodeLabel();
        void hideVerificationCodeLabel();
        void showVerificationCodeReceptionHint();
        void hideVerificationCodeReceptionHint();
        void showVerificationCodeWarning();
        void hideVerificationCodeWarning();
        void showEmailWarning();
        void showEmailLabel();
        /**
         * These expose the host Context and FragmentManager to the presenter, the same pair that
         * the settings presenter passes to HttpUtils for error dialogs.
         */
        Context getViewContext();
        FragmentManager getViewFragmentManager();
        void hideEmailWarning();
        void hideEmailLabel();
        void showPasswordLabel();
        void hidePasswordLabel();

        void deactivateVerificationButton();
        void activateVerificationButton();

        /**
         * Each of the phone-number, verification-code and email fields has a red, a grey and a
         * green underline setter.
         */
        void setPhoneNumberLineColorRed();
        void setverifyCodeLineColorRed();
        void setEmailLineColorRed();
        void setPhoneNubmerLineColorGrey();
        void setverifyCodeLineColorGrey();
        void setEmailLineColorGrey();
        void setverifyCodeLineColorGreen();
        void setEmailLineColorGreen();
        void setPhoneNumberLineColorGreen();
        void hideKeyboard();

        void needPhoneAuthDialog();

        void clearPhoneNumberVerificationCode();
        void SignInFailedDialog(String content);
        void startClassWithSignInSuccess();
        void startRegisterActivity(String email);
        void activityBack();

        void FindEmailFailedDialog(String content);

        boolean getIsFindPasswordOnly();

        /**
         * The view holds this flag, and the presenter can both read it and change it.
         */
        boolean isVerifyCodeNoPhone();
        void setVerifyCodeNoPhone(boolean codeNoPhone);
        void noMatchingPhoneDialog();
        void noMatchingEmailDialog(String email);

        //이메일 찾기
        void setFoundEmailResultFrameText(String email);
        void showFoundEmailResultFrame();
        void hideFoundEmailResultFrame();

        //비밀번호 재설정
        void setFoundpasswordResultFrameText();
        void showFoundPasswordResultFrame();
        void hideFoundPasswordResultFrame();
        void resetPasswordFailedDialog(String content);

        //기본 화면
        void showDefaultFrame();
        void hideDefaultFrame();
    }

    interface Presenter extends BasePresenter {

        /**
         * Several entry points handle verification: checkAndGetVerifyCode,
         * checkEmptyAndGetVerifyCode and getVerifyCode take only a phone number, while
         * checkVerifyCode and checkVerificationCode take the code together with the phone number
         * it belongs to.
         */
        void checkAndGetVerifyCode(String phoneNumber);

        //본인 확인
        void checkPhoneNumber(String phoneNumber);
        void checkEmail(String email);
        void checkVerifyCode(String verifyCode, String phoneNumber);
        void checkEmptyAndGetVerifyCode(String phoneNumber);
        void getVerifyCode(String phoneNumber);
        void checkVerificationCode(String verificationCode, String phoneNumber);

        //로그인
        void getLoginKey(String email, String password);

        void checkPassword(String password);

        void getUserInfo();

        /**
         * Returns a boolean, matching the result type of View.onBackPressed.
         */
        boolean backPressed();

        /**
         * Takes the new phone number together with the email of the account it applies to.
         */
        void changePhone(String changedPhoneNumber, String email);
        void showAuthenticationFrame();
        void findEmail(String name, String phoneNumber);
        void showFindEmailFrame();
        void showFoundEmailResultFrame();

        void resetPwd(String email, String password);
        void showFindPasswordFrame();
        void showFoundPasswordResultFrame();
        void setInvalidVerificationState();

        /**
         * These queries let a caller ask which frame is showing without keeping its own copy of
         * that state.
         */
        void showDefaultFrame();
        boolean isDefaultFrame();

        boolean isFindEmailFrame();
        boolean isFindPasswordFrame();

        /**
         * In the settings presenter, the method of this name clears all pending request
         * disposables.
         */
        void rxUnsubscribe();

    }
}
