/*
 * Tests for the change-phone screen, reached from settings after signing up with 01011112222. A
 * test types a number, requests a code and enters it. The code comes from host.smsCode, which
 * gives the code sent to that number. Each edit is settled before the get-code and confirm buttons
 * are checked. A saved change is verified in both User.getInstance() and the user info fetched
 * through UserRepository; a refused one leaves the old number.
 */
package com.lormenix.realclass_classic.changephone;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change phone, opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    /**
     * A number different from the one used at sign-up, so it counts as a change.
     */
    private static final String NEW_PHONE = "01099998888";

    /**
     * A new TestHost is created for each test method.
     */
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void newNumberIsSavedWithItsSmsCode() {
        Activity screen = changePhone();
        // The current number is shown with hyphens, 3-4-4.
        assertEquals("010-1111-2222", text(screen, R.id.tv_changephone_curr_phone));

        type(screen, R.id.et_changephone_phone_number, NEW_PHONE);
        assertTrue(screen.findViewById(R.id.btn_changephone_verification_code).isClickable());
        screen.findViewById(R.id.btn_changephone_verification_code).performClick();
        TestHost.settle();
        assertTrue(screen.findViewById(R.id.tv_changephone_verification_code_hint).isShown());
        // The code is read after the get-code tap, so it is the one sent for NEW_PHONE.
        type(screen, R.id.et_changephone_verification_code, host.smsCode(NEW_PHONE));
        // The confirm view here uses the tv_changepassword_right id.
        assertTrue(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        screen.findViewById(R.id.tv_changepassword_right).performClick();
        // Settles until the screen finishes, since the save completes asynchronously.
        TestHost.settleUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The new number is saved both locally and on the server.
        assertEquals(NEW_PHONE, User.getInstance().getPhoneNumber());
        assertEquals(NEW_PHONE, UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()).getUserInfo().blockingGet().getResult().getPhoneNumber());
    }

    @Test
    public void theCurrentNumberAndAWrongCodeAreRefused() {
        Activity screen = changePhone();

        // the get-code button first looks as it does when inactive
        int inactive = ContextCompat.getColor(screen, R.color.register_et_background_tint_default);
        assertEquals(inactive, screen.findViewById(R.id.btn_changephone_verification_code).getBackgroundTintList().getDefaultColor());
        // Typing the member's current number leaves the get-code button off.
        type(screen, R.id.et_changephone_phone_number, "01011112222");
        assertFalse(screen.findViewById(R.id.btn_changephone_verification_code).isClickable());
        type(screen, R.id.et_changephone_phone_number, NEW_PHONE);
        screen.findViewById(R.id.btn_changephone_verification_code).performClick();
        TestHost.settle();
        String code = host.smsCode(NEW_PHONE);
        // Flips the first digit so the typed code always differs from the real one. For example
        // "123456" becomes "223456", and "523456" becomes "123456".
        type(screen, R.id.et_changephone_verification_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));

        assertTrue(screen.findViewById(R.id.tv_changephone_verification_code_warning).isShown());
        assertFalse(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        // A wrong code leaves the saved number unchanged.
        assertEquals("01011112222", User.getInstance().getPhoneNumber());
    }

    @Test
    public void aCodeHoldsOnlyForItsNumberAndWhileItIsTyped() {
        Activity screen = changePhone();
        type(screen, R.id.et_changephone_phone_number, NEW_PHONE);
        screen.findViewById(R.id.btn_changephone_verification_code).performClick();
        TestHost.settle();
        // editing the number during the cooldown leaves the get-code button off
        type(screen, R.id.et_changephone_phone_number, "01077776666");
        assertFalse(screen.findViewById(R.id.btn_changephone_verification_code).isClickable());

        type(screen, R.id.et_changephone_phone_number, NEW_PHONE);
        // Typing NEW_PHONE back and then its code makes confirm clickable again.
        type(screen, R.id.et_changephone_verification_code, host.smsCode(NEW_PHONE));
        assertTrue(screen.findViewById(R.id.tv_changepassword_right).isClickable());
        // Changing the number after a valid code disables confirm; the code holds only for the
        // number it was sent to.
        type(screen, R.id.et_changephone_phone_number, "01077776666");
        assertFalse(screen.findViewById(R.id.tv_changepassword_right).isClickable());

        type(screen, R.id.et_changephone_phone_number, NEW_PHONE);
        type(screen, R.id.et_changephone_verification_code, host.smsCode(NEW_PHONE));
        // Clearing the code field disables confirm again.
        type(screen, R.id.et_changephone_verification_code, "");
        assertFalse(screen.findViewById(R.id.tv_changepassword_right).isClickable());
    }

    private Activity changePhone() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        Activity settings = host.start(new Intent(host.launch(), SettingsActivity.class));
        settings.findViewById(R.id.tv_settings_change_phone).performClick();
        return host.follow(settings);
    }

    /**
     * Settles after each edit so the screen's response is in place before the next assertion.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        TestHost.settle();
    }
}
