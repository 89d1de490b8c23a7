/*
 * Runs a two-step sign-up screen. The view reports each field edit, and the presenter records
 * per-field valid and empty flags, restyles that field, then re-evaluates whether the current
 * step's action button may be enabled. Step one gathers email, password, repeated password and
 * nickname, and the nickname's uniqueness is decided by a server call. Step two gathers a phone
 * number and a four-character verification code, which the server checks. Every request and timer
 * subscribes on a background scheduler, delivers on the main thread, and is added to one
 * CompositeDisposable that rxUnsubscribe clears. A successful registration loads the user's
 * profile before the view navigates on.
 */
package com.lormenix.realclass_classic.register;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.CheckEmailExistsResponse;
import com.lormenix.realclass_classic.data.CheckNicknameExistsResponse;
import com.lormenix.realclass_classic.data.CheckVerifyCodeResponse;
import com.lormenix.realclass_classic.data.GetUserInfoResponse;
import com.lormenix.realclass_classic.data.RegisterResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.VerifyCodeResponse;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterPresenter implements RegisterContract.Presenter {
    /**
     * Passed to getUserInfo to choose what the view does once the profile has loaded. Register
     * code "5000" uses SIGNIN_SUCCESS and gets a dialog. Code "200" uses
     * START_CLASS_WITH_SIGNIN_SUCCESS and gets startClassWithSignInSuccess.
     */
    private final int SIGNIN_SUCCESS = 1;
    private final int START_CLASS_WITH_SIGNIN_SUCCESS = 2;

    /**
     * Validity flags read by check1stStageValid and check2ndStageValid. The constructor sets each
     * one to false because those checks unbox them with &&, which throws on a null Boolean.
     */
    private Boolean mEmailValid;
    private Boolean mPasswordValid;
    private Boolean mPasswordReValid;
    private Boolean mNicknameValid;
    private Boolean mPhoneVaild;
    private Boolean mCodeValid;
    /**
     * True while the timer started by deactivateVerificationButtonOnInterval is running.
     * checkPhoneNumber reads it so that typing a valid number does not re-enable the verification
     * button before the interval ends.
     */
    private boolean mVerificationCoolingDown;

    /**
     * Emptiness flags. Each is written at the top of its own check method and read only there, to
     * pick the hidden-label, grey-line style.
     */
    private Boolean mEmailEmpty;
    private Boolean mPasswordEmpty;
    private Boolean mPasswordReEmpty;
    private Boolean mPhoneEmpty;
    private Boolean mCodeEmpty;
    private Boolean mNicknameEmpty;

    /**
     * Which of the two frames is showing. Only set1stStep and set2ndStep change it, and
     * backPressed reads it.
     */
    private int mState;
    public static final int REGISTER_1ST_STEP = 0;
    public static final int REGISTER_2ND_STEP = 1;

    /**
     * Seconds that each throttling timer keeps its button disabled after a tap.
     */
    public static final int MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC = 10;

    private final UserRepository mRepository;

    private final RegisterContract.View mView;

    /**
     * Collects every request and timer subscription so rxUnsubscribe can cancel them together.
     * Subscriptions are added after subscribeWith returns.
     */
    private final CompositeDisposable mCompositeDisposable;

    public RegisterPresenter(RegisterContract.View view, UserRepository repository) {
        mView = view;
        mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();
        // Hands this presenter to the view so the view's field and button callbacks reach the
        // methods below.
        mView.setPresenter(this);

        mPasswordValid = false;
        mPasswordReValid = false;
        mNicknameValid = false;
        mPhoneVaild = false;
        mCodeValid = false;
        mEmailValid = false;

        mState = REGISTER_1ST_STEP;
    }

    @Override
    public void start() {
    }

    /**
     * TextUtils.isEmpty returns true for null or "", so the matcher never sees either. matches()
     * requires the whole string to fit the address pattern, not just a substring.
     */
    private boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Maps the field to one of three looks. Empty means label hidden, no warning, grey line. Valid
     * means label shown, no warning, green line. Anything else means label shown, warning shown,
     * red line. Only the format is checked here; whether the address is already taken is decided
     * later by checkEmailExists.
     */
    @Override
    public void checkEmail(String email) {
        mEmailEmpty = email.isEmpty();
        mEmailValid = isEmailValid(email);

        if (mEmailEmpty) { // If email does not have any character.
            mView.hideEmailLabel();
            mView.hideEmailWarning();
            mView.setEmailLineColorGrey();
        } else {
            if (mEmailValid) {
                mView.showEmailLabel();
                mView.hideEmailWarning();
                mView.setEmailLineColorGreen();
            } else {
                mView.showEmailLabel();
                mView.showEmailWarning();
                mView.setEmailLineColorRed();
            }
        }

        check1stStageValid();
    }

    @Override
    public void checkPassword(String password) {
        mPasswordEmpty = password.isEmpty();
        // Length is the only rule. For example, "abc12" (5 characters) turns red with a warning,
        // while "abc123" (6) turns green.
        mPasswordValid = password.length() >= 6;

        if (mPasswordEmpty) {
            mView.hidePasswordLabel();
            mView.hidePasswordWarning();
            mView.setPasswordLineColorGrey();
        } else {
            if (mPasswordValid) {
                mView.showPasswordLabel();
                mView.hidePasswordWarning();
                mView.setPasswordLineColorGreen();
            } else {
                mView.showPasswordLabel();
                mView.showPasswordWarning();
                mView.setPasswordLineColorRed();
            }
        }

        check1stStageValid();
    }

    @Override
    public void checkPasswordRe(String password, String passwordRe) {
        mPasswordReEmpty = passwordRe.isEmpty();
        // Two empty fields count as matching. Step one still stays blocked in that case, because
        // an empty password fails the six-character rule.
        mPasswordReValid = password.equals(passwordRe);

        if (mPasswordReEmpty) {
            mView.hidePasswordReLabel();
            mView.hidePasswordReWarning();
            mView.setPasswordReLineColorGrey();
        } else {
            if (mPasswordReValid) {
                mView.showPasswordReLabel();
                mView.hidePasswordReWarning();
                mView.setPasswordReLineColorGreen();
            } else {
                mView.showPasswordReLabel();
                mView.showPasswordReWarning();
                mView.setPasswordReLineColorRed();
            }
        }

        check1stStageValid();
    }

    /**
     * An empty nickname is settled locally. A non-empty one is handed to checkNicknameExists,
     * which sets mNicknameValid and calls check1stStageValid itself when the server answers. Until
     * then the flag keeps its previous value.
     */
    @Override
    public void checkNickname(String nickname) {
        mNicknameEmpty = nickname.isEmpty();

        if (mNicknameEmpty) {
            mView.hideNicknameLabel();
            mView.hideNicknameWarning();
            mView.setNicknameLineColorGrey();
            mNicknameValid = false;
            check1stStageValid();
        } else {
            checkNicknameExists(nickname);
        }
    }

    @Override
    public void checkPhoneNumber(String phoneNumber) {
        mPhoneEmpty = phoneNumber.isEmpty();
        mPhoneVaild = false;

        // Only the length is tested, and it must be 9 to 11 characters; the characters themselves
        // are not inspected. For example, "01012345678" (11) is valid and "010123456789" (12) is
        // not.
        if (phoneNumber.length() >= 9 && phoneNumber.length() < 12) {
            mPhoneVaild = true;
        }

        if (mPhoneEmpty) {
            mView.hidePhoneNumberLabel();
            mView.setPhoneNubmerLineColorGrey();
        } else if (mPhoneVaild) {
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorGreen();
            // The button is only enabled here, never disabled. An invalid number leaves it in
            // whatever state it already had.
            if (!mVerificationCoolingDown) {
                mView.activateVerificationButton();
            }
        } else {
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorRed();
        }

        check2ndStageValid();
    }

    /**
     * An empty code clears the field and blocks step two immediately. A non-empty code goes to
     * checkVerifyCode, which applies the length rule before asking the server.
     */
    @Override
    public void checkVerificationCode(String verifyCode, String phoneNumber) {
        mCodeEmpty = verifyCode.isEmpty();

        if (mCodeEmpty) {
            mView.hideVerificationCodeLabel();
            mView.hideVerificationCodeWarning();
            mView.setverifyCodeLineColorGrey();
            mCodeValid = false;
            check2ndStageValid();
        } else {
            checkVerifyCode(phoneNumber, verifyCode);
        }
    }

    /**
     * Marks the code invalid and shows it in red. It does not re-run check2ndStageValid, so each
     * caller does that afterwards.
     */
    @Override
    public void setInvalidVerificationState() {
        mCodeValid = false;
        mView.showVerificationCodeLabel();
        mView.showVerificationCodeWarning();
        mView.setverifyCodeLineColorRed();
    }

    /**
     * All four step-one flags must be true. mNicknameValid only becomes true after the server
     * reports the nickname as free.
     */
    public void check1stStageValid() {
        if (mEmailValid && mPasswordValid && mPasswordReValid && mNicknameValid) {
            mView.activateNextButton();
        } else {
            mView.deactivateNextButton();
        }
    }

    /**
     * Besides toggling the register button, this also swaps the code-reception hint for the
     * registration policy when both phone and code are valid.
     */
    public void check2ndStageValid() {
        if (mPhoneVaild && mCodeValid) {
            JLog.d("check2ndStageValid", "activated");
            mView.hideVerificationCodeReceptionHint();
            mView.showRegistrationPolicy();
            mView.activateRegisterButton();
        } else {
            JLog.d("check2ndStageValid", "deactivated");
            mView.hideRegistrationPolicy();
            mView.deactivateRegisterButton();
        }
    }

    /**
     * Returns to the first frame and clears the step-two progress mark. The step-one field values
     * and flags are left as they were.
     */
    @Override
    public void set1stStep() {
        mState = REGISTER_1ST_STEP;
        mView.show1stFrame();
        mView.hide2ndFrame();
        mView.unset2ndProgress();
    }

    @Override
    public void set2ndStep() {
        mState = REGISTER_2ND_STEP;
        mView.hide1stFrame();
        mView.show2ndFrame();
        mView.set2ndProgress();
    }

    /**
     * Returns true when it handled the press itself by going back from step two to step one. It
     * returns false on step one, so the caller's default back behaviour runs.
     */
    @Override
    public boolean backPressed() {
        if (mState == REGISTER_1ST_STEP) {
            return false;
        } else if (REGISTER_2ND_STEP == mState) {
            set1stStep();
            return true;
        }
        return false;
    }

    /**
     * Disables the button and raises the cooldown flag at once. Single.timer then emits once after
     * the interval on the computation scheduler, and the result is observed on the main thread so
     * the view may be touched. If the subscription is cleared before it fires, the flag stays
     * true.
     */
    @Override
    public void deactivateVerificationButtonOnInterval() {
        mView.deactivateVerificationButton();
        mVerificationCoolingDown = true;

        Disposable disposable =
            Single.timer(MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Long>() {
                        @Override
                        public void onSuccess(Long value) {
                            mVerificationCoolingDown = false;
                            mView.activateVerificationButton();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Works like the verification throttle but without a flag. When the timer fires, the register
     * button is enabled directly, without consulting mPhoneVaild or mCodeValid.
     */
    public void deactivateRegisterButtonOnInterval() {
        mView.deactivateRegisterButton();

        Disposable disposable =
                Single.timer(MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Long>() {
                            @Override
                            public void onSuccess(Long value) {
                                mView.activateRegisterButton();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Starts the cooldown before sending the request, so the button stays disabled for the
     * interval whatever the outcome. Success needs both code "200" and result "SUCCESS"; any other
     * combination goes to HttpUtils.handleResponseCode.
     */
    @Override
    public void getVerificationCode(final String phoneNumber) {
        deactivateVerificationButtonOnInterval();

        Disposable disposable = mRepository.getVerifyCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VerifyCodeResponse>() {
                            @Override
                            public void onSuccess(VerifyCodeResponse verifyCodeResponse) {

                                if (!verifyCodeResponse.getCode().equals("200") || !"SUCCESS".equals(verifyCodeResponse.getResult())) {
                                    HttpUtils.getInstance().handleResponseCode(verifyCodeResponse.getCode(), verifyCodeResponse.getMessage(),
                                            mView.getViewContext(), mView.getViewFragmentManager());
                                } else {
                                    mView.showVerificationCodeReceptionHint();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        // Retrying calls this method again with the same number,
                                        // which also restarts the ten-second cooldown.
                                        getVerificationCode(phoneNumber);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                e.printStackTrace();
                            }
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * The label is shown straight away, while the warning and line colour wait for the server's
     * answer.
     */
    @Override
    public void checkNicknameExists(final String nickname) {
        mView.showNicknameLabel();

        Disposable disposable = mRepository.checkNicknameExists(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckNicknameExistsResponse>() {
                                   @Override
                                   public void onSuccess(CheckNicknameExistsResponse response) {
                                       // Under code "200", a true result means the nickname is
                                       // already taken, so it is marked invalid and red. A false
                                       // result means it is free, so it turns valid and green. Any
                                       // other code goes to handleResponseCode and leaves
                                       // mNicknameValid and the next button unchanged.
                                       if (response.getCode().equals("200") && response.getResult()) {
                                           mNicknameValid = false;
                                           mView.showNicknameWarning();
                                           mView.setNicknameLineColorRed();

                                           check1stStageValid();
                                       } else if (response.getCode().equals("200") && !response.getResult()) {
                                           mNicknameValid = true;
                                           mView.hideNicknameWarning();
                                           mView.setNicknameLineColorGreen();

                                           check1stStageValid();
                                       } else {
                                           HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(),
                                                   mView.getViewContext(), mView.getViewFragmentManager());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                           @Override
                                           public void retry() {
                                               checkNicknameExists(nickname);
                                           }
                                       };
                                       HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                       e.printStackTrace();
                                   }
                               }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Gates the move to step two. A free address calls set2ndStep, a taken one opens the
     * duplicate-email dialog, and any other code goes to handleResponseCode.
     */
    @Override
    public void checkEmailExists(final String email) {
        Disposable disposable = mRepository.checkEmailExists(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckEmailExistsResponse>() {
                                   @Override
                                   public void onSuccess(CheckEmailExistsResponse response) {
                                       if (response.getCode().equals("200") && response.getResult()) {
                                           mView.duplicatedEmailFoundDialog(email);
                                       } else if (response.getCode().equals("200") && !response.getResult()) {
                                           set2ndStep();
                                       } else {
                                           HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(),
                                                   mView.getViewContext(), mView.getViewFragmentManager());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                           @Override
                                           public void retry() {
                                               checkEmailExists(email);
                                           }
                                       };
                                       HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                       e.printStackTrace();
                                   }
                               }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Throttles the register button first, then sends every field of both steps along with the
     * marketing choice. The response code decides what follows, as the branches below show.
     */
    @Override
    public void register(final String email, final String password, final String nickname, final String phoneNumber, final String verifyCode, final boolean marketingCheck) {
        deactivateRegisterButtonOnInterval();

        Disposable disposable = mRepository.register(email, password, nickname, phoneNumber, verifyCode, marketingCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RegisterResponse>() {
                            @Override
                            public void onSuccess(RegisterResponse response) {
                                // Logs the marketing choice and the response code under the tag
                                // "TEST".
                                Log.d("TEST", "Response Code register ->" + marketingCheck + "--" + response.getCode());

                                // "200" is a new account: it logs the analytics event, stores the
                                // credentials with the auth key taken from the result, and loads
                                // the profile for the class start. "5000" stores the credentials
                                // the same way and loads the profile for the sign-in dialog,
                                // without the analytics event.
                                if (response.getCode().equals("200")) {
                                    AnalyticsUtils.getInstance().logRegisterEvent();
                                    mRepository.updateEmailNickPhoneAuthKey(email, nickname, phoneNumber, response.getResult());
                                    getUserInfo(START_CLASS_WITH_SIGNIN_SUCCESS);
                                } else if (response.getCode().equals("5000")) {
                                    mRepository.updateEmailNickPhoneAuthKey(email, nickname, phoneNumber, response.getResult());
                                    getUserInfo(SIGNIN_SUCCESS);
                                } else if (response.getCode().equals("5003")) { // Duplicated email found.
                                    mView.duplicatedEmailFoundDialog(email);
                                } else if (response.getCode().equals("5004")) { // Duplicated phone found.
                                    // The duplicate-phone dialog receives the server message
                                    // together with every input, so the dialog has everything
                                    // needed to resubmit.
                                    mView.duplicatedPhoneFoundDialog(response.getMessage(), email, password, nickname, phoneNumber, verifyCode, marketingCheck);
                                } else if (response.getCode().equals("401")) {
                                    HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(), mView.getViewFragmentManager());
                                } else {
                                    // For any other code, a dialog appears only when the server
                                    // sent a non-empty message; otherwise nothing is shown.
                                    if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                                        mView.registerFailedDialog(response.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        register(email, password, nickname, phoneNumber, verifyCode, marketingCheck);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                e.printStackTrace();
                            }
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Unlike register, this sends without throttling the register button, and it treats only code
     * "200" as success. That success path stores credentials, logs analytics and loads the
     * profile, just as register does.
     */
    @Override
    public void forceRegister(final String email, final String password, final String nickname, final String phoneNumber,
                              final String verifyCode, final boolean marketingCheck) {
        Disposable disposable = mRepository.forceRegister(email, password, nickname, phoneNumber, verifyCode, marketingCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RegisterResponse>() {
                            @Override
                            public void onSuccess(RegisterResponse registerResponse) {
                                if (registerResponse.getCode().equals("200")) {
                                    AnalyticsUtils.getInstance().logRegisterEvent();
                                    mRepository.updateEmailNickPhoneAuthKey(email, nickname, phoneNumber, registerResponse.getResult());
                                    getUserInfo(START_CLASS_WITH_SIGNIN_SUCCESS);
                                } else {
                                    if (registerResponse.getMessage() != null && !registerResponse.getMessage().isEmpty()) {
                                        mView.registerFailedDialog(registerResponse.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        forceRegister(email, password, nickname, phoneNumber, verifyCode, marketingCheck);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);

                                e.printStackTrace();
                            }
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns without any request or view callback when the shared User is a guest, so neither
     * navigation happens. On code "200", the User singleton is updated before the view is told. A
     * signinState other than the two constants updates the User and does nothing else.
     */
    private void getUserInfo(final int signinState) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetUserInfoResponse>() {
                                   @Override
                                   public void onSuccess(GetUserInfoResponse response) {
                                       if (response.getCode().equals("200")) {
                                           User.getInstance().onGetUserInfoSuccess(response.getResult());

                                           if (SIGNIN_SUCCESS == signinState) {
                                               // Shows a fixed message for an account that was
                                               // already registered.
                                               mView.SigninSuccessDialog("이전에 가입해 주셨어요. 로그인 완료!");
                                           } else if (START_CLASS_WITH_SIGNIN_SUCCESS == signinState) {
                                               mView.startClassWithSignInSuccess();
                                           }
                                       } else { // Something wrong.
                                           HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(),
                                                   mView.getViewContext(), mView.getViewFragmentManager());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                           @Override
                                           public void retry() {
                                               getUserInfo(signinState);
                                           }
                                       };
                                       HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                       e.printStackTrace();
                                   }
                               }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Also called directly with a fresh code from checkVerificationCode.
     */
    @Override
    public void checkVerifyCode(final String phoneNumber, final String verifyCode) {
        // Verification codes are 4 characters long.
        if (4 != verifyCode.length()) {
            // A code of the wrong length, such as "123" or "12345", is marked invalid without a
            // network call.
            setInvalidVerificationState();
            check2ndStageValid();
            return;
        }

        Disposable disposable = mRepository.checkVerifyCode(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckVerifyCodeResponse>() {
                                   @Override
                                   public void onSuccess(CheckVerifyCodeResponse checkVerifyCodeResponse) {
                                       // Under code "200", result "1" accepts the code, and "2" or
                                       // "4" reject it. Any other result leaves mCodeValid as it
                                       // was. Code "401" shows the expired-key dialog, and any
                                       // other code rejects the code.
                                       if (checkVerifyCodeResponse.getCode().equals("200")) {
                                           if ("1".equals(checkVerifyCodeResponse.getResult())) {
                                               mCodeValid = true;
                                               mView.showVerificationCodeLabel();
                                               mView.hideVerificationCodeWarning();
                                               mView.setverifyCodeLineColorGreen();
                                               mView.hideVerificationCodeReceptionHint();
                                               mView.showRegistrationPolicy();
                                               mView.activateRegisterButton();
                                           } else if ("2".equals(checkVerifyCodeResponse.getResult())) {
                                               setInvalidVerificationState();
                                           } else if ("4".equals(checkVerifyCodeResponse.getResult())) {
                                               setInvalidVerificationState();
                                           }
                                       } else if (checkVerifyCodeResponse.getCode().equals("401")) {
                                           HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(), mView.getViewFragmentManager());
                                       } else {
                                           setInvalidVerificationState();
                                       }

                                       // Runs after every server answer, including the "401" path.
                                       // It therefore has the final say on the register button and
                                       // the policy text, even after the acceptance branch has
                                       // enabled them directly.
                                       check2ndStageValid();
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       final HttpUtils.CheckNetworkDialogListener mListener = new HttpUtils.CheckNetworkDialogListener() {
                                           @Override
                                           public void retry() {
                                               checkVerifyCode(phoneNumber, verifyCode);
                                           }
                                       };
                                       HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), mListener);
                                       e.printStackTrace();
                                   }
                               }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * clear() disposes pending requests and timers so their callbacks no longer reach the view.
     * The container stays usable for later subscriptions.
     */
    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }
}
