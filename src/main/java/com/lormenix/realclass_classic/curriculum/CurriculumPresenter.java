/*
 * Loads a class curriculum through the repository off the main thread and turns the response into
 * a tree of categories, groups and scripts. It hands that tree, the overall progress and the title
 * to the view. A successful load also records the purchase flag and the teacher and lecture ids,
 * which the getters and click routing rely on. Lecture clicks send guests to registration. Other
 * users go to the lecture if it is free or purchased, and to the enroll dialog otherwise. Each
 * subscription is kept in one composite so rxUnsubscribe can cancel any pending load.
 */
package com.lormenix.realclass_classic.curriculum;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponse;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponseCurriculumList;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponseLcRoot;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponseLcScript;
import com.lormenix.realclass_classic.data.GetClassCurriculumResponseResult;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CurriculumPresenter implements CurriculumContract.Presenter {

    private final CurriculumContract.View mView;
    private final ClassRepository mClassRepository;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Category tree from the latest successful load. It stays null until then, and setMainProgress
     * iterates it, so it must be assigned before that call.
     */
    private List<LectureScriptCategoryInfo> mScriptCategoryInfos;
    /**
     * The purchase flag and the two ids below are overwritten from each successful response.
     * Before the first one arrives, the getters return false and -1.
     */
    private boolean mPurcahsed;
    private int mTeacherId;
    private int mTeacherLectureId;

    /**
     * The presenter registers itself with the view before the repository field is set. A view that
     * starts a load from inside setPresenter would therefore reach a null repository.
     */
    public CurriculumPresenter(CurriculumContract.View view, ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);

        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();

        mPurcahsed = false;

        mTeacherId = -1;
        mTeacherLectureId = -1;
    }

    @Override
    public boolean isPurchased() {
        return mPurcahsed;
    }

    @Override
    public int getTeacherId() {
        return mTeacherId;
    }

    @Override
    public int getTeacherLectureId() {
        return mTeacherLectureId;
    }

    /**
     * Routing depends only on the flags passed in by the caller, not on the stored mPurcahsed. A
     * free item and a purchased item open the same lecture screen with the same four ids.
     */
    @Override
    public void onLectureItemClick(boolean isFree, boolean isPurchased, int mediaId, int scriptId, int teacherId, int teacherLectureId) {

        // The guest check comes first, so a guest is asked to register even for a free lecture.
        if (User.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            if (isFree) {
                mView.startLectureActivity(mediaId, scriptId, teacherId, teacherLectureId);
            } else if (isPurchased) {
                mView.startLectureActivity(mediaId, scriptId, teacherId, teacherLectureId);
            } else {
                mView.enrollDilaog();
            }
        }
    }

    /**
     * CompositeDisposable.clear disposes the pending loads but leaves the composite usable. A
     * later getClassCurriculum can still add to it, which dispose would not allow.
     */
    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    @Override
    public void start() {
    }

    /**
     * Each call starts a new request and adds its subscription to the composite. Repeated calls,
     * including retries, can run side by side until cleared.
     */
    @Override
    public void getClassCurriculum(final int teacherLectureId) {

        // The request runs on the IO scheduler, and the result is delivered on the Android main
        // thread. This lets the callbacks below touch the view directly.
        Disposable disposable = mClassRepository.getClassCurriculum(teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetClassCurriculumResponse>() {
                    @Override
                    public void onSuccess(GetClassCurriculumResponse getClassCurriculumResponse) {
                        // Only the exact string "200" counts as success. Any other code is passed,
                        // with the server message, to HttpUtils for handling.
                        if (getClassCurriculumResponse.getCode().equals("200")) {
                            // The tree is built and stored first because setMainProgress, called a
                            // few lines later, sums over mScriptCategoryInfos.
                            mScriptCategoryInfos = getLectureScriptCategoryInfosFromResult(getClassCurriculumResponse.getResult());

                            mPurcahsed = getClassCurriculumResponse.getResult().getPurchased();
                            mTeacherId = getClassCurriculumResponse.getResult().getTeacherId();
                            mTeacherLectureId = getClassCurriculumResponse.getResult().getId();

                            // The adapter gets the same list object the presenter keeps, so later
                            // edits to either side are shared.
                            mView.setAdapter(mScriptCategoryInfos);
                            setMainProgress();
                            mView.setCurriculumTitle(getClassCurriculumResponse.getResult().getTitle());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getClassCurriculumResponse.getCode(), getClassCurriculumResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The retry listener repeats the request with the same teacherLectureId
                        // captured by this call. This is the id that was requested, not the id
                        // stored from a previous response.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getClassCurriculum(teacherLectureId);
                            }
                        };

                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);

                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Sums the totals and studied counts over all categories. For example, categories with 10
     * total and 3 studied, and 5 total and 5 studied, give setMainProgress(15, 8). An empty tree
     * reports (0, 0).
     */
    private void setMainProgress() {

        int totalCount = 0;
        int studiedCount = 0;

        for (int i = 0; i < mScriptCategoryInfos.size(); i++) {
            totalCount += mScriptCategoryInfos.get(i).getTotalCount();
            studiedCount += mScriptCategoryInfos.get(i).getStudiedCount();
        }

        mView.setMainProgress(totalCount, studiedCount);
    }

    /**
     * The English subscription text becomes subOriginal, and getSubscription becomes
     * subTranslated. The script's own id becomes scriptId, which is later passed with mediaId when
     * a lecture is opened.
     */
    private LectureScriptInfo getScriptInfoFromLcScript(GetClassCurriculumResponseLcScript lcScript) {
        String subOriginal = lcScript.getEnglishSubscription();
        String subTranslated = lcScript.getSubscription();
        String lectureNote = lcScript.getLectureNote();
        String thumbnail = lcScript.getLectureThumbnail();
        Boolean completed = lcScript.getComplete();
        Boolean free = lcScript.getFree();
        int mediaId = lcScript.getMediaId();
        int scriptId = lcScript.getId();

        LectureScriptInfo info = new LectureScriptInfo(subOriginal, subTranslated, lectureNote, thumbnail, completed, free, mediaId, scriptId);

        return info;
    }

    /**
     * The result has two shapes. With one root, each curriculum entry becomes a category holding a
     * single untitled group. With any other number of roots, each root becomes a category and each
     * of its curriculum entries becomes a titled group. An empty root list takes the second path
     * and yields an empty list.
     */
    private List<LectureScriptCategoryInfo> getLectureScriptCategoryInfosFromResult(GetClassCurriculumResponseResult result) {
        List<GetClassCurriculumResponseLcRoot> lcRoots = result.getLcRoots();
        List<LectureScriptCategoryInfo> scriptCategoryInfos = new ArrayList<>();

        /* There is no second step curriculum if lcRoots.size() is 1 */
        if (lcRoots.size() == 1) {

            // Single-root case: for example, entries "A" with 3 scripts (2 complete) and "B" with
            // 1 script give two categories. "A" has one group of 3 scripts and a studied count of
            // 2.
            for (int i = 0; i < lcRoots.get(0).getCurriculumList().size(); i++) {

                GetClassCurriculumResponseCurriculumList curriculum = lcRoots.get(0).getCurriculumList().get(i);

                String categoryTitle = curriculum.getTitle();
                // The total comes from the server's count for the entry, while the studied count
                // is tallied here from the scripts' complete flags. The two are not checked
                // against each other.
                int totalCountInCategory = curriculum.getTotalCount();
                int completeCountInCategory = 0;

                List<LectureScriptInfo> scriptInfos = new ArrayList<>();

                for (int j = 0; j < curriculum.getLcScripts().size(); j++) {

                    if (curriculum.getLcScripts().get(j).getComplete()) {
                        completeCountInCategory++;
                    }

                    scriptInfos.add(getScriptInfoFromLcScript(curriculum.getLcScripts().get(j)));
                }

                List<LectureScriptGroupInfo> scriptGroupInfos = new ArrayList<>();
                // The group title is the empty string because this shape has no second level to
                // name it.
                scriptGroupInfos.add(new LectureScriptGroupInfo("", scriptInfos));

                LectureScriptCategoryInfo scriptCategoryInfo = new LectureScriptCategoryInfo(categoryTitle, totalCountInCategory, completeCountInCategory, scriptGroupInfos);
                scriptCategoryInfos.add(scriptCategoryInfo);
            }
        } else {

            // Multi-root case: each root becomes a category, and its curriculum entries become
            // named groups. For example, two roots with 3 and 2 entries give two categories with 3
            // and 2 groups.
            for (int i = 0; i < lcRoots.size(); i++) {
                String categoryTitle = lcRoots.get(i).getTitle();
                // Here both counts come straight from the root's server totals, and none are
                // counted from the scripts.
                int totalCountInCategory = lcRoots.get(i).getTotalScriptsCount();
                int completeCountInCategory = lcRoots.get(i).getCompleteScriptsCount();

                List<LectureScriptGroupInfo> scriptGroupInfos = new ArrayList<>();

                for (int j = 0; j < lcRoots.get(i).getCurriculumList().size(); j++) {

                    GetClassCurriculumResponseCurriculumList curriculums = lcRoots.get(i).getCurriculumList().get(j);

                    String groupTitle = curriculums.getTitle();

                    List<LectureScriptInfo> scriptInfos = new ArrayList<>();

                    for (int k = 0; k < curriculums.getLcScripts().size(); k++) {

                        scriptInfos.add(getScriptInfoFromLcScript(curriculums.getLcScripts().get(k)));
                    }

                    LectureScriptGroupInfo scriptGroupInfo = new LectureScriptGroupInfo(groupTitle, scriptInfos);
                    scriptGroupInfos.add(scriptGroupInfo);
                }

                LectureScriptCategoryInfo scriptCategoryInfo = new LectureScriptCategoryInfo(categoryTitle, totalCountInCategory, completeCountInCategory, scriptGroupInfos);
                scriptCategoryInfos.add(scriptCategoryInfo);
            }
        }

        return scriptCategoryInfos;
    }

    /**
     * Top level of the tree shown by the adapter. studiedCount holds the number of completed
     * scripts, and the constructor stores the given group list itself.
     */
    public static class LectureScriptCategoryInfo {

        public String title;

        public int totalCount;

        public int studiedCount;

        public List<LectureScriptGroupInfo> lectureScriptGroupInfos;

        public LectureScriptCategoryInfo(String title, int totalCount, int studiedCount, List<LectureScriptGroupInfo> lectureScriptGroupInfos) {
            this.title = title;
            this.totalCount = totalCount;
            this.studiedCount = studiedCount;
            this.lectureScriptGroupInfos = lectureScriptGroupInfos;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getStudiedCount() {
            return studiedCount;
        }

        public void setStudiedCount(int studiedCount) {
            this.studiedCount = studiedCount;
        }

        public List<LectureScriptGroupInfo> getLectureScriptGroupInfos() {
            return lectureScriptGroupInfos;
        }

        public void setLectureScriptGroupInfos(List<LectureScriptGroupInfo> lectureScriptGroupInfos) {
            this.lectureScriptGroupInfos = lectureScriptGroupInfos;
        }
    }

    /**
     * Middle level of the tree. The title is empty when the curriculum had a single root.
     */
    public static class LectureScriptGroupInfo {
        public String title;
        public List<LectureScriptInfo> lectureScriptInfos;

        public LectureScriptGroupInfo(String title, List<LectureScriptInfo> lectureScriptInfos) {
            this.title = title;
            this.lectureScriptInfos = lectureScriptInfos;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<LectureScriptInfo> getLectureScriptInfos() {
            return lectureScriptInfos;
        }

        public void setLectureScriptInfos(List<LectureScriptInfo> lectureScriptInfos) {
            this.lectureScriptInfos = lectureScriptInfos;
        }
    }

    /**
     * One playable script, built from a response script by getScriptInfoFromLcScript. mediaId and
     * scriptId are the values passed on when the lecture is opened.
     */
    public static class LectureScriptInfo {

        public String subOriginal;
        public String subTranslated;
        public String lectureNote;
        public String thumbUrl;
        /**
         * completed and free are Boolean objects copied from the response, so they can hold null
         * as well as true or false.
         */
        public Boolean completed;
        public Boolean free;
        public int mediaId;
        public int scriptId;

        public LectureScriptInfo(String subOriginal, String subTranslated, String lectureNote, String thumbUrl, Boolean completed, Boolean free, int mediaId, int scriptId) {
            this.subOriginal = subOriginal;
            this.subTranslated = subTranslated;
            this.lectureNote = lectureNote;
            this.thumbUrl = thumbUrl;
            this.completed = completed;
            this.free = free;
            this.mediaId = mediaId;
            this.scriptId = scriptId;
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

        public Boolean getCompleted() {
            return completed;
        }

        public void setCompleted(Boolean completed) {
            this.completed = completed;
        }

        /**
         * Returns the Boolean object itself; a caller that assigns it to a primitive boolean
         * unboxes it and gets a NullPointerException if it is null.
         */
        public Boolean isFree() {
            return free;
        }

        public void setFree(Boolean free) {
            this.free = free;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public int getScriptId() {
            return scriptId;
        }

        public void setScriptId(int scriptId) {
            this.scriptId = scriptId;
        }
    }
}
