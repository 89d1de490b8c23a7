/*
 * Part of the device: the WebView provider, which Robolectric doesn't have, turns the picker's answer
 * to a page's file input into the files handed to the page. Tests that answer a file chooser register
 * this shadow with @Config(shadows = ShadowFileChooserParams.class).
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    /** The picked file, or null when the picker was cancelled or gave none. */
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[]{data.getData()};
    }
}
