/*
 * Declares the contract between the curriculum view and its presenter. The view side covers UI
 * actions such as title, progress, list adapter, the enrolment dialog and navigation to the
 * lecture, explanation, purchase and registration screens, plus access to its Context and
 * FragmentManager. The presenter side exposes ids, purchase state, curriculum loading and
 * item-click handling.
 */
package com.lormenix.realclass_classic.curriculum;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface CurriculumContract {
    interface View extends BaseView<Presenter> {
        void setCurriculumTitle(String title);
        void startLectureActivity(final int teacher_lecture_id, final int category_id, final int lesson_id, final int script_id);
        void startClassExplanationActivity();
        void enrollDilaog();
        void startPurchaseActivity();
        void startRegisterRequestActivity();
        /**
         * The list element type is nested in CurriculumPresenter, so the contract depends on that
         * concrete class.
         */
        void setAdapter(List<CurriculumPresenter.LectureScriptCategoryInfo> infoList);
        void setMainProgress(int children_count, int progress_value);
        Context getViewContext();
        FragmentManager getViewFragmentManager();
    }
    interface Presenter extends BasePresenter {
        int getTeacherId();
        boolean isPurchased();
        int getTeacherLectureId();
        void rxUnsubscribe();
        /**
         * Besides the ids, the click receives the item's free-trial and open flags and its child
         * position.
         */
        void onLectureItemClick(boolean isFreeTrial, boolean is_open, final int category_id, final int lecture_id, final int item_id, final int childPosition);
        void getClassCurriculum(final int lecture_id);
    }
}
