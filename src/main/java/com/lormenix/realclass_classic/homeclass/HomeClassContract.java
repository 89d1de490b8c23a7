/*
 * Pairs a View interface of rendering and navigation calls with a Presenter interface of loaders
 * and click handlers. View extends BaseView<Presenter> and Presenter extends BasePresenter, so
 * each side is typed against the other. List items use HomeClassFragment.DailyLectureBriefInfo,
 * DailyClassInfo and DailyLectureSentenceInfo, and pager pages use HomeClassPresenter.PagerData.
 * That ties any implementation of this contract to those classes.
 */
package com.lormenix.realclass_classic.homeclass;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.BasePresenter;
import com.lormenix.realclass_classic.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface HomeClassContract {
    /**
     * Many members come in hide/show or enable/disable pairs, so the presenter can switch a
     * section either way without touching widgets.
     */
    interface View extends BaseView<Presenter> {
        void setNavigationAdapter(ArrayList<HomeClassFragment.DailyLectureBriefInfo> dailyLectureBriefInfoList);

        void setPagerAdapter(List<HomeClassPresenter.PagerData> pagerDataList);

        void setProgressBar(int percentage);

        void hideCurriculum();

        void showCurriculum();

        void hideLecturerThumb();

        void showLecturerThumb();

        void hideMainLecturerImage();

        void showMainLecturerImage();

        void hideMediaTitleLayout();

        void showMediaTitleLayout();

        void hideUpdateLayout();
        void showUpdateLayout();

        void disableMainLecturerClick();

        void enableMainLectureClick();

        void setMainThumbImage(String url);

        void setMainThumbGif(String url);

        void setClassTitle(String title);

        void setToolbarTitle(String title);

        void setGoal(String goal);

        void setSkill(String skill);

        void showSkillLayout();

        void hideSkillLayout();

        void setDifficulty(String difficulty);

        void setProgressPercentage(String percentage);

        void setProgressOverTotalDays(String progressOverTotalDays);

        void setMediaTitle(String mediaTitle);

        void setUpdateLog(String updateLog);

        /**
         * Carries the full class list together with the pager position, the current lecture id,
         * newNum and the two flags in one call.
         */
        void setClassLectureTrainingInfoAdapter(List<HomeClassFragment.DailyClassInfo> dailyClassList, int classPager, int currentLectureId, int newNum, boolean isCompleted, boolean isDayOver);

        void startPurchaseActivity();

        void startRegisterRequestActivity();

        void startModifyActivity();

        void startLectureActivity(int destPager, int destLecture, int startState, int od);

        /**
         * getActvity, getViewContext and getViewFragmentManager hand the presenter Android objects
         * without it knowing the view's concrete type.
         */
        Activity getActvity();

        Context getViewContext();

        void enrollDilaog();

        void hideBanner();

        void showBanner();

        FragmentManager getViewFragmentManager();

        void setBannerImage(String imageUrl);

        void setBannerText(String rawHtml);

        void setBannerBackground(String backgroundColor, int state);

        void startPurchaseClassActivity();

        void startMediaActivity(int destPager, int lectureId, int thumbnailSelector);

        void startTrainingActivity(int classId, int trainingId, int state);

        void trainingAlertDialog(int dest_classId, int dest_lectureId, int dest_stepId, boolean beforeClassOrNot);
    }

    /**
     * The view passes indexes, ids and flags as plain values rather than its own objects, so the
     * presenter must map them back to its own data.
     */
    interface Presenter extends BasePresenter {


        Pair<Integer, Integer> getCurrentFocus(HomeClassFragment.DailyClassInfo dailyClassInfo);

        boolean isGuestUser();

        int getCurrentLectureId(int position);

        int getTeacherId();

        String getTeacherName();

        void getMyClass();

        void getBanner();

        void rxUnsubscribe();

        void onTrainingItemClicked(boolean today, boolean trainingTab, int currentViewPagerIndex, int lectureId, int stepId, int sentenceId, boolean dbExist);

        void onModifyClassClicked();

        void onLectureItemClicked(boolean isTodayClass, boolean lectureTab, int currentViewPagerIndex, int lectureId, int stepId, int sentenceId);

        void onBannerClicked();

        void onDoUpdateClicked();

        void onDoUpdateLaterClicked();

        void setBriefDescription(int viewPagerIndex);


        void onLectureMediaItemClicked(boolean today, boolean lectureMediaTab, int classId, int lectureId, int mediaId);

        void setDetailedClass(int viewPagerIndex, boolean today);

        void setUpdateLayout();

        /**
         * Takes lecture details as separate arguments rather than one object, so callers must keep
         * the order. The first three and the last two are all String and can be swapped without a
         * compile error.
         */
        void setLectureState(String start, String lectureSubject, String timeTook, String teacherName, String lectureGoal, int position, int classId, String classGoal, String classDifficulty);

        void setTrainingState(String lectureTitle, String teacherName, String lectureDifficulty, int lectureId, int trainingId);

        int getNumStudiedSteps(List<HomeClassFragment.DailyLectureSentenceInfo> dailyLectureSentenceInfoList);


        List<Boolean> getStepProgresses(HomeClassFragment.DailyClassInfo dailyClassInfo);

        int destClassPagerIndex(int classId, boolean today);

        void configureNewYearBanner();
    }
}
