package com.lormenix.realclass_classic.util;

import android.content.Intent;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each page of the purchase flow is logged through the real Firebase and Facebook packages. Robolectric has
 * no Play services, so Firebase keeps its events to itself; the Facebook SDK's own debug log shows each
 * event it makes (it sends nothing: this machine is offline).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {

    @Rule
    public TestHost host = new TestHost();

    /** The events the Facebook SDK made, as "name key=value ..." (their own parameters, sorted). */
    private static List<String> facebookEvents() throws JSONException {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event '")) {
                JSONObject event = new JSONObject(item.msg.substring(19, item.msg.length() - 1));
                StringBuilder text = new StringBuilder(event.getString("_eventName"));
                TreeSet<String> keys = new TreeSet<>();
                event.keys().forEachRemaining(keys::add);
                for (String key : keys) {
                    if (!key.startsWith("_")) {
                        text.append(' ').append(key).append('=').append(event.getString(key));
                    }
                }
                events.add(text.toString());
            }
        }
        return events;
    }

    @Test
    public void purchasePagesAreLoggedAsTheBuyerMovesThroughThem() throws JSONException {
        host.launch();
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // the class tab's buy button on lecture 301
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseLectureActivity.class)
                .putExtra("cId", 301).putExtra("type", "teacher");
        WebView webView = host.start(intent).findViewById(R.id.webview);

        // the WebView tells the app's client each page it starts, as the buyer moves on
        for (String page : new String[]{shadowOf(webView).getLastLoadedUrl(),
                "https://lessons.example/course?osType=ANDROID",
                "https://lessons.example/purchase/12",
                "https://lessons.example/purchase/12/product",
                "https://lessons.example/purchase/12/payment?products=p7",
                "https://lessons.example/purchase/lgdacom/payResponse"}) {
            shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        }

        assertEquals(Arrays.asList("CourseDetail ClassId=301 ClassType=teacher", "CoursesPage", "PurchaseList PurchaseItemId=12",
                "PurchaseDelivery PurchaseItemId=12", "PurchasePayment ProductId=p7 PurchaseItemId=12", "PurchaseSuccess"),
                facebookEvents());
    }
}
