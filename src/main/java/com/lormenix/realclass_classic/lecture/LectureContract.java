/*
 * Contract between the lecture screen's Presenter and View. The presenter side declares media
 * loading, lecture switching, progress posting and completion. The view side declares playback,
 * subtitles, dialogs and notes, and reports player state back through getPlayerPositionDuration,
 * getSelectedIndex and getScriptId.
 */
package com.lormenix.realclass_classic.lecture;

import android.content.Context;
import android.view.KeyEvent;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.data.DictionaryRepository;

import java.util.ArrayList;
import java.util.List;

public interface LectureContract {
    interface Presenter extends BasePresenter {
        @Override
        void start();

        void getStep1MediaWrapped(int classId, int lectureId, int scene, int seekDuration, int scriptId);

        void getStep1Media(int classId, int lectureId, int scene, int seekDuration, int scriptId);

        void setLecture(int scriptId);

        /**
         * This overload passes a media position and a play-when-ready flag along with the script
         * id.
         */
        void setLecture(int scriptId, long mediaPosition, boolean mediaPlayWhenReady);

        void onBackPressed();

        void updateSubtitle(long position);

        void changeLecture(int lectureId, int lectureScriptId);

        void moveToNext();

        void postCompleted();

        void postProgress(int progress);

        void saveLectureProgress(int classId, int lectureId, int progress);

        void postStep1Completed(int classId, int lectureId, int scriptId);

        void rxUnsubscribe();

        void overrideDictionaryClickListener();

        DictionaryRepository getDictionaryRepository();
    }

    interface View extends BaseView<Presenter> {
        void setThumbImageFromUrl(String thumbUrl);

        void hideSubtitle();

        void setSubtitle(String text);

        void showSubtitle();

        void setLectureAdapter(List<LecturePresenter.LectureScriptData> lectureScriptDataList, int newNum);

        /**
         * Returns two Integers in one Pair, named as position, then duration.
         */
        Pair<Integer, Integer> getPlayerPositionDuration();

        int getSelectedIndex();

        int getScriptId();

        void loadNPlayItem(int nextScriptSeq, int scriptId);

        /**
         * loadNPlayItem and loadWebViewHtml each have a short form and a form with a long position
         * and a play flag, matching the two setLecture overloads.
         */
        void loadNPlayItem(int nextScriptSeq, int scriptId, long localPlaybackPosition, boolean mediaPlayWhenReady);

        void setSelectedLectureIndex(int index);

        void setScriptId(int scriptId);

        void finishDialog(ArrayList<LecturePresenter.LectureScriptPopupData> arrayList, String timeTook, ArrayList<Integer> scriptIdArrayList);

        void exitUserDialog();

        void exitDialog();

        void activityBackPressed();

        int getMediaId();

        void loadWebViewHtml(int nextScriptSeq, int scriptId);

        void loadWebViewHtml(int nextScriptSeq, int scriptId, long mediaPosition, boolean mediaPlayWhenReady);

        void setLectureNoteCompleted();

        FragmentManager getViewFragmentManager();

        void setLectureNote(String content);

        Context getViewContext();

        void toPortrait();

        void lectureWithRecordDialog(String speakingWord, int classId, int lectureId);

        boolean isLectureEnd();

        void overrideOnDictionaryClickListener();

        int getTeacherLectureId();

        void updateDictionaryConfig(int dictionarySelection, int dictionarySize);

        void setFirstMediaLoaded();

        /**
         * The view's onBackPressed returns a boolean while the presenter's returns void, so only
         * the view can report whether the press was consumed.
         */
        boolean onBackPressed();

        /**
         * Declared here as well as through BaseView<Presenter>, with the concrete Presenter type
         * as its parameter.
         */
        void setPresenter(LectureContract.Presenter mPresenter);

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

}
