/*
 * Tests for the refund challenge page, reached as a member would reach it: seeded purchase and
 * challenge, account tab, refund icon, permission screen, then the challenge activity. The page is
 * checked for its URL, the member's cookies, in-page link handling and closing. Its file input is
 * driven through the WebView's chrome client, and results from camera, gallery and cancel are fed
 * back, checking what the page's callback receives. ShadowFileChooserParams is registered for the
 * whole class through @Config.
 */
package com.lormenix.realclass_classic.challengewebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.account.AccountTabTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.host.ShadowFileChooserParams;

import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refund challenge page: opened by the account tab, with the member's cookies, a picture upload, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class ChallengeWebViewActivityTest {

    /**
     * A new TestHost is created for each test method.
     */
    @Rule
    public TestHost host = new TestHost();

    /** A paid member with a started refund challenge taps its icon on the account tab. */
    private ChallengeWebViewActivity openAsMember() {
        // This member gets a purchase and a challenge seeded with both flags true, the case in
        // which the refund icon is shown.
        host.signUp("refund@example.com", "secret1", "환급", "01012340020");
        host.backend.addPurchase("refund@example.com", 301, 30 * 24 * 60 * 60);
        host.backend.addChallenge("refund@example.com", true, true);
        Activity main = AccountTabTest.accountTab(host.launch());
        TestHost.dropStarted(main);
        // Visibility and a positive height are both asserted before the click, so a zero-size icon
        // fails here.
        View refund = main.findViewById(R.id.iv_refund_challenge);
        assertTrue(refund.isShown());
        assertTrue(refund.getHeight() > 0);
        refund.performClick();
        // TedPermission checks in its own activity; the permissions were granted on install
        host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // host.follow(main) gives the screen that the click led to, cast to the challenge
        // activity.
        return (ChallengeWebViewActivity) host.follow(main);
    }

    /** The page's file input: the WebView asks the app's chrome client, and the app opens its chooser. */
    private static ShadowActivity.IntentForResult fileInput(Activity activity, Uri[][] handedToPage) {
        // Calls onShowFileChooser on the page's chrome client with a callback that stores the Uri
        // array it receives in handedToPage[0]. The params argument is null. It returns the intent
        // the activity then started for a result.
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> handedToPage[0] = value, null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void challengePageCarriesTheMembersCookiesAndCloses() {
        ChallengeWebViewActivity activity = openAsMember();

        WebView webView = activity.findViewById(R.id.webview);
        // The page loads the scholarship URL with no query string; the auth key and OS type travel
        // as cookies instead.
        assertEquals(WebViewActivity.SCHOLARSHIP_URL, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(WebViewActivity.SCHOLARSHIP_URL);
        // The cookie named RealClass carries the signed-in member's auth key.
        assertTrue(cookies.contains("RealClass=" + User.getInstance().getAuthKey()));
        assertTrue(cookies.contains("osType=ANDROID"));
        assertEquals("환급 챌린지", text(activity, R.id.tv_webview_title));
        // links stay in the page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://app.lessons.example/scholarship/form"));
        assertEquals("https://app.lessons.example/scholarship/form", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.iv_webview_close).performClick();
        // The close icon finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageGetsAPhotoFromTheCameraOrTheGalleryAndNothingWhenCancelled() {
        ChallengeWebViewActivity activity = openAsMember();
        // One slot, overwritten by each chooser result, so each check reads only the latest
        // answer.
        Uri[][] handedToPage = new Uri[1][];

        ShadowActivity.IntentForResult chooser = fileInput(activity, handedToPage);
        // The chooser is started with request code 2. The results below are delivered back against
        // that same intent.
        assertEquals(2, chooser.requestCode);
        // The chooser's main intent asks for images (the gallery), and its first initial intent is
        // the camera capture.
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo to the file it was given and answers with no data
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // With no result data, the page gets the output URI that was handed to the camera intent.
        assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, handedToPage[0]);

        chooser = fileInput(activity, handedToPage);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // When the gallery returns data, its URI is handed to the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, handedToPage[0]);

        chooser = fileInput(activity, handedToPage);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel hands the page an empty array, not null; a null would make this length check
        // throw.
        assertEquals(0, handedToPage[0].length);
    }
}
