/*
 * Robolectric tests for the main screen's account tab, driven through the TestHost rule. Each test
 * signs a member up through the host, or stays a guest, and can seed purchases and challenges on
 * host.backend. It then launches the main screen and taps the account tab. Results are read from
 * the shown texts, from the account WebView's last loaded URL, and from the intents the taps
 * start, which are taken one at a time from the activity's started-activity queue. The public
 * accountTab helper is reused by the challenge page tests.
 */
package com.lormenix.realclass_classic.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.editprofile.EditProfileActivity;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.zoyi.channel.plugin.android.ChannelIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab, for a guest and for a member. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    /**
     * The same address is passed to signUp and to every addPurchase and addChallenge call, so the
     * seeded backend records belong to the signed-in member.
     */
    private static final String EMAIL = "kim@example.com";
    /**
     * Seconds in one day (86400). Purchase durations below are built from it in seconds.
     */
    private static final long DAY = 24 * 60 * 60;

    /**
     * Being an instance field, a new TestHost is created for each test method.
     */
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void guestSeesThePromotionAndIsAskedToSignUp() {
        // No signUp comes before this launch, so the tab is shown as a guest sees it.
        Activity main = host.launch();
        main.findViewById(R.id.account_touch).performClick();
        // Views are read only after TestHost.settle, once the tab click has been processed.
        TestHost.settle();

        // The text helper also fails the test if the view is not shown, so each of these lines
        // checks visibility too.
        assertEquals(main.getString(R.string.guest_nickname), text(main, R.id.tv_account_nickname));
        assertEquals(main.getString(R.string.guest_account_notification), text(main, R.id.tv_account_notification));
        assertEquals(main.getString(R.string.special_offers_for_signup_today), text(main, R.id.tv_account_content_header));
        View promotion = main.findViewById(R.id.layout_account_registerpromotion);
        assertTrue(promotion.isShown());
        // For a guest the sign-up promotion takes the place of the web page.
        assertFalse(main.findViewById(R.id.webview_account).isShown());
        // The edit-profile row is not clickable for a guest, while the avatar below still reacts
        // by opening the register request screen.
        assertFalse(main.findViewById(R.id.view_setting_editProfile).isClickable());

        // Each assertOpens pops exactly one intent from the queue, so these clicks are checked in
        // order. A click that starts nothing makes next null and fails with a
        // NullPointerException.
        assertOpens(main, main.findViewById(R.id.btn_account_signin), SignInActivity.class);
        assertOpens(main, main.findViewById(R.id.btn_account_signup), RegisterActivity.class);
        assertOpens(main, promotion.findViewById(R.id.iv_registerpromotion_signin), SignInActivity.class);
        assertOpens(main, promotion.findViewById(R.id.btn_registerpromotion_register), RegisterActivity.class);
        // For a guest the avatar and the coupon row both lead to the register request screen
        // instead of member pages.
        assertOpens(main, main.findViewById(R.id.iv_account_user), RegisterRequestActivity.class);
        assertOpens(main, main.findViewById(R.id.view_account_coupon), RegisterRequestActivity.class);
        assertOpens(main, main.findViewById(R.id.view_account_setting), SettingsActivity.class);
    }

    @Test
    public void memberWithoutPurchasesSeesTheStoryAndOpensTheirPages() {
        Activity main = memberOnAccountTab();
        // The query suffix is built from the signed-in member's auth key. The story page, the FAQ
        // and the coupon page are all expected to carry it unchanged.
        String query = "?osType=ANDROID&authKey=" + User.getInstance().getAuthKey() + "&app=true";

        // The nickname is the third argument given to signUp.
        assertEquals("김", text(main, R.id.tv_account_nickname));
        assertEquals(main.getString(R.string.user_not_purchased), text(main, R.id.tv_account_notification));
        assertFalse(main.findViewById(R.id.btn_account_signin).isShown());
        assertFalse(main.findViewById(R.id.rv_account_purchase_list).isShown());
        assertEquals(main.getString(R.string.realcalss_story), text(main, R.id.tv_account_content_header));
        // With no purchases the content area loads the story page: base URL plus the query suffix.
        assertEquals("https://lessons.example/story" + query,
                shadowOf((WebView) main.findViewById(R.id.webview_account)).getLastLoadedUrl());

        // The FAQ opens WebViewActivity with its URL, a true IS_FAQ flag and the help title as
        // extras.
        Intent faq = assertOpens(main, main.findViewById(R.id.view_account_faq), WebViewActivity.class);
        assertEquals(WebViewActivity.FAQ_URL + query, faq.getStringExtra("URL"));
        assertTrue(faq.getBooleanExtra("IS_FAQ", false));
        assertEquals(main.getString(R.string.help), faq.getStringExtra("TOOLBAR_TITLE"));
        Intent coupon = assertOpens(main, main.findViewById(R.id.view_account_coupon), WebViewActivity.class);
        assertEquals(WebViewActivity.COUPON_URL + query, coupon.getStringExtra("URL"));
        assertOpens(main, main.findViewById(R.id.iv_account_user), EditProfileActivity.class);
        assertOpens(main, main.findViewById(R.id.view_setting_editProfile), EditProfileActivity.class);
        // The contact row is checked by the change in ChannelIO's open count, not by its absolute
        // value.
        int chats = ChannelIO.getOpenCount();
        main.findViewById(R.id.view_account_contact).performClick();
        assertEquals(chats + 1, ChannelIO.getOpenCount());
    }

    @Test
    public void aPageWhoseCertificateFailsIsStoppedAndTheMemberIsTold() {
        // The dialog helpers are handed this FragmentActivity to find the dialog by its tag.
        FragmentActivity main = (FragmentActivity) memberOnAccountTab();
        WebView page = main.findViewById(R.id.webview_account);
        // Index 0 records cancel and index 1 records proceed. An array is used because the
        // anonymous handler can only capture an effectively final local.
        boolean[] cancelledAndProceeded = new boolean[2];
        // The WebView's own client is called directly with a handler that only records which
        // method it got, and with a null error.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void cancel() { cancelledAndProceeded[0] = true; }

            @Override
            public void proceed() { cancelledAndProceeded[1] = true; }
        }, null);
        TestHost.settle();

        // The alert is the dialog tagged "SSL Alert"; its content view holds the message.
        assertEquals("보안 인증서에 문제가 있어 페이지를 열 수 없어요.",
                TestHost.dialogText(main, "SSL Alert", R.id.tv_dialog_no_title_one_button_content));
        // Confirming the alert must cancel the load and never proceed.
        TestHost.clickInDialog(main, "SSL Alert", R.id.tv_dialog_no_title_one_button_confirm);
        assertTrue(cancelledAndProceeded[0]);
        assertFalse(cancelledAndProceeded[1]);
    }

    @Test
    public void memberWithAPurchaseSeesWhatIsLeftOfItAndThePurchaseHistory() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        host.backend.addPurchase(EMAIL, 301, 3 * DAY + 5 * 60 * 60 + 10 * 60 + 30);
        // The purchase is seeded before launch so it exists when the tab loads.
        Activity main = accountTab(host.launch());

        // Once a purchase exists the "not purchased" notification is hidden.
        assertFalse(main.findViewById(R.id.tv_account_notification).isShown());
        assertEquals("테일러의 오피스 영어", text(main, R.id.tv_account_package_title));
        RecyclerView list = main.findViewById(R.id.rv_account_purchase_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("테일러의 오피스 영어", ((TextView) row.findViewById(R.id.account_purchase_item_class_name)).getText().toString());
        assertEquals("3일 5시간 10분 남음", ((TextView) row.findViewById(R.id.account_purchase_item_time_expire)).getText().toString());
        assertFalse(main.findViewById(R.id.toggle_btn_account_expand).isShown());
        assertEquals(main.getString(R.string.purchased_item_history), text(main, R.id.tv_account_content_header));
        // With a purchase the content area loads the purchase history page instead of the story.
        assertEquals("https://lessons.example/my/purchase?osType=ANDROID&authKey=" + User.getInstance().getAuthKey() + "&app=true",
                shadowOf((WebView) main.findViewById(R.id.webview_account)).getLastLoadedUrl());
        // no challenge came with the purchase
        assertFalse(main.findViewById(R.id.rl_account_new_year_challenge).isShown());
        assertFalse(main.findViewById(R.id.iv_account_new_year_challenge).isShown());
        assertFalse(main.findViewById(R.id.iv_refund_challenge).isShown());
    }

    @Test
    public void paidMemberWhoseChallengeHasNotStartedOpensItsIntroFromTheChallengeIcon() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        // A 30-day purchase, so the pass is well within its period.
        host.backend.addPurchase(EMAIL, 301, 30 * DAY);
        // The two false flags give the case where the new-year icon shows and the refund icon does
        // not. The refund tests pass true, true.
        host.backend.addChallenge(EMAIL, false, false);
        Activity main = accountTab(host.launch());
        TestHost.dropStarted(main);

        View icon = main.findViewById(R.id.iv_account_new_year_challenge);
        assertTrue(icon.isShown());
        // A positive height checks that the icon was laid out with size, beyond its visibility
        // flag.
        assertTrue(icon.getHeight() > 0);
        assertFalse(main.findViewById(R.id.iv_refund_challenge).isShown());
        // The icon opens the challenge intro in WebViewActivity, with the same query suffix as the
        // other member pages.
        Intent intro = assertOpens(main, icon, WebViewActivity.class);
        assertEquals(WebViewActivity.NEWYEAR_CHALLENGE_INTRO_URL + "?osType=ANDROID&authKey=" + User.getInstance().getAuthKey()
                + "&app=true", intro.getStringExtra("URL"));
    }

    @Test
    public void moreThanTwoPurchasesShowTwoUntilExpanded() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        host.backend.addPurchase(EMAIL, 301, 30 * DAY);
        host.backend.addPurchase(EMAIL, 302, 30 * DAY);
        host.backend.addPurchase(EMAIL, 12, 30 * DAY);
        Activity main = accountTab(host.launch());
        RecyclerView list = main.findViewById(R.id.rv_account_purchase_list);
        ToggleButton toggle = main.findViewById(R.id.toggle_btn_account_expand);

        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(toggle.isShown());
        // Tapping the touch handle, not the toggle itself, expands the list and checks the toggle.
        main.findViewById(R.id.account_expand_touch_handle).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(toggle.isChecked());
        // A tap on the app bar collapses the list back to two and unchecks the toggle.
        main.findViewById(R.id.acccount_appbar_layout).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(toggle.isChecked());
    }

    /**
     * A signed-up member with nothing seeded on the backend, already on the account tab.
     */
    private Activity memberOnAccountTab() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        return accountTab(host.launch());
    }

    /** Opens the account tab of the main screen. */
    public static Activity accountTab(Activity main) {
        // Returns the same activity it was given, after tapping the tab and settling.
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        return main;
    }

    /**
     * Fails on a hidden view rather than returning text the user cannot see.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertTrue(view.isShown());
        return view.getText().toString();
    }

    /**
     * Clicks the view, then removes the next started intent from the shadow's queue and checks its
     * target class. The intent is returned so callers can check its extras.
     */
    private static Intent assertOpens(Activity from, View view, Class<?> screen) {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
