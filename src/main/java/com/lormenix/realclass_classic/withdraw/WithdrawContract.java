/*
 * Declares the view and presenter pair for the withdrawal flow. The presenter moves through three
 * steps, showing one of three frames for each step and showing, hiding or enabling the toolbar's
 * withdraw action. The view provides those switches, plus keyboard, focus and navigation calls,
 * and gives its context and fragment manager for response and error handling.
 */
package com.lormenix.realclass_classic.withdraw;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

public interface WithdrawContract {

    interface View extends BaseView<Presenter> {

        Context getViewContext();
        FragmentManager getViewFragmentManager();

        void activityBack();

        void showFrame1();
        void hideFrame1();

        void showFrame2();
        void hideFrame2();

        void showFrame3();
        void hideFrame3();

        void hideWithdrawOnToolbar();
        void showWithdrawOnToolbar();
        void activateWithdrawOnToolbar();
        void deactivateWithdrawOnToolbar();

        void hideKeyboardClearFocus();
        void showKeyboardRequestFocus();
        void clearFocus();

        void startStartPageActivity();
    }

    interface Presenter extends BasePresenter {

        void backPressed();

        void set1stState();
        void set2ndState();
        void set3rdState();

        // 2초 후 StartPageActivity 호출
        void moveToStartPageOnTimer();

        /**
         * Called by the view when it pauses, to cancel requests and timers the presenter has
         * started.
         */
        void rxUnsubscribe();
        /*
         * 	회원 탈퇴 (게스트 사용자는 회원탈퇴 불가)
         * @param leaveReason 탈퇴 사유 코드
         * @param leaveReasonCustom custom leave reason
         */
        void doUserLeave(int leaveReason, String leaveReasonCustom);
    }
}
