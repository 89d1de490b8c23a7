/*
 * Shows one web page inside a WebView, set up from intent extras that give the URL, the toolbar
 * title, whether the toolbar is shown and whether FAQ mode is on. Before the page loads, it resets
 * session cookies and writes the user's auth key and OS type as cookies for the app host. It also
 * enables JavaScript and DOM storage and exposes a bridge object through which the page can close
 * the screen, open chat or return to a tab of the main screen. Navigation stays inside the WebView
 * only for http or https URLs on the app domain (and, in FAQ mode, only under /faq); other URLs go
 * to an external ACTION_VIEW handler. For the scholarship URL, both clients are replaced so that
 * file inputs open a camera-or-gallery chooser, whose result onActivityResult passes back to the
 * page.
 */
package com.lormenix.realclass_classic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.zoyi.channel.plugin.android.ChannelIO;

import java.io.File;

public class WebViewActivity extends AppCompatActivity {

    public static final String COUPON_URL;
    public static final String STORY_URL;
    public static final String TERMS_URL;
    public static final String PRIVACY_URL;
    public static final String FAQ_URL;
    public static final String NEWYEAR_CHALLENGE_INTRO_URL;
    public static final String NEWYEAR_CHALLENGE_URL;
    public static final String MARKETING_AGREE_URL;
    public static final String SCHOLARSHIP_URL;

    /**
     * OS_TYPE_KEY and ANDROID_OS_TYPE form the "osType=ANDROID" cookie, and DOMAIN_NAME is the
     * suffix that isAppDomainUrl accepts.
     */
    public final static String AUTHKEY_KEY = "authKey";
    public final static String TEACHER_ID_KEY = "tId";
    public final static String OS_TYPE_KEY = "osType";
    public final static String ANDROID_OS_TYPE = "ANDROID";
    public final static String DOMAIN_NAME = "lessons.example";

    /**
     * Intent extra keys read in onCreate; callers must put the page address under URL_KEY, because
     * onCreate loads it and compares it without a null check.
     */
    public final static String URL_KEY = "URL";
    public final static String TOOLBAR_TITLE_KEY = "TOOLBAR_TITLE";
    public final static String EXIST_TOOLBAR_KEY = "EXIST_TOOLBAR";
    public final static String IS_FAQ_KEY = "IS_FAQ";

    private WebView mWebView;
    private String mUrl;
    /**
     * Boxed Booleans are set to false in onCreate before the extras are read, so unboxing them in
     * if-conditions works even without extras; getBoolean also yields false for a missing key.
     */
    private Boolean mIsFaq;
    private Boolean mExistToolbar;
    private String mToolbarTitle;

    private Toolbar mToolbar;
    private TextView mTvToolbarTitle;
    private ImageView mIvToolbarClose;

    /**
     * Object registered with the WebView so page scripts can call its action method.
     */
    private LormenixInterface mBridge = new LormenixInterface();

    /**
     * filePathCallbackLollipop holds the WebView's callback from onShowFileChooser until
     * onActivityResult answers request code 2; mCapturedImageURI is the MediaStore entry the
     * camera is told to write into.
     */
    private ValueCallback<Uri> filePathCallbackNormal;
    private ValueCallback<Uri[]> filePathCallbackLollipop;
    private Uri mCapturedImageURI;

