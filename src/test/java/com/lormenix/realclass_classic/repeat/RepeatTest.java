/*
 * Exercises the repeat-listening screen, reached from the sentence tab or started with a MEDIA_ID
 * extra. Every test first calls memberWithSentences, which signs a member up, keeps three
 * sentences across media 101 and 121, and sets the media field that later seeding and the count
 * helper use. The tests then pick seasons and media in the title panel, filter by star level,
 * change stars and compare server counts, loop a sentence or repeat each one a set number of
 * times, autoplay into the next media, set the speed, and reach the purchase and login-expired
 * dialogs. The h1400dp qualifier gives a tall screen, and the list helpers read only the rows a
 * list holds as laid-out children.
 */
package com.lormenix.realclass_classic.repeat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponseResult;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.startpage.StartPageActivity;
import com.lormenix.realclass_classic.swapdevice.SwapDeviceActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.suke.widget.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.play;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repeat ("무한으로 듣기"), opened from the sentence tab, with the player stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RepeatTest {

    /**
     * Account e-mail; the autoplay test adds a purchase to it.
     */
    private static final String EMAIL = "kim@example.com";

    @Rule
    public TestHost host = new TestHost();

    /**
     * Null until memberWithSentences sets it.
     */
    private MediaRepository media;

    /**
     * A member who kept, as step 2 does, in media 101: the staff-comment sentence (1 star) and an own
     * selection (2 stars); "Where is the meeting room?" is not kept. In training media 121: one sentence.
     */
    private void memberWithSentences() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        // Kept in the field so tests can keep more sentences and read level counts after the
        // screen is open.
        media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Each add must answer code "200", so a failed seed stops the test here rather than
        // showing up later as a wrong screen.
        assertEquals("200", media.addFavoriteSentence(101, true, "meet you all", 0, 10101, 1).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(101, false, "new designer", 2, 10102, 2).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(121, false, "Good morning", 0, 12101, 3).blockingGet().getCode());
    }

    /** Launches the app, goes to the sentence tab and taps "무한으로 듣기". */
    private Activity openRepeat() {
        Activity main = host.launch();
        // Switches to the sentence tab and settles so its repeat button exists before the click.
        main.findViewById(R.id.sentence_touch).performClick();
        TestHost.settle();
        dropStarted(main);
        main.findViewById(R.id.btn_sentence_listen_infinitely).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the target before starting it, so a wrong screen fails here rather than inside
        // host.start.
        assertEquals(RepeatActivity.class.getName(), intent.getComponent().getClassName());
        return host.start(intent);
    }

    @Test
    public void opensOnTheFirstKeptMediaAndPlaysTheSentenceTapped() {
        memberWithSentences();
        Activity repeat = openRepeat();

        assertEquals("첫 출근", text(repeat, R.id.tv_toolbar_title));
        // The player page is loaded per media id, so the URL tail names the media shown; 101 is
        // the first media with kept sentences.
        assertTrue(((WebView) repeat.findViewById(R.id.webview)).getUrl().endsWith("/api/playerV2/101"));
        // The list holds every sentence of the media, kept or not, and the unkept one shows zero
        // stars.
        assertEquals(Arrays.asList("Nice to meet you all.", "I'm the new designer.", "Where is the meeting room?"), sentences(repeat));
        assertEquals(Arrays.asList(1, 2, 0), stars(repeat));

        // Tapping a row starts playback from that sentence.
        row(repeat, "Where is the meeting room?").performClick();
        play(1);
        assertEquals(15000, progress(repeat), 100);  // within one tick of the player
        // The current row is marked by this background drawable, compared by its resource id.
        assertEquals(R.drawable.lightgrey_inner_grey_underline,
                shadowOf(row(repeat, "Where is the meeting room?").getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickingASeasonAndItsMediaPlaysThatMedia() {
        memberWithSentences();
        Activity repeat = openRepeat();

        // Opens the title panel; its dropdown starts on the season of the media shown.
        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();
        assertTrue(repeat.findViewById(R.id.viewgroup_title_select).isShown());
        assertEquals("오피스 토크 시즌 1", text(repeat, R.id.tv_dropdown_selected));
        pickSeason(repeat, "오피스 토크 트레이닝");
        // media() takes the first video of the episode row, here media 121.
        media(repeat, "1일").performClick();
        TestHost.settle();

        // Picking a media closes the panel and loads that media into the title, the player and the
        // list.
        assertFalse(repeat.findViewById(R.id.viewgroup_title_select).isShown());
        assertEquals("인사 트레이닝", text(repeat, R.id.tv_toolbar_title));
        assertTrue(((WebView) repeat.findViewById(R.id.webview)).getUrl().endsWith("/api/playerV2/121"));
        assertEquals(Arrays.asList("Good morning, everyone.", "How was your weekend?"), sentences(repeat));
    }

    @Test
    public void theMediaStep3FinishedWithIsTheOneOpened() {
        memberWithSentences();
        // The app is launched first, and the repeat screen is then started straight from an intent
        // instead of through the sentence tab.
        host.launch();
        // as DictationFragment.startRepeatActivity sends it
        Activity repeat = host.start(new Intent(RuntimeEnvironment.getApplication(), RepeatActivity.class).putExtra("MEDIA_ID", 121));

        assertEquals("인사 트레이닝", text(repeat, R.id.tv_toolbar_title));
        assertTrue(((WebView) repeat.findViewById(R.id.webview)).getUrl().endsWith("/api/playerV2/121"));
        assertEquals(Arrays.asList("Good morning, everyone.", "How was your weekend?"), sentences(repeat));
    }

    @Test
    public void aSeasonKeptMeanwhileCanBePickedAfterTheSwapScreen() {
        memberWithSentences();
        Activity repeat = openRepeat();
        // the member keeps a sentence of another season elsewhere, and this screen is sent to the swap screen
        assertEquals("200", media.addFavoriteSentence(201, false, "latte", 0, 20101, 1).blockingGet().getCode());
        Intent swap = new Intent(repeat, SwapDeviceActivity.class);
        // Starting the swap screen with its request code and returning RESULT_OK is expected to
        // make the screen reload, so the season kept meanwhile appears in the dropdown.
        repeat.startActivityForResult(swap, HttpUtils.SWAP_DEVICE_REQUEST_CODE);
        shadowOf(repeat).receiveResult(swap, Activity.RESULT_OK, null);
        TestHost.settle();

        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();
        pickSeason(repeat, "카페 토크 시즌 1");
        assertEquals("카페 토크 시즌 1", text(repeat, R.id.tv_dropdown_selected));
    }

    @Test
    public void theScreenStaysOnOnlyWhileRepeatIsShown() {
        memberWithSentences();
        host.launch();
        // The helper is given the set-up controller so it can move the activity through its
        // lifecycle.
        TestHost.assertScreenStaysOnOnlyWhileShown(Robolectric.buildActivity(RepeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepeatActivity.class).putExtra("MEDIA_ID", 101)).setup());
    }

    @Test
    public void levelFilterListsOnlyThatLevelAndGreysOutEmptyLevels() {
        memberWithSentences();
        Activity repeat = openRepeat();

        repeat.findViewById(R.id.repeat_sentence_touch).performClick();
        TestHost.settle();
        ViewGroup levels = repeat.findViewById(R.id.rv_repeat_sentence_spinner);
        // Index 0 lists every sentence and indexes 1 to 3 the star levels; index 2 below gives
        // only the two-star sentence.
        assertEquals(Arrays.asList("전체 문장", "좋아하는 문장", "들리는 문장", "말할 수 있는 문장"), TestHost.shownTexts(levels));
        // No kept sentence has three stars, so that entry is not clickable.
        assertFalse(levels.getChildAt(3).isClickable());

        levels.getChildAt(2).performClick();
        TestHost.settle();
        assertEquals("들리는 문장", text(repeat, R.id.tv_repeat_sentence));
        assertEquals(Arrays.asList("I'm the new designer."), sentences(repeat));
        play(1);
        assertEquals(9000, progress(repeat), 100);
    }

    @Test
    public void starsChangeASentencesLevelOnTheServer() {
        memberWithSentences();
        Activity repeat = openRepeat();

        // Each call opens the level dialog from the row's star handle and picks one row, moving
        // the three sentences to 3, 1 and 0 stars.
        stars(repeat, "Where is the meeting room?", R.id.star3_layout);
        stars(repeat, "I'm the new designer.", R.id.star1_layout);
        stars(repeat, "Nice to meet you all.", R.id.star0_layout);

        // The row order is unchanged; only the stars move.
        assertEquals(Arrays.asList(0, 1, 3), stars(repeat));
        // level 1: 10102 (own); level 3: 10103 (teacher Taylor's sentence, taken in) and 12101
        assertEquals(Arrays.asList(1, 0, 2), serverCounts());
    }

    @Test
    public void choosingTheSameStarsAgainKeepsTheSentenceInItsLevel() {
        memberWithSentences();
        Activity repeat = openRepeat();
        repeat.findViewById(R.id.repeat_sentence_touch).performClick();
        TestHost.settle();
        ((ViewGroup) repeat.findViewById(R.id.rv_repeat_sentence_spinner)).getChildAt(2).performClick();
        TestHost.settle();

        // Picking the level the sentence already has must neither drop it from the filtered list
        // nor change the counts.
        stars(repeat, "I'm the new designer.", R.id.star2_layout);

        assertEquals(Arrays.asList("I'm the new designer."), sentences(repeat));
        // One sentence per level, as seeded: 10101 at one, 10102 at two, 12101 at three.
        assertEquals(Arrays.asList(1, 1, 1), serverCounts());
    }

    @Test
    public void aLoopedSentencePlaysAgainInsteadOfGoingOn() {
        memberWithSentences();
        Activity repeat = openRepeat();

        // The row's own repeat touch loops that sentence.
        row(repeat, "Nice to meet you all.").findViewById(R.id.repeat_repeat_touch).performClick();
        TestHost.settle();
        play(4);

        // The first sentence ends at 6000, so progress below that after four play steps means it
        // started over.
        assertTrue(progress(repeat) < 6000);
        // The looped row stays marked as current.
        assertEquals(R.drawable.lightgrey_inner_grey_underline,
                shadowOf(row(repeat, "Nice to meet you all.").getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachSentencePlaysTheChosenNumberOfTimes() {
        memberWithSentences();
        Activity repeat = openRepeat();
        // The bottom bar's repeat touch, not a row's, opens the times list.
        repeat.findViewById(R.id.viewgroup_bottom).findViewById(R.id.repeat_repeat_touch).performClick();
        AbsListView times = repeat.findViewById(R.id.lv_repeat_times_spinner);
        // Item 1 is two repeats, as the label checked next shows.
        times.performItemClick(null, 1, 1);
        assertEquals("2회 반복", text(repeat, R.id.tv_repeat_repeat));

        row(repeat, "Nice to meet you all.").performClick();
        play(4);
        // played to its end once (6.0 s) and started again
        assertTrue(progress(repeat) < 6000);
        // After the second play-through the next sentence becomes current.
        play(3);
        assertEquals(R.drawable.lightgrey_inner_grey_underline,
                shadowOf(row(repeat, "I'm the new designer.").getBackground()).getCreatedFromResId());
    }

    @Test
    public void withAutoplayTheLastSentenceLeadsToTheNextMedia() {
        memberWithSentences();
        // Media 102 is kept and class 301 bought, so autoplay has an open next media; without the
        // purchase, 102 leads to the purchase dialog instead.
        assertEquals("200", media.addFavoriteSentence(102, false, "quick question", 3, 10203, 1).blockingGet().getCode());
        host.backend.addPurchase(EMAIL, 301, 3600);
        Activity repeat = openRepeat();
        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();
        tap(repeat.findViewById(R.id.switch_button_autoplay));
        assertTrue(((SwitchButton) repeat.findViewById(R.id.switch_button_autoplay)).isChecked());
        // another season looked at in the list doesn't change where autoplay goes
        pickSeason(repeat, "오피스 토크 트레이닝");
        // Closes the panel again before playing.
        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();

        // The last sentence of media 101; when it ends, autoplay opens media 102 from the season
        // being played, not from the one browsed.
        row(repeat, "Where is the meeting room?").performClick();
        play(5);
        TestHost.settle();

        assertEquals("첫 회의", text(repeat, R.id.tv_toolbar_title));
        assertTrue(((WebView) repeat.findViewById(R.id.webview)).getUrl().endsWith("/api/playerV2/102"));
        assertEquals(Arrays.asList("Let's get started.", "Can you share your screen?", "I have a quick question."), sentences(repeat));
    }

    @Test
    public void speedGridSetsThePlaybackRate() {
        memberWithSentences();
        Activity repeat = openRepeat();

        repeat.findViewById(R.id.toolbar_speed_touch).performClick();
        assertTrue(repeat.findViewById(R.id.gridview_toolbar_speed).isShown());
        AbsListView speeds = repeat.findViewById(R.id.gridview_toolbar_speed);
        play(1);
        int before = progress(repeat);
        // Item 9 of the grid is 1.5x.
        speeds.performItemClick(null, 9, 9);

        assertEquals("1.5x", text(repeat, R.id.tv_toolbar_speed));
        assertFalse(repeat.findViewById(R.id.gridview_toolbar_speed).isShown());
        play(2);
        // At 1.5x two play steps add 3000, which is 1000 per step at normal speed.
        assertEquals(before + 3000, progress(repeat));
    }

    @Test
    public void aMediaWhoseClassIsNotBoughtLeadsToThePurchasePage() {
        memberWithSentences();
        // Media 102 is kept but its class is not bought, unlike in the autoplay test.
        assertEquals("200", media.addFavoriteSentence(102, false, "quick question", 3, 10203, 1).blockingGet().getCode());
        Activity repeat = openRepeat();
        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();

        media(repeat, "2화").performClick();
        TestHost.settle();

        // The latest dialog is the expired-period one, and its positive button leads to the
        // purchase page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("수강 기간 만료", text(dialog, R.id.tv_dialog_title_two_button_title));
        dialog.findViewById(R.id.tv_dialog_title_two_button_positive).performClick();
        assertEquals(PurchaseLectureActivity.class.getName(), shadowOf(repeat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKeyNoLongerValidShowsTheLoginExpiredDialog() {
        memberWithSentences();
        Activity repeat = openRepeat();
        // the member leaves on another device: the server no longer knows this key
        UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance())
                .doUserLeave(1, "secret1").blockingGet();
        repeat.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();
        pickSeason(repeat, "오피스 토크 트레이닝");

        // Loading the chosen media needs the server, which no longer accepts the key, and its
        // answer brings up the login-expired dialog.
        media(repeat, "1일").performClick();
        TestHost.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("로그인 만료", text(dialog, R.id.tv_dialog_title_one_button_title));
        // Confirming sends the user to the start page.
        dialog.findViewById(R.id.tv_dialog_title_one_button_positive).performClick();
        assertEquals(StartPageActivity.class.getName(), shadowOf(repeat).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Picks a season in the title panel's dropdown. */
    private static void pickSeason(Activity repeat, String season) {
        // The dropdown opens on a tap of its background; the season is then found by its text in
        // the dropdown list.
        repeat.findViewById(R.id.dropdown_background).performClick();
        TestHost.settle();
        TestHost.item(TestHost.find(repeat.findViewById(R.id.rv_dropdown), season), R.id.rv_dropdown).performClick();
        TestHost.settle();
    }

    /** A finger's tap (the autoplay switch reacts to touches, not to clicks). */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // the switch slides over before it counts as on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the stars of a sentence and picks a row of the level dialog. */
    private static void stars(Activity repeat, String sentence, int level) {
        // The star handle opens the level dialog, and level is the id of the dialog row to pick.
        row(repeat, sentence).findViewById(R.id.repeat_star_handle).performClick();
        TestHost.settle();
        View row = ShadowDialog.getLatestDialog().findViewById(level);
        // A zero-height row would still accept performClick, so this makes sure the picked row is
        // actually laid out in the dialog.
        assertTrue(row.getHeight() > 0);
        row.performClick();
        TestHost.settle();
    }

    private List<Integer> serverCounts() {
        List<Integer> counts = new ArrayList<>();
        // One count per result entry, in the server's order; the tests read them as levels one to
        // three.
        for (GetCollectedScriptsCountResponseResult r : media.getCollectedScriptsCount().blockingGet().getResult()) {
            // getCount is a boxed number, turned into an int so the list compares with Integer
            // lists.
            counts.add(r.getCount().intValue());
        }
        return counts;
    }

    private static int progress(Activity repeat) {
        return ((ProgressBar) repeat.findViewById(R.id.progressbar)).getProgress();
    }

    private static List<String> sentences(Activity repeat) {
        List<String> out = new ArrayList<>();
        ViewGroup list = repeat.findViewById(R.id.rv_repeat_sentences);
        // Only rows laid out as children are read, so a sentence scrolled out of view would be
        // missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_repeat_original)).getText().toString());
        }
        return out;
    }

    /** The stars filled on each row. */
    private static List<Integer> stars(Activity repeat) {
        List<Integer> out = new ArrayList<>();
        ViewGroup list = repeat.findViewById(R.id.rv_repeat_sentences);
        for (int i = 0; i < list.getChildCount(); i++) {
            int filled = 0;
            for (int id : new int[]{R.id.iv_repeat_star_1, R.id.iv_repeat_star_2, R.id.iv_repeat_star_3}) {
                ImageView star = list.getChildAt(i).findViewById(id);
                // A star counts as filled when its drawable came from the filled-star resource;
                // any other drawable counts as empty.
                if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.study_sentence_btn_star) {
                    filled++;
                }
            }
            out.add(filled);
        }
        return out;
    }

    private static View row(Activity repeat, String sentence) {
        return TestHost.item(TestHost.find(repeat.findViewById(R.id.rv_repeat_sentences), sentence), R.id.rv_repeat_sentences);
    }

    /** The first media of the episode with the given title in the title panel. */
    private static View media(Activity repeat, String episode) {
        View row = TestHost.item(TestHost.find(repeat.findViewById(R.id.rv_seasons), episode), R.id.rv_seasons);
        // Only the first video of the episode row is returned, so other media of that episode
        // cannot be reached through this helper.
        return ((ViewGroup) row.findViewById(R.id.rv_videos)).getChildAt(0);
    }
}
