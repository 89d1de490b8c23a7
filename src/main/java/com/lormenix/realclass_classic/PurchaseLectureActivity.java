package com.lormenix.realclass_classic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormenix.realclass_classic.util.AnalyticsUtils;

/**
 * 수강신청(구매) 웹 페이지. Callers give either the page's "URL", or a class as "cId" + "type"
 * ("teacher" | "season"), or nothing for the course list. The page is then shown the way
 * WebViewActivity shows its pages (cookies, settings, JavaScript bridge, close button), and every
 * page it opens is reported to AnalyticsUtils.
 */
public class PurchaseLectureActivity extends WebViewActivity {

    private final static String CLASS_URL = String.format("%s/class", "https://lessons.example");
    private final static String COURSE_URL = String.format("%s/course", "https://lessons.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WebViewActivity loads the URL extra, so a page built from the other extras is put there
        // first.
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getString(URL_KEY) == null) {
            String query = String.format("%s=%s&%s=%s&app=true",
                    OS_TYPE_KEY, ANDROID_OS_TYPE, AUTHKEY_KEY, User.getInstance().getAuthKey());
            if (extras != null && extras.containsKey("cId")) {
                getIntent().putExtra(URL_KEY, String.format("%s?cId=%d&type=%s&%s",
                        CLASS_URL, extras.getInt("cId"), extras.getString("type"), query));
            } else {
                getIntent().putExtra(URL_KEY, String.format("%s?%s", COURSE_URL, query));
            }
        }

        super.onCreate(savedInstanceState);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // course list, class detail and the purchase steps are logged by their path
                AnalyticsUtils.getInstance().handleWebViewEvent(url);
            }
        });
    }
}
