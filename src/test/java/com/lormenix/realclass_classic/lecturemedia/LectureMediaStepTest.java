/*
 * Runs step 2 of LectureMainActivity, the video with its sentences, under Robolectric and checks
 * both the screen and what the backend then holds. Each test builds a launch intent, opens the
 * activity and waits for the player page. It then moves playback with TestHost.play, taps views by
 * id and reads labels, spans and dialogs. Every view helper reads the shared activity field, so
 * open (or a controller setup followed by loaded) must run first. Server checks go through the
 * MediaRepository singleton inside onServer, which keeps the looper running until the app's
 * requests have landed.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.Script;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.dictation.DictationFragment;
import com.lormenix.realclass_classic.lecture.LectureFragment;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.suke.widget.SwitchButton;

import net.jaedong.textview.SelectableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Step 2 (the video with its sentences), started with the intent its callers build, against the backend and player
 * stand-ins. Media 101 (free, begins at 2 s, finishes at 38 s) holds "Nice to meet you all." (3-6 s; a staff comment
 * and teacher 5's lecture sentence 3001 of lecture 301), "I'm the new designer." (8-11.5 s) and "Where is the meeting
 * room?" (14-18 s; lecture sentence 3002).
 */
@RunWith(RobolectricTestRunner.class)
public class LectureMediaStepTest {

    /**
     * The account signed up in member; addPurchase later credits this same address, so the
     * purchase reaches the signed-in member.
     */
    private static final String EMAIL = "kim@example.com";

    /**
     * JUnit only applies rules to public fields; the host supplies launch, signUp, start, the
     * backend and the playback clock.
     */
    @Rule
    public TestHost host = new TestHost();

    /**
     * Replaced by every open or controller setup, so after a second open all helpers read the
     * newest screen.
     */
    private Activity activity;

