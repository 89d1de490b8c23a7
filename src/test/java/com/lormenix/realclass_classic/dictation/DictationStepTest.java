/*
 * Sets up a signed-up member with two collected sentences and starts the training screen from
 * step3Intent. The tests pick word tiles, move playback on with play(n) and wait on the screen's
 * timers with waitFor. They then check the screen, the step 3 and class-detail data read back
 * through the repositories, the dialogs shown, and the text toggles kept between two launches. A
 * separate test overrides the media id with a paid day that was not bought and checks that nothing
 * loads.
 */
package com.lormenix.realclass_classic.dictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetDetailedClassResponseMedia;
import com.lormenix.realclass_classic.data.GetStep3MediaResponseScript;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.homeclass.HomeClassFragment;
import com.lormenix.realclass_classic.repeat.RepeatActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.TrainingUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.play;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Step 3, dictation and shadowing: LectureMainActivity started with the intent HomeClassFragment builds
 * for training, against the backend stand-in. The member has collected two sentences of media 101:
 * teacher 5's "Nice to meet you all." (lecture sentence 3001, blanks "you all.") and their own selection
 * "new designer" of "I'm the new designer.". The player stand-in plays on Robolectric's clock; the
 * screen's own timers (word check, countdown) run on real time.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationStepTest {

    @Rule
    public TestHost host = new TestHost();

    private Activity main;
    private MediaRepository media;

    @Before
    public void collectTwoSentences() {
        // The main screen is launched first because step3Intent uses it as the intent's context.
        main = host.launch();
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Collects teacher 5's lecture sentence 3001 as script 10101 of media 101.
        assertEquals("200", media.addLcsSentence(101, 10101, 3001, 2).blockingGet().getCode());
        // Collects the member's own selection "new designer" from script 10102 of the same media.
        assertEquals("200", media.addFavoriteSentence(101, false, "new designer", 2, 10102).blockingGet().getCode());
    }

    @Test
    public void memberTrainsBothSentencesAndGoesOnToRepeat() {
        LectureMainActivity activity = host.start(step3Intent());
        // The counter starts at "0" out of "/ 2", one for each sentence collected in setUp.
        assertEquals("0", text(activity, R.id.tv_dictation_current_sentence_number));
        assertEquals("/ 2", text(activity, R.id.tv_dictation_overall_sentence_number));
        assertEquals("Nice to meet you all.", text(activity, R.id.tv_dictation_original));
        RecyclerView tiles = activity.findViewById(R.id.rv_dictation_words);
        // The tiles stay hidden until the clip has played.
        assertFalse(tiles.isShown());

        // the clip plays to the end of the sentence, then the tiles come
        play(3);
        assertTrue(tiles.isShown());
        // The tiles are sorted before comparing, so the test does not depend on the order they are
        // shown in. The two tiles are the blank words "you" and "all".
        assertEquals(List.of("all", "you"), sorted(tileTexts(tiles)));
        assertTrue(activity.findViewById(R.id.tv_portrait_play_center).isShown());

        // a wrong word first: it turns red, then the clip plays again without the tiles
        tile(tiles, "all").performClick();
        waitFor(() -> !tiles.isShown());
        play(3);
        assertTrue(tiles.isShown());

        // Picking the words in their right order, "you" then "all", leads into shadowing.
        shadowUntilNext(activity, tiles, "you", "all");
        activity.findViewById(R.id.portrait_right_touch).performClick();
        TestHost.settle();
        // The right touch moves on to the second sentence, and the counter shows "1".
        assertEquals("1", text(activity, R.id.tv_dictation_current_sentence_number));
        assertEquals("I'm the new designer.", text(activity, R.id.tv_dictation_original));
        // After moving on, the step 3 data for media 101 returns a pause of exactly 1. The delta
        // is 0, so the match must be exact.
        assertEquals(1f, media.getStep3Media(101, 3).blockingGet().getResult().getPause(), 0f);

        // The second sentence is played with play(4) rather than play(3).
        play(4);
        assertEquals(List.of("designer", "new"), sorted(tileTexts(tiles)));
        shadowUntilNext(activity, tiles, "new", "designer");
        activity.findViewById(R.id.portrait_right_touch).performClick();
        TestHost.settle();

        // For script 10101, the teacher's sentence, the completion flag is read from its first
        // teacher entry; for the member's own selection it is read from the script itself. Every
        // script must report step 3 complete.
        for (GetStep3MediaResponseScript script : media.getStep3Media(101, 3).blockingGet().getResult().getScripts()) {
            assertTrue(script.getMediaScriptId() == 10101
                    ? script.getTeachers().get(0).getThirdComplete() : script.getThirdComplete());
        }
        // Finishing both sentences also marks day 1 of the class as third-step complete.
        assertTrue(day1().getThirdComplete());

        // The finish dialog is found by its tag "Finish Training" and reports the two sentences
        // trained.
        DialogFragment finish = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Finish Training");
        assertEquals("2문장 습득", ((TextView) finish.getDialog().findViewById(R.id.tv_dialog_step3_finish_num_sentences_words)).getText().toString());
        // Confirming starts RepeatActivity for media 101 and finishes the training screen.
        finish.getDialog().findViewById(R.id.tv_dialog_step3_finish_confirm).performClick();
        Intent repeat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RepeatActivity.class.getName(), repeat.getComponent().getClassName());
        assertEquals(101, repeat.getIntExtra("MEDIA_ID", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textTogglesHideTheTextsAndAreKeptForTheNextVisit() {
        // Built through Robolectric.buildActivity rather than host.start, so the controller can
        // tear this instance down before the second launch.
        ActivityController<LectureMainActivity> first =
                Robolectric.buildActivity(LectureMainActivity.class, step3Intent()).setup();
        LectureMainActivity activity = first.get();
        TestHost.settle();
        View translated = activity.findViewById(R.id.tv_dictation_translatd);
        assertTrue(translated.isShown());
        // The translated text is hidden as soon as its toggle is clicked.
        activity.findViewById(R.id.tbtn_dictation_translated).performClick();
        assertFalse(translated.isShown());

        // in shadowing, the original off shows bars instead of the text
        RecyclerView tiles = activity.findViewById(R.id.rv_dictation_words);
        play(3);
        tile(tiles, "you").performClick();
        tile(tiles, "all").performClick();
        waitFor(() -> activity.findViewById(R.id.layout_shadowing).isShown());
        ToggleButton original = activity.findViewById(R.id.tbtn_dictation_original);
        assertTrue(original.isShown());
        TextView shadowing = activity.findViewById(R.id.tv_shadowing_original);
        // While the original is shown, the shadowing text carries no underline spans. Turning it
        // off adds exactly 5.
        assertEquals(0, spans(shadowing, TrainingUtils.UnderlineSpan.class));
        original.performClick();
        assertEquals(5, spans(shadowing, TrainingUtils.UnderlineSpan.class));

        // back: the exit dialog, whose "leave" finishes the screen
        activity.onBackPressed();
        // The main looper is idled so the exit dialog fragment exists before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is "Exit Training " with its trailing space, and the lookup matches it exactly.
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Exit Training ");
        assertEquals("나가기", ((TextView) exit.getDialog().findViewById(R.id.tv_dialog_title_two_button_positive)).getText().toString());
        exit.getDialog().findViewById(R.id.tv_dialog_title_two_button_positive).performClick();
        assertTrue(activity.isFinishing());
        // The first instance is paused, stopped and destroyed before the second launch, so the
        // toggle states below can only come from what the first visit kept.
        first.pause().stop().destroy();

        LectureMainActivity again = host.start(step3Intent());
        // The second visit opens with both toggles unchecked and the translation hidden, as they
        // were left.
        assertFalse(((ToggleButton) again.findViewById(R.id.tbtn_dictation_translated)).isChecked());
        assertFalse(again.findViewById(R.id.tv_dictation_translatd).isShown());
        assertFalse(((ToggleButton) again.findViewById(R.id.tbtn_dictation_original)).isChecked());
    }

    @Test
    public void theScreenStaysOnOnlyWhileTrainingIsShown() {
        // The helper gets a controller that is already set up.
        TestHost.assertScreenStaysOnOnlyWhileShown(Robolectric.buildActivity(LectureMainActivity.class, step3Intent()).setup());
    }

    @Test
    public void aPaidDayWithoutAPurchaseIsRefused() {
        Intent intent = step3Intent();
        // The other extras stay the same; only the media id changes to 102.
        intent.putExtra(HomeClassFragment.MEDIA_ID_KEY, 102);
        LectureMainActivity activity = host.start(intent);

        DialogFragment refused = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("수강 권한 없음");
        assertTrue(refused.getDialog().isShowing());
        // "/ 0" means no sentence was loaded, and the web view never loaded a URL.
        assertEquals("/ 0", text(activity, R.id.tv_dictation_overall_sentence_number));
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- helpers ----

    /** The intent HomeClassFragment.startTrainingActivity builds for day 1 of lecture 301 (media 101). */
    private Intent step3Intent() {
        // The extras use the HomeClassFragment key constants, so the screen reads them exactly as
        // it would from the real caller.
        Intent intent = new Intent(main, LectureMainActivity.class);
        intent.putExtra(HomeClassFragment.STEP_KEY, HomeClassFragment.TRAINING_STEP);
        intent.putExtra(HomeClassFragment.MEDIA_ID_KEY, 101);
        intent.putExtra(HomeClassFragment.TEACHER_ID_KEY, 5);
        intent.putExtra(HomeClassFragment.TEACHER_LECTURE_ID_KEY, 301);
        return intent;
    }

    /** Picks the words in order, waits out the countdown, and plays the sentence once more. */
    private static void shadowUntilNext(LectureMainActivity activity, RecyclerView tiles, String... words) {
        // The words must be passed in their right order. The countdown is waited on first to
        // appear, then to disappear, and only after that does play(4) start the spoken part.
        for (String word : words) {
            tile(tiles, word).performClick();
        }
        View countdown = activity.findViewById(R.id.iv_portrait_shadowing_start);
        waitFor(countdown::isShown);
        assertTrue(activity.findViewById(R.id.layout_shadowing).isShown());
        waitFor(() -> !countdown.isShown());
        play(4);
        // Once the spoken part has played, the center control's label is expected to change to the
        // text asserted here.
        assertEquals("다시 말하기", text(activity, R.id.tv_portrait_play_center));
        assertTrue(activity.findViewById(R.id.iv_portrait_right).isShown());
    }

    private static List<String> tileTexts(RecyclerView tiles) {
        // A short idle lets the main looper run pending work before the view holders are read.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the cast chain would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            words.add(((TextView) tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_dictation_candidate))
                    .getText().toString());
        }
        return words;
    }

    private static List<String> sorted(List<String> words) {
        // Sorts in place in natural order and returns the same list, so the caller's list is
        // changed.
        words.sort(null);
        return words;
    }

    private static View tile(RecyclerView tiles, String word) {
        // a frame, so the tiles are laid out again after the last pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Returns the candidate TextView itself, so clicks go to that view and not to the item
        // view.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            TextView tv = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_dictation_candidate);
            if (tv.getText().toString().equals(word)) {
                return tv;
            }
        }
        throw new AssertionError("no tile " + word);
    }

    private static int spans(TextView view, Class<?> type) {
        CharSequence text = view.getText();
        // Plain text that is not Spanned counts as 0 spans.
        return text instanceof android.text.Spanned
                ? ((android.text.Spanned) text).getSpans(0, text.length(), type).length : 0;
    }

    /**
     * Fetches the class detail for lecture 301 and returns the first media whose day is 1. It
     * checks for null before comparing and throws an AssertionError if day 1 is missing.
     */
    private static GetDetailedClassResponseMedia day1() {
        ClassRepository classes = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
        for (GetDetailedClassResponseMedia m : classes.getDetailedClass(301).blockingGet().getResult().getMedias()) {
            if (m.getDay() != null && m.getDay() == 1) {
                return m;
            }
        }
        throw new AssertionError("no day 1");
    }
}
