/*
 * Part of the player stand-in: the app's web video player page can't be had, so this Robolectric
 * shadow of WebView (registered in src/test/resources/robolectric.properties) hands a player URL and
 * the page commands the app sends to PlayerPage, which plays the page's part. It extends Robolectric's
 * own ShadowWebView, so loadUrl, evaluateJavascript and addJavascriptInterface are still recorded as
 * before. It renders nothing.
 */
package stubs.player;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@Implements(WebView.class)
public class ShadowPlayerWebView extends ShadowWebView {

    private PlayerPage page;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A javascript: URL runs in the page that is loaded and does not change the WebView's URL.
        if (url != null && url.startsWith("javascript:")) {
            if (page != null) page.command(url.substring("javascript:".length()));
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
        if (page != null) page.close();
        page = PlayerPage.open(url, additionalHttpHeaders, this);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        if (page != null) page.command(script);
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        if (page != null) page.close();
        page = null;
    }
}
