/*
 * Runs step 1 of a lesson, the lecture screen, through the TestHost rule. step1Intent builds the
 * extras the home tab sends, host.start launches LectureMainActivity, and play advances playback
 * by whole seconds on Robolectric's clock. The tests follow subtitles and lecture notes over time,
 * and completion marks read back from the server through MediaRepository. They also cover resume
 * offers from a saved second, item switches through dialogs, replay mode, and the exit dialogs for
 * guests and members. A final test covers the hold placed while another device of the same member
 * plays. Dialogs are found by their fragment tag after idling the main looper.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.curriculum.CurriculumActivity;
import com.lormenix.realclass_classic.data.CurriculumScript;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.homeclass.HomeClassFragment;
import com.lormenix.realclass_classic.lecturemedia.LectureMediaFragment;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.play;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Step 1, the lecture: LectureMainActivity started with the intent HomeClassFragment builds, against the
 * backend stand-in (lecture 301 of teacher 5 on media 101: items 3001 of 60 s and 3002 of 50 s), the player
 * stand-in driven by Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureStepTest {

    /**
     * The lecture notes of items 3001 and 3002; the note on screen tells which item is playing.
     */
    private static final String NOTE_3001 = "여럿에게 인사할 때 all을 붙여요.";
    private static final String NOTE_3002 = "장소를 물을 때 Where is로 시작해요.";

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void memberWatchesStep1ToTheFinishDialogAndGoesOnToStep2() {
        Activity main = host.launch();
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        LectureMainActivity activity = host.start(step1Intent(main, 3001));

        assertEquals("1단계 강의", text(activity, R.id.tv_lecture_title));
        assertEquals(NOTE_3001, text(activity, R.id.tv_lecture_lecturenote));
        assertTrue(((ImageView) activity.findViewById(R.id.iv_lecture_thumb)).getDrawable() instanceof BitmapDrawable);
        RecyclerView list = activity.findViewById(R.id.rv_lecture);
        // The three tiles are the two items plus a last syllabus tile.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(TestHost.shownTexts(list).containsAll(List.of("Nice to meet you all.", "Where is the meeting room?")));

        // At 4 s the first item's subtitle shows; by 7 s it is hidden again.
        play(4);
        TextView subtitle = activity.findViewById(R.id.tv_portrait_sub_trans);
        assertTrue(subtitle.isShown());
        assertEquals("모두 만나서 반가워요.", subtitle.getText().toString());
        play(3);
        assertFalse(subtitle.isShown());

        // At 48 s in total, item 3001 is already complete on the server although it runs 60 s,
        // while 3002 is not.
        play(41);
        TestHost.settle();
        assertTrue(step1(3001).getComplete());
        assertFalse(step1(3002).getComplete());

        // At 60 s playback has moved on to item 3002, whose note replaces the first.
        play(12);
        assertEquals(NOTE_3002, text(activity, R.id.tv_lecture_lecturenote));
        // At 110 s both items have run out, 3002 is complete, and the finish dialog lists both
        // rows.
        play(50);
        TestHost.settle();
        assertTrue(step1(3002).getComplete());

        DialogFragment finish = dialog(activity, "Finish Lecture");
        RecyclerView rows = finish.getDialog().findViewById(R.id.rv_dialog_step1_finish);
        assertEquals(2, rows.getAdapter().getItemCount());
        ((TextView) finish.getDialog().findViewById(R.id.tv_dialog_step1_finish_signin)).performClick();
        TestHost.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag) instanceof LectureMediaFragment);
    }

    @Test
    public void memberResumesFromTheSavedSecondAndSwitchesItemsThroughTheDialogs() {
        Activity main = host.launch();
        host.signUp("lee@example.com", "secret1", "이", "01033334444");
        // a first visit: 20 s watched, then the screen is left
        ActivityController<LectureMainActivity> first =
                Robolectric.buildActivity(LectureMainActivity.class, step1Intent(main, 3001)).setup();
        // settle lets the screen load its data before play advances the clock.
        TestHost.settle();
        play(20);
        // Leaving the screen saves the second reached, 20, as the item's pause value.
        first.pause().stop().destroy();
        TestHost.settle();
        assertEquals(20, step1(3001).getPauseInt().intValue());

        LectureMainActivity activity = host.start(step1Intent(main, 3001));
        // The resume offer reuses the tag Finish Lecture and shows the saved 0:20.
        DialogFragment resume = dialog(activity, "Finish Lecture");
        assertEquals("0:20부터 이어서 볼까요?", text(resume.getDialog(), R.id.tv_dialog_lecture_with_record_content));
        click(resume, R.id.tv_dialog_lecture_with_record_positive);
        play(2);
        // Progress is in milliseconds: 20 s resumed plus 2 s played gives 22000, with 100 ms of
        // tolerance.
        assertEquals(22000, ((SeekBar) activity.findViewById(R.id.seekbar_portrait)).getProgress(), 100);  // within one tick of the player

        // another item without a saved second: the plain dialog, then the switch
        RecyclerView list = activity.findViewById(R.id.rv_lecture);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Item 1 has no saved second, so the plain dialog shows its sentence before switching.
        DialogFragment without = dialog(activity, "Without Record");
        assertEquals("Where is the meeting room?", text(without.getDialog(), R.id.tv_dialog_lecture_without_recrod_original));
        click(without, R.id.tv_dialog_lecture_without_record_positive);
        TestHost.settle();
        assertEquals(NOTE_3002, text(activity, R.id.tv_lecture_lecturenote));
        // Confirming reloads the player page with lcsId 3002.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/api/playerV2/101?lcsId=3002"));
        play(3);

        // back to the first item: it offers its second; closing the offer keeps the current item playing
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DialogFragment offer = dialog(activity, "Finish Lecture");
        // Switching away from item 3001 at 22 s saved that second, so the offer now starts at
        // 0:22.
        assertEquals("0:22부터 이어서 볼까요?", text(offer.getDialog(), R.id.tv_dialog_lecture_with_record_content));
        SeekBar seekBar = activity.findViewById(R.id.seekbar_portrait);
        int paused = seekBar.getProgress();
        // Cancelling the offer leaves item 3002 playing, so at least 1.5 s of the 2 s played is
        // added to its progress.
        offer.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        play(2);
        assertEquals(NOTE_3002, text(activity, R.id.tv_lecture_lecturenote));
        assertTrue(seekBar.getProgress() >= paused + 1500);

        // the last tile is the syllabus
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The syllabus tile opens CurriculumActivity for lecture 301.
        Intent syllabus = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurriculumActivity.class.getName(), syllabus.getComponent().getClassName());
        assertEquals(301, syllabus.getIntExtra("TEACHER_LECTURE_ID", -1));

        // the toolbar arrow goes on to step 2 of the same media and lecture
        activity.findViewById(R.id.iv_lecture_next).performClick();
        // The toolbar arrow asks first through the To Step2 dialog; the step 2 fragment receives
        // the same media and lecture ids.
        click(dialog(activity, "To Step2"), R.id.tv_dialog_no_title_two_button_confirm);
        TestHost.settle();
        Fragment step2 = activity.getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
        assertTrue(step2 instanceof LectureMediaFragment);
        assertEquals(101, step2.getArguments().getInt("MEDIA_ID"));
        assertEquals(301, step2.getArguments().getInt("TEACHER_LECTURE_ID"));
    }

    @Test
    public void replayStaysOnItsItemAndTheCentreIconPlaysItAgain() {
        Activity main = host.launch();
        // as the step 2 lecture note's arrow opens it
        Intent intent = step1Intent(main, 3002);
        // IS_REPLAY opens the screen on a single item with no step flow.
        intent.putExtra("IS_REPLAY", true);
        LectureMainActivity activity = host.start(intent);

        assertEquals("강의 다시 보기", text(activity, R.id.tv_lecture_title));
        // Replay hides the next arrow and the item list.
        assertFalse(activity.findViewById(R.id.iv_lecture_next).isShown());
        assertFalse(activity.findViewById(R.id.rv_lecture).isShown());
        assertEquals(NOTE_3002, text(activity, R.id.tv_lecture_lecturenote));

        // Running past item 3002's 50 s shows no finish dialog; the centre play icon appears and
        // the player stays on 3002.
        play(52);
        TestHost.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Finish Lecture"));
        View centre = activity.findViewById(R.id.iv_portrait_play_center);
        assertTrue(centre.isShown());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?lcsId=3002"));

        // The centre touch plays the item again from 0, so 3 s later progress is about 3000.
        activity.findViewById(R.id.portrait_center_touch).performClick();
        play(3);
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.seekbar_portrait)).getProgress(), 100);
    }

    @Test
    public void guestFinishesWithTheLocalMarksAndIsOfferedRegistrationOnBack() {
        Activity main = host.launch();
        // A guest is started with scriptId 0.
        LectureMainActivity activity = host.start(step1Intent(main, 0));

        // 111 s covers both items, 60 + 50 s, with one second to spare.
        play(111);
        TestHost.settle();
        DialogFragment finish = dialog(activity, "Finish Lecture");
        RecyclerView rows = finish.getDialog().findViewById(R.id.rv_dialog_step1_finish);
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // the stand-in keeps nothing for a guest: both marks come from this screen
            assertEquals(R.drawable.class_ic_step_done, shadowOf(((ImageView) rows
                    .findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_dialog_step1_finish_item))
                    .getDrawable()).getCreatedFromResId());
        }
        finish.dismiss();
        // Idling completes the dismissal before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        DialogFragment exit = dialog(activity, "Exit Lecture");
        // A guest's exit dialog offers registration as its positive button; choosing it starts
        // RegisterActivity and leaves the lecture open.
        assertEquals("회원가입", text(exit.getDialog(), R.id.tv_dialog_title_two_button_positive));
        click(exit, R.id.tv_dialog_title_two_button_positive);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void memberBackOffersToStayOrToLeave() {
        Activity main = host.launch();
        host.signUp("park@example.com", "secret1", "박", "01055556666");
        LectureMainActivity activity = host.start(step1Intent(main, 3001));
        play(3);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_portrait);

        // the back arrow reads on the dark toolbar
        Bitmap arrow = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_lecture_back)).getDrawable()).getBitmap();
        int toolbar = ((ColorDrawable) activity.findViewById(R.id.toolbar_lecture).getBackground()).getColor();
        // The pixel at the centre of the arrow bitmap must reach a contrast ratio of at least 3
        // against the toolbar colour.
        assertTrue(ColorUtils.calculateContrast(arrow.getPixel(arrow.getWidth() / 2, arrow.getHeight() / 2), toolbar) >= 3);
        activity.findViewById(R.id.iv_lecture_back).performClick();
        // A member's back arrow shows the ExitUser Lecture dialog, and playback pauses while it is
        // shown: progress does not move over 2 s.
        DialogFragment exit = dialog(activity, "ExitUser Lecture");
        int paused = seekBar.getProgress();
        play(2);
        assertEquals(paused, seekBar.getProgress());
        assertEquals("계속 학습", text(exit.getDialog(), R.id.tv_dialog_title_two_button_negative));
        // The negative button, continue learning, resumes playback.
        click(exit, R.id.tv_dialog_title_two_button_negative);
        play(2);
        assertTrue(seekBar.getProgress() >= paused + 1500);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = dialog(activity, "ExitUser Lecture");
        assertEquals("나가기", text(exit.getDialog(), R.id.tv_dialog_title_two_button_positive));
        // The positive button, leave, finishes the activity.
        click(exit, R.id.tv_dialog_title_two_button_positive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherDevicePlayingHoldsTheLectureUntilItStops() throws Exception {
        Activity main = host.launch();
        host.signUp("choi@example.com", "secret1", "최", "01077778888");
        // A second login key for the same member serves as the other device.
        String tabletKey = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()).getLoginKey("choi@example.com", "secret1").blockingGet().getResult();
        // The other device's checkDuplicate answers code 200, and after that the phone's lecture
        // is held.
        assertEquals("200", otherDevice("GET", "api/playerV2/checkDuplicate", tabletKey));

        LectureMainActivity activity = host.start(step1Intent(main, 3001));
        // While held, the screen shows the Duplicated Player dialog, with no item list and no
        // player URL loaded.
        DialogFragment busy = dialog(activity, "Duplicated Player");
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_lecture)).getAdapter());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // the tablet stops (its step 2 is left), then "check again" asks again
        assertEquals("200", otherDevice("POST", "api/media/question/101/2/quitMedia?lcsId=-1&isFinish=false&pause=0", tabletKey));
        click(busy, R.id.tv_dialog_title_two_button_positive);
        TestHost.settle();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_lecture)).getAdapter().getItemCount());
        assertEquals(NOTE_3001, text(activity, R.id.tv_lecture_lecturenote));
    }

    // ---- helpers ----

    /** The intent HomeClassFragment.startLectureActivity builds for lecture 301, day 1 (media 101). */
    private static Intent step1Intent(Activity caller, int scriptId) {
        // The extra keys come from HomeClassFragment, so the test sends exactly what the home tab
        // sends.
        Intent intent = new Intent(caller, LectureMainActivity.class);
        intent.putExtra(HomeClassFragment.STEP_KEY, HomeClassFragment.LECTURE_STEP);
        intent.putExtra(HomeClassFragment.MEDIA_ID_KEY, 101);
        intent.putExtra(HomeClassFragment.TEACHER_ID_KEY, 5);
        intent.putExtra(HomeClassFragment.TEACHER_LECTURE_ID_KEY, 301);
        intent.putExtra(HomeClassFragment.SCRIPT_ID_KEY, scriptId);
        return intent;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        // Idling runs the work posted by the click before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment dialog(LectureMainActivity activity, String tag) {
        // Idling first attaches a dialog committed by the last action; the assertion message is
        // the missing tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    /** A call of the member's other device (a tablet signed in with its own key). */
    private String otherDevice(String method, String path, String key) throws Exception {
        // A raw connection carries its own udid, so the backend sees a device separate from the
        // app's.
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + key);
        c.setRequestProperty("udid", "tablet-0001");
        c.setRequestProperty("osType", "ANDROID");
        if (method.equals("POST")) {
            // A POST here has an empty body: setDoOutput plus closing the output stream sends it.
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        try (InputStream in = c.getInputStream()) {
            // Only the code field of the JSON answer is returned, as a string.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("code").getAsString();
        }
    }

    /** Item lcsId of step 1 as the server now holds it for the signed-in member. */
    private static CurriculumScript step1(int lcsId) {
        MediaRepository media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Fetches step 1 of media 101 for lecture 301 again and picks the item by id; an absent id
        // fails the test.
        for (CurriculumScript script : media.getStep1Media(101, 1, 5, 301).blockingGet().getResult().getCurriculumScripts()) {
            if (script.getId() == lcsId) {
                return script;
            }
        }
        throw new AssertionError("no item " + lcsId);
    }
}
