/*
 * Shows dictionary search results for a word inside an embedded WebView. onCreate reads the word
 * from the launching intent's extras, turns on JavaScript, installs a client that keeps link
 * navigation inside the view, and loads a search URL built by loadUrl. The back key steps through
 * the WebView's page history before it leaves the activity.
 */
package com.lormenix.realclass_classic;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class SearchWordWebViewActivity extends AppCompatActivity {

    public final static String QUERY_STRING_KEY = "QUERY_STRING";
    WebView mWebView;
    String mQueryString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.searchwordwebview_act);

        // The empty default is kept when the activity is started without extras.
        mQueryString = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            mQueryString = getIntent().getExtras().getString(QUERY_STRING_KEY);
        }
        mWebView = (WebView) findViewById(R.id.webview_searchword);
        mWebView.setWebViewClient(new CustomWebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        loadUrl(mQueryString);
    }

    public void setWebViewSetting() {
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    public void loadUrl(String queryString) {
        // Uri.Builder percent-encodes the word, so "ice cream" is sent as query=ice%20cream, next
        // to the fixed searchOption=all parameter.
        Uri.Builder builder = new Uri.Builder()
                .scheme("http")
                .authority("endic.naver.com")
                .appendPath("search.nhn")
                .appendQueryParameter("query", queryString)
                .appendQueryParameter("searchOption", "all");

        String url = builder.build().toString();

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history, and only when there is no earlier page does
        // the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CustomWebViewClient extends WebViewClient {

        private final static String VALID_HOST = "http://endic.naver.com";

        // Every link is loaded inside this WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }
    }
}
