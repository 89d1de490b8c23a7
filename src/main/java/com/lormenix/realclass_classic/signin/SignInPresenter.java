/*
 * Drives the sign-in screen and its account recovery flows. It turns text input and button presses
 * from SignInContract.View into validation styling, frame switches and server calls through
 * UserRepository. A single mState integer records which frame is shown; apart from the
 * constructor, only the show*Frame methods change it, and they also toggle the view's frames and
 * toolbar. The validity flags, mostly set by the check* methods, are combined to enable the shared
 * toolbar right button. Every repository call runs on the io scheduler, reports on the Android
 * main thread, and is added to mCompositeDisposable so rxUnsubscribe can cancel pending work.
 * Sign-in by email chains getLoginKey, updateUser and getUserInfo before the view starts the
 * class.
 */
package com.lormenix.realclass_classic.signin;

import android.util.Log;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangePhoneResponse;
import com.lormenix.realclass_classic.data.CheckVerifyCodeResponse;
import com.lormenix.realclass_classic.data.FindEmailResponse;
import com.lormenix.realclass_classic.data.GetLoginKeyResponse;
import com.lormenix.realclass_classic.data.GetUserInfoResponse;
import com.lormenix.realclass_classic.data.ResetPwdResponse;
import com.lormenix.realclass_classic.data.UpdateUserResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.VerifyCodeResponse;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SignInPresenter implements SignInContract.Presenter {
    /**
     * Frame identifiers stored in mState; the show*Frame methods assign them and the is*Frame
     * queries compare against them.
     */
    private final int DEFAULT_PAGE = 0;
    private final int FIND_EMAIL_PAGE = 1;
    private final int FIND_PASSWORD_PAGE = 2;
    private final int FOUND_EMAIL_RESULT_PAGE = 3;
    private final int FOUND_PASSWORD_RESULT_PAGE = 4;
    private final int PHONE_AUTHENTICATION_PAGE = 5;


    private final SignInContract.View mView;

    private final UserRepository mRepository;

    /**
     * Collects every subscription made here, including the cooldown timer, so rxUnsubscribe can
     * dispose of them together.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Validity flags combined by checkEmailPasswordValid and checkFindStageValid. The constructor
     * sets all four to false so those checks can unbox them before any input arrives; unboxing a
     * null Boolean would throw.
     */
    private Boolean mEmailValid, mPasswordValid, mPhoneVaild, mCodeValid;
    /**
     * True from a verification request until the cooldown timer fires. While it is set,
     * checkPhoneNumber does not re-enable the verification button, even for a valid number.
     */
    private boolean mVerificationCoolingDown;

    /**
     * These stay null until the matching check method first runs; each is assigned and then read
     * within that same call.
     */
    private Boolean mEmailEmpty, mPasswordEmpty, mPhoneEmpty, mCodeEmpty;

    /**
     * Current frame, one of the page constants. It starts at DEFAULT_PAGE and backPressed reads it
     * through isDefaultFrame.
     */
    private int mState;

    // Seconds the verification button stays disabled after a code request.
    public static final int MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC = 10;

    /**
     * Registers itself with the view through setPresenter, then starts on the default frame with
     * every validity flag false; mVerificationCoolingDown keeps its default of false, so no
     * cooldown is active.
     */
    public SignInPresenter(SignInContract.View signInView, UserRepository userRepository) {
        mView = signInView;
        mRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();  //initialize

        mView.setPresenter(this);
        mState = DEFAULT_PAGE;

        mEmailValid = false;
        mPasswordValid = false;
        mPhoneVaild = false;
        mCodeValid = false;
    }

    /**
     * Has no body, so starting the presenter performs no work and sends no request.
     */
    @Override
    public void start() {

    }

    /**
     * Always reports the press as handled. From the default frame the activity closes. From any
     * other frame the activity closes only when the view is in find-password-only mode; otherwise
     * the default frame is restored.
     */
    @Override
    public boolean backPressed() {
        // 기본 페이지에서 backPressed(폰에서 설정) 눌렀을 때 act back되어야함
        if (isDefaultFrame()) {
            mView.activityBack();
            return true;
        }

        if (mView.getIsFindPasswordOnly()) {
            mView.activityBack();
        } else {
            showDefaultFrame();
        }
        return true;
    }

    @Override
    public boolean isDefaultFrame() {
        return mState == DEFAULT_PAGE;
    }

    @Override
    public boolean isFindEmailFrame() {
        return mState == FIND_EMAIL_PAGE;
    }

    @Override
    public boolean isFindPasswordFrame() {
        return mState == FIND_PASSWORD_PAGE;
    }

    /**
     * Shows only the sign-in frame, with the sign-in toolbar texts and a disabled right button
     * that checkEmailPasswordValid re-enables once both fields pass.
     */
    @Override
    public void showDefaultFrame() {
        mState = DEFAULT_PAGE;

        mView.showDefaultFrame();
        mView.hideFindFrame();
        mView.hideFoundEmailResultFrame();
        mView.hideFoundPasswordResultFrame();
        mView.setToolbarTitleSignIn();
        mView.setToolbarRightTextSignIn();
        mView.deactivateToolbarRight();

        // Resets the no-phone flag, so a later getVerifyCode goes through checkAndGetVerifyCode
        // rather than checkEmptyAndGetVerifyCode.
        mView.setVerifyCodeNoPhone(false);
    }

    /**
     * Find email and find password share the same find frame and toolbar right text. Only mState
     * and the toolbar title differ, and the right button starts disabled until checkFindStageValid
     * enables it.
     */
    @Override
    public void showFindEmailFrame() {
        mState = FIND_EMAIL_PAGE;

        mView.hideDefaultFrame();
        mView.showFindFrame();
        mView.hideFoundEmailResultFrame();
        mView.hideFoundPasswordResultFrame();
        mView.setToolbarTitleFindEmail();
        mView.setToolbarRightTextFind();
        mView.deactivateToolbarRight();
    }

    @Override
    public void showFindPasswordFrame() {
        mState = FIND_PASSWORD_PAGE;

        mView.hideDefaultFrame();
        mView.showFindFrame();
        mView.hideFoundEmailResultFrame();
        mView.hideFoundPasswordResultFrame();
        mView.setToolbarTitleFindPassword();
        mView.setToolbarRightTextFind();
        mView.deactivateToolbarRight();
    }

    /**
     * Result frames hide the toolbar right button entirely rather than leaving it visible but
     * disabled.
     */
    @Override
    public void showFoundEmailResultFrame() {
        mState = FOUND_EMAIL_RESULT_PAGE;

        mView.hideDefaultFrame();
        mView.hideFindFrame();
        mView.showFoundEmailResultFrame();
        mView.hideFoundPasswordResultFrame();
        mView.setToolbarTitleFindEmail();

        mView.hideToolbarRight();
    }

    @Override
    public void showFoundPasswordResultFrame() {
        mState = FOUND_PASSWORD_RESULT_PAGE;

        mView.hideDefaultFrame();
        mView.hideFindFrame();
        mView.hideFoundEmailResultFrame();
        mView.showFoundPasswordResultFrame();
        mView.setToolbarTitleFindPassword();
        mView.hideToolbarRight();
    }

    /**
     * Reuses the find frame with an authenticate title and a confirm button. mState becomes
     * FIND_PASSWORD_PAGE, so isFindPasswordFrame returns true here and backPressed treats this as
     * a non-default frame.
     */
    @Override
    public void showAuthenticationFrame() {
        mState = FIND_PASSWORD_PAGE;

        mView.hideDefaultFrame();
        mView.showFindFrame();
        mView.hideFoundEmailResultFrame();
        mView.hideFoundPasswordResultFrame();
        mView.setToolbarTitleAuthenticate();
        mView.setToolbarRightConfirm();
        mView.deactivateToolbarRight();
    }

    /**
     * Treats any non-empty string as a valid email; no format check is applied.
     */
    private boolean isEmailValid(String email) {
        return !email.isEmpty();
    }

    /**
     * Three styling cases. An empty value resets to grey with no label or warning. A valid value
     * shows the label with a green line. Anything else gets the label, the warning and a red line.
     * The toolbar button is re-evaluated after each call.
     */
    @Override
    public void checkEmail(String email) {

        mEmailEmpty = email.isEmpty();

        mEmailValid = isEmailValid(email);

        if (mEmailEmpty) {
            mView.hideEmailLabel();
            mView.hideEmailWarning();
            mView.setEmailLineColorGrey();
        } else if (mEmailValid == true) {
            mView.showEmailLabel();
            mView.hideEmailWarning();
            mView.setEmailLineColorGreen();
        } else { //invalid
            mView.showEmailLabel();
            mView.showEmailWarning();
            mView.setEmailLineColorRed();
        }

        checkEmailPasswordValid();
    }

    /**
     * The password only needs to be non-empty. Only the floating label reacts, with no line colour
     * or warning, before the shared toolbar check runs.
     */
    @Override
    public void checkPassword(String password) {
        mPasswordEmpty = password.isEmpty();

        mPasswordValid = !password.isEmpty();

        if (mPasswordEmpty) {
            mView.hidePasswordLabel();
        } else {
            mView.showPasswordLabel();
        }

        checkEmailPasswordValid();
    }

    @Override
    public void checkPhoneNumber(String phoneNumber) {

        mPhoneEmpty = phoneNumber.isEmpty();

        mPhoneVaild = false;
        // Only the length is checked, not the characters. Lengths 9 to 11 pass: 9 or 11 characters
        // are valid, while 8 or 12 are not. An empty string fails here and takes the grey branch
        // below.
        if (phoneNumber.length() >= 9 && phoneNumber.length() < 12)
            mPhoneVaild = true;

        if (mPhoneEmpty) {
            mView.hidePhoneNumberLabel();
            mView.setPhoneNubmerLineColorGrey();
        } else if (mPhoneVaild == true) {
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorGreen();
            // Activation is skipped during the cooldown, so editing the number cannot bring the
            // button back early; the timer re-enables it later.
            if (!mVerificationCoolingDown) {
                mView.activateVerificationButton();
            }
        } else { //invalid
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorRed();
            // Only this branch disables the button; an empty number leaves the verification button
            // in whatever state it already had.
            mView.deactivateVerificationButton();
        }

        // Re-evaluates the toolbar button with the new phone validity and the existing mCodeValid.
        // A number changed after a verified code keeps the button enabled as long as its length
        // stays valid.
        checkFindStageValid();
    }

    /**
     * An empty code resets the styling, clears mCodeValid and re-checks the toolbar button.
     */
    @Override
    public void checkVerificationCode(String verifyCode, String phoneNumber) {
        mCodeEmpty = verifyCode.isEmpty();

        if (mCodeEmpty) {
            mView.hideVerificationCodeLabel();
            mView.hideVerificationCodeWarning();
            mView.setverifyCodeLineColorGrey();
            mCodeValid = false;
            checkFindStageValid();
        } else {
            // Non-empty input goes to checkVerifyCode, which rejects anything other than four
            // characters locally and otherwise asks the server.
            checkVerifyCode(phoneNumber, verifyCode);
        }
    }

    /**
     * Marks the code invalid and styles it red, but does not update the toolbar button. Callers in
     * this class follow it with checkFindStageValid.
     */
    @Override
    public void setInvalidVerificationState() {
        mCodeValid = false;

        mView.showVerificationCodeLabel();
        mView.showVerificationCodeWarning();
        mView.setverifyCodeLineColorRed();
    }

    /**
     * Enables the toolbar right button, and hides the reception hint, only when both phone and
     * code are valid. checkEmailPasswordValid drives the same button, so whichever check ran last
     * decides its state.
     */
    public void checkFindStageValid() {
        if (mPhoneVaild && mCodeValid) {
            Log.d("check2ndStageValid", "activated");
            mView.hideVerificationCodeReceptionHint();
            mView.activateToolbarRight();

        } else {
            Log.d("check2ndStageValid", "deactivated");
            mView.deactivateToolbarRight();
        }

    }

    /**
     * Sign-in frame counterpart of checkFindStageValid. Both Boolean fields are unboxed here,
     * which relies on the constructor's false defaults.
     */
    public void checkEmailPasswordValid() {
        if (mEmailValid && mPasswordValid) {
            mView.activateToolbarRight();
        } else {
            mView.deactivateToolbarRight();
        }
    }

    /**
     * Same condition as checkFindStageValid, but without logging and without hiding the reception
     * hint.
     */
    public void checkPhoneNumberVerificationCodeValid() {
        if (mPhoneVaild && mCodeValid) {
            mView.activateToolbarRight();
        } else {
            mView.deactivateToolbarRight();
        }
    }

    /**
     * Starts the cooldown. The button is disabled and the flag set at once; then a one-shot
     * 10-second timer on the computation scheduler clears the flag and re-enables the button on
     * the main thread.
     */
    public void deactivateVerificationButtonOnInterval() {
        mView.deactivateVerificationButton();
        mVerificationCoolingDown = true;

        Disposable disposable = Single
                .timer(MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long tick) {
                        mVerificationCoolingDown = false;
                        mView.activateVerificationButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        // Adding the timer lets rxUnsubscribe cancel it too. If it is cancelled,
        // mVerificationCoolingDown stays true and checkPhoneNumber will not re-enable the button.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Chooses the endpoint by the view's no-phone flag: true uses repository getVerifyCode, false
     * uses checkAndGetVerifyCode. showDefaultFrame and a successful changePhone reset the flag to
     * false.
     */
    @Override
    public void getVerifyCode(String phoneNumber) {
        if (mView.isVerifyCodeNoPhone()) {
            checkEmptyAndGetVerifyCode(phoneNumber);
        } else {
            checkAndGetVerifyCode(phoneNumber);
        }
    }

    @Override
    public void checkAndGetVerifyCode(String phoneNumber) {
        // The cooldown starts before the request, so the button stays disabled for the full
        // interval even if the call fails quickly.
        deactivateVerificationButtonOnInterval();

        Disposable disposable = mRepository.checkAndGetVerifyCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VerifyCodeResponse>() {
                    @Override
                    public void onSuccess(VerifyCodeResponse verifyCodeResponse) {
                        // Success needs both code "200" and result "SUCCESS". A "200" with any
                        // other result falls into the failure branch and is passed to
                        // handleResponseCode.
                        if (verifyCodeResponse.getCode().equals("200") && "SUCCESS".equals(verifyCodeResponse.getResult())) {
                            mView.showVerificationCodeReceptionHint();
                        } else {
                            // Code "5001" gets its own dialog; every other failure code goes to
                            // the shared HttpUtils handler together with its message.
                            if (verifyCodeResponse.getCode().equals("5001"))
                                mView.noMatchingPhoneDialog();
                        else
                            HttpUtils.getInstance().handleResponseCode(verifyCodeResponse.getCode(), verifyCodeResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry callback re-enters this method with the same phone number,
                        // which also restarts the cooldown.
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        SignInPresenter.this.checkAndGetVerifyCode(phoneNumber);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);

                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkEmptyAndGetVerifyCode(String phoneNumber) {
        // Same flow as checkAndGetVerifyCode, but against repository getVerifyCode and with
        // different failure handling.
        deactivateVerificationButtonOnInterval();

        Disposable disposable = mRepository.getVerifyCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VerifyCodeResponse>() {
                    @Override
                    public void onSuccess(VerifyCodeResponse verifyCodeResponse) {
                        if (verifyCodeResponse.getCode().equals("200") && "SUCCESS".equals(verifyCodeResponse.getResult())) {
                            mView.showVerificationCodeReceptionHint();
                        } else {
                            // Here "5008" shows the no-matching-phone dialog. Any other failure
                            // shows the server message in the sign-in failed dialog instead of
                            // going to handleResponseCode.
                            if (verifyCodeResponse.getCode().equals("5008"))
                                mView.noMatchingPhoneDialog();
                            else{
                                mView.SignInFailedDialog(verifyCodeResponse.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        SignInPresenter.this.checkEmptyAndGetVerifyCode(phoneNumber);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);

                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void getLoginKey(String email, String password) {
        // Clears the phone and code inputs before the email sign-in request is sent.
        mView.clearPhoneNumberVerificationCode();

        Disposable disposable = mRepository.getLoginKey(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetLoginKeyResponse>() {
                    @Override
                    public void onSuccess(GetLoginKeyResponse getLoginKeyResponse) {
                        // Code "200" stores the result as the auth key for this email. Then
                        // updateUser is sent with the app version, GAID and OS version from the
                        // User singleton, and on success it continues to getUserInfo.
                        if (getLoginKeyResponse.getCode().equals("200")) {

                            mRepository.updateEmailAuthKey(email, getLoginKeyResponse.getResult());
                            updateUser(User.getInstance().getAppVersion(), User.getInstance().getGAID(), String.valueOf(User.getInstance().getOsVersion()));
                        } else if (getLoginKeyResponse.getCode().equals("5001")) {

                            mView.noMatchingEmailDialog(email);
                        } else if (getLoginKeyResponse.getCode().equals("5008")) {
                            // Code "5008" stores the message field, not the result, as the auth
                            // key, then asks the view to show the phone authentication dialog.
                            mRepository.updateEmailAuthKey(email, getLoginKeyResponse.getMessage());
                            mView.needPhoneAuthDialog();
                        } else {
                            // Any other code shows the server message in the sign-in failed
                            // dialog.
                            Log.d("getLoginKeyFailed", "Invalid email or password. Check Again.");
                            mView.SignInFailedDialog(getLoginKeyResponse.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        // Retry resends the same email and password captured by
                                        // this call.
                                        SignInPresenter.this.getLoginKey(email, password);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Second step of sign-in. Codes "200", "5009" and "5010" all continue to getUserInfo, and
     * "5008" stops silently. Any other code is reported through handleResponseCode and posted as
     * an analytics clear-info event, and then the repository's stored info is cleared.
     */
    public void updateUser(String appVersion, String udid, String osVersion) {
        Disposable disposable = mRepository.updateUser(appVersion, udid, osVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UpdateUserResponse>() {
                    @Override
                    public void onSuccess(UpdateUserResponse updateUserResponse) {
                        if (updateUserResponse.getCode().equals("200")) {
                            getUserInfo();
                        } else if (updateUserResponse.getCode().equals("5009")) {
                            getUserInfo();
                        } else if (updateUserResponse.getCode().equals("5010")) {
                            getUserInfo();
                        } else {
                            if (updateUserResponse.getCode().equals("5008"))
                                return;

                            HttpUtils.getInstance().handleResponseCode(updateUserResponse.getCode(), updateUserResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            AnalyticsUtils.getInstance().postClearInfoEvent( "SignInPresenter updateUser", updateUserResponse.getCode(), updateUserResponse.getMessage());
                            mRepository.clearInfos();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other calls here, this error path prints no stack trace;
                        // retry resends the same three values.
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                       SignInPresenter.this.updateUser(appVersion, udid, osVersion);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);

                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkVerifyCode(String phoneNumber, String verifyCode) {

        // This local length check avoids a request. For example, "123" or "12345" is marked
        // invalid at once and the toolbar button is re-evaluated; only exactly four characters
        // reach the server.
        if (4 != verifyCode.length()) {
            // wrong input. verify code always four digit.
            setInvalidVerificationState();
            checkFindStageValid();
            return;
        }

        Disposable disposable = mRepository.checkVerifyCode(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckVerifyCodeResponse>() {
                    @Override
                    public void onSuccess(CheckVerifyCodeResponse checkVerifyCodeResponse) {

                        // Within code "200", result "1" accepts the code and enables the toolbar
                        // button directly, results "2" and "4" mark it invalid, and any other
                        // result leaves mCodeValid as it was. A code other than "200" always marks
                        // it invalid.
                        if (checkVerifyCodeResponse.getCode().equals("200")) {
                            if ("1".equals(checkVerifyCodeResponse.getResult())) {
                                mCodeValid = true;

                                mView.showVerificationCodeLabel();
                                mView.hideVerificationCodeWarning();
                                mView.setverifyCodeLineColorGreen();
                                mView.hideVerificationCodeReceptionHint();
                                mView.activateToolbarRight();
                            } else if ("2".equals(checkVerifyCodeResponse.getResult())) {
                                setInvalidVerificationState();
                            }
                            else if ("4".equals(checkVerifyCodeResponse.getResult())) {
                                setInvalidVerificationState();
                            }
                        }
                        else {
                            setInvalidVerificationState();
                        }

                        // Runs after every success branch, so the toolbar button matches the final
                        // mPhoneVaild and mCodeValid values.
                        checkFindStageValid();

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        // Retry checks the same number and code again. Each call
                                        // made here adds its own subscription, so several checks
                                        // can be pending at once.
                                        SignInPresenter.this.checkVerifyCode(phoneNumber, verifyCode);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void changePhone(String phoneNumber, String verifyCode) {
        // Guest users return immediately, with no request and no view change.
        if(User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.changePhone(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangePhoneResponse>() {
                    @Override
                    public void onSuccess(ChangePhoneResponse changePhoneResponse) {
                        // On "200" the no-phone mode is cleared and getUserInfo finishes sign-in;
                        // any other code goes to handleResponseCode.
                        if (changePhoneResponse.getCode().equals("200")) {
                            //reset change Phone total values
                            mView.setVerifyCodeNoPhone(false);
                            getUserInfo();
                        }    //Update User Info with result and start class with main page
                        else {
                             HttpUtils.getInstance().handleResponseCode(changePhoneResponse.getCode(), changePhoneResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        SignInPresenter.this.changePhone(phoneNumber, verifyCode);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void resetPwd(String phoneNumber, String verifyCode) {

        // The inputs are cleared in the view before sending. The arguments already hold the
        // values, and a retry reuses them.
        mView.clearPhoneNumberVerificationCode();

        Disposable disposable = mRepository.resetPwd(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ResetPwdResponse>() {
                    @Override
                    public void onSuccess(ResetPwdResponse resetPwdResponse) {

                        // Success needs code "200" and result "SUCCESS". The result frame is shown
                        // first, and then its text is set.
                        if (resetPwdResponse.getCode().equals("200") && resetPwdResponse.getResult().equals("SUCCESS")) {
                            //Goto the next page;
                            Log.d("resetPwdSuceessful", resetPwdResponse.getResult());
                            showFoundPasswordResultFrame();
                            mView.setFoundpasswordResultFrameText();
                        } else {
                            // On failure, a non-empty result string becomes the dialog message;
                            // otherwise a fixed Korean fallback message is shown.
                            if (resetPwdResponse.getResult() != null && !resetPwdResponse.getResult().isEmpty()) {
                                mView.resetPasswordFailedDialog(resetPwdResponse.getResult());
                            } else {
                                mView.resetPasswordFailedDialog("비밀번호를 초기화하지 못했습니다");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        SignInPresenter.this.resetPwd(phoneNumber, verifyCode);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void findEmail(String phoneNumber, String verifyCode) {

        mView.clearPhoneNumberVerificationCode();

        Disposable disposable = mRepository.findEmail(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<FindEmailResponse>() {
                    @Override
                    public void onSuccess(FindEmailResponse findEmailResponse) {
                        // Only the code is checked here. On "200" the result field is the found
                        // email shown in the email result frame. On failure the same rule as
                        // resetPwd applies: a non-empty result is the message, otherwise a fixed
                        // Korean text.
                        if (findEmailResponse.getCode().equals("200")) {
                            Log.d("findEmailSucess", findEmailResponse.getResult());
                            String foundEmail = findEmailResponse.getResult();

                            showFoundEmailResultFrame();
                            mView.setFoundEmailResultFrameText(foundEmail);

                        } else {
                            //Dialog로 error띄우기

                            if (findEmailResponse.getResult() != null && !findEmailResponse.getResult().isEmpty()) {
                                mView.FindEmailFailedDialog(findEmailResponse.getResult());
                            } else {
                                mView.FindEmailFailedDialog("가입된 이메일을 찾지 못했습니다");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener =
                                new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        SignInPresenter.this.findEmail(phoneNumber, verifyCode);
                                    }
                                };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Last step of sign-in, reached from updateUser and from changePhone. Guest users return
     * without sending a request.
     */
    @Override
    public void getUserInfo() {
        if(User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetUserInfoResponse>() {
                                   @Override
                                   public void onSuccess(GetUserInfoResponse getUserInfoResponse) {
                                       if (getUserInfoResponse.getCode().equals("200")) {

                                           // The User singleton is filled from the result before
                                           // the view is told to start the class.
                                           User.getInstance().onGetUserInfoSuccess(getUserInfoResponse.getResult());

                                           mView.startClassWithSignInSuccess();
                                       } else {

                                           // Codes other than "200" are left to the shared
                                           // HttpUtils handler, and the view stays on the current
                                           // frame.
                                           HttpUtils.getInstance().handleResponseCode(getUserInfoResponse.getCode(), getUserInfoResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       HttpUtils.CheckNetworkDialogListener listener=
                                               new HttpUtils.CheckNetworkDialogListener() {
                                                   @Override
                                                   public void retry() {
                                                       SignInPresenter.this.getUserInfo();
                                                   }
                                               };
                                       HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(),listener);
                                           e.printStackTrace();
                                   }
                               }

                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * clear() disposes every pending request and the cooldown timer but keeps the container
     * usable, so new calls can still be added afterwards. The constructor always assigns the
     * field.
     */
    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }


}