    /** The intent HomeClassFragment.startMediaActivity builds for step 2 of a class day. */
    private static Intent step2Intent(Activity caller, int mediaId, int teacherId, int teacherLectureId) {
        Intent intent = new Intent(caller, LectureMainActivity.class);
        // The teacher extras travel on to step 1: the last dialog test finds TEACHER_ID 5 and
        // TEACHER_LECTURE_ID 301 in LectureFragment's arguments.
        intent.putExtra("STEP_KEY", "MEDIA_STEP");
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("TEACHER_ID", teacherId);
        intent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);
        return intent;
    }

    private Activity member() {
        // The main screen must be launched before signUp; guest tests call host.launch alone and
        // skip the sign-up.
        Activity main = host.launch();
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        return main;
    }

    private void open(Intent intent) {
        // Stored before waiting, because loaded reads the player view from this field.
        activity = host.start(intent);
        loaded();
    }

    /** Waits until step 2 has its media and the player page is loaded (or the server has refused it). */
    private void loaded() {
        WebView player = activity.findViewById(R.id.webview);
        // Any non-null URL counts; which page was requested is not checked.
        TestHost.settleUntil(() -> shadowOf(player).getLastLoadedUrl() != null);
    }

    /** A click, and what the screen and the player page do at once in answer. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        // idle runs only tasks already due on the main looper, not network replies, which is why
        // server checks go through onServer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // Returns a plain String, so spans are lost; the collected-part check casts to Spanned
        // instead.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The player's "played / length" label. */
    private String clock() {
        // Tests compare this label as a String: equality shows that playback stopped, and
        // compareTo shows a jump back in the repeat test.
        return text(R.id.tv_played_over_overall_time);
    }

    private boolean starChecked() {
        return ((ToggleButton) activity.findViewById(R.id.toggle_btn_lecturemedia_star)).isChecked();
    }

    private List<DialogFragment> dialogs(String tag) {
        List<DialogFragment> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A fragment is kept only if its tag matches and its dialog exists and is showing, so
            // a dismissed dialog drops out and an empty list means none is on screen.
            if (tag.equals(f.getTag()) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown.add((DialogFragment) f);
            }
        }
        return shown;
    }

    private DialogFragment dialog(String tag) {
        List<DialogFragment> shown = dialogs(tag);
        // Exactly one showing dialog per tag; a second copy fails with the tag as the message.
        assertEquals(tag, 1, shown.size());
        return shown.get(0);
    }

    private static List<String> texts(DialogFragment dialog) {
        // Dialog content lives in its own window, not in the activity's view tree, so texts are
        // gathered from the dialog's decor view.
        return TestHost.shownTexts(dialog.getDialog().getWindow().getDecorView());
    }

    private static void tap(DialogFragment dialog, int id) {
        // The id is looked up in the dialog, not the activity; idle then lets the click's effects,
        // such as a fragment switch, take place.
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Calls onBackPressed directly, then idles so the exit dialog is showing before dialog()
        // asserts it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment step() {
        // The fragment now filling lecturemain_frag; tests check it to see a switch to
        // DictationFragment or LectureFragment.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
    }

    private static MediaRepository media() {
        // blockingGet on the calls below waits synchronously for the backend's answer, as the
        // signed-in member.
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /** Runs the main looper and lets the app's requests reach the server until the check on the server holds. */
    private static void onServer(Runnable check) {
        // An AssertionError means not yet and another round; any other exception propagates at
        // once.
        TestHost.settleUntil(() -> {
            try {
                check.run();
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // Run once more so that, if settleUntil gave up, the real assertion message is reported.
        check.run();
    }

    private static float savedPause() {
        // Read back in seconds: leaving at 9 s saves 9.0, leaving near the end saves 0.0.
        return media().getStep2Media(101, 2).blockingGet().getResult().getPause();
    }

    /** A step-2 sentence as the server now holds it for the signed-in member. */
    private static Script serverScript(int mediaScriptId) {
        // Linear scan by media script id.
        for (Script s : media().getStep2Media(101, 2).blockingGet().getResult().getScripts()) {
            if (s.getMediaScriptId() == mediaScriptId) return s;
        }
        // A missing sentence throws AssertionError, which inside onServer counts as not yet rather
        // than failing at once.
        throw new AssertionError("no sentence " + mediaScriptId);
    }

    @Test
    public void memberFollowsTheSentencesCollectsAFreeSelectionAndFinishesStep2() {
        open(step2Intent(member(), 101, 5, 301));
        // The title shows the screen took the teacher-led step-2 mode from the intent.
        assertEquals("2단계 영상", text(R.id.tv_lecturemedia_title));

        // From the 2 s start, one second lands at 3 s, the start of the 3-6 s sentence.
        play(1);
        List<String> sentence = TestHost.shownTexts(activity.findViewById(R.id.layout_lecturemedia_content));
        assertTrue(sentence.toString(), sentence.containsAll(Arrays.asList("Nice to meet you all.", "모두 만나서 반가워요.")));
        RecyclerView lecturers = activity.findViewById(R.id.rv_lecturemedia_lecturer);
        // Two entries for the first sentence: the staff comment at position 0 and the teacher's
        // note at position 1.
        assertEquals(2, lecturers.getAdapter().getItemCount());
        assertEquals("에디터 민의 리얼 Tip", text(R.id.tv_lecturemedia_lecturenote_item_title));

        // next sentence; the comment sentence left behind is collected
        tap(R.id.portrait_controller_right_touch);
        assertEquals("I'm the new designer.", text(R.id.tv_lecturemedia_original_cancel));
        assertEquals("저는 새로 온 디자이너예요.", text(R.id.tv_lecturemedia_translated));
        // Leaving the comment's sentence collects it, so realUse on 10101 turns true.
        onServer(() -> assertEquals(Boolean.TRUE, serverScript(10101).getRealUse()));
        // translation off
        tap(R.id.portrait_controller_translated_touch);
        assertFalse(activity.findViewById(R.id.tv_lecturemedia_translated).isShown());
        assertTrue(activity.findViewById(R.id.tv_lecturemedia_original_cancel).isShown());

        // the star offers the whole sentence; the user narrows the selection and collects it
        tap(R.id.toggle_btn_lecturemedia_star);
        SelectableView selectable = activity.findViewById(R.id.selectabletv_lecturemedia_original);
        assertTrue(selectable.isShown());
        assertEquals("I'm the new designer.", selectable.getSelectedText());
        assertEquals("문장 담기", text(R.id.tv_lecturemedia_original_popup));
        // The SelectableView's first child holds the text; setting the selection on its spannable
        // simulates a drag.
        TextView selectableText = (TextView) ((ViewGroup) selectable).getChildAt(0);
        Selection.setSelection((Spannable) selectableText.getText(), 8, 20);
        tap(R.id.layout_lecturemedia_original_popup);
        onServer(() -> assertEquals("new designer", serverScript(10102).getSelected()));
        assertEquals(Arrays.asList(2, 3), serverScript(10102).getSelectedHoles());
        assertTrue(starChecked());
        Spanned original = (Spanned) ((TextView) activity.findViewById(R.id.tv_lecturemedia_original_cancel)).getText();
        // The first background span marks the collected part in the shown sentence.
        BackgroundColorSpan mark = original.getSpans(0, original.length(), BackgroundColorSpan.class)[0];
        assertEquals("new designer", original.subSequence(original.getSpanStart(mark), original.getSpanEnd(mark)).toString());
        // The next-step arrow is clickable here after a collection; in later tests it is not while
        // nothing is collected.
        assertTrue(activity.findViewById(R.id.iv_lecturemedia_next).isClickable());

        // previous sentence
        tap(R.id.portrait_controller_left_touch);
        assertEquals("Nice to meet you all.", text(R.id.tv_lecturemedia_original_cancel));

        // to the end: step 2 is saved and one dialog counts the two sentences
        play(40);
        TestHost.settleUntil(() -> !dialogs("Finish Lecture Media").isEmpty());
        // An extra settle gives any second finish dialog time to appear before dialog() insists on
        // exactly one.
        TestHost.settle();
        DialogFragment finish = dialog("Finish Lecture Media");
        // Two sentences: 10101 through its comment and 10102 through the selection.
        assertTrue(texts(finish).toString(), texts(finish).containsAll(Arrays.asList("2문장 담음", "3단계로")));
        // The step-3 request succeeds once step 2 has been saved at the end.
        assertEquals("200", media().getStep3MediaRepeat(101).blockingGet().getCode());

        tap(finish, R.id.tv_dialog_step2_finish_confirm);
        assertTrue(step() instanceof DictationFragment);
        assertTrue(dialogs("Finish Lecture Media").isEmpty());
    }

    @Test
    public void teacherNoteLeadsToTheLectureAndTheTeachersSentenceIsCollectedThenCancelled() {
        open(step2Intent(member(), 101, 5, 301));
        play(1);
        RecyclerView lecturers = activity.findViewById(R.id.rv_lecturemedia_lecturer);
        // Position 1 is the teacher's note; position 0 holds the staff comment's tip.
        lecturers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("테일러 강의노트", text(R.id.tv_lecturemedia_lecturenote_item_title));
        assertEquals("여럿에게 인사할 때 all을 붙여요.", text(R.id.tv_lecturemedia_lecturenote_item_purcahsed_note));

        // the teacher's sentence is offered as it is and collected from the popup
        tap(R.id.toggle_btn_lecturemedia_star);
        assertEquals("문장 담기", text(R.id.tv_lecturemedia_original_popup));
        tap(R.id.layout_lecturemedia_original_popup);
        // Collecting the untouched sentence sets lectureUse on its first teacher entry.
        onServer(() -> assertEquals(Boolean.TRUE, serverScript(10101).getTeachers().get(0).getLectureUse()));
        assertTrue(starChecked());

        // cancelling removes every collected part of the sentence: the teacher's and the comment's
        tap(R.id.toggle_btn_lecturemedia_star);
        // With the sentence collected, the same star now offers to cancel.
        assertEquals("담기 취소", text(R.id.tv_lecturemedia_original_popup));
        tap(R.id.layout_lecturemedia_original_popup);
        onServer(() -> {
            Script sentence = serverScript(10101);
            assertEquals(Boolean.FALSE, sentence.getTeachers().get(0).getLectureUse());
            // The cancel also marks the comment's part deleted, not only the teacher's.
            assertEquals(Boolean.TRUE, sentence.getRealDeleted());
        });
        assertFalse(starChecked());
        assertFalse(activity.findViewById(R.id.iv_lecturemedia_next).isClickable());

        // the note's arrow replays the teacher's lecture of this sentence
        tap(R.id.iv_lecturemedia_lecturenote_item_to_lecture);
        Intent lecture = shadowOf(activity).getNextStartedActivity();
        TestHost.assertOpensLecture301(lecture);
        // The replay targets the teacher's sentence 3001, the one shown.
        assertEquals(3001, lecture.getIntExtra("SCRIPT_ID", -1));
        assertTrue(lecture.getBooleanExtra("IS_REPLAY", false));
    }

    @Test
    public void withPauseOnCommentOffPreSelectedSentencesAreCollectedOnEnteringThenOnToStep3() {
        Activity main = member();
        // step 1 of teacher 5's sentence is done, so step 2 offers it untouched
        assertEquals("200", media().postStep1Completed(101, 301, 3001).blockingGet().getCode());
        open(step2Intent(main, 101, 5, 301));
        // On entering, nothing is collected yet.
        assertFalse(activity.findViewById(R.id.iv_lecturemedia_next).isClickable());

        tap(R.id.iv_lecturemedia_to_settings);
        SwitchButton pauseOnComment = activity.findViewById(R.id.switch_button_lecturemedia_settings_stop);
        // Pausing on comments starts switched on.
        assertTrue(pauseOnComment.isChecked());
        pauseOnComment.toggle();
        tap(R.id.iv_lecturemedia_settings_toolbar_back);
        // Leaving settings writes the switch into the User singleton.
        assertFalse(User.getInstance().getPauseOnComment());

        // At 3 s the pre-selected sentence is entered; with pausing off, both its comment part and
        // its teacher part are collected.
        play(1);
        onServer(() -> {
            Script sentence = serverScript(10101);
            assertEquals(Boolean.TRUE, sentence.getRealUse());
            assertEquals(Boolean.TRUE, sentence.getTeachers().get(0).getLectureUse());
        });
        assertTrue(starChecked());

        tap(R.id.iv_lecturemedia_next);
        DialogFragment toStep3 = dialog("To Step3 Dialog");
        assertTrue(texts(toStep3).contains("3단계 훈련으로 이동할까요?"));
        // Confirming hands over to dictation with the same media id.
        tap(toStep3, R.id.tv_dialog_no_title_two_button_confirm);
        assertTrue(step() instanceof DictationFragment);
        assertEquals(101, step().getArguments().getInt("MEDIA_ID"));
    }

    @Test
    public void guestIsSentToRegisterOnCollectAndPromotedAfterTwentySeconds() {
        open(step2Intent(host.launch(), 101, 5, 301));
        play(1);
        tap(R.id.toggle_btn_lecturemedia_star);
        // A guest's star opens the register-request screen instead of collecting, and the star
        // stays unchecked.
        assertEquals("com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(starChecked());

        // back from the prompt, the guest goes on to the next sentence and plays
        tap(R.id.portrait_controller_right_touch);
        tap(R.id.portrait_controller_play_touch);
        play(12);
        TestHost.settle();
        // After 12 s of play the banner is still invisible; 2 s more and it shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_lecturemedia_promotion).getVisibility());
        play(2);
        TestHost.settleUntil(() -> activity.findViewById(R.id.layout_lecturemedia_promotion).isShown());
        assertTrue(TestHost.shownTexts(activity.findViewById(R.id.layout_lecturemedia_promotion)).contains("무료로 회원가입"));
        String stopped = clock();
        play(3);
        // Three more seconds leave the clock unchanged, so the banner stopped the video.
        assertEquals(stopped, clock());

        tap(R.id.tv_dialog_register_confirm);
        assertEquals("com.lormenix.realclass_classic.register.RegisterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.iv_dialog_register_signin);
        assertEquals("com.lormenix.realclass_classic.signin.SignInActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // after the promotion, closing the exit dialog leaves the lesson
        tap(R.id.iv_dialog_register_promotion_back);
        DialogFragment exit = dialog("Exit Lecture");
        assertTrue(texts(exit).containsAll(Arrays.asList("나가기", "회원가입")));
        // Cancelling the exit dialog, not tapping a button, is what finishes the activity here.
        exit.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingSavesTheProgressAndTheNextVisitStartsThere() {
        Intent intent = step2Intent(member(), 101, 5, 301);
        // A controller rather than open, so the test can drive pause, stop and destroy itself;
        // loaded is then called by hand.
        ActivityController<LectureMainActivity> first = Robolectric.buildActivity(LectureMainActivity.class, intent).setup();
        activity = first.get();
        loaded();
        // 2 s start plus 1 gives 3 s; the next tap jumps to 8 s and one more second gives 9 s, the
        // value saved below.
        play(1);
        tap(R.id.portrait_controller_right_touch);
        play(1);
        back();
        tap(dialog("ExitUser Lecture"), R.id.tv_dialog_title_two_button_positive);
        assertTrue(activity.isFinishing());
        // The save is checked only after pause, the lifecycle step that sends it.
        first.pause();
        onServer(() -> assertEquals(9.0f, savedPause(), 0.001f));
        first.stop().destroy();

        // the next visit starts at 9 s, in the second sentence; leaving in the last 3 s saves 0
        ActivityController<LectureMainActivity> second = Robolectric.buildActivity(LectureMainActivity.class, intent).setup();
        activity = second.get();
        loaded();
        play(1);
        assertEquals("I'm the new designer.", text(R.id.tv_lecturemedia_original_cancel));
        // From 10 s, 26 s more reach 36 s, 2 s before the 38 s finish, inside the last 3 s, so 0
        // is saved.
        play(26);
        second.pause();
        onServer(() -> assertEquals(0.0f, savedPause(), 0.001f));
    }

    @Test
    public void closingTheStep1AndExitDialogsReturnsToTheVideo() {
        open(step2Intent(member(), 101, 5, 301));
        play(1);
        tap(R.id.iv_lecturemedia_previous);
        DialogFragment toStep1 = dialog("To Step1 Dialog");
        assertTrue(texts(toStep1).contains("1단계 강의로 이동할까요?"));
        // Cancelling the step-1 dialog resumes playback, so the clock moves.
        tap(toStep1, R.id.tv_dialog_no_title_two_button_cancel);
        String at = clock();
        play(1);
        assertNotEquals(at, clock());

        back();
        DialogFragment exit = dialog("ExitUser Lecture");
        assertTrue(texts(exit).containsAll(Arrays.asList("계속 학습", "나가기")));
        // The negative button continues the lesson.
        tap(exit, R.id.tv_dialog_title_two_button_negative);
        at = clock();
        play(1);
        assertNotEquals(at, clock());
        assertFalse(activity.isFinishing());

        tap(R.id.iv_lecturemedia_previous);
        tap(dialog("To Step1 Dialog"), R.id.tv_dialog_no_title_two_button_confirm);
        assertTrue(step() instanceof LectureFragment);
        assertEquals(5, step().getArguments().getInt("TEACHER_ID"));
        assertEquals(301, step().getArguments().getInt("TEACHER_LECTURE_ID"));
        // SCRIPT_ID arrives as -1 here, where the replay intent carried 3001.
        assertEquals(-1, step().getArguments().getInt("SCRIPT_ID"));
    }

    @Test
    public void fromCollectedWordsTheTrainingMediaStartsAtTheSentenceAndWithNothingCollectedTheEndCloses() {
        Activity main = member();
        // the intent CollectedWordsFragment builds: no teacher, the sentence to start from
        Intent intent = new Intent(main, LectureMainActivity.class);
        intent.putExtra("STEP_KEY", "MEDIA_STEP");
        intent.putExtra("MEDIA_ID", 101);
        // No teacher extras; 10103 is the 14-18 s sentence the video starts at.
        intent.putExtra("MEDIA_SCRIPT_ID", 10103);
        open(intent);
        assertEquals("2단계 훈련 영상", text(R.id.tv_lecturemedia_title));
        // Without a teacher there is no step 1 to go back to, so the previous arrow is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_lecturemedia_previous).getVisibility());

        play(1);
        assertEquals("Where is the meeting room?", text(R.id.tv_lecturemedia_original_cancel));
        // teacher 5's lecture is neither this lesson nor bought: no lecturer is offered
        RecyclerView lecturers = activity.findViewById(R.id.rv_lecturemedia_lecturer);
        assertEquals(0, lecturers.getAdapter().getItemCount());

        // Twenty-five seconds more run past the 38 s finish.
        play(25);
        TestHost.settleUntil(() -> !dialogs("Finish Lecture Media").isEmpty());
        DialogFragment finish = dialog("Finish Lecture Media");
        assertTrue(texts(finish).toString(), texts(finish).containsAll(Arrays.asList("0문장 담음", "다음 단계로")));
        tap(finish, R.id.tv_dialog_step2_finish_confirm);
        // With no teacher, confirming the finish dialog closes the activity instead of opening
        // step 3.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboughtMediaIsRefusedUntilBought() {
        Activity main = member();
        // Media 102 is not yet bought by this member.
        open(step2Intent(main, 102, 5, 301));
        assertTrue(texts(dialog("수강 권한 없음")).contains("수강권을 구매하면 볼 수 있어요."));
        WebView player = activity.findViewById(R.id.webview);
        // Refused media never loads the player page.
        assertNull(shadowOf(player).getLastLoadedUrl());

        host.backend.addPurchase(EMAIL, 301, 3600);
        // Reopened from the same main activity after the purchase; the field now holds the new
        // screen.
        open(step2Intent(main, 102, 5, 301));
        play(1);
        assertEquals("Let's get started.", text(R.id.tv_lecturemedia_original_cancel));
    }

    @Test
    public void pauseOnCommentStopsAtTheSentenceEndAndRepeatPlaysTheSentenceAgain() {
        open(step2Intent(member(), 101, 5, 301));
        // pause on comment is on: at the end of the comment's sentence the player stops and collects it
        play(5);
        onServer(() -> assertEquals(Boolean.TRUE, serverScript(10101).getRealUse()));
        String stopped = clock();
        play(2);
        assertEquals(stopped, clock());

        // repeat, stopped at the end of the sentence: the sentence plays again from its start, and again
        tap(R.id.portrait_controller_repeat_touch);
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbtn_portrait_controller_repeat)).isChecked());
        play(1);
        assertTrue(clock() + " after " + stopped, clock().compareTo(stopped) < 0);
        // Ten more seconds stay in the first sentence, because repeat keeps looping it.
        play(10);
        assertEquals("Nice to meet you all.", text(R.id.tv_lecturemedia_original_cancel));

        tap(R.id.portrait_controller_repeat_touch);
        play(5);
        // With repeat off, five seconds carry playback into the 8-11.5 s sentence.
        assertEquals("I'm the new designer.", text(R.id.tv_lecturemedia_original_cancel));
    }
}
