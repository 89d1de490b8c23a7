/*
 * Defines the view-presenter contract for the account screen. View covers the display toggles for
 * the guest, free-user and paid-user states, the purchased-list and notification controls, and
 * navigation to other screens. Presenter receives state setup, click events and unsubscribe
 * requests. Both sides share AccountPresenter.PurchasedClass as the element type of the purchased
 * list.
 */
package com.lormenix.realclass_classic.account;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface AccountContract {

    /**
     * Besides UI setters, the view exposes its FragmentManager and Context so the presenter can
     * reach them through the interface.
     */
    interface View extends BaseView<Presenter> {

        FragmentManager getViewFragmentManager();

        Context getViewContext();

        void setNicknameAsGuest();

        void showPurchaseExpand();

        void hidePurchaseExpand();

        void setNotificationText(String text);

        void showNotificationText();

        void hideNotificationText();

        void setNotificationTextAsGuest();

        void setNotificationTextAsFreeUser();

        void setNotificationTextColorGreen();

        void setNotificationTextColorRed();

        void hideSignInUpButtons();

        void showSignInUpButtons();

        void hideEditProfile();

        void showEditProfile();

        void setNickname(String nickname);

        void showPurchasedClasses();

        void showRecommendClasses();

        void showPurchasedList();

        void hidePurchasedList();

        void setUserThumb(String thumbUrl);

        void setUserThumbDefault();

        void refreshAdapter();

        /**
         * Lets the presenter read whether the purchased list is currently expanded.
         */
        boolean getPurchaseExpanded();

        void setPurchaseListAdapter(List<AccountPresenter.PurchasedClass> list);

        void showPurchasedPackageTitle();

        void hidePurchasedPackageTitle();

        void setPurchasedPackageTitle(String title);

        void setContentHeaderAsFreeUser();

        void setContentHeaderAsPaidUser();

        void setContentHeaderAsGuest();

        void showWebView();

        void hideWebView();

        void showPromotionPage();

        void hidePromotionPage();

        void startRegisterRequestActivity();

        /**
         * The three flags are passed together so the view can decide the challenge UI from the
         * whole set at once.
         */
        void configureNewYearChallenge(boolean enabled, boolean ended, boolean participated);

        void startChallengeIntroActivity();

        void startChallengeActivity();

        void startSettingsActivity();

        void startRegisterActivity();

        void startSignInActivity();

        void startEditProfileActivity();

        void startCouponActivity();

        void startChannelActivity();

        /**
         * Its parameters match Presenter.addCourseToView(int, boolean).
         */
        void toLectureFragment(int classId, boolean showHomework);

    }

    /**
     * Its methods fall into three groups: state setup (initial, free, paid, guest), a user info
     * request with rxUnsubscribe, and handlers for clicks on the view.
     */
    interface Presenter extends BasePresenter {

        void setInitialState();

        void setFreeUserState(String authKey);

        /**
         * The paid state is the only one that takes the purchased list, along with the auth key.
         */
        void setPaidUserState(String authKey, List<AccountPresenter.PurchasedClass> list);

        void setGuestState();

        void getUserInfo();

        void rxUnsubscribe();

        void userThumbClicked();

        void onExpandPurchasedListClicked();

        void onShrinkPurchasedListClicked();

        void couponClicked();

        void settingClicked();

        void onChallengeBannerClicked();

        void guestProfileClicked();

        void addCourseToView(int classId, boolean showHomework);

    }
}
