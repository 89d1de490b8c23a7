/*
 * Declares the view–presenter pair for one step page of the sentence screen. The View owns a
 * dropdown, a sentence list that is either flat or grouped by teacher, and empty or non-empty
 * frames. The Presenter loads collected scripts and seasons for a level, removes a sentence or
 * changes its level, and reports counts. Each item presenter can be linked to the screen's
 * presenter through setParentPresenter.
 */
package com.lormenix.realclass_classic.sentence;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.List;

public interface SentenceItemContract {
    interface View extends BaseView<Presenter> {
        // Main View Function
        Context getViewContext();
        FragmentManager getViewFragmentManager();

        void scrollToTop();
        // Dropdown widget attached methods
        void setDropdownAdapter(List<String> adapterData);
        int getDropdownPosition();

        void setTeachers(int groupPosition, List<SentenceItemPresenter.TeacherInfo> teacherDataGrouped);

        void setSentenceAdapter(List<SentenceItemPresenter.SentenceInfo> adapterData);
        void setGroupSentenceAdapter(List<SentenceItemPresenter.GroupSentenceInfo> adapterData);
        /**
         * Removal takes both a sentence position and a group position, so it can address a row in
         * the grouped list as well as the flat one.
         */
        void removeSentenceAdapterItem(int sentencePosition, int groupPosition);
        void addDataSetToAdapter(List<SentenceItemPresenter.SentenceInfo> newData);

        int getLevel();
        void updateNumCollected(int numCollectedSentences, int level);
        void classExpiredDialog(int numStepSentences);
        void showEmptyFrameExclusively(); // Dropdown 위젯도 함께 INVISIBLE되어야하는 메소드
        void showNonEmptyFrameExclusively();
    }

    interface Presenter extends BasePresenter {
        void onDropdownSelectedItemChanged(int position);
        void getCollectedScripts(int level);
        void getCollectedScriptsGrouped(int level);
        void getCollectedScriptsGrouped(int level, int requestSession);
        void getCollectedSeasons(int level);
        void removeSentence(int level, boolean isGroupByTeacher, int mediaScriptId, int teacherId, int position);
        /**
         * positionInParent and mediaScriptId identify the changed row; newLevel is the target
         * level, which SentenceDialogFragment offers as 0 to 3.
         */
        void changeLevel(int level, int positionInParent, int mediaScriptId, int newLevel, int requestSession);
        void getCollectedScriptsCount(int level);
        SentenceItemPresenter.TeacherInfo convertCommentToTeacherInfo(SentenceItemPresenter.CommentInfo sentenceInfo);
        void setParentPresenter(SentenceContract.Presenter parentPresenter);
        void scrollToTop();
        void setReturnedFromLecture(boolean isReturnedFromLecture);

        void rxUnsubscribe();
    }
}
