/*
 * One Robolectric test for a member whose phone number a later forced registration of another
 * account has taken. The member is registered and then displaced through the repository, signs in
 * from the account tab, is asked in a one-button dialog to verify a phone, and verifies a new
 * number in the find frame. The test ends by checking that sign-in finished into MainActivity and
 * that both User and the server hold the new number.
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lormenix.realclass_classic.TestHost.clickInDialog;
import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.text;
import static com.lormenix.realclass_classic.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member whose phone was taken by another sign-up verifies a new phone after signing in (5008). */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void memberWithoutAPhoneVerifiesANewOneAndGoesIn() {
        Activity main = host.launch();
        UserRepository users = UserRepository.getInstance();
        // Each registration uses the code sent by the request just before it.
        users.getVerifyCode("01011112222").blockingGet();
        users.register("kim@example.com", "secret1", "김", "01011112222", host.smsCode("01011112222"), false).blockingGet();
        // someone else signs up with kim's number and takes it over
        users.getVerifyCode("01011112222").blockingGet();
        // Code 200 shows the forced registration went through for the second account.
        assertEquals("200", users.forceRegister("lee@example.com", "secret2", "이", "01011112222",
                host.smsCode("01011112222"), false).blockingGet().getCode());

        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.btn_account_signin).performClick();
        SignInActivity signIn = host.start(shadowOf(main).getNextStartedActivity());
        type(signIn, R.id.et_signin_email, "kim@example.com");
        type(signIn, R.id.et_signin_password, "secret1");
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        TestHost.settle();

        // Signing in as the displaced member does not finish; it shows the No Matching Phone
        // dialog, and confirming opens the find frame under the phone-verification title.
        assertEquals("휴대폰 인증이 필요해요.", dialogText(signIn, "No Matching Phone", R.id.tv_dialog_no_title_one_button_content));
        clickInDialog(signIn, "No Matching Phone", R.id.tv_dialog_no_title_one_button_confirm);
        assertEquals("휴대폰 인증", text(signIn, R.id.tv_signin_toolbar_title));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.frame_signin_find).getVisibility());

        type(signIn, R.id.et_signin_phone_number, "01033334444");
        signIn.findViewById(R.id.btn_signin_verification_code).performClick();
        TestHost.settle();
        // The hint becomes visible once a code has been requested for the new number.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.tv_signin_verification_code_hint).getVisibility());
        type(signIn, R.id.et_signin_verification_code, host.smsCode("01033334444"));
        View confirm = signIn.findViewById(R.id.tv_signin_toolbar_right);
        // Confirm turns clickable only after the typed code is accepted, so the test waits for
        // that before clicking.
        TestHost.settleUntil(confirm::isClickable);
        assertTrue(confirm.isClickable());
        confirm.performClick();
        // Verifying the new phone completes sign-in: the activity finishes and starts MainActivity
        // with FROM_SIGN_IN set.
        TestHost.settleUntil(signIn::isFinishing);

        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FROM_SIGN_IN", false));
        assertEquals("01033334444", User.getInstance().getPhoneNumber());
        assertEquals("01033334444", users.getUserInfo().blockingGet().getResult().getPhoneNumber());
    }
}
