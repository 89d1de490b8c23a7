/*
 * Presenter for the collected-sentences screen. It requests seasons, per-level counts, paged
 * scripts and season-grouped scripts from MediaRepository on the io scheduler and handles the
 * answers on the Android main thread. Responses are turned into SentenceInfo, GroupSentenceInfo,
 * CommentInfo and TeacherInfo objects for the view's adapters. Every subscription goes into one
 * CompositeDisposable, which rxUnsubscribe clears. Level changes and removals drop the cell from
 * the view first and then send two independent requests, and each successful request triggers its
 * own refresh of counts and the grouped list. setParentPresenter must run before any level change,
 * removal or setReturnedFromLecture, because those paths call mParentPresenter without a null
 * check.
 */
package com.lormenix.realclass_classic.sentence;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangeSentenceLevelResponse;
import com.lormenix.realclass_classic.data.ChangeTeacherSentenceLevelResponse;
import com.lormenix.realclass_classic.data.DeleteTeacherScriptsResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponseResult;
import com.lormenix.realclass_classic.data.GetCollectedScriptsGroupedResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsGroupedResponseResult;
import com.lormenix.realclass_classic.data.GetCollectedScriptsResponse;
import com.lormenix.realclass_classic.data.GetCollectedScriptsResponseResult;
import com.lormenix.realclass_classic.data.GetCollectedScriptsResponseTeacher;
import com.lormenix.realclass_classic.data.GetCollectedSeasonsResponse;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.RemoveFavoriteSentenceResponse;
import com.lormenix.realclass_classic.data.Season;
import com.lormenix.realclass_classic.data.Title;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.SentenceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SentenceItemPresenter implements SentenceItemContract.Presenter {
    private final SentenceItemContract.View mView;
    private SentenceContract.Presenter mParentPresenter;
    private MediaRepository mMediaRepository;
    /**
     * Holds the subscription of every request issued here, so a single clear disposes all pending
     * requests at once.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Replaced by the converted first page in getCollectedScripts; later pages go straight to the
     * view's adapter and are not appended here.
     */
    private List<SentenceInfo> mSentenceInfos;
    /**
     * Rebuilt wholesale on each successful grouped fetch that has a non-null result; groups whose
     * scripts list is null are left out.
     */
    private List<GroupSentenceInfo> mGroupSentenceInfos;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, and no
     * shown code resets it, so a failed or null-result request asks for the same page again.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Count for the most recently requested level. It is set to 0 for guests and for any response
     * that does not have exactly one entry per level.
     */
    private int mNumSentences = 0;
    /**
     * Becomes true once a page comes back empty; from then on getCollectedScripts returns
     * immediately, and nothing in this class sets it back.
     */
    private boolean mFetchedAll;
    /**
     * Null until getCollectedSeasons succeeds. Index 0 is the leading total entry with season id
     * 0, and each index matches the dropdown position of the same title.
     */
    private List<SeasonDropdownInfo> mSeasonDropdownInfoList;

    /**
     * Registers itself with the view right away; the parent presenter is not supplied here and has
     * to be set through setParentPresenter before any callback that refreshes the parent count.
     */
    public SentenceItemPresenter(SentenceItemContract.View view, MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
        mSentenceInfos = new ArrayList<>();
        mGroupSentenceInfos = new ArrayList<>();
        mFetchedAll = false;
    }

    @Override
    public void start() {
        // No op.
    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes every in-flight request, so none of their callbacks reach the view
            // afterwards, while the container stays usable for requests made later.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void setParentPresenter(SentenceContract.Presenter presenter) {
        mParentPresenter = presenter;
    }

    @Override
    public void scrollToTop() {
        mView.scrollToTop();
    }

    @Override
    public void setReturnedFromLecture(boolean returnedFromLecture) {
        // Forwards the flag to the parent presenter, so this fails if setParentPresenter has not
        // been called yet.
        mParentPresenter.setReturnedFromLecture(returnedFromLecture);
    }

    @Override
    public void onDropdownSelectedItemChanged(int position) {
        // Ignores negative positions, selections made before seasons have loaded, and positions
        // past the list end. With the total entry plus two seasons, for example, position 3 is
        // dropped.
        if (position < 0 || mSeasonDropdownInfoList == null || position >= mSeasonDropdownInfoList.size()) {
            return;
        }
        // Uses the level currently shown by the view; position 0 yields season id 0, the total
        // entry.
        getCollectedScriptsGrouped(mView.getLevel(), mSeasonDropdownInfoList.get(position).getSeasonId());
    }

    /**
     * <p>시즌 정보 획득 <span style="color:#ff0000;">(로그인 필요)</span></p>
     * @param level 문장 레벨
     */
    @Override
    public void getCollectedSeasons(int level) {
        // A guest gets no request, and the dropdown keeps whatever adapter it already had.
        if (User.getInstance().isGuestUser()) {
            return;
        }
        Disposable disposable = mMediaRepository.getCollectedSeason(level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedSeasonsResponse>() {
                    @Override
                    public void onSuccess(GetCollectedSeasonsResponse response) {
                        // Only the string code "200" counts as success; any other code goes to
                        // HttpUtils.handleResponseCode together with the server's message.
                        if (response.getCode().equals("200")) {
                            // The info list is stored before the titles are derived from it, so
                            // the dropdown positions and mSeasonDropdownInfoList indices stay
                            // aligned.
                            mSeasonDropdownInfoList = seasonDropdownInfoListAdapter(response.getResult());
                            mView.setDropdownAdapter(seasonDropdownTitleListAdapter(mSeasonDropdownInfoList));
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the network dialog asks to retry, the same request is sent again with
                        // the same level and gets a fresh subscription.
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getCollectedSeasons(level);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getCollectedScriptsCount(int level) {
        // For guests the stored count becomes 0, but the view's counter is not touched.
        if (User.getInstance().isGuestUser()) {
            mNumSentences = 0;
            return;
        }
        // The request takes no level: the response carries the counts of all levels, and the level
        // argument picks one of them afterwards.
        Disposable disposable = mMediaRepository.getCollectedScriptsCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedScriptsCountResponse>() {
                    @Override
                    public void onSuccess(GetCollectedScriptsCountResponse response) {
                        if (response.getCode().equals("200")) {
                            // The result must hold exactly three entries, one per level, and
                            // levels above 3 are rejected; in every rejected case only the stored
                            // count is zeroed and the view is not updated.
                            if (response.getResult() == null || 3 != response.getResult().size() || level > 3) {
                                mNumSentences = 0;
                            } else {
                                // Levels are 1-based while the result list and the view's counter
                                // slots are 0-based, so level 2 reads index 1 and updates slot 1.
                                mNumSentences = ((GetCollectedScriptsCountResponseResult) response.getResult().get(level - 1)).getCount();
                                mView.updateNumCollected(level - 1, mNumSentences);
                            }
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getCollectedScriptsCount(level);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void getCollectedScripts(int level) {
        // Checked before the guest test, so once the end has been reached even the empty-frame
        // path for guests is skipped.
        if (mFetchedAll) {
            return;
        }

        // Guests have no collected sentences, so the empty frame is shown without sending a
        // request.
        if (User.getInstance().isGuestUser()) {
            mView.showEmptyFrameExclusively();
            return;
        }

        // Only levels 1 through 3 are requested, and only while the page index is positive.
        if (level <= 0 || level > 3 || mCurrentPageIndex <= 0) {
            return;
        }
        Disposable disposable = mMediaRepository.getCollectedScripts(level, mCurrentPageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedScriptsResponse>() {
                    @Override
                    public void onSuccess(GetCollectedScriptsResponse response) {
                        if (response.getCode().equals("200")) {
                            // A null result leaves both the paging state and the view as they
                            // were, so the next call asks for the same page again.
                            if (response.getResult() == null) {
                                return;
                            }
                            // An empty page marks the end of the list. The empty frame replaces
                            // the list only when the very first page is empty; otherwise the items
                            // already shown stay.
                            if (response.getResult().isEmpty()) {
                                mFetchedAll = true;
                                if (mCurrentPageIndex == 1) {
                                    mView.showEmptyFrameExclusively();
                                }
                                return;
                            }

                            List<SentenceInfo> newSentenceInfos = getSentenceInfosFromResults(response.getResult());

                            // The post-increment compares the old index and then advances it. On
                            // the first success 1 == 1 sets up the adapter and the index becomes
                            // 2; on the second success 2 != 1 appends the page and the index
                            // becomes 3.
                            if (mCurrentPageIndex++ == 1) {
                                // The first page replaces both the stored list and the adapter's
                                // data set and picks which frame is visible.
                                mSentenceInfos = newSentenceInfos;
                                //---sentence list set
                                mView.setSentenceAdapter(mSentenceInfos);
                                if (mSentenceInfos.isEmpty()) {
                                    mView.showEmptyFrameExclusively();
                                } else {
                                    mView.showNonEmptyFrameExclusively();
                                }
                            } else {
                                // Later pages are handed only to the adapter.
                                mView.addDataSetToAdapter(newSentenceInfos);
                            }
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retrying reuses the current page index, which advances only on
                                // success, so the same page is requested again.
                                getCollectedScripts(level);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getCollectedScriptsGrouped(int level, int seasonId) {
        // Skips the request when there is no view or the view has no context, since every callback
        // below relies on that context.
        if (mView == null || mView.getViewContext() == null) {
            return;
        }

        if (User.getInstance().isGuestUser()) {
            mView.showEmptyFrameExclusively();
            return;
        }

        // Only levels 1 through 3 are valid. Season id 0 is what the total dropdown entry carries,
        // and it is also the fallback of the one-argument overload.
        if (level <= 0 || level > 3) {
            return;
        }
        Disposable disposable = mMediaRepository.getCollectedScriptsGrouped(level, seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetCollectedScriptsGroupedResponse>() {
                    @Override
                    public void onSuccess(GetCollectedScriptsGroupedResponse response) {
                        if (response.getCode().equals("200")) {
                            // A null result leaves the current groups and frame on screen.
                            if (response.getResult() == null) {
                                return;
                            }

                            mGroupSentenceInfos = getGroupSentenceInfosFromResults(response.getResult());

                            // With no groups the empty frame is shown and the adapter keeps its
                            // old data; otherwise the non-empty frame is shown before the adapter
                            // gets the new groups.
                            if (mGroupSentenceInfos == null || mGroupSentenceInfos.isEmpty()) {
                                mView.showEmptyFrameExclusively();
                            } else {
                                mView.showNonEmptyFrameExclusively();
                                mView.setGroupSentenceAdapter(mGroupSentenceInfos);
                            }
                            // Update the collected count for this level.
                            getCollectedScriptsCount(level);
                        } else {
                            // Non-200 codes go to the shared response handler, and the count is
                            // then not refreshed.
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getCollectedScriptsGrouped(level, seasonId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getCollectedScriptsGrouped(int level) {
        // The season comes from the view's current dropdown position and falls back to 0 (the
        // total entry) when seasons are not loaded or the position is past the list end.
        int seasonId = 0;
        if (mSeasonDropdownInfoList != null && mView.getDropdownPosition() < mSeasonDropdownInfoList.size()) {
            seasonId = mSeasonDropdownInfoList.get(mView.getDropdownPosition()).getSeasonId();
        }
        // The request always uses the level the view reports.
        getCollectedScriptsGrouped(mView.getLevel(), seasonId);
    }

    /**
     * Change sentence level. This needs with two API call.
     * Also removes item from list properly.
     * @param mediaScriptId the scriptId of the sentence level.
     * @param myLevel the new level.
     * @param currentLevel the current level.
     * @param groupPosition the group position of the adapter.
     * @param adapterPosition the adapter position.
     */
    @Override
    public void changeLevel(int mediaScriptId, int myLevel, int currentLevel, int groupPosition, int adapterPosition) {
        // Picking the level the sentence already has changes nothing, and no request is sent.
        if (myLevel == currentLevel) {
            return;
        }

        // Remove only the cell from current view.
        mView.removeSentenceAdapterItem(groupPosition, adapterPosition);

        // Change level for all sentences.
        changeSentenceLevel(mediaScriptId, myLevel, currentLevel, groupPosition, adapterPosition);

        // Change level for teacher sentences.
        changeTeacherSentenceLevel(mediaScriptId, myLevel, currentLevel, groupPosition, adapterPosition);
    }

    /**
     * The guest and same-level guards are repeated here because the retry listener calls this
     * method directly, bypassing changeLevel.
     */
    private void changeSentenceLevel(int mediaScriptId, int myLevel, int currentLevel, int groupPosition, int adapterPosition) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        if (myLevel == currentLevel) {
            return;
        }

        Disposable disposable = mMediaRepository.changeSentenceLevel(mediaScriptId, myLevel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangeSentenceLevelResponse>() {
                    @Override
                    public void onSuccess(ChangeSentenceLevelResponse response) {
                        if (response.getCode().equals("200")) {
                            // Update the number of collected.
                            mParentPresenter.getCollectedScriptsCount();

                            // Update the collected count for current level.
                            getCollectedScriptsCount(mView.getLevel());

                            // Refresh the grouped sentence list.
                            getCollectedScriptsGrouped(myLevel - 1);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // A retry resends only this request; the view cell was already
                                // removed in changeLevel and is not touched again.
                                changeSentenceLevel(mediaScriptId, myLevel, currentLevel, groupPosition, adapterPosition);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Mirrors changeSentenceLevel for the teacher sentence records, with the same guards,
     * refreshes and retry behaviour.
     */
    private void changeTeacherSentenceLevel(int mediaScriptId, int myLevel, int currentLevel, int groupPosition, int adapterPosition) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        if (myLevel == currentLevel) {
            return;
        }

        Disposable disposable = mMediaRepository.changeTeacherSentenceLevel(mediaScriptId, myLevel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangeTeacherSentenceLevelResponse>() {
                    @Override
                    public void onSuccess(ChangeTeacherSentenceLevelResponse response) {
                        if (response.getCode().equals("200")) {
                            // Update the number of collected.
                            mParentPresenter.getCollectedScriptsCount();

                            // Update the collected count for current level.
                            getCollectedScriptsCount(mView.getLevel());

                            // Refresh the grouped sentence list.
                            getCollectedScriptsGrouped(myLevel - 1);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                changeTeacherSentenceLevel(mediaScriptId, myLevel, currentLevel, groupPosition, adapterPosition);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * <p>문장 삭제 <span style="color:#ff0000;">(로그인 필요)</span></p>
     *
     * @param mediaId 미디어 ID
     * @param preSelected 선 학습 여부
     * @param mediaScriptId 미디어 스크립트 ID
     * @param groupPosition 그룹 위치
     * @param adapterPosition 어댑터 위치
     */
    @Override
    public void removeSentence(int mediaId, boolean preSelected, int mediaScriptId, int groupPosition, int adapterPosition) {
        // The cell is removed from the view first, and then two independent removal requests
        // follow; only the first one also refreshes the grouped list.
        mView.removeSentenceAdapterItem(groupPosition, adapterPosition);
        removeFavoriteSentence(mediaId, preSelected, mediaScriptId);
        deleteTeacherScripts(mediaScriptId);
    }

    /**
     * Guests never have favourites, so nothing is sent for them.
     */
    public void removeFavoriteSentence(int mediaId, boolean preSelected, int mediaScriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mMediaRepository.removeFavoriteSentence(mediaId, preSelected, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RemoveFavoriteSentenceResponse>() {
                    @Override
                    public void onSuccess(RemoveFavoriteSentenceResponse response) {
                        // Success needs both the code "200" and the result "SUCCESS"; a "200" with
                        // any other result still goes to the response-code handler.
                        if (response.getCode().equals("200") && response.getResult().equals("SUCCESS")) {
                            mParentPresenter.getCollectedScriptsCount();
                            getCollectedScriptsCount(mView.getLevel());

                            // Update group sentence list
                            getCollectedScriptsGrouped(mView.getLevel());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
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

    /**
     * Sends the teacher-script deletion for the given script id; the id is boxed as an Integer and
     * passed to the repository as it is.
     */
    public void deleteTeacherScripts(Integer mediaScriptId) {
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mMediaRepository.deleteTeacherScripts(mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DeleteTeacherScriptsResponse>() {
                    @Override
                    public void onSuccess(DeleteTeacherScriptsResponse response) {
                        // Success refreshes only the counts. The grouped list is reloaded by the
                        // removeFavoriteSentence request that removeSentence sends alongside this
                        // one.
                        if (response.getCode().equals("200") && response.getResult().equals("SUCCESS")) {
                            mParentPresenter.getCollectedScriptsCount();
                            getCollectedScriptsCount(mView.getLevel());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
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
     * Returns null only for a null input. Groups with a null scripts list are dropped, so results
     * A, B with null scripts, and C give two groups, A and C; a group with an empty scripts list
     * is kept as an empty group.
     */
    private List<GroupSentenceInfo> getGroupSentenceInfosFromResults(List<GetCollectedScriptsGroupedResponseResult> results) {
        if (results == null) {
            return null;
        }
        List<GroupSentenceInfo> sentenceInfos = new ArrayList<>();
        for (int i = 0; i < results.size(); ++i) {
            // The group title.
            String groupTitle = results.get(i).getTitle();

            if (results.get(i).getScripts() == null) {
                continue;
            }

            // Grouped scripts have the same element type as the paged results, so both go through
            // the same sentence conversion.
            List<SentenceInfo> sentenceInfoList = getSentenceInfosFromResults(results.get(i).getScripts());

            GroupSentenceInfo groupSentenceInfo = new GroupSentenceInfo(groupTitle, sentenceInfoList);

            sentenceInfos.add(groupSentenceInfo);
        }

        return sentenceInfos;
    }

    /**
     * Returns null for a null input; otherwise it returns one SentenceInfo per result, in the
     * order received.
     */
    private List<SentenceInfo> getSentenceInfosFromResults(List<GetCollectedScriptsResponseResult> results) {
        if (results == null) {
            return null;
        }
        List<SentenceInfo> sentenceInfos = new ArrayList<>();
        for (int i = 0; i < results.size(); ++i) {
            sentenceInfos.add(getSentenceInfoFromResult(results.get(i)));
        }

        return sentenceInfos;
    }

    /**
     * Builds one display sentence. Missing word indices, thumbnail and teacher list are replaced
     * with defaults, and when the sentence is pre-selected the commenter is placed first in the
     * teacher list.
     */
    public SentenceInfo getSentenceInfoFromResult(GetCollectedScriptsResponseResult result) {
        String subOriginal = result.getEnglishSubscription();
        String subTranslated = result.getSubscription();
        String subSelected = result.getSelected();
        List<Integer> selectedWordIndices = result.getSelectedHoles();

        // When the server gives no selected holes, word indices are derived from the original
        // subtitle through SentenceUtils.genWordIndices.
        if (selectedWordIndices == null) {
            selectedWordIndices = SentenceUtils.genWordIndices(subOriginal);
        }

        // A missing thumbnail becomes an empty string, so the SentenceInfo never holds a null
        // thumbnail URL.
        String thumbUrl = "";
        if (result.getMediaThumbnail() != null) {
            thumbUrl = result.getMediaThumbnail();
        }

        // The sentence counts as pre-selected whenever getReal() returns any non-null value,
        // regardless of what that value is.
        boolean preSelected = false;
        if (result.getReal() != null) {
            preSelected = true;
        }

        int mediaId = result.getMediaId();
        int mediaScriptId = result.getMediaScriptId();

        // Get comment info from the result.
        CommentInfo commentInfo = null;
        // Only pre-selected sentences get comment info, and it can still be null when the result
        // has no comment.
        if (preSelected) {
            commentInfo = getCommentInfoFromResult(result);
        }

        // Get teacher infos from the result.
        List<TeacherInfo> teacherInfos = new ArrayList<>();
        // The list must allow insertion at the front, which holds both for this fresh ArrayList
        // and for the one getTeacherInfosFromTeachers returns.
        if (result.getTeachers() != null && !result.getTeachers().isEmpty()) {
            teacherInfos = getTeacherInfosFromTeachers(result.getTeachers());
        }

        // Put the commenter's info in front of the teacher infos.
        if (commentInfo != null) {
            // The commenter goes to index 0, ahead of every teacher. Two teachers plus a comment
            // give three entries, with the commenter first.
            teacherInfos.add(0, convertCommentToTeacherInfo(commentInfo));
        }

        return new SentenceInfo(subOriginal, subTranslated, subSelected, selectedWordIndices, thumbUrl, preSelected, mediaId, mediaScriptId, commentInfo, teacherInfos);
    }

    /**
     * Returns null when there is no comment. When a comment exists, the worker's nickname and
     * thumbnail are read without a check, so the worker must then be present.
     */
    public CommentInfo getCommentInfoFromResult(GetCollectedScriptsResponseResult result) {
        if (result.getComment() == null) {
            return null;
        }

        String commenterName = result.getWorker().getNickname();
        String lectureNote = result.getComment();
        String thumbUrl = result.getWorker().getThumbnail();
        // These come from the selected text and the description, not from the sentence's English
        // and translated subtitles.
        String subOriginal = result.getSelected();
        String subTranslated = result.getDescription();
        CommentInfo commentInfo = new CommentInfo(commenterName, lectureNote, thumbUrl, subOriginal, subTranslated);

        return commentInfo;
    }

    @Override
    public TeacherInfo convertCommentToTeacherInfo(CommentInfo commentInfo) {
        String name = commentInfo.getCommenterName();
        String lectureNote = commentInfo.getLectureNote();
        String thumbUrl = commentInfo.getThumbUrl();
        String lectureThumbUrl = thumbUrl;
        String englishSubscription = commentInfo.getSubOriginal();
        String subscription = commentInfo.getSubTranslated();
        TeacherInfo commenterTeacherInfo = new TeacherInfo(name, lectureNote, thumbUrl, lectureThumbUrl, englishSubscription, subscription, -1, -1, -1, false);

        return commenterTeacherInfo;
    }

    /**
     * Unlike the other converters, a null input gives an empty list rather than null. Each teacher
     * maps to one TeacherInfo, in order.
     */
    public List<TeacherInfo> getTeacherInfosFromTeachers(List<GetCollectedScriptsResponseTeacher> teachers) {
        if (teachers == null) {
            return new ArrayList<>();
        }

        List<TeacherInfo> teacherInfoList = new ArrayList<>();
        for (int j = 0; j < teachers.size(); ++j) {
            GetCollectedScriptsResponseTeacher teacher = teachers.get(j);
            String name = teacher.getName();
            String lectureNote = teacher.getLectureNote();
            String thumbUrl = teacher.getThumbnail();
            String lectureThumbUrl = teacher.getLectureThumbnail();
            String englishSubscription = teacher.getEnglishSubscription();
            String subscription = teacher.getSubscription();

            int teacherId = teacher.getId();
            int teacherLectureId = teacher.getTlId();
            int lectureCurriculumScriptId = teacher.getLcsId();

            boolean isTeacherPurchased = false;
            // The purchase flag is a nullable Boolean, and a null value counts as not purchased.
            if (teacher.getPurchased() != null && teacher.getPurchased()) {
                isTeacherPurchased = true;
            }

            TeacherInfo teacherInfo = new TeacherInfo(name, lectureNote, thumbUrl, lectureThumbUrl, englishSubscription, subscription, teacherId, teacherLectureId, lectureCurriculumScriptId, isTeacherPurchased);
            teacherInfoList.add(teacherInfo);
        }

        return teacherInfoList;
    }

    /**
     * Flattens the seasons of every title, in order, behind a leading total entry with id 0.
     * Titles T1 with S1 and S2 and T2 with S3 give total, S1, S2, S3, so dropdown position 2
     * selects S2. Each title's season list is iterated without a null check.
     */
    public List<SeasonDropdownInfo> seasonDropdownInfoListAdapter(List<Title> titleList) {
        List<SeasonDropdownInfo> seasonDropdownInfoList = new ArrayList<>();

        // First set as total.
        seasonDropdownInfoList.add(new SeasonDropdownInfo("전체", 0));

        // With no titles the dropdown still offers the total entry alone.
        if (titleList == null || titleList.isEmpty()) {
            return seasonDropdownInfoList;
        }
        for (int i = 0; i < titleList.size(); ++i) {
            List<Season> seasonList = titleList.get(i).getSeasons();
            for (int j = 0; j < seasonList.size(); ++j) {
                Season season = seasonList.get(j);
                SeasonDropdownInfo seasonDropdownInfo = new SeasonDropdownInfo(season.getTitle(), season.getId());
                seasonDropdownInfoList.add(seasonDropdownInfo);
            }
        }
        return seasonDropdownInfoList;
    }

    /**
     * Takes the titles in list order, so dropdown position i always corresponds to entry i of the
     * info list it came from.
     */
    public List<String> seasonDropdownTitleListAdapter(List<SeasonDropdownInfo> seasonDropdownInfoList) {
        List<String> seasonDropdownTitleList = new ArrayList<>();

        if (seasonDropdownInfoList == null || seasonDropdownInfoList.isEmpty()) {
            return seasonDropdownTitleList;
        }

        for (int i = 0; i < seasonDropdownInfoList.size(); ++i) {
            seasonDropdownTitleList.add(seasonDropdownInfoList.get(i).getSeasonTitle());
        }
        return seasonDropdownTitleList;
    }

    /**
     * Pairs a dropdown label with the season id sent to the grouped request; its position in
     * mSeasonDropdownInfoList is its dropdown position.
     */
    public static class SeasonDropdownInfo {
        private String seasonTitle;
        private int seasonId;

        public SeasonDropdownInfo(String seasonTitle, int seasonId) {
            this.seasonTitle = seasonTitle;
            this.seasonId = seasonId;
        }
        public String getSeasonTitle() { return this.seasonTitle; }
        public void setSeasonTitle(String seasonTitle) { this.seasonTitle = seasonTitle; }
        public int getSeasonId() { return this.seasonId; }
        public void setSeasonId(int seasonId) { this.seasonId = seasonId; }
    }

    /**
     * Display model for one collected sentence, built by getSentenceInfoFromResult. When a comment
     * is present, teacherInfos starts with the commenter entry.
     */
    public static class SentenceInfo {
        String subOriginal;
        String subTranslated;
        String subSelected;
        List<Integer> selectedWordIndices;
        String thumbUrl;
        boolean preSelected;
        int mediaId;
        int mediaScriptId;
        CommentInfo commentInfo;
        List<TeacherInfo> teacherInfos;

        public SentenceInfo(String subOriginal, String subTranslated, String subSelected, List<Integer> selectedWordIndices, String thumbUrl, boolean preSelected, int mediaId, int mediaScriptId, CommentInfo commentInfo, List<TeacherInfo> teacherInfos) {
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.subSelected = subSelected;
            this.selectedWordIndices = selectedWordIndices;
            this.thumbUrl = thumbUrl;
            this.preSelected = preSelected;
            this.mediaId = mediaId;
            this.mediaScriptId = mediaScriptId;
            this.commentInfo = commentInfo;
            this.teacherInfos = teacherInfos;
        }

        public String getSubOriginal() { return this.subOriginal; }
        public void setSubOriginal(String subOriginal) { this.subOriginal = subOriginal; }
        public String getSubTranslated() { return this.subTranslated; }
        public void setSubTranslated(String subTranslated) { this.subTranslated = subTranslated; }
        public String getSubSelected() { return this.subSelected; }
        public void setSubSelected(String subSelected) { this.subSelected = subSelected; }
        public List<Integer> getSelectedWordIndices() { return this.selectedWordIndices; }
        public void setSelectedWordIndices(List<Integer> selectedWordIndices) { this.selectedWordIndices = selectedWordIndices; }
        public String getThumbUrl() { return this.thumbUrl; }
        public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
        public boolean isPreSelected() { return this.preSelected; }
        public void setPreSelected(boolean preSelected) { this.preSelected = preSelected; }
        public int getMediaId() { return this.mediaId; }
        public void setMediaId(int mediaId) { this.mediaId = mediaId; }
        public int getMediaScriptId() { return this.mediaScriptId; }
        public void setMediaScriptId(int mediaScriptId) { this.mediaScriptId = mediaScriptId; }
        public CommentInfo getCommentInfo() { return this.commentInfo; }
        public void setCommentInfo(CommentInfo commentInfo) { this.commentInfo = commentInfo; }
        public List<TeacherInfo> getTeacherInfos() { return this.teacherInfos; }
        public void setTeacherInfos(List<TeacherInfo> teacherInfos) { this.teacherInfos = teacherInfos; }
    }

    /**
     * A titled group of sentences for the grouped adapter; groups with a null scripts list never
     * become instances of this type.
     */
    public static class GroupSentenceInfo {
        String title;
        List<SentenceInfo> sentenceInfos;

        public GroupSentenceInfo(String title, List<SentenceInfo> sentenceInfos) {
            this.title = title;
            this.sentenceInfos = sentenceInfos;
        }

        public String getTitle() { return this.title; }
        public void setTitle(String title) { this.title = title; }
        public List<SentenceInfo> getSentenceInfos() { return this.sentenceInfos; }
        public void setSentenceInfos(List<SentenceInfo> sentenceInfos) { this.sentenceInfos = sentenceInfos; }
    }

    /**
     * Commenter details for a pre-selected sentence, taken from the worker and comment fields of a
     * result; convertCommentToTeacherInfo also reshapes it into a TeacherInfo.
     */
    public static class CommentInfo {
        String commenterName;
        String lectureNote;
        String thumbUrl;
        String subOriginal;
        String subTranslated;

        public CommentInfo(String commenterName, String lectureNote, String thumbUrl, String subOriginal, String subTranslated) {
            this.commenterName = commenterName;
            this.lectureNote = lectureNote;
            this.thumbUrl = thumbUrl;
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
        }

        public String getCommenterName() { return this.commenterName; }
        public void setCommenterName(String commenterName) { this.commenterName = commenterName; }
        public String getLectureNote() { return this.lectureNote; }
        public void setLectureNote(String lectureNote) { this.lectureNote = lectureNote; }
        public String getThumbUrl() { return this.thumbUrl; }
        public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
        public String getSubOriginal() { return this.subOriginal; }
        public void setSubOriginal(String subOriginal) { this.subOriginal = subOriginal; }
        public String getSubTranslated() { return this.subTranslated; }
        public void setSubTranslated(String subTranslated) { this.subTranslated = subTranslated; }
    }

    /**
     * One teacher entry for a sentence. Entries built from a comment carry -1 in all three id
     * fields and purchased false, while entries built from a teacher carry the server ids.
     */
    public static class TeacherInfo {
        String teacherName;
        String lectureNote;
        String thumbUrl;
        String lectureThumbUrl;
        String subOriginal;
        String subTranslated;
        int teacherId;
        int teacherLectureId;
        int lectureCurriculumScriptId;
        boolean purchased;

        public TeacherInfo(String teacherName, String lectureNote, String thumbUrl, String lectureThumbUrl, String subOriginal, String subTranslated, int teacherId, int teacherLectureId, int lectureCurriculumScriptId, boolean purchased) {
            this.teacherName = teacherName;
            this.lectureNote = lectureNote;
            this.thumbUrl = thumbUrl;
            this.lectureThumbUrl = lectureThumbUrl;
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.teacherId = teacherId;
            this.teacherLectureId = teacherLectureId;
            this.lectureCurriculumScriptId = lectureCurriculumScriptId;
            this.purchased = purchased;
        }

        public String getTeacherName() { return this.teacherName; }
        public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
        public String getLectureNote() { return this.lectureNote; }
        public void setLectureNote(String lectureNote) { this.lectureNote = lectureNote; }
        public String getLectureThumbUrl() { return this.lectureThumbUrl; }
        public void setLectureThumbUrl(String lectureThumbUrl) { this.lectureThumbUrl = lectureThumbUrl; }
        public String getThumbUrl() { return this.thumbUrl; }
        public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
        public String getSubOriginal() { return this.subOriginal; }
        public void setSubOriginal(String subOriginal) { this.subOriginal = subOriginal; }
        public String getSubTranslated() { return this.subTranslated; }
        public void setSubTranslated(String subTranslated) { this.subTranslated = subTranslated; }
        public int getTeacherId() { return this.teacherId; }
        public void setTeacherId(int teacherId) { this.teacherId = teacherId; }
        public int getTeacherLectureId() { return this.teacherLectureId; }
        public void setTeacherLectureId(int teacherLectureId) { this.teacherLectureId = teacherLectureId; }
        public int getLectureCurriculumScriptId() { return this.lectureCurriculumScriptId; }
        public void setLectureCurriculumScriptId(int lectureCurriculumScriptId) { this.lectureCurriculumScriptId = lectureCurriculumScriptId; }
        public boolean isPurchased() { return this.purchased; }
        public void setPurchased(boolean purchased) { this.purchased = purchased; }
    }
}
