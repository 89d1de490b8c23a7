/*
 * Declares the contract between the dictation screen and its presenter. View lists what the
 * presenter can ask of the screen: the ids of the current media and lecture, the player position
 * and controls, web view loading, sentence and subtitle display, progress, button states and the
 * closing dialog. Presenter lists what the screen can ask of the presenter: loading media, moving
 * to the next sentence, saving progress, posting completion, unsubscribing, and its
 * onDialogCreated and onDialogDismissed hooks.
 */
package com.lormenix.realclass_classic.dictation;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public interface DictationContract {
    interface View extends BaseView<Presenter> {
        int getMediaId();

        int getTeacherLectureId();

        Context getViewContext();

        FragmentManager getViewFragmentManager();

        long getPlayerPosition();

        void setTrainingMediaTitle(String title);

        void loadWebViewHtml(int mediaId);

        /**
         * Overload that also passes a start time and whether playback is running, alongside the
         * one that takes only the media id.
         */
        void loadWebViewHtml(int mediaId, long startTime, boolean isPlaying);

        void loadBtnStates();

        void saveBtnStates();

        void seekAndPlay(long sentenceStartTime);

        void seekPlayer(long position);

        void pausePlayer();

        void setDictationStartState();

        void setShadowingStartState();

        void startPlayer();

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos);
        void setTrainingSentence(long sentenceStartTime, long sentenceEndTime, String subOriginal, String subTranslated, List<Integer> keywordIds);

        boolean isOriginalHidden();

        void setProgress(int currentProgress, int totalProgress);

        void setActivityResultOk();

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onBackPressed();

        boolean isEndOfScript(long toTime);

        /**
         * Takes the scored sentences as DictationPresenter.SentenceInfo, together with sentence
         * and word counts and a title name.
         */
        void finishDialog(ArrayList<DictationPresenter.SentenceInfo> scoredList, int numSentences, int numWords, String titleName);
    }

    interface Presenter extends BasePresenter {
        void getStep3Media(int mediaId, int teacherLectureId);

        void toNextSentence();

        void getStep3MediaWrapped(int mediaId, int teacherLectureId);

        void saveProgress(int currentProgress);

        void postStep3ScriptCompleted(int mediaId, int sentenceId);

        void postStep3Completed(int mediaId, int sentenceId);

        void rxUnsubscribe();

        void onDialogDismissed();

        void onDialogCreated();
    }
}
