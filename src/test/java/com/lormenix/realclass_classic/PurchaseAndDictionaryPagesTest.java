package com.lormenix.realclass_classic;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase page opened with each kind of extras its callers give; the dictionary page for a word. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndDictionaryPagesTest {

    @Rule
    public TestHost host = new TestHost();

    /**
     * Starts the screen for the intent and returns its WebView's last URL, which only works for
     * screens whose WebView has the id webview.
     */
    private String loaded(Intent intent) {
        WebView webView = host.start(intent).findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void purchasePageIsBuiltFromAPageAClassOrNothing() {
        host.launch();
        host.signUp("buy@example.com", "secret1", "구매", "01012340030");
        String key = User.getInstance().getAuthKey();
        Intent purchase = new Intent(RuntimeEnvironment.getApplication(), PurchaseLectureActivity.class);

        // a class link in the account tab's page
        String classLink = "https://lessons.example/class?cId=12&type=season&osType=ANDROID&authKey=" + key;
        // A URL extra is loaded unchanged, without app=true added.
        assertEquals(classLink, loaded(new Intent(purchase).putExtra("URL", classLink)));
        // the class tab's buy button on a lecture
        assertEquals("https://lessons.example/class?cId=301&type=teacher&osType=ANDROID&authKey=" + key + "&app=true",
                loaded(new Intent(purchase).putExtra("cId", 301).putExtra("type", "teacher")));
        // settings' course list
        assertEquals("https://lessons.example/course?osType=ANDROID&authKey=" + key + "&app=true", loaded(new Intent(purchase)));
        // The key is also set as a RealClass cookie on the app host, not only in the query.
        assertTrue(CookieManager.getInstance().getCookie("https://app.lessons.example").contains("RealClass=" + key));
    }

    @Test
    public void wordOpensItsDictionaryPage() {
        host.launch();
        // as a saved word's search button builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWordWebViewActivity.class)
                .putExtra("QUERY_STRING", "take off");

        WebView webView = host.start(intent).findViewById(R.id.webview_searchword);

        // The query is percent-encoded, with the space becoming %20, and JavaScript is turned on
        // for the page.
        assertEquals("http://endic.naver.com/search.nhn?query=take%20off&searchOption=all", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
