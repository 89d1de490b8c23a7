/*
 * Process-wide helper for the network layer and its error handling. It lazily builds two Retrofit
 * clients on the same base URL and Gson setup: one that sends only the OS type, and one whose
 * interceptor also carries the auth key stored when it was built, plus the device id. Remote data
 * sources passed in through the setters are told to drop their keyed services whenever the keyed
 * Retrofit is dropped, on a key change or sign-out, and the next keyed request rebuilds everything
 * from the key stored then. The remaining methods turn server codes and failures into dialogs or
 * screens, and parse the colon-separated commands that web pages send.
 */
package com.lormenix.realclass_classic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormenix.realclass_classic.NoConnectivityException;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.NoTitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.startpage.StartPageActivity;
import com.lormenix.realclass_classic.swapdevice.SwapDeviceActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the two Retrofits (anonymous, and keyed by the user's auth key) and shows the dialogs for
 * non-200 codes and network errors.
 */
public class HttpUtils {

    /**
     * The base URL comes from this system property, and from Constants.BASE_URL when it is unset.
     */
    private static final String BASE_URL_PROPERTY = "realclass.baseUrl";

    // Codes shared with the backend.
    private static final String CODE_SUCCESS = "200";
    /**
     * These are matched with string equality against the response's code. A null code matches none
     * of them and ends in the generic message dialog.
     */
    private static final String CODE_AUTH_KEY_EXPIRED = "401";
    private static final String CODE_NOT_PURCHASED = "4003";
    private static final String CODE_DUPLICATED_PLAYER = "5011";
    private static final String CODE_DEVICE_LIMIT = "5012";

    /**
     * The hosts of the player screens forward this request code to their fragments on return.
     */
    public static final int SWAP_DEVICE_REQUEST_CODE = 1001;

    /**
     * String.split takes this as a regex, and a colon has no special meaning there.
     */
    private static final String JS_ACTION_SEPARATOR = ":";

    /**
     * Created on the first getInstance call, under that method's lock.
     */
    private static HttpUtils INSTANCE;

    /**
     * Cached once built. The anonymous one lives as long as this instance; the keyed one is
     * cleared by destoryRetofitWithAuthKey.
     */
    private Retrofit mRetrofitWithoutAuthKey;
    private Retrofit mRetrofitWithAuthKey;

    /**
     * Kept so that the keyed services they cache can be dropped together with the keyed Retrofit.
     * A source that was never set here keeps its old service after a key change.
     */
    private UserRemoteDataSource mUserRemoteDataSource;
    private ClassRemoteDataSource mClassRemoteDataSource;
    private MediaRemoteDataSource mMediaRemoteDataSource;
    private DictionaryRemoteDataSource mDictionaryRemoteDataSource;

    /**
     * Called when the user taps the retry button of the network error dialog.
     */
    public interface CheckNetworkDialogListener {
        void retry();
    }

    /**
     * Called when the user taps the re-check button of the duplicated-player dialog.
     */
    public interface DuplicatedRetryListener {
        void retry();
    }

    private HttpUtils() {
    }

    /**
     * The lock stops two threads on the first call from each creating an instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpUtils();
        }
        return INSTANCE;
    }

    public void setUserRemoteDataSource(UserRemoteDataSource userRemoteDataSource) {
        mUserRemoteDataSource = userRemoteDataSource;
    }

    public void setClassRemoteDataSource(ClassRemoteDataSource classRemoteDataSource) {
        mClassRemoteDataSource = classRemoteDataSource;
    }

    public void setMediaRemoteDataSource(MediaRemoteDataSource mediaRemoteDataSource) {
        mMediaRemoteDataSource = mediaRemoteDataSource;
    }

    public void setDictionaryRemoteDataSource(DictionaryRemoteDataSource dictionaryRemoteDataSource) {
        mDictionaryRemoteDataSource = dictionaryRemoteDataSource;
    }

    /**
     * Read from User on every call rather than cached here.
     */
    public String getAuthKey() {
        return User.getInstance().getAuthKey();
    }

    public synchronized Retrofit getRetrofitWithoutAuthKey() {
        if (mRetrofitWithoutAuthKey == null) {
            mRetrofitWithoutAuthKey = buildRetrofit(null);
        }
        return mRetrofitWithoutAuthKey;
    }

    /**
     * Null while the user has no auth key. Built on first use after a key is stored.
     */
    public synchronized Retrofit getRetrofitWithAuthKey() {
        if (mRetrofitWithAuthKey == null) {
            String authKey = getAuthKey();
            // Null is returned without being cached, so a key stored later is picked up by the
            // next call.
            if (authKey == null || authKey.isEmpty()) {
                return null;
            }
            // The key is captured by the interceptor. A later key change is only seen after
            // destoryRetofitWithAuthKey clears this instance.
            mRetrofitWithAuthKey = buildRetrofit(authKey);
        }
        return mRetrofitWithAuthKey;
    }

    /**
     * Drops the keyed Retrofit and the services the data sources built from it. Nothing is
     * rebuilt here: the next call builds them from the key stored then.
     */
    public synchronized void destoryRetofitWithAuthKey() {
        mRetrofitWithAuthKey = null;
        if (mUserRemoteDataSource != null) {
            mUserRemoteDataSource.destroyUserServiceWithAuthKey();
        }
        if (mClassRemoteDataSource != null) {
            mClassRemoteDataSource.destroyClassServiceWithAuthKey();
        }
        if (mMediaRemoteDataSource != null) {
            mMediaRemoteDataSource.destroyMediaServiceWithAuthKey();
        }
        if (mDictionaryRemoteDataSource != null) {
            mDictionaryRemoteDataSource.destroyDictionaryServiceWithAuthKey();
        }
    }

    public synchronized void updateEmailAuthKey(String email, String authKey) {
        // It drops the clients first and holds this instance's lock across both steps. This keeps
        // getRetrofitWithAuthKey from rebuilding with the old key in between.
        destoryRetofitWithAuthKey();
        User.getInstance().updateEmailAuthKey(email, authKey);
    }

    /**
     * Same order as updateEmailAuthKey. Afterwards the next keyed call finds no key and gets null.
     */
    public void clearEmailAuthKey() {
        destoryRetofitWithAuthKey();
        User.getInstance().clearEmailAuthKey();
    }

    private Retrofit buildRetrofit(final String authKey) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Checked before every request, so an offline call fails at once with
                        // NoConnectivityException. handleError shows that exception as a
                        // connection message.
                        if (!isConnected()) {
                            throw new NoConnectivityException();
                        }
                        Request.Builder builder = chain.request().newBuilder()
                                .header("osType", Constants.OS_TYPE_ANDROID);
                        // Only the keyed client adds these headers. The udid is read from User on
                        // each request, while the key is the one captured when the client was
                        // built.
                        if (authKey != null) {
                            builder.header("Authorization", String.format("Bearer %s", authKey))
                                    .header("udid", User.getInstance().getGAID());
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        // The data classes mark their JSON fields with @Expose.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // The base URL is resolved each time a client is built, so the keyed client, built later,
        // sees the property as it is at that time.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        // An unset or empty property falls back to the constant. A value without a trailing slash
        // gets one appended below; one that already ends with '/' is kept as it is.
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = Constants.BASE_URL;
        }
        // Retrofit resolves the relative paths against a base URL that ends with '/'.
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * Uses the context held by User. No active network counts as disconnected.
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) User.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "200" needs nothing. Every other code gets its dialog or screen.
     */
    public void handleResponseCode(String code, String message, Context context, FragmentManager fragmentManager) {
        // A null code is not success, so it reaches the final branch.
        if (CODE_SUCCESS.equals(code)) {
            return;
        }
        if (CODE_AUTH_KEY_EXPIRED.equals(code)) {
            authKeyExpiredDialog(context, fragmentManager);
        } else if (CODE_DEVICE_LIMIT.equals(code)) {
            // A device-limit code opens the swap screen with no dialog.
            startSwapDevice(context);
        } else if (CODE_NOT_PURCHASED.equals(code)) {
            showTitleOneButtonDialog(fragmentManager, "수강 권한 없음", message, null);
        } else {
            // The duplicated-player code also lands here, because only the five-argument form
            // treats it specially.
            showMessageDialog(fragmentManager, message);
        }
    }

    /**
     * As the four-argument form, plus the "playing on another device" code, whose confirm button
     * calls the listener's retry.
     */
    public void handleResponseCode(String code, String message, Context context, FragmentManager fragmentManager,
                                   final DuplicatedRetryListener listener) {
        // Every other code, "200" included, takes the four-argument path.
        if (!CODE_DUPLICATED_PLAYER.equals(code)) {
            handleResponseCode(code, message, context, fragmentManager);
            return;
        }
        TitleTwoButtonDialogFragment dialog = new TitleTwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TitleTwoButtonDialogFragment.TITLE_KEY, "다른 기기에서 재생 중");
        bundle.putString(TitleTwoButtonDialogFragment.CONTENT_KEY, "다른 기기의 재생이 끝났으면 다시 확인해 주세요.");
        bundle.putString(TitleTwoButtonDialogFragment.LEFT_BUTTON_TEXT_KEY, "취소");
        bundle.putString(TitleTwoButtonDialogFragment.RIGHT_BUTTON_TEXT_KEY, "다시 확인");
        dialog.setArguments(bundle);
        // Only the right button has an action, which calls retry. The other callbacks are empty.
        dialog.setListener(new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onLeftButtonClicked() {
            }

            @Override
            public void onRightButtonClicked() {
                listener.retry();
            }
        });
        dialog.show(fragmentManager, "Duplicated Player");
    }

    /**
     * A failed request: no connection or no answer from the server. Retry calls the listener.
     */
    public void handleError(Throwable e, Context context, FragmentManager fragmentManager,
                            final CheckNetworkDialogListener listener) {
        // Any other throwable gets the server message.
        String content = (e instanceof NoConnectivityException)
                ? "인터넷 연결을 확인해 주세요."
                : "서버와 연결하지 못했어요. 다시 시도할까요?";
        NoTitleTwoButtonDialogFragment dialog = new NoTitleTwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NoTitleTwoButtonDialogFragment.CONTENT_KEY, content);
        bundle.putString(NoTitleTwoButtonDialogFragment.LEFT_BUTTON_TEXT_KEY, "취소");
        bundle.putString(NoTitleTwoButtonDialogFragment.RIGHT_BUTTON_TEXT_KEY, "다시 시도");
        dialog.setArguments(bundle);
        dialog.setListener(new NoTitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onLeftButtonClicked() {
            }

            @Override
            public void onRightButtonClicked() {
                listener.retry();
            }
        });
        dialog.show(fragmentManager, "Check Network");
    }

    /**
     * The stored key is no longer accepted: the user is signed out and sent to the start page.
     */
    public void authKeyExpiredDialog(final Context context, FragmentManager fragmentManager) {
        // Sign-out runs only on the button tap, because the dialog's dismiss callback is empty.
        showTitleOneButtonDialog(fragmentManager, "로그인 만료", "다시 로그인해 주세요.",
                new Runnable() {
                    @Override
                    public void run() {
                        // The keyed Retrofit is dropped before the user data is cleared, so no
                        // later request reuses the expired key.
                        destoryRetofitWithAuthKey();
                        User.getInstance().clearInfos();
                        Intent intent = new Intent(context, StartPageActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return
                        // to signed-in screens. NEW_TASK also lets a non-activity context start
                        // the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * A page whose certificate fails its check is not loaded. The dialog only tells the user so.
     */
    public void sslAlertDialog(Context context, FragmentManager fragmentManager, final SslErrorHandler handler) {
        // The load is cancelled before the dialog is shown, so it stops whether or not the user
        // reads the dialog. The dialog gets no listener.
        handler.cancel();
        NoTitleOneButtonDialogFragment dialog = new NoTitleOneButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NoTitleOneButtonDialogFragment.CONTENT_KEY, "보안 인증서에 문제가 있어 페이지를 열 수 없어요.");
        bundle.putString(NoTitleOneButtonDialogFragment.BUTTON_TEXT_KEY, "확인");
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "SSL Alert");
    }

    /**
     * Opens this app's store page, in the store app when there is one.
     */
    public void startUpdate(Activity activity) {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void startSwapDevice(Context context) {
        Intent intent = new Intent(context, SwapDeviceActivity.class);
        // Only an activity can receive a result under SWAP_DEVICE_REQUEST_CODE. Any other context
        // needs NEW_TASK to start an activity and gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SWAP_DEVICE_REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the server's own message with a single confirm button and no follow-up action.
     */
    private void showMessageDialog(FragmentManager fragmentManager, String message) {
        NoTitleOneButtonDialogFragment dialog = new NoTitleOneButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NoTitleOneButtonDialogFragment.CONTENT_KEY, message);
        bundle.putString(NoTitleOneButtonDialogFragment.BUTTON_TEXT_KEY, "확인");
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "Response Message");
    }

    private void showTitleOneButtonDialog(FragmentManager fragmentManager, String title, String content,
                                          final Runnable onButtonClicked) {
        TitleOneButtonDialogFragment dialog = new TitleOneButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TitleOneButtonDialogFragment.TITLE_KEY, title);
        bundle.putString(TitleOneButtonDialogFragment.CONTENT_KEY, content);
        bundle.putString(TitleOneButtonDialogFragment.BUTTON_TEXT_KEY, "확인");
        dialog.setArguments(bundle);
        dialog.setListener(new TitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onButtonClicked() {
                // With a null runnable the button has no action here.
                if (onButtonClicked != null) {
                    onButtonClicked.run();
                }
            }
        });
        // The title doubles as the fragment tag.
        dialog.show(fragmentManager, title);
    }

    public static void configureWebSetting(WebView webView, WebViewClient webViewClient) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for every WebView passed in.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    public static void clearCookies(Context context, WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the removal runs with no notice. flush then writes the cookie store
        // to disk. A null webView means only cookies are cleared.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    /**
     * Web pages send course commands as "<ACTION>:<id>:<isTraining>", e.g. "FREE_TAKING:12:false".
     * -1 when the command carries no id.
     */
    public static int getLectureIdFromJsAction(String command) {
        // For example, "FREE_TAKING" alone gives one part and returns -1. A non-numeric second
        // part such as "x" makes parseInt throw NumberFormatException.
        String[] parts = command.split(JS_ACTION_SEPARATOR);
        if (parts.length < 2) {
            return -1;
        }
        return Integer.parseInt(parts[1].trim());
    }

    /**
     * True when the command's third part is "true": the course is a training (season).
     */
    public static boolean getIsTrainingFromJsAction(String command) {
        String[] parts = command.split(JS_ACTION_SEPARATOR);
        // "FREE_TAKING:12" has two parts and gives false. parseBoolean ignores case, so "TRUE"
        // also counts, and any other text gives false.
        return parts.length > 2 && Boolean.parseBoolean(parts[2].trim());
    }
}
