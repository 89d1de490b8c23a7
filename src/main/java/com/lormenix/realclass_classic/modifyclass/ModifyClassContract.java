/*
 * Pairs the View and Presenter sides of the modify-class screen. The View offers UI hooks: list
 * adapter, confirm-button state, finishing, context and fragment manager. The Presenter receives
 * user actions such as reorders, hide/show by position, confirm and back presses.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.HashMap;
import java.util.List;

// 모든 통신에 대한 계약을 구현
public interface ModifyClassContract {

    interface View extends BaseView<Presenter>{

        /**
         * ModifyClassFragment's adapter uses this list object directly, so UI edits change it in
         * place.
         */
        void setAdapter(List<ModifyClassPresenter.BriefClassInfo> mBriefClassInfos);
        void activityBackPressed();
        void enableConfirm();
        void disableConfirm();
        Context getViewContext();
        void sendUpdateRequests();
        FragmentManager getViewFragmentManager();
    }

    interface Presenter extends BasePresenter {
        void onBackPressed();
        void updateConfirmButton();
        void changeClassOrder(List<HashMap<String, Integer>> orderedClassInfos);
        void hideClass(int position);
        void showClass(int position);
        void getMyClassView();
        void rxUnsubscribe();
        void sendUpdateRequests();
    }
}
