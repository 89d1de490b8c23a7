/*
 * Loads the user's classes for an editing screen, lets the view change their order and hidden
 * flags, and on confirm sends those choices back through the repository. A successful load
 * converts each response result into a BriefClassInfo row, snapshots each row's title and hidden
 * flag by list position, and passes the row list to the view's adapter. Since the view receives
 * the same list object kept here, hasChanged sees edits made to it and drives both the confirm
 * button and back handling. Each request subscribes on the io scheduler, delivers on the main
 * thread, and is added to one CompositeDisposable that rxUnsubscribe clears; guest users skip
 * every request.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.util.Log;

import androidx.core.util.Pair;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangeClassOrderResponse;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetMyClassResponse;
import com.lormenix.realclass_classic.data.GetMyClassResponseResult;
import com.lormenix.realclass_classic.data.HideClassResponse;
import com.lormenix.realclass_classic.data.ShowClassResponse;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data, loads from the API, and updates the
 * UI as required.
 */
public class ModifyClassPresenter implements ModifyClassContract.Presenter {
    private final ModifyClassContract.View mView;
    private ClassRepository mClassRepository;
    /**
     * Holds every in-flight request so rxUnsubscribe can cancel them together; created in the
     * constructor, so the null check in rxUnsubscribe never fails while the presenter exists.
     */
    private CompositeDisposable mCompositeDisposable = null;

    /**
     * Snapshot taken at load time, keyed by list position 0..n-1, with each value pairing that
     * row's title and hidden flag; stays null until the first successful load, which keeps
     * hasChanged false before any data arrives.
     */
    private HashMap<Integer, Pair<String, Boolean>> mInitailClassState;
    /**
     * Starts empty and is replaced by a fresh list on each successful load; this exact object is
     * handed to the view, so the view and presenter share it.
     */
    private List<BriefClassInfo> mBriefClassInfos;

    ModifyClassPresenter(ModifyClassContract.View view, ClassRepository classRepository) {
        mView = view;
        view.setPresenter(this);
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
        mBriefClassInfos = new ArrayList<>();
    }

    @Override
    public void start() {

    }

    @Override
    public void onBackPressed() {
        if(hasChanged()) {
            mView.sendUpdateRequests();
        } else {
            mView.activityBackPressed();
        }
    }


