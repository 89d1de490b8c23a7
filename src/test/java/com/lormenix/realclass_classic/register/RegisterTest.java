/*
 * Covers registration opened from the account tab. Step one takes an e-mail, a password, its
 * retype and a nickname; step two takes a phone number and its SMS code, after which the member is
 * signed in and sent to the main screen. setUp launches the app as a guest and registers a first
 * account directly through UserRepository, so that account's e-mail, nickname and phone serve as
 * the taken values. Two tests register a second account mid-flow to model another device. The
 * helpers run in order: openFromAccountTab, fillStep1, next, then fillStep2, whose returned button
 * finishes registration when clicked.
 */
package com.lormenix.realclass_classic.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetUserInfoResponseResult;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.signin.SignInActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lormenix.realclass_classic.TestHost.clickInDialog;
import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register in two steps from the account tab, and the duplicate cases the server answers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Phone of the account made in setUp; the used-phone test registers with it again.
     */
    private static final String KIM_PHONE = "01011112222";

    @Rule
    public TestHost host = new TestHost();

    private Activity main;
    private UserRepository users;

    @Before
    public void setUp() {
        main = host.launch();
        users = UserRepository.getInstance();
        // register is given the code host.smsCode returns for this phone, so a code is asked for
        // first; both calls block until done.
        users.getVerifyCode(KIM_PHONE).blockingGet();
        users.register("kim@example.com", "secret1", "김", KIM_PHONE, host.smsCode(KIM_PHONE), false).blockingGet();
    }

    private RegisterActivity openFromAccountTab() {
        // Switches to the account tab and settles before its sign-up button is looked up and
        // clicked.
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.btn_account_signup).performClick();
        return host.start(shadowOf(main).getNextStartedActivity());
    }

    private void fillStep1(RegisterActivity register, String email, String password, String nickname) {
        type(register, R.id.et_register_email, email);
        type(register, R.id.et_register_password, password);
        type(register, R.id.et_register_password_re, password);
        type(register, R.id.et_register_nickname, nickname);
        // Typing can start checks that finish later, such as the nickname check against the
        // server, so the looper runs before the caller asserts.
        TestHost.settle();
    }

    /** Step 2: the phone, a code asked for and typed; returns the register button. */
    private View fillStep2(RegisterActivity register, String phone) {
        type(register, R.id.et_register_phone_number, phone);
        // The code is requested and allowed to complete before host.smsCode is read for the same
        // phone.
        register.findViewById(R.id.btn_register_verification_code).performClick();
        TestHost.settle();
        type(register, R.id.et_register_verification_code, host.smsCode(phone));
        View registerButton = register.findViewById(R.id.tv_register_register);
        // The register button turns clickable only after the typed code is verified, which happens
        // asynchronously, so the looper runs until then.
        TestHost.settleUntil(registerButton::isClickable);
        return registerButton;
    }

    private void next(RegisterActivity register) {
        TextView next = register.findViewById(R.id.tv_register_next);
        // Next must already be enabled, so the step-one fields have to be valid when this is
        // called.
        assertTrue(next.isClickable());
        // the active colour reads on the toolbar
        int toolbar = ((ColorDrawable) ((View) next.getParent()).getBackground()).getColor();
        // 3 is the lowest contrast ratio accepted here; for example, black on white gives 21,
        // while two greys of close luminance fall under 3 and fail.
        assertTrue(ColorUtils.calculateContrast(next.getCurrentTextColor(), toolbar) >= 3);
        next.performClick();
        TestHost.settle();
    }

    @Test
    public void newMemberRegistersInTwoStepsAndGoesIn() {
        RegisterActivity register = openFromAccountTab();
        fillStep1(register, "new@example.com", "abc123", "새내기");
        next(register);
        // Next swaps the step frames: step two becomes visible and step one becomes invisible
        // rather than gone.
        assertEquals(View.VISIBLE, register.findViewById(R.id.frame_register_2nd).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.frame_register_1st).getVisibility());

        View registerButton = fillStep2(register, "01055556666");
        // Ticks the marketing box, which getUserInfo later reports as allowed.
        register.findViewById(R.id.check_marketing).performClick();
        assertTrue(registerButton.isClickable());
        registerButton.performClick();
        // Registration ends by starting MainActivity and finishing this screen.
        TestHost.settleUntil(register::isFinishing);

        Intent nextIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), nextIntent.getComponent().getClassName());
        // The new member is signed in: the user singleton holds the nickname, and getUserInfo
        // answers for the new account.
        assertEquals("새내기", User.getInstance().getNickName());
        GetUserInfoResponseResult info = users.getUserInfo().blockingGet().getResult();
        assertEquals("new@example.com", info.getEmail());
        assertEquals("01055556666", info.getPhoneNumber());
        assertTrue(info.getMarketingAllow());
    }

    @Test
    public void stepOneChecksThePasswordTheRetypeAndTheNicknameWithTheServer() {
        RegisterActivity register = openFromAccountTab();
        View next = register.findViewById(R.id.tv_register_next);
        // A five-character password shows the password warning and keeps next disabled, while
        // abc123 below passes.
        fillStep1(register, "new@example.com", "abc12", "새내기");
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_password_warning).getVisibility());
        assertFalse(next.isClickable());
        type(register, R.id.et_register_password, "abc123");
        // The retype still holds abc12, so it no longer matches and its own warning shows.
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_password_re_warning).getVisibility());
        assertFalse(next.isClickable());
        type(register, R.id.et_register_password_re, "abc123");
        assertTrue(next.isClickable());
        // The setUp account's nickname is refused only after the server answers, hence the settle
        // before the check.
        type(register, R.id.et_register_nickname, "김");
        TestHost.settle();
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_register_nickname_warning).getVisibility());
        assertFalse(next.isClickable());

        // an e-mail already used is caught at "next" and the user may try another
        type(register, R.id.et_register_nickname, "새내기");
        TestHost.settle();
        // A taken e-mail does not disable next; it is reported in the dialog that next opens.
        type(register, R.id.et_register_email, "kim@example.com");
        next(register);
        assertEquals("kim@example.com", dialogText(register, "duplicatedEmailFound", R.id.tv_dialog_register_email));
        // The dialog's register button clears the e-mail field and stays on step one, so another
        // address can be typed.
        clickInDialog(register, "duplicatedEmailFound", R.id.tv_dialog_register_register);
        assertEquals("", text(register, R.id.et_register_email));
        assertEquals(View.VISIBLE, register.findViewById(R.id.frame_register_1st).getVisibility());
    }

    @Test
    public void backFromStepTwoReturnsToStepOneThenLeaves() {
        RegisterActivity register = openFromAccountTab();
        fillStep1(register, "new@example.com", "abc123", "새내기");
        next(register);

        // Back on step two returns to step one with its typed values kept, without leaving the
        // screen.
        register.onBackPressed();
        assertEquals(View.VISIBLE, register.findViewById(R.id.frame_register_1st).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.frame_register_2nd).getVisibility());
        assertEquals("new@example.com", text(register, R.id.et_register_email));
        assertFalse(register.isFinishing());
        // On step one the back icon finishes the screen.
        register.findViewById(R.id.iv_register_back).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void sameEmailAndPasswordAreSignedIn() {
        RegisterActivity register = openFromAccountTab();
        fillStep1(register, "park@example.com", "secret3", "박");
        next(register);
        // meanwhile the same person finishes signing up on another device
        users.getVerifyCode("01077778888").blockingGet();
        // Same e-mail and password as step one, but a different phone.
        users.register("park@example.com", "secret3", "박", "01077778888", host.smsCode("01077778888"), false).blockingGet();

        // The password matches the account now on the server, so the click signs in to that
        // account instead of creating one.
        fillStep2(register, "01099990000").performClick();
        TestHost.settle();

        assertEquals("이전에 가입해 주셨어요. 로그인 완료!",
                dialogText(register, "SigninSuccess", R.id.tv_dialog_no_title_one_button_content));
        assertFalse(User.getInstance().isGuestUser());
        // The account keeps the phone it was made with, not the one typed in step two.
        assertEquals("01077778888", users.getUserInfo().blockingGet().getResult().getPhoneNumber());
        clickInDialog(register, "SigninSuccess", R.id.tv_dialog_no_title_one_button_confirm);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailTakenMeanwhileIsOfferedSignInWithIt() {
        RegisterActivity register = openFromAccountTab();
        fillStep1(register, "park@example.com", "secret3", "박");
        next(register);
        users.getVerifyCode("01077778888").blockingGet();
        // Same e-mail but another password, so sign-in is offered rather than done.
        users.register("park@example.com", "other44", "박씨", "01077778888", host.smsCode("01077778888"), false).blockingGet();

        fillStep2(register, "01099990000").performClick();
        TestHost.settle();

        assertEquals("park@example.com", dialogText(register, "duplicatedEmailFound", R.id.tv_dialog_register_email));
        // Choosing sign-in finishes registration and opens the sign-in screen with the e-mail
        // already filled in.
        clickInDialog(register, "duplicatedEmailFound", R.id.tv_dialog_register_signin);
        assertTrue(register.isFinishing());
        SignInActivity signIn = host.start(shadowOf(register).getNextStartedActivity());
        assertEquals("park@example.com", text(signIn, R.id.et_signin_email));
    }

    @Test
    public void usedPhoneShowsItsAccountAndRegistersAnywayWhenAsked() {
        RegisterActivity register = openFromAccountTab();
        fillStep1(register, "new@example.com", "abc123", "새내기");
        next(register);
        // This is the setUp account's phone, so the dialog shows that account's e-mail with the
        // used-phone message.
        fillStep2(register, KIM_PHONE).performClick();
        TestHost.settle();

        assertEquals("kim@example.com", dialogText(register, "duplicatedEmailFound", R.id.tv_dialog_register_email));
        assertEquals("이 번호로 이미 가입된 계정이 있어요.",
                dialogText(register, "duplicatedEmailFound", R.id.tv_dialog_register_content));
        // Registering anyway creates the new account with this phone and signs it in.
        clickInDialog(register, "duplicatedEmailFound", R.id.tv_dialog_register_register);
        TestHost.settleUntil(register::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KIM_PHONE, users.getUserInfo().blockingGet().getResult().getPhoneNumber());
        // the older account has lost the number and must verify a phone at its next sign-in
        assertEquals("5008", users.getLoginKey("kim@example.com", "secret1").blockingGet().getCode());
    }
}
