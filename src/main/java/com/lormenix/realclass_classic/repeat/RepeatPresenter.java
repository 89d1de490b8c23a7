/*
 * Drives a sentence-repeat video screen. getRepeat loads a catalog from the repository and turns
 * it into nested season, episode and media lists for the dropdown and the episode adapter.
 * Choosing a media runs a duplicate-player check for non-guests and then getMedia, which splits
 * the media's scripts into four level lists: list 0 holds every sentence and lists 1 to 3 hold the
 * sentences marked at that level. Player time ticks go through playerOnTimeFunction and
 * endOperation, which repeat the current sentence, advance to the next one or move to another
 * media. Index-based methods need getRepeat to have filled mSeasonDataList, and sentence methods
 * need getMedia to have set mMediaInfo.
 */
package com.lormenix.realclass_classic.repeat;

import androidx.core.util.Pair;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.data.AddFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.ChangeSentenceLevelResponse;
import com.lormenix.realclass_classic.data.ChangeTeacherSentenceLevelResponse;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.DeleteTeacherScriptsResponse;
import com.lormenix.realclass_classic.data.GetStep2MediaResponse;
import com.lormenix.realclass_classic.data.Media;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.MediaSeason;
import com.lormenix.realclass_classic.data.RemoveFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.RepeatResponse;
import com.lormenix.realclass_classic.data.Script;
import com.lormenix.realclass_classic.data.SelectLcsSentenceResponse;
import com.lormenix.realclass_classic.data.Step2Teacher;
import com.lormenix.realclass_classic.repeattraining.RepeatTrainingPresenter;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.VideoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Every repository request observes on AndroidSchedulers.mainThread(), so response handlers read
 * and write these fields on the same thread as the view callbacks.
 */
public class RepeatPresenter implements RepeatContract.Presenter {
    private final RepeatContract.View mView;
    private MediaRepository mMediaRepository;
    /**
     * Holds the catalog load and the level, favourite and removal requests; only rxUnsubscribe
     * clears it, so switching media does not cancel these requests.
     */
    private CompositeDisposable mCompositeDisposable = null;
    /**
     * Holds only the current media load, with its duplicate-player check, and is cleared before each new load.
     */
    private CompositeDisposable mLoadMediaDisposable = null;
    private CompositeDisposable mBottomVideoDisposable = null;

    /**
     * Replaced on each successful getMedia and null until the first one succeeds; setLevel,
     * setCurrentSentenceIndex, endOperation and onLevelChanged all dereference it, so they need a
     * media to have loaded.
     */
    private RepeatMediaInfo mMediaInfo;
    /**
     * Built by titleDataListAdapter in getRepeat; mCurrentSeasonIndex, mCurrentEpisodeIndex and
     * mCurrentMediaIndex address a season, an episode within it and a media within that episode.
     */
    List<RepeatTrainingPresenter.RepeatSeasonData> mSeasonDataList;
    /**
     * Follows the season shown in the dropdown, which can differ from the playing media's season;
     * setCurrentMediaIndex reads the media from this season, so endOperation swaps it to the
     * playing season and back.
     */
    private int mCurrentSeasonIndex;
    private int mCurrentEpisodeIndex;
    private int mCurrentMediaIndex;
    /**
     * These four are copied from the selected RepeatMediaData in setCurrentMediaIndex and read by
     * getMedia only when its response arrives, so they describe the latest selection rather than
     * the one that started the request.
     */
    private int mCurrentMediaId;
    private String mCurrentMediaTitle;
    private String mCurrentMediaThumb;
    private String mCurrentMediaUrl;

    /**
     * Indexes the list of the view's selected level, so the same sentence has a different index in
     * level 0 than in levels 1 to 3.
     */
    private int mCurrentSentenceIndex = 0;
    /**
     * Sentence bounds in milliseconds, taken from the seconds stored in SubscriptionInfo; a start
     * of 12.3456 s becomes (long) 12345.6 = 12345 ms, since the cast truncates.
     */
    private long mStartMilliSec;
    private long mEndMilliSec;
    private boolean mIsEndOfScript;
    private boolean mIsPlayerLoaded;
    /**
     * True at construction and after every setLevel(0); the next setCurrentSentenceIndex consumes
     * it, seeking to 0 instead of the sentence start, and clears it even when playNow is false.
     */
    private boolean mStartFromBeginning;

    /**
     * Counts plays of the current sentence, starting at 1. With mRepeatTimes = 3 the first end
     * raises it to 2 and replays, the second raises it to 3 and replays, and the third sees 3 < 3
     * as false and advances, so the sentence plays three times.
     */
    private int mCurrentRepeatedTime = 1;
    private int mRepeatTimes = 1;

    public RepeatPresenter(RepeatContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // The view gets the presenter before the assignments below run, so a view that calls back
        // inside setPresenter would find the repository and the disposable containers still null.
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
        mLoadMediaDisposable = new CompositeDisposable();
        mBottomVideoDisposable = new CompositeDisposable();
        mIsEndOfScript = false;
        mIsPlayerLoaded = true;
        mStartFromBeginning = true;
    }

