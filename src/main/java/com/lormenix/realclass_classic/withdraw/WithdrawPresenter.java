/*
 * Runs the withdrawal flow as a three-step state machine that shows the matching frame on the view
 * for each step. Back presses step back from step two or finish the activity from step one or
 * three. The leave request goes through the repository on an IO thread. On success it records an
 * analytics event, clears stored user data, moves to step three and, after two seconds, to the
 * start page. Every subscription is added to one CompositeDisposable, which the view clears when
 * it pauses.
 */
package com.lormenix.realclass_classic.withdraw;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.DoUserLeaveResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WithdrawPresenter implements WithdrawContract.Presenter {

    /**
     * mState holds one of these values. backPressed reads it, and only the set methods change it.
     */
    private static final int STEP1_STATE = 0;
    private static final int STEP2_STATE = 1;
    private static final int STEP3_STATE = 2;

    private final int MOVETO_START_PAGE_TIMER_SEC = 2;

    private final WithdrawContract.View mView;
    private final UserRepository mRepository;
    private int mState;

    private final CompositeDisposable mCompositeDisposable;

    public WithdrawPresenter(WithdrawContract.View view,
                             UserRepository repository) {
        mView = view;
        mRepository = repository;
        // Registering through the view here ties the two together as soon as the presenter is
        // built.
        mView.setPresenter(this);

        mCompositeDisposable = new CompositeDisposable();

        mState = STEP1_STATE;
    }

    @Override
    public void start() {
    }

    @Override
    public void backPressed() {

        // Focus is dropped before any state change, so no field keeps the keyboard open while
        // frames are switched.
        mView.clearFocus();

        if (mState == STEP1_STATE) {
            mView.activityBack();
        } else if (mState == STEP2_STATE) {
            // From the reason list the user goes back to the intro frame rather than leaving, and
            // the keyboard is closed there.
            set1stState();
            mView.hideKeyboardClearFocus();
        } else if (mState == STEP3_STATE) {
            mView.activityBack();
        }
    }

    @Override
    public void moveToStartPageOnTimer() {

        // The two-second wait runs on the computation scheduler, and delivery goes to the main
        // thread because startStartPageActivity touches views and starts an activity.
        Disposable disposable = Single.timer(MOVETO_START_PAGE_TIMER_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {

                    @Override
                    public void onSuccess(Long time) {
                        mView.startStartPageActivity();
                    }

                    // Left empty, so a failed timer leaves the user on the step-three frame.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void doUserLeave(final int leaveReason, final String leaveReasonCustom) {

        // Guest users get no request and no feedback, and the flow stays on step two.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.doUserLeave(leaveReason, leaveReasonCustom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DoUserLeaveResponse>() {

                    @Override
                    public void onSuccess(DoUserLeaveResponse response) {

                        // The server's status code arrives as a string and is compared as text, so
                        // success means the code is exactly "200".
                        if (response.getCode().equals("200")) {

                            AnalyticsUtils.getInstance().postClearInfoEvent("WithdrawPresenter doUserLeave"
                                    , response.getCode(), response.getMessage());
                            // Stored user data is cleared only after the server confirms, so a
                            // failed request keeps the user signed in.
                            mRepository.clearInfos();

                            set3rdState();
                        } else {

                            // Any other code goes to the shared HTTP handler, which gets the
                            // view's context and fragment manager, and the flow stays on step two.
                            HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                    response.getMessage(), mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {

                            @Override
                            public void retry() {

                                // A retry calls doUserLeave again with the same arguments, so the
                                // guest check runs once more and a new disposable is added to the
                                // composite.
                                doUserLeave(leaveReason, leaveReasonCustom);
                            }
                        };

                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void rxUnsubscribe() {

        if (mCompositeDisposable != null) {
            // clear() disposes the current subscriptions but leaves the composite usable, so
            // requests made after the screen resumes are still tracked. dispose() would instead
            // cancel anything added later at once.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void set1stState() {

        mState = STEP1_STATE;
        mView.showFrame1();
        mView.hideFrame2();
        mView.hideFrame3();
        mView.hideWithdrawOnToolbar();
    }

    @Override
    public void set2ndState() {

        mState = STEP2_STATE;
        mView.hideFrame1();
        mView.showFrame2();
        mView.hideFrame3();
        mView.showWithdrawOnToolbar();
    }

    @Override
    public void set3rdState() {

        mState = STEP3_STATE;
        mView.hideFrame1();
        mView.hideFrame2();
        mView.showFrame3();
        mView.hideWithdrawOnToolbar();

        // The timer starts only on entering step three, which happens after a successful leave
        // response.
        moveToStartPageOnTimer();
    }
}
