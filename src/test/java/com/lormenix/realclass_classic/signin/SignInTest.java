/*
 * Robolectric tests for e-mail sign-in opened from a guest's account tab. setUp launches the app
 * as a guest and registers a member on the server only, so the device stays a guest until a test
 * signs in. Each test opens sign-in through the account tab, types into the fields and clicks the
 * toolbar button, then waits with TestHost.settle or settleUntil before reading dialogs by tag,
 * User and the next started intent. The last test stops the backend and starts a new one on the
 * same port to exercise the retry dialog.
 */
package com.lormenix.realclass_classic.signin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.register.RegisterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import stubs.backend.BackendStandIn;

import static com.lormenix.realclass_classic.TestHost.clickInDialog;
import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with e-mail and password, from the account tab of a guest's launch. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public TestHost host = new TestHost();

    /**
     * Main activity from setUp; openFromAccountTab clicks through it and reads the intents it
     * starts.
     */
    private Activity main;

    @Before
    public void setUp() {
        main = host.launch();
        kimSignsUpElsewhere();
    }

    /** A member who signed up elsewhere; this device is still a guest's. */
    private void kimSignsUpElsewhere() {
        UserRepository users = UserRepository.getInstance();
        // The code request has to come before register, whose code argument is read from the SMS
        // that this request sent.
        users.getVerifyCode("01011112222").blockingGet();
        users.register("kim@example.com", "secret1", "김", "01011112222", host.smsCode("01011112222"), false).blockingGet();
    }

    private SignInActivity openFromAccountTab() {
        // Touches the account tab and settles, clicks its sign-in button, then starts through the
        // host the intent that main queued.
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.btn_account_signin).performClick();
        return host.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void memberSignsInAndIsWelcomedOnTheClassTab() {
        SignInActivity signIn = openFromAccountTab();
        type(signIn, R.id.et_signin_email, "kim@example.com");
        type(signIn, R.id.et_signin_password, "secret1");
        View signInButton = signIn.findViewById(R.id.tv_signin_toolbar_right);
        // With both fields filled, the toolbar button is clickable.
        assertTrue(signInButton.isClickable());

        signInButton.performClick();
        // Sign-in waits on the server's reply, so the test waits until the activity finishes.
        TestHost.settleUntil(signIn::isFinishing);

        assertFalse(User.getInstance().isGuestUser());
        assertEquals("김", User.getInstance().getNickName());
        // Code 200 from getUserInfo shows the server accepts the saved login.
        assertEquals("200", UserRepository.getInstance().getUserInfo().blockingGet().getCode());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        // MainActivity started with FROM_SIGN_IN shows a welcome dialog whose first text names the
        // member.
        assertTrue(next.getBooleanExtra("FROM_SIGN_IN", false));
        Activity home = host.start(next);
        assertTrue(home instanceof MainActivity);
        assertEquals("로그인 완료!\n김님, 반가워요.",
                TestHost.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
    }

    @Test
    public void emptyFieldsCantBeSentAndAWrongPasswordIsRefused() {
        SignInActivity signIn = openFromAccountTab();
        View signInButton = signIn.findViewById(R.id.tv_signin_toolbar_right);
        // The button stays off until both fields have non-blank text: empty email, empty password
        // and a password of spaces alone all keep it unclickable.
        assertFalse(signInButton.isClickable());
        type(signIn, R.id.et_signin_email, "kim@example.com");
        assertFalse(signInButton.isClickable());
        type(signIn, R.id.et_signin_password, "   ");
        assertFalse(signInButton.isClickable());

        type(signIn, R.id.et_signin_password, "wrong22");
        signInButton.performClick();
        TestHost.settle();

        // A wrong password shows the signIn Failed dialog, keeps the device a guest and leaves
        // sign-in open.
        assertEquals("비밀번호가 맞지 않아요.",
                dialogText(signIn, "signIn Failed", R.id.tv_dialog_no_title_one_button_content));
        assertTrue(User.getInstance().isGuestUser());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void unknownEmailIsOfferedTheRegisterScreenWithIt() {
        SignInActivity signIn = openFromAccountTab();
        type(signIn, R.id.et_signin_email, "nobody@example.com");
        type(signIn, R.id.et_signin_password, "secret1");
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();

        // An unknown address is quoted in the No Matching Email dialog; its positive button
        // finishes sign-in and opens register with the address already filled in.
        assertEquals("nobody@example.com(으)로 가입된 계정이 없어요.",
                dialogText(signIn, "No Matching Email", R.id.tv_dialog_title_two_button_content));
        clickInDialog(signIn, "No Matching Email", R.id.tv_dialog_title_two_button_positive);

        assertTrue(signIn.isFinishing());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = host.start(next);
        assertEquals("nobody@example.com", text(register, R.id.et_register_email));
    }

    @Test
    public void lostServerOffersARetryThatSignsIn() {
        SignInActivity signIn = openFromAccountTab();
        type(signIn, R.id.et_signin_email, "kim@example.com");
        type(signIn, R.id.et_signin_password, "secret1");
        // The port is saved before stopping so the new backend can start where the app's client
        // still points.
        int port = URI.create(host.backend.getBaseUrl()).getPort();
        host.backend.stop();
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();

        // With the server down, the click shows the Check Network retry dialog.
        assertEquals("서버와 연결하지 못했어요. 다시 시도할까요?",
                dialogText(signIn, "Check Network", R.id.tv_dialog_no_title_two_button_content));
        // the server is back (a fresh one, so kim signs up there again)
        host.backend = BackendStandIn.start(port);
        kimSignsUpElsewhere();
        // Confirm retries with the fields still filled and succeeds against the new backend.
        clickInDialog(signIn, "Check Network", R.id.tv_dialog_no_title_two_button_confirm);
        TestHost.settleUntil(signIn::isFinishing);

        assertTrue(signIn.isFinishing());
        assertFalse(User.getInstance().isGuestUser());
    }
}
