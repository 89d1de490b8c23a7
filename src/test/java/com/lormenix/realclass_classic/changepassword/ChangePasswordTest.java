/*
 * Tests for the change-password screen, reached from settings after a member signs up with
 * "secret1". Each test fills the current, new and retyped fields, then checks warnings and whether
 * the confirm text is clickable. After a submit it checks the tagged result dialog. The
 * server-side effect is verified separately by asking UserRepository for a login key with the old
 * and new passwords, where a "200" code means the password was accepted.
 */
package com.lormenix.realclass_classic.changepassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The address used both at sign-up and for the login checks.
     */
    private static final String EMAIL = "kim@example.com";

    /**
     * A new TestHost is created for each test method.
     */
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void newPasswordIsSavedAndTheResultDialogCloses() {
        Activity screen = changePassword();

        // Valid input: the current password matches sign-up, and the new one is eight characters,
        // retyped the same.
        fill(screen, "secret1", "newpass2", "newpass2");
        assertTrue(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        screen.findViewById(R.id.tv_changepassword_right).performClick();
        // The submit result is read only after TestHost.settle.
        TestHost.settle();

        // Success shows the dialog tagged "changePasswordSuccess"; confirming it finishes the
        // screen.
        DialogFragment result = dialog(screen, "changePasswordSuccess");
        assertTrue(TestHost.shownTexts(result.getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.change_password_success)));
        result.getDialog().findViewById(R.id.tv_dialog_no_title_one_button_confirm).performClick();
        assertTrue(screen.isFinishing());
        // Only the new password now logs in; the old one no longer returns "200".
        assertEquals("200", users().getLoginKey(EMAIL, "newpass2").blockingGet().getCode());
        assertNotEquals("200", users().getLoginKey(EMAIL, "secret1").blockingGet().getCode());
    }

    @Test
    public void confirmWaitsForSixCharactersAndTheSameRetype() {
        Activity screen = changePassword();

        // "short" has five characters, below the six the test name sets, so the new-password
        // warning shows and confirm stays off.
        fill(screen, "secret1", "short", "short");
        assertTrue(screen.findViewById(R.id.tv_changepassword_new_pass_warning).isShown());
        assertFalse(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        // The retype differs in its last character, so the mismatch warning shows.
        fill(screen, "secret1", "newpass2", "newpass3");
        assertTrue(screen.findViewById(R.id.tv_changepassword_confirm_pass_warning).isShown());
        assertFalse(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        // retyping the new password to match the confirmation re-checks it
        ((EditText) screen.findViewById(R.id.et_changepassword_new_pass)).setText("newpass3");
        assertFalse(screen.findViewById(R.id.tv_changepassword_confirm_pass_warning).isShown());
        assertTrue(screen.findViewById(R.id.tv_changepassword_right).isClickable());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServerMessageAndStays() {
        Activity screen = changePassword();

        // A wrong current password passes the form checks, so the submit reaches the server.
        fill(screen, "wrong11", "newpass2", "newpass2");
        screen.findViewById(R.id.tv_changepassword_right).performClick();
        TestHost.settle();
        // The failure dialog's tag contains a space, unlike the success tag.
        DialogFragment result = dialog(screen, "changePassword Failed");
        // The texts are read before confirming, because the dialog is dismissed after that.
        List<String> texts = TestHost.shownTexts(result.getDialog().getWindow().getDecorView());
        result.getDialog().findViewById(R.id.tv_dialog_no_title_one_button_confirm).performClick();
        // The main looper is idled so the dismissal has completed before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts.contains("현재 비밀번호가 맞지 않아요."));
        assertFalse(result.isAdded());
        assertFalse(screen.isFinishing());
        // The failed attempt leaves the original password working.
        assertEquals("200", users().getLoginKey(EMAIL, "secret1").blockingGet().getCode());

        // The lock icon opens sign-in limited to finding the password, marked by the
        // FIND_PASSWORD_ONLY extra.
        screen.findViewById(R.id.iv_changepassword).performClick();
        Intent forgot = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), forgot.getComponent().getClassName());
        assertTrue(forgot.getBooleanExtra("FIND_PASSWORD_ONLY", false));
    }

    /**
     * Signs up, starts settings from the launched main screen, taps change password, and follows
     * to the screen that opened.
     */
    private Activity changePassword() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        Activity settings = host.start(new Intent(host.launch(), SettingsActivity.class));
        settings.findViewById(R.id.tv_settings_change_password).performClick();
        return host.follow(settings);
    }

    private static void fill(Activity screen, String current, String next, String retype) {
        ((EditText) screen.findViewById(R.id.et_changepassword_curr_pass)).setText(current);
        ((EditText) screen.findViewById(R.id.et_changepassword_new_pass)).setText(next);
        ((EditText) screen.findViewById(R.id.et_changepassword_confirm_pass)).setText(retype);
    }

    /**
     * Returns null if no fragment has this tag, so a missing dialog fails on first use.
     */
    private static DialogFragment dialog(Activity screen, String tag) {
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Repository used to check the server's state directly, apart from the screen.
     */
    private static UserRepository users() {
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
    }
}
