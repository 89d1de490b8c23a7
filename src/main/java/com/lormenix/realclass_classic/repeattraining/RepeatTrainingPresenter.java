/*
 * Drives a repeat-training screen: it fetches the user's seasons of media, groups each season's
 * media into episodes by consecutive episode title, fills the season dropdown and episode list,
 * and plays media one sentence at a time. Choosing a media (the first one after loading, a click,
 * or advancing) runs setCurrentMediaIndex; for non-guest users that first checks for a duplicate
 * player, then fetches the media's scripts and turns them into sentence infos with blank-word
 * indices. toNextSentence walks those sentences, and after the last one moveToNextMedia picks the
 * next media, the next episode when auto start is on, or sentence 0 again. The season shown in the
 * dropdown is tracked apart from the season that is playing, and every network result is handled
 * on the main thread.
 */
package com.lormenix.realclass_classic.repeattraining;

import androidx.core.util.Pair;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.GetStep3MediaResponse;
import com.lormenix.realclass_classic.data.GetStep3MediaResponseScript;
import com.lormenix.realclass_classic.data.Media;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.MediaSeason;
import com.lormenix.realclass_classic.data.RepeatResponse;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RepeatTrainingPresenter implements RepeatTrainingContract.Presenter {

    private final RepeatTrainingContract.View mView;

    private final MediaRepository mMediaRepository;

    /**
     * Requests that should live until rxUnsubscribe: the season list and duplicate-player checks.
     */
    private CompositeDisposable mCompositeDisposable = null;
    /**
     * Holds only the latest script request; getMedia clears it before subscribing, so a slower
     * earlier response for another media is disposed and never applied.
     */
    private CompositeDisposable mLoadMediaDisposable = null;
    private CompositeDisposable mBottomVideoDisposable = null;

    /**
     * Null until the first successful getRepeat, so every isValid check fails before then. Its
     * positions match the dropdown entries, because dropdownStringAdapter builds the names in the
     * same order.
     */
    List<RepeatSeasonData> mSeasonDataList;
    /**
     * Season currently shown in the dropdown and episode list. moveToNextMedia briefly swaps it
     * for the playing season and then restores it.
     */
    private int mCurrentSeasonIndex;
    /**
     * Season the loaded media belongs to. It is copied from mCurrentSeasonIndex only when
     * setCurrentMediaIndex accepts a valid index, and stays 0 until then.
     */
    private int mPlayingSeasonIndex;
    private int mCurrentEpisodeIndex;
    private int mCurrentMediaIndex;
    /**
     * Position in mSubscriptionInfos of the sentence being trained.
     */
    private int mCurrentSentenceIndex;

    private List<DictationPresenter.SubscriptionInfo> mSubscriptionInfos;

    /**
     * These five values are copied from the current sentence by setSubscriptionInfo; times are in
     * milliseconds.
     */
    private String mSubOriginal;
    private String mSubTranslated;
    private String mMediaTitle;
    private long mStartTimeMilliSec;
    private long mEndTimeMilliSec;

    /**
     * Copied from the selected media row by setCurrentMediaIndex and read again when the script
     * response arrives.
     */
    private int mCurrentMediaId;
    private String mCurrentMediaTitle;
    private String mCurrentMediaUrl;
    private String mCurrentMediaThumb;

    private boolean mIsPlayerLoaded;
    private boolean mIsFirstPlayed;

    private List<Integer> mSelectedWordIndices;

    public RepeatTrainingPresenter(RepeatTrainingContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // The view gets its presenter reference while this constructor is still running, so
        // setPresenter should not call back into the presenter.
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
        mLoadMediaDisposable = new CompositeDisposable();
        mBottomVideoDisposable = new CompositeDisposable();
        mSubscriptionInfos = new ArrayList<>();

        mCurrentSeasonIndex = 0;
        mCurrentEpisodeIndex = 0;
        mCurrentMediaIndex= 0;
        mCurrentSentenceIndex = 0;

        mIsPlayerLoaded = true;
        mIsFirstPlayed = true;
    }

    @Override
    public void start() {
    }

    @Override
    public void rxUnsubscribe() {
        // clear() disposes the pending requests but leaves each container usable, so requests can
        // start again after this call.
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
    public void onBackPressed() {
        // Back first closes the title selector if it is open; only a second press finishes the
        // screen.
        if (mView.isTitleSelectVisible()) {
            mView.hideTitleSelect();
        } else {
            mView.finishActivity();
        }
    }

    /**
     * The three checks are chained: season, then that season's episode list, then that episode's
     * media list, with null lists counted as invalid.
     */
    private boolean isValidSeasonIndex(int seasonIndex) {
        return (mSeasonDataList != null && seasonIndex < mSeasonDataList.size() && seasonIndex >= 0);
    }

    private boolean isValidEpisodeIndex(int seasonIndex, int episodeIndex) {
        if (!isValidSeasonIndex(seasonIndex)) { return false; }
        List<RepeatEpisodeAdapter.RepeatEpisodeData> episodeDataList = mSeasonDataList.get(seasonIndex).getEpisodeDataList();
        return (episodeDataList != null && episodeIndex < episodeDataList.size() && episodeIndex >= 0);
    }

    private boolean isValidMediaIndex(int seasonIndex, int episodeIndex, int mediaIndex) {
        if (!isValidEpisodeIndex(seasonIndex, episodeIndex)) { return false; }
        List<RepeatEpisodeAdapter.RepeatMediaData> mediaDataList = mSeasonDataList.get(seasonIndex).getEpisodeDataList().get(episodeIndex).getMediaDataList();
        return (mediaDataList != null && mediaIndex < mediaDataList.size() && mediaIndex >= 0);
    }

    private void setSubscriptionInfo() {
        // When the index is out of range (for example an empty script list), the fields keep the
        // previous sentence's values.
        if (mCurrentSentenceIndex >= 0 && mCurrentSentenceIndex < mSubscriptionInfos.size()) {
            DictationPresenter.SubscriptionInfo subInfo = mSubscriptionInfos.get(mCurrentSentenceIndex);
            // Script times are seconds as doubles; 12.345 becomes 12345 ms, and any fraction of a
            // millisecond is dropped by the cast.
            mStartTimeMilliSec = (long) (subInfo.getStart() * 1000);
            mEndTimeMilliSec = (long) (subInfo.getEnd() * 1000);
            mSubOriginal = subInfo.getSubOriginal();
            mSubTranslated = subInfo.getSubTranslated();
            mSelectedWordIndices = subInfo.getSelectedWordIndices();
        }
    }

    @Override
    public void toNextSentence() {
        // Checks against the playing season, because the dropdown may be showing another season.
        if (!isValidMediaIndex(mPlayingSeasonIndex, mCurrentEpisodeIndex, mCurrentMediaIndex)) { return; }
        // With 5 sentences, index 4 gives 4 + 1 == 5, so the next media is loaded instead of
        // sentence 5.
        if (mCurrentSentenceIndex + 1 == mSubscriptionInfos.size()) {
            moveToNextMedia();
        } else {
            mCurrentSentenceIndex++;
            setCurrentSentenceSetting();
        }
    }

    @Override
    public void onMediaItemClicked(int episodeIndex, int mediaIndex) {
        // The episode index must be set first, because setCurrentMediaIndex reads it together with
        // the shown season, so clicking a row of the shown season makes that season the playing
        // one.
        setCurrentEpisodeIndex(episodeIndex);
        setCurrentMediaIndex(mediaIndex);
    }

    @Override
    public void onDropdownSelectedItemChanged(int selectedIndex) {
        if (!isValidSeasonIndex(selectedIndex)) { return; }
        // Only the shown list changes here; the playing media and its indices are left as they
        // are.
        mCurrentSeasonIndex = selectedIndex;
        mView.setSeasonAdapter(mSeasonDataList.get(selectedIndex).getEpisodeDataList());
    }

    private void setCurrentSeasonIndex(int seasonIndex) {
        mCurrentSeasonIndex = seasonIndex;
    }

    private void setCurrentEpisodeIndex(int episodeIndex) {
        mCurrentEpisodeIndex = episodeIndex;
    }

    private void setCurrentSentenceIndex(int sentenceIndex) {
        // Index 0 is used after a media's scripts load and when replay starts without auto start.
        mCurrentSentenceIndex = sentenceIndex;
        setCurrentSentenceSetting();
        mView.setDictationStartState();
    }

    @Override
    public void setCurrentMediaIndex(int mediaIndex) {
        // The player is stopped and the index is stored even when the index turns out to be
        // invalid and the method returns early.
        mView.stopPlayer();
        mCurrentMediaIndex = mediaIndex;
        if (!isValidMediaIndex(mCurrentSeasonIndex, mCurrentEpisodeIndex, mCurrentMediaIndex)) { return; }
        mPlayingSeasonIndex = mCurrentSeasonIndex;
        RepeatEpisodeAdapter.RepeatMediaData mediaData = mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList().get(mCurrentEpisodeIndex).getMediaDataList().get(mCurrentMediaIndex);
        mCurrentMediaId = mediaData.getMediaId();
        mCurrentMediaTitle = mediaData.getMediaTitle();
        mCurrentMediaThumb = mediaData.getMediaThumbUrl();
        mCurrentMediaUrl = mediaData.getMediaUrl();
        mView.setSelectedVideoIndex(mCurrentEpisodeIndex, mCurrentMediaIndex);
        mView.setToolbarTitle(mCurrentMediaTitle);
        // Loading is asynchronous: the scripts and the first sentence are applied later in
        // getMedia's success handler.
        getMediaWrapped(mCurrentMediaId);
    }

    private void setCurrentSentenceSetting() {
        setSubscriptionInfo();
        // setSubscriptionInfo must run first, because the view is fed from the fields it fills.
        mView.setTrainingSentence(mStartTimeMilliSec, mEndTimeMilliSec, mSubOriginal, mSubTranslated, mSelectedWordIndices);
        mView.setDictationStartState();
        // The player jumps to the sentence start, so moving between sentences also moves playback.
        mView.seekAndPlay(mStartTimeMilliSec);
        mView.setProgress(mCurrentSentenceIndex, mSubscriptionInfos.size());
    }

    @Override
    public void moveToNextMedia() {
        if (!isValidMediaIndex(mPlayingSeasonIndex, mCurrentEpisodeIndex, mCurrentMediaIndex)) { return; }
        // The dropdown may show another season, so the next media is taken from the playing
        // media's season; the shown season is kept for the episode list.
        final int shownSeasonIndex = mCurrentSeasonIndex;
        mCurrentSeasonIndex = mPlayingSeasonIndex;
        // getSeasonMediaSize counts the media of the current episode, which is why
        // mCurrentSeasonIndex is set to the playing season just above. With 3 media, index 2 gives
        // 2 + 1 == 3, which marks the end of the episode.
        if (mCurrentMediaIndex + 1 == getSeasonMediaSize()) {
            if (mView.autoStartEnabled()) {
                int nextEpisodeIndex = mCurrentEpisodeIndex + 1;
                // Past the last episode it wraps around: with 4 episodes, episode 3 becomes 4,
                // which is >= 4, so it goes back to episode 0.
                nextEpisodeIndex = nextEpisodeIndex >= mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList().size() ? 0 : nextEpisodeIndex;
                setCurrentEpisodeIndex(nextEpisodeIndex);
                setCurrentMediaIndex(0);
            } else {
                setCurrentSentenceIndex(0);
            }
        } else {
            // The pre-increment updates the field before the call; setCurrentMediaIndex then
            // assigns the same value again and loads that media.
            setCurrentMediaIndex(++mCurrentMediaIndex);
        }
        // setCurrentMediaIndex has already copied the playing season into mPlayingSeasonIndex, so
        // restoring the shown season does not change what plays.
        mCurrentSeasonIndex = shownSeasonIndex;
    }

    private List<RepeatSeasonData> titleDataListAdapter(List<MediaSeason> mediaSeasons) {
        List<RepeatSeasonData> result = new ArrayList<>();
        // Seasons with no media are skipped below, so a result position can differ from the
        // season's position in the response.
        if (mediaSeasons == null || mediaSeasons.isEmpty()) {  return result; }
        for (int seasonIndex = 0; seasonIndex < mediaSeasons.size(); seasonIndex++) {
            String seasonName = mediaSeasons.get(seasonIndex).getTitle();
            List<Media> medias = mediaSeasons.get(seasonIndex).getMedias();
            if (medias == null || medias.isEmpty()) { continue; }
            List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList = new ArrayList<>();
            List<RepeatEpisodeAdapter.RepeatMediaData> repeatMediaDataList = new ArrayList<>();
            String prevEpisodeTitle = "";
            for (int mediaIndex = 0; mediaIndex < medias.size(); ++mediaIndex) {
                String episodeTitle = medias.get(mediaIndex).getEpisodeTitle();
                // Consecutive media with the same episode title share one episode; titles A, A, B,
                // A give episodes A (2 media), B (1), A (1). While the previous title is empty no
                // group is closed, so the first media simply starts the first group.
                if (!prevEpisodeTitle.isEmpty() && !prevEpisodeTitle.equals(episodeTitle)) {
                    repeatEpisodeDataList.add(new RepeatEpisodeAdapter.RepeatEpisodeData(prevEpisodeTitle, repeatMediaDataList));
                    repeatMediaDataList = new ArrayList<>();
                }
                String mediaTitle = medias.get(mediaIndex).getTitle();
                String mediaThumb = medias.get(mediaIndex).getThumbnail();
                int mediaId = medias.get(mediaIndex).getMediaId();
                String mediaUrl = medias.get(mediaIndex).getUrl();
                repeatMediaDataList.add(new RepeatEpisodeAdapter.RepeatMediaData(mediaTitle, mediaThumb, mediaId, mediaUrl));
                prevEpisodeTitle = episodeTitle;
            }
            // Closes the last open group, which the loop never reaches because no title change
            // follows it.
            if (!repeatMediaDataList.isEmpty()) {
                repeatEpisodeDataList.add(new RepeatEpisodeAdapter.RepeatEpisodeData(prevEpisodeTitle, repeatMediaDataList));
            }
            JLog.d(String.valueOf(repeatEpisodeDataList.size()));
            result.add(new RepeatSeasonData(seasonName, repeatEpisodeDataList));
        }
        return result;
    }

    private List<String> dropdownStringAdapter(List<RepeatSeasonData> seasonDataList) {
        List<String> result = new ArrayList<>();
        if (seasonDataList == null || seasonDataList.isEmpty()) { return result; }
        for (int seasonIndex = 0; seasonIndex < seasonDataList.size(); ++seasonIndex) {
            result.add(seasonDataList.get(seasonIndex).getSeasonName());
        }
        return result;
    }

    /**
     * Returns the season and media position of the first media marked as last watched, or (0, 0)
     * when none is marked. Positions are counted in the raw response, where empty seasons still
     * count, and the media position runs across the whole season rather than within an episode.
     */
    private Pair<Integer, Integer> getSelectedIndex(List<MediaSeason> mediaSeasons) {
        if (mediaSeasons == null || mediaSeasons.isEmpty()) { return new Pair<>(0, 0); }
        for (int seasonIndex = 0; seasonIndex < mediaSeasons.size(); seasonIndex++) {
            List<Media> medias = mediaSeasons.get(seasonIndex).getMedias();
            if (medias == null || medias.isEmpty()) { continue; }
            for (int mediaIndex = 0; mediaIndex < medias.size(); ++mediaIndex) {
                if (medias.get(mediaIndex).getLastWatch()) {
                    return new Pair<>(seasonIndex, mediaIndex);
                }
            }
        }
        return new Pair<>(0, 0);
    }

    /**
     * The list must not be null, because the for-each loop dereferences it.
     */
    List<DictationPresenter.SubscriptionInfo> getSubscriptionInfosFromScripts(List<GetStep3MediaResponseScript> scripts) {
        List<DictationPresenter.SubscriptionInfo> result = new ArrayList<>();
        for (GetStep3MediaResponseScript script : scripts) {
            int mediaScriptId = script.getMediaScriptId();
            Double start = script.getStart();
            Double end = script.getEnd();
            String sub = script.getEnglishSubscription();
            String subTranslated = script.getSubscription();
            String only_english = script.getSelected();
            List<Integer> selectedHoles = new ArrayList<>();
            // Blank-word indices come from the first non-empty source, in this order: the script's
            // own selected holes, then the first teacher with holes, then indices generated from
            // the English sentence.
            if (script.getSelectedHoles() != null && !script.getSelectedHoles().isEmpty()) {
                selectedHoles = script.getSelectedHoles();
            } else {
                if (script.getTeachers() != null && !script.getTeachers().isEmpty()) {
                    for (int i = 0; i < script.getTeachers().size(); i++) {
                        if (script.getTeachers().get(i).getHoles() != null && !script.getTeachers().get(i).getHoles().isEmpty()) {
                            selectedHoles = script.getTeachers().get(i).getHoles();
                            break;
                        }
                    }
                }

                if (selectedHoles.isEmpty()) {
                    selectedHoles = SentenceUtils.genWordIndices(sub);
                }
            }

            result.add(new DictationPresenter.SubscriptionInfo(mediaScriptId, start, end, sub,
                    subTranslated, only_english, selectedHoles, false, false, null));
        }
        return result;
    }

    /**
     * Named for the season but counts the media in one episode; the caller must have validated the
     * current season and episode indices first.
     */
    private int getSeasonMediaSize() {
        return mSeasonDataList.get(mCurrentSeasonIndex).getEpisodeDataList().get(mCurrentEpisodeIndex).getMediaDataList().size();
    }

    @Override
    public void getRepeat() {
        // Guests never request the season list, so mSeasonDataList stays null for them.
        if (User.getInstance().isGuestUser()) { return; }
        Disposable disposable = mMediaRepository
                .getRepeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RepeatResponse>() {
                    @Override
                    public void onSuccess(RepeatResponse repeatResponse) {
                        if (repeatResponse.getCode().equals("200")) {
                            // A success with no result leaves the previous season list and
                            // selection as they were.
                            if (repeatResponse.getResult() == null || repeatResponse.getResult().getMediaSeasons() == null) { return; }
                            mSeasonDataList = titleDataListAdapter(repeatResponse.getResult().getMediaSeasons());
                            mView.setDropdownAdapter(dropdownStringAdapter(mSeasonDataList));
                            // The start position is fixed at the first season, first episode and
                            // first media.
                            Pair<Integer, Integer> selectedIndex = new Pair<>(0, 0);
                            JLog.d(String.format("Selected Season: %d, Selected episode: %d", selectedIndex.first, selectedIndex.second));
                            // no season with media to show
                            if (!isValidSeasonIndex(selectedIndex.first)) { return; }
                            mView.setSeasonAdapter(mSeasonDataList.get(selectedIndex.first).getEpisodeDataList());
                            setCurrentSeasonIndex(selectedIndex.first);
                            setCurrentEpisodeIndex(selectedIndex.second);
                            // Must come after both index setters, because it reads them to find
                            // the media to load.
                            setCurrentMediaIndex(0);

                        } else {
                            HttpUtils.getInstance().handleResponseCode(repeatResponse.getCode(), repeatResponse.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // A retry sends a whole new request and adds another disposable to
                                // the same container.
                                getRepeat();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getMedia(final int mediaId) {
        // Disposes any earlier script request still in flight, so a late response cannot overwrite
        // this media's sentences.
        mLoadMediaDisposable.clear();

        Disposable disposable = mMediaRepository
                .getStep3MediaRepeat(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetStep3MediaResponse>() {
                    @Override
                    public void onSuccess(GetStep3MediaResponse getStep3MediaResponse) {
                        if (getStep3MediaResponse.getCode().equals("200")) {
                            // The sentence list is replaced before the view is updated, because
                            // the view calls below and setCurrentSentenceIndex read it.
                            mSubscriptionInfos = getSubscriptionInfosFromScripts(getStep3MediaResponse.getResult().getScripts());
                            mView.setTrainingMediaTitle(mCurrentMediaTitle);
                            mView.setVideoSubInfos(VideoUtils.videoSubInfoAdapter(mSubscriptionInfos));
                            // Has to come before the web view load: it fills mStartTimeMilliSec
                            // with the first sentence's start.
                            setCurrentSentenceIndex(0);
                            // Either way the web player is loaded with the current media id at the
                            // first sentence's start time.
                            if (mView.isWebViewPlayerLoaded()) {
                                mView.loadWebViewHtml(mCurrentMediaId, mStartTimeMilliSec, false);
                            } else {
                                mView.loadWebViewHtml(mCurrentMediaId, mStartTimeMilliSec, false);
                            }

                            // Compares against the season shown when the response arrives; the row
                            // is highlighted only if these indices are valid there.
                            if (!isValidMediaIndex(mCurrentSeasonIndex, mCurrentEpisodeIndex, mCurrentMediaIndex)) { return; }
                            mView.setSelectedVideoIndex(mCurrentEpisodeIndex, mCurrentMediaIndex);

                        } else if (getStep3MediaResponse.getCode().equals("401")) {
                            HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(), mView.getViewFragmentManager());
                        } else {
                            // A message containing this marker text leads to the training alert
                            // for this media; any other non-200, non-401 code ends in the
                            // class-expired dialog.
                            if (getStep3MediaResponse.getMessage().contains("2단계")) {
                                mView.trainingAlertDialog(mediaId);
                            } else {
                                mView.classExpiredDialog();    //영상 만료된 경우
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retries only the script request, without repeating the
                                // duplicate-player check.
                                getMedia(mediaId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), retryListener);
                        e.printStackTrace();
                    }
                });
        mLoadMediaDisposable.add(disposable);
    }

    @Override
    public void getMediaWrapped(final int mediaId) {
        // Guests skip the duplicate-player check and load the scripts directly.
        if (User.getInstance().isGuestUser()) {
            getMedia(mediaId);
        } else {
            Disposable disposable = mMediaRepository
                    .checkDuplicatePlayer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                        @Override
                        public void onSuccess(CheckDuplicatePlayerResponse checkDuplicatePlayerResponse) {
                            if (checkDuplicatePlayerResponse.getCode().equals("200")) {
                                getMedia(mediaId);
                            } else { // 다른 기기에서 재생 중임을 얼럿을 띄워 선택하도록
                                HttpUtils.DuplicatedRetryListener retryListener = new HttpUtils.DuplicatedRetryListener() {
                                    @Override
                                    public void retry() {
                                        // Runs the duplicate check again rather than calling
                                        // getMedia, so playback starts only after a 200 response.
                                        getMediaWrapped(mediaId);
                                    }
                                };
                                HttpUtils.getInstance().handleResponseCode(checkDuplicatePlayerResponse.getCode(),
                                        checkDuplicatePlayerResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    getMediaWrapped(mediaId);
                                }
                            };
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                    mView.getViewFragmentManager(), retryListener);
                            e.printStackTrace();
                        }
                    });
            // Kept in the long-lived container, so a new getMedia call does not cancel a check
            // that is still pending.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Pairs a season name with its episode groups; the list passed in is stored as given, so
     * changes made through the caller's reference show up here.
     */
    public static class RepeatSeasonData {
        String seasonName;
        List<RepeatEpisodeAdapter.RepeatEpisodeData> episodeDataList;

        public RepeatSeasonData(String seasonName, List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList) {
            this.seasonName = seasonName;
            this.episodeDataList = repeatEpisodeDataList;
        }

        public String getSeasonName() {
            return seasonName;
        }

        public void setSeasonName(String seasonName) {
            this.seasonName = seasonName;
        }

        public List<RepeatEpisodeAdapter.RepeatEpisodeData> getEpisodeDataList() {
            return episodeDataList;
        }

        public void setEpisodeDataList(List<RepeatEpisodeAdapter.RepeatEpisodeData> episodeDataList) {
            this.episodeDataList = episodeDataList;
        }
    }
}