    static {
        COUPON_URL = String.format("%s/pc/my/coupon", "https://app.lessons.example");
        STORY_URL = String.format("%s/pc/story", "https://app.lessons.example");
        TERMS_URL = String.format("%s/pc/info/terms", "https://app.lessons.example");
        PRIVACY_URL = String.format("%s/pc/info/privacy", "https://app.lessons.example");
        FAQ_URL = String.format("%s/faq", "https://app.lessons.example");
        NEWYEAR_CHALLENGE_INTRO_URL = String.format("%s/my/challenge", "https://app.lessons.example");
        NEWYEAR_CHALLENGE_URL = String.format("%s/my/challenge", "https://app.lessons.example");
        MARKETING_AGREE_URL = String.format("%s/info/marketing", "https://app.lessons.example");
        SCHOLARSHIP_URL = String.format("%s/scholarship", "https://app.lessons.example");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        mIsFaq = false;
        mExistToolbar = false;
        mToolbarTitle = "";

        // Without extras, mUrl stays null and the title stays "".
        if (getIntent() != null && getIntent().getExtras() != null) {
            mUrl = getIntent().getExtras().getString(URL_KEY);
            mToolbarTitle = getIntent().getExtras().getString(TOOLBAR_TITLE_KEY);
            mExistToolbar = getIntent().getExtras().getBoolean(EXIST_TOOLBAR_KEY);
            mIsFaq = getIntent().getExtras().getBoolean(IS_FAQ_KEY);
        }

        mWebView = findViewById(R.id.webview);
        mToolbar = findViewById(R.id.webview_toolbar);
        mIvToolbarClose = findViewById(R.id.iv_webview_close);
        mTvToolbarTitle = findViewById(R.id.tv_webview_title);

        // title bar settings
        if (mExistToolbar) {
            // The toolbar becomes visible only when the flag is true, and a null title extra
            // leaves the layout's default text in place.
            mToolbar.setVisibility(View.VISIBLE);
            if (mToolbarTitle != null) {
                mTvToolbarTitle.setText(mToolbarTitle);
            }
        }

        User user = User.getInstance();
        String authKey = user.getAuthKey();

        String RC_AUTH_COOKIE_KEY = "RealClass";

        // Session cookies from earlier screens are dropped before the new values are written, so
        // the page sees "RealClass=<authKey>" (for example "RealClass=abc" when the key is "abc")
        // and "osType=ANDROID". flush() persists them before loadUrl runs.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.setCookie("https://app.lessons.example",
                String.format("%s=%s", RC_AUTH_COOKIE_KEY, authKey));
        cookieManager.setCookie("https://app.lessons.example",
                String.format("%s=%s", OS_TYPE_KEY, ANDROID_OS_TYPE));
        cookieManager.flush();

        // This plain chrome client and the MyWebClient below are both replaced for the scholarship
        // page.
        mWebView.setWebChromeClient(new WebChromeClient());

        final WebSettings webSettings = mWebView.getSettings();

        mWebView.setWebViewClient(new MyWebClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach the bridge as window.LormenixInterface, for example
        // window.LormenixInterface.action("CLOSE").
        mWebView.addJavascriptInterface(mBridge, "LormenixInterface");

        // load url
        mWebView.loadUrl(mUrl);

        // title bar close button event
        setCloseListener();

        // This runs after loadUrl and swaps in new clients, so on the scholarship page
        // MyWebClient's logging and FAQ path check no longer apply.
        if (mUrl.equals(SCHOLARSHIP_URL)) {
            setWebViewCameraSetting();
        }
    }

    /**
     * Lets page file inputs offer a camera capture or an image pick, and installs a WebViewClient
     * that keeps app-domain links inside the WebView and sends all others out.
     */
    private void setWebViewCameraSetting() {
        // camera setting
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Returning true commits the app to answering the callback later; the answer arrives
            // through onActivityResult under request code 2, which matches the code used below.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;

                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }

                // The File path only supplies the display name "IMG_<millis>.jpg"; the actual
                // target is the content URI returned by insert.
                File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                // The grant flags let the camera app write the photo into mCapturedImageURI.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                // EXTRA_INITIAL_INTENTS lists the camera option alongside the apps that answer the
                // image GET_CONTENT request.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                startActivityForResult(chooserIntent, 2);

