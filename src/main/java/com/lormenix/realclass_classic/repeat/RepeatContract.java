/*
 * Defines the two-way contract between the repeat screen's presenter and its view. Presenter
 * methods take user events (level changes, media, dropdown and bottom-bar selections, dialog
 * dismissal) and playback ticks through playerOnTimeFunction. The View side lets the presenter
 * steer the UI: it controls the player, pushes subtitles and adapter data, and toggles the
 * sentence and repeat-times selectors. The View also reports player state the presenter can query,
 * such as position, end of script and whether the web player has loaded. Both interfaces are tied
 * together by BasePresenter and BaseView<Presenter>.
 */
package com.lormenix.realclass_classic.repeat;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.List;

public interface RepeatContract {

    interface Presenter extends BasePresenter {
        void getRepeat();

        void getMediaWrapped(int point);

        void getMedia(int point);

        void onLevelChanged(int level, int mediaId, int start, int position);

        void onMediaItemClicked(int mediaId, int positoin);

        void onDropdownSelectedItemChanged(int position);

        void onDialogDismissed();

        void setLevel(int level);

        void changeLevel(int level, int mediaId, int sentenceId);

        void removeSentence(int time, boolean isLocal, int sentenceId);

        void addFavoriteSentence(int time, boolean isLocal, String id, int start, int end, int mediaId);

        void addChangeSentence(int mediaId, int sentenceIndex, int startTime, int endTime, boolean isLocal, String original, List<Integer> indexes);

        void setRepeatTimes(int times);

        int getCurrentSentenceIndex();

        void setCurrentSentenceIndex(int index, boolean load);

        /**
         * Position and duration arrive as long, the same type the View uses in getPlayerPosition,
         * seekPlayer and isEndOfScript, so tick values can be compared with or passed back to the
         * view without conversion.
         */
        void playerOnTimeFunction(long position, long duration);

        void rxUnsubscribe();

        void onBottomItemClicked(int id, int time);
    }

    interface View extends BaseView<Presenter> {
        FragmentManager getViewFragmentManager();

        Context getViewContext();

        void setMediaId(int mediaId);

        void setDropdownAdapter(List<String> dropdownItems);

        void setSeasonAdapter(List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList);

        void setToolbarTitle(String title);

        void setSelectedVideoIndex(int currentMediaIndex, int position);

        /**
         * The full overload takes a start point, a long delay and an audio-only flag; the
         * one-argument form below takes only the start.
         */
        void loadWebViewHtml(int start, long delay, boolean audioOnly);

        void loadWebViewHtml(int start);

        void setSubOriginalLandscape(String text);

        void setSubTranslatedLandscape(String text);

        void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfoList);

        void updateFavoriteLevel();

        long getPlayerPosition();

        boolean isEndOfScript(long toPosition);

        void onBackPressed();

        void seekPlayer(long position);

        void seekAndPlay(long position);

        void setSentenceSelectedState();

        void setRepeatTimesSelectedState();

        void setPlaybackSpeedSelectedState();

        boolean isTitleSelectVisible();

        void hideTitleSelect();

        void showTitleSelect();

        void setDefaultState();

        void refreshSentenceAdapter(int selectedIndex);

        void repeatTimesSelectorVisible();

        void repeatTimesSelectorInvisible();

        void setSelectedLevel(int level);

        int getRepeatitionTimes();

        int getReceivedMediaId();

        /**
         * Has the same signature as Activity.onKeyDown, so a host can forward a key event and use
         * the returned boolean as its own handled result.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);

        void changeEverySentenceLevel(int level, int mediaId);

        void classExpiredDialog();

        void sentenceSelectorVisible();

        void sentenceSelectorInvisible();

        void pausePlayer();

        void updateSentenceEntryAdapter(List<Boolean> entry);

        void scrollToSelectedSentence(int selected);

        int getSelectedLevel();

        /**
         * The element type is nested in RepeatPresenter, so this interface depends on that
         * concrete class and not only on the Presenter interface.
         */
        void updateSentenceAdapterDataSet(List<RepeatPresenter.SubscriptionInfo>subInfos);

        void startPlayer();

        void stopPlayer();

        boolean isWebViewPlayerLoaded();

        void finishActivity();

        boolean autoStartEnabled();

        boolean toRepeat();
    }
}
