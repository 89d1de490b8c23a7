/*
 * Drives the home class screen: it loads the user's classes, the detail of a chosen lecture or
 * training, and a promotional banner through the two repositories, turns each response into view
 * models and pushes them into the view. A successful getMyClass fills mPagerDatas, and
 * setBriefDescription, setDetailedClass, getCurrentLectureId and destClassPagerIndex then read
 * that list by pager position. Detail responses become an ordered list of daily entries plus a
 * brief navigation list built in the same order, with OT, free and resume entries placed in front
 * of the regular days. Requests run on the io scheduler and deliver on the Android main thread,
 * and their subscriptions sit in three composite disposables that rxUnsubscribe clears.
 */
package com.lormenix.realclass_classic.homeclass;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.BannerModel;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetBannerResponse;
import com.lormenix.realclass_classic.data.GetDetailedClassResponse;
import com.lormenix.realclass_classic.data.GetDetailedClassResponseLcScript;
import com.lormenix.realclass_classic.data.GetDetailedClassResponseMedia;
import com.lormenix.realclass_classic.data.GetDetailedClassResponseOtMedia;
import com.lormenix.realclass_classic.data.GetDetailedClassResponseResult;
import com.lormenix.realclass_classic.data.GetDetailedTrainingResponse;
import com.lormenix.realclass_classic.data.GetDetailedTrainingResponseMedia;
import com.lormenix.realclass_classic.data.GetDetailedTrainingResponseResult;
import com.lormenix.realclass_classic.data.GetMyClassResponse;
import com.lormenix.realclass_classic.data.GetMyClassResponseResult;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public class HomeClassPresenter implements HomeClassContract.Presenter {
    /**
     * Set once in the constructor; every result of this presenter reaches the screen only through
     * calls on this view.
     */
    private final HomeClassContract.View mView;

    /**
     * Source of the class list and the lecture and training detail requests.
     */
    private ClassRepository mClassRepository;
    /**
     * Source of the banner request only.
     */
    private UserRepository mUserRepository;

    /**
     * Holds only the class list request started by getMyClass.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds the banner request, the one-second click lock and the countdown ticker;
     * updateCouponDuration clears it when the countdown runs out, which also cancels whatever else
     * is still running in it.
     */
    private CompositeDisposable mCompositeUserDisposable;
    /**
     * Holds at most one detail request, because getDetailedClass and getDetailedTraining clear it
     * before subscribing.
     */
    private CompositeDisposable mCompositeDetailDisposable;

    /**
     * One entry per class page, in the order the server returned them; null until the first
     * successful getMyClass, and all position-based methods check for that null first.
     */
    private List<PagerData> mPagerDatas;
    /**
     * Teacher name from the latest lecture detail response; stays empty until one arrives, and
     * training detail responses do not change it.
     */
    private String mTeacher = "";
    /**
     * Teacher id of the page last shown by setBriefDescription; -1 before any page is shown and
     * for training pages, whose PagerData carries -1.
     */
    private int mTeacherId = -1;

    /**
     * Banner text as received; updateCouponDuration substitutes the remaining time for the
     * HH:MM:SS placeholder in it on every tick.
     */
    private String  mBannerTextTemplate;
    /**
     * Milliseconds left on the coupon, set by setBanner from the expiry time and lowered by 1000
     * on each countdown tick.
     */
    private long    mCouponDurationMillisec;
    /**
     * Gate for onBannerClicked; deactivateBannerClickDuration turns it off for one second after
     * each accepted click.
     */
    private boolean mBannerClickable;

    public HomeClassPresenter(HomeClassContract.View view,
                              ClassRepository classRepository,
                              UserRepository userRepository) {
        mView = view;
        // The view receives this presenter before the repositories and disposables below are
        // assigned.
        mView.setPresenter(this);

        mClassRepository = classRepository;
        mUserRepository = userRepository;
        mCompositeDisposable = new CompositeDisposable();
        mCompositeUserDisposable = new CompositeDisposable();
        mCompositeDetailDisposable = new CompositeDisposable();

        // No countdown until a banner response supplies a coupon expiry time.
        mCouponDurationMillisec = 0;
        mBannerClickable = true;
    }

    @Override
    public void start() {
    }

    @Override
    public void rxUnsubscribe() {
        // clear disposes every subscription but leaves each container usable, so requests can be
        // started again after this call.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
        if (mCompositeUserDisposable != null) mCompositeUserDisposable.clear();
        if (mCompositeDetailDisposable != null) mCompositeDetailDisposable.clear();
    }

    @Override
    public boolean isGuestUser() {
        // Reads the shared user singleton on each call rather than caching the answer.
        return User.getInstance().isGuestUser();
    }

    @Override
    public int getNumStudiedSteps(List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos) {
        // Counts the entries marked studied; an empty list gives 0, and a null list throws when
        // the loop starts.
        int num = 0;
        for (HomeClassFragment.DailyLectureSentenceInfo info : sentenceInfos) {
            if (info.getStudied()) {
                num++;
            }
        }
        return num;
    }

    /**
     * 현재 수강중인 강의 화면의 상태를 설정한다.
     * @param classTitle 강의 제목
     * @param level 난이도
     * @param skill 스킬
     * @param videoTitle 영상 제목
     * @param numSteps 목표 문구
     * @param numStudiedDays 현재 일차
     * @param totalDays 전체 강의 기간
     * @param mainThumbImage 메인 강의자 사진
     * @param mainThumbGif 메인 강의자 GIF (있으면 사진 대신 사용)
     */
    @Override
    public void setLectureState(String classTitle,
                                String level,
                                String skill,
                                String videoTitle,
                                String numSteps,
                                int numStudiedDays,
                                int totalDays,
                                String mainThumbImage,
                                String mainThumbGif) {
        // Lecture pages show the skill, media title and curriculum sections that setTrainingState
        // hides, so switching between page kinds always resets their visibility.
        mView.showSkillLayout();
        mView.showMediaTitleLayout();
        mView.showCurriculum();
        mView.setClassTitle(classTitle);
        mView.setDifficulty(level);
        mView.setSkill(skill);
        mView.setMediaTitle(videoTitle);
        mView.setGoal(numSteps);
        // The same percentage feeds both the text and the bar, so both always show the same
        // clamped value.
        mView.setProgressOverTotalDays(genProgressOverTotalDays(numStudiedDays, totalDays));
        mView.setProgressPercentage(String.format("%d%%", genProgressPercentage(numStudiedDays, totalDays)));
        mView.setProgressBar(genProgressPercentage(numStudiedDays, totalDays));
        // Only null falls back to the still image; any non-null GIF value, even an empty one, is
        // used instead.
        if (mainThumbGif != null) {
            mView.setMainThumbGif(mainThumbGif);
        }
        else {
            mView.setMainThumbImage(mainThumbImage);
        }
        // Unlike training pages, the lecturer image stays visible and clickable.
        mView.showMainLecturerImage();
        mView.enableMainLectureClick();
    }

    /**
     * 현재 수강중인 트레이닝 화면의 상태를 설정한다.
     * @param classTitle 강의 제목
     * @param level 난이도
     * @param numSteps 목표 문구
     * @param numStudiedDays 현재 일차
     * @param totalDays 전체 강의 기간
     */
    @Override
    public void setTrainingState(String classTitle,
                                 String level,
                                 String numSteps,
                                 int numStudiedDays,
                                 int totalDays) {
        // Training pages have no skills, media title, curriculum or lecturer image, so those parts
        // are hidden and the lecturer click is turned off.
        mView.hideSkillLayout();
        mView.hideMediaTitleLayout();
        mView.hideCurriculum();
        mView.setClassTitle(classTitle);
        mView.setDifficulty(level);
        mView.setGoal(numSteps);
        mView.setProgressOverTotalDays(genProgressOverTotalDays(numStudiedDays, totalDays));
        mView.setProgressPercentage(String.format("%d%%", genProgressPercentage(numStudiedDays, totalDays)));
        mView.setProgressBar(genProgressPercentage(numStudiedDays, totalDays));
        mView.hideMainLecturerImage();
        mView.disableMainLecturerClick();
    }


    /**
     * 현재 일차 / 전체 강의 기간 텍스트를 만든다
     * @param numStudiedDays 현재 일차
     * @param totalDays 전체 강의 기간
     * @return 현재 일차 / 전체 강의 기간 텍스트
     */
    public String genProgressOverTotalDays(int numStudiedDays, int totalDays) {
        // Joins the two counts with a slash and the day suffix, for example 3 and 20 give "3 /
        // 20일".
        return String.valueOf(numStudiedDays) + " / " + String.valueOf(totalDays) + "일";
    }

    /**
     * 강의의 진행률을 나타내는 퍼센트 값을 반환한다.
     * @param numStudiedDays 현재 일차
     * @param totalDays 전체 강의 기간
     * @return 퍼센트 값 (0~100)
     */
    public int genProgressPercentage(int numStudiedDays, int totalDays) {
        // The multiplication happens in int before the division in double; 7 of 30 days gives 700
        // / 30.0 = 23.33, rounded to 23. With totalDays 0 the quotient is Infinity, Math.round
        // gives Long.MAX_VALUE, the int cast makes it -1 and the lower clamp returns 0; 0 of 0
        // gives NaN, which rounds to 0.
        int percentage = (int) Math.round(numStudiedDays * 100 / (double) totalDays);
        // Keeps the bar in range when studied days exceed the total, for example 35 of 30 rounds
        // to 117 and becomes 100.
        if (percentage > 100) percentage = 100;
        if (percentage < 0) percentage = 0;
        return percentage;
    }

    @Override
    public void setBriefDescription(int pagerPosition) {
        // Nothing can be shown before the class list has loaded, and an out-of-range position is
        // ignored instead of throwing.
        if (mPagerDatas == null) {
            return;
        }

        if (pagerPosition < 0 || pagerPosition >= mPagerDatas.size()) {
            return;
        }

        PagerData data = mPagerDatas.get(pagerPosition);
        String classTitle = data.getClassTitle();
        List<String> levels = data.getLevels();
        List<String> skills = data.getSkills();
        String mediaTitle = data.getMediaTitle();
        int totalSteps = data.getTotalSentences();
        int totalLecture = data.getLectureScriptCount();

        int studiedDays = data.getStudiedDays();
        int totalDays = data.getTotalDaysOfLecture();
        String mainThumb = data.getTeacherThumbUrl();
        String mainThumbGif = data.getTeacherThumbGifUrl();
        // Side effect: getTeacherId returns this value afterwards, so it always belongs to the
        // page most recently described.
        mTeacherId = data.getTeacherId();

        mView.setToolbarTitle(classTitle);

        // Training goals mention days and sentences only; lecture goals add the lecture count, for
        // example 30 days, 10 lectures and 150 sentences give "30일간 10강 완강, 150문장 입에 붙이기".
        if (data.isTraining()) {
            String numSteps = String.format("%d일간 %d문장 입에 붙이기",
                    totalDays, totalSteps);
            // Levels are shown comma-separated; training pages pass no skills or media title.
            setTrainingState(classTitle, TextUtils.join(", ", levels), numSteps, studiedDays, totalDays);
        }
        else {
            String numSteps = String.format("%d일간 %d강 완강, %d문장 입에 붙이기",
                    totalDays, totalLecture, totalSteps);
            setLectureState(classTitle, TextUtils.join(", ", levels), TextUtils.join(", ", skills), mediaTitle, numSteps, studiedDays, totalDays, mainThumb, mainThumbGif);
        }
    }


    @Override
    public void setDetailedClass(int pagerPosition, boolean startFreeMedia) {
        // Same guards as setBriefDescription: no list yet or a bad position means no request is
        // sent.
        if (mPagerDatas == null) {
            return;
        }

        if (pagerPosition < 0 || pagerPosition >= mPagerDatas.size()) {
            return;
        }
        // The id stored in teacherLectureId is a season id for training pages and a teacher
        // lecture id for lecture pages, so the page kind decides which request receives it.
        if (mPagerDatas.get(pagerPosition).isTraining()) {
            getDetailedTraining(mPagerDatas.get(pagerPosition).getTeacherLectureId(), startFreeMedia);
        }
        else {
            getDetailedClass(mPagerDatas.get(pagerPosition).getTeacherLectureId(), startFreeMedia);
        }
    }

    /**
     * 해당 페이지 클래스의 ID를 리턴한다. 클래스 목록이 없는 경우 -1을 리턴한다.
     * @return 현재 클래스 ID
     */
    @Override
    public int getCurrentLectureId(int pagerPosition) {
        // Returns -1 only while the list is unloaded; pagerPosition must be a valid index, since
        // an out-of-range value reaches List.get and throws IndexOutOfBoundsException.
        if (mPagerDatas == null) {
            return -1;
        }
        return mPagerDatas.get(pagerPosition).getTeacherLectureId();
    }

    /**
     * 스텝별 진행률을 리턴한다.
     * @param info DailyClassInfo
     * @return list (step1, step2, step3)
     */
    @Override
    public List<Boolean> getStepProgresses(HomeClassFragment.DailyClassInfo info) {
        // State values come from the builders in this class: 0 for OT entries, 1 for training
        // entries, 2 for lecture and free lecture entries. A lecture entry yields three flags, a
        // training entry only two (video, training).
        List<Boolean> list = new ArrayList<>();

        // OT entries carry no video or training info, so they return three false flags before any
        // of that info is read.
        if (0 == info.getState()) {
            list.add(false);
            list.add(false);
            list.add(false);
            return list;
        }


        if (2 == info.getState()) {
            // A null or empty sentence list counts as finished; one unstudied sentence makes step
            // 1 false, for example studied flags true, false, true give false.
            boolean completedStep1 = true;
            if (info.getSentecneInfos() != null) {
                for (int i = 0; i < info.getSentecneInfos().size(); ++i) {
                    if (info.getSentecneInfos().get(i).getStudied() == false) {
                        completedStep1 = false;
                    }
                }
            }
            list.add(completedStep1);
        }

        boolean completedStep2 = info.getVideoInfo().getStudied();
        list.add(completedStep2);

        boolean completedStep3 = info.getTrainingInfo().getStudied();
        list.add(completedStep3);

        return list;
    }

    /**
     * 학습 가능한 스텝을 리턴한다.
     * Setp1의 경우 Pair(0, 문장 위치)를 리턴한다.
     * Step2의 경우 Pair(1,-1)을 리턴한다.
     * Step3의 경우 Pair(2,-1)을 리턴한다.
     * @param info DailyClassInfo
     * @return Pair(Step, Sentence position)
     */
    @Override
    public Pair<Integer, Integer> getCurrentFocus(HomeClassFragment.DailyClassInfo info) {

        // Stays -1 when every sentence is studied or the list is null or empty, which sends
        // lecture entries down to the collected-sentence check at the end.
        int target = -1;
        if (2 == info.getState()) {
            // The labelled block stops the scan at the first unstudied sentence, so target holds
            // the smallest such index.
            loop:
            {
                if (info.getSentecneInfos() != null) {
                    for (int i = 0; i < info.getSentecneInfos().size(); ++i) {
                        if (!info.getSentecneInfos().get(i).getStudied()) {
                            target = i;
                            break loop;
                        }
                    }
                }
            }

            // Lecture entries with unstudied sentences always focus on step 1 at that sentence,
            // whatever the video and training flags say.
            if (target != -1) {
                return new Pair<>(0, target);
            }
        }
        else {
            // This branch reads the video and training info, which only state 1 and 2 entries
            // carry. An unwatched video sends focus to step 2; a watched video with an unfinished
            // training that has collected sentences goes to step 3.
            if (!info.getVideoInfo().getStudied()) {
                return new Pair<>(1, -1);
            }
            else if (!info.getTrainingInfo().getStudied() && info.getTrainingInfo().getNumCollectedSentences() != 0) {
                return new Pair<>(2, -1);
            }
        }
        // Fallback once nothing above matched: step 3 when any sentences have been collected,
        // otherwise step 2. For example, a training entry with video and training both done and 5
        // collected sentences returns Pair(2, -1); with 0 collected it returns Pair(1, -1).
        if (info.getTrainingInfo().getNumCollectedSentences() != 0) {
            return new Pair<>(2, -1);
        }
        else {
            return new Pair<>(1, -1);
        }
    }

    @Override
    public String getTeacherName() {
        // Empty until a lecture detail response has arrived.
        return mTeacher;
    }

    @Override
    public int getTeacherId() {
        // Reflects the page last passed to setBriefDescription, not the latest detail response.
        return mTeacherId;
    }

    @Override
    public void onModifyClassClicked() {
        // Guests are sent to registration instead of the class modification screen.
        if (User.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else {
            mView.startModifyActivity();
        }
    }

    @Override
    public void onLectureItemClicked(boolean isPurcashed, boolean isFree, int lectureId, int mediaId, int seasonId, int day) {
        // An item is playable when purchased or free. A locked item sends a guest to registration
        // and a signed-in user to the enrollment dialog.
        if (User.getInstance().isGuestUser()) {
            if (isWatchable(isPurcashed, isFree)) {
                mView.startLectureActivity(lectureId, mediaId, seasonId, day);
            } else {
                mView.startRegisterRequestActivity();
            }
        } else {
            if (isWatchable(isPurcashed, isFree)) {
                mView.startLectureActivity(lectureId, mediaId, seasonId, day);
            } else {
                mView.enrollDilaog();
            }
        }
    }

    @Override
    public void onLectureMediaItemClicked(boolean isPurchased, boolean isFree, int mediaId, int lectureId, int day) {
        // Same decision as onLectureItemClicked, but a playable item opens the media screen with
        // its own argument order.
        if (User.getInstance().isGuestUser()) {
            if (isWatchable(isPurchased, isFree)) {
                mView.startMediaActivity(mediaId, lectureId, day);
            } else {
                mView.startRegisterRequestActivity();
            }
        } else {
            if (isWatchable(isPurchased, isFree)) {
                mView.startMediaActivity(mediaId, lectureId, day);
            }
            else {
                mView.enrollDilaog();
            }
        }
    }

    @Override
    public void onTrainingItemClicked(boolean isPurcashed, boolean isFree, int seasonId, int mediaId, int lectureId, int remainingDate, boolean first) {
        // Guests always go to registration here, even for free items, unlike lecture and media
        // items.
        if (User.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
        } else if (isWatchable(isPurcashed, isFree)) {
            // With no remaining days the view shows an alert first, passing the same ids and the
            // first flag, instead of opening the training directly.
            if (remainingDate <= 0) {
                mView.trainingAlertDialog(seasonId, mediaId, lectureId, first);
            }
            else {
                mView.startTrainingActivity(seasonId, mediaId, lectureId);
            }
        } else {
            mView.enrollDilaog();
        }
    }

    @Override
    public void onBannerClicked() {
        // Clicks during the one-second lock are ignored; the lock is taken before deciding where
        // to navigate.
        if (mBannerClickable) {
            deactivateBannerClickDuration();
            if (User.getInstance().isGuestUser()) {
                mView.startRegisterRequestActivity();
            }
            else {
                mView.startPurchaseClassActivity();
            }
        }
    }

    @Override
    public void configureNewYearBanner() {
        // Only ever shows the banner; when the tooltip flag is off it leaves the current banner
        // state untouched.
        if (User.getInstance().toShowChallengeToolTip()) {
            mView.showBanner();
        }
    }

    private void setBannerClickable(boolean clickable) {
        mBannerClickable = clickable;
    }

    @Override
    public void setUpdateLayout() {
        // The update log is set only when an update is needed; otherwise the layout is hidden.
        if (User.getInstance().needUpdate()) {
            mView.showUpdateLayout();
            mView.setUpdateLog(User.getInstance().getUpdateLog());
        }
        else {
            mView.hideUpdateLayout();
        }
    }

    @Override
    public void onDoUpdateClicked() {
        // The update flow needs the hosting activity, taken from the view at click time.
        HttpUtils.getInstance().startUpdate(mView.getActvity());
    }

    @Override
    public void onDoUpdateLaterClicked() {
        // Clears the user's update flag and hides the layout immediately, without waiting for
        // setUpdateLayout.
        User.getInstance().setUpdate(false);
        mView.hideUpdateLayout();
    }

    /**
     * 특정 클래스나 동영상강의를 크라이언트의 몇번째 페이지 클래스로 매칭하는 함수.
     * @param id 클래스의 id
     * @return 클라이언트의 몇번째 페이지 클래스
     */
    @Override
    public int destClassPagerIndex(int id, boolean isTraining) {
        // Both the id and the page kind must match, because training pages store a season id in
        // the same field, so a lecture and a training can share a number. For example pages
        // [lecture 12, training 12] with (12, true) return 1. The first match wins; no match or no
        // list gives -1.
        if (mPagerDatas == null) {
            return -1;
        } else {
            for (int i = 0; i < mPagerDatas.size(); ++i) {
                HomeClassPresenter.PagerData data = mPagerDatas.get(i);
                if (data.isTraining() == isTraining && data.getTeacherLectureId() == id) {
                    return i;
                }
            }
            return -1;
        }
    }


    /**
     * Builds one PagerData per result, keeping the server order, which is the order pager
     * positions refer to.
     */
    private List<PagerData> getPagerDataFromResponse(List<GetMyClassResponseResult> results) {
        List<PagerData> datas = new ArrayList<>();

        for (int i=0; i<results.size(); i++) {
            GetMyClassResponseResult result = results.get(i);
            String thumbUrl = result.getThumbnail();
            Boolean isPurcahsed = result.getPurchased();
            int leftSec = result.getLeftSec();
            int totalSentences = result.getSentenceCount();
            int totalLecture = result.getLcsCount();
            int totalDaysOfLecture = result.getTotalCount();
            String classTitle = result.getTitle();
            List<String> levels = result.getLevels();
            List<String> skills = result.getTypes();
            // A missing season name becomes an empty title rather than null.
            String mediaTitle = result.getSeasonName() != null ? result.getSeasonName() : "";
            // getSeason must not be null, since it is unboxed in the two ternaries below.
            Boolean isTraining = result.getSeason();
            int studiedDays = result.getCompleteCount();
            // Training pages are keyed by the media title season id and lecture pages by the
            // teacher lecture id; setDetailedClass and destClassPagerIndex depend on this split.
            int teacherLectureId = (isTraining) ? result.getMediaTitleSeasonId() : result.getTeacherLectureId();
            // Training pages get -1 as teacher id, and setBriefDescription copies it into
            // mTeacherId.
            int teacherId = (!isTraining) ? result.getTeacherId() : -1;
            String teacherMainThumbUrl = result.getTeacherThumbnail();
            String teacherMainGifThumbUrl = result.getTeacherThumbnailGif();

            datas.add(new PagerData(thumbUrl, isPurcahsed, leftSec, totalSentences, totalLecture, totalDaysOfLecture, teacherMainThumbUrl, teacherMainGifThumbUrl, classTitle, levels, skills, mediaTitle, isTraining, studiedDays, teacherId, teacherLectureId));
        }

        return datas;
    }

    /**
     * A null script list gives an empty list; otherwise one sentence info per script in the same
     * order, with English and Korean text, thumbnail, id and completion flag, and an empty audio
     * URL.
     */
    public List<HomeClassFragment.DailyLectureSentenceInfo> getSentenceInfosFromLcScripts(List<GetDetailedClassResponseLcScript> lcScripts) {
        List<HomeClassFragment.DailyLectureSentenceInfo> infos = new ArrayList<>();

        if (lcScripts == null) {
            return infos;
        }

        for (int i=0; i<lcScripts.size(); i++) {
            GetDetailedClassResponseLcScript lc = lcScripts.get(i);
            String inEnglish = lc.getEnglishSubscription();
            String inKorean = lc.getSubscription();
            String url = lc.getThumbnail();
            String audioUrl = "";
            int id = lc.getId();
            Boolean studied = lc.getComplete();
            infos.add(new HomeClassFragment.DailyLectureSentenceInfo(inEnglish, inKorean, url, audioUrl, id, studied));
        }

        return infos;
    }

    /**
     * Video step data: user script count, dictionary count and media length, with the second-step
     * completion flag as the studied state.
     */
    private HomeClassFragment.DailyVideoInfo getDailyVideoInfoFromMedia(GetDetailedClassResponseMedia media) {
        int studyNum = media.getUserScriptsCount();
        int saveNum = media.getUserDictionaryCount();
        int length = media.getLength();
        String url = media.getThumbnail();
        String audioUrl = "";
        Boolean studied = media.getSecondComplete();
        return new HomeClassFragment.DailyVideoInfo(studyNum, saveNum, length, url, audioUrl, studied);
    }

    /**
     * Training step data; the third-step count becomes the collected-sentence count that
     * getCurrentFocus tests against zero.
     */
    private HomeClassFragment.DailyTrainingInfo getDailyTrainingInfoFromMedia(GetDetailedClassResponseMedia media) {
        int numSentences = media.getUserScriptsCount();
        int numCollectedSentences = media.getThirdCount();
        String url = media.getThumbnail();
        String audioUrl = "";
        Boolean studied = media.getThirdComplete();
        return new HomeClassFragment.DailyTrainingInfo(numSentences, numCollectedSentences, url, audioUrl, studied);
    }

    private HomeClassFragment.DailyClassInfo getDailyClassInfoFromMedia(GetDetailedClassResponseMedia media) {
        // Concatenates before String.valueOf, so day 3 becomes "3일차 진행사항".
        String day = String.valueOf(media.getDay() + "일차 진행사항");
        String title = media.getTitle();
        String thumbUrl = media.getThumbnail();
        String thumbAudioUrl = "";
        int totalLcsLength = media.getTotalLcsLength();
        List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos = getSentenceInfosFromLcScripts(media.getLcScripts());
        HomeClassFragment.DailyVideoInfo videoInfo = getDailyVideoInfoFromMedia(media);
        HomeClassFragment.DailyTrainingInfo trainingInfo = getDailyTrainingInfoFromMedia(media);
        int mediaId = media.getId();
        // State 2 marks a lecture entry; getStepProgresses, getCurrentFocus and getFreeMediaId all
        // branch on it.
        int state = 2;
        return new HomeClassFragment.DailyClassInfo(day, title, thumbUrl, thumbAudioUrl, totalLcsLength, sentenceInfos, videoInfo, trainingInfo, mediaId, state);
    }

    /**
     * Same as a regular day except for the fixed free-class label; it is also state 2, so step
     * logic treats it as a lecture day.
     */
    private HomeClassFragment.DailyClassInfo getDailyClassInfoFromFreeMedia(GetDetailedClassResponseMedia media) {
        String day = "무료수업 진행사항";
        String title = media.getTitle();
        String thumbUrl = media.getThumbnail();
        String thumbAudioUrl = "";
        int totalLcsLength = media.getTotalLcsLength();
        List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos = getSentenceInfosFromLcScripts(media.getLcScripts());
        HomeClassFragment.DailyVideoInfo videoInfo = getDailyVideoInfoFromMedia(media);
        HomeClassFragment.DailyTrainingInfo trainingInfo = getDailyTrainingInfoFromMedia(media);
        int mediaId = media.getId();
        int state = 2;
        return new HomeClassFragment.DailyClassInfo(day, title, thumbUrl, thumbAudioUrl, totalLcsLength, sentenceInfos, videoInfo, trainingInfo, mediaId, state);
    }

    /**
     * OT entries reuse the title as the day label and the description as the title, and have no
     * sentences, video or training info; state 0 tells the step methods to skip that info.
     */
    private HomeClassFragment.DailyClassInfo getDailyClassInfoFromOtMedia(GetDetailedClassResponseOtMedia media) {
        String day = media.getTitle();
        String title = media.getDescription();
        String thumbUrl = media.getThumbnail();
        String thumbAudioUrl = "";
        int totalLcsLength = 0;
        List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos = null;
        HomeClassFragment.DailyVideoInfo videoInfo = null;
        HomeClassFragment.DailyTrainingInfo trainingInfo = null;
        int mediaId =media.getId();
        int state = 0;
        return new HomeClassFragment.DailyClassInfo(day, title, thumbUrl, thumbAudioUrl, totalLcsLength, sentenceInfos, videoInfo, trainingInfo, mediaId, state);
    }

    private List<HomeClassFragment.DailyClassInfo> getDailyClassInfosFromResult(GetDetailedClassResponseResult result) {
        // With no regular medias the list is empty, even when free or OT medias exist.
        if (result.getMedias() == null) {
            return new ArrayList<>();
        }
        List<HomeClassFragment.DailyClassInfo> infos = new ArrayList<>();
        for (int i=0; i<result.getMedias().size(); i++) {
            infos.add(getDailyClassInfoFromMedia(result.getMedias().get(i)));
        }

        List<Integer> freeMediaDays = new ArrayList<>();
        if (result.getFreeMedias() != null) {
            for (int i = 0; i < result.getFreeMedias().size(); ++i) {
                freeMediaDays.add(result.getFreeMedias().get(i).getDay() - 1);
            }
        }

        // Free entries are built for every response but inserted only for unpurchased classes,
        // below.
        List<HomeClassFragment.DailyClassInfo> freeInfos = new ArrayList<>();
        if (result.getFreeMedias() != null) {
            for (int i = 0; i < result.getFreeMedias().size(); ++i) {
                freeInfos.add(getDailyClassInfoFromFreeMedia(result.getFreeMedias().get(i)));
            }
        }

        List<HomeClassFragment.DailyClassInfo> otInfos = new ArrayList<>();
        if (result.getOtMedias() != null) {
            for (int i = 0; i < result.getOtMedias().size(); ++i) {
                otInfos.add(getDailyClassInfoFromOtMedia(result.getOtMedias().get(i)));
            }
        }

        if (!result.isPurchased()) {
            // Walking the list backwards while inserting at index 0 keeps the original order in
            // front, for example days [D1, D2] and free [F1, F2] give [F1, F2, D1, D2].
            for (ListIterator<HomeClassFragment.DailyClassInfo> iterator = freeInfos.listIterator(freeInfos.size()); iterator.hasPrevious();) {
                infos.add(0, iterator.previous());
            }
        }

        // OT entries go in front of the free ones, giving for example [O1, F1, F2, D1, D2].
        for (ListIterator<HomeClassFragment.DailyClassInfo> iterator = otInfos.listIterator(otInfos.size()); iterator.hasPrevious();) {
            infos.add(0, iterator.previous());
        }

        // A purchased class drops the free entries and puts the current media first as the resume
        // entry, for example [C, O1, D1, D2].
        if (result.isPurchased() && result.getCurrentMedia() != null) {
            infos.add(0, getDailyClassInfoFromMedia(result.getCurrentMedia()));
        }

        // The brief navigation list is built in the same order, so both lists line up index for
        // index.
        return infos;
    }

    private HomeClassFragment.DailyLectureBriefInfo getDailyClassBriefInfoFromMedia(GetDetailedClassResponseMedia media) {
        // Regular days are labelled with the day number and carry three step flags from
        // getClassProgress.
        String date = media.getDay() + "일";
        List<Boolean> progress = getClassProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = false;
        Boolean isTraining = false;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    private HomeClassFragment.DailyLectureBriefInfo getDailyClassBriefInfoFromFreeMedia(GetDetailedClassResponseMedia media) {
        String date = "무료수업";
        List<Boolean> progress = getClassProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = true;
        Boolean isTraining = false;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    /**
     * The resume entry is flagged as free, like the free-class entries, and keeps the media's own
     * day.
     */
    private HomeClassFragment.DailyLectureBriefInfo getDailyClassBriefInfoFromCurrentMedia(GetDetailedClassResponseMedia media) {
        String date = "이어서\n학습";
        List<Boolean> progress = getClassProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = true;
        Boolean isTraining = false;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    /**
     * The OT media itself is not read: every syllabus brief has day 0 and three false flags.
     */
    private HomeClassFragment.DailyLectureBriefInfo getDailyClassBriefInfoFromSyllabus(GetDetailedClassResponseOtMedia media) {
        String date = "수업철학";
        List<Boolean> progress = new ArrayList<>();
        progress.add(false);
        progress.add(false);
        progress.add(false);
        Boolean isSyllabus = true;
        Boolean isFree = false;
        Boolean isTraining = false;
        int day = 0;
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    private ArrayList<HomeClassFragment.DailyLectureBriefInfo> getDailyClassBriefInfosFromResult(GetDetailedClassResponseResult result) {
        // Mirrors getDailyClassInfosFromResult step for step so each brief sits at the same index
        // as its daily entry; a null media list again gives an empty result.
        if (result.getMedias() == null) {
            return new ArrayList<>();
        }
        ArrayList<HomeClassFragment.DailyLectureBriefInfo> infos = new ArrayList<>();
        for (int i=0; i<result.getMedias().size(); i++) {
            infos.add(getDailyClassBriefInfoFromMedia(result.getMedias().get(i)));
        }

        List<HomeClassFragment.DailyLectureBriefInfo> freeMediaBriefInfos = new ArrayList<>();
        if (result.getFreeMedias() != null) {
            for (int i = 0; i < result.getFreeMedias().size(); ++i) {
                freeMediaBriefInfos.add(getDailyClassBriefInfoFromFreeMedia(result.getFreeMedias().get(i)));
            }
        }

        List<HomeClassFragment.DailyLectureBriefInfo> otBriefInfos = new ArrayList<>();
        if (result.getOtMedias() != null) {
            for (int i = 0; i < result.getOtMedias().size(); ++i) {
                otBriefInfos.add(getDailyClassBriefInfoFromSyllabus(result.getOtMedias().get(i)));
            }
        }

        if (!result.isPurchased()) {
            // Backward iteration with inserts at 0 keeps the free briefs in their original order
            // ahead of the days.
            for (ListIterator<HomeClassFragment.DailyLectureBriefInfo> iterator = freeMediaBriefInfos.listIterator(freeMediaBriefInfos.size()); iterator.hasPrevious();) {
                infos.add(0, iterator.previous());
            }
        }

        // Syllabus briefs go in front of the free briefs, as OT entries do in the daily list.
        for (ListIterator<HomeClassFragment.DailyLectureBriefInfo> iterator = otBriefInfos.listIterator(otBriefInfos.size()); iterator.hasPrevious();) {
            infos.add(0, iterator.previous());
        }

        // For purchased classes the resume brief goes first, matching the current-media entry of
        // the daily list.
        if (result.isPurchased() && result.getCurrentMedia() != null) {
            infos.add(0, getDailyClassBriefInfoFromCurrentMedia(result.getCurrentMedia()));
        }

        return infos;
    }

    /**
     * Overload for training responses; the fields mirror the lecture version.
     */
    private HomeClassFragment.DailyVideoInfo getDailyVideoInfoFromMedia(GetDetailedTrainingResponseMedia media) {
        int studyNum = media.getUserScriptsCount();
        int saveNum = media.getUserDictionaryCount();
        int length = media.getLength();
        String url = media.getThumbnail();
        String audioUrl = "";
        Boolean studied = media.getSecondComplete();
        return new HomeClassFragment.DailyVideoInfo(studyNum, saveNum, length, url, audioUrl, studied);
    }

    /**
     * Overload for training responses; the third-step count again becomes the collected-sentence
     * count.
     */
    private HomeClassFragment.DailyTrainingInfo getDailyTrainingInfoFromMedia(GetDetailedTrainingResponseMedia media) {
        int numSentences = media.getUserScriptsCount();
        int numCollectedSentences = media.getThirdCount();
        String url = media.getThumbnail();
        String audioUrl = "";
        Boolean studied = media.getThirdComplete();
        return new HomeClassFragment.DailyTrainingInfo(numSentences, numCollectedSentences, url, audioUrl, studied);
    }

    /**
     * Training days have no sentence list and use state 1, so step 1 is skipped by
     * getStepProgresses and getCurrentFocus.
     */
    private HomeClassFragment.DailyClassInfo getDailyTrainingClassInfoFromMedia(GetDetailedTrainingResponseMedia media) {
        String day = String.valueOf(media.getDay() + "일차 진행사항");
        String title = media.getTitle();
        String thumbUrl = media.getThumbnail();
        String thumbAudioUrl = "";
        int totalLcsLength = media.getTotalLcsLength();
        List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos = null;
        HomeClassFragment.DailyVideoInfo videoInfo = getDailyVideoInfoFromMedia(media);
        HomeClassFragment.DailyTrainingInfo trainingInfo = getDailyTrainingInfoFromMedia(media);
        int mediaId = media.getId();
        int state = 1;
        return new HomeClassFragment.DailyClassInfo(day, title, thumbUrl, thumbAudioUrl, totalLcsLength, sentenceInfos, videoInfo, trainingInfo, mediaId, state);
    }

    /**
     * Free training entries differ from regular ones only in their fixed label.
     */
    private HomeClassFragment.DailyClassInfo getDailyTrainingClassInfoFromFreeMedia(GetDetailedTrainingResponseMedia media) {
        String day = "무료수업 진행사항";
        String title = media.getTitle();
        String thumbUrl = media.getThumbnail();
        String thumbAudioUrl = "";
        int totalLcsLength = media.getTotalLcsLength();
        List<HomeClassFragment.DailyLectureSentenceInfo> sentenceInfos = null;
        HomeClassFragment.DailyVideoInfo videoInfo = getDailyVideoInfoFromMedia(media);
        HomeClassFragment.DailyTrainingInfo trainingInfo = getDailyTrainingInfoFromMedia(media);
        int mediaId = media.getId();
        int state = 1;
        return new HomeClassFragment.DailyClassInfo(day, title, thumbUrl, thumbAudioUrl, totalLcsLength, sentenceInfos, videoInfo, trainingInfo, mediaId, state);
    }

    /**
     * Unlike lectures there are no OT entries: the order is [free entries..., days...] when
     * unpurchased, or [current, days...] when purchased with a current media.
     */
    private List<HomeClassFragment.DailyClassInfo> getDailyTrainingClassInfosFromResult(GetDetailedTrainingResponseResult result) {
        List<HomeClassFragment.DailyClassInfo> infos = new ArrayList<>();
        for (int i=0; i<result.getMedias().size(); i++) {
            infos.add(getDailyTrainingClassInfoFromMedia(result.getMedias().get(i)));
        }

        List<HomeClassFragment.DailyClassInfo> freeInfos = new ArrayList<>();
        if (result.getFreeMedias() != null) {
            for (int i = 0; i < result.getFreeMedias().size(); ++i) {
                freeInfos.add(getDailyTrainingClassInfoFromFreeMedia(result.getFreeMedias().get(i)));
            }
        }

        if (!result.isPurchased()) {
            for (ListIterator<HomeClassFragment.DailyClassInfo> iterator = freeInfos.listIterator(freeInfos.size()); iterator.hasPrevious();) {
                infos.add(0, iterator.previous());
            }
        }

        if (result.isPurchased() && result.getCurrentMedia() != null) {
            infos.add(0, getDailyTrainingClassInfoFromMedia(result.getCurrentMedia()));
        }

        return infos;
    }

    /**
     * Training briefs carry two progress flags, video and training, because there is no sentence
     * step.
     */
    private HomeClassFragment.DailyLectureBriefInfo getDailyTrainingClassBriefInfoFromMedia(GetDetailedTrainingResponseMedia media) {
        String date = media.getDay() + "일";
        List<Boolean> progress = getTrainingProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = false;
        Boolean isTraining = true;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    private HomeClassFragment.DailyLectureBriefInfo getDailyTrainingClassBriefInfoFromFreeMedia(GetDetailedTrainingResponseMedia media) {
        String date = "무료수업";
        List<Boolean> progress = getTrainingProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = true;
        Boolean isTraining = true;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }

    /**
     * As with lectures, the resume brief is flagged free and keeps the media's day.
     */
    private HomeClassFragment.DailyLectureBriefInfo getDailyTrainingClassBriefInfoFromCurrentMedia(GetDetailedTrainingResponseMedia media) {
        String date = "이어서\n학습";
        List<Boolean> progress = getTrainingProgress(media);
        Boolean isSyllabus = false;
        Boolean isFree = true;
        Boolean isTraining = true;
        int day = media.getDay();
        return new HomeClassFragment.DailyLectureBriefInfo(date, progress, isSyllabus, isFree, isTraining, day);
    }
    
    private ArrayList<HomeClassFragment.DailyLectureBriefInfo> getDailyTrainingClassBriefInfosFromResult(GetDetailedTrainingResponseResult result) {
        // Built in the same order as getDailyTrainingClassInfosFromResult so the two lists line up
        // by index.
        ArrayList<HomeClassFragment.DailyLectureBriefInfo> infos = new ArrayList<>();
        for (int i=0; i<result.getMedias().size(); i++) {
            infos.add(getDailyTrainingClassBriefInfoFromMedia(result.getMedias().get(i)));
        }

        List<HomeClassFragment.DailyLectureBriefInfo> freeBriefInfos = new ArrayList<>();
        if (result.getFreeMedias() != null) {
            for (int i = 0; i < result.getFreeMedias().size(); ++i) {
                freeBriefInfos.add(getDailyTrainingClassBriefInfoFromFreeMedia(result.getFreeMedias().get(i)));
            }
        }

        // Debug log of how many free medias the response contained, 0 when none.
        JLog.d("Brief", String.valueOf(result.getFreeMedias() != null ? result.getFreeMedias().size() : 0));
        if (!result.isPurchased()) {
            for (ListIterator<HomeClassFragment.DailyLectureBriefInfo> iterator = freeBriefInfos.listIterator(freeBriefInfos.size()); iterator.hasPrevious();) {
                infos.add(0, iterator.previous());
            }
        }

        if (result.isPurchased() && result.getCurrentMedia() != null) {
            infos.add(0, getDailyTrainingClassBriefInfoFromCurrentMedia(result.getCurrentMedia()));
        }

        return infos;
    }

    /**
     * Three flags in step order: every sentence script complete, then the second-step and
     * third-step completion flags from the server.
     */
    private List<Boolean> getClassProgress(GetDetailedClassResponseMedia media) {
        List<Boolean> progress = new ArrayList<>();
        progress.add(isStep1Completed(media));
        progress.add(media.getSecondComplete());
        progress.add(media.getThirdComplete());
        return progress;
    }

    /**
     * Two flags only, second and third step, matching the two-element progress of training
     * entries.
     */
    private List<Boolean> getTrainingProgress(GetDetailedTrainingResponseMedia media) {
        List<Boolean> progress = new ArrayList<>();
        progress.add(media.getSecondComplete());
        progress.add(media.getThirdComplete());
        return progress;
    }

    /**
     * A null script list counts as complete, and so does an empty one, since the loop never runs.
     */
    private boolean isStep1Completed(GetDetailedClassResponseMedia media) {
        if (media.getLcScripts() == null) {
            return true;
        }
        for (GetDetailedClassResponseLcScript lcscript : media.getLcScripts()) {
            if (lcscript.getComplete() == false) return false;
        }
        return true;
    }

    private boolean isStep2Completed(int numSentences) {
        if (numSentences >= 2) {
            return true;
        }
        return false;
    }

    private boolean isStep3Completed(int numSentences) {
        if (numSentences >= 3) {
            return true;
        }
        return false;
    }

    /**
     * An item is playable when it is either purchased or free.
     */
    private boolean isWatchable(boolean isPurchased, boolean isFree) {
        return isPurchased || isFree;
    }

    /**
     * Returns the media id of the first lecture or training entry, skipping OT entries (state 0).
     * With an unpurchased class ordered [O1, F1, D1] that is F1's id; with a purchased class it is
     * the resume entry's id. An empty or null list gives -1.
     */
    private int getFreeMediaId(List<HomeClassFragment.DailyClassInfo> dailyClassInfos) {
        if (dailyClassInfos != null) {
            for (int i = 0; i < dailyClassInfos.size(); ++i) {
                if (dailyClassInfos.get(i).mState == 2 || dailyClassInfos.get(i).mState == 1) {
                    return dailyClassInfos.get(i).getMediaId();
                }
            }
        }
        return -1;
    }

    private void handleBannerModel(BannerModel result) {
        // Signed-in users start from the after-login artwork, text and color; guests switch to the
        // before-login set below.
        String url = result.getAfterMobileImg();
        mBannerTextTemplate = result.getHtmlafterMobileText();
        String colorHex = result.getAfterHex();
        int opacity = result.getAfterHexOpacity();

        boolean showText = true;
        boolean showTimeTicker = false;
        // The first matching case wins: guest, then purchased, then coupon holder, then no-coupon
        // user. Null flags are skipped, and a signed-in user matching none keeps showText true.
        if (User.getInstance().isGuestUser()) {
            url = result.getBeforeMobileImg();
            mBannerTextTemplate = result.getHtmlbeforeMobileText();
            colorHex = result.getBeforeHex();
            opacity = result.getBeforeHexOpacity();
            showText = true;
            showTimeTicker = true;
        }
        else if (result.getPurchasedUser() != null && result.getPurchasedUser()) {
            showText = false;
        }
        else if (result.getLoginAndCouponUser() != null && result.getLoginAndCouponUser()) {
            showText = true;
        }
        else if (result.getLoginAndNoCouponUser() != null && result.getLoginAndNoCouponUser()) {
            showText = false;
        }

        // Without a coupon date expiredAt stays 0, which setBanner turns into a zero countdown.
        long expiredAt = 0;
        if (result.getCouponExpiredDate() != null) {
            expiredAt = result.getCouponExpiredDateUTC();
        }
        setBanner(url, mBannerTextTemplate, showText, showTimeTicker, expiredAt, colorHex, opacity);
    }

    private void setBanner(String imageUrl, String textTemplate, boolean showText, boolean showToolTip, long expiredAt, String colorHex, int opacity) {
        mView.setBannerImage(imageUrl);
        mView.setBannerBackground(colorHex, opacity);
        // Despite its name this holds the current time in milliseconds; the remaining time is
        // expiry minus now, for example an expiry 90,000 ms ahead gives 90000, while a past expiry
        // gives 0.
        long msecUntilEnd = new Date().getTime();
        if (expiredAt <= msecUntilEnd) {
            mCouponDurationMillisec = 0;
        } else {
            mCouponDurationMillisec = expiredAt - msecUntilEnd;
        }

        // showText is checked first; the countdown branch runs only when text is off and
        // showToolTip is on.
        if (showText) {
            mView.showBanner();
            mView.setBannerText(textTemplate);
        }
        else if (showToolTip) {
            mView.showBanner();
            updateRemainingTime();
        } else {
            mView.hideBanner();
        }
    }

    /**
     * Each one-second tick removes 1000 ms, for example 90000 becomes 89000 and the template is
     * redrawn with that time.
     */
    private void updateCouponDuration() {
        mCouponDurationMillisec = mCouponDurationMillisec - 1000;
        // At zero or below the banner is hidden and every subscription in the user container is
        // cleared, which stops this ticker along with any pending click lock or banner request.
        if (mCouponDurationMillisec <= 0) {
            mView.hideBanner();
            mCompositeUserDisposable.clear();
        } else {
            mView.setBannerText(mBannerTextTemplate.replace("HH:MM:SS", SentenceUtils.millisecToHHMMSS(mCouponDurationMillisec)));
        }
    }

    private void deactivateBannerClickDuration() {
        // Clicks are blocked at once; the timer below re-enables them after one second.
        setBannerClickable(false);

        // The timer runs on the computation scheduler but delivers on the main thread, where
        // onBannerClicked reads the flag.
        Disposable disposable = Single.timer(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long id) {
                        setBannerClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        // Tracked in the user container so rxUnsubscribe cancels a pending unlock.
        mCompositeUserDisposable.add(disposable);
    }

    private void updateRemainingTime() {
        // Emits first after one second and then every second until disposed; it never completes by
        // itself, so only clearing the user container stops it.
        Disposable disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long timer) {
                        updateCouponDuration();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        mCompositeUserDisposable.add(disposable);
    }


    @Override
    public void getMyClass() {
        // Result code "200" means success; any other code goes to the shared response handler, and
        // a transport error opens the network dialog whose retry repeats this request.
        Disposable disposable = mClassRepository.getMyClass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetMyClassResponse>() {
                    @Override
                    public void onSuccess(GetMyClassResponse response) {
                        if(response.getCode().equals("200")) {
                            Log.d("getMyClass Success", "200");
                            // The whole page list is replaced, and the view receives the same list
                            // instance, so positions the view reports index this list directly.
                            mPagerDatas = getPagerDataFromResponse(response.getResult());
                            mView.setPagerAdapter(mPagerDatas);
                        }
                        else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getMyClass();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void getDetailedClass(int teacherLectureId, boolean startFreeMedia) {
        // Cancels any detail request still in flight, so a slower response for a previously
        // selected page cannot overwrite the new one.
        mCompositeDetailDisposable.clear();
        Disposable disposable = mClassRepository.getDetailedClass(teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetDetailedClassResponse>() {
                    @Override
                    public void onSuccess(GetDetailedClassResponse response) {
                        if(response.getCode().equals("200")) {
                            // A success code with no result is ignored without updating the view.
                            if (response.getResult() == null) return;
                            List<HomeClassFragment.DailyClassInfo> dailyInfos = getDailyClassInfosFromResult(response.getResult());
                            boolean isPurchased = response.getResult().isPurchased();
                            int teacherId = response.getResult().getTeacherId();
                            int resultLectureId = response.getResult().getId();
                            // Only lecture detail responses update the teacher name returned by
                            // getTeacherName.
                            mTeacher = response.getResult().getTeacher();

                            ArrayList<HomeClassFragment.DailyLectureBriefInfo> briefs = getDailyClassBriefInfosFromResult(response.getResult());
                            int freeMediaId = getFreeMediaId(dailyInfos);
                            // Both the daily list and the brief list come from the same result in
                            // the same order; startFreeMedia is passed through to the view
                            // unchanged.
                            mView.setClassLectureTrainingInfoAdapter(dailyInfos, teacherId, resultLectureId, freeMediaId, isPurchased, startFreeMedia);
                            mView.setNavigationAdapter(briefs);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // Retry reuses the captured lecture id and flag, so it repeats
                                // exactly this request.
                                getDetailedClass(teacherLectureId, startFreeMedia);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDetailDisposable.add(disposable);
    }

    public void getDetailedTraining(int seasonId, boolean startFreeMedia) {
        // Same cancellation as getDetailedClass, sharing the same container, so lecture and
        // training detail requests also cancel each other.
        mCompositeDetailDisposable.clear();
        Disposable disposable = mClassRepository.getDetailedTraining(seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetDetailedTrainingResponse>() {
                    @Override
                    public void onSuccess(GetDetailedTrainingResponse response) {
                        if (response.getCode().equals("200")) {
                            if (response.getResult() == null) return;
                            List<HomeClassFragment.DailyClassInfo> dailyInfos = getDailyTrainingClassInfosFromResult(response.getResult());
                            Boolean isPurchased = response.getResult().isPurchased();
                            ArrayList<HomeClassFragment.DailyLectureBriefInfo> briefs = getDailyTrainingClassBriefInfosFromResult(response.getResult());
                            int freeMediaId = getFreeMediaId(dailyInfos);
                            // Training responses supply no teacher or lecture id, so -1 is passed
                            // for both.
                            mView.setClassLectureTrainingInfoAdapter(dailyInfos, -1, -1, freeMediaId, isPurchased, startFreeMedia);
                            mView.setNavigationAdapter(briefs);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getDetailedTraining(seasonId, startFreeMedia);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDetailDisposable.add(disposable);
    }

    @Override
    public void getBanner() {
        // Tracked with the countdown in the user container, so a countdown reaching zero also
        // cancels a banner request still in flight.
        Disposable disposable = mUserRepository.getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<GetBannerResponse>() {
                    @Override
                    public void onSuccess(GetBannerResponse response) {
                        if (response.getCode().equals("200")) {
                            BannerModel result = response.getResult();
                            // A success code without a banner model leaves the current banner as
                            // it is.
                            if (result == null) return;
                            handleBannerModel(result);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(response.getCode(), response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                getBanner();
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        mCompositeUserDisposable.add(disposable);
    }


    /*---------------------------- Inner Classes -------------------------------*/

    public static class PagerData {
        /**
         * Summary of one class page as built by getPagerDataFromResponse; the presenter reads it
         * through the getters below.
         */
        String thumbUrl;
        /**
         * Boxed flag taken straight from the response, so it may be null.
         */
        Boolean purchased;
        int leftSec;
        int totalSentences;
        int lectureScriptCount;
        int totalDaysOfLecture;
        String teacherThumbUrl;
        String teacherThumbGifUrl;
        String classTitle;
        List<String> levels;
        List<String> skills;
        String mediaTitle;
        /**
         * Boxed flag; callers use it directly in if conditions, which unboxes it, so it must not
         * be null there.
         */
        Boolean isTraining;
        int studiedDays;
        /**
         * -1 for training pages.
         */
        int teacherId;
        /**
         * Holds a season id for training pages and a teacher lecture id for lecture pages.
         */
        int teacherLectureId;

        /**
         * Stores every argument as given; the level and skill lists are kept by reference, not
         * copied.
         */
        public PagerData(String thumbUrl, Boolean purchased, int leftSec, int totalSentences, int lectureScriptCount, int totalDaysOfLecture, String teacherThumbUrl, String teacherThumbGifUrl, String classTitle, List<String> levels, List<String> skills, String mediaTitle, Boolean isTraining, int studiedDays, int teacherId, int teacherLectureId) {
            this.thumbUrl = thumbUrl;
            this.purchased = purchased;
            this.leftSec = leftSec;
            this.totalSentences = totalSentences;
            this.lectureScriptCount = lectureScriptCount;
            this.totalDaysOfLecture = totalDaysOfLecture;
            this.teacherThumbUrl = teacherThumbUrl;
            this.teacherThumbGifUrl = teacherThumbGifUrl;
            this.classTitle = classTitle;
            this.levels = levels;
            this.skills = skills;
            this.mediaTitle = mediaTitle;
            this.isTraining = isTraining;
            this.studiedDays = studiedDays;
            this.teacherId = teacherId;
            this.teacherLectureId = teacherLectureId;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public Boolean getPurchased() {
            return purchased;
        }

        public void setPurchased(Boolean purchased) {
            this.purchased = purchased;
        }

        public int getLeftSec() {
            return leftSec;
        }

        public void setLeftSec(int leftSec) {
            this.leftSec = leftSec;
        }

        public int getTotalSentences() {
            return totalSentences;
        }

        public void setTotalSentences(int totalSentences) {
            this.totalSentences = totalSentences;
        }

        public int getLectureScriptCount() {
            return lectureScriptCount;
        }

        public void setLectureScriptCount(int lectureScriptCount) {
            this.lectureScriptCount = lectureScriptCount;
        }

        public int getTotalDaysOfLecture() {
            return totalDaysOfLecture;
        }

        public void setTotalDaysOfLecture(int totalDaysOfLecture) {
            this.totalDaysOfLecture = totalDaysOfLecture;
        }

        public String getTeacherThumbUrl() {
            return teacherThumbUrl;
        }

        public void setTeacherThumbUrl(String teacherThumbUrl) {
            this.teacherThumbUrl = teacherThumbUrl;
        }

        public String getTeacherThumbGifUrl() {
            return teacherThumbGifUrl;
        }

        public void setTeacherThumbGifUrl(String teacherThumbGifUrl) {
            this.teacherThumbGifUrl = teacherThumbGifUrl;
        }

        public String getClassTitle() {
            return classTitle;
        }

        public void setClassTitle(String classTitle) {
            this.classTitle = classTitle;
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

        public String getMediaTitle() {
            return mediaTitle;
        }

        public void setMediaTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }

        /**
         * Returns the boxed flag; setBriefDescription, setDetailedClass and destClassPagerIndex
         * unbox it when they test or compare it.
         */
        public Boolean isTraining() {
            return isTraining;
        }

        public void setTraining(Boolean training) {
            isTraining = training;
        }

        public int getStudiedDays() {
            return studiedDays;
        }

        public void setStudiedDays(int studiedDays) {
            this.studiedDays = studiedDays;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        /**
         * Passed to getDetailedTraining or getDetailedClass depending on isTraining.
         */
        public int getTeacherLectureId() {
            return teacherLectureId;
        }

        public void setTeacherLectureId(int teacherLectureId) {
            this.teacherLectureId = teacherLectureId;
        }
    }


}
