/*
 * Robolectric tests for the sign-in screen's find-email and find-password flows and for its back
 * handling. setUp launches the app and registers one member on PHONE through the repository,
 * requesting a code first so host.smsCode has one to hand back. verifyPhone drives the shared
 * phone frame: it types the phone, requests a code, types a right or wrong code, then waits until
 * either the toolbar confirm is clickable or the warning shows. Results are read from frame
 * visibility, the toolbar title and, for the reset, the SMS the backend recorded.
 */
package com.lormenix.realclass_classic.signin;

import android.content.Intent;
import android.view.View;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.changepassword.ChangePasswordActivity;
import com.lormenix.realclass_classic.data.UserRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find the e-mail and reset the password with the phone and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountTest {

    /**
     * The only phone with an account; a test that types another number expects it to be unknown.
     */
    private static final String PHONE = "01011112222";

    @Rule
    public TestHost host = new TestHost();

    /**
     * Repository singleton taken after launch; it serves both the setup and the later login checks
     * with the old and new passwords.
     */
    private UserRepository users;

    @Before
    public void setUp() {
        host.launch();
        users = UserRepository.getInstance();
        // Registration needs a code that was sent first; the code this request sends is the one
        // host.smsCode reads on the next line.
        users.getVerifyCode(PHONE).blockingGet();
        users.register("kim@example.com", "secret1", "김", PHONE, host.smsCode(PHONE), false).blockingGet();
    }

    private SignInActivity openSignIn() {
        // StartPage, the account tab, Settings and RegisterRequest all open it with no extras
        return host.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
    }

    /** Asks for a code for the phone and types the one the stand-in texted (or another one). */
    private void verifyPhone(SignInActivity signIn, boolean rightCode) {
        type(signIn, R.id.et_signin_phone_number, PHONE);
        signIn.findViewById(R.id.btn_signin_verification_code).performClick();
        TestHost.settle();
        String code = host.smsCode(PHONE);
        // A wrong code is built to differ from the real one: it is 0000, unless the real code is
        // 0000, in which case it is 1111.
        type(signIn, R.id.et_signin_verification_code, rightCode ? code : code.equals("0000") ? "1111" : "0000");
        // Waiting for either outcome covers the right code (confirm clickable) and the wrong one
        // (warning shown), so the helper returns in both cases.
        TestHost.settleUntil(() -> signIn.findViewById(R.id.tv_signin_toolbar_right).isClickable()
                || signIn.findViewById(R.id.tv_signin_verification_code_warning).isShown());
    }

    /**
     * Returns the raw visibility constant, so tests can tell INVISIBLE apart from GONE.
     */
    private static int shown(SignInActivity signIn, int id) {
        return signIn.findViewById(id).getVisibility();
    }

    @Test
    public void foundEmailIsCopiedIntoTheSignInForm() {
        SignInActivity signIn = openSignIn();
        // The find-email icon switches the screen to the find frame under its own toolbar title.
        signIn.findViewById(R.id.iv_signin_find_email).performClick();
        assertEquals("이메일 찾기", text(signIn, R.id.tv_signin_toolbar_title));
        verifyPhone(signIn, true);
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();

        // After confirming, the result frame shows the address registered in setUp.
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_email_result));
        assertEquals("kim@example.com", text(signIn, R.id.tv_signin_email_result));
        // Its button returns to the default frame, leaves the result frame INVISIBLE and puts the
        // found address into the email field.
        signIn.findViewById(R.id.btn_signin_email_result).performClick();
        TestHost.settle();
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_default));
        assertEquals(View.INVISIBLE, shown(signIn, R.id.frame_signin_email_result));
        assertEquals("kim@example.com", text(signIn, R.id.et_signin_email));
    }

    @Test
    public void wrongCodeKeepsFindClosedAndAnUnknownPhoneIsOfferedRegister() {
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.iv_signin_find_email).performClick();
        verifyPhone(signIn, false);
        // With a wrong code the warning shows and confirm stays unclickable.
        assertEquals(View.VISIBLE, shown(signIn, R.id.tv_signin_verification_code_warning));
        assertFalse(signIn.findViewById(R.id.tv_signin_toolbar_right).isClickable());

        // A number with no account gets a register offer in the No Matching Phone dialog, and no
        // SMS is recorded for it, so the code is never sent.
        type(signIn, R.id.et_signin_phone_number, "01099998888");
        signIn.findViewById(R.id.btn_signin_verification_code).performClick();
        TestHost.settle();
        assertEquals("이 번호로 가입된 계정이 없어요.",
                dialogText(signIn, "No Matching Phone", R.id.tv_dialog_title_two_button_content));
        assertTrue(host.backend.smsOutbox("01099998888").isEmpty());
    }

    @Test
    public void passwordIsResetAndTheNewOneTexted() {
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.iv_signin_find_password).performClick();
        verifyPhone(signIn, true);
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();

        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_password_result));
        List<String> texts = host.backend.smsOutbox(PHONE);
        // The newest SMS to the phone carries the temporary password after a fixed prefix;
        // removing the prefix leaves the password to try.
        String newPassword = texts.get(texts.size() - 1).replace("[임시 비밀번호] ", "");
        // The backend answers 4000 for the old password and 200 for the new one, which shows the
        // reset replaced it.
        assertEquals("4000", users.getLoginKey("kim@example.com", "secret1").blockingGet().getCode());
        assertEquals("200", users.getLoginKey("kim@example.com", newPassword).blockingGet().getCode());
        signIn.findViewById(R.id.btn_signin_password_result).performClick();
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_default));
    }

    @Test
    public void changePasswordOpensOnlyTheResetAndBackLeaves() {
        host.signUp("lee@example.com", "secret2", "이", "01033334444");
        ChangePasswordActivity changePassword = host.start(
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        // The change-password icon starts sign-in with FIND_PASSWORD_ONLY true, so the screen
        // opens in the find frame under the password title instead of the default frame.
        changePassword.findViewById(R.id.iv_changepassword).performClick();
        Intent intent = shadowOf(changePassword).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("FIND_PASSWORD_ONLY", false));

        SignInActivity signIn = host.start(intent);
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_find));
        assertEquals(View.INVISIBLE, shown(signIn, R.id.frame_signin_default));
        assertEquals("비밀번호 찾기", text(signIn, R.id.tv_signin_toolbar_title));
        verifyPhone(signIn, true);
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_password_result));

        // In this mode, back from the result frame finishes the activity.
        signIn.onBackPressed();
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void backStepsOutOfAFindFrameThenLeaves() {
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.iv_signin_find_password).performClick();
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_find));

        // Opened normally, the first back only leaves the find frame and restores the sign-in
        // title; the activity stays open until the back icon finishes it.
        signIn.onBackPressed();
        assertEquals(View.VISIBLE, shown(signIn, R.id.frame_signin_default));
        assertEquals(View.INVISIBLE, shown(signIn, R.id.frame_signin_find));
        assertEquals("로그인", text(signIn, R.id.tv_signin_toolbar_title));
        assertFalse(signIn.isFinishing());
        signIn.findViewById(R.id.iv_signin_back).performClick();
        assertTrue(signIn.isFinishing());
    }
}
