/*
 * Drives a settings screen: it decides from the repository whether to show a guest or a signed-in
 * frame, and it sends marketing and app-push permission changes and a user-info fetch to the
 * server. Each request is a repository Single that runs on the io scheduler and is observed on the
 * Android main thread, and its Disposable joins one CompositeDisposable that rxUnsubscribe clears.
 * Each request is skipped when the User singleton reports a guest. A response succeeds only when
 * its code string is "200"; other codes go to HttpUtils.handleResponseCode, and errors go to
 * HttpUtils.handleError with a retry listener that calls the same method again with the same
 * argument.
 */
package com.lormenix.realclass_classic.settings;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetUserInfoResponse;
import com.lormenix.realclass_classic.data.UpdateAllowPushResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SettingsPresenter implements SettingsContract.Presenter {

    private final SettingsContract.View mView;

    /**
     * Holds every pending request so that rxUnsubscribe can stop them all together; it is created
     * in the constructor before any request can be added.
     */
    private CompositeDisposable mCompositeDisposable = null;
    private final UserRepository mRepository;

    /**
     * The only two values mState ever takes: 0 for a guest and 1 for a signed-in user.
     */
    private final int ACCOUNT_GUEST_STATE = 0;
    private final int ACCOUNT_USER_STATE = 1;


    /**
     * Records which frame setInitialState should show; it is set in the constructor and again by
     * setGuestState and setUserState.
     */
    private int mState;

    public SettingsPresenter(SettingsContract.View view, UserRepository repository) {
        mView = view;
        // The view receives this presenter during construction, so no separate wiring step is
        // needed.
        mView.setPresenter(this);
        mRepository = repository;

        mCompositeDisposable = new CompositeDisposable();

        // The returned value is only null-checked here and not subscribed: a null result gives the
        // guest state and any other result gives the user state.
        if(mRepository.getUserInfo()==null){
            mState = ACCOUNT_GUEST_STATE;
        }else {
            mState = ACCOUNT_USER_STATE;
        }
    }


    @Override
    public void start(){

    }

    /**
     * mState is updated before the frames are toggled, so a later setInitialState repeats this
     * choice; the two view calls leave exactly one of the two frames visible.
     */
    @Override
    public void setGuestState(){
        mState = ACCOUNT_GUEST_STATE;
        mView.showGuestFrame();
        mView.hideUserFrame();
    }
    @Override
    public void setUserState(){
        mState = ACCOUNT_USER_STATE;
        mView.hideGuestFrame();
        mView.showUserFrame();
    }

    /**
     * Reads the email from the process-wide User singleton rather than from the repository.
     */
    @Override
    public String getUserEmail(){
        return User.getInstance().getEmail();
    }

    /**
     * clear() disposes every pending request but keeps the container usable, so later calls can
     * still add to it; cleared requests never reach the view.
     */
    @Override
    public void rxUnsubscribe(){
        if(mCompositeDisposable!=null){
            mCompositeDisposable.clear();
        }
    }

    /**
     * Applies the recorded state to the view. Example: a null getUserInfo() at construction set
     * mState to 0, so the guest frame is shown and the user frame is hidden. Because mState only
     * holds 0 or 1, exactly one branch runs.
     */
    @Override
    public void setInitialState(){
        if(mState == ACCOUNT_GUEST_STATE){
            setGuestState();
        }else if(ACCOUNT_USER_STATE == mState){
            setUserState();
        }
    }

    @Override
    public void changeMarketingStatus(final boolean marketingStatus) {

        // A guest gets no request and no view change.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.updateAllowMarketing(marketingStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UpdateAllowPushResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // The retry re-enters this method with the captured marketingStatus, which
                        // subscribes a fresh request and adds a new disposable.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                changeMarketingStatus(marketingStatus);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(UpdateAllowPushResponse pushResult) {

                        // Only the literal code "200" counts as success; the User singleton stores
                        // the requested status, while the view is given the result value sent by
                        // the server.
                        if(pushResult.getCode().equals("200")){
                            User.getInstance().updateMarketingAllow(marketingStatus);
                            mView.setMarketingNotification(pushResult.getResult());
                        }else{
                            HttpUtils.getInstance().handleResponseCode(pushResult.getCode(),
                                    pushResult.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }

                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void changeAppPushStatus(final boolean appPushStatus) {

        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository.updateAllowAppPush(appPushStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UpdateAllowPushResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                changeAppPushStatus(appPushStatus);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(UpdateAllowPushResponse pushResult) {
                        // Uses the same success rule as the marketing change, but here the view is
                        // updated before the User singleton.
                        if(pushResult.getCode().equals("200")){
                            mView.setAppPushNotification(pushResult.getResult());
                            User.getInstance().updateNotificationPushAllow(appPushStatus);
                        }else{
                            HttpUtils.getInstance().handleResponseCode(pushResult.getCode(),
                                    pushResult.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getUserInfo(){
        if (User.getInstance().isGuestUser()) {
            return;
        }

        // The same repository call whose null check picked the starting state in the constructor
        // is subscribed here as a Single.
        Disposable disposable = mRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetUserInfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // The retry passes through the guest check again before it sends a
                                // new request.
                                getUserInfo();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                    }

                    @Override
                    public void onSuccess(GetUserInfoResponse userInfoResult) {

                        if(userInfoResult.getCode().equals("200")){
                            // Only the marketing notification is refreshed, using the push-allow
                            // date string from the result; the app-push setting is not touched.
                            mView.setMarketingNotification(userInfoResult.getResult().getPushAllowDateString());
                        }else{
                            HttpUtils.getInstance().handleResponseCode(userInfoResult.getCode(),
                                    userInfoResult.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }

                    }
                });

        mCompositeDisposable.add(disposable);
    }
}
