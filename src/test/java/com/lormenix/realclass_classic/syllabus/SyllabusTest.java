/*
 * Drives the syllabus (orientation) screen through Robolectric, opened with the intent that the
 * class tab's first row sends. Each test signs a member up through the TestHost rule, builds that
 * intent from the home screen, and starts the syllabus with it. The tests then check video
 * progress, the finish dialog that opens lecture 301, the device-limit detour and the
 * duplicate-player dialog, and that the screen stays on. The device tests first call
 * checkDuplicatePlayer under one GAID and then change the GAID on the User singleton, so the
 * syllabus's own check runs as a different device of the same member.
 */
package com.lormenix.realclass_classic.syllabus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.swapdevice.SwapDeviceActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.dialogView;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    @Rule
    public TestHost host = new TestHost();

    /** The syllabus the class tab's orientation card opens. */
    private FragmentActivity openSyllabus() {
        // The intent comes from a real click on the home screen rather than being built by hand,
        // so its extras are whatever the card actually sends.
        return host.start(syllabusIntent());
    }

    /** The intent the class tab's orientation card sends to the syllabus. */
    private Intent syllabusIntent() {
        Activity main = host.launch();
        dropStarted(main);
        row((RecyclerView) main.findViewById(R.id.rv_homeclass_class), 0)
                .findViewById(R.id.layout_homeclass_lecture_training_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The orientation card sends two ids: 100 as the syllabus media and 101 as the media that
        // follows it.
        assertEquals(100, intent.getIntExtra("SYLLABUS_MEDIA_ID", 0));
        assertEquals(101, intent.getIntExtra("MEDIA_ID", 0));
        return intent;
    }

    /** A member's orientation video plays to its end in the player; the finish dialog starts the lecture. */
    @Test
    public void orientationPlaysAndItsFinishDialogStartsTheLecture() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        FragmentActivity syllabus = openSyllabus();

        assertEquals("수업 전에 봐요.", text(syllabus, R.id.tv_syllabus_description));
        // idleFor moves the main looper's clock forward, and the player reports time from that
        // clock: 5 seconds in, the label shows 00:05 of a 20-second video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05 / 00:20", text(syllabus, R.id.tv_played_over_overall_time));
        // Another 20 seconds brings the clock to 25 s, past the video's 20 s end, so completion
        // has fired; settleUntil then waits until the fragment manager holds the dialog under its
        // tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TestHost.settleUntil(() -> syllabus.getSupportFragmentManager().findFragmentByTag("Finish Syllabus Media") != null);
        assertEquals("테일러 선생님과 함께\n영어 공부 시작해 볼까요?",
                dialogText(syllabus, "Finish Syllabus Media", R.id.tv_dialog_no_title_one_button_content));
        dialogView(syllabus, "Finish Syllabus Media", R.id.tv_dialog_no_title_one_button_confirm).performClick();
        Intent lecture = shadowOf(syllabus).getNextStartedActivity();
        // Confirming the dialog starts the lecture and also finishes the syllabus, so a back press
        // cannot return to the finished video.
        TestHost.assertOpensLecture301(lecture);
        assertTrue(syllabus.isFinishing());
    }

    /** Another device of the member takes the member's device slots: the check sends to the swap screen, and its return loads the syllabus. */
    @Test
    public void deviceLimitSendsToTheSwapScreenAndItsReturnLoadsTheSyllabus() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // the member's second device (a tablet) fills the device limit of the stand-in's data (2)
        User.getInstance().updateGAID("tablet-0001");
        // Registers the tablet as a playing device through the same repository the app uses,
        // blockingGet making the call synchronous; the next line switches the app to a second
        // device.
        media().checkDuplicatePlayer().blockingGet();
        User.getInstance().updateGAID("phone-0002");
        FragmentActivity syllabus = openSyllabus();

        Intent swap = shadowOf(syllabus).getNextStartedActivity();
        assertEquals(SwapDeviceActivity.class.getName(), swap.getComponent().getClassName());
        // An empty description shows that the syllabus loaded nothing while the swap screen was
        // pending.
        assertEquals("", text(syllabus, R.id.tv_syllabus_description));
        // the swap screen gives the tablet's place to this phone
        assertEquals("200", UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()).swapUserDevice("tablet-0001", "ANDROID").blockingGet().getCode());
        // A RESULT_OK from the swap screen makes the syllabus check again and load; settle lets
        // that request and its UI update finish.
        shadowOf(syllabus).receiveResult(swap, Activity.RESULT_OK, null);
        TestHost.settle();
        assertEquals("수업 전에 봐요.", text(syllabus, R.id.tv_syllabus_description));
    }

    /** While another device of the member plays, the check shows the duplicate-player dialog and loads nothing. */
    @Test
    public void anotherDevicePlayingShowsTheDuplicateDialog() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        User.getInstance().updateGAID("tablet-0001");
        media().checkDuplicatePlayer().blockingGet();
        // The same setup as the device-limit test, but with a different second GAID, and here the
        // expected outcome is the duplicate-player dialog.
        User.getInstance().updateGAID("a1b2c3d4e5f60718");
        FragmentActivity syllabus = openSyllabus();

        assertEquals("다른 기기에서 재생 중", dialogText(syllabus, "Duplicated Player", R.id.tv_dialog_title_two_button_title));
        // its button only asks again
        assertEquals("다시 확인", dialogText(syllabus, "Duplicated Player", R.id.tv_dialog_title_two_button_positive));
        assertEquals("", text(syllabus, R.id.tv_syllabus_description));
    }

    @Test
    public void theScreenStaysOnOnlyWhileTheSyllabusIsShown() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // setup() takes the activity through create, start and resume before the helper checks the
        // keep-screen-on state while it is shown and after it leaves.
        TestHost.assertScreenStaysOnOnlyWhileShown(Robolectric.buildActivity(SyllabusActivity.class, syllabusIntent()).setup());
    }

    /**
     * The repository is reached through the same singleton chain the app uses, so these calls
     * share its HTTP client and the signed-up member's key.
     */
    private static MediaRepository media() {
        return MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }
}
