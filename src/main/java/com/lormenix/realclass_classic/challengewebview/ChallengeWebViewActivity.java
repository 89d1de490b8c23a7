/*
 * Shows one web page inside a WebView. onCreate builds the presenter and reads an optional title
 * and FAQ flag from the intent extras. It then sets the signed-in user's auth key and an OS-type
 * cookie for the site, enables JavaScript and DOM storage, and loads a fixed URL. When the page
 * asks to upload a file, a chooser offers the gallery and the camera. The pending WebView callback
 * waits in a field until onActivityResult answers it. The close icon finishes the activity, and
 * onDestroy clears the WebView cookies and releases what it holds.
 */
package com.lormenix.realclass_classic.challengewebview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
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
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class ChallengeWebViewActivity extends AppCompatActivity implements ChallengeWebViewContract.View {

    /* WebView Parameters */
    public static final String URL_KEY = "URL";
    /**
     * These are the intent extra keys that onCreate reads. If extras exist but lack a key, the
     * title becomes null and the FAQ flag stays false, because getBoolean defaults to false.
     */
    public static final String TOOLBAR_TITLE_KEY = "TOOLBAR_TITLE";
    public static final String IS_FAQ_KEY = "IS_FAQ";

    boolean isTouchWebView = false;

    MediaPlayer mediaPlayer;

    private WebView mWebView;

    private ValueCallback<Uri> filePathCallbackNormal;
    /**
     * This is the WebView's pending upload callback. It must be answered once and then set to
     * null, so one chooser result is never delivered twice.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    /* RxJava */
    private CompositeDisposable mCompositeDisposable = null;

    private ChallengeWebViewContract.Presenter mPresenter;
    private Boolean mExistToolbar, mIsFaq;
    private Toolbar mToolbar;
    private ImageView mIvToolbarClose;
    private TextView mTvToolbarTitle;
    private String mToolbarTitle;

    /**
     * This is the MediaStore entry the camera writes its photo into. It is handed back to the page
     * when the camera returns no intent data.
     */
    private Uri mCapturedImageURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_webview);

        MediaRemoteDataSource mediaRemoteDataSource = MediaRemoteDataSource.getInstance(HttpUtils.getInstance());
        MediaRepository mediaRepository = MediaRepository.getInstance(mediaRemoteDataSource);

        mPresenter = new ChallengeWebViewPresenter(this, mediaRepository);

        mExistToolbar = false;
        mIsFaq = false;
        mToolbarTitle = "";

        // Without extras, the defaults set just above remain: an empty title and no FAQ mode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mToolbarTitle = getIntent().getExtras().getString(TOOLBAR_TITLE_KEY);
            mIsFaq = getIntent().getExtras().getBoolean(IS_FAQ_KEY);
        }
        mWebView = findViewById(R.id.webview);
        mIvToolbarClose = findViewById(R.id.iv_webview_close);
        mTvToolbarTitle = findViewById(R.id.tv_webview_title);

        mTvToolbarTitle.setText(R.string.refund_challenge);

        String authKey = User.getInstance().getAuthKey();

        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are dropped before the new ones are set, so a previous session does not
        // ride along with this user's key.
        cookieManager.removeSessionCookies(null);
        // The user's auth key goes into the RealClass cookie, so the page request carries the
        // login session.
        cookieManager.setCookie("https://app.lessons.example", String.format("%s=%s", "RealClass", authKey));
        cookieManager.setCookie("https://app.lessons.example", String.format("%s=%s", "osType", "ANDROID"));
        // flush writes the cookies to persistent storage, so they survive past this activity.
        cookieManager.flush();

        WebChromeClient wbChromClient = new WebChromeClient();
        mWebView.setWebChromeClient(wbChromClient);

        WebSettings settings = mWebView.getSettings();

        MyWebClient nwc = new MyWebClient();
        mWebView.setWebViewClient(nwc);

        // Spawning the WebView with customization.
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        Log.d("HWO", "Current url -> " + WebViewActivity.SCHOLARSHIP_URL);
        mWebView.loadUrl(WebViewActivity.SCHOLARSHIP_URL);

        setCloseListener();
        setWebViewCameraSetting();

        // Blocks touches on the WebView while isTouchWebView is set
        mWebView.setOnTouchListener((view, event) -> (isTouchWebView));

    }

    /**
     * Installs the chrome client that handles page file-upload requests, and a client that keeps
     * every navigated URL inside this WebView.
     */
    private void setWebViewCameraSetting() {
        this.mWebView.getSettings().setJavaScriptEnabled(true);

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Any earlier pending callback is dropped before the new one is held.
                if(filePathCallbackLollipop != null) {
                    filePathCallbackLollipop = null;
                }

                filePathCallbackLollipop = filePathCallback;
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                // The timestamped name only serves as the display name of the MediaStore entry
                // created next.
                File file = new File(mediaStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                // This creates an empty image row in shared storage. Its content Uri is where the
                // camera will write.
                mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                // These flags let the camera app write to the content Uri and read it back.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                // The camera intent is added as an extra choice beside the image picker in the
                // same chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {captureIntent});

                // Request code 2 must match the branch in onActivityResult that answers
                // filePathCallbackLollipop.
                startActivityForResult(chooserIntent, 2);

                return true;
            }
        });

        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The URL loads in this same WebView, and returning true stops any other app from
                // taking the link.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * clear disposes any held subscriptions but leaves the container usable for new ones.
     */
    private void rxUnsubscribe() {
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 delivers a single Uri, or null when cancelled or empty, and then clears
        // the callback.
        if(requestCode == 1) {
            if(null == filePathCallbackNormal) return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            filePathCallbackNormal.onReceiveValue(result);
            filePathCallbackNormal = null;
        }

        // This branch answers the chooser started with request code 2.
        if(requestCode == 2) {
            Uri[] results = new Uri[]{};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A cancelled chooser returns an empty array, so the page still gets an answer and
                // can ask again.
                if (resultCode != RESULT_OK) {
                    results = new Uri[]{};
                }
                else {
                    // When the camera writes to EXTRA_OUTPUT it usually returns no data intent, so
                    // the Uri created beforehand is the result.
                    if (intent == null) {
                        results = new Uri[]{mCapturedImageURI};
                    }
                    else {
                        // parseResult pulls the picked Uri(s) from the returned intent.
                        results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    }
                }

                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(results);
                    filePathCallbackLollipop = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It neither closes the activity nor steps back in the
        // page, which leaves the close icon as the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            isTouchWebView = false;

            return true;
        }
        else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setCloseListener() {
        mIvToolbarClose.setOnClickListener(view -> finish());
    }

    /**
     * Opens the URL in another app only when one can handle ACTION_VIEW. Otherwise it does
     * nothing.
     */
    private void startNativeWebView(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared before super.onDestroy, while mWebView still exists.
        HttpUtils.clearCookies(this, mWebView);
        super.onDestroy();
        this.rxUnsubscribe();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public Context getViewContext() {
        // Returns the application context, which outlives this activity.
        return getApplicationContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void setPresenter(ChallengeWebViewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * In FAQ mode, any link whose URL lacks "/faq" goes to an outside app and is not loaded here.
     * For example, a path ending in "/faq/list" stays in the WebView, while "/notice" leaves it.
     */
    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            JLog.d(url);

            if (mIsFaq) {
                if (url.indexOf("/faq") == -1) {
                    startNativeWebView(url);
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

    }

}
