/*
 * Defines the presenter and view pair for the repeat-training screen that RepeatTrainingActivity
 * wires together. Presenter methods take media and dropdown selections and back presses, and
 * advance through sentences and media. The presenter pushes training state back through the View:
 * the current sentence with its timing, texts and word list, progress counts, and dictation or
 * shadowing start states. The View also controls the player, shows dialogs and toasts, and saves
 * and restores its button states.
 */
package com.lormenix.realclass_classic.repeattraining;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.List;

public interface RepeatTrainingContract {

    interface Presenter extends BasePresenter {
        void getRepeat();

        void getMediaWrapped(int point);

        void getMedia(int point);

        void onMediaItemClicked(int mediaId, int positoin);

        void onDropdownSelectedItemChanged(int position);

        void moveToNextMedia();

        void toNextSentence();

        void setCurrentMediaIndex(int index);

        void rxUnsubscribe();

        /**
         * Both interfaces declare onBackPressed; the activity calls the fragment's version
         * directly.
         */
        void onBackPressed();
    }

    interface View extends BaseView<Presenter> {
        FragmentManager getViewFragmentManager();

        Context getViewContext();

        void setDropdownAdapter(List<String> dropdownItems);

        void setSeasonAdapter(List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList);

        void setToolbarTitle(String title);

        void setSelectedVideoIndex(int currentMediaIndex, int position);

        void loadWebViewHtml(int start, long delay, boolean audioOnly);

        void loadWebViewHtml(int start);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfoList);

        long getPlayerPosition();

        boolean isEndOfScript(long toPosition);

        void onBackPressed();

        void seekPlayer(long position);

        void seekAndPlay(long position);

        boolean isTitleSelectVisible();

        boolean isOriginalHidden();

        void hideTitleSelect();

        void showTitleSelect();

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean isWebViewPlayerLoaded();

        boolean autoStartEnabled();

        /**
         * loadBtnStates restores the button states that saveBtnStates stores.
         */
        void loadBtnStates();

        void saveBtnStates();

        void setDictationStartState();

        void setShadowingStartState();

        void setTrainingMediaTitle(String title);

        void startPlayer();

        void stopPlayer();

        void pausePlayer();

        void showSelectDialog();

        void setProgress(int index, int repeat);

        /**
         * Sentence bounds are long, matching getPlayerPosition and seekPlayer, so they can be
         * passed straight to the player.
         */
        void setTrainingSentence(long start, long end, String original, String translated, List<Integer> word);

        void showFinishToast();

        void trainingAlertDialog(int dialogType);

        void finishActivity();

        void classExpiredDialog();

    }
}
