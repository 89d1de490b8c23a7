/*
 * Checks the home class tab that the main screen opens on, for guests and members, against course
 * data from the TestHost backend. A ViewPager holds one card per class, and swiping it reloads the
 * title, goal and progress. It also reloads two lists that follow each other: a navigation strip
 * and a day list. Taps on a day's step selectors are followed through the intent they start, or
 * the dialog shown in their place. Other tests cover the banner, the teacher story link, the
 * update bar and the review prompt, using TestHost helpers that read rows, texts and tagged
 * dialogs.
 */
package com.lormenix.realclass_classic.homeclass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.dictation.DictationFragment;
import com.lormenix.realclass_classic.lecture.LectureFragment;
import com.lormenix.realclass_classic.lecturemedia.LectureMediaFragment;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.dialogView;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeClassTest {

    @Rule
    public TestHost host = new TestHost();

    /** The guest's free classes in the pager; a swipe loads the season's days; day list and navigation follow each other. */
    @Test
    public void guestSeesFreeClassesAndTheirDays() {
        Activity main = host.launch();

        // A guest starts on the first free class with no progress: 0 of 3 days and 0%.
        assertEquals("테일러의 오피스 영어", text(main, R.id.tv_homeclass_main_title));
        assertEquals("초급", text(main, R.id.tv_homeclass_main_difficulty));
        assertEquals("3일간 6강 완강, 9문장 입에 붙이기", text(main, R.id.tv_homeclass_main_media_goal));
        assertEquals("0 / 3일", text(main, R.id.tv_homeclass_main_progress_days));
        assertEquals("0%", text(main, R.id.tv_homeclass_main_progress_percent));
        RecyclerView nav = main.findViewById(R.id.rv_nav_homeclass_class);
        RecyclerView days = main.findViewById(R.id.rv_homeclass_class);
        // The navigation strip and the day list have one row per entry at the same indices, so row
        // 3 is day 2 in both; the scroll-sync checks below depend on this.
        assertEquals(Arrays.asList("수업철학", "무료수업", "1일", "2일", "3일"), rowTexts(nav, R.id.tv_homeclass_navigation));
        assertEquals(Arrays.asList("오리엔테이션", "무료수업 진행사항", "1일차 진행사항", "2일차 진행사항", "3일차 진행사항"),
                rowTexts(days, R.id.tv_homeclass_lecture_training_title));
        // the orientation card shows its description
        TextView orientation = row(days, 0).findViewById(R.id.tv_homeclass_syllabus_description);
        // The orientation card is the only row here whose description text is checked.
        assertEquals("수업 전에 봐요.", orientation.getText().toString());
        assertEquals(View.VISIBLE, orientation.getVisibility());

        // a tap on the "2일" row brings that day to the top of the list and focuses the row
        row(nav, 3).performClick();
        TestHost.settle();
        // After the tap, the day list's first visible position equals the tapped navigation index,
        // 3.
        assertEquals(3, ((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(focused(nav, 3));
        // scrolling the day list back to the top moves the navigation focus with it
        days.scrollBy(0, -100000);
        TestHost.settle();
        // Scrolling by a large negative amount lands on the top row, and focus returns to
        // navigation row 0.
        assertTrue(focused(nav, 0));

        // a swipe to the training season loads its days
        ((ViewPager) main.findViewById(R.id.homeclass_pager)).setCurrentItem(1);
        TestHost.settle();
        // The training season has no orientation row, so its strip starts at the free lesson and
        // runs over two days.
        assertEquals("오피스 토크 트레이닝", text(main, R.id.tv_homeclass_main_title));
        assertEquals("2일간 4문장 입에 붙이기", text(main, R.id.tv_homeclass_main_media_goal));
        assertEquals(Arrays.asList("무료수업", "1일", "2일"), rowTexts(nav, R.id.tv_homeclass_navigation));
    }

    /** A member's own classes; a bought one shows its badge and time left, and its days start with the day to continue. */
    @Test
    public void memberSeesOwnClassesAndABoughtOneContinues() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // The purchase of class 302 has 2·86400 + 3·3600 + 90 = 183690 seconds left, which shows
        // as 2 days, 3 hours and 1 minute; the remaining 30 seconds are not shown.
        host.backend.addPurchase("kim@example.com", 302, 2 * 86400 + 3 * 3600 + 90);
        FragmentActivity main = (FragmentActivity) host.launch();
        ViewPager pager = main.findViewById(R.id.homeclass_pager);
        // The member's pager holds three classes, and the bought one is at index 2.
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        TestHost.settle();
        assertEquals("민호의 카페 영어", text(main, R.id.tv_homeclass_main_title));
        List<String> timeLeft = new ArrayList<>();
        // The pager keeps neighbouring pages attached as children, so the loop scans every
        // attached card and expects exactly one to show the purchased badge.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.iv_homeclass_purchased).getVisibility() == View.VISIBLE) {
                timeLeft.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_homeclass_period_of_use)).getText().toString());
            }
        }
        assertEquals(Collections.singletonList("2일 3시간 1분"), timeLeft);
        // A bought class's strip starts with the continue entry and has no free lesson row.
        assertEquals(Arrays.asList("이어서\n학습", "수업철학", "1일", "2일"),
                rowTexts((RecyclerView) main.findViewById(R.id.rv_nav_homeclass_class), R.id.tv_homeclass_navigation));
    }

    /** A free day's steps open LectureMainActivity on their step; a day that is neither free nor bought sends a guest to the register prompt. */
    @Test
    public void freeDayStepsOpenTheirStepAndOtherDaysAskGuestsToRegister() {
        Activity main = host.launch();
        RecyclerView days = main.findViewById(R.id.rv_homeclass_class);

        // Row 1 is the free lesson; its first selector starts LectureMainActivity directly,
        // without a dialog.
        row(days, 1).findViewById(R.id.layout_homeclass_step_selector_1st).performClick();
        Intent lecture = shadowOf(main).getNextStartedActivity();
        TestHost.assertOpensLecture301(lecture);
        // SCRIPT_ID is the first item of lecture 301.
        assertEquals(3001, lecture.getIntExtra("SCRIPT_ID", 0));
        // host.start actually launches the intent, so the fragment chosen by STEP_KEY can be
        // checked.
        assertTrue(stepFragment(host.start(lecture)) instanceof LectureFragment);

        row(days, 1).findViewById(R.id.layout_homeclass_step_selector_2nd).performClick();
        Intent media = shadowOf(main).getNextStartedActivity();
        assertEquals("MEDIA_STEP", media.getStringExtra("STEP_KEY"));
        // The second selector opens the media step of the same day's media, 101.
        assertEquals(101, media.getIntExtra("MEDIA_ID", 0));
        assertTrue(stepFragment(host.start(media)) instanceof LectureMediaFragment);

        // day 2 is neither free nor bought
        row(days, 3).findViewById(R.id.layout_homeclass_step_selector_1st).performClick();
        // For a guest, an unbought day sends the tap to RegisterRequestActivity instead of the
        // lecture.
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member: an unbought day shows the enroll dialog; training without collected sentences its alert, with them the training step. */
    @Test
    public void memberGetsEnrollDialogTrainingAlertAndTraining() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // a sentence of the free day collected in its video step
        MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()))
                .addLcsSentence(101, 10101, 3001, 1).blockingGet();
        FragmentActivity main = (FragmentActivity) host.launch();
        RecyclerView days = main.findViewById(R.id.rv_homeclass_class);
        dropStarted(main);

        // Row 4 is day 3, which the member has not bought, so the tap shows the dialog tagged
        // Enroll.
        row(days, 4).findViewById(R.id.layout_homeclass_step_selector_1st).performClick();
        TestHost.settle();
        assertEquals("수강 신청 후 들을 수 있는 수업이에요.", dialogText(main, "Enroll", R.id.tv_dialog_no_title_one_button_content));
        // its only button closes it, and says so
        assertEquals("확인", dialogText(main, "Enroll", R.id.tv_dialog_no_title_one_button_confirm));
        // A null here shows that the tap opened nothing besides the dialog.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(days, 1).findViewById(R.id.layout_homeclass_step_selector_3rd).performClick();
        Intent training = shadowOf(main).getNextStartedActivity();
        assertEquals("TRAINING_STEP", training.getStringExtra("STEP_KEY"));
        assertEquals(101, training.getIntExtra("MEDIA_ID", 0));
        // Because a sentence was collected for media 101, the third selector opens the training
        // step, shown as a DictationFragment.
        assertTrue(stepFragment(host.start(training)) instanceof DictationFragment);

        // the training season's free day has no collected sentence yet
        ((ViewPager) main.findViewById(R.id.homeclass_pager)).setCurrentItem(1);
        TestHost.settle();
        // On the training season, row 0 is its free lesson, and no sentence has been collected for
        // it.
        row(days, 0).findViewById(R.id.layout_homeclass_step_selector_3rd).performClick();
        TestHost.settle();
        assertEquals("2단계 영상을 먼저 학습해 주세요.", dialogText(main, "training Alert", R.id.tv_dialog_title_one_button_content));
        // The alert's positive button sends the member to the media step of that day, media 121,
        // so the sentences can be collected first.
        dialogView(main, "training Alert", R.id.tv_dialog_title_one_button_positive).performClick();
        Intent media = shadowOf(main).getNextStartedActivity();
        assertEquals("MEDIA_STEP", media.getStringExtra("STEP_KEY"));
        assertEquals(121, media.getIntExtra("MEDIA_ID", 0));
    }

    /** The teacher's story page, and a guest's banner that asks to register. */
    @Test
    public void guestOpensTeacherStoryAndBannerAsksToRegister() {
        Activity main = host.launch();

        main.findViewById(R.id.homeclass_lecturer_thumb_image).performClick();
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), story.getComponent().getClassName());
        // The story URL is STORY_URL plus the OS type and teacher id 5 of the class shown.
        assertEquals(WebViewActivity.STORY_URL + "?osType=ANDROID&tId=5", story.getStringExtra("URL"));

        assertEquals("무료 수업으로 시작해 보세요", text(main, R.id.tv_banner));
        main.findViewById(R.id.layout_banner).performClick();
        // A guest's banner tap leads to the register prompt, not to a purchase.
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member with a coupon sees the banner; it opens the purchase page of the class shown. */
    @Test
    public void couponMemberBannerOpensThePurchasePageOfTheShownClass() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // The coupon makes the member's banner visible with its own text.
        host.backend.addCoupon("kim@example.com", 3600);
        FragmentActivity main = (FragmentActivity) host.launch();
        dropStarted(main);

        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_banner).getVisibility());
        assertEquals("오늘도 한 문장 입에 붙여요", text(main, R.id.tv_banner));
        ((ViewPager) main.findViewById(R.id.homeclass_pager)).setCurrentItem(1);
        TestHost.settle();
        // After the swipe, the banner opens the purchase page of the class now shown, cId 12 of
        // type season, not the first class.
        main.findViewById(R.id.layout_banner).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseLectureActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(12, purchase.getIntExtra("cId", 0));
        assertEquals("season", purchase.getStringExtra("type"));
    }

    /** The update bar follows the version answer the splash stored for an older installed version. */
    @Test
    public void updateBarOffersTheStoreOrLater() {
        // The installed versionName is set older before the launch, so the version answer stored
        // by the splash makes the update bar appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        Activity main = host.launch();

        View bar = main.findViewById(R.id.layout_update);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("새 버전이 나왔어요.", text(main, R.id.tv_selective_update_content));
        // The update button opens the store page for this package through an ACTION_VIEW market
        // URI.
        main.findViewById(R.id.tv_selective_do_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        main.findViewById(R.id.tv_selective_do_later).performClick();
        // Later hides the bar as INVISIBLE rather than GONE, so its space in the layout stays.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /** Coming back from a second course's step raises the review prompt; its store page leads to the thanks dialog. */
    @Test
    public void reviewPromptAfterStudyingASecondCourse() {
        FragmentActivity main = (FragmentActivity) host.launch();
        RecyclerView days = main.findViewById(R.id.rv_homeclass_class);

        row(days, 1).findViewById(R.id.layout_homeclass_step_selector_1st).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestHost.settle();
        // Coming back from the first course's step alone raises no review prompt.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("review dialog"));

        ((ViewPager) main.findViewById(R.id.homeclass_pager)).setCurrentItem(1);
        TestHost.settle();
        // The second course's free lesson is row 0; returning from its media step with RESULT_OK
        // raises the prompt.
        row(days, 0).findViewById(R.id.layout_homeclass_step_selector_2nd).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestHost.settle();
        assertEquals("리얼클래스 어떠세요?", dialogText(main, "review dialog", R.id.tv_dialog_title_two_button_title));

        dialogView(main, "review dialog", R.id.tv_dialog_title_two_button_positive).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // Returning from the store page opens the thanks dialog.
        shadowOf(main).receiveResult(store, Activity.RESULT_OK, null);
        TestHost.settle();
        assertEquals("리뷰를 남겨 주셔서 고마워요!", dialogText(main, "review done dialog", R.id.tv_dialog_no_title_one_button_content));
    }

    /** The step fragment LectureMainActivity shows. */
    private static Fragment stepFragment(Activity lectureMain) {
        // LectureMainActivity shows each step in the lecturemain_frag container.
        return ((FragmentActivity) lectureMain).getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
    }

    /** A focused navigation row is drawn in the pressed colours. */
    private static boolean focused(RecyclerView nav, int position) {
        TextView row = nav.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_homeclass_navigation);
        // Focus is told only by the text colour; findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, so this throws for an off-screen position.
        return row.getCurrentTextColor() == ContextCompat.getColor(nav.getContext(), R.color.homeclass_navigation_text_pressed);
    }
}