    @Override
    public void rxUnsubscribe() {
        if(mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void sendUpdateRequests() {
        if(mBriefClassInfos == null) return;
        int classId;
        Boolean hidden;
        List<HashMap<String, Integer>> userCourseIdMaps = new ArrayList<>();
        for (int i = 0; i < mBriefClassInfos.size(); i++) {
            HashMap<String, Integer> userCourseIdMap = new HashMap<>();
            classId = mBriefClassInfos.get(i).getUserCourseId();
            hidden = mBriefClassInfos.get(i).getHidden();
            // The reorder payload is one single-entry map per row under the key "id", in list
            // order.
            userCourseIdMap.put("id", classId);
            userCourseIdMaps.add(userCourseIdMap);

            // hidden is a Boolean, so a null flag would throw here when unboxed.
            if(hidden) hideClass(classId);
            else showClass(classId);
        }
        changeClassOrder(userCourseIdMaps);
    }

    /**
     * Builds the comparison snapshot by position rather than by id, so moving rows shows up as a
     * title mismatch. Example: rows [A shown, B hidden] give {0:(A,false), 1:(B,true)}; after
     * swapping, position 0 holds B and no longer matches A. A null list yields an empty map.
     */
    private HashMap<Integer, Pair<String, Boolean>> genInitialClassState(List<BriefClassInfo> classInfos) {
        HashMap<Integer, Pair<String, Boolean>> classState = new HashMap<>();
        if(classInfos == null) return classState;

        for (int i = 0; i < classInfos.size(); i++) {
            BriefClassInfo classInfo = classInfos.get(i);
            String title = classInfo.getTitle();
            boolean hidden = classInfo.getHidden();
            classState.put(i, Pair.create(title, hidden));
        }

        return classState;
    }

    /**
     * Compares the live rows with the snapshot position by position, returning true at the first
     * mismatch in count, title or hidden flag. Order is detected only through titles, so swapping
     * two rows that share the same title and hidden flag counts as no change.
     */
    private boolean hasChanged() {
        if(mBriefClassInfos == null || mInitailClassState == null) return false;
        if(mBriefClassInfos.size() != mInitailClassState.size()) return true;

        for (int i = 0; i < mBriefClassInfos.size(); i++) {
            if(!mInitailClassState.containsKey(i)
                    || !mInitailClassState.get(i).first.equals(mBriefClassInfos.get(i).getTitle())
                    || !mInitailClassState.get(i).second.equals(mBriefClassInfos.get(i).getHidden()))
                return true;
        }

        return false;
    }

    @Override
    public void updateConfirmButton() {
        if(hasChanged()) {
            mView.enableConfirm();
        } else {
            mView.disableConfirm();
        }
    }

    @Override
    public void getMyClassView() {
        // Guests get no request, so the row list stays empty and the snapshot stays null.
        if(User.getInstance().isGuestUser()) return;

        Disposable disposable = mClassRepository.getMyClassView()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetMyClassResponse>() {
                    @Override
                    public void onSuccess(GetMyClassResponse getMyClassResultResponse) {
                        // The code is compared as the string "200"; any other value goes to the
                        // shared HttpUtils handler with the server message.
                        if(getMyClassResultResponse.getCode().equals("200")) {
                            // A null result leaves the previous rows and snapshot untouched and
                            // does not call setAdapter.
                            if(getMyClassResultResponse.getResult() == null) return;
                            mBriefClassInfos = getBriefClassInfosFromResult(getMyClassResultResponse.getResult());
                            // The snapshot is taken from the new rows before the view receives
                            // them, so a fresh load always compares as unchanged.
                            mInitailClassState = genInitialClassState(mBriefClassInfos);
                            mView.setAdapter(mBriefClassInfos);
                            Log.d("getMyClassView Success", "200");
                        } else {
                            HttpUtils.getInstance().handleResponseCode(getMyClassResultResponse.getCode(),
                                    getMyClassResultResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry reruns the whole fetch, adding a new disposable; a
                                // successful retry replaces the rows and snapshot again.
                                getMyClassView();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void hideClass(final int classId) {
        // Guests return early, so sendUpdateRequests still reaches changeClassOrder, which also
        // returns early for them.
        if(User.getInstance().isGuestUser()) return;

        Disposable disposable = mClassRepository.hideClass(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<HideClassResponse>() {
                    @Override
                    public void onSuccess(HideClassResponse hideClassResponse) {
                        // Every reply code, 200 included, is passed to handleResponseCode; no
                        // local state changes here.
                        HttpUtils.getInstance().handleResponseCode(hideClassResponse.getCode(),
                                hideClassResponse.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // classId is final so the retry listener can capture it and resend
                                // the same id.
                                hideClass(classId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void showClass(final int classId) {
        if(User.getInstance().isGuestUser()) return;

        Disposable disposable = mClassRepository.showClass(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ShowClassResponse>() {
                    @Override
                    public void onSuccess(ShowClassResponse showClassResponse) {
                        // Mirrors hideClass: every reply code is handed to handleResponseCode and
                        // no local state is touched.
                        HttpUtils.getInstance().handleResponseCode(showClassResponse.getCode(),
                                showClassResponse.getMessage(),
                                mView.getViewContext(),
                                mView.getViewFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry resends the request for the same captured classId.
                                showClass(classId);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void changeClassOrder(final List<HashMap<String, Integer>> userCourseIdMaps) {
        if(User.getInstance().isGuestUser()) return;

        Disposable disposable = mClassRepository.changeClassOrder(userCourseIdMaps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangeClassOrderResponse>() {
                    @Override
                    public void onSuccess(ChangeClassOrderResponse changeClassOrderResponse) {
                        // Only a 200 reply to the reorder closes the screen; any other code leaves
                        // the user on it with the error handled by HttpUtils.
                        if(changeClassOrderResponse.getCode().equals("200")) {
                            mView.activityBackPressed();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(changeClassOrderResponse.getCode(),
                                    changeClassOrderResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // The retry resends the same captured list object, so it carries
                                // the order as it was when first sent.
                                changeClassOrder(userCourseIdMaps);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), checkNetworkDialogListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Produces one row per response result, in response order. Server fields are renamed here:
     * totalCount becomes totalDaysOfLecture, completeCount becomes studiedDaysOfLecture, types
     * become skills and seasonName becomes mediaName.
     */
    public List<BriefClassInfo> getBriefClassInfosFromResult(List<GetMyClassResponseResult> responseResults) {
        List<BriefClassInfo> briefClassInfoList = new ArrayList<>();
        BriefClassInfo briefClassInfo;
        int userCourseId, totalDaysOfLecture, studiedDaysOfLecture;
        Boolean hidden, containsLecture;
        String title, mediaName;
        List<String> levels, skills;
        Boolean purchased;
        GetMyClassResponseResult result;
        for (int i = 0; i < responseResults.size(); i++) {
            result = responseResults.get(i);
            userCourseId = result.getUserCourseId();
            title = result.getTitle();
            totalDaysOfLecture = result.getTotalCount();
            studiedDaysOfLecture = result.getCompleteCount();
            levels = result.getLevels();
            skills = result.getTypes();
            mediaName = result.getSeasonName();
            hidden = result.getHide();
            // A class that is not a season contains lectures
            containsLecture = !result.getSeason();
            // purchased is copied as the boxed value from the result, so a null stays null.
            purchased = result.getPurchased();
            briefClassInfo = new BriefClassInfo(userCourseId,
                    title,
                    totalDaysOfLecture,
                    studiedDaysOfLecture,
                    levels,
                    skills,
                    mediaName,
                    hidden,
                    containsLecture,
                    purchased);
            briefClassInfoList.add(briefClassInfo);
        }
        return briefClassInfoList;
    }

    /**
     * Mutable row shared between presenter and view; userCourseId is the id sent in requests,
     * while title and hidden are the fields hasChanged compares against the snapshot.
     */
    public static class BriefClassInfo {
        int userCourseId;
        String title;
        int totalDaysOfLecture;
        int studiedDaysOfLecture;
        List<String> levels;
        List<String> skills;
        String mediaName;
        /**
         * Boxed Boolean, so it can hold null; sendUpdateRequests and hasChanged both read it.
         */
        Boolean hidden;
        /**
         * Derived from the result's season flag in getBriefClassInfosFromResult rather than copied
         * directly.
         */
        Boolean containsLecture;
        Boolean purchased;

        public BriefClassInfo(int userCourseId, String title, int totalDaysOfLecture, int studiedDaysOfLecture, List<String> levels, List<String> skills, String mediaName, Boolean hidden, Boolean containsLecture, Boolean purchased) {
            this.userCourseId = userCourseId;
            this.title = title;
            this.totalDaysOfLecture = totalDaysOfLecture;
            this.studiedDaysOfLecture = studiedDaysOfLecture;
            this.levels = levels;
            this.skills = skills;
            this.mediaName = mediaName;
            this.hidden = hidden;
            this.containsLecture = containsLecture;
            this.purchased = purchased;
        }

        public int getUserCourseId() {
            return userCourseId;
        }

        public void setUserCourseId(int userCourseId) {
            this.userCourseId = userCourseId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalDaysOfLecture() {
            return totalDaysOfLecture;
        }

        public void setTotalDaysOfLecture(int totalDaysOfLecture) {
            this.totalDaysOfLecture = totalDaysOfLecture;
        }

        public int getStudiedDaysOfLecture() {
            return studiedDaysOfLecture;
        }

        public void setStudiedDaysOfLecture(int studiedDaysOfLecture) {
            this.studiedDaysOfLecture = studiedDaysOfLecture;
        }

        public List<String> getLevels() {
            return levels;
        }

        public void setLevels(List<String> levels) {
            this.levels = levels;
        }

        public List<String> getSkills() {
            return skills;
        }

        public void setSkills(List<String> skills) {
            this.skills = skills;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public Boolean getHidden() {
            return hidden;
        }

        public void setHidden(Boolean hidden) {
            this.hidden = hidden;
        }

        public Boolean getContainsLecture() {
            return containsLecture;
        }

        public void setContainsLecture(Boolean containsLecture) {
            this.containsLecture = containsLecture;
        }

        public Boolean getPurchased() {
            return purchased;
        }

        public void setPurchased(Boolean purchased) {
            this.purchased = purchased;
        }
    }
}
