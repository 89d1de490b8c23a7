/*
 * Tests the withdraw screen reached from settings, which moves through three frames: notice,
 * reasons and done. Confirm is clickable only once a reason is picked, and the own-reason choice
 * also needs text that is not blank. After confirming, the tests read the sent reason from the
 * backend with leaveReason. They also check that the app user turns into a guest, that the start
 * page opens on a cleared task, and that the old login no longer works. Backing out of the reasons
 * returns to the notice, and a second back leaves the screen without withdrawing.
 */
package com.lormenix.realclass_classic.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.lormenix.realclass_classic.startpage.StartPageActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw, opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * One address is used both to sign up and to look up the leave reason, so the two must stay
     * the same.
     */
    private static final String EMAIL = "kim@example.com";

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void withdrawInThreeStepsSendsThePickedReason() {
        Activity screen = withdraw();
        assertTrue(screen.findViewById(R.id.frame_withdraw_1).isShown());

        // The withdraw button on the notice moves to the reasons frame, where confirm starts out
        // not clickable.
        screen.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(screen.findViewById(R.id.frame_withdraw_2_tmp).isShown());
        assertFalse(screen.findViewById(R.id.tv_withdraw_confirm).isClickable());
        // Picking any listed reason is what makes confirm clickable.
        screen.findViewById(R.id.tv_withdraw_level).performClick();
        assertTrue(screen.findViewById(R.id.tv_withdraw_confirm).isClickable());
        screen.findViewById(R.id.tv_withdraw_confirm).performClick();
        TestHost.settle();

        assertTrue(screen.findViewById(R.id.frame_withdraw_3).isShown());
        // "수준이 맞지 않아요" is the third reason
        assertArrayEquals(new String[]{"3", ""}, host.backend.leaveReason(EMAIL));
        // Once the withdrawal succeeds, the app-side User is reset to a guest.
        assertTrue(User.getInstance().isGuestUser());
        TestHost.settleUntil(screen::isFinishing);
        TestHost.settleUntil(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are masked out and compared together, so the start page must open as a new
        // task that clears the old one; any other flags are ignored.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, next.getFlags() & clearTask);
        // Logging in again with the old credentials no longer gives "200"; the backend answers
        // "5001" for the withdrawn account.
        assertEquals("5001", users().getLoginKey(EMAIL, "secret1").blockingGet().getCode());
    }

    @Test
    public void anOwnReasonIsSentWithItsText() {
        Activity screen = withdraw();
        screen.findViewById(R.id.btn_withdraw).performClick();
        EditText own = screen.findViewById(R.id.et_withdraw_custom);

        long now = SystemClock.uptimeMillis();
        // A real touch (DOWN, then UP 50 ms later at the same point) goes to the own-reason field,
        // and that touch alone selects its radio button.
        own.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        own.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbtn_withdraw_custom)).isChecked());
        // Selecting the own reason while its text is empty does not yet enable confirm.
        assertFalse(screen.findViewById(R.id.tv_withdraw_confirm).isClickable());
        // Text made only of spaces counts as empty and keeps confirm disabled.
        own.setText("   ");
        assertFalse(screen.findViewById(R.id.tv_withdraw_confirm).isClickable());
        own.setText("시간이 없어요");
        assertTrue(screen.findViewById(R.id.tv_withdraw_confirm).isClickable());
        screen.findViewById(R.id.tv_withdraw_confirm).performClick();
        TestHost.settle();

        // The own reason is sent as reason id "6" together with the typed text.
        assertArrayEquals(new String[]{"6", "시간이 없어요"}, host.backend.leaveReason(EMAIL));
    }

    @Test
    public void backFromTheReasonsReturnsToTheNoticeAndThenLeaves() {
        Activity screen = withdraw();
        screen.findViewById(R.id.btn_withdraw).performClick();
        // A reason is picked first, so the back press below has to reset it when it returns to the
        // notice.
        screen.findViewById(R.id.tv_withdraw_usage).performClick();

        screen.findViewById(R.id.iv_withdraw_back).performClick();
        // Back from the reasons returns to the notice frame and hides confirm, and the activity
        // stays open.
        assertTrue(screen.findViewById(R.id.frame_withdraw_1).isShown());
        assertFalse(screen.findViewById(R.id.tv_withdraw_confirm).isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // idle runs the work that the back press posted to the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // null from leaveReason means no withdrawn account exists for the address, so nothing was
        // sent.
        assertNull(host.backend.leaveReason(EMAIL));
        assertFalse(User.getInstance().isGuestUser());
    }

    private Activity withdraw() {
        // a phone used with a finger is in touch mode, and its windows open so
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        Activity settings = host.start(new Intent(host.launch(), SettingsActivity.class));
        settings.findViewById(R.id.tv_settings_withdraw).performClick();
        // follow hands back the activity that the settings click started, which is the withdraw
        // screen.
        return host.follow(settings);
    }

    private static UserRepository users() {
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
    }
}
