/*
 * Robolectric tests that drive the settings screen as a signed-in member or as a guest, and check
 * what each control changes on the server, in the User singleton and in which activity gets
 * started. Each member test begins with memberSettings: it signs up through the TestHost rule,
 * launches the main screen and follows the account tab's settings click to the activity it starts.
 * Switch changes are read back from the server through serverInfo. Log-out goes through the
 * fragment tagged "Logout Dialog", which logOutDialog looks up only after idling the main looper.
 */
package com.lormenix.realclass_classic.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.changepassword.ChangePasswordActivity;
import com.lormenix.realclass_classic.changephone.ChangePhoneActivity;
import com.lormenix.realclass_classic.data.GetUserInfoResponseResult;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.editprofile.EditProfileActivity;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.lormenix.realclass_classic.startpage.StartPageActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.withdraw.WithdrawActivity;
import com.suke.widget.SwitchButton;
import com.zoyi.channel.plugin.android.ChannelIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the account tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The address memberSettings signs up with; the log-out dialog is expected to show this same
     * text, so both uses must stay in step.
     */
    private static final String EMAIL = "kim@example.com";

    /**
     * JUnit makes a new rule instance for each test, so every test launches, signs up and follows
     * activities through its own TestHost.
     */
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void switchesAreSavedToTheServer() {
        Activity settings = memberSettings();
        SwitchButton marketing = settings.findViewById(R.id.settings_notification_flag);
        SwitchButton push = settings.findViewById(R.id.settings_notification_app_flag);
        TextView marketingText = settings.findViewById(R.id.tv_settings_notification);
        // A newly signed-up member has both switches on, so the first tap on each turns it off.
        assertTrue(marketing.isChecked());
        assertTrue(push.isChecked());

        tap(marketing);
        // By this point tap has already idled the looper and settled, so the server read sees the
        // saved value; User is checked as well because both must change.
        assertFalse(serverInfo().getMarketingAllow());
        assertFalse(User.getInstance().getMarketingAllow());
        // With marketing off, the label is just the base string, with no agreed-date line.
        assertEquals(settings.getString(R.string.marketing_notification), marketingText.getText().toString());
        tap(marketing);
        assertTrue(serverInfo().getMarketingAllow());
        // Turning marketing back on adds a second line: the agreed-date label, a colon and space,
        // then four digits, a dot, two digits, a dot and two digits.
        assertTrue(marketingText.getText().toString().matches(
                settings.getString(R.string.marketing_notification) + "\n" + settings.getString(R.string.agreed_date) + ": \\d{4}\\.\\d\\d\\.\\d\\d"));

        // Push is checked on the switch itself, on the server and in User.
        tap(push);
        assertFalse(push.isChecked());
        assertFalse(serverInfo().getPushAllow());
        assertFalse(User.getInstance().getNotificationPushAllow());
    }

    @Test
    public void rowsOpenTheirScreensAndPages() {
        Activity settings = memberSettings();

        // Each assertOpens call clicks a row and consumes one queued started intent, so the rows
        // are checked one at a time; a row that started nothing would leave next null and fail
        // inside the helper.
        assertOpens(settings, R.id.tv_settings_edit_profile, EditProfileActivity.class);
        assertOpens(settings, R.id.tv_settings_change_password, ChangePasswordActivity.class);
        assertOpens(settings, R.id.tv_settings_change_phone, ChangePhoneActivity.class);
        assertOpens(settings, R.id.tv_settings_withdraw, WithdrawActivity.class);
        assertOpens(settings, R.id.tv_settings_user_purchase, PurchaseLectureActivity.class);
        // The three web rows all open WebViewActivity and differ only in the URL extra, so that
        // extra is what tells them apart.
        assertEquals("https://www.app.example/pc/story",
                assertOpens(settings, R.id.tv_settings_user_story, WebViewActivity.class).getStringExtra("URL"));
        assertEquals("https://www.app.example/pc/info/terms",
                assertOpens(settings, R.id.tv_settings_user_terms, WebViewActivity.class).getStringExtra("URL"));
        assertEquals("https://www.app.example/pc/info/privacy",
                assertOpens(settings, R.id.tv_settings_user_privacy, WebViewActivity.class).getStringExtra("URL"));
        // The consult row starts no activity; its effect is counted as a rise of exactly one in
        // ChannelIO's open count, read before the click so earlier opens do not matter.
        int chats = ChannelIO.getOpenCount();
        settings.findViewById(R.id.tv_settings_user_consult).performClick();
        assertEquals(chats + 1, ChannelIO.getOpenCount());
    }

    @Test
    public void logOutAsksThenClearsTheTaskAndLandsOnStartPage() {
        Activity settings = memberSettings();

        DialogFragment dialog = logOutDialog(settings);
        // The confirm dialog has to name the signed-in account; the test looks for the address
        // among all the texts shown in the dialog window.
        assertTrue(TestHost.shownTexts(dialog.getDialog().getWindow().getDecorView()).toString().contains(EMAIL));
        dialog.getDialog().findViewById(R.id.tv_dialog_title_two_button_positive).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
        // The mask check allows extra flags but requires both NEW_TASK and CLEAR_TASK to be set.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, next.getFlags() & clearTask);
        // A confirmed log-out finishes settings, turns User back into a guest and leaves HttpUtils
        // with no authenticated Retrofit.
        assertTrue(settings.isFinishing());
        assertTrue(User.getInstance().isGuestUser());
        assertNull(HttpUtils.getInstance().getRetrofitWithAuthKey());
    }

    @Test
    public void aCancelledLogOutKeepsTheMember() {
        Activity settings = memberSettings();

        DialogFragment dialog = logOutDialog(settings);
        dialog.getDialog().findViewById(R.id.tv_dialog_title_two_button_negative).performClick();
        // Idling lets the dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isAdded());
        assertFalse(settings.isFinishing());
        assertFalse(User.getInstance().isGuestUser());
    }

    @Test
    public void guestIsOfferedSignInAndRegister() {
        // Without signUp the launch stays a guest's, so settings shows sign-in and hides log-out.
        Activity main = host.launch();
        main.findViewById(R.id.view_account_setting).performClick();
        Activity settings = host.follow(main);

        assertTrue(settings.findViewById(R.id.tv_settings_signin).isShown());
        assertFalse(settings.findViewById(R.id.tv_settings_logout).isShown());
        assertOpens(settings, R.id.tv_settings_signin, SignInActivity.class);
        assertOpens(settings, R.id.tv_settings_register, RegisterActivity.class);
    }

    /**
     * Signs up the member, launches the main screen, clicks the account settings view and returns
     * the activity that host.follow finds started from main.
     */
    private Activity memberSettings() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        Activity main = host.launch();
        main.findViewById(R.id.view_account_setting).performClick();
        return host.follow(main);
    }

    /**
     * Clicks log-out and idles the main looper so the fragment is added before it is looked up by
     * tag; the result is null if no dialog was shown.
     */
    private static DialogFragment logOutDialog(Activity settings) {
        settings.findViewById(R.id.tv_settings_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("Logout Dialog");
    }

    /**
     * Builds the repository on the remote source and blocks on getUserInfo, so switch tests
     * compare against what the server holds rather than what the screen shows.
     */
    private static GetUserInfoResponseResult serverInfo() {
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()).getUserInfo().blockingGet().getResult();
    }

    /** A finger's tap on the switch (down, then up), which is how it toggles. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and land at the view's centre 50 ms apart, which makes a
        // short press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // A second of looper time lets posted work and animation run, then TestHost.settle runs
        // before the caller reads results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.settle();
    }

    /**
     * Clicks the view, takes the next started intent from the shadow queue and checks its target
     * class; the intent is returned so callers can read its extras.
     */
    private static Intent assertOpens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
