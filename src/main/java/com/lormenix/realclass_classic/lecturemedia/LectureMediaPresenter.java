/*
 * Drives a lecture video screen by loading a media's scripts from MediaRepository, turning each
 * script into subtitle timing and note entries, and reacting to the view's playback ticks.
 * playerOnTimeListener maps the playback position to a script index, refreshes subtitles, buttons
 * and notes when that index changes, and auto-collects never-accessed teacher or comment picks,
 * pausing at script ends when the user asked for pauses on comments. Collecting and removing
 * sentences run through a small state machine in mSubOriginalState, with a saved copy for cancel,
 * and each change is sent to the server through RxJava Singles run on the io scheduler and
 * observed on the main thread. mSubscriptionInfos and mMediaScriptTeacherInfoMap share one index
 * space and are filled by getStep2Media, so most other methods need that load to have finished.
 * Each request and the promotion timer is tracked in mCompositeDisposable, which rxUnsubscribe
 * clears.
 */
package com.lormenix.realclass_classic.lecturemedia;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.AddFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.DeleteTeacherScriptsResponse;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.GetStep2MediaResponse;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.PostStep3CompletedResponse;
import com.lormenix.realclass_classic.data.RemoveFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.SaveMediaProgressResponse;
import com.lormenix.realclass_classic.data.Script;
import com.lormenix.realclass_classic.data.SelectLcsSentenceResponse;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LectureMediaPresenter implements LectureMediaContract.Presenter {

    private final int SCRIPT_START_INDEX = -3;
    private final int SCRIPT_END_INDEX = -2;
    /**
     * Index used when playback is outside every script's time range or when no scripts are loaded;
     * the update methods treat it as "clear or disable".
     */
    private final int NO_SCRIPT_INDEX = -1;

    /**
     * Values of mSubOriginalState. 0 to 2 are stable states derived from collected data; 3 to 5
     * are transient states entered from the star button and left through restoreSubState, which
     * only acts while one of them is set.
     */
    private final int SUB_ORIGINAL_NOT_SELECTED = 0;
    private final int SUB_ORIGINAL_PRE_NOT_SELECTED = 1;
    private final int SUB_ORIGINAL_SELECTED = 2;
    private final int SUB_ORIGINAL_PRESELECTED_COLLECT = 3;
    private final int SUB_ORIGINAL_FREE_COLLECT = 4;
    private final int SUB_ORIGINAL_CANCEL = 5;

    private final LectureMediaContract.View mView;
    private DictionaryRepository mDictionaryRepository;
    private MediaRepository mMediaRepository;
    private CompositeDisposable mCompositeDisposable = null;
    private CompositeDisposable mVideoCompositeDisposable = null;

    /**
     * Subtitle and free-selection data per script, in server order; null until getStep2Media
     * succeeds.
     */
    private List<SubscriptionInfo> mSubscriptionInfos = null;
    /**
     * Teacher and comment notes per script, keyed by the script's position in the server's script
     * list, which is also its index in mSubscriptionInfos. Scripts with no kept note have no key,
     * so containsKey doubles as "has notes". Null until getStep2Media succeeds.
     */
    private HashMap<Integer, List<MediaScriptTeacherInfo>> mMediaScriptTeacherInfoMap = null;
    /**
     * Index of the script under the playhead; changed only by updateScriptIndex.
     */
    private int mCurrentScriptIndex = NO_SCRIPT_INDEX;  // None of 'Script Start' nor 'Script End'
    /**
     * Current collect state of the original subtitle; mSavedSubOriginalState keeps the value from
     * before the last toCollectState or toCancelState so restoreSubState can return to it.
     */
    private int mSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;
    private int mSavedSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;

    private int mMediaId = -1;
    private String mSeasonName = null;

    /**
     * Set by updateToStop when the current script still has an entry to auto-collect;
     * autoCollectOnScriptIndex and toCollectState reset it to false.
     */
    private boolean mToStop = false;
    /**
     * Server's finish flag from the last media load, reported by isFinishedAlready.
     */
    private boolean mFinished = false;
    /**
     * Guards postStep2Completed so it runs once per pass beyond the finish marker.
     */
    private boolean mCompletionPosted = false;

    /**
     * Begin and finish markers and media length in milliseconds, converted from the server's
     * seconds; a missing value is stored as 0.
     */
    private long mMediaBeginMilliSec = 0;
    private long mMediaFinishMilliSec = 0;
    private long mMediaDurationMilliSec = 0;
    /**
     * Start position in seconds handed to the player, chosen in getStep2Media.
     */
    private float mPausedProgressInSec;

    /**
     * Registers itself with the view before any data is loaded, so view callbacks can reach the
     * presenter at once; both disposable containers are created here.
     */
    public LectureMediaPresenter(LectureMediaContract.View view,
                                 DictionaryRepository dictionaryRepository, MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);

        mDictionaryRepository = dictionaryRepository;
        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
        mVideoCompositeDisposable = new CompositeDisposable();
        mPausedProgressInSec = 0;
    }

    @Override
    public DictionaryRepository getDictionaryRepository() {
        return mDictionaryRepository;
    }

    @Override
    public void onBackPressed() {

        // Guests and signed-in users get different exit dialogs.
        if (User.getInstance().isGuestUser())
            mView.exitDialog();
        else
            mView.exitUserDialog();
    }

    @Override
    public String getSeasonName() {
        return mSeasonName;
    }

    @Override
    public boolean getPauseOnComment() {
        // Read from the User singleton on every call, so a change made through
        // updatePauseOnComment is seen by playerOnTimeListener on the next tick.
        return User.getInstance().getPauseOnComment();
    }

    @Override
    public void updatePauseOnComment(boolean pauseOnComment) {
        User.getInstance().updatePauseOnComment(pauseOnComment);
    }

    @Override
    public void onDialogDismissed() {
        // Resumes only if the player is paused, so a dialog closed during normal play leaves
        // playback as it is.
        if (mView.playerPaused())
            mView.resumePlayer();
    }

    @Override
    public void showPromotionDialog() {

        // Marks the promotion as used and stops playback first; the 100 ms timer then runs
        // showRegisterPromotion on the main thread, and is added to mCompositeDisposable so
        // rxUnsubscribe cancels it if the screen goes away first.
        mView.setPromotionUsed(true);
        mView.toPortrait();

        mView.stopPlayer();
        Disposable disposable = Single.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mView.showRegisterPromotion();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void overrideDictionaryClickListener() {

        // Only guests get the replacement dictionary click listener.
        if (User.getInstance().isGuestUser())
            mView.overrideOnDictionaryClickListener();
    }

    /**
     * Pushes the same original text to both layouts; only the portrait one takes the highlighted
     * word indices and the flag that says whether they are drawn as selected.
     */
    private void setSubOriginal(String subOriginal, List<Integer> selectedWordIndexList, boolean isSelected) {

        mView.setOriginalLandscape(subOriginal);
        mView.setOriginalPortrait(subOriginal, selectedWordIndexList, isSelected);
    }

    private void setSubTranslated(String subTranslated) {

        mView.setTranslatedLandscape(subTranslated);
        mView.setTranslatedPortrait(subTranslated);
    }

    /**
     * Fills both subtitle lines; scriptIndex must be NO_SCRIPT_INDEX or a valid index into
     * mSubscriptionInfos. With no teacher selected, the highlight comes from the script's own word
     * indices and is on when that list is non-empty; with a teacher selected, it uses the
     * teacher's indices and is on when the entry is still never accessed or already collected.
     */
    public void updateSubtitle(int scriptIndex) {

        if (NO_SCRIPT_INDEX == scriptIndex) {
            setSubOriginal("", null, false);
            setSubTranslated("");
            mView.hideSentenceLayout();
        } else {
            String subOriginal = mSubscriptionInfos.get(scriptIndex).getSubOriginal();
            setSubTranslated(mSubscriptionInfos.get(scriptIndex).getSubTranslated());

            JLog.d(String.format("%d %b", scriptIndex, mView.getSelectedTeacherInfo() == null));
            if (null == mView.getSelectedTeacherInfo()) {
                // TA 없는 케이스
                List<Integer> selectedWordIndexList = mSubscriptionInfos.get(scriptIndex).getSelectedWordIndices();
                setSubOriginal(subOriginal, selectedWordIndexList, !(selectedWordIndexList == null || selectedWordIndexList.isEmpty()));
            } else {
                // 강사가 선택됨
                MediaScriptTeacherInfo mediaScriptTeacherInfo =  mView.getSelectedTeacherInfo();
                boolean preSelectedCollected = mediaScriptTeacherInfo.getPreSelectedCollected();
                boolean preSelectedNeverAccessed = mediaScriptTeacherInfo.getPreSelectedNeverAccesed();
                List<Integer> selectedWordIndexList = mediaScriptTeacherInfo.getSelectedWordIndices();


                // toBeAutoCollected is true only for never-accessed entries, so those are drawn as
                // selected before the auto-collect request goes out.
                if (toBeAutoCollected(preSelectedCollected, preSelectedNeverAccessed))
                    setSubOriginal(subOriginal, selectedWordIndexList, true);
                else
                    setSubOriginal(subOriginal, selectedWordIndexList, preSelectedCollected);
            }

            mView.showSentenceLayout();
        }
    }

    /**
     * Recomputes mToStop only when both data sets are loaded and scriptIndex is in range;
     * otherwise the previous value is kept.
     */
    public void updateToStop(int scriptIndex) {

        if (null != mMediaScriptTeacherInfoMap &&
                null != mSubscriptionInfos && !mSubscriptionInfos.isEmpty() &&
                0 <= scriptIndex && scriptIndex < mSubscriptionInfos.size()) {

            // A script without note entries never stops playback.
            if (mMediaScriptTeacherInfoMap.containsKey(scriptIndex))
                mToStop = toStopCommentNTeacher(mMediaScriptTeacherInfoMap.get(scriptIndex));
            else  // Mostly this case
                mToStop = false;
        }
    }

    /**
     * Enables or disables the original, translated, repeat and dictionary controls together. The
     * decision reads mCurrentScriptIndex, not the argument, so it reflects the last
     * updateScriptIndex result.
     */
    public void updateRepeatHideButton(int scriptIndex) {

        if (NO_SCRIPT_INDEX == mCurrentScriptIndex) {

            mView.disableOriginal();
            mView.disableTranslated();
            mView.disableRepeat();
            mView.disableDictionary();
        } else {

            mView.enableOriginal();
            mView.enableTranslated();
            mView.enableRepeat();
            mView.enableDictionary();
        }
    }

    /**
     * Feeds the lecturer navigator with the script's note entries, or an empty list between
     * scripts and for scripts without notes. A real index needs mMediaScriptTeacherInfoMap loaded.
     */
    public void updateLecturer(int scriptIndex) {

        if (NO_SCRIPT_INDEX == scriptIndex) {
            mView.setLeftNavigatorAdapter(new ArrayList<>());
        } else {

            if (mMediaScriptTeacherInfoMap.containsKey(scriptIndex)) {
                mView.setLeftNavigatorAdapter(mMediaScriptTeacherInfoMap.get(scriptIndex));
            } else {  // Mostly this case
                mView.setLeftNavigatorAdapter(new ArrayList<>());
            }
        }
    }

    /**
     * Tells the view which media and script the dictionary works on; between scripts nothing is
     * sent, so the last script's config stays.
     */
    public void updateDictionaryConfig(int scriptIndex) {

        if (NO_SCRIPT_INDEX != scriptIndex)
            mView.updateDictionaryConfig(mMediaId, mSubscriptionInfos.get(scriptIndex).getScriptId());
    }

    /**
     * In landscape only the control enabling is refreshed and the note panel is left alone. In
     * portrait a script with entries shows the first entry's note, which is the comment when the
     * script has one, since getMediaScriptTeacherInfoMap adds the comment before any teacher. A
     * missing map returns without touching the panel.
     */
    public void updateLectureNote(int scriptIndex) {

        if (mView.isLandscapeMode()) {
            updateRepeatHideButton(scriptIndex);
            return ;
        }

        if (NO_SCRIPT_INDEX == scriptIndex) {

            mView.showDescriptionDummy();
            mView.hideLectureNote();
        } else {

            if (null == mMediaScriptTeacherInfoMap) {
                return ;
            }

            if (mMediaScriptTeacherInfoMap.containsKey(scriptIndex)) {

                mView.hideDescriptionDummy();
                mView.showLectureNote();
                List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = mMediaScriptTeacherInfoMap.get(scriptIndex);

                if (!mediaScriptTeacherInfoList.isEmpty()) {
                    MediaScriptTeacherInfo mediaScriptTeacherInfo = mediaScriptTeacherInfoList.get(0);
                    mView.updateLectureNote(mediaScriptTeacherInfo);
                }
            } else {  // Mostly this case
                mView.showDescriptionDummy();
                mView.hideLectureNote();
            }
        }
    }

    /**
     * getCurrentScriptIndex turns an out-of-range index into NO_SCRIPT_INDEX before the note is
     * refreshed.
     */
    @Override
    public void updateLectureNote() {

        updateLectureNote(getCurrentScriptIndex());
    }

    /**
     * Recomputes the collect state from the view's selected teacher, then redraws the subtitle
     * with that teacher's highlight; both read the same selection from the view.
     */
    @Override
    public void updateOnLecturerClicked() {

        int scriptIndex = getCurrentScriptIndex();
        setSubOriginalState(scriptIndex);
        updateSubtitle(scriptIndex);
    }

    /**
     * Hides the star on the last script and shows it elsewhere. With no scripts endIndex stays
     * -10, which no index, NO_SCRIPT_INDEX included, can equal, so the star is shown. Example: 5
     * scripts give endIndex 4, so only index 4 hides it.
     */
    public void updateCollectButton(int scriptIndex) {

        int endIndex = -10;
        if (null != mSubscriptionInfos && !mSubscriptionInfos.isEmpty()) {
            endIndex = mSubscriptionInfos.size() - 1;
        }

        if (scriptIndex == endIndex)
            mView.hideStarButton();
        else
            mView.showStarButton();
    }

    /**
     * Derives the stable state (0 to 2) for scriptIndex and mirrors it in the view. Without a
     * teacher, a non-empty word index list means SELECTED; with a teacher, the entry's
     * preSelectedCollected flag picks SELECTED or PRE_NOT_SELECTED. Any transient collect or
     * cancel state is overwritten.
     */
    public void setSubOriginalState(int scriptIndex) {

        if (NO_SCRIPT_INDEX == scriptIndex) {
            return ;
        }

        List<Integer> selectedWordIndexList = mSubscriptionInfos.get(scriptIndex).getSelectedWordIndices();
        MediaScriptTeacherInfo mediaScriptTeacherInfo = mView.getSelectedTeacherInfo();
        boolean isTeacherSelected = !(mediaScriptTeacherInfo == null);
        if (!isTeacherSelected) {

            // TA 미설정
            boolean isCollected = !(selectedWordIndexList == null || selectedWordIndexList.isEmpty());
            if (isCollected) {

                mSubOriginalState = SUB_ORIGINAL_SELECTED;
                mView.selectedState();
            } else {

                mSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;
                mView.notSelectedState();
            }
        } else {
            // TA 설정된 상태
            boolean isCollected = mediaScriptTeacherInfo.getPreSelectedCollected();
            JLog.d(String.format("%d %b", scriptIndex, isCollected));

            if (!isCollected) {
                mSubOriginalState = SUB_ORIGINAL_PRE_NOT_SELECTED;
                mView.notSelectedState();
            } else {
                mSubOriginalState = SUB_ORIGINAL_SELECTED;
                mView.selectedState();
            }
        }
    }

    /**
     * Clears mToStop before anything else, so the pause request is used up even when there is
     * nothing to collect. A real index needs the map loaded.
     */
    @Override
    public void autoCollectOnScriptIndex(int scriptIndex) {

        mToStop = false;

        if (NO_SCRIPT_INDEX == scriptIndex)
            return ;

        if (mMediaScriptTeacherInfoMap.containsKey(scriptIndex))
            autoCollectCommentNTeacher(scriptIndex, mMediaId, mMediaScriptTeacherInfoMap, mSubscriptionInfos);
    }

    /**
     * True only when the current script has at least one note entry; the range check first makes
     * NO_SCRIPT_INDEX and stale indexes give false.
     */
    @Override
    public boolean existsDescription() {

        int currentScriptIndex = getCurrentScriptIndex();
        if (null == mMediaScriptTeacherInfoMap) {
            return false;
        }

        if (0 <= currentScriptIndex && currentScriptIndex < mSubscriptionInfos.size() &&
                mMediaScriptTeacherInfoMap.containsKey(currentScriptIndex) &&
                null != mMediaScriptTeacherInfoMap.get(currentScriptIndex) &&
                !mMediaScriptTeacherInfoMap.get(currentScriptIndex).isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFinishedAlready() {

        return mFinished;
    }

    /**
     * Runs for each playback time report in milliseconds, in a fixed order: the script index is
     * refreshed first, because isNoScriptPosition and autoCollectOnScriptIndex read
     * mCurrentScriptIndex; then script-end handling, the guest promotion after 20 s, and
     * completion posting.
     */
    @Override
    public void playerOnTimeListener(long milliSec) {

        // Entering a new script, or leaving one for a gap, refreshes the UI once. If that script
        // has entries to auto-collect and pauses on comments are off, they are collected right
        // away rather than at the script's end.
        if (updateScriptIndex(milliSec)) {
            onScriptIndexUpdated();
            updateToStop(getScriptIndex(milliSec));

            if (mToStop && !getPauseOnComment()) {
                autoCollectOnScriptIndex(mCurrentScriptIndex);
                if (!mView.isLandscapeMode()) {

                    mView.setStarAnimating(true);
                }
            }
        }

        // At a script's end with pauses on comments on and the screen in portrait, playback pauses
        // and pending entries are collected with the star still; otherwise the collect runs
        // without pausing. Collected entries are no longer never accessed, so further end ticks
        // send no new request.
        if (!isNoScriptPosition(milliSec) && mView.isEndOfScript(milliSec)) {

            updateToStop(getScriptIndex(milliSec));
            if (mToStop && !mView.isLandscapeMode() && getPauseOnComment()) {
                mView.pausePlayer();
                autoCollectOnScriptIndex(mCurrentScriptIndex);
                mView.setStarAnimating(false);
            } else {

                autoCollectOnScriptIndex(mCurrentScriptIndex);
            }
        }

        // Promotion Layout
        if (User.getInstance().isGuestUser() && !mView.isPromotionOn() && milliSec > 20 * 1000) {
            // Show promotion
            showPromotionDialog();
        }

        // A finish marker of 0 means the server sent none, so no completion is posted. Otherwise
        // the completion is posted once playback passes the marker and the finish dialog is not
        // yet shown. It is posted again only after playback returns before the marker.
        if (0 != mMediaFinishMilliSec &&
                milliSec > mMediaFinishMilliSec &&
                !mView.isFinishDialogOn() && !mCompletionPosted) {

            // Set before the request starts, so later ticks beyond the marker do not post again
            // while the reply is pending.
            mCompletionPosted = true;
            postStep2Completed(mMediaId, mView.getTeacherLectureId());
        } else if (milliSec <= mMediaFinishMilliSec) {

            // Any position at or before the marker re-arms posting. Example: with a 60000 ms
            // marker, a tick at 59000 ms clears the flag and a later tick at 60040 ms posts again.
            mCompletionPosted = false;
        }
    }

    /**
     * All steps read mCurrentScriptIndex, which may be NO_SCRIPT_INDEX for a gap;
     * setSubOriginalState runs before updateSubtitle so the redraw sees the new state.
     */
    private void onScriptIndexUpdated() {

        updateRepeatHideButton(mCurrentScriptIndex);
        updateDictionaryConfig(mCurrentScriptIndex);
        updateCollectButton(mCurrentScriptIndex);
        updateLecturer(mCurrentScriptIndex);
        updateLectureNote(mCurrentScriptIndex);
        setSubOriginalState(mCurrentScriptIndex);
        updateSubtitle(mCurrentScriptIndex);
    }

    /**
     * id is a position in the current script's entry list, not a teacher id; an out-of-range id, a
     * script without entries or an unloaded map gives null.
     */
    @Override
    public MediaScriptTeacherInfo getCurrentTeacherScriptInfo(int id) {

        int currentScriptIndex = getCurrentScriptIndex();
        if (null == mMediaScriptTeacherInfoMap) {
            return null;
        }

        MediaScriptTeacherInfo teacherInfo = null;
        if (mMediaScriptTeacherInfoMap.containsKey(currentScriptIndex)) {
            List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = mMediaScriptTeacherInfoMap.get(currentScriptIndex);
            if (null != mediaScriptTeacherInfoList && 0 <= id && id < mediaScriptTeacherInfoList.size()) {

                teacherInfo = mediaScriptTeacherInfoList.get(id);
            }
        }

        return teacherInfo;
    }

    /**
     * Returns true only when the index changes, which limits onScriptIndexUpdated to once per
     * boundary. Example: ticks at 1000, 1200 and 1400 ms inside one script, after a tick outside
     * it, return true, false, false.
     */
    @Override
    public boolean updateScriptIndex(long progressMilliSec) {

        int scriptIndex = getScriptIndex(progressMilliSec);
        if (mCurrentScriptIndex != scriptIndex) {
            mCurrentScriptIndex = scriptIndex;
            return true;
        }

        return false;
    }


    /**
     * Linear scan for the first script whose half-open range [start, end) in milliseconds holds
     * the position; seconds are multiplied by 1000 and truncated, so 1.2345 s becomes 1234 ms.
     * Example: for a script from 1.5 to 3.2 s, 3199 ms matches and 3200 ms does not. Gives
     * NO_SCRIPT_INDEX when nothing matches or nothing is loaded.
     */
    private int getScriptIndex(long progressMilliSec) {

        int scriptIndex = -1;
        if (null == mSubscriptionInfos) {
            return NO_SCRIPT_INDEX;
        }

        for (int i = 0; i < mSubscriptionInfos.size(); i++) {
            SubscriptionInfo info = mSubscriptionInfos.get(i);
            long start = (long) (info.getStart() * 1000);
            long end = (long) (info.getEnd() * 1000);
            if (start <= progressMilliSec && progressMilliSec < end) {

                scriptIndex = i;
                break;
            }
        }

        return scriptIndex;
    }

    /**
     * Clamps mCurrentScriptIndex to a valid list index, giving NO_SCRIPT_INDEX when nothing is
     * loaded or the stored index is out of range.
     */
    public int getCurrentScriptIndex() {

        int scriptIndex = NO_SCRIPT_INDEX;
        if (null != mSubscriptionInfos && !mSubscriptionInfos.isEmpty()
                && 0 <= mCurrentScriptIndex && mCurrentScriptIndex < mSubscriptionInfos.size()) {
            scriptIndex = mCurrentScriptIndex;
        }

        return scriptIndex;
    }

    /**
     * Start time in seconds of the first script with this id, used to open the player at a
     * requested script; an id with no match, or no data, gives 0. Example: a script with id 42
     * starting at 12.5 s gives 12.5.
     */
    private double getScriptIdStartTime(int scriptId) {

        double time = 0;
        if (null == mSubscriptionInfos) {
            return 0;
        }

        for (int i = 0; i < mSubscriptionInfos.size(); i++) {
            if (scriptId == mSubscriptionInfos.get(i).getScriptId()) {

                time = mSubscriptionInfos.get(i).getStart();
                break;
            }
        }

        return time;
    }

    /**
     * The argument is not read; the answer depends on mCurrentScriptIndex, so it is only current
     * after updateScriptIndex has run for the same tick.
     */
    @Override
    public boolean isNoScriptPosition(long progressMilliSec) {

        return mCurrentScriptIndex == NO_SCRIPT_INDEX;
    }

    /**
     * Moves into a transient collect state for the current script after saving the stable one.
     * Guests are sent to registration and the star is unchecked again instead. A selected teacher
     * shows that teacher's words as selected and enters PRESELECTED_COLLECT; otherwise
     * FREE_COLLECT lets the user pick words.
     */
    @Override
    public void toCollectState() {

        mToStop = false;
        if (User.getInstance().isGuestUser()) {

            mView.startRegisterRequestActivity();
            mView.setStarUnchecked();
            return;
        }

        int currentScriptIndex = getCurrentScriptIndex();
        // With no scripts loaded getCurrentScriptIndex gives -1, so the range test fails before
        // mSubscriptionInfos is touched.
        if (!(0 <= currentScriptIndex && currentScriptIndex < mSubscriptionInfos.size())) {

            return ;
        }

        saveSubState();

        boolean isTeacherSelected = mView.getSelectedTeacherInfo() != null;
        if (isTeacherSelected) {

            MediaScriptTeacherInfo mediaScriptTeacherInfo = mView.getSelectedTeacherInfo();
            mSubOriginalState = SUB_ORIGINAL_PRESELECTED_COLLECT;
            setSubOriginal(mSubscriptionInfos.get(currentScriptIndex).getSubOriginal(),
                    mediaScriptTeacherInfo.getSelectedWordIndices(),
                    true
            );
            mView.preSelectedCollectState();
        } else {

            mSubOriginalState = SUB_ORIGINAL_FREE_COLLECT;
            mView.freeCollectState();
        }
    }

    /**
     * Enters CANCEL after saving the stable state; for guests the star is checked again so its
     * look does not change.
     */
    @Override
    public void toCancelState() {

        if (User.getInstance().isGuestUser()) {

            mView.startRegisterRequestActivity();
            mView.setStarChecked();
            return ;
        }

        saveSubState();
        mSubOriginalState = SUB_ORIGINAL_CANCEL;
        mView.cancelState();
    }

    private void saveSubState() {

        mSavedSubOriginalState = mSubOriginalState;
    }

    /**
     * Only leaves a transient state (3 to 5). Example: from SELECTED, toCancelState saves 2 and
     * sets 5; restoreSubState then sets 2 back and calls selectedState. If the saved value was
     * itself transient, it is restored but no view call matches it.
     */
    @Override
    public void restoreSubState() {

        if (mSubOriginalState != SUB_ORIGINAL_NOT_SELECTED &&
                mSubOriginalState != SUB_ORIGINAL_PRE_NOT_SELECTED &&
                mSubOriginalState != SUB_ORIGINAL_SELECTED) {

            mSubOriginalState = mSavedSubOriginalState;
            if (mSubOriginalState == SUB_ORIGINAL_NOT_SELECTED)
                mView.notSelectedState();
            else if (mSubOriginalState == SUB_ORIGINAL_PRE_NOT_SELECTED)
                mView.notSelectedState();
            else if (mSubOriginalState == SUB_ORIGINAL_SELECTED)
                mView.selectedState();
        }
    }

    /**
     * Does nothing outside transient states, so a dismiss then neither changes the state nor
     * resumes playback.
     */
    @Override
    public void dismissCollectPopup() {

        if (mSubOriginalState != SUB_ORIGINAL_NOT_SELECTED &&
                mSubOriginalState != SUB_ORIGINAL_PRE_NOT_SELECTED &&
                mSubOriginalState != SUB_ORIGINAL_SELECTED) {

            restoreSubState();
            mView.resumePlayer();
        }
    }


    /**
     * Saves the current script as a collected sentence. With a teacher selected, the teacher entry
     * is sent and its collected flag is set at once, without waiting for the server reply;
     * otherwise the user's text is trimmed, mapped to word indices in the original subtitle and
     * sent as a free selection. Afterwards the state is recomputed from the new data and the
     * toolbar, subtitle and view are refreshed.
     */
    @Override
    public void collect(String selectedText) {

        int currentScriptIndex = getCurrentScriptIndex();

        if (currentScriptIndex == NO_SCRIPT_INDEX) { // 발동 가능한 모든 조건은 스크립트일 경우
            dismissCollectPopup();
            return;
        }

        int scriptId = mSubscriptionInfos.get(currentScriptIndex).getScriptId();

        int startWordIndex;
        List<Integer> selectedWordIndexList;
        MediaScriptTeacherInfo mediaScriptTeacherInfo = mView.getSelectedTeacherInfo(); // 저장할 대표 강사 정보 (없을 경우 null)
        boolean isTeacherSelected = mediaScriptTeacherInfo != null;
        if (isTeacherSelected) {

            addSentence(mMediaId, isTeacherSelected, "", 0, scriptId,
                    mediaScriptTeacherInfo.getTeacherScriptId(), mediaScriptTeacherInfo.isComment());
            mediaScriptTeacherInfo.setPreSelectedCollected(true);
        } else {

            String subOriginal = mSubscriptionInfos.get(currentScriptIndex).getSubOriginal();
            // An empty selection cancels the popup and sends nothing; isEmpty runs before trim, so
            // whitespace-only text goes on to the word search.
            if (selectedText.isEmpty()) {
                dismissCollectPopup();
                return;
            } else {
                selectedText = selectedText.trim();
            }

            startWordIndex = SentenceUtils.findStartWordIndex(subOriginal, selectedText);
            selectedWordIndexList = SentenceUtils.findSelectedWordIndices(subOriginal, selectedText);

            // A selection that cannot be placed in the original sends nothing and shows the
            // not-selected look; mSubOriginalState is left as it was.
            if (startWordIndex == -1) {

                JLog.d("collect", String.format("Start Word Index == -1. Check"));
                mView.notSelectedState();
                return ;
            }

            addSentence(mMediaId, isTeacherSelected, selectedText, startWordIndex, scriptId, -1, false);
            mSubscriptionInfos.get(currentScriptIndex).setSelectedWordIndices(selectedWordIndexList);
        }

        mView.setStarAnimating(true);
        setSubOriginalState(currentScriptIndex);

        updateToolbarNextState();
        updateSubtitle(currentScriptIndex);
        mView.selectedState();
    }

    /**
     * Undoes collection for the current script. When the script has note entries, every entry is
     * removed on the server as a teacher pick and marked uncollected, whichever one is selected;
     * otherwise the free selection is removed and its indices set to an empty list, which
     * setSubOriginalState reads as NOT_SELECTED. Playback resumes at the end.
     */
    @Override
    public void removeCollected() {

        int currentScriptIndex = getCurrentScriptIndex();
        if (currentScriptIndex == NO_SCRIPT_INDEX) { // 발동 가능한 모든 조건은 스크립트일 경우
            dismissCollectPopup();
            return;
        }

        int scriptId = mSubscriptionInfos.get(currentScriptIndex).getScriptId();
        if (mMediaScriptTeacherInfoMap.containsKey(currentScriptIndex)) {

            List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = mMediaScriptTeacherInfoMap.get(currentScriptIndex);
            for (int i = 0; i < mediaScriptTeacherInfoList.size(); i++) {
                MediaScriptTeacherInfo mediaScriptTeacherInfo = mediaScriptTeacherInfoList.get(i);
                removeSentence(mMediaId, true, scriptId, mediaScriptTeacherInfo.getTeacherScriptId(), mediaScriptTeacherInfo.isComment());
                mediaScriptTeacherInfo.setPreSelectedCollected(false);
            }
        } else {

            removeSentence(mMediaId, false, scriptId, -1, false);
            mSubscriptionInfos.get(currentScriptIndex).setSelectedWordIndices(new ArrayList<>());
        }

        setSubOriginalState(currentScriptIndex);
        updateToolbarNextState();
        updateSubtitle(currentScriptIndex);
        mView.notSelectedState();
        mView.resumePlayer();
    }

    /**
     * True when nothing on the media is collected. A script with note entries is judged only by
     * its entries' collected flags and any other script by its word indices; the first hit returns
     * false. A non-empty list needs mMediaScriptTeacherInfoMap loaded.
     */
    private boolean isNumCollectedEmpty(List<SubscriptionInfo> subscriptionInfoList) {

        if (null == subscriptionInfoList) {
            return true;
        }

        if (subscriptionInfoList.isEmpty())
            return true;

        for (int i = 0; i < subscriptionInfoList.size(); i++) {

            SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
            if (mMediaScriptTeacherInfoMap.containsKey(i)) {

                List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = mMediaScriptTeacherInfoMap.get(i);
                for (int j = 0; j < mediaScriptTeacherInfoList.size(); j++) {
                    boolean collected = mediaScriptTeacherInfoList.get(j).preSelectedCollected;
                    if (collected) {
                        return false;
                    }
                }
            } else {
                List<Integer> selectedWordIndexList = subscriptionInfo.getSelectedWordIndices();
                if (null != selectedWordIndexList && !selectedWordIndexList.isEmpty())
                    return false;
            }
        }

        return true;
    }


    /**
     * The toolbar's next button is enabled once at least one sentence is collected.
     */
    private void updateToolbarNextState() {

        if (isNumCollectedEmpty(mSubscriptionInfos))
            mView.disableToolbarNext();
        else
            mView.enableToolbarNext();
    }

    /**
     * Builds the per-script note entries. A script's comment comes first, with isComment and
     * purchased set and all three ids -1; it counts as pre-selected when real is present,
     * collected when realUse is present, and never accessed when neither realUse nor realDeleted
     * is. Teacher notes follow, kept only when purchased or when they belong to the teacher and
     * lecture the view is showing. Scripts with no kept entry get no key.
     */
    public HashMap<Integer, List<MediaScriptTeacherInfo>> getMediaScriptTeacherInfoMap(List<Script> scriptList) {

        HashMap<Integer, List<MediaScriptTeacherInfo>> mediaScriptTeacherInfoHashMap = new HashMap<>();
        for (int i = 0; i < scriptList.size(); i++) {

            Script script = scriptList.get(i);
            List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = new ArrayList<>();
            if (null != script.getComment()) { // Comment 존재

                String thumbUrl = "";
                String lecturerName = "";

                if (null != script.getWorker()) {

                    thumbUrl = script.getWorker().getThumbnail();
                    lecturerName = script.getWorker().getNickname();
                }

                List<Integer> selectedWordIndices = script.getSelectedHoles();
                Boolean preSelected = !(script.getReal() == null);
                Boolean preSelectedCollected = false;
                Boolean preSelectedNeverAccessed = false;
                if (preSelected) {
                    preSelectedCollected = !(script.getRealUse() == null);  // Only existing Real-use means collected.
                    preSelectedNeverAccessed = !(script.getRealDeleted() != null || script.getRealUse() != null);  // null mean 'never accessed'.
                }
                mediaScriptTeacherInfoList.add(
                        new MediaScriptTeacherInfo(
                                thumbUrl,
                                script.getComment(), // Comment
                                lecturerName,
                                true,
                                true,
                                -1, -1, -1,
                                selectedWordIndices,
                                preSelected,
                                preSelectedCollected,
                                preSelectedNeverAccessed
                        )
                );
            }

            if (null != script.getTeachers()) {

                // 강사 별 모든 lecture note 저장
                for (int j = 0; j < script.getTeachers().size(); j++) {

                    String thumbUrl = script.getTeachers().get(j).getThumbnail();
                    String lectureNote = script.getTeachers().get(j).getLectureNote();  // Lecture note
                    String lecturerName = script.getTeachers().get(j).getName();
                    Boolean purchased = script.getTeachers().get(j).getPurchased();
                    int teacherId = script.getTeachers().get(j).getId();
                    int teacherLectureId = script.getTeachers().get(j).getTlId();
                    int teacherScriptId = script.getTeachers().get(j).getLcsId();
                    List<Integer> selectedWordIndices = script.getTeachers().get(j).getHoles();
                    Boolean preSelected = !(script.getTeachers().get(j).getLectureUse() == null);
                    Boolean preSelectedCollected = false;
                    Boolean preSelectedNeverAccessed = false;
                    if (preSelected) {
                        // Example: lectureUse false and lectureDelete false give pre-selected, not
                        // collected and never accessed, so the entry is auto-collected during
                        // playback; lectureUse true gives collected and not never accessed; a null
                        // lectureUse leaves all three false.
                        preSelectedCollected = script.getTeachers().get(j).getLectureUse();  // True or False
                        preSelectedNeverAccessed = !(script.getTeachers().get(j).getLectureUse() || script.getTeachers().get(j).getLectureDelete());
                    }
                    // Purchased teachers, or the teacher of the current lecture
                    if (purchased || (teacherId == mView.getTeacherId() && teacherLectureId == mView.getTeacherLectureId())) {

                        mediaScriptTeacherInfoList.add(
                                new MediaScriptTeacherInfo(
                                        thumbUrl,
                                        lectureNote,
                                        lecturerName,
                                        false,
                                        purchased,
                                        teacherId, teacherLectureId, teacherScriptId,
                                        selectedWordIndices,
                                        preSelected,
                                        preSelectedCollected,
                                        preSelectedNeverAccessed
                                )
                        );
                    }
                }
            }

            if (!mediaScriptTeacherInfoList.isEmpty())
                mediaScriptTeacherInfoHashMap.put(i, mediaScriptTeacherInfoList);
        }

        return mediaScriptTeacherInfoHashMap;
    }

    /**
     * Makes one SubscriptionInfo per script in server order, so list positions match the map keys.
     * When the script has a real value its selected holes are replaced by an empty list, so its
     * free selection starts unhighlighted; the collected and never-accessed flags are always false
     * here.
     */
    public List<SubscriptionInfo> getSubscriptionInfosFromScripts(List<Script> scriptList) {

        List<SubscriptionInfo> result = new ArrayList<>();

        for (int i = 0; i < scriptList.size(); i++) {

            Script script = scriptList.get(i);
            int scriptId = script.getMediaScriptId();
            double start = script.getStart();
            double end = script.getEnd();
            String subOriginal = script.getEnglishSubscription();
            String subTranslated = script.getSubscription();
            List<Integer> selectedWordIndices = script.getSelectedHoles();  // List of index of selected words
            Boolean preSelected = !(script.getReal() == null);
            Boolean preSelectedCollected = false;
            Boolean preSelectedNeverAccessed = false;
            if (preSelected) {

                selectedWordIndices = new ArrayList<>();
            }

            result.add(
                    new SubscriptionInfo(scriptId, start, end, subOriginal, subTranslated, selectedWordIndices, preSelected, preSelectedCollected, preSelectedNeverAccessed)
            );
        }

        return result;
    }

    /**
     * Converts subtitles for the view's player, turning seconds into truncated milliseconds
     * exactly as getScriptIndex does, so both agree on boundaries. A null list gives an empty
     * result.
     */
    public List<VideoUtils.VideoSubInfo> videoSubInfoAdapter(List<SubscriptionInfo> subscriptionInfoList) {

        List<VideoUtils.VideoSubInfo> result = new ArrayList<>();
        if (null == subscriptionInfoList) {
            return result;
        }

        for (int i = 0; i < subscriptionInfoList.size(); i++) {

            SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
            long start = (long) (subscriptionInfo.getStart() * 1000);
            long end = (long) (subscriptionInfo.getEnd() * 1000);
            String subOriginal = subscriptionInfo.getSubOriginal();
            String subTranslated = subscriptionInfo.getSubTranslated();

            result.add(
                    new VideoUtils.VideoSubInfo(start, end, subOriginal, subTranslated)
            );
        }

        return result;
    }

    @Override
    public void start() {
    }

    /**
     * clear disposes every tracked request and timer but keeps the containers usable, so new
     * requests can be added afterwards.
     */
    @Override
    public void rxUnsubscribe() {

        if (null != mCompositeDisposable) {

            mCompositeDisposable.clear();
        }

        if (null != mVideoCompositeDisposable) {

            mVideoCompositeDisposable.clear();
        }
    }

    /**
     * Loads a media and sets up all playback state. On code 200 it converts the markers to
     * milliseconds, builds the subtitle list and note map from the same script list, picks the
     * start position and asks the view to load the player. Other codes go to HttpUtils; a failure
     * shows the network dialog, whose retry calls this method again with the same arguments.
     */
    @Override
    public void getStep2Media(int mediaId, int priority) {

        Disposable disposable = mMediaRepository.getStep2Media(mediaId, priority)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetStep2MediaResponse>() {
                    @Override
                    public void onSuccess(GetStep2MediaResponse response) {

                        String code = response.getCode();
                        if (code.equals("200")) {

                            response.getResult().getMediaUrl();

                            if (null == response.getResult().getMediaBegin())
                                mMediaBeginMilliSec = 0;
                            else
                                mMediaBeginMilliSec = (long) (response.getResult().getMediaBegin() * 1000);

                            if (null == response.getResult().getMediaFinish())
                                mMediaFinishMilliSec = 0;
                            else
                                mMediaFinishMilliSec = (long) (response.getResult().getMediaFinish() * 1000);

                            if (null == response.getResult().getLength())
                                mMediaDurationMilliSec = 0;
                            else
                                mMediaDurationMilliSec = (long)(response.getResult().getLength() * 1000);

                            // The list must be set before videoSubInfoAdapter, and both list and
                            // map before updateToolbarNextState below, which reads them.
                            mSubscriptionInfos = getSubscriptionInfosFromScripts(response.getResult().getScripts());
                            mView.setVideoSubInfos(videoSubInfoAdapter(mSubscriptionInfos));
                            mMediaScriptTeacherInfoMap = getMediaScriptTeacherInfoMap(response.getResult().getScripts());
                            mMediaId = response.getResult().getMediaId();
                            mSeasonName = response.getResult().getSeasonEng();

                            mView.setPromotionLayout();

                            // A requested script id wins over the saved pause; without it a
                            // missing or non-positive pause starts at the begin marker. Example:
                            // begin 5000 ms and no pause give 5.0 s, sent to the view as 5000 ms;
                            // a pause of 42.0 gives 42000 ms.
                            if (mView.getMediaScriptId() > 0) {

                                mPausedProgressInSec = (float) getScriptIdStartTime(mView.getMediaScriptId());
                            } else {

                                if (null == response.getResult().getPause() || response.getResult().getPause() <= 0.0f)  // pause값이 없으면 정상재생
                                    mPausedProgressInSec = mMediaBeginMilliSec / 1000f;
                                else
                                    mPausedProgressInSec = response.getResult().getPause();
                                JLog.d(String.valueOf(mPausedProgressInSec));
                            }

                            mView.loadWebViewHtml(mMediaId, mMediaBeginMilliSec, mMediaFinishMilliSec, (long)(mPausedProgressInSec * 1000), false);

                            updateToolbarNextState();

                            mFinished = response.getResult().getFinish();
                        } else {

                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getStep2Media(mediaId, priority);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Signed-in users first pass the duplicate-player check, and only code 200 goes on to load the
     * media. Other codes get a retry listener that repeats the whole check, as do network errors;
     * guests skip the check.
     */
    @Override
    public void getStep2MediaWrapped(int mediaId, int priority) {
        if (User.getInstance().isGuestUser()) {
            getStep2Media(mediaId, priority);
            return ;
        }

        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                    @Override
                    public void onSuccess(CheckDuplicatePlayerResponse response) {

                        String code = response.getCode();
                        if (code.equals("200")) {

                            getStep2Media(mediaId, priority);
                        } else {

                            HttpUtils.DuplicatedRetryListener listener = new HttpUtils.DuplicatedRetryListener() {
                                @Override
                                public void retry() {
                                    getStep2MediaWrapped(mediaId, priority);
                                }
                            };
                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getStep2MediaWrapped(mediaId, priority);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * True when any entry is still never accessed, so autoCollectCommentNTeacher would send it;
     * null or empty lists give false.
     */
    private boolean toStopCommentNTeacher(List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList) {

        if (null == mediaScriptTeacherInfoList || mediaScriptTeacherInfoList.isEmpty())
            return false;

        for (int i = 0; i < mediaScriptTeacherInfoList.size(); i++) {

            Boolean preSelectedCollected = mediaScriptTeacherInfoList.get(i).getPreSelectedCollected();
            Boolean preSelectedNeverAccessed = mediaScriptTeacherInfoList.get(i).getPreSelectedNeverAccesed();
            if (toBeAutoCollected(preSelectedCollected, preSelectedNeverAccessed))
                return true;
        }

        return false;
    }

    /**
     * Sends each never-accessed entry of the script to the server and marks it collected and
     * accessed, so a second call for the same script sends nothing. preSelected is passed as the
     * teacher flag; an entry can only be never accessed when it was pre-selected, so that flag is
     * true on every send. The toolbar state is refreshed even when nothing was sent.
     */
    private void autoCollectCommentNTeacher(int scriptIndex, int mediaId,
                                            HashMap<Integer, List<MediaScriptTeacherInfo>> mediaScriptTeacherInfoHashMap,
                                            List<SubscriptionInfo> subscriptionInfoList) {

        if (null == subscriptionInfoList || subscriptionInfoList.isEmpty())
            return ;

        if (!(scriptIndex <= subscriptionInfoList.size() && scriptIndex >= 0))
            return ;

        if (!mediaScriptTeacherInfoHashMap.containsKey(scriptIndex))
            return ;

        List<MediaScriptTeacherInfo> mediaScriptTeacherInfoList = mediaScriptTeacherInfoHashMap.get(scriptIndex);
        if (null == mediaScriptTeacherInfoList || mediaScriptTeacherInfoList.isEmpty())
            return ;

        for (int j = 0; j < mediaScriptTeacherInfoList.size(); j++) {

            Boolean preSelected = mediaScriptTeacherInfoList.get(j).getPreSelected();
            Boolean preSelectedCollected = mediaScriptTeacherInfoList.get(j).getPreSelectedCollected();
            Boolean preSelectedNeverAccessed = mediaScriptTeacherInfoList.get(j).getPreSelectedNeverAccesed();

            if (toBeAutoCollected(preSelectedCollected, preSelectedNeverAccessed)) {

                int scriptId = subscriptionInfoList.get(scriptIndex).getScriptId();
                int teacherScriptId = mediaScriptTeacherInfoList.get(j).getTeacherScriptId();
                boolean isComment = mediaScriptTeacherInfoList.get(j).isComment();

                addSentence(mediaId, preSelected, "", 0, scriptId, teacherScriptId, isComment);

                mediaScriptTeacherInfoList.get(j).setPreSelectedCollected(true);
                mediaScriptTeacherInfoList.get(j).setPreSelectedNeverAccesed(false);
            }
        }

        updateToolbarNextState();
    }

    /**
     * Routes a collect to its endpoint: free selections and comments go to addFavoriteSentence
     * with the teacher flag passed along, while teacher notes go to addLcsSentence with the
     * teacher script id. A scriptId of -1 sends nothing.
     */
    @Override
    public void addSentence(int mediaId, boolean isTeacherSelected, String selectedText, int startWordIndex,
                            int scriptId, int teacherScriptId, boolean isComment) {

        if (scriptId == -1)
            return ;

        if (!isTeacherSelected) {

            /* Add Sentence (평강) */
            addFavoriteSentence(mediaId, isTeacherSelected, selectedText, startWordIndex, scriptId);
        } else {

            if (isComment) {

                /* Add Sentence (댓글) */
                addFavoriteSentence(mediaId, isTeacherSelected, selectedText, startWordIndex, scriptId);
            } else {

                /* Add LCS Sentence (선생님, 코멘트 각각) */
                addLcsSentence(mediaId, scriptId, teacherScriptId);
            }
        }
    }

    /**
     * Mirrors addSentence for removal, with the same routing and the same -1 guard.
     */
    @Override
    public void removeSentence(int mediaId, boolean isTeacherSelected, int scriptId, int teacherScriptId, boolean isComment) {

        if (scriptId == -1)
            return ;

        if (!isTeacherSelected) {

            /* Remove Sentence (평강) */
            removeFavoriteSentence(mediaId, isTeacherSelected, scriptId);
        } else {

            if (isComment) {

                /* Remove Sentence (댓글) */
                removeFavoriteSentence(mediaId, isTeacherSelected, scriptId);
            } else {

                /* Remove LCS Sentence (선생님, 코멘트 각각) */
                removeLcsSentence(mediaId, scriptId, teacherScriptId);
            }
        }
    }

    /**
     * Guests send nothing. A reply counts as success only when the code is 200 and the result is
     * SUCCESS; any other reply, 200 with another result included, goes to HttpUtils. The retry
     * listener repeats the call with the same arguments.
     */
    private void addFavoriteSentence(int mediaId, boolean isTeacherSelected, String selectedText, int startWordIndex, int scriptId) {

        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.addFavoriteSentence(mediaId, isTeacherSelected, selectedText, startWordIndex, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AddFavoriteSentenceResponse>() {
                    @Override
                    public void onSuccess(AddFavoriteSentenceResponse response) {

                        String code = response.getCode();
                        String result = response.getResult();
                        if (code.equals("200") && result.equals("SUCCESS")) {
                            // Do Nothing
                        } else {

                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                addFavoriteSentence(mediaId, isTeacherSelected, selectedText, startWordIndex, scriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same guest check, reply handling and retry as addFavoriteSentence.
     */
    private void removeFavoriteSentence(int mediaId, boolean isTeacherSelected, int scriptId) {

        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.removeFavoriteSentence(mediaId, isTeacherSelected, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RemoveFavoriteSentenceResponse>() {
                    @Override
                    public void onSuccess(RemoveFavoriteSentenceResponse response) {

                        String code = response.getCode();
                        String result = response.getResult();
                        if (code.equals("200") && result.equals("SUCCESS")) {
                            // Do Nothing
                        } else {

                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                removeFavoriteSentence(mediaId, isTeacherSelected, scriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Every reply code, 200 included, is passed to HttpUtils.handleResponseCode; there is no
     * separate success branch. Network failures offer a retry with the same ids.
     */
    private void addLcsSentence(int mediaId, int scriptId, int lcsId) {

        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.addLcsSentence(mediaId, scriptId, lcsId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SelectLcsSentenceResponse>() {
                    @Override
                    public void onSuccess(SelectLcsSentenceResponse response) {

                        HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                addLcsSentence(mediaId, scriptId, lcsId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Same guest check, reply handling and retry as addLcsSentence.
     */
    private void removeLcsSentence(int mediaId, int scriptId, int lcsId) {

        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.removeLcsSentence(mediaId, scriptId, lcsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SelectLcsSentenceResponse>() {
                    @Override
                    public void onSuccess(SelectLcsSentenceResponse response) {

                        HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                removeLcsSentence(mediaId, scriptId, lcsId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Guests send nothing; replies need code 200 and result SUCCESS, others go to HttpUtils, and
     * network failures offer a retry with the same id.
     */
    public void deleteTeacherScripts(Integer scriptId) {

        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.deleteTeacherScripts(scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DeleteTeacherScriptsResponse>() {
                    @Override
                    public void onSuccess(DeleteTeacherScriptsResponse response) {

                        String code = response.getCode();
                        String result = response.getResult();
                        if (code.equals("200") && result.equals("SUCCESS")) {
                            // Do Nothing
                        } else {

                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                deleteTeacherScripts(scriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Saves the position for signed-in users when the duration is positive and the position is not
     * negative. The end is the finish marker, or the duration when there is none; a position
     * within 3 s of it is sent as 0, which getStep2Media later reads as no pause and so starts
     * from the begin marker.
     */
    @Override
    public void saveProgress(int mediaId, boolean finished, long currentPositionMilliSec, long durationMilliSec) {

        if (User.getInstance().isGuestUser())
            return ;

        if (durationMilliSec > 0 && currentPositionMilliSec >= 0) {

            int pause = -1;

            float pData;
            // Example: finish 60000 ms and position 57500 ms give 60500 >= 60000, so 0 is sent; at
            // 50000 ms, 50.0 s is sent.
            if (3 * 1000 + currentPositionMilliSec >= ((mMediaFinishMilliSec == 0) ? durationMilliSec : mMediaFinishMilliSec)) {
                // 마지막 3초구간에 있을 경우 Finish
                pData = 0.0f;
            } else {
                pData = currentPositionMilliSec / 1000f;
            }

            Disposable disposable = mMediaRepository.saveMediaProgress(mediaId, 2, pause, finished, pData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<SaveMediaProgressResponse>() {
                        @Override
                        public void onSuccess(SaveMediaProgressResponse response) {

                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    saveProgress(mediaId, finished, currentPositionMilliSec, durationMilliSec);
                                }
                            };
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }


    /**
     * Turns the screen to portrait for everyone, then posts completion for signed-in users; the
     * reply is delayed 100 ms before it reaches the main thread.
     */
    @Override
    public void postStep2Completed(int mediaId, int teacherLectureId) {

        mView.toPortrait();
        if (User.getInstance().isGuestUser())
            return ;

        Disposable disposable = mMediaRepository.postStep2Completed(mediaId, teacherLectureId)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep3CompletedResponse>() {
                    @Override
                    public void onSuccess(PostStep3CompletedResponse response) {

                        String code = response.getCode();
                        if (code.equals("200")) {

                            // A 200 reply without result or scripts shows no finish dialog.
                            if (null == response.getResult() || null == response.getResult().getScripts()) {
                                return ;
                            }

                            // The dialog gets the sentence list built by DictationPresenter, the
                            // number of returned scripts and a point total of 0.
                            ArrayList<DictationPresenter.SentenceInfo> list = DictationPresenter.getSentenceInfos(response.getResult().getScripts());
                            int lcsCount = response.getResult().getScripts().size();
                            int pointTotal = 0;
                            String title = response.getResult().getMediaTitleTitle();
                            mView.finishDialog(list, lcsCount, pointTotal, title);
                        } else {

                            HttpUtils.getInstance().handleResponseCode(code, response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep2Completed(mediaId, teacherLectureId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Only the never-accessed flag decides; the collected flag is accepted but not read, so an
     * entry is auto-collected exactly while it has never been accessed.
     */
    private boolean toBeAutoCollected(boolean preSelectedCollected, boolean preSelectedNeverAccessed) {

        if (preSelectedNeverAccessed)
            return true;

        return false;
    }

    /**
     * One note entry for a script: either the script's comment (isComment true, ids -1) or one
     * teacher's lecture note. The Boolean flags drive auto-collect and highlighting, and callers
     * assign them to primitive booleans, so a null would throw on unboxing.
     */
    public static class MediaScriptTeacherInfo {

        String thumbUrl;
        String lectureNote;
        String lecturerName;
        boolean isComment;
        boolean purcahsed;
        int teacherId;
        int teacherLectureId;
        /**
         * Id passed to the LCS add and remove calls; -1 for comments.
         */
        int teacherScriptId;
        /**
         * Word positions in the original subtitle highlighted for this entry.
         */
        List<Integer> selectedWordIndices;
        Boolean preSelected;  // 선생님 대표 설정
        Boolean preSelectedCollected;  // 선생님 대표 설정으로 저장되었는지
        /**
         * True only for a pre-selected entry that was neither used nor deleted;
         * autoCollectCommentNTeacher sets it to false once sent.
         */
        Boolean preSelectedNeverAccesed;

        public MediaScriptTeacherInfo(String thumbUrl, String lectureNote, String lecturerName,
                                      boolean isComment, boolean purcahsed, int teacherId, int teacherLectureId, int teacherScriptId,
                                      List<Integer> selectedWordIndices,
                                      Boolean preSelected, Boolean preSelectedCollected, Boolean preSelectedNeverAccesed) {

            this.thumbUrl = thumbUrl;
            this.lectureNote = lectureNote;
            this.lecturerName = lecturerName;
            this.isComment = isComment;
            this.purcahsed = purcahsed;
            this.teacherId = teacherId;
            this.teacherLectureId = teacherLectureId;
            this.teacherScriptId = teacherScriptId;
            this.selectedWordIndices = selectedWordIndices;
            this.preSelected = preSelected;
            this.preSelectedCollected = preSelectedCollected;
            this.preSelectedNeverAccesed = preSelectedNeverAccesed;
        }

        public String getThumbUrl() {

            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {

            this.thumbUrl = thumbUrl;
        }

        public String getLectureNote() {

            return lectureNote;
        }

        public void setLectureNote(String lectureNote) {

            this.lectureNote = lectureNote;
        }

        public String getLecturerName() {

            return lecturerName;
        }

        public void setLecturerName(String lecturerName) {

            this.lecturerName = lecturerName;
        }

        public boolean isComment() {

            return isComment;
        }

        public void setComment(boolean comment) {

            isComment = comment;
        }

        public boolean isPurcahsed() {

            return purcahsed;
        }

        public void setPurcahsed(boolean purcahsed) {

            this.purcahsed = purcahsed;
        }

        public int getTeacherId() {

            return teacherId;
        }

        public void setTeacherId(int teacherId) {

            this.teacherId = teacherId;
        }

        public int getTeacherLectureId() {

            return teacherLectureId;
        }

        public void setTeacherLectureId(int teacherLectureId) {

            this.teacherLectureId = teacherLectureId;
        }

        public int getTeacherScriptId() {

            return teacherScriptId;
        }

        public void setTeacherScriptId(int teacherScriptId) {

            this.teacherScriptId = teacherScriptId;
        }

        public List<Integer> getSelectedWordIndices() {

            return selectedWordIndices;
        }

        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {

            this.selectedWordIndices = selectedWordIndices;
        }

        public Boolean getPreSelected() {

            return preSelected;
        }

        public void setPreSelected(Boolean preSelected) {

            this.preSelected = preSelected;
        }

        public Boolean getPreSelectedCollected() {

            return preSelectedCollected;
        }

        public void setPreSelectedCollected(Boolean preSelectedCollected) {

            this.preSelectedCollected = preSelectedCollected;
        }

        public Boolean getPreSelectedNeverAccesed() {

            return preSelectedNeverAccesed;
        }

        public void setPreSelectedNeverAccesed(Boolean preSelectedNeverAccesed) {

            this.preSelectedNeverAccesed = preSelectedNeverAccesed;
        }
    }


    /**
     * Timing, texts and free selection of one script. start and end are seconds as boxed Doubles,
     * unboxed when multiplied by 1000, so a null would throw.
     */
    public static class SubscriptionInfo {

        int scriptId;
        Double start;
        Double end;
        String subOriginal;
        String subTranslated;
        /**
         * Word positions the user collected freely; null or empty means nothing is collected for
         * this script.
         */
        List<Integer> selectedWordIndices;
        Boolean preSelected;  // 평강 대표 설정
        Boolean preSelectedCollected;  // 평강 대표 설정
        Boolean preSelectedNeverAccesed;

        public SubscriptionInfo(int scriptId, Double start, Double end, String subOriginal, String subTranslated,
                                List<Integer> selectedWordIndices, Boolean preSelected, Boolean preSelectedCollected, Boolean preSelectedNeverAccesed) {


            this.scriptId = scriptId;
            this.start = start;
            this.end = end;
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.selectedWordIndices = selectedWordIndices;
            this.preSelected = preSelected;
            this.preSelectedCollected = preSelectedCollected;
            this.preSelectedNeverAccesed = preSelectedNeverAccesed;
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

        public List<Integer> getSelectedWordIndices() {

            return selectedWordIndices;
        }

        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {

            this.selectedWordIndices = selectedWordIndices;
        }

        public Boolean getPreSelected() {

            return preSelected;
        }

        public void setPreSelected(Boolean preSelected) {

            this.preSelected = preSelected;
        }

        public Boolean getPreSelectedCollected() {

            return preSelectedCollected;
        }

        public void setPreSelectedCollected(Boolean preSelectedCollected) {

            this.preSelectedCollected = preSelectedCollected;
        }

        public Boolean getPreSelectedNeverAccesed() {

            return preSelectedNeverAccesed;
        }

        public void setPreSelectedNeverAccesed(Boolean preSelectedNeverAccesed) {

            this.preSelectedNeverAccesed = preSelectedNeverAccesed;
        }
    }
}