    @Override
    public void start() {

    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mLoadMediaDisposable != null) {
            mLoadMediaDisposable.clear();
        }
        if (mBottomVideoDisposable != null) {
            mBottomVideoDisposable.clear();
        }
    }

    @Override
    public void onDialogDismissed() {
        // resume the player unless the end of the script was reached.
        if (!mIsEndOfScript) {
            mView.startPlayer();
        }
    }

    @Override
    public void setLevel(int level) {
        // Choosing level 0 re-arms the start-from-beginning flag, so the full script restarts at
        // 00:00 rather than at its first sentence's start.
        if (level == 0) {
            mStartFromBeginning = true;
        }
        mView.setSelectedLevel(level);

        // get(level) needs level in 0..3, because RepeatMediaInfo always holds exactly four level
        // lists and an index past them throws.
        final List<RepeatPresenter.SubscriptionInfo> subscriptionInfos =
                mMediaInfo.getLevelSubscriptionInfos().get(level);
        if (subscriptionInfos == null) {
            mView.updateSentenceAdapterDataSet(new ArrayList<RepeatPresenter.SubscriptionInfo>());
        } else {
            mView.updateSentenceAdapterDataSet(subscriptionInfos);
        }
        // when a level is changed, set current sentence index as zero.
        // and that sentence will be played.
        setCurrentSentenceIndex(0, true);
    }

    @Override
    public void setRepeatTimes(int repeatTimes) {
        // Only the limit is stored; mCurrentRepeatedTime is not reset, so a lower value applies at
        // the next sentence end. With the count at 3 and a new limit of 2, endOperation sees 3 < 2
        // as false and advances.
        mRepeatTimes = repeatTimes;
    }

    @Override
    public void playerOnTimeFunction(long currentTimeMs, long durationMs) {
        // Called on every player time update; each tick at or past the 200 ms lead before
        // mEndMilliSec calls endOperation, so the decision is made a little before the sentence
        // ends.
        if (isEndOfScript(currentTimeMs, mEndMilliSec)) {
            endOperation();
        }
    }

    @Override
    public void onBottomItemClicked(int seasonIndex, int mediaIndex) {
        // setCurrentMediaIndex stops the player too, but stopping here first keeps the player
        // stopped even though the season index below is set without any check.
        mView.stopPlayer();
        // The season is stored before setCurrentMediaIndex validates it together with
        // mCurrentEpisodeIndex, so it stays changed even when that media is rejected.
        setCurrentSeasonIndex(seasonIndex);
        setCurrentMediaIndex(mediaIndex);
    }

    private boolean isValidSeasonIndex(int seasonIndex) {
        // Rejects negative and too-large indices and a catalog that has not loaded; the episode
        // and media checks below call this first, so their deeper get calls never go out of range.
        return mSeasonDataList != null && seasonIndex < mSeasonDataList.size() && seasonIndex >= 0;
    }

    private boolean isValidEpisodeIndex(int seasonIndex, int episodeIndex) {
        if (!isValidSeasonIndex(seasonIndex)) {
            return false;
        }

        final List<RepeatEpisodeAdapter.RepeatEpisodeData> dataList = mSeasonDataList.get(seasonIndex).getEpisodeDataList();
        return dataList != null && episodeIndex < dataList.size() && episodeIndex >= 0;
    }

    private boolean isValidMediaIndex(int seasonIndex, int episodeIndex, int mediaIndex) {
        if (!isValidEpisodeIndex(seasonIndex, episodeIndex)) {
            return false;
        }

        // The season and episode indices were validated just above, so these nested get calls are
        // in range and only the media list's own size is left to check.
        final List<RepeatEpisodeAdapter.RepeatMediaData> dataList =
                mSeasonDataList.get(seasonIndex).getEpisodeDataList().get(episodeIndex).getMediaDataList();
        return dataList != null && mediaIndex < dataList.size() && mediaIndex >= 0;
    }

    @Override
    public void onMediaItemClicked(int episodeIndex, int mediaIndex) {
        setCurrentEpisodeIndex(episodeIndex);
        setCurrentMediaIndex(mediaIndex);
    }

    @Override
    public void onDropdownSelectedItemChanged(int position) {
        if (!isValidSeasonIndex(position)) {
            return;
        }

        mCurrentSeasonIndex = position;
        mView.setSeasonAdapter(mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList());
    }

    private void setCurrentSeasonIndex(int seasonIndex) {
        mCurrentSeasonIndex = seasonIndex;
    }

    private void setCurrentEpisodeIndex(int episodeIndex) {
        mCurrentEpisodeIndex = episodeIndex;
    }

    /**
     * Every path that loads a media goes through here. An invalid index stops the player and does
     * nothing else, while a valid one records the media, updates the view and starts the
     * asynchronous load.
     */
    private void setCurrentMediaIndex(int mediaIndex) {
        mView.stopPlayer();
        if (!isValidMediaIndex(mCurrentSeasonIndex, mCurrentEpisodeIndex, mediaIndex)) {
            return;
        }

        mCurrentMediaIndex = mediaIndex;
        RepeatEpisodeAdapter.RepeatMediaData data = mSeasonDataList.get(mCurrentSeasonIndex)
                .getEpisodeDataList().get(mCurrentEpisodeIndex).getMediaDataList().get(mCurrentMediaIndex);
        mCurrentMediaId = data.getMediaId();
        mCurrentMediaTitle = data.getMediaTitle();
        mCurrentMediaThumb = data.getMediaThumbUrl();
        mCurrentMediaUrl = data.getMediaUrl();

        mView.setSelectedVideoIndex(mCurrentEpisodeIndex, mCurrentMediaIndex);
        mView.setMediaId(mCurrentMediaId);
        mView.setToolbarTitle(mCurrentMediaTitle);
        // The sentence index and repeat count are not reset here; that happens when getMedia's
        // response arrives and calls setLevel.
        getMediaWrapped(mCurrentMediaId);
    }

    @Override
    public void setCurrentSentenceIndex(int sentenceIndex, boolean playNow) {
        // The index is stored before the range check, so an out-of-range value stays in
        // mCurrentSentenceIndex while the method returns without touching the player or the view.
        mCurrentSentenceIndex = sentenceIndex;

        final List<RepeatPresenter.SubscriptionInfo> mediaInfo = getSubscriptionInfos(mView.getSelectedLevel());
        if (mCurrentSentenceIndex < 0 || mCurrentSentenceIndex >= mediaInfo.size()) {
            return;
        }
        // Each newly selected sentence starts its repeat count again, so endOperation counts plays
        // per sentence.
        mCurrentRepeatedTime = 1;
        // Seconds become milliseconds: a start of 4.5 s and an end of 7.25 s give 4500 ms and 7250
        // ms, which endOperation seeks to and isEndOfScript compares against.
        mStartMilliSec = (long) (mediaInfo.get(mCurrentSentenceIndex).getStart() * 1000);
        mEndMilliSec = (long) (mediaInfo.get(mCurrentSentenceIndex).getEnd() * 1000);

        String subOriginal = mediaInfo.get(mCurrentSentenceIndex).getSubOriginal();
        String subTranslated = mediaInfo.get(mCurrentSentenceIndex).getSubTranslated();
        mView.setSubOriginalLandscape(subOriginal);
        mView.setSubTranslatedLandscape(subTranslated);

        // when start the video from beginning, start position: 00:00 instead of current index's start.
        if (mStartFromBeginning) {
            if (playNow) {
                mView.seekAndPlay(0);
            }
            mStartFromBeginning = false;
        } else if (playNow) {
            mView.seekAndPlay(mStartMilliSec);
        }
        // Scrolling and highlighting happen even when playNow is false, so the list follows
        // sentence changes made while playback simply runs on.
        mView.scrollToSelectedSentence(mCurrentSentenceIndex);
        mView.refreshSentenceAdapter(mCurrentSentenceIndex);
    }

    private int getSeasonMediaSize() {
        // Has no range checks, so the current season and episode indices must be valid;
        // endOperation calls it only after pointing the season at the playing media.
        return mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList().get(mCurrentEpisodeIndex).getMediaDataList().size();
    }

    @Override
    public int getCurrentSentenceIndex() {
        return mCurrentSentenceIndex;
    }


    /**
     * Holds one media's metadata and its sentences grouped by level: index 0 is every sentence and
     * indices 1 to 3 are the sentences marked at that level, in the order they were added.
     */
    public static class RepeatMediaInfo {
        int mediaId;
        String mediaTitle;
        String mediaThumb;
        String mediaUrl;
        List<List<SubscriptionInfo>> levelSubscriptionInfos;

        public RepeatMediaInfo(int mediaId, String mediaTitle, String mediaThumb, String mediaUrl, List<List<SubscriptionInfo>> levelSubscriptionInfos) {
            this.mediaId = mediaId;
            this.mediaTitle = mediaTitle;
            this.mediaThumb = mediaThumb;
            this.mediaUrl = mediaUrl;
            this.levelSubscriptionInfos = levelSubscriptionInfos;
        }

        /**
         * Used when a media has no scripts; the four empty lists keep level lookups 0..3 from
         * going out of range, and getActivatedList then reports every level as empty.
         */
        public RepeatMediaInfo(int mediaId, String mediaTitle, String mediaThumb, String mediaUrl) {
            this.mediaId = mediaId;
            this.mediaTitle = mediaTitle;
            this.mediaThumb = mediaThumb;
            this.mediaUrl = mediaUrl;
            this.levelSubscriptionInfos = new ArrayList<>();
            levelSubscriptionInfos.add(new ArrayList<SubscriptionInfo>());
            levelSubscriptionInfos.add(new ArrayList<SubscriptionInfo>());
            levelSubscriptionInfos.add(new ArrayList<SubscriptionInfo>());
            levelSubscriptionInfos.add(new ArrayList<SubscriptionInfo>());
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaTitle() {
            return mediaTitle;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }

        public String getMediaThumb() {
            return mediaThumb;
        }

        public void setMediaThumb(String mediaThumb) {
            this.mediaThumb = mediaThumb;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public List<List<SubscriptionInfo>> getLevelSubscriptionInfos() {
            return levelSubscriptionInfos;
        }

        public void setLevelSubscriptionInfos(List<List<SubscriptionInfo>> levelSubscriptionInfos) {
            this.levelSubscriptionInfos = levelSubscriptionInfos;
        }
    }

    /**
     * One sentence. start and end are seconds that callers unbox and multiply by 1000, so they
     * must not be null; level is 0 to 3, preSelected comes from Script.getReal, and lcsIds lists
     * the ids of the sentence's teacher entries.
     */
    public static class SubscriptionInfo {
        int scriptId;
        Double start;
        Double end;
        String subOriginal;
        String subTranslated;
        int level;
        boolean preSelected;
        List<Integer> selectedIndices;
        List<Integer> lcsIds;

        public SubscriptionInfo(int scriptId, Double start, Double end, String subOriginal, String subTranslated, int level, boolean preSelected, List<Integer> selectedIndices, List<Integer> lcsIds) {
            this.scriptId = scriptId;
            this.start = start;
            this.end = end;
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.level = level;
            this.preSelected = preSelected;
            this.selectedIndices = selectedIndices;
            this.lcsIds = lcsIds;
        }

        public int getScriptId() {
            return scriptId;
        }

        public void setScriptId(int scriptId) {
            this.scriptId = scriptId;
        }

        public Double getStart() {
            return start;
        }

        public void setStart(Double start) {
            this.start = start;
        }

        public Double getEnd() {
            return end;
        }

        public void setEnd(Double end) {
            this.end = end;
        }

        public String getSubOriginal() {
            return subOriginal;
        }

        public void setSubOriginal(String subOriginal) {
            this.subOriginal = subOriginal;
        }

        public String getSubTranslated() {
            return subTranslated;
        }

        public void setSubTranslated(String subTranslated) {
            this.subTranslated = subTranslated;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isPreSelected() {
            return preSelected;
        }

        public void setPreSelected(boolean preSelected) {
            this.preSelected = preSelected;
        }

        public List<Integer> getSelectedIndices() {
            return selectedIndices;
        }

        public void setSelectedIndices(List<Integer> selectedIndices) {
            this.selectedIndices = selectedIndices;
        }

        public List<Integer> getLcsIds() {
            return lcsIds;
        }

        public void setLcsIds(List<Integer> lcsIds) {
            this.lcsIds = lcsIds;
        }
    }

    @Override
    public void onLevelChanged(int position, int scriptIndex, int oldLevel, int level) {
        // The same level chosen again changes nothing, as in addChangeSentence.
        if (oldLevel == level) {
            return;
        }
        int currentLevel = mView.getSelectedLevel();
        List<List<SubscriptionInfo>> levelSubscriptionInfos =
                mMediaInfo.getLevelSubscriptionInfos();
        List<SubscriptionInfo> levelInfo =
                levelSubscriptionInfos.get(currentLevel);
        List<SubscriptionInfo> newLevelInfo =
                levelSubscriptionInfos.get(level);
        // Changing the level on the shown object also changes it in every other list that holds
        // the same object, which is the case for entries inserted by this method.
        levelInfo.get(scriptIndex).setLevel(level);
        // Level 0 keeps every sentence, so a move out of level 0 only inserts into the new list
        // and removes nothing.
        if (oldLevel == 0) {
            // from level 0 to anything.
            int appropriatePosition = getAppropriatePosition(levelInfo.get(scriptIndex), newLevelInfo);
            if (!foundDuplicationItem(newLevelInfo, levelInfo.get(scriptIndex).getScriptId())) {
                newLevelInfo.add(appropriatePosition, levelInfo.get(scriptIndex));
            }
        } else {
            // from level 1 2 3 to anything.

            int appropriatePosition = getAppropriatePosition(levelInfo.get(scriptIndex), newLevelInfo);
            int currentScriptId = levelInfo.get(scriptIndex).getScriptId();
            // A move to level 0 removes the sentence from the old list only, since level 0 already
            // holds it; a sentence already in the new list is not added twice.
            if (level == 0 || foundDuplicationItem(newLevelInfo, currentScriptId)) {
                // do nothing, because new level is 0 or found duplication item.
            } else {
                newLevelInfo.add(appropriatePosition, levelInfo.get(scriptIndex));
            }

            // The sentence is found in the old list by script id rather than by scriptIndex,
            // because scriptIndex may refer to the level-0 list, whose positions differ.
            int matchingCurrentLevelPosition =
                    getMatchingCurrentLevelPosition(currentScriptId, levelSubscriptionInfos.get(oldLevel));
            if (matchingCurrentLevelPosition != -1) {
                levelSubscriptionInfos.get(oldLevel).remove(matchingCurrentLevelPosition);
            }
        }

        // Level 0 shows every sentence, so the row stays in place and only its level label
        // changes.
        if (currentLevel == 0) {
            // if current level is 0, update that item immediately.
            mView.changeEverySentenceLevel(scriptIndex, level);
        }

        // Holds one flag per level telling whether that level still has sentences, so the view can
        // enable or disable its level entries.
        List<Boolean> activatedList = getActivatedList();
        mView.updateSentenceEntryAdapter(activatedList);
        // The shown level still has sentences, so it stays selected; otherwise setLevel switches
        // to the sentence's new level.
        if (activatedList.get(currentLevel)) {
            // has 1 more item, refresh sentence.
            mView.refreshSentenceAdapter(0);
            if (currentLevel != 0) {
                // if played level is not level 0 (full script),
                // and the same play item is going to be deleted, set the previous item as a selected item.
                if (scriptIndex == mCurrentSentenceIndex) {
                    // Steps back one sentence after the playing one leaves the shown level;
                    // removing index 4 plays index 3, and removing index 0 stays at 0.
                    int index = scriptIndex - 1;
                    setCurrentSentenceIndex(index >= 0 ? index : 0, true);
                }
            }
        } else {
            // no more item, switch to the new level.

            setLevel(level);
        }
    }

    /**
     * Scans by script id; an empty list returns false at once, the same result the loop would
     * give.
     */
    private boolean foundDuplicationItem(List<SubscriptionInfo> list, int scriptId) {
        if (list.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).scriptId == scriptId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose start is at or after info's start, or the list size to append,
     * so a tie goes before the existing entry. For starts [1.0, 5.0, 9.0], a start of 5.0 gives 1
     * and 10.0 gives 3. Keeps order only when the list is already ordered by start.
     */
    private int getAppropriatePosition(SubscriptionInfo info, List<SubscriptionInfo> list) {
        if (list.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < list.size(); i++) {
            if (info.getStart() <= list.get(i).getStart()) {
                return i;
            }
        }
        return list.size();
    }

    /**
     * Returns -1 when the id is absent, which onLevelChanged checks before removing.
     */
    private int getMatchingCurrentLevelPosition(int scriptId, List<SubscriptionInfo> subscriptionInfos) {
        for (int i = 0; i < subscriptionInfos.size(); i++) {
            if (scriptId == subscriptionInfos.get(i).scriptId) {
                return i;
            }
        }
        return -1;
    }

    private boolean isEndOfScript(long currentTime, long endTime) {
        // Ends the sentence 200 ms early: with an end of 15000 ms, a tick at 14800 ms gives 15000
        // >= 15000, which is true.
        return (currentTime + 200 >= endTime);
    }

    /**
     * Checks in order: the view's repeat toggle loops the sentence without counting, then counted
     * repeats, then the next sentence of the selected level, and after the last sentence the next
     * or the same media.
     */
    private void endOperation() {
        // Returning before the counter means an endless repeat never uses up the repeat count.
        if (mView.toRepeat()) {
            mView.seekAndPlay(mStartMilliSec);
            return;
        }

        if (mCurrentRepeatedTime < mRepeatTimes) {
            // if repeat times is remained, play same scene again.
            mCurrentRepeatedTime++;
            mView.seekAndPlay(mStartMilliSec);

            return;
        }

        final List<RepeatPresenter.SubscriptionInfo> subscriptionInfos = getSubscriptionInfos(mView.getSelectedLevel());
        // The count is reset before the list checks, so the next sentence or media starts counting
        // from 1.
        mCurrentRepeatedTime = 1;

        if (subscriptionInfos == null || subscriptionInfos.isEmpty()) {
            return;
        }
        // The last sentence of the selected level ends here, so the media is left or reloaded
        // instead of moving to the next sentence.
        if (mCurrentSentenceIndex == subscriptionInfos.size() - 1) {
            // The dropdown may show another season, so the next media is taken from the playing
            // media's season; the shown season is kept for the episode list.
            final int shownSeasonIndex = mCurrentSeasonIndex;
            // findMatchingSeasonEpisodeIndex yields (0, 0) for an unknown id; only its season is
            // used, and the episode index stays as it was.
            setCurrentSeasonIndex(findMatchingSeasonEpisodeIndex(mCurrentMediaId).first);
            if (mView.autoStartEnabled()) {
                // if last sentence is playing, move to next video automatically.
                if (mCurrentMediaIndex + 1 == getSeasonMediaSize()) {
                    final int nextEpisodeIndex = mCurrentEpisodeIndex + 1;
                    setCurrentEpisodeIndex(nextEpisodeIndex >= mSeasonDataList.get(mCurrentSeasonIndex)
                            .getEpisodeDataList().size() ? 0 : nextEpisodeIndex);

                    setCurrentMediaIndex(0);
                } else {
                    setCurrentMediaIndex(mCurrentMediaIndex + 1);
                }
            } else {
                // reload the current video.
                setCurrentMediaIndex(mCurrentMediaIndex);
            }
            // setCurrentMediaIndex has already read the media from the playing season, so putting
            // back the shown season affects only what the dropdown and episode list address.
            setCurrentSeasonIndex(shownSeasonIndex);
        } else {
            // if not the last sentence, play next sentence.
            if (mView.getSelectedLevel() == 0) {
                // if script level is full script (0), do not pause.
                setCurrentSentenceIndex(++mCurrentSentenceIndex, false);
            } else {
                // The pre-increment writes the field before the call, which then stores the same
                // value; with level 0 playNow is false, so the player is not seeked and runs
                // straight into the next sentence.
                setCurrentSentenceIndex(++mCurrentSentenceIndex, true);
            }
        }
    }

    private List<SubscriptionInfo> getSubscriptionInfos(int level) {
        // Does no null checks, so mMediaInfo must be loaded and level must be 0 to 3.
        return mMediaInfo.getLevelSubscriptionInfos().get(level);
    }

    private List<Boolean> getActivatedList() {
        List<Boolean> activatedList = new ArrayList<>();
        // The fixed count 4 matches the four level lists that both RepeatMediaInfo constructors
        // and getRepeatMediaInfos create.
        for (int i = 0; i < 4; i++) {
            List<SubscriptionInfo> subscriptionInfos = mMediaInfo.getLevelSubscriptionInfos().get(i);
            if (subscriptionInfos == null || subscriptionInfos.isEmpty()) {
                activatedList.add(false);
            } else {
                activatedList.add(true);
            }
        }
        return activatedList;
    }

    /**
     * Groups neighbouring media with the same episode title into one episode, in server order;
     * titles A, A, B, A give episodes A with 2 media, B with 1 and A with 1. Seasons without media
     * are skipped, so positions here can differ from the server's season list, and every kept
     * season has at least one episode.
     */
    private List<RepeatTrainingPresenter.RepeatSeasonData> titleDataListAdapter(List<MediaSeason> mediaSeasons) {
        List<RepeatTrainingPresenter.RepeatSeasonData> repeatSeasonDataList = new ArrayList<>();

        if (mediaSeasons == null || mediaSeasons.isEmpty()) {
            return repeatSeasonDataList;
        }

        for (int i = 0; i < mediaSeasons.size(); i++) {
            MediaSeason mediaSeason = mediaSeasons.get(i);
            String seasonTitle = mediaSeason.getTitle();

            List<Media> mediaList = mediaSeason.getMedias();
            if (mediaList == null || mediaList.isEmpty()) {
                continue;
            }

            List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList = new ArrayList<>();
            List<RepeatEpisodeAdapter.RepeatMediaData> repeatMediaDataList = new ArrayList<>();

            String previousEpisodeTitle = "";
            for (int j = 0; j < mediaList.size(); j++) {
                String episodeTitle = mediaList.get(j).getEpisodeTitle();

                if (!previousEpisodeTitle.isEmpty() && !previousEpisodeTitle.equals(episodeTitle)) {
                    // A title change closes the episode collected so far and starts a fresh media
                    // list for the new title.
                    repeatEpisodeDataList.add(new RepeatEpisodeAdapter.RepeatEpisodeData(previousEpisodeTitle, repeatMediaDataList));
                    repeatMediaDataList = new ArrayList<>();
                }

                String mediaTitle = mediaList.get(j).getTitle();
                String thumbNail = mediaList.get(j).getThumbnail();
                int mediaId = mediaList.get(j).getMediaId();
                String url = mediaList.get(j).getUrl();
                repeatMediaDataList.add(new RepeatEpisodeAdapter.RepeatMediaData(mediaTitle, thumbNail, mediaId, url));

                previousEpisodeTitle = episodeTitle;
            }
            if (!repeatMediaDataList.isEmpty()) {
                // add the last episode's remaining media.
                repeatEpisodeDataList.add(new RepeatEpisodeAdapter.RepeatEpisodeData(previousEpisodeTitle, repeatMediaDataList));
            }
            JLog.d(String.valueOf(repeatEpisodeDataList.size()));

            RepeatTrainingPresenter.RepeatSeasonData repeatSeasonData =
                    new RepeatTrainingPresenter.RepeatSeasonData(seasonTitle, repeatEpisodeDataList);
            repeatSeasonDataList.add(repeatSeasonData);
        }
        return repeatSeasonDataList;
    }

    private List<String> dropdownStringAdapter(List<RepeatTrainingPresenter.RepeatSeasonData> seasonDataList) {
        // One name per kept season in the same order, so a dropdown position is also an index into
        // mSeasonDataList, which onDropdownSelectedItemChanged relies on.
        final List<String> dataList = new ArrayList<>();
        if (seasonDataList == null || seasonDataList.isEmpty()) {
            return dataList;
        }
        for (int i = 0; i < seasonDataList.size(); i++) {
            final String seasonName = seasonDataList.get(i).getSeasonName();
            dataList.add(seasonName);
        }
        return dataList;
    }

    @Override
    public void addChangeSentence(int level, int newLevel, int scriptId, int beforePosition, boolean preSubTrue, String preSubIndexString, List<Integer> lcsIds) {
        if (level == newLevel) {
            return;
        }
        if (level == 0) {
            JLog.d(String.valueOf(scriptId));
            JLog.d(String.valueOf(lcsIds == null));

            if (lcsIds != null) {
                JLog.d(String.valueOf(lcsIds.size()));
            }

            if (preSubTrue) {
                addFavoriteSentence(scriptId, preSubTrue, preSubIndexString, 0, beforePosition, newLevel);
            } else {
                if (!lcsIds.isEmpty()) {
                    // Only the first teacher id is sent, even when the sentence has several.
                    addLcsSentence(scriptId, beforePosition, lcsIds.get(0), newLevel);
                } else {
                    addFavoriteSentence(scriptId, preSubTrue, preSubIndexString, 0, beforePosition, newLevel);
                }
            }
        } else {
            changeLevel(beforePosition, newLevel, level);
        }
    }


    @Override
    public void getRepeat() {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.getRepeat()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<RepeatResponse>() {
                            @Override
                            public void onSuccess(RepeatResponse getRepeatResponse) {
                                // The response code is compared as a string; every code other than
                                // "200" goes to the shared handler below.
                                if (getRepeatResponse.getCode().equals("200")) {
                                    if (getRepeatResponse.getResult() == null || getRepeatResponse.getResult().getMediaSeasons() == null) {
                                        return;
                                    }

                                    // Replaces the whole catalog; the dropdown gets the season
                                    // names before the empty check, so an empty catalog clears the
                                    // dropdown and goes no further.
                                    mSeasonDataList = titleDataListAdapter(getRepeatResponse.getResult().getMediaSeasons());
                                    // table data available. set the list.
                                    mView.setDropdownAdapter(dropdownStringAdapter(mSeasonDataList));
                                    if (mSeasonDataList.isEmpty()) {
                                        return;
                                    }

                                    // Starts on the received media, else on the first season's first episode and first media.
                                    Pair<Integer, Integer> seasonMediaIndex = findMatchingSeasonEpisodeIndex(mView.getReceivedMediaId());
                                    // The list is not empty here, and every kept season has an
                                    // episode, so getting the season and its episode list is in
                                    // range even when the received id is not found.
                                    mView.setSeasonAdapter(mSeasonDataList.get(seasonMediaIndex.first).getEpisodeDataList());

                                    // set the received info.
                                    setCurrentSeasonIndex(seasonMediaIndex.first);
                                    setCurrentEpisodeIndex(seasonMediaIndex.second);
                                    // Searches only the episode that was just set; when the id is
                                    // not there the -1 becomes 0 through Math.max, so the first
                                    // media of that episode is chosen.
                                    setCurrentMediaIndex(Math.max(findMatchingMediaIndex(mView.getReceivedMediaId()), 0));
                                    return;
                                }

                                HttpUtils.getInstance().handleResponseCode(getRepeatResponse.getCode(), getRepeatResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        // Retry repeats the whole request, and a successful retry
                                        // rebuilds the catalog and the selection.
                                        getRepeat();
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getMedia(int mediaId) {
        // Drops any pending load or duplicate check, so only the latest media's response updates
        // the screen.
        mLoadMediaDisposable.clear();
        final Disposable disposable =
                mMediaRepository.getStep2MediaRepeat(mediaId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<GetStep2MediaResponse>() {
                            @Override
                            public void onSuccess(GetStep2MediaResponse getStep2MediaResponse) {
                                if (getStep2MediaResponse.getCode().equals("200")) {
                                    final List<Script> script = getStep2MediaResponse.getResult().getScripts();
                                    // Reads the current-media fields at response time rather than
                                    // the mediaId argument, so the built info describes the latest
                                    // selection.
                                    mMediaInfo = getRepeatMediaInfos(script, mCurrentMediaId, mCurrentMediaTitle, mCurrentMediaThumb, mCurrentMediaUrl);
                                    // getRepeatMediaInfos returns null for a media without
                                    // scripts; the four-empty-list constructor keeps the level
                                    // lookups below in range.
                                    if (mMediaInfo == null) {
                                        mMediaInfo = new RepeatMediaInfo(mCurrentMediaId, mCurrentMediaTitle, mCurrentMediaThumb, mCurrentMediaUrl);
                                    }
                                    // The player always gets the level-0 list, so subtitles cover
                                    // every sentence whatever level is selected.
                                    mView.setVideoSubInfos(videoSubInfoAdapter(mMediaInfo.getLevelSubscriptionInfos().get(0)));

                                    // mediaBegin is in seconds and defaults to 0 when missing,
                                    // then is turned into milliseconds for the web player's start
                                    // position.
                                    double mediaBegin = getStep2MediaResponse.getResult().getMediaBegin() == null ? 0.0F : getStep2MediaResponse.getResult().getMediaBegin().floatValue();
                                    int level = mView.getSelectedLevel();

                                    // Refreshes which level entries are enabled for the new media
                                    // before a level is chosen below.
                                    mView.updateSentenceEntryAdapter(getActivatedList());

                                    if (mView.isWebViewPlayerLoaded()) {
                                        mView.loadWebViewHtml(mCurrentMediaId, (long) (mediaBegin * 1000), false);
                                    } else {
                                        mView.loadWebViewHtml(mCurrentMediaId, (long) (mediaBegin * 1000), false);
                                    }

                                    // Falling back to level 0 when the selected level is empty;
                                    // either way setLevel resets to sentence 0 and plays it.
                                    if (!getActivatedList().get(level)) {
                                        // the selected level has no sentence, fall back to level 0.
                                        setLevel(0);
                                    } else {
                                        setLevel(level);
                                    }
                                } else {
                                    // An expired key and any other failure code lead to different
                                    // dialogs; neither offers a retry.
                                    if (getStep2MediaResponse.getCode().equals("401")) {
                                        HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(), mView.getViewFragmentManager());
                                    } else {
                                        mView.classExpiredDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        getMedia(mediaId);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mLoadMediaDisposable.add(disposable);
    }

    @Override
    public void getMediaWrapped(int mediaId) {
        if (User.getInstance().isGuestUser()) {
            getMedia(mediaId);
        } else {
            // A newer selection disposes the pending check and load of an older one.
            mLoadMediaDisposable.clear();
            final Disposable disposable =
                    mMediaRepository.checkDuplicatePlayer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                                @Override
                                public void onSuccess(CheckDuplicatePlayerResponse checkDuplicatePlayerResponse) {
                                    // Only "200" lets the load go ahead; other codes go to the
                                    // handler with a retry that repeats the check, not just the
                                    // load.
                                    if (checkDuplicatePlayerResponse.getCode().equals("200")) {
                                        getMedia(mediaId);
                                    } else {
                                        HttpUtils.DuplicatedRetryListener retryListener = new HttpUtils.DuplicatedRetryListener() {
                                            @Override
                                            public void retry() {
                                                getMediaWrapped(mediaId);
                                            }
                                        };
                                        HttpUtils.getInstance().handleResponseCode(checkDuplicatePlayerResponse.getCode(), checkDuplicatePlayerResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                        @Override
                                        public void retry() {
                                            getMediaWrapped(mediaId);
                                        }
                                    };
                                    HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                    e.printStackTrace();
                                }
                            });

            mLoadMediaDisposable.add(disposable);
        }
    }

    @Override
    public void changeLevel(int mediaScriptId, int level, int positionLevel) {
        changeSentenceLevel(mediaScriptId, level, positionLevel);
        changeTeacherSentenceLevel(mediaScriptId, level, positionLevel);
    }

    private void changeSentenceLevel(int mediaScriptId, int level, int positionLevel) {
        if (User.getInstance().isGuestUser()) {
            return;
        }
        // The same level on both sides sends nothing, matching the early return in
        // addChangeSentence.
        if (level == positionLevel) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.changeSentenceLevel(mediaScriptId, level)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ChangeSentenceLevelResponse>() {
                            @Override
                            public void onSuccess(ChangeSentenceLevelResponse changeSentenceLevelResponse) {

                                // The code is passed to handleResponseCode whatever its value,
                                // unlike the removal handlers, which check for "200" first.
                                HttpUtils.getInstance().handleResponseCode(changeSentenceLevelResponse.getCode(), changeSentenceLevelResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        changeSentenceLevel(mediaScriptId, level, positionLevel);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    private void changeTeacherSentenceLevel(int mediaScriptId, int level, int positionLevel) {
        if (User.getInstance().isGuestUser()) {
            return;
        }
        if (level == positionLevel) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.changeTeacherSentenceLevel(mediaScriptId, level)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ChangeTeacherSentenceLevelResponse>() {
                            @Override
                            public void onSuccess(ChangeTeacherSentenceLevelResponse changeTeacherSentenceLevelResponse) {
                                HttpUtils.getInstance().handleResponseCode(changeTeacherSentenceLevelResponse.getCode(), changeTeacherSentenceLevelResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        changeTeacherSentenceLevel(mediaScriptId, level, positionLevel);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void addFavoriteSentence(int mediaId, boolean preSelected, String selectedWords, int userScriptStart, int mediaScriptId, int myLevel) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.addFavoriteSentence(mediaId, preSelected, selectedWords, userScriptStart, mediaScriptId, myLevel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<AddFavoriteSentenceResponse>() {
                            @Override
                            public void onSuccess(AddFavoriteSentenceResponse addFavoriteSentenceResponse) {
                                HttpUtils.getInstance().handleResponseCode(addFavoriteSentenceResponse.getCode(), addFavoriteSentenceResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        addFavoriteSentence(mediaId, preSelected, selectedWords, userScriptStart, mediaScriptId, myLevel);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends one teacher id for a sentence; guests send nothing, and a network error offers a retry
     * with the same arguments.
     */
    private void addLcsSentence(int mediaId, int mediaScriptId, int lcsId, int level) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.addLcsSentence(mediaId, mediaScriptId, lcsId, level)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<SelectLcsSentenceResponse>() {
                            @Override
                            public void onSuccess(SelectLcsSentenceResponse selectLcsSentenceResponse) {
                                HttpUtils.getInstance().handleResponseCode(selectLcsSentenceResponse.getCode(), selectLcsSentenceResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        addLcsSentence(mediaId, mediaScriptId, lcsId, level);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void removeSentence(int mediaId, boolean preSelected, int mediaScriptId) {
        removeFavoriteSentence(mediaId, preSelected, mediaScriptId);
        deleteTeacherScripts(mediaScriptId);
    }

    public void removeFavoriteSentence(int mediaId, boolean preSelected, int mediaScriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.removeFavoriteSentence(mediaId, preSelected, mediaScriptId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<RemoveFavoriteSentenceResponse>() {
                            @Override
                            public void onSuccess(RemoveFavoriteSentenceResponse removeFavoriteSentenceResponse) {
                                // The handler runs only on failure: a code other than "200" or a
                                // result other than "SUCCESS"; because of the short-circuit, the
                                // result is read only when the code is "200".
                                if (!removeFavoriteSentenceResponse.getCode().equals("200") || !removeFavoriteSentenceResponse.getResult().equals("SUCCESS")) {
                                    HttpUtils.getInstance().handleResponseCode(removeFavoriteSentenceResponse.getCode(), removeFavoriteSentenceResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        removeFavoriteSentence(mediaId, preSelected, mediaScriptId);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    public void deleteTeacherScripts(Integer mediaScriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        final Disposable disposable =
                mMediaRepository.deleteTeacherScripts(mediaScriptId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<DeleteTeacherScriptsResponse>() {
                            @Override
                            public void onSuccess(DeleteTeacherScriptsResponse deleteTeacherScriptsResponse) {
                                // Same failure test as the favourite removal: code "200" and
                                // result "SUCCESS" count as success and show nothing.
                                if (!deleteTeacherScriptsResponse.getCode().equals("200") || !deleteTeacherScriptsResponse.getResult().equals("SUCCESS")) {
                                    HttpUtils.getInstance().handleResponseCode(deleteTeacherScriptsResponse.getCode(), deleteTeacherScriptsResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                                    @Override
                                    public void retry() {
                                        deleteTeacherScripts(mediaScriptId);
                                    }
                                };
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns null for a missing or empty script list, which getMedia replaces with empty level
     * lists; each level list keeps the server's script order.
     */
    private RepeatMediaInfo getRepeatMediaInfos(List<Script> script, int mediaId, String mediaTitle, String mediaThumb, String mediaUrl) {
        if (script == null || script.isEmpty()) {
            return null;
        }

        List<List<SubscriptionInfo>> levelSubscriptionInfos = new ArrayList<>();
        List<SubscriptionInfo> level0 = new ArrayList<>();
        List<SubscriptionInfo> level1 = new ArrayList<>();
        List<SubscriptionInfo> level2 = new ArrayList<>();
        List<SubscriptionInfo> level3 = new ArrayList<>();

        levelSubscriptionInfos.add(level0);
        levelSubscriptionInfos.add(level1);
        levelSubscriptionInfos.add(level2);
        levelSubscriptionInfos.add(level3);

        SubscriptionInfo subscriptionInfo;
        int level;
        for (int i = 0; i < script.size(); i++) {
            // getSubscriptionInfoFromScript always yields a level of 0 to 3, so the get(level)
            // below is in range.
            subscriptionInfo = getSubscriptionInfoFromScript(script.get(i));
            level = subscriptionInfo.getLevel();

            // level 0 has all data, starting from index 0. level 1 2 3 are included in index 0.
            levelSubscriptionInfos.get(0).add(subscriptionInfo);
            if (level != 0) {
                // A second conversion gives the level list its own object, so a later setLevel on
                // the level-0 entry does not change this copy.
                levelSubscriptionInfos.get(level).add(getSubscriptionInfoFromScript(script.get(i)));
            }
        }

        return new RepeatMediaInfo(mediaId, mediaTitle, mediaThumb, mediaUrl, levelSubscriptionInfos);
    }

    /**
     * Starts at level 0, takes the script's own level and holes when myLevel is 1 to 3, then lets
     * each teacher with myLevel 1 to 3, lectureUse true and lectureDelete false override them, so
     * the last such teacher wins. Teacher A at level 2 (used, not deleted) and teacher B at level
     * 3 (deleted) give level 2 with lcsIds [A, B].
     */
    private RepeatPresenter.SubscriptionInfo getSubscriptionInfoFromScript(Script script) {
        int scriptId = script.getMediaScriptId();
        Double start = script.getStart();
        Double end = script.getEnd();
        String subOriginal = script.getEnglishSubscription();
        String subTranslated = script.getSubscription();
        Boolean real = script.getReal();
        // A missing value counts as false.
        boolean isReal = real == null ? false : script.getReal();
        int level = 0;
        List<Integer> selectedIndices = null;

        if (script.getMyLevel() != null && script.getMyLevel() >= 1 && script.getMyLevel() <= 3) {
            level = script.getMyLevel();
            selectedIndices = script.getSelectedHoles();
        }

        List<Integer> lcsIds = new ArrayList<>();
        List<Step2Teacher> step2Teacher = script.getTeachers();
        if (step2Teacher != null && !step2Teacher.isEmpty()) {
            for (int i = 0; i < step2Teacher.size(); i++) {
                // The id is added before the filters, so lcsIds lists every teacher, including
                // those whose level is ignored.
                lcsIds.add(step2Teacher.get(i).getLcsId());
                if (step2Teacher.get(i).getMyLevel() == null || step2Teacher.get(i).getMyLevel() < 1 || step2Teacher.get(i).getMyLevel() > 3) {
                    continue;
                }
                if (step2Teacher.get(i).getLectureUse() == null || !step2Teacher.get(i).getLectureUse()) {
                    continue;
                }
                if (step2Teacher.get(i).getLectureDelete() == null || step2Teacher.get(i).getLectureDelete()) {
                    continue;
                }
                level = step2Teacher.get(i).getMyLevel();
                selectedIndices = step2Teacher.get(i).getHoles();
            }
        }

        return new RepeatPresenter.SubscriptionInfo(scriptId, start, end, subOriginal, subTranslated, level, isReal, selectedIndices, lcsIds);
    }


    /**
     * Turns each sentence's seconds into milliseconds for the player, keeping list order; a null
     * list gives an empty result.
     */
    public List<VideoUtils.VideoSubInfo> videoSubInfoAdapter(List<SubscriptionInfo> subscriptionInfos) {
        List<VideoUtils.VideoSubInfo> videoSubInfos = new ArrayList<>();
        if (subscriptionInfos == null) {
            return videoSubInfos;
        }

        long startMilliSec;
        long endMilliSec;
        String subOriginal;
        String subTranslated;
        for (int i = 0; i < subscriptionInfos.size(); i++) {
            startMilliSec = (long) (subscriptionInfos.get(i).getStart() * 1000);
            endMilliSec = (long) (subscriptionInfos.get(i).getEnd() * 1000);
            subOriginal = subscriptionInfos.get(i).getSubOriginal();
            subTranslated = subscriptionInfos.get(i).getSubTranslated();
            videoSubInfos.add(new VideoUtils.VideoSubInfo(startMilliSec, endMilliSec, subOriginal, subTranslated));
            JLog.d(String.valueOf(startMilliSec));
            JLog.d(subOriginal);
        }

        return videoSubInfos;
    }

    /**
     * Returns the season and media positions of the first media flagged lastWatch, searching
     * seasons in order, or (0, 0) when none is flagged.
     */
    private Pair<Integer, Integer> getSelectedIndex(List<MediaSeason> mediaSeasons) {
        Pair<Integer, Integer> indexPair = new Pair<>(0, 0);
        if (mediaSeasons == null || mediaSeasons.isEmpty()) {
            return indexPair;
        }

        for (int i = 0; i < mediaSeasons.size(); i++) {
            List<Media> mediaList = mediaSeasons.get(i).getMedias();
            if (mediaList == null || mediaList.isEmpty()) {
                continue;
            }

            for (int j = 0; j < mediaList.size(); j++) {
                if (mediaList.get(j).getLastWatch()) {
                    return new Pair<>(i, j);
                }
            }
        }
        return indexPair;
    }

    /**
     * Returns the season and episode indices of the media, or (0, 0) when no episode holds it.
     */
    private Pair<Integer, Integer> findMatchingSeasonEpisodeIndex(int mediaId) {
        // Returns the first match in season and episode order; mSeasonDataList must already be
        // loaded.
        for (int i = 0; i < mSeasonDataList.size(); i++) {
            List<RepeatEpisodeAdapter.RepeatEpisodeData> episodeDataList = mSeasonDataList.get(i).getEpisodeDataList();
            for (int j = 0; j < episodeDataList.size(); j++) {
                for (RepeatEpisodeAdapter.RepeatMediaData mediaData : episodeDataList.get(j).getMediaDataList()) {
                    if (mediaData.getMediaId() == mediaId) {
                        return new Pair<>(i, j);
                    }
                }
            }
        }
        return new Pair<>(0, 0);
    }

    /**
     * Returns the media's index in the current episode, or -1 when it is not there.
     */
    private int findMatchingMediaIndex(int mediaId) {
        // Reads the current season and episode without checks, so both indices must be valid
        // before this is called.
        List<RepeatEpisodeAdapter.RepeatMediaData> mediaDataList =
                mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList().get(mCurrentEpisodeIndex).getMediaDataList();
        for (int i = 0; i < mediaDataList.size(); i++) {
            if (mediaDataList.get(i).getMediaId() == mediaId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when no sentence has the id.
     */
    private int findMatchingScriptIndex(int scriptId, List<SubscriptionInfo> subscriptionInfos) {

        for (int i = 0; i < subscriptionInfos.size(); i++) {
            if (scriptId == subscriptionInfos.get(i).getScriptId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the level lists by script id: sets the new level on the level-0 entry, removes the
     * sentence from a previous level of 1 to 3, and adds the level-0 object itself to a new level
     * of 1 to 3, so both lists share it.
     */
    void changeSentenceLevelLocally(int scriptIndex, int scriptId, int newLevel, int previousLevel) {
        if (mMediaInfo.getLevelSubscriptionInfos() == null) {
            return;
        }

        List<SubscriptionInfo> subscriptionInfos = mMediaInfo.getLevelSubscriptionInfos().get(0);
        // update level 0's sentence's level. ( since this is every sentence.)
        int matchingMediaIndex = findMatchingScriptIndex(scriptId, subscriptionInfos);
        // An id not in the level-0 list leaves every list unchanged.
        if (matchingMediaIndex == -1) {
            return;
        }
        SubscriptionInfo changedInfo = subscriptionInfos.get(matchingMediaIndex);

        if (matchingMediaIndex != -1) {
            subscriptionInfos.get(matchingMediaIndex).setLevel(newLevel);
        }

        // A previous level of 0, or one outside 1 to 3, removes nothing.
        if (!(previousLevel < 1 || previousLevel > 3)) {
            // if previous level is between level 1 and 3, delete that data.
            List<SubscriptionInfo> previousSubscriptionInfos = mMediaInfo.getLevelSubscriptionInfos().get(previousLevel);
            int indexMatchingPrevious = findMatchingScriptIndex(scriptId, previousSubscriptionInfos);
            if (indexMatchingPrevious != -1) {
                previousSubscriptionInfos.remove(indexMatchingPrevious);
            }
        }

        // set into the new script.
        List<SubscriptionInfo> newSubscriptionInfos = mMediaInfo.getLevelSubscriptionInfos().get(newLevel);
        changedInfo.setLevel(newLevel);
        if (newLevel != 0) {
            // The object is appended at the end, whereas onLevelChanged inserts by start time and
            // skips sentences already present.
            newSubscriptionInfos.add(changedInfo);
        }
    }
}
