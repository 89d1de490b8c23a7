/*
 * Drives a dictation training screen: it loads a media's scripts from the repository and turns
 * each into a SubscriptionInfo holding the sentence's time window, texts and blanked word indices,
 * then feeds the current one to the view for playback. toNextSentence reports the current sentence
 * as done, advances mCurrentSentenceIndex and saves progress; after the last sentence it posts
 * step completion, whose response becomes a list of SentenceInfo for the finish dialog. Every
 * network call runs on the io scheduler, delivers on the main thread and is kept in one
 * CompositeDisposable that rxUnsubscribe clears. Non-guest users pass a duplicate-player check
 * before loading, while guests skip it and skip every post and progress save.
 */
package com.lormenix.realclass_classic.dictation;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.GetStep3MediaResponse;
import com.lormenix.realclass_classic.data.GetStep3MediaResponseScript;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.PostStep3CompletedResponse;
import com.lormenix.realclass_classic.data.PostStep3CompletedResponseScript;
import com.lormenix.realclass_classic.data.PostStep3LcsScriptCompletedResponse;
import com.lormenix.realclass_classic.data.PostStep3ScriptCompletedResponse;
import com.lormenix.realclass_classic.data.SaveMediaProgressResponse;
import com.lormenix.realclass_classic.data.Step2Teacher;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DictationPresenter implements DictationContract.Presenter {
    private final DictationContract.View mView;
    private final MediaRepository mMediaRepository;
    /**
     * Collects every subscription made here; clearing it in rxUnsubscribe disposes pending calls
     * so their callbacks stop reaching the view.
     */
    private CompositeDisposable mCompositeDisposable = null;
    /**
     * One entry per script in the order the server returned them; each successful getStep3Media
     * replaces the whole list.
     */
    private List<SubscriptionInfo> mSubscriptionInfos;
    private String mMediaTitle;
    /**
     * Index of the sentence on screen; after the last sentence toNextSentence parks it at the list
     * size, which marks the run as finished.
     */
    private int mCurrentSentenceIndex;
    /**
     * These fields, through mSelectedWordIndices, are only written by setSubscriptionInfo and hold
     * the current sentence in the units the view expects.
     */
    private long mStartTimeMilliSec;
    private long mEndTimeMilliSec;
    private String mSubOriginal;
    private String mSubTranslated;
    private List<Integer> mSelectedWordIndices;

    /**
     * Registers with the view at once so the view can call back; the list starts empty and the
     * index at 0 until getStep3Media fills them.
     */
    public DictationPresenter(DictationContract.View view, MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
        mSubscriptionInfos = new ArrayList<>();
        mCurrentSentenceIndex = 0;
    }

    @Override
    public void start() {

    }

    /**
     * Any dialog pauses playback so the sentence does not run on underneath it.
     */
    @Override
    public void onDialogCreated() {
        mView.pausePlayer();
    }

    /**
     * Playback resumes only when the player is not at the script's end, so closing a dialog after
     * the final sentence does not restart the video.
     */
    @Override
    public void onDialogDismissed() {
        if (!mView.isEndOfScript(mView.getPlayerPosition())) {
            mView.startPlayer();
        }
    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Copies the entry at mCurrentSentenceIndex into the m-fields, turning seconds into
     * milliseconds with truncation, e.g. start 12.3456 becomes 12345. When the index is out of
     * range, such as an empty list or the index parked at size, the fields keep their previous
     * values.
     */
    private void setSubscriptionInfo() {
        if (mCurrentSentenceIndex >= 0 && mCurrentSentenceIndex < mSubscriptionInfos.size()) {
            SubscriptionInfo info = mSubscriptionInfos.get(mCurrentSentenceIndex);
            mStartTimeMilliSec = (long)(info.getStart() * 1000);
            mEndTimeMilliSec = (long)(info.getEnd() * 1000);
            mSubOriginal = info.getSubOriginal();
            mSubTranslated = info.getSubTranslated();
            mSelectedWordIndices = info.getSelectedWordIndices();
        }
    }

    /**
     * Three cases: an index already at size only repeats the step completion post; otherwise the
     * current sentence is reported done first, and then either the run ends or the next sentence
     * is loaded and played.
     */
    @Override
    public void toNextSentence() {
        // Reached when the last sentence was already passed, e.g. a second tap after finishing;
        // only the completion post runs again.
        if (mCurrentSentenceIndex == mSubscriptionInfos.size()) {
            postStep3Completed(mView.getMediaId(), mView.getTeacherLectureId());
            return;
        }
        // Sentence completion is posted before the index moves, so it always refers to the
        // sentence the user just finished.
        postStep3ScriptLcsScriptCompleted(
                mView.getMediaId(),
                mSubscriptionInfos.get(mCurrentSentenceIndex).getScriptId(),
                mSubscriptionInfos.get(mCurrentSentenceIndex).isCommentUserScriptSelected(),
                mSubscriptionInfos.get(mCurrentSentenceIndex).getSelectedLcsIds());

        if ((mCurrentSentenceIndex + 1) == mSubscriptionInfos.size()) {
            // last sentence: complete step 3
            postStep3Completed(mView.getMediaId(), mView.getTeacherLectureId());
            // With 5 sentences and index 4, progress shows 5 of 5 and the index becomes 5, so a
            // later call takes the early branch above and setSubscriptionInfo leaves the fields
            // untouched.
            mView.setProgress(mSubscriptionInfos.size(), mSubscriptionInfos.size());
            mCurrentSentenceIndex = mSubscriptionInfos.size();
            return;
        }

        mCurrentSentenceIndex++;

        // Runs after the increment, so the count sent is the number of sentences already done,
        // e.g. 2 after finishing sentences 0 and 1.
        saveProgress(mView.getMediaId());

        setSubscriptionInfo();
        mView.setTrainingSentence(mStartTimeMilliSec, mEndTimeMilliSec,
                mSubOriginal, mSubTranslated, mSelectedWordIndices);
        mView.setDictationStartState();
        // Later sentences seek the player that getStep3Media already loaded instead of loading the
        // web view again.
        mView.seekAndPlay(mStartTimeMilliSec);
        mView.setProgress(mCurrentSentenceIndex, mSubscriptionInfos.size());
    }

    /**
     * True only for a non-empty list whose entries are all completed; null or empty counts as
     * unfinished.
     */
    private boolean isFinished(List<SubscriptionInfo> subscriptionInfos) {

        if (subscriptionInfos == null || subscriptionInfos.isEmpty()) {
            return false;
        }

        for (int i = 0; i < subscriptionInfos.size(); i++) {
            if (!subscriptionInfos.get(i).isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first entry not completed, e.g. flags [true, true, false, true] give 2; it
     * returns 0 for an empty list or when all are completed.
     */
    private int getCurrentMediaIndex(List<SubscriptionInfo> subscriptionInfos) {

        if (subscriptionInfos == null || subscriptionInfos.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < subscriptionInfos.size(); i++) {
            if (!subscriptionInfos.get(i).isCompleted()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sends independent requests: one for the user's own script when selected, plus one per
     * selected lcs id; none waits for another, so they may finish in any order. The id list must
     * not be null because its size is read.
     */
    public void postStep3ScriptLcsScriptCompleted(int mediaId, int scriptId, boolean isUserScripSelected, List<Integer> selectedLcsScriptIds) {

        if (isUserScripSelected) {
            postStep3ScriptCompleted(mediaId, scriptId);
        }

        for (int i = 0; i < selectedLcsScriptIds.size(); i++) {
            postStep3LcsScriptCompleted(mediaId, scriptId, selectedLcsScriptIds.get(i));
        }
    }

    /**
     * Loads the media's scripts, picks the starting sentence, and sets up title, sentence, player
     * and progress on the view; a failure code goes to HttpUtils and a network error offers a
     * retry of the same load.
     */
    @Override
    public void getStep3Media(int mediaId, int teacherLectureId) {
        Disposable disposable = mMediaRepository.getStep3Media(mediaId, teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetStep3MediaResponse>() {
                    @Override
                    public void onSuccess(GetStep3MediaResponse getStep3MediaResponse) {
                        // The response code is compared as the string "200"; any other code is
                        // handed to HttpUtils below.
                        if (getStep3MediaResponse.getCode().equals("200")) {
                            String mediaUrl = getStep3MediaResponse.getResult().getMediaUrl();
                            mSubscriptionInfos = getSubscriptionInfosFromScripts(getStep3MediaResponse.getResult().getScripts());
                            mView.setVideoSubInfos(VideoUtils.videoSubInfoAdapter(mSubscriptionInfos));

                            // When every sentence is completed the run resumes at the server's
                            // pause value, falling back to 0 if out of range, e.g. 10 sentences
                            // with pause 12.0 give index 12 and then 0; otherwise it starts at the
                            // first unfinished sentence.
                            if (isFinished(mSubscriptionInfos)) {
                                mCurrentSentenceIndex = getPausedIndex(getStep3MediaResponse.getResult().getPause());
                                if (mCurrentSentenceIndex < 0 || mCurrentSentenceIndex >= mSubscriptionInfos.size()) {
                                    mCurrentSentenceIndex = 0;
                                }
                            } else {
                                mCurrentSentenceIndex = getCurrentMediaIndex(mSubscriptionInfos);
                            }

                            mMediaTitle = getStep3MediaResponse.getResult().getMediaTitleTitle();
                            mView.setTrainingMediaTitle(mMediaTitle);

                            // Must follow the index choice above, because it copies the entry at
                            // that index into the fields passed to the view next.
                            setSubscriptionInfo();

                            mView.setTrainingSentence(mStartTimeMilliSec, mEndTimeMilliSec,
                                    mSubOriginal, mSubTranslated, mSelectedWordIndices);
                            mView.setDictationStartState();
                            // The web view is built starting at the chosen sentence's start time,
                            // so the player begins at that sentence.
                            mView.loadWebViewHtml(mediaId, mStartTimeMilliSec, false);
                            mView.setProgress(mCurrentSentenceIndex, mSubscriptionInfos.size());
                        } else {
                            HttpUtils.getInstance()
                                    .handleResponseCode(getStep3MediaResponse.getCode(),
                                            getStep3MediaResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry repeats the same load with the same ids.
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getStep3Media(mediaId, teacherLectureId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Guests load directly; other users first pass the duplicate-player check and only a "200"
     * answer triggers the load.
     */
    @Override
    public void getStep3MediaWrapped(int mediaId, int teacherLectureId) {
        if (User.getInstance().isGuestUser()) {
            getStep3Media(mediaId, teacherLectureId);
            return;
        }
        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                    @Override
                    public void onSuccess(CheckDuplicatePlayerResponse checkDuplicatePlayerResponse) {
                        if (checkDuplicatePlayerResponse.getCode().equals("200")) {
                            getStep3Media(mediaId, teacherLectureId);
                        } else {
                            // Both this retry and the network-error retry below rerun the whole
                            // wrapped path, so the duplicate check is repeated before any load.
                            HttpUtils.DuplicatedRetryListener duplicatedRetryListener = new HttpUtils.DuplicatedRetryListener() {
                                @Override
                                public void retry() {
                                    getStep3MediaWrapped(mediaId, teacherLectureId);
                                }
                            };
                            HttpUtils.getInstance()
                                    .handleResponseCode(checkDuplicatePlayerResponse.getCode(),
                                            checkDuplicatePlayerResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager(),
                                            duplicatedRetryListener);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getStep3MediaWrapped(mediaId, teacherLectureId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Reports step completion for non-guests. On "200" the activity result is set to OK, and when
     * the result carries scripts the finish dialog opens with per-sentence SentenceInfo and a star
     * count equal to the number of scripts; with no result or scripts only the activity result is
     * set.
     */
    @Override
    public void postStep3Completed(int mediaId, int teacherLectureId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }
        Disposable disposable = mMediaRepository.postStep3Completed(mediaId, teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep3CompletedResponse>() {
                    @Override
                    public void onSuccess(PostStep3CompletedResponse postStep3CompletedResponse) {
                        if (postStep3CompletedResponse.getCode().equals("200")) {
                            mView.setActivityResultOk();
                            if (postStep3CompletedResponse.getResult() != null &&
                                    postStep3CompletedResponse.getResult().getScripts() != null) {
                                ArrayList<SentenceInfo> arrSentenceInfos =
                                        getSentenceInfos(postStep3CompletedResponse.getResult().getScripts());
                                int starCount = postStep3CompletedResponse.getResult().getScripts().size();
                                String title = postStep3CompletedResponse.getResult().getMediaTitleTitle();
                                // The third argument is passed as 0 on this path.
                                mView.finishDialog(arrSentenceInfos, starCount,0, title);
                            }
                        } else {
                            HttpUtils.getInstance()
                                    .handleResponseCode(postStep3CompletedResponse.getCode(),
                                            postStep3CompletedResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep3Completed(mediaId, teacherLectureId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Reports one sentence's own script as done; success changes nothing here and only a failure
     * code or network error reaches the user.
     */
    @Override
    public void postStep3ScriptCompleted(int mediaId, final int scriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }
        Disposable disposable = mMediaRepository.postStep3ScriptCompleted(mediaId, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep3ScriptCompletedResponse>() {
                    @Override
                    public void onSuccess(PostStep3ScriptCompletedResponse postStep3ScriptCompletedResponse) {
                        if (postStep3ScriptCompletedResponse.getCode().equals("200")) {

                        } else {
                            HttpUtils.getInstance()
                                    .handleResponseCode(postStep3ScriptCompletedResponse.getCode(),
                                            postStep3ScriptCompletedResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep3ScriptCompleted(mediaId, scriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Reports one selected lcs script under its origin script; like the call above, success is
     * silent and retry resends the same three ids.
     */
    public void postStep3LcsScriptCompleted(int mediaId, int originScriptId, int lcsScriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }
        Disposable disposable = mMediaRepository.postStep3LcsScriptCompleted(mediaId, originScriptId, lcsScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep3LcsScriptCompletedResponse>() {
                    @Override
                    public void onSuccess(PostStep3LcsScriptCompletedResponse postStep3LcsScriptCompletedResponse) {
                        if (postStep3LcsScriptCompletedResponse.getCode().equals("200")) {

                        } else {
                            HttpUtils.getInstance()
                                    .handleResponseCode(postStep3LcsScriptCompletedResponse.getCode(),
                                            postStep3LcsScriptCompletedResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep3LcsScriptCompleted(mediaId, originScriptId, lcsScriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Saves how many sentences are done for non-guests. The count is the current index, reset to 0
     * when out of range, e.g. with 5 sentences index 3 sends 3 while index 5 sends 0.
     */
    @Override
    public void saveProgress(int mediaId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        int dictationCount = mCurrentSentenceIndex;
        int scriptsLength = 0;
        if (mSubscriptionInfos != null) {
            scriptsLength = mSubscriptionInfos.size();
        }
        if (mCurrentSentenceIndex < 0 || mCurrentSentenceIndex >= scriptsLength || scriptsLength <= 0) {
            dictationCount = 0;
        }
        // The progress bar updates before the request and whatever its outcome.
        mView.setProgress(mCurrentSentenceIndex, mSubscriptionInfos.size());
        Disposable disposable = mMediaRepository.saveMediaProgress(mediaId, 3, 0, false, dictationCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SaveMediaProgressResponse>() {
                    @Override
                    public void onSuccess(SaveMediaProgressResponse saveMediaProgressResponse) {
                        // Every code, "200" included, is passed to handleResponseCode here.
                        HttpUtils.getInstance()
                                .handleResponseCode(saveMediaProgressResponse.getCode(),
                                        saveMediaProgressResponse.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                saveProgress(mediaId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Builds one SubscriptionInfo per script, in order; the script list must not be null.
     */
    List<SubscriptionInfo> getSubscriptionInfosFromScripts(List<GetStep3MediaResponseScript> scripts) {
        List<SubscriptionInfo> list = new ArrayList<>();

        for (GetStep3MediaResponseScript script : scripts) {
            int scriptId = script.getMediaScriptId();
            Double start = script.getStart();
            Double end = script.getEnd();
            String subOriginal = script.getEnglishSubscription();
            String subTranslated = script.getSubscription();
            String subSelected = script.getSelected();
            List<Integer> selectedWordIndices = new ArrayList<>();
            // Holes are chosen in this order: the script's own non-empty holes, then the first
            // teacher in list order with non-empty holes, then indices from
            // SentenceUtils.genWordIndices on the original text. For example, empty script holes
            // and teachers A with no holes, B with [1, 3] and C with [2] give [1, 3].
            if (script.getSelectedHoles() != null && !script.getSelectedHoles().isEmpty()) {
                // use the script's own selected holes
                selectedWordIndices = script.getSelectedHoles();
            } else {
                // otherwise the first teacher with holes, else generated word indices
                if (script.getTeachers() != null && !script.getTeachers().isEmpty()) {
                    for (int j = 0; j < script.getTeachers().size(); j++) {
                        if (script.getTeachers().get(j).getHoles() != null &&
                                !script.getTeachers().get(j).getHoles().isEmpty()) {
                            selectedWordIndices = script.getTeachers().get(j).getHoles();
                            break;
                        }
                    }
                }
                if (selectedWordIndices.isEmpty()) {
                    selectedWordIndices = SentenceUtils.genWordIndices(subOriginal);
                }

            }
            // These three flags drive resume position and what toNextSentence posts for this
            // sentence.
            boolean isCompleted = genScriptTrained(script);
            boolean isCommentUserScriptSelected = genCommentUserScriptSelected(script);
            List<Integer> selectedLcsIds = genSelectedLcsIds(script);
            SubscriptionInfo subscriptionInfo = new SubscriptionInfo(
                    scriptId, start, end, subOriginal, subTranslated,
                    subSelected, selectedWordIndices, isCompleted, isCommentUserScriptSelected, selectedLcsIds);
            list.add(subscriptionInfo);
        }

        return list;
    }

    /**
     * A null script counts as trained. A script with a non-null holes list whose own
     * third-complete flag is off is untrained; otherwise the teachers decide, and any teacher
     * without the flag makes it untrained. For example, holes [] with the flag on and teachers
     * [on, off] give false.
     */
    boolean genScriptTrained(GetStep3MediaResponseScript script) {
        if (script == null) {
            return true;
        }

        if (script.getSelectedHoles() != null && !script.getThirdComplete()) {
            return false;
        } else if (script.getTeachers() == null || script.getTeachers().isEmpty()) {
            return true;
        } else {
            for (int i = 0; i < script.getTeachers().size(); i++) {
                if (!script.getTeachers().get(i).getThirdComplete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True exactly when the script has a non-empty holes list, the same case in which
     * getSubscriptionInfosFromScripts uses the script's own holes, so toNextSentence posts the
     * user-script completion only then.
     */
    boolean genCommentUserScriptSelected(GetStep3MediaResponseScript script) {
        if (script != null &&
                script.getSelectedHoles() != null &&
                !script.getSelectedHoles().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the lcs id of every teacher whose lecture-use flag is on, in teacher order; no
     * teachers give an empty list. Unlike genScriptTrained, the script must not be null.
     */
    List<Integer> genSelectedLcsIds(GetStep3MediaResponseScript script) {
        List<Integer> selectedLcsIds = new ArrayList<>();

        if (script.getTeachers() == null || script.getTeachers().isEmpty()) {
            return selectedLcsIds;
        }

        List<Step2Teacher> step2Teachers = script.getTeachers();
        int teacherCount = step2Teachers.size();

        for (int i = 0; i < teacherCount; i++) {
            boolean isSelected = step2Teachers.get(i).getLectureUse();
            int lcsId = step2Teachers.get(i).getLcsId();
            if (isSelected) {
                selectedLcsIds.add(lcsId);
            }
        }
        return selectedLcsIds;
    }

    /**
     * Mutable holder for one sentence; start and end are in seconds and setSubscriptionInfo
     * multiplies them by 1000.
     */
    public static class SubscriptionInfo {
        int scriptId;
        Double start;
        Double end;
        String subOriginal;
        String subTranslated;
        String subSelected;
        List<Integer> selectedWordIndices;
        boolean completed;//수강 완료 여부
        boolean commentUserScriptSelected;
        List<Integer> selectedLcsIds;

        public SubscriptionInfo(int scriptId, Double start, Double end,
                                String subOriginal, String subTranslated,
                                String subSelected, List<Integer> selectedWordIndices,
                                boolean completed, boolean commentUserScriptSelected,
                                List<Integer> selectedLcsIds) {
            this.scriptId = scriptId;
            this.start = start;
            this.end = end;
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.subSelected = subSelected;
            this.selectedWordIndices = selectedWordIndices;
            this.completed = completed;
            this.commentUserScriptSelected = commentUserScriptSelected;
            this.selectedLcsIds = selectedLcsIds;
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

        public String getSubSelected() {
            return subSelected;
        }

        public void setSubSelected(String subSelected) {
            this.subSelected = subSelected;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {
            this.selectedWordIndices = selectedWordIndices;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public boolean isCommentUserScriptSelected() {
            return commentUserScriptSelected;
        }

        public void setCommentUserScriptSelected(boolean commentUserScriptSelected) {
            this.commentUserScriptSelected = commentUserScriptSelected;
        }

        public List<Integer> getSelectedLcsIds() {
            return selectedLcsIds;
        }

        public void setSelectedLcsIds(List<Integer> selectedLcsIds) {
            this.selectedLcsIds = selectedLcsIds;
        }
    }

    /**
     * Stars per sentence: the script's own level when present, else 1 when there are no teachers,
     * else the level of the first teacher with the lecture-use flag, staying 1 if none has it. For
     * example, no own level and teachers [off level 3, on level 2] give 2.
     */
    public static ArrayList<SentenceInfo> getSentenceInfos(List<PostStep3CompletedResponseScript> scripts) {
        ArrayList<SentenceInfo> arrSentenceInfo = new ArrayList<>();

        for (int i = 0; i < scripts.size(); i++) {
            PostStep3CompletedResponseScript script = scripts.get(i);

            String subOriginal = script.getEnglishSubscription();
            String subTranslated = script.getSubscription();
            int numStars = 1;
            if (script.getMyLevel() != null) {
                numStars = script.getMyLevel();
            } else if (script.getTeachers() == null || script.getTeachers().isEmpty()) {
                numStars = 1;
            } else {
                List<Step2Teacher> teachers = script.getTeachers();
                for (int j = 0; j < teachers.size(); j++) {

                    if (teachers.get(j).getLectureUse()) {
                        numStars = teachers.get(j).getMyLevel();
                        break;
                    }
                }
            }

            SentenceInfo sentenceInfo = new SentenceInfo(subOriginal, subTranslated, numStars);
            arrSentenceInfo.add(sentenceInfo);
        }
        return arrSentenceInfo;
    }

    /**
     * Parcelable so the finish dialog's sentence list can go through a Bundle or Intent.
     */
    public static class SentenceInfo implements Parcelable {
        String subOriginal;
        String subTranslated;
        int numStars;

        public SentenceInfo(String subOriginal, String subTranslated, int numStars) {
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.numStars = numStars;
        }

        /**
         * Reads in the same order writeToParcel writes, two strings then an int; changing one
         * order without the other mixes up the fields.
         */
        public SentenceInfo(Parcel in) {
            this.subOriginal = in.readString();
            this.subTranslated = in.readString();
            this.numStars = in.readInt();
        }
        /**
         * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public SentenceInfo createFromParcel(Parcel in) {
                return new SentenceInfo(in);
            }

            @Override
            public SentenceInfo[] newArray(int size) {
                return new SentenceInfo[size];
            }
        };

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

        public int getNumStars() {
            return numStars;
        }

        public void setNumStars(int numStars) {
            this.numStars = numStars;
        }

        @Override
        public int describeContents() {
            // 0 because these objects hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subOriginal);
            dest.writeString(this.subTranslated);
            dest.writeInt(this.numStars);

        }
    }

    /**
     * Turns the server's pause value into a sentence index. Adding 0.1 before truncating keeps a
     * value just under a whole number on it, e.g. 2.9999 gives 3 while 2.5 gives 2; zero or
     * negative gives 0.
     */
    private int getPausedIndex(float pause) {
        if (pause > 0) {
            return (int) (pause + 0.1f);
        }
        return 0;
    }
}
