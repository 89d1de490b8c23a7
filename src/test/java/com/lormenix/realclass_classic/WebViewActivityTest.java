/*
 * Opens WebViewActivity on each page's URL, built as the caller builds it, then plays the page's
 * part. It calls the registered JavaScript bridge by reflection, hands links to the WebViewClient
 * and opens the WebChromeClient's file chooser. Each effect is read from the activity shadow's
 * queue of started activities, from ChannelIO's open count or from the cookie store. The static
 * helpers need only a WebView or a URL, not this test's state.
 */
package com.lormenix.realclass_classic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.zoyi.channel.plugin.android.ChannelIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import stubs.host.ShadowFileChooserParams;

import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages in WebViewActivity: loaded with the auth cookies, and the page's JavaScript actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class WebViewActivityTest {

    @Rule
    public TestHost host = new TestHost();

    /** Calls the JavaScript interface the app registered under this name, as the page's script does. */
    public static void pageCalls(WebView webView, String name, String command) throws Exception {
        // The bridge's class is not known here, so its action(String) method is looked up by
        // reflection on the object registered under that name.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        Method action = bridge.getClass().getMethod("action", String.class);
        // setAccessible lets invoke work even when the bridge's class is not public, since
        // getMethod alone does not grant that access.
        action.setAccessible(true);
        // An exception thrown by the action arrives wrapped in InvocationTargetException, and the
        // throws clause passes it on to fail the test.
        action.invoke(bridge, command);
    }

    /** A link the user follows in the page, as the WebView hands it to the app's client. */
    public static WebResourceRequest link(String url) {
        // Describes a tapped main-frame GET link with no redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The device's browser, which takes outside links. */
    public static void deviceHasABrowser() throws Exception {
        // Registering this component with an https VIEW filter gives outside links an activity to
        // resolve to on the package manager.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Only the URL extra is set, so the screen opens with its defaults, such as a hidden toolbar.
     */
    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", url);
    }

    @Test
    public void couponPageCarriesTheMembersCookiesAndItsActionsOpenTheTabs() throws Exception {
        host.launch();
        host.signUp("web@example.com", "secret1", "웹", "01012340010");
        String key = User.getInstance().getAuthKey();
        // as the account tab's coupon row builds it
        String url = String.format("%s?%s=%s&%s=%s&app=true", WebViewActivity.COUPON_URL, "osType", "ANDROID", "authKey", key);

        WebViewActivity activity = host.start(page(url));

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // Both the member's key and the OS type are present as cookies for the page's URL.
        assertTrue(cookies.contains("RealClass=" + key));
        assertTrue(cookies.contains("osType=ANDROID"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(activity.findViewById(R.id.webview_toolbar).isShown());

        // The command is colon-separated: the action, then the class id, then the training flag,
        // here lecture 301 and not training.
        pageCalls(webView, "LormenixInterface", "FREE_TAKING:301:false");
        Intent toClass = shadowOf(activity).getNextStartedActivity();
        assertEquals("CLASS_TAB", toClass.getStringExtra("SELECTED_TAB"));
        assertEquals(301, toClass.getIntExtra("CLASS_ID", 0));
        assertFalse(toClass.getBooleanExtra("IS_TRAINING", true));
        // The flags must equal new-task plus clear-task exactly, so the main screen replaces the
        // task the web page sits in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toClass.getFlags());

        pageCalls(webView, "LormenixInterface", "PURCHASE_SUCCESS");
        Intent toAccount = shadowOf(activity).getNextStartedActivity();
        // Following each intent shows where the activity lands: PURCHASE_SUCCESS opens the account
        // tab (2), and PURCHASE_COMPLETE opens the class tab (0).
        assertEquals(2, ((ViewPager) host.start(toAccount).findViewById(R.id.main_frag)).getCurrentItem());

        pageCalls(webView, "LormenixInterface", "PURCHASE_COMPLETE");
        Intent toClasses = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, ((ViewPager) host.start(toClasses).findViewById(R.id.main_frag)).getCurrentItem());
    }

    @Test
    public void guestOnTheChallengePageIsAskedToRegisterCanChatAndClose() throws Exception {
        // No sign-up is done here, so the key in the URL is the guest's.
        host.launch();
        // as the class tab's challenge banner builds it
        String url = String.format("%s?%s=%s&%s=%s&app=true", WebViewActivity.NEWYEAR_CHALLENGE_INTRO_URL,
                "osType", "ANDROID", "authKey", User.getInstance().getAuthKey());
        WebViewActivity activity = host.start(page(url));
        WebView webView = activity.findViewById(R.id.webview);

        // A purchase attempt from the page by a guest starts the register request screen.
        pageCalls(webView, "LormenixInterface", "ANNON_PURCHASE");
        assertEquals(RegisterRequestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int chats = ChannelIO.getOpenCount();
        pageCalls(webView, "LormenixInterface", "CHANNEL");
        assertEquals(chats + 1, ChannelIO.getOpenCount());

        pageCalls(webView, "LormenixInterface", "CLOSE");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqKeepsItsPagesAndSendsOtherLinksToTheBrowser() throws Exception {
        deviceHasABrowser();
        host.launch();
        // as the account tab's FAQ row builds it
        String url = String.format("%s?%s=%s&%s=%s&app=true", WebViewActivity.FAQ_URL,
                "osType", "ANDROID", "authKey", User.getInstance().getAuthKey());
        Intent intent = page(url).putExtra("EXIST_TOOLBAR", true).putExtra("TOOLBAR_TITLE", "도움말").putExtra("IS_FAQ", true);
        WebViewActivity activity = host.start(intent);
        WebView webView = activity.findViewById(R.id.webview);
        // The queue is cleared so that the null check below sees only what the link handling
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertTrue(activity.findViewById(R.id.webview_toolbar).isShown());
        assertEquals("도움말", text(activity, R.id.tv_webview_title));
        // false lets the WebView load a page under FAQ_URL itself, and nothing is started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(WebViewActivity.FAQ_URL + "/12")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // true means the app took over, sending any other link out as ACTION_VIEW with its URL as
        // data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link("https://app.lessons.example/notice")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://app.lessons.example/notice", outside.getDataString());

        activity.findViewById(R.id.iv_webview_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scholarshipPageUploadsAPictureFromTheGallery() throws Exception {
        host.launch();
        WebViewActivity activity = host.start(page(WebViewActivity.SCHOLARSHIP_URL));
        WebView webView = activity.findViewById(R.id.webview);
        // A one-slot array holds the result because the lambda can only capture effectively final
        // locals.
        Uri[][] chosen = new Uri[1][];

        // the page's file input
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);

        // The chooser is started for a result that carries the picked image back.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", gallery.getType());
        // The camera capture is offered as the chooser's first initial intent beside the gallery.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // another app is handed a content Uri to write to, never a file Uri
        assertEquals("content", ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // Returning RESULT_OK with the picked Uri as data passes exactly that one Uri to the
        // page's callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }
}
