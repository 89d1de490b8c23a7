/*
 * Robolectric tests for the repeat training screen, reached the way a member reaches it from the
 * sentence tab. member() signs up and stores kept sentences through MediaRepository, optionally
 * marking step 2 of media 101 done; it must run before openTraining(), which launches the main
 * screen, clicks through to the training button and starts the captured intent. Tests then advance
 * playback with TestHost.play, tap dictation tiles found through tiles() and tile(), and check
 * texts, dialogs and started intents. redraw() idles the main looper for layout and animation
 * between taps.
 */
package com.lormenix.realclass_classic.repeattraining;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.play;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repeat training ("무한으로 연습하기"), opened from the sentence tab, with the player stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RepeatTrainingTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own TestHost with its own
     * sign-up, launched screens and backend state.
     */
    @Rule
    public TestHost host = new TestHost();

    /**
     * Set only by member(); a test that skips member() must not touch it.
     */
    private MediaRepository media;

    /**
     * A member who kept two sentences of media 101 in step 2 (the staff comment's "you all" and an own
     * "new designer") and one of training media 121, and finished step 2 of media 101.
     */
    private void member(boolean step2Done) {
        // Sign-up comes before the repository calls so the sentences below belong to this member;
        // each call is checked for code "200" so a failed setup fails here, not in a later screen
        // assertion.
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        assertEquals("200", media.addFavoriteSentence(101, true, "you all", 0, 10101, 1).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(101, false, "new designer", 2, 10102, 1).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(121, false, "Good morning", 0, 12101, 1).blockingGet().getCode());
        if (step2Done) {
            // Without this completion, opening training shows the step-2 dialog instead of the
            // first sentence, as step2NotDoneOffersStep2 checks.
            assertEquals("200", media.postStep2Completed(101, 301).blockingGet().getCode());
        }
    }

    /** Launches the app, goes to the sentence tab and taps "무한으로 연습하기". */
    private Activity openTraining() {
        // trainingIntent() does the navigation; host.start only launches the training screen from
        // the intent it returns.
        return host.start(trainingIntent());
    }

    /** The intent that the sentence tab's "무한으로 연습하기" sends. */
    private Intent trainingIntent() {
        Activity main = host.launch();
        main.findViewById(R.id.sentence_touch).performClick();
        TestHost.settle();
        // Discards intents the main screen started earlier, so getNextStartedActivity below
        // returns the one from the training button.
        dropStarted(main);
        main.findViewById(R.id.btn_sentence_training_infinitely).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the button really targets RepeatTrainingActivity before any test relies on the
        // intent.
        assertEquals(RepeatTrainingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void dictationThenShadowingThenNextSentence() {
        member(true);
        Activity training = openTraining();
        assertEquals("첫 출근", text(training, R.id.tv_toolbar_title));
        // Only the two media 101 sentences count here; the media 121 sentence belongs to another
        // media and is not in this session.
        assertEquals("0 / 2 문장", text(training, R.id.tv_progress));
        assertEquals("Nice to meet you all.", text(training, R.id.tv_dictation_original));
        // The word tiles stay hidden until the sentence has played through.
        assertFalse(training.findViewById(R.id.rv_dictation_words).isShown());

        // the sentence (3.0-6.0 s) plays; at its end the missing words are offered
        play(3);
        // Compared as sets because the tiles may be offered in any order.
        assertEquals(new HashSet<>(Arrays.asList("you", "all")), new HashSet<>(tiles(training)));
        tile(training, "you").performClick();
        // Lets the list re-layout after the first tap so the second lookup sees the current
        // children.
        redraw();
        tile(training, "all").performClick();

        // the dictation is done: after the countdown the sentence plays again for shadowing
        waitFor(() -> training.findViewById(R.id.layout_shadowing).isShown());
        assertFalse(training.findViewById(R.id.layout_dictation).isShown());
        // Waits until the portrait start icon hides, i.e. the countdown is over, before the
        // shadowing playback is advanced.
        waitFor(() -> !((ViewGroup) training.findViewById(R.id.viewgroup_portrait)).findViewById(R.id.iv_portrait_shadowing_start).isShown());
        play(3);
        assertEquals("다시 말하기", text(training, R.id.tv_portrait_play_center));

        // The right touch area moves on: progress becomes 1 of 2 and the second kept sentence
        // opens in dictation again.
        training.findViewById(R.id.portrait_right_touch).performClick();
        TestHost.settle();
        assertEquals("1 / 2 문장", text(training, R.id.tv_progress));
        assertEquals("I'm the new designer.", text(training, R.id.tv_dictation_original));
        assertTrue(training.findViewById(R.id.layout_dictation).isShown());
    }

    @Test
    public void aWrongWordShowsRedThenTheSentencePlaysAgain() {
        member(true);
        Activity training = openTraining();
        play(3);

        // "all" is tapped while "you" is still the word expected first, so this is the wrong
        // answer.
        tile(training, "all").performClick();
        // Without this idle the red colour would not yet be applied to the tile.
        redraw();
        assertEquals(training.getColor(R.color.red), tile(training, "all").getCurrentTextColor());

        // a second later the tile is cleared and the sentence plays again from its start
        waitFor(() -> !training.findViewById(R.id.rv_dictation_words).isShown());
        // The tiles come back only once the replayed sentence has reached its end again.
        play(3);
        assertTrue(training.findViewById(R.id.rv_dictation_words).isShown());
    }

    @Test
    public void step2NotDoneOffersStep2() {
        // Step 2 not completed, so the dialog appears instead of training.
        member(false);
        Activity training = openTraining();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2단계 영상을 먼저 학습해 주세요.", text(dialog, R.id.tv_dialog_title_two_button_content));
        dialog.findViewById(R.id.tv_dialog_title_two_button_positive).performClick();

        Intent step2 = shadowOf(training).getNextStartedActivity();
        assertEquals(LectureMainActivity.class.getName(), step2.getComponent().getClassName());
        // The positive button opens step 2 of the media the sentences came from, 101, and the
        // training screen closes itself.
        assertEquals("MEDIA_STEP", step2.getStringExtra("STEP_KEY"));
        assertEquals(101, step2.getIntExtra("MEDIA_ID", 0));
        assertTrue(training.isFinishing());
    }

    @Test
    public void closingTheStep2DialogAsksToPickAnotherMedia() {
        member(false);
        Activity training = openTraining();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_two_button_negative).performClick();
        TestHost.settle();

        assertEquals("훈련할 문장을 골라 주세요.", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title_one_button_content));
        // Dismissing the step-2 dialog leaves the training screen open and only replaces the
        // dialog with the one-button prompt.
        assertFalse(training.isFinishing());
    }

    @Test
    public void pickingASeasonAndEpisodeTrainsThatMedia() {
        member(true);
        // Marks step 2 of media 121 done as well, so picking that media below trains it directly
        // rather than raising the step-2 dialog.
        assertEquals("200", media.postStep2Completed(121, 0).blockingGet().getCode());
        Activity training = openTraining();

        // Title touch opens the media selector, the dropdown background opens the season list,
        // then a season is picked and the first video of its "1일" episode.
        training.findViewById(R.id.toolbar_title_touch).performClick();
        TestHost.settle();
        training.findViewById(R.id.dropdown_background).performClick();
        TestHost.settle();
        TestHost.item(TestHost.find(training.findViewById(R.id.rv_dropdown), "오피스 토크 트레이닝"), R.id.rv_dropdown).performClick();
        TestHost.settle();
        View episode = TestHost.item(TestHost.find(training.findViewById(R.id.rv_seasons), "1일"), R.id.rv_seasons);
        ((ViewGroup) episode.findViewById(R.id.rv_videos)).getChildAt(0).performClick();
        TestHost.settle();

        assertFalse(training.findViewById(R.id.viewgroup_title_select).isShown());
        assertEquals("인사 트레이닝", text(training, R.id.tv_toolbar_title));
        // The player web view is reloaded for media 121, and the single sentence kept there gives
        // "0 / 1 문장".
        assertTrue(((WebView) training.findViewById(R.id.webview)).getUrl().endsWith("/api/playerV2/121"));
        assertEquals("Good morning, everyone.", text(training, R.id.tv_dictation_original));
        assertEquals("0 / 1 문장", text(training, R.id.tv_progress));
    }

    /** The screen is kept on while training is shown, and let go while the app is in the background. */
    @Test
    public void theScreenStaysOnOnlyWhileTrainingIsShown() {
        member(true);
        // setup() drives the activity through create, start and resume with the same intent the
        // sentence tab sends; the controller goes to TestHost for the lifecycle checks.
        TestHost.assertScreenStaysOnOnlyWhileShown(Robolectric.buildActivity(RepeatTrainingActivity.class, trainingIntent()).setup());
    }

    // ---- helpers ----

    /** Lets the lists lay out and animate their changes (the player is paused here). */
    private static void redraw() {
        // Advances the main looper clock by 500 ms, running the posted layout and animation work
        // that is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Reads the text of each current child of the word list, so only attached tiles are listed.
     */
    private static List<String> tiles(Activity training) {
        List<String> out = new ArrayList<>();
        ViewGroup words = training.findViewById(R.id.rv_dictation_words);
        for (int i = 0; i < words.getChildCount(); i++) {
            out.add(((TextView) words.getChildAt(i).findViewById(R.id.tv_dictation_candidate)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first tile whose text equals the word; throwing AssertionError makes a missing
     * tile fail like any other assertion.
     */
    private static TextView tile(Activity training, String word) {
        ViewGroup words = training.findViewById(R.id.rv_dictation_words);
        for (int i = 0; i < words.getChildCount(); i++) {
            TextView tile = words.getChildAt(i).findViewById(R.id.tv_dictation_candidate);
            if (word.equals(tile.getText().toString())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + word);
    }
}
