package com.lormenix.realclass_classic.util;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.dictation.DictationPresenter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    private PlayerListener mPlayerListener;

    private ProgressWheel mProgressWheelLandscape;
    private ProgressWheel mProgressWheelPortrait;

    //Sub
    private TextView mTvSubOrigLandscape;
    private TextView mTvSubTransLandscape;

    private TextView mTvSubOrigPortrait;
    private TextView mTvSubTransPortrait;

    //Logo
    private TextView mTvLegalLinePortrait;
    private TextView     mTvLogoLandscape;

    private ImageView mIvLogoPortrait;
    private ImageView mIvLogoLandscape;


    private CompositeDisposable mCompositeDisposable;

    private CompositeDisposable mOrientationDisposable;

    private CompositeDisposable mCompositeLegalLogo;

    private CompositeDisposable mDoubleTapDisposable;

    private CompositeDisposable mScrollUpdateDisposable;


    private WebView mWebView;

    private boolean mPlayerActivated;
    private int mPlayerState;

    private boolean mIsReady;

    private long mPosition;

    private long mDuration;

    private FragmentActivity mActivity;

    private int mOrientationState;



    private boolean mCanUpdateScroll;

    private boolean mLegalLineVisible;



    private void updateProgresWheelOrientation() {
        // Orientation state 0 is handled as portrait and any other value as landscape. This only
        // copies a visible wheel to the current orientation and never hides one.
        if (mOrientationState == 0) {
            if (mProgressWheelPortrait != null && mProgressWheelLandscape != null) {
                if (mProgressWheelLandscape.getVisibility() == View.VISIBLE) {
                    mProgressWheelPortrait.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mProgressWheelLandscape != null && mProgressWheelPortrait != null) {
                if (mProgressWheelPortrait.getVisibility() == View.VISIBLE) {
                    mProgressWheelLandscape.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideLegalLinePortrait() {
        if (mTvLegalLinePortrait != null) {
            // INVISIBLE rather than GONE keeps the view's layout space, so nearby views do not
            // shift.
            mTvLegalLinePortrait.setVisibility(View.INVISIBLE);
        }
    }


    private void showLegalLinePortrait() {
        if (mTvLegalLinePortrait != null) {
            mTvLegalLinePortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideLegalLineLandscape() {
        // The landscape legal line is held in mTvLogoLandscape.
        if (mTvLogoLandscape != null) {
            mTvLogoLandscape.setVisibility(View.INVISIBLE);
        }
    }

    private void showLegalLineLandscape() {
        if (mTvLogoLandscape != null) {
            mTvLogoLandscape.setVisibility(View.VISIBLE);
        }
    }

    private void hideLegalLine() {
        hideLegalLinePortrait();
        hideLegalLineLandscape();
    }

    private void showLegalLine() {
        // Same rule as the progress wheels: 0 shows the portrait line, anything else the landscape
        // one.
        if (mOrientationState == 0) {
            showLegalLinePortrait();
        } else {
            showLegalLineLandscape();
        }
    }

    private void refreshLegalLine() {
        // Hiding both first ensures only the line for the current orientation stays visible after
        // a rotation.
        hideLegalLine();
        showLegalLine();
    }


    private void hideLogoPortrait() {
        if (mIvLogoPortrait != null) {
            mIvLogoPortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void showLogoPortrait() {
        if (mIvLogoPortrait != null) {
            mIvLogoPortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideLogoLandscape() {
        if (mIvLogoLandscape != null) {
            mIvLogoLandscape.setVisibility(View.INVISIBLE);
        }
    }

    private void showLogoLandscape() {
        if (mIvLogoLandscape != null) {
            mIvLogoLandscape.setVisibility(View.VISIBLE);
        }
    }

    private void hideLogo() {
        hideLogoPortrait();
        hideLogoLandscape();
    }
    private void refreshLogo() {
    }

    private void showLogo() {
    }



    public void showSubOriginalPortrait() {
        if (mTvSubOrigPortrait != null) {
            mTvSubOrigPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubOriginalPortrait() {
        if (mTvSubOrigPortrait != null) {
            mTvSubOrigPortrait.setVisibility(View.INVISIBLE);
        }
    }

    public void showSubOriginalLandscape() {
        if (mTvSubOrigLandscape != null) {
            mTvSubOrigLandscape.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubOriginalLandscape() {
        if (mTvSubOrigLandscape != null) {
            mTvSubOrigLandscape.setVisibility(View.INVISIBLE);
        }
    }


    public void showSubTranslatedPortrait() {
        if (mTvSubTransPortrait != null) {
            mTvSubTransPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubTranslatedPortrait() {
        if (mTvSubTransPortrait != null) {
            mTvSubTransPortrait.setVisibility(View.INVISIBLE);
        }
    }

    public void showSubTranslatedLandscape() {
        if (mTvSubTransLandscape != null) {
            mTvSubTransLandscape.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubTranslatedLandscape() {
        if (mTvSubTransLandscape != null) {
            mTvSubTransLandscape.setVisibility(View.INVISIBLE);
        }
    }





    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            // clear() rather than dispose() keeps each composite reusable, so timers can be
            // scheduled again after this.
            mCompositeDisposable.clear();
        }

        if (mCompositeLegalLogo != null) {
            mCompositeLegalLogo.clear();
        }
        if (mOrientationDisposable != null) {
            mOrientationDisposable.clear();
        }

        if (mDoubleTapDisposable!= null) {
            mDoubleTapDisposable.clear();
        }

        if(mScrollUpdateDisposable != null){
            mScrollUpdateDisposable.clear();
        }


    }



    public void clearHideOnscreenControllerTimer() {
        // Because the composite is shared, this also cancels pending brightness and volume hide
        // timers.
        mCompositeDisposable.clear();
    }

    void hideOnScreenControllerWithTimer(int delayInSec) {
        // The controller, brightness and volume timers share mCompositeDisposable, so starting any
        // one cancels whichever of them is pending. Only the latest of the three can fire.
        mCompositeDisposable.clear();
        // The delay runs on the computation scheduler and the result is observed on the main
        // thread because the callback touches views.
        Disposable subscription = Single.timer(delayInSec, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(@NonNull Long aLong) {
                hideOnScreenController();
            }

            @Override
            public void onError(@NonNull Throwable e) {}
        });

        mCompositeDisposable.add(subscription);
    }

    void hideLegalLineInTimer(int delayInSec) {
        mCompositeLegalLogo.clear();
        Disposable subscription = Single.timer(delayInSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(@NonNull Long aLong) {
                        // The flag is cleared before the views are hidden, so it already reads
                        // false during the hide.
                        mLegalLineVisible = false;
                        hideLegalLine();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {}
                });

        mCompositeLegalLogo.add(subscription);
    }


    void hideOnScreenBrightnessWithTimer(int delayInSec) {
        mCompositeDisposable.clear();
        Disposable subscription = Single.timer(delayInSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(@NonNull Long aLong) {
                        hideBrightness();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
        mCompositeDisposable.add(subscription);
    }

    void hideOnScreenVolumeWithTimer(int delayInSec) {
        mCompositeDisposable.clear();
        Disposable subscription = Single.timer(delayInSec, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(@NonNull Long aLong) {
                hideVolume();
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        });
        mCompositeDisposable.add(subscription);
    }



    public void restoreOrientationAsSensor() {
        // Each call cancels any pending orientation restore, so only the last request within 3
        // seconds takes effect.
        mOrientationDisposable.clear();
        Disposable subscription = Single.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(@NonNull Long aLong) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }

            @Override
            public void onError(@NonNull Throwable e) {}
        });

        mOrientationDisposable.add(subscription);
    }

    public void restoreOrientationAsUser() {
        mOrientationDisposable.clear();
        Disposable subscription = Single.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(@NonNull Long aLong) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }

            @Override
            public void onError(@NonNull Throwable e) {}
        });
        mOrientationDisposable.add(subscription);
    }



    public interface PlayerListener {
        void onTime(long position, long duration);

        void onPlayButtonClick();

        void onComplete();

        void onIvCenterClick();

        void onLeftButtonClick();

        void onRightButtonClick();

        void onFirstFrame();

        void onDisplayClick();
    }

    public interface Listener {
        void onScroll(float distanceX, float distanceY);

        void onClick();

        void onDoubleTap();


    }

    private void startUpdateScrollInInterval() {
        // Every 200 ms this only ever sets the flag to true. It serves as a rate limit for scroll
        // handling.
        Disposable subscription = Observable.interval(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(@NonNull Long aLong) {
                mCanUpdateScroll = true;
            }

            @Override
            public void onError(@NonNull Throwable e) {}

            @Override
            public void onComplete() {}
        });

        mScrollUpdateDisposable.add(subscription);
    }

    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private Listener mListener;

        public ScrollGestureDetector(Listener listener) {
            mListener = listener;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            JLog.d(String.format("onScroll. distanceX %f distanceY %f", distanceX, distanceY));

            mListener.onScroll(distanceX, distanceY);

            // Returning true marks the scroll as consumed.
            return true;
        }


        /**
         * With a GestureDetector that has this as its double-tap listener, this fires only after
         * the double-tap timeout passes, so a double tap does not also report a click.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            JLog.d("onSingleTap Confirmed");
            mListener.onClick();
            return true;

        }

        public boolean onDoubleTap(MotionEvent e) {
            JLog.d("onDoubleTap Confirmed");
            mListener.onDoubleTap();

            return true;
        }




    }



    private class PlayerInterface {
        @JavascriptInterface
        public void onPlay() {
            defaultOnPlayFunction();
            JLog.d("Play Called");
        }

        @JavascriptInterface
        public void onPause() {
            defaultOnPauseFunction();

            JLog.d("Pause Called");
        }

        @JavascriptInterface
        public void onComplete() {
            JLog.d("On Complete");
            // Listener callbacks are posted to the UI thread because this bridge method is not
            // called on it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onComplete();
                }
            });

        }

        @JavascriptInterface
        public void onFirstFrame() {
            defaultOnFirstFrameFunction();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPlayerListener.onFirstFrame();
                }
            });
        }

        @JavascriptInterface
        public void onSeeked() {
            JLog.d("Seeekd");
            JLog.d(String.valueOf(mPlayerState));
            defaultOnSeekedFunction();
        }

        @JavascriptInterface
        public void onSeek(String position) {

            JLog.d("On Seek");
            JLog.d(String.valueOf(mPlayerState));
            // Seconds to milliseconds with truncation, e.g. "3.25" gives 3250. This local shadows
            // the field, so the stored position is not changed by a seek.
            long mPosition = (long) (Double.parseDouble(position) * 1000);
            defaultOnSeekFunction(mPosition);
        }

        @JavascriptInterface
        public void onBuffer() {
            defaultOnBufferFunction();
        }

        /**
         * Called by page script with "state_seconds", e.g. "playing_12.5", giving 12500 ms.
         * JavascriptInterface methods run on a WebView background thread, not the main thread.
         * Input without "_" or with a non-numeric part throws here.
         */
        @JavascriptInterface
        public void onTime(String vars) {
            String state = vars.split("_")[0];
            long mPosition = (long) (Double.parseDouble(vars.split("_")[1]) * 1000);
            // The raw position is stored before clamping, so the field can exceed mDuration while
            // the reported value cannot.
            VideoUtils.this.mPosition = mPosition;
            if ("playing".equals(state)) {
                // Until getDuration has reported a length, mDuration is 0 and no time update is
                // forwarded.
                if (mDuration == 0) return;
                // Clamps only the value passed on, e.g. 61000 ms against a 60000 ms duration is
                // reported as 60000.
                if (mPosition >= mDuration) {
                    mPosition = mDuration;
                }

                defaultOnTimeFunction(mPosition, mDuration);
            }
        }

        @JavascriptInterface
        public void getDuration(String duration) {
            // Seconds to milliseconds, e.g. "60.0" gives 60000. Any later onTime with state
            // "playing" depends on this being non-zero.
            mDuration = (long) (Double.parseDouble(duration) * 1000);
        }

        @JavascriptInterface
        public void OnPlaylistReady() {
            // mIsReady is reset so this block runs at most once per time it is set.
            // mPlayerActivated and touch activation happen on every call.
            if (mIsReady) {
                mIsReady = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("HWO", "OnPlayListReady playMedia");
                    }
                });
            }
            mPlayerActivated = true;
            activateWebViewTouch();
        }




    }

    private class PlayerWebViewClient extends WebViewClient {
        private ProgressWheel progressWheel;


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressWheel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressWheel();
        }
    }

    private void configureWebView(WebView mainWebView) {


        // A null WebView is left unconfigured without error.
        if (mainWebView == null) return;

        /**
         * enable Hardware Acceleration
         */
        mainWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        WebSettings playerSettings = mainWebView.getSettings();

        mainWebView.setWebViewClient(new PlayerWebViewClient());
        mainWebView.setWebChromeClient(new WebChromeClient());

        playerSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        playerSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        playerSettings.setJavaScriptEnabled(true);
        playerSettings.setDomStorageEnabled(true);
        playerSettings.setAppCacheEnabled(true);
        // Lets the page start playback without a user tap.
        playerSettings.setMediaPlaybackRequiresUserGesture(false);
        // Page script reaches the PlayerInterface methods through a global of this name, which
        // works only because JavaScript is enabled above.
        mainWebView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");


    }

    public void onDestroy() {
        if (mWebView != null) {
            // After destroy() the WebView cannot be used again.
            mWebView.destroy();
        }
    }


    public void onDestroyView(WebView mainWebView) {

        if (mWebView != null) {
            ((ViewGroup) mainWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
        }

    }

    /**
     * A null list gives an empty result. Order is preserved, and times go from seconds to
     * milliseconds with truncation, e.g. 1.2345 gives 1234.
     */
    public static List<VideoSubInfo> videoSubInfoAdapter(List<DictationPresenter.SubscriptionInfo> mSubs) {

        List<VideoSubInfo> results = new ArrayList<>();

        if (mSubs == null) {
            return results;
        }

        for (int i = 0; i < mSubs.size(); i++) {
            long start = (long) (mSubs.get(i).getStart() * 1000);
            long end = (long) (mSubs.get(i).getEnd() * 1000);
            String subOrig = mSubs.get(i).getSubOriginal();
            String subTran = mSubs.get(i).getSubTranslated();

            results.add(new VideoSubInfo(start, end, subOrig, subTran));
        }

        return results;
    }





    public static class VideoSubInfo {
        long startTime;
        long endTime;
        String subOrig;
        String subTrans;

        public VideoSubInfo(long start, long end, String subOrig, String subTran) {
            this.startTime = start;
            this.endTime = end;
            this.subOrig = subOrig;
            this.subTrans = subTran;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getSubOrig() {
            return subOrig;
        }

        public void setSubOrig(String subOrig) {
            this.subOrig = subOrig;
        }

        public String getSubTrans() {
            return subTrans;
        }

        public void setSubTrans(String subTrans) {
            this.subTrans = subTrans;
        }


    }

    /**
     * floating 값은 비교가 정확하지 않으므로, 일정 범위 안에 들어오면 수행해준다
     *
     * @param float1
     * @param float2
     */
    public static boolean floatEquals(float float1, float float2) {
        // The tolerance is inclusive on both sides, e.g. 1.0 and 1.5 are equal while 1.0 and 1.51
        // are not.
        if (float1 - 0.5F <= float2 && float1 + 0.5F >= float2) {
            return true;
        }
        return false;
    }





    public static class GridSpeedAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mSpeeds = {"0.6x", "0.7x", "0.8x", "0.9x", "1.0x", "1.1x", "1.2x", "1.3x", "1.4x", "1.5x"};

        private int mSelectedIndex;

        public GridSpeedAdapter(Context context) {
            mContext = context;
            // Index 4 is "1.0x", the normal speed selected by default.
            mSelectedIndex = 4;

        }


        @Override
        public int getCount() {
            return mSpeeds.length;
        }

        @Override
        public Object getItem(int i) {
            return mSpeeds[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled row is reused and only a missing one is inflated, with attachToRoot
                // false because the adapter returns the view itself.
                view = LayoutInflater.from(mContext).inflate(R.layout.lecture_grid_item, viewGroup, false);
            }

            TextView textView = view.findViewById(R.id.tv_lecture_grid_item);
            textView.setText(mSpeeds[i]);

            // Only the selected index is drawn in the highlight colour, every other row in the
            // default colour.
            if (mSelectedIndex == i) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.green_light));
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.default_black));
            }

            return view;
        }

        public void setSelectedIndex(int selectedIndex) {
            // Any value is stored, with no range check and no refresh. An out-of-range index
            // highlights nothing in getView.
            mSelectedIndex = selectedIndex;
        }

        public String getSelectedSpeed() {
            if (mSelectedIndex >= 0 && mSelectedIndex < mSpeeds.length) {
                return mSpeeds[mSelectedIndex];
            }

            // An out-of-range index falls back to normal speed, so callers always get a valid
            // label.
            return "1.0x";
        }
    }

}
