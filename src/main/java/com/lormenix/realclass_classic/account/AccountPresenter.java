/*
 * Drives the account screen by choosing one of three states (guest, free user or paid user) and
 * telling the view which parts to show or hide. setInitialState picks guest directly; otherwise it
 * fetches user info on the io scheduler and handles the result on the main thread.
 * onGetUserInfoSuccess stores the purchases, package title and challenge flags, then picks free or
 * paid by whether the purchase list is empty. In the paid state a one-minute timer counts each
 * class's remaining seconds down and drops expired ones. Every subscription goes into one
 * CompositeDisposable that rxUnsubscribe clears.
 */
package com.lormenix.realclass_classic.account;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.AddCourseResponse;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetUserInfoResponse;
import com.lormenix.realclass_classic.data.PurchaseList;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AccountPresenter implements AccountContract.Presenter {

    /**
     * State codes held in mState: 0 guest, 1 free, 2 paid. onChallengeBannerClicked branches on
     * them, and updateLeftMinEveryMinute runs only for the paid code.
     */
    private final int GUEST_STATE = 0;
    private final int FREE_USER_STATE = 1;
    private final int PAID_USER_STATE = 2;
    private final AccountContract.View mView;
    private final UserRepository mRepository;

    private final ClassRepository mClassRepository;
    private final CompositeDisposable mCompositeDisposable;

    private int mState;
    /**
     * Starts empty and is replaced on each successful user info fetch and on each timer tick. The
     * expand and shrink handlers build the list they show from it.
     */
    private List<PurchasedClass> mPurchasedClassInfos;
    /**
     * All false until user info arrives. A null flag in the response also counts as false.
     */
    private boolean mIsChallengeCandidate, mHasStartedChallenge, mHasChallengeV2;
    /**
     * Null until the first successful user info fetch. The paid state shows it as a title only
     * when it is non-empty.
     */
    private String mPurchasedPackage;

    public AccountPresenter(AccountContract.View view, UserRepository repository, ClassRepository classRepository) {
        mView = view;
        // The view gets this presenter before the repositories and disposable container are
        // assigned. A call back into the presenter from inside setPresenter would find those
        // fields still null.
        mView.setPresenter(this);
        mRepository = repository;
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
        mState = GUEST_STATE;
        mPurchasedClassInfos = new ArrayList<>();
        mIsChallengeCandidate = false;
        mHasStartedChallenge = false;
        mHasChallengeV2 = false;
    }

    /**
     * clear() disposes every pending request and the timer but leaves the container usable. Later
     * calls to getUserInfo or addCourseToView can still add to it.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Used without any network call. The challenge banner is configured with every flag false,
     * whatever the stored flags hold.
     */
    public void setGuestState() {
        mState = GUEST_STATE;
        mView.setNicknameAsGuest();
        mView.setUserThumb(User.getInstance().getThumbUrl());
        mView.showNotificationText();
        mView.hidePurchasedList();
        mView.setNotificationTextColorRed();
        mView.setNotificationTextAsGuest();
        showSignButtonsExclusively();
        mView.setContentHeaderAsGuest();
        showPromotionFrameExclusively();
        mView.configureNewYearChallenge(false, false, false);
    }

    public void setFreeUserState(String nickname) {
        mState = FREE_USER_STATE;
        mView.setNickname(nickname);
        mView.setUserThumb(User.getInstance().getThumbUrl());
        mView.showNotificationText();
        mView.hidePurchasedList();
        mView.hidePurchasedPackageTitle();
        mView.setNotificationTextColorRed();
        mView.setNotificationTextAsFreeUser();
        showEditProfileExculsively();
        mView.setContentHeaderAsFreeUser();
        showWebViewExclusively();
        mView.configureNewYearChallenge(false, false, false);
    }

    /**
     * Called with mPurchasedClassInfos from onGetUserInfoSuccess. The package title is shown only
     * when the stored title is non-empty.
     */
    public void setPaidUserState(String nickname, List<PurchasedClass> purchasedClasses) {
        mState = PAID_USER_STATE;
        mView.setNickname(nickname);
        mView.setUserThumb(User.getInstance().getThumbUrl());
        mView.hideNotificationText();
        mView.showPurchasedList();
        if (mPurchasedPackage != null && !mPurchasedPackage.isEmpty()) {
            mView.setPurchasedPackageTitle(mPurchasedPackage);
            mView.showPurchasedPackageTitle();
        }

        mView.setPurchaseListAdapter(purchasedClasses);
        // The expand control appears only for more than two classes. With five classes that are
        // not yet expanded, the list is cut to the first two. With two or fewer, the full list is
        // shown and the control is hidden.
        if (purchasedClasses != null && purchasedClasses.size() > 2) {
            mView.showPurchaseExpand();
            if (!mView.getPurchaseExpanded()) {
                onShrinkPurchasedListClicked();
            }
        }else{
            mView.hidePurchaseExpand();
        }
        showEditProfileExculsively();
        // showEditProfileExculsively hides the sign buttons, and this line then hides edit profile
        // too. Paid users therefore see neither.
        mView.hideEditProfile();
        mView.setContentHeaderAsPaidUser();
        showWebViewExclusively();
        // Starts the countdown only because mState was set to paid at the top of this method.
        updateLeftMinEveryMinute();
        mView.configureNewYearChallenge(mHasStartedChallenge, mIsChallengeCandidate, mHasChallengeV2);
    }

    /**
     * Copies the result into the User singleton first, then caches the purchases, title and flags.
     * The state setters below read these cached values.
     */
    private void onGetUserInfoSuccess(GetUserInfoResponse response) {
        User.getInstance().onGetUserInfoSuccess(response.getResult());
        String nickname = response.getResult().getNickname();
        mPurchasedClassInfos = getPurchasedClassInfos(response.getResult().getPurchaseList());
        mPurchasedPackage = response.getResult().getPurchaseTitle();
        mIsChallengeCandidate = response.getResult().getHasChallenge() == null ? false : response.getResult().getHasChallenge();
        mHasStartedChallenge = response.getResult().getStartChallenge() == null ? false : response.getResult().getStartChallenge();
        mHasChallengeV2 = response.getResult().getHasChallengeV2() == null ? false : response.getResult().getHasChallengeV2();
        mView.setNickname(nickname);

        // An empty purchase list, including one built from a null response list, means a free user
        // even when the account is signed in.
        if (mPurchasedClassInfos.isEmpty()) {
            setFreeUserState(nickname);
            mView.showRecommendClasses();
        } else {
            setPaidUserState(nickname, mPurchasedClassInfos);
            mView.showPurchasedClasses();
        }
    }

    // get user info and set state according to the user info.
    public void getUserInfo(){
        Disposable disposable = mRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetUserInfoResponse>() {
                    @Override
                    public void onSuccess(GetUserInfoResponse response) {
                        // The code is compared as the string "200". Any other code is passed with
                        // its message to HttpUtils, and the state is left unchanged.
                        if (response.getCode().equals("200")) {
                            onGetUserInfoSuccess(response);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry calls getUserInfo again. That issues a fresh request whose
                        // disposable is added to the same container.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getUserInfo();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void addCourseToView(final int cId, final boolean isTraining) {
        Disposable disposable = mClassRepository.addCourseToView(cId, isTraining)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AddCourseResponse>() {
                    @Override
                    public void onSuccess(AddCourseResponse response) {
                        if (response.getCode().equals("200")) {
                            // Navigation to the lecture happens only after the server accepts the
                            // course with code "200". The class id and training flag are passed
                            // through unchanged.
                            mView.toLectureFragment(cId, isTraining);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retries with the same captured id and flag.
                                addCourseToView(cId, isTraining);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void start() {

    }

    public void showEditProfileExculsively() {
        mView.showEditProfile();
        mView.hideSignInUpButtons();
    }

    public void showSignButtonsExclusively() {
        mView.hideEditProfile();
        mView.showSignInUpButtons();
    }

    public void showWebViewExclusively() {
        mView.showWebView();
        mView.hidePromotionPage();
    }

    public void showPromotionFrameExclusively() {
        mView.hideWebView();
        mView.showPromotionPage();
    }

    public static class PurchasedClass {
        public String className;
        public long expireTime;

        public PurchasedClass(String className, long expireTime) {
            this.className = className;
            this.expireTime = expireTime;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    /**
     * Guests get the local guest state at once. Other users wait for the server, so the screen
     * keeps its previous state until the response arrives.
     */
    public void setInitialState() {
        if (User.getInstance().isGuestUser()) {
            setGuestState();
        } else {
            getUserInfo();
        }
    }

    public void userThumbClicked() {
        if (User.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            mView.startEditProfileActivity();
        }
    }

    public void couponClicked() {
        if (User.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            mView.startCouponActivity();
        }
    }

    public void guestProfileClicked() {
        // Guests get no action here, unlike userThumbClicked, which sends them to registration.
        if (!User.getInstance().isGuestUser())
            mView.startEditProfileActivity();
    }

    @Override
    public void onExpandPurchasedListClicked() {
        if (mPurchasedClassInfos == null)
            return;
        mView.setPurchaseListAdapter(mPurchasedClassInfos);
    }

    @Override
    public void onShrinkPurchasedListClicked() {
        if (mPurchasedClassInfos == null)
            return;
        // Fewer than two classes leaves the list as it is. Exactly two yields a sublist equal to
        // the whole list.
        if (mPurchasedClassInfos.size() < 2)
            return;
        mView.setPurchaseListAdapter(mPurchasedClassInfos.subList(0, 2));
    }

    @Override
    public void onChallengeBannerClicked() {
        // Free users always get the intro. Paid users go straight to the challenge only once
        // startChallenge was reported true.
        if (mState == GUEST_STATE) {
            mView.startRegisterRequestActivity();
        } else if (mState == FREE_USER_STATE) {
            mView.startChallengeIntroActivity();
        } else if (mState == PAID_USER_STATE) {
            if (mHasStartedChallenge) {
                mView.startChallengeActivity();
            } else {
                mView.startChallengeIntroActivity();
            }
        }
    }

    @Override
    public void settingClicked() {
        mView.startSettingsActivity();
    }

    // Subtracts one minute from every class and keeps only those not yet expired.
    private List<PurchasedClass> updateLeftSec(List<PurchasedClass> src) {
        // The result is a new list, but the objects in src are changed in place. Any other list
        // holding them sees the reduced times too.
        List<PurchasedClass> dst = new ArrayList<>();
        if (src != null && !src.isEmpty()) {

            // All classes are decremented before any are filtered. A class at 150 seconds shows
            // 90, then 30, and is dropped on the third tick (30 - 60 = -30). One at exactly 60 is
            // dropped on the first tick, since 0 is not greater than 0.
            for (int i = 0; i < src.size(); i++) {
                long expTime = src.get(i).getExpireTime();
                src.get(i).setExpireTime(expTime - 60);
            }
            for (int i = 0; i < src.size(); i++) {
                if (src.get(i).getExpireTime() > 0)
                    dst.add(src.get(i));
            }
        }
        return dst;
    }

    public void updateLeftMinEveryMinute() {
        // Guest and free states have no countdown.
        if (PAID_USER_STATE != mState)
            return;
        // The first tick comes one minute after subscribing. The emitted count is ignored, and
        // each tick subtracts a fixed 60 seconds.
        Disposable disposable = Observable.interval(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {

                                   @Override
                                   public void onComplete() {

                                   }

                                   @Override
                                   public void onNext(Long min) {
                                       // Ticks are observed on the main thread, so this list is
                                       // replaced on the same thread that the click handlers use.
                                       mPurchasedClassInfos = updateLeftSec(mPurchasedClassInfos);
                                       mView.refreshAdapter();
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       e.printStackTrace();
                                   }
                               }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Turns each purchase's title and left seconds into a PurchasedClass whose expireTime holds
     * those seconds. A null or empty input yields an empty list, which onGetUserInfoSuccess treats
     * as a free user.
     */
    private List<PurchasedClass> getPurchasedClassInfos(List<PurchaseList> purchaseLists) {
        List<PurchasedClass> l = new ArrayList<>();
        if (purchaseLists != null && !purchaseLists.isEmpty()) {
            for (int i = 0; i < purchaseLists.size(); i++) {
                String title = purchaseLists.get(i).getTitle();
                Long leftSec = purchaseLists.get(i).getLeftSeconds();
                PurchasedClass purchasedClass = new PurchasedClass(title, leftSec);
                l.add(purchasedClass);
            }
        }
        return l;
    }
}