                return true;
            }
        });
        // camera setting end

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Always returns true, so the WebView never navigates on its own: app-domain URLs are
        // reloaded in this view and all others go to startNativeWebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppDomainUrl(url)) {
                    view.loadUrl(url);
                } else {
                    startNativeWebView(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 1 answers filePathCallbackNormal with the one picked URI, or null when the
        // pick was cancelled or returned no intent.
        if (requestCode == 1) {
            if (filePathCallbackNormal == null) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallbackNormal.onReceiveValue(result);
            filePathCallbackNormal = null;
        } else if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The empty array is what the page receives when the user cancels.
                Uri[] results = new Uri[]{};

                //Check if response is positive
                if (resultCode == RESULT_OK) {
                    // When the result is OK with no intent, the camera wrote into
                    // mCapturedImageURI; otherwise parseResult takes the URI or URIs from the
                    // picker's intent.
                    if (intent == null) {
                        // no data came back, use the captured photo
                        results = new Uri[]{mCapturedImageURI};
                    } else {
                        results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    }
                }
                if (filePathCallbackLollipop == null) return;
                filePathCallbackLollipop.onReceiveValue(results);
                // Clearing the callback after one answer keeps a later result from reaching an
                // input that was already answered.
                filePathCallbackLollipop = null;
            }
        }
    }

    // Back Button Event Override
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class MyWebClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String nowUrl = request.getUrl().toString();
            JLog.d(nowUrl);

            if (!isAppDomainUrl(nowUrl)) {
                startNativeWebView(nowUrl);
                return true;
            }

            if (mIsFaq) {
                String path = request.getUrl().getPath();
                // A path of "/faqs" is sent out, because it neither equals "/faq" nor starts with
                // "/faq/".
                if (path == null || !(path.equals("/faq") || path.startsWith("/faq/"))) {
                    // urls outside the FAQ pages are opened in an external viewer
                    startNativeWebView(nowUrl);
                    return true;
                }

            }

            // Returning the superclass result lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, request);
        }

    }

    private class LormenixInterface {

        private final String CLOSE_ACTION_KEY = "CLOSE"; // WebView 종료 요청
        private final String FREE_COURSE_ACTION_KEY = "FREE_TAKING"; // 무료강의 수강신청
        private final String CHANNEL_ACTION_KEY = "CHANNEL"; // 채널톡 열기
        private final String ANONYMOUS_ENROLL_ACTION_KEY = "ANNON_PURCHASE"; // 비회원 수강신청
        private final String ENROLL_COMPLETE_ACTION_KEY = "PURCHASE_COMPLETE"; // 결재완료
        private final String PURCHASE_SUCCESS_KEY = "PURCHASE_SUCCESS"; // 결재성공

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void action(String data) {
            if (CLOSE_ACTION_KEY.equals(data)) {

                finish();

            } else if (CHANNEL_ACTION_KEY.equals(data)) {

                startChannelActivity();

            } else if (data.startsWith(ANONYMOUS_ENROLL_ACTION_KEY)) {

                startRegisterRequestActivity();

            } else if (data.startsWith(ENROLL_COMPLETE_ACTION_KEY)) {

                toLectureFragment();

            } else if (data.startsWith(PURCHASE_SUCCESS_KEY)) {

                toAccountFragment();

            } else if (data.startsWith(FREE_COURSE_ACTION_KEY)) {

                // The lecture id and training flag are parsed from the rest of the action string
                // by HttpUtils.
                int lectureId = HttpUtils.getLectureIdFromJsAction(data);
                boolean isTraining = HttpUtils.getIsTrainingFromJsAction(data);

                toLectureFragment(lectureId, isTraining);

            }
        }

    }

    private void setCloseListener() {
        mIvToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private boolean isAppDomainUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device locale.
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals(DOMAIN_NAME) || host.endsWith("." + DOMAIN_NAME);
    }

    private void startNativeWebView(String url) {

        Uri webpage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        // When no installed app can handle the URL, nothing happens, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {

        // Cookies are cleared while mWebView still exists, before the superclass tears the
        // activity down.
        HttpUtils.clearCookies(this, mWebView);

        super.onDestroy();
    }

    public void startChannelActivity() {
        ChannelIO.open(this);
    }

    public void startRegisterRequestActivity() {
        Intent i = new Intent(WebViewActivity.this, RegisterRequestActivity.class);
        startActivity(i);
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task so MainActivity starts as its new
     * root; SELECTED_TAB picks the tab to show.
     */
    public void toAccountFragment() {
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "ACCOUNT_TAB");
        startActivity(intent);
    }

    public void toLectureFragment() {
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "CLASS_TAB");
        startActivity(intent);
    }

    /**
     * Same as the class-tab jump, plus CLASS_ID and IS_TRAINING taken from the FREE_TAKING action.
     */
    public void toLectureFragment(int lectureId, boolean isTraining) {
        Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "CLASS_TAB");
        intent.putExtra("CLASS_ID", lectureId);
        intent.putExtra("IS_TRAINING", isTraining);
        startActivity(intent);
    }

}
