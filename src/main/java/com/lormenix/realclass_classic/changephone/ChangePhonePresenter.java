/*
 * Validates a new phone number and a 4-character code as the user types them. It requests and
 * checks SMS codes through the repository, enables Confirm only when both are valid, then submits
 * the change and updates the cached User. Network calls subscribe on the io scheduler and deliver
 * on the main thread, and each Disposable goes into one CompositeDisposable that rxUnsubscribe
 * clears. State shared across callbacks ties a verified code to the number it was verified for. A
 * cooldown flag keeps the verification button disabled for 10 seconds after each request.
 */
package com.lormenix.realclass_classic.changephone;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangePhoneResponse;
import com.lormenix.realclass_classic.data.CheckVerifyCodeResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.VerifyCodeResponse;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.SentenceUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangePhonePresenter implements ChangePhoneContract.Presenter {

    private final ChangePhoneContract.View mView;
    private final UserRepository mRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * The accepted length is 9 to 11 characters, since the maximum is exclusive: an 11-digit
     * number passes and a 12-digit one fails.
     */
    private final int MIN_PHONE_NUMBER_LENGTH = 9;
    private final int MAX_PHONE_NUMBER_LENGTH = 12;
    /**
     * Length of the cooldown after the verification button is pressed, used by Single.timer in
     * deactivateVerificationButtonOnInterval.
     */
    private final int MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC = 10;

    private boolean mPhoneEmpty;
    private boolean mCodeEmpty;

    private boolean mPhoneVaild;
    private boolean mCodeValid;
    /**
     * The phone number for which the server last accepted a code; checkPhoneNumber compares
     * against it to keep or drop mCodeValid.
     */
    private String mVerifiedPhone;
    /**
     * Set while the cooldown timer runs, so that valid phone input does not re-enable the button
     * early.
     */
    private boolean mVerificationCoolingDown;

    public ChangePhonePresenter( ChangePhoneContract.View view, UserRepository repository ) {
        mView = view;
        // Registers with the view right away, so the fragment has its presenter before any
        // listener fires.
        view.setPresenter(this);
        mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();
        mPhoneEmpty = true;
        mPhoneVaild = false;
        mCodeValid = false;
        mVerifiedPhone = "";
    }

    @Override
    public void start(){
        // Reads the number from the User singleton and shows it formatted by
        // SentenceUtils.toPhoneWithHyphen.
        String phoneNumber = User.getInstance().getPhoneNumber();
        mView.setCurrentPhoneNumber( SentenceUtils.toPhoneWithHyphen(phoneNumber) );
    }

    @Override
    public void onBackPressed(){
        mView.finishActivity();
    }

    @Override
    public void rxUnsubscribe(){
        // Clearing disposes the cooldown timer, whose callback is the only other place that resets
        // the flag, so the flag is reset here as well.
        if ( mCompositeDisposable != null ) {
            mCompositeDisposable.clear();
        }
        mVerificationCoolingDown = false;
    }

    @Override
    public void checkPhoneNumber( String phoneNumber ) {
        mPhoneEmpty = phoneNumber.isEmpty();
        // A number is valid only when its length is in range and it differs from the user's
        // current number. For example, "010123456" (9 characters) is valid unless it is already
        // the stored number.
        if ( phoneNumber.length() >= MIN_PHONE_NUMBER_LENGTH &&
                phoneNumber.length() < MAX_PHONE_NUMBER_LENGTH &&
                !phoneNumber.equals( User.getInstance().getPhoneNumber() ) ){
            mPhoneVaild = true;
        } else {
            mPhoneVaild = false;
        }
        // Empty input returns to the neutral grey state. Valid input turns green and, outside the
        // cooldown, activates the verification button. Any other non-empty input turns red.
        if ( mPhoneEmpty ) {
            mView.hidePhoneNumberLabel();
            mView.setPhoneNubmerLineColorGrey();
        } else if ( mPhoneVaild ) {
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorGreen();
            if ( !mVerificationCoolingDown ) {
                mView.activateVerificationButton();
            }
        } else {
            mView.showPhoneNumberLabel();
            mView.setPhoneNumberLineColorRed();
        }
        // A code stays valid only while the phone text equals the number it was verified for; any
        // other number clears the flag, and it is set again only by a new code check.
        if ( !phoneNumber.equals( mVerifiedPhone ) ) {
            mCodeValid = false;
        }
        checkValidity();
    }

    @Override
    public void checkVerificationCode( String verifyCode, String phoneNumber ) {
        mCodeEmpty = verifyCode.isEmpty();
        // An empty code resets the code field to neutral and disables Confirm without a request;
        // any other input goes to checkVerifyCode.
        if ( mCodeEmpty ) {
            mView.hideVerificationCodeLabel();
            mView.hideVerificationCodeWarning();
            mView.setVerifyCodeLineColorGrey();
            mCodeValid = false;
            checkValidity();
        } else {
            checkVerifyCode( phoneNumber, verifyCode );
        }
    }

    /**
     * Shared by the local length check and the rejection outcomes from the server: it marks the
     * code invalid and shows the red warning state.
     */
    private void setInvalidVerificationState() {
        mCodeValid = false;
        mView.showVerificationCodeLabel();
        mView.showVerificationCodeWarning();
        mView.setVerifyCodeLineColorRed();
    }

    /**
     * Confirm is enabled only when both the phone and the code are valid, and enabling it also
     * hides the reception hint.
     */
    public void checkValidity() {
        if ( mPhoneVaild && mCodeValid ) {
            mView.hideVerificationCodeReceptionHint();
            mView.enableConfirm();
        } else {
            mView.disableConfirm();
        }
    }

    @Override
    public void deactivateVerificationButtonOnInterval() {
        // The button is greyed immediately. Single.timer then fires once after 10 seconds on the
        // computation scheduler, and observeOn moves the reactivation back to the main thread
        // where views may be touched.
        mView.deactivateVerificationButton();
        mVerificationCoolingDown = true;
        DisposableSingleObserver disposableSingleObserver = new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                mVerificationCoolingDown = false;
                mView.activateVerificationButton();
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        };
        Disposable disposable = Single.timer( MIN_HTTP_REQUEST_TRIGGIERING_INTERVAL_USING_BUTTON_IN_SEC,
                TimeUnit.SECONDS).subscribeOn( Schedulers.computation() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith(disposableSingleObserver);
        // Added to the composite so that rxUnsubscribe cancels a pending cooldown.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getVerificationCode(final String phoneNumber) {
        // The cooldown starts before the request, whatever its outcome.
        deactivateVerificationButtonOnInterval();
        DisposableSingleObserver disposableSingleObserver = new DisposableSingleObserver<VerifyCodeResponse>() {
            @Override
            public void onSuccess(VerifyCodeResponse response) {
                // Success needs both response code "200" and result "SUCCESS"; any other reply is
                // passed to HttpUtils.handleResponseCode with its message.
                if ( response.getCode().equals("200") && "SUCCESS".equals(response.getResult()) ) {
                    mView.showVerificationCodeReceptionHint();
                } else {
                    HttpUtils.getInstance().handleResponseCode( response.getCode(),
                            response.getMessage(), mView.getViewContext(),
                            mView.getViewFragmentManager() );
                }
            }

            @Override
            public void onError(Throwable e) {
                HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                    @Override
                    public void retry() {
                        // A retry calls this method again with the same number, which also
                        // restarts the cooldown.
                        getVerificationCode( phoneNumber );
                    }
                };
                HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                        mView.getViewFragmentManager(), listener);
                e.printStackTrace();
            }
        };
        Disposable disposable = mRepository.getVerifyCode(phoneNumber)
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith(disposableSingleObserver);
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkVerifyCode( final String phoneNumber, final String verifyCode ) {
        // Any code that is not exactly 4 characters is rejected locally with no request; "123",
        // for example, shows the red warning at once.
        if ( 4 != verifyCode.length() ) {
            setInvalidVerificationState();
            checkValidity();
            return;
        }
        DisposableSingleObserver disposableSingleObserver = new DisposableSingleObserver<CheckVerifyCodeResponse>() {
            @Override
            public void onSuccess( CheckVerifyCodeResponse response ) {
                // With code "200", result "1" accepts the code and records the phone it was
                // checked against, while "2" and "4" mark it invalid. Code "401" opens the
                // expired-auth dialog and leaves the code state unchanged. Any other code marks
                // the code invalid.
                if ( response.getCode().equals("200") ) {
                    if ( "1".equals( response.getResult() ) ) {
                        mCodeValid = true;
                        mVerifiedPhone = phoneNumber;
                        mView.showVerificationCodeLabel();
                        mView.hideVerificationCodeWarning();
                        mView.setVerifyCodeLineColorGreen();
                        mView.hideVerificationCodeReceptionHint();
                    } else if ( "2".equals( response.getResult() ) ) {
                        setInvalidVerificationState();
                    } else if ( "4".equals( response.getResult() ) ) {
                        setInvalidVerificationState();
                    }
                } else if ( response.getCode().equals("401") )
                    HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(),
                            mView.getViewFragmentManager() );
                else {
                    setInvalidVerificationState();
                }
                // Runs after every response so that Confirm reflects the updated flags.
                checkValidity();
            }

            @Override
            public void onError(Throwable e) {
                HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                    @Override
                    public void retry() {
                        // A retry repeats the check with the same phone and code that were
                        // captured when the request was made.
                        checkVerifyCode( phoneNumber, verifyCode );
                    }
                };
                HttpUtils.getInstance().handleError( e, mView.getViewContext(),
                        mView.getViewFragmentManager(), listener);
                e.printStackTrace();
            }
        };
        Disposable disposable = mRepository.checkVerifyCode( phoneNumber,verifyCode )
                .subscribeOn( Schedulers.io() )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableSingleObserver);
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void changePhone( final String phoneNumber, final String verifyCode ) {
        // Guest users get no request and no feedback; the method simply returns.
        if (User.getInstance().isGuestUser())
        {
            return;
        }
        DisposableSingleObserver disposableSingleObserver = new DisposableSingleObserver<ChangePhoneResponse>() {
            @Override
            public void onSuccess(ChangePhoneResponse response) {
                if ( response.getCode().equals("200") ) {
                    // On success the cached User takes the new number before the screen closes, so
                    // the next start shows it.
                    User.getInstance().updatePhoneNumber( phoneNumber );
                    onBackPressed();
                } else {
                    HttpUtils.getInstance().handleResponseCode( response.getCode(),
                            response.getMessage(), mView.getViewContext(),
                            mView.getViewFragmentManager()   );
                }
            }

            @Override
            public void onError( Throwable e ) {
                HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                    @Override
                    public void retry() {
                        // A retry resubmits the same phone and code, going through the guest check
                        // again.
                        changePhone( phoneNumber, verifyCode );
                    }
                };
                HttpUtils.getInstance().handleError( e, mView.getViewContext(),
                        mView.getViewFragmentManager(), listener);
                e.printStackTrace();
            }
        };
        Disposable disposable = mRepository.changePhone(phoneNumber, verifyCode)
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith(disposableSingleObserver);
        mCompositeDisposable.add(disposable);
    }

}
