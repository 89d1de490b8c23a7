/*
 * Drives the lecture screen. It loads a media's scripts from the media repository, turns them into
 * LectureScriptData rows for the view's list, and switches the player between those rows while
 * saving progress and completion to the server. Loading starts at getStep1MediaWrapped, which for
 * non-guest users runs a duplicate player check and then calls getStep1Media; that call's success
 * handler fills mScriptDatas and picks the starting row. setLecture, moveToNext, postCompleted and
 * postProgress then read the selected index, media id and script id back from the view, so the
 * view's selection and mScriptDatas must stay in step. Requests run on the io scheduler and report
 * back on the main thread, and rxUnsubscribe clears the subscriptions gathered in
 * mCompositeDisposable.
 */
package com.lormenix.realclass_classic.lecture;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.CheckDuplicatePlayerResponse;
import com.lormenix.realclass_classic.data.CurriculumScript;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.GetStep1MediaResponse;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.PostStep1CompletedResponse;
import com.lormenix.realclass_classic.data.PostStep1CompletedResponseScript;
import com.lormenix.realclass_classic.data.SaveLectureProgressResponse;
import com.lormenix.realclass_classic.data.Script;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LecturePresenter implements LectureContract.Presenter {
    /**
     * One row of the lecture list, built from a CurriculumScript by
     * getLectureScriptDataFromCurriculumnScripts. scripts holds the timed subtitle lines that
     * updateSubtitle searches, and pausedSec is the stored resume point that getStep1Media checks
     * and postProgress overwrites.
     */
    public static class LectureScriptData {
        int scriptId;
        String original;
        String translated;
        Boolean completed;
        String lectureNote;
        String thumbUrl;
        String videoUrl;
        /**
         * A value of zero or below means there is nothing to resume, so getStep1Media starts the
         * row directly instead of opening lectureWithRecordDialog. The trailing placeholder row
         * stores NO_SCRIPT_INDEX here, and moveToNext stores -1 through postProgress.
         */
        int pausedSec;
        /**
         * Null on the trailing placeholder row, which updateSubtitle treats as a row with no
         * subtitle lines.
         */
        List<Script> scripts;

        public LectureScriptData(int scriptId, String original, String translated, Boolean completed, String lectureNote, String thumbUrl, String videoUrl, int pausedSec, List<Script> scripts) {
            this.scriptId = scriptId;
            this.original = original;
            this.translated = translated;
            this.completed = completed;
            this.lectureNote = lectureNote;
            this.thumbUrl = thumbUrl;
            this.videoUrl = videoUrl;
            this.pausedSec = pausedSec;
            this.scripts = scripts;
        }

        public int getScriptId() {
            return scriptId;
        }

        public void setScriptId(int scriptId) {
            this.scriptId = scriptId;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getTranslated() {
            return translated;
        }

        public void setTranslated(String translated) {
            this.translated = translated;
        }

        public Boolean getCompleted() {
            return completed;
        }

        public void setCompleted(Boolean completed) {
            this.completed = completed;
        }

        public String getLectureNote() {
            return lectureNote;
        }

        public void setLectureNote(String lectureNote) {
            this.lectureNote = lectureNote;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getPausedSec() {
            return pausedSec;
        }

        public void setPausedSec(int pausedSec) {
            this.pausedSec = pausedSec;
        }

        public List<Script> getScripts() {
            return scripts;
        }

        public void setScripts(List<Script> scripts) {
            this.scripts = scripts;
        }
    }

    /**
     * Item handed to the view's finishDialog after the last lecture is completed, built by
     * genLectureScriptPopupData from the completion response. As a Parcelable it is written to and
     * rebuilt from a Parcel, so the Parcel constructor and writeToParcel must handle the eight
     * fields in the same order and with the same types, or every later field is read shifted.
     */
    public static class LectureScriptPopupData implements Parcelable {

        String subOriginal;
        String subTranslated;
        boolean completed;
        String lectureNote;
        int mediaId;
        int teacherId;
        int teacherLectureId;
        int lectureScriptId;

        public LectureScriptPopupData(String subOriginal, String subTranslated, boolean completed, String lectureNote,
                                      int mediaId, int teacherId, int teacherLectureId, int lectureScriptId) {
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.completed = completed;
            this.lectureNote = lectureNote;
            this.mediaId = mediaId;
            this.teacherId = teacherId;
            this.teacherLectureId = teacherLectureId;
            this.lectureScriptId = lectureScriptId;
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them; the flag comes back
         * from one byte, and any non-zero value reads as true.
         */
        public LectureScriptPopupData(Parcel in) {
            subOriginal = in.readString();
            subTranslated = in.readString();
            completed = in.readByte() != 0;
            lectureNote = in.readString();
            mediaId = in.readInt();
            teacherId = in.readInt();
            teacherLectureId = in.readInt();
            lectureScriptId = in.readInt();
        }

        /**
         * Used by Android's Parcel machinery to rebuild single items and to create typed arrays of
         * them.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public LectureScriptPopupData createFromParcel(Parcel in) {
                return new LectureScriptPopupData(in);
            }

            @Override
            public LectureScriptPopupData[] newArray(int size) {
                return new LectureScriptPopupData[size];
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

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getLectureNote() {
            return lectureNote;
        }

        public void setLectureNote(String lectureNote) {
            this.lectureNote = lectureNote;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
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

        public int getLectureScriptId() {
            return lectureScriptId;
        }

        public void setLectureScriptId(int lectureScriptId) {
            this.lectureScriptId = lectureScriptId;
        }

        @Override
        public int describeContents() {
            // No field is a file descriptor, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes defines the layout that the Parcel constructor reads back.
            dest.writeString(subOriginal);
            dest.writeString(subTranslated);
            // The flag is stored as one byte, 1 for true and 0 for false, matching the non-zero
            // test in the Parcel constructor.
            dest.writeByte((byte) (completed ? 1 : 0));
            dest.writeString(lectureNote);
            dest.writeInt(mediaId);
            dest.writeInt(teacherId);
            dest.writeInt(teacherLectureId);
            dest.writeInt(lectureScriptId);
        }
    }

    private final LectureContract.View mView;
    private DictionaryRepository mDictionaryRepository;
    private MediaRepository mMediaRepository;
    /**
     * Rows in the order the view lists them; the view's selected index points straight into this
     * list. getStep1Media replaces the whole list, and after a load its last entry is a
     * placeholder row.
     */
    private List<LectureScriptData> mScriptDatas;
    /**
     * Means no subtitle line is showing when held in mCurrScriptIndex and means not found when
     * returned by getMatchingIndexFromScriptId; it also fills the id and pause fields of the
     * placeholder row.
     */
    private final int NO_SCRIPT_INDEX = -1;
    /**
     * Index of the subtitle line currently shown, within the selected row's scripts.
     * updateSubtitle compares against it so the view is changed only when the line changes, and
     * both setLecture overloads reset it.
     */
    private int mCurrScriptIndex;
    /**
     * Script ids known to be completed, seeded from the server's flags in getStep1Media and
     * extended by postCompleted. It keeps postCompleted from posting one script twice, and for
     * guests a copy of it goes to the finish dialog.
     */
    private HashSet<Integer> mScriptIdSet;

    /**
     * Gathers subscriptions so rxUnsubscribe can dispose pending requests; clear disposes them but
     * leaves the container usable for later requests.
     */
    private CompositeDisposable mCompositeDisposable = null;

    /**
     * Flipped by the one-argument setLecture on each call: while false the view loads its web page
     * for the row, while true it loads and plays the item directly. The three-argument overload
     * reads it without changing it.
     */
    private boolean mPlayerLoaded = false;

    public LecturePresenter(LectureContract.View view,
                            DictionaryRepository dictionaryRepository,
                            MediaRepository mediaRepository) {
        this.mView = view;
        // Hands the view its presenter at construction, so the two are wired before any load
        // starts.
        mView.setPresenter(this);
        mDictionaryRepository = dictionaryRepository;
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
        mScriptDatas = new ArrayList<>();
        mScriptIdSet = new HashSet<>();
    }

    @Override
    public DictionaryRepository getDictionaryRepository() {
        return mDictionaryRepository;
    }

    @Override
    public void updateSubtitle(long pos) {
        // Maps the playback position pos to a subtitle line of the selected row. Script times are
        // scaled by 1000 and truncated, so pos is in thousandths of those units: start 1.5 and end
        // 3.25 give the window 1500 to 3250, which holds 1500 but not 3250.
        int lectureIndex = mView.getSelectedIndex();
        if (mScriptDatas == null) return;

        // An index outside the list, including any index before the first load, leaves the
        // subtitle as it is.
        if (lectureIndex < 0 || lectureIndex >= mScriptDatas.size()) return;

        List<Script> scriptList = mScriptDatas.get(lectureIndex).getScripts();
        // The placeholder row has null scripts, so selecting it returns here without touching the
        // subtitle.
        if (scriptList == null || scriptList.isEmpty()) return;

        int foundIndex = NO_SCRIPT_INDEX;
        // Linear scan in list order; the first line whose window holds pos wins, so where lines
        // overlap the earlier one is shown.
        for (int i = 0; i < scriptList.size(); i++) {
            long from = (long) (scriptList.get(i).getStart() * 1000.0);
            long to = (long) (scriptList.get(i).getEnd() * 1000.0);
            if (pos >= from && pos < to) {
                foundIndex = i;
                break;
            }
        }

        // Same line as the previous call, or still no line, means nothing to redraw, so repeated
        // calls within one line do not update the view.
        if (foundIndex == mCurrScriptIndex) return;

        mCurrScriptIndex = foundIndex;
        // pos falls before the first line, in a gap between lines, or after the last one.
        if (mCurrScriptIndex == NO_SCRIPT_INDEX) {
            mView.hideSubtitle();
        } else {
            mView.setSubtitle(scriptList.get(mCurrScriptIndex).getSubscription());
            mView.showSubtitle();
        }
    }

    @Override
    public void overrideDictionaryClickListener() {
        // Only guest users have their dictionary click behaviour replaced by the view; for other
        // users this does nothing.
        if (User.getInstance().isGuestUser()) {
            mView.overrideOnDictionaryClickListener();
        }
    }

    @Override
    public void rxUnsubscribe() {
        // Disposes every subscription added so far, so their callbacks no longer reach the view.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Guests and non-guest users get different exit dialogs from the view.
        if (User.getInstance().isGuestUser()) {
            mView.exitDialog();
        } else {
            mView.exitUserDialog();
        }
    }

    @Override
    public void changeLecture(int position, int pausedSec) {
        // post progress and load another lecture
        postProgress(pausedSec);
        // Saving has to come first, because postProgress reads the script id and selected index
        // from the view, and setLecture then changes both to the new row.
        setLecture(position);
    }

    @Override
    public void setLecture(int position) {
        // Selects a row in the view and loads its media along one of two paths picked by
        // mPlayerLoaded. With the flag false the view loads its web page and the flag becomes
        // true; the next call uses loadNPlayItem and sets it back to false.
        mView.setSelectedLectureIndex(position);
        mView.setLectureNote(mScriptDatas.get(position).getLectureNote());
        if (mPlayerLoaded) {
            Log.d("HWO", "setLecture first1");
            mView.loadNPlayItem(mView.getMediaId(), mScriptDatas.get(position).getScriptId());
            mPlayerLoaded = false;
        } else {
            Log.d("HWO", "setLecture second 2");
            mView.loadWebViewHtml(mView.getMediaId(), mScriptDatas.get(position).getScriptId());
            mPlayerLoaded = true;
        }
        // The view's script id has to be set here, because postProgress, postCompleted and
        // moveToNext read it from the view rather than from mScriptDatas.
        mView.setScriptId(mScriptDatas.get(position).getScriptId());
        mView.setFirstMediaLoaded();
        // Forgetting the shown line makes the next updateSubtitle call redraw for the new row,
        // even when it lands on the same index as in the previous row.
        mCurrScriptIndex = NO_SCRIPT_INDEX;
        mView.hideSubtitle();
    }

    @Override
    public void setLecture(int position, long wantedPosition, boolean play) {
        // Works like the one-argument setLecture but also passes a start position and whether to
        // play. Because mPlayerLoaded is read here without being flipped, the next one-argument
        // call takes the same load path.
        mView.setSelectedLectureIndex(position);
        mView.setLectureNote(mScriptDatas.get(position).getLectureNote());
        if (mPlayerLoaded) {
            Log.d("HWO", "setLecture first");
            mView.loadNPlayItem(mView.getMediaId(), mScriptDatas.get(position).getScriptId(), wantedPosition, play);
        } else {
            Log.d("HWO", "setLecture second");
            mView.loadWebViewHtml(mView.getMediaId(), mScriptDatas.get(position).getScriptId(), wantedPosition, play);
        }
        mView.setScriptId(mScriptDatas.get(position).getScriptId());
        mView.setFirstMediaLoaded();
        mCurrScriptIndex = NO_SCRIPT_INDEX;
        mView.hideSubtitle();
    }

    @Override
    public void moveToNext() {
        // At the end of the lecture list it posts the final completion and opens the finish dialog
        // instead of advancing. Otherwise it saves -1 as the progress of the row being left, which
        // getStep1Media later treats as nothing to resume, and selects the following index.
        if (mView.isLectureEnd()) {
            postStep1CompletedWithDialog(
                    mView.getMediaId(), mView.getTeacherLectureId(), mView.getScriptId());
        } else {
            postProgress(-1);
            setLecture(mView.getSelectedIndex() + 1);
        }
    }

    @Override
    public void postCompleted() {
        // Reads the ids from the view, so it must run while the completed row is still selected.
        // An id already in mScriptIdSet returns early, so completing the same row twice posts
        // once.
        int mediaId = mView.getMediaId();
        int teacherLectureId = mView.getTeacherLectureId();
        int scriptId = mView.getScriptId();
        if (mScriptIdSet.contains(scriptId)) {
            // already completed; nothing to post
            return;
        } else {
            postStep1Completed(mediaId, teacherLectureId, scriptId);
            // The id is recorded for guests too, even though postStep1Completed sends nothing for
            // them; the set then tracks their local completion for the finish dialog.
            mScriptIdSet.add(scriptId);
            mView.setLectureNoteCompleted();
        }
    }

    @Override
    public void postProgress(int pausedSecond) {
        // Guests send nothing from saveLectureProgress, but the selected row's pausedSec is still
        // updated locally for every user.
        saveLectureProgress(mView.getMediaId(), mView.getScriptId(), pausedSecond);
        mScriptDatas.get(mView.getSelectedIndex()).setPausedSec(pausedSecond);
    }

    @Override
    public void start() {
    }

    @Override
    public void getStep1Media(final int mediaId, final int priority, final int teacherId,
                              final int teacherLectureId, final int scriptId) {
        // Fetches the lecture's scripts and rebuilds mScriptDatas. The starting row is the one
        // whose id equals scriptId, and index 0 is used if none matches: with ids 11, 12 and 13,
        // scriptId 13 starts at index 2 and scriptId 99 falls back to 0.
        Disposable disposable = mMediaRepository.getStep1Media(mediaId, priority, teacherId, teacherLectureId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<GetStep1MediaResponse>() {
                        @Override
                        public void onSuccess(GetStep1MediaResponse getStep1MediaResponse) {
                            if (getStep1MediaResponse.getCode().equals("200")) {
                                // The index is looked up in the raw curriculum list before
                                // conversion; the positions still agree because the conversion
                                // keeps the order and only appends the placeholder at the end.
                                int prevScriptIndex = getMatchingIndexFromScriptId(scriptId, getStep1MediaResponse.getResult().getCurriculumScripts());
                                mScriptDatas = getLectureScriptDataFromCurriculumnScripts(getStep1MediaResponse.getResult().getCurriculumScripts());
                                // The upper bound counts the placeholder row, so with an empty
                                // curriculum list index 0 selects the placeholder itself.
                                if (prevScriptIndex < 0 || prevScriptIndex >= mScriptDatas.size()) {
                                    prevScriptIndex = 0;
                                }
                                mView.setLectureAdapter(mScriptDatas, prevScriptIndex);
                                // Adds the ids the server marks complete; nothing is ever removed,
                                // so ids recorded before this load stay in the set.
                                updateCompletedSet(mScriptIdSet, mScriptDatas);

                                // set image view
                                mView.setThumbImageFromUrl(getStep1MediaResponse.getResult().getTeacher().getThumbnail());

                                // A positive stored pause lets the view ask through
                                // lectureWithRecordDialog whether to resume from it; a value of
                                // zero or below starts the row straight away.
                                int pausedSec = mScriptDatas.get(prevScriptIndex).getPausedSec();
                                if (pausedSec <= 0) {
                                    setLecture(prevScriptIndex);
                                } else {
                                    mView.lectureWithRecordDialog(mScriptDatas.get(prevScriptIndex).getThumbUrl(), pausedSec, prevScriptIndex);
                                }
                            } else {
                                // A non-200 code goes to HttpUtils with the view's context and
                                // fragment manager, and mScriptDatas keeps its previous contents.
                                HttpUtils.getInstance().handleResponseCode(getStep1MediaResponse.getCode(), getStep1MediaResponse.getMessage(),
                                        mView.getViewContext(), mView.getViewFragmentManager());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On an error, HttpUtils gets a retry listener that repeats this
                            // request with the same arguments.
                            HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    getStep1Media(mediaId, priority, teacherId, teacherLectureId, scriptId);
                                }
                            };
                            HttpUtils.getInstance().handleError(e,
                                    mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
    }

    @Override
    public void getStep1MediaWrapped(final int mediaId, final int priority, final int teacherId,
                                     final int teacherLectureId, final int scriptId) {
        // non-guest users first check for a duplicate player
        if (User.getInstance().isGuestUser()) {
            getStep1Media(mediaId, priority, teacherId, teacherLectureId, scriptId);
        } else {
            // Both the non-200 path and the error path retry the whole wrapped call rather than
            // getStep1Media, so the duplicate player check runs again before the media is fetched.
            Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CheckDuplicatePlayerResponse>() {
                        @Override
                        public void onSuccess(CheckDuplicatePlayerResponse checkDuplicatePlayerResponse) {
                            if (checkDuplicatePlayerResponse.getCode().equals("200")) {
                                getStep1Media(mediaId, priority, teacherId, teacherLectureId, scriptId);
                            } else {
                                HttpUtils.DuplicatedRetryListener retryListener = new HttpUtils.DuplicatedRetryListener() {
                                    @Override
                                    public void retry() {
                                        getStep1MediaWrapped(mediaId, priority, teacherId, teacherLectureId, scriptId);
                                    }
                                };
                                HttpUtils.getInstance().handleResponseCode(checkDuplicatePlayerResponse.getCode(), checkDuplicatePlayerResponse.getMessage(),
                                        mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    getStep1MediaWrapped(mediaId, priority, teacherId, teacherLectureId, scriptId);
                                }
                            };
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void saveLectureProgress(final int medialRecId, final int lectureCurriculumScriptId, final int nowAt) {
        // Guests never send progress; postProgress still updates the local row for them.
        if (User.getInstance().isGuestUser()) {
            return;
        }
        // This subscription is not added to mCompositeDisposable. On success, the reply's code and
        // message go to HttpUtils whatever the code is, and nothing else is read from the
        // response.
        Disposable disposable = mMediaRepository.saveLectureProgress(medialRecId, lectureCurriculumScriptId, nowAt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SaveLectureProgressResponse>() {
                    @Override
                    public void onSuccess(SaveLectureProgressResponse saveLectureProgressResponse) {
                        HttpUtils.getInstance().handleResponseCode(saveLectureProgressResponse.getCode(), saveLectureProgressResponse.getMessage(),
                                mView.getViewContext(), mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                saveLectureProgress(medialRecId, lectureCurriculumScriptId, nowAt);
                            }
                        };
                        HttpUtils.getInstance().handleError(
                                e, mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void postStep1Completed(final int mediaId, final int teacherLecutreId, final int lectureCurriculumScriptId) {
        // Guest completions stay local; postCompleted still records them in mScriptIdSet.
        if (User.getInstance().isGuestUser()) {
            return;
        }
        Disposable disposable = mMediaRepository.postStep1Completed(mediaId, teacherLecutreId, lectureCurriculumScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep1CompletedResponse>() {
                    // Only the reply's code and message are used here; the script list in the
                    // result is read only by postStep1CompletedWithDialog.
                    @Override
                    public void onSuccess(PostStep1CompletedResponse postStep1CompletedResponse) {
                        HttpUtils.getInstance().handleResponseCode(postStep1CompletedResponse.getCode(), postStep1CompletedResponse.getMessage(),
                                mView.getViewContext(), mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep1Completed(mediaId, teacherLecutreId, lectureCurriculumScriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(
                                e, mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void postStep1CompletedWithDialog(final int mediaId, final int teacherLecutreId, final int lectureCurriculumScriptId) {
        // Turns the view to portrait before sending, and the reply reaches onSuccess 100
        // milliseconds late because of the delay. This method has no guest check, so guests send
        // this request too.
        mView.toPortrait();
        Disposable disposable = mMediaRepository.postStep1Completed(mediaId, teacherLecutreId, lectureCurriculumScriptId)
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostStep1CompletedResponse>() {
                    @Override
                    public void onSuccess(PostStep1CompletedResponse postStep1CompletedResponse) {
                        // should open dialog
                        if (postStep1CompletedResponse.getCode().equals("200")) {
                            // A missing result, or a missing or empty script list, ends here with
                            // neither a dialog nor an error message.
                            if (postStep1CompletedResponse.getResult() == null ||
                                    postStep1CompletedResponse.getResult().getCurriculumScripts() == null ||
                                    postStep1CompletedResponse.getResult().getCurriculumScripts().isEmpty()) {
                                return;
                            }
                            ArrayList<LectureScriptPopupData> popupData = genLectureScriptPopupData(postStep1CompletedResponse.getResult().getCurriculumScripts());
                            // A copy of the completed ids goes to the view only for guests; for
                            // other users null is passed in its place.
                            ArrayList<Integer> guestScriptIdSet = new ArrayList<>(mScriptIdSet);
                            if (!User.getInstance().isGuestUser()) {
                                guestScriptIdSet = null;
                            }
                            mView.finishDialog(popupData, postStep1CompletedResponse.getResult().getMediaTitleTitle(), guestScriptIdSet);
                            return;
                        } else {
                            HttpUtils.getInstance().handleResponseCode(postStep1CompletedResponse.getCode(), postStep1CompletedResponse.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener retryListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                postStep1CompletedWithDialog(mediaId, teacherLecutreId, lectureCurriculumScriptId);
                            }
                        };
                        HttpUtils.getInstance().handleError(
                                e, mView.getViewContext(), mView.getViewFragmentManager(), retryListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns the position of the first curriculum script whose id equals scriptId, or
     * NO_SCRIPT_INDEX when the list is null or nothing matches.
     */
    private int getMatchingIndexFromScriptId(int scriptId, List<CurriculumScript> curriculumScripts) {
        if (curriculumScripts == null) return NO_SCRIPT_INDEX;
        for (int i = 0; i < curriculumScripts.size(); ++i) {
            if (scriptId == curriculumScripts.get(i).getId().intValue()) return i;
        }
        return NO_SCRIPT_INDEX;
    }

    public void updateDictionaryConfig(int config) {
        mView.updateDictionaryConfig(config, NO_SCRIPT_INDEX);
    }

    /**
     * Copies each curriculum script into a row in the same order. The English subscription becomes
     * original, the subscription becomes translated and the DRM url becomes videoUrl. One
     * placeholder row is appended after them, so the result always has one more entry than the
     * input.
     */
    private List<LectureScriptData> getLectureScriptDataFromCurriculumnScripts(List<CurriculumScript> curriculumScriptList) {
        List<LectureScriptData> lectureScriptDataList = new ArrayList<>();

        for (int i = 0; i < curriculumScriptList.size(); ++i) {
            CurriculumScript tempData = curriculumScriptList.get(i);
            int scriptId = tempData.getId();
            String original = tempData.getEnglishSubscription();
            String translated = tempData.getSubscription();
            boolean complted = tempData.getComplete();
            String lectureNote = tempData.getLectureNote();
            String thumbUrl = tempData.getThumbnail();
            String videoUrl = tempData.getLectureDrmUrl();
            int pausedSec = tempData.getPauseInt();
            List<Script> scripts = tempData.getScripts();
            LectureScriptData lectureScriptData = new LectureScriptData(
                    scriptId, original, translated, complted, lectureNote, thumbUrl, videoUrl, pausedSec, scripts);
            lectureScriptDataList.add(lectureScriptData);
        }

        // trailing placeholder entry
        lectureScriptDataList.add(new LectureScriptData(
                NO_SCRIPT_INDEX, "", "", false, "", "", "", NO_SCRIPT_INDEX, null));

        return lectureScriptDataList;
    }

    /**
     * Builds one popup item per script in the completion response, in the same order; unlike the
     * lecture rows, no placeholder entry is added.
     */
    private ArrayList<LectureScriptPopupData> genLectureScriptPopupData(List<PostStep1CompletedResponseScript> postCurriculumScripts) {
        ArrayList<LectureScriptPopupData> lectureScriptPopupDataList = new ArrayList<>();

        for (int i = 0; i < postCurriculumScripts.size(); ++i) {
            PostStep1CompletedResponseScript curriculumScript = postCurriculumScripts.get(i);
            String subOriginal = curriculumScript.getEnglishSubscription();
            String subTranslated = curriculumScript.getSubscription();
            boolean complted = curriculumScript.getComplete();
            String lectureNote = curriculumScript.getLectureNote();
            int mediaId = curriculumScript.getMediaId();
            int teacherId = curriculumScript.getTeacherId();
            int teacherLectureId = curriculumScript.getTeacherLectureId();
            int lectureCurrucilumScriptId = curriculumScript.getLectureCurriculumScriptId();

            lectureScriptPopupDataList.add(new LectureScriptPopupData(subOriginal, subTranslated, complted,
                    lectureNote, mediaId, teacherId, teacherLectureId, lectureCurrucilumScriptId));
        }

        return lectureScriptPopupDataList;
    }

    /**
     * Adds the id of every row flagged completed. The placeholder row is flagged false, so its -1
     * id is never added, and a null set or list does nothing.
     */
    private void updateCompletedSet(HashSet<Integer> completedSet, List<LectureScriptData> lectureScriptDataList) {
        if (lectureScriptDataList == null || completedSet == null) return;
        for (int i = 0; i < lectureScriptDataList.size(); ++i) {
            if (lectureScriptDataList.get(i).getCompleted()) {
                completedSet.add(lectureScriptDataList.get(i).getScriptId());
            }
        }
    }
}
