package com.lormenix.realclass_classic.util;
import android.app.Application;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.realclass_classic.R;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {

    private Application mApplication;
    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    private WebView mWebView;

    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;

    private static final String MEDIA_PLAYER_URL = "https://api.lessonplayer.example";

    /**
     * Script index sentinels sit below zero so they never clash with a real script position.
     * SCRIPT_START_INDEX is -3, SCRIPT_END_INDEX is -2 and NO_SCRIPT_INDEX is -1.
     */
    private final int SCRIPT_START_INDEX = -3;
    private final int SCRIPT_END_INDEX = -2;
    private final int NO_SCRIPT_INDEX = -1;

    private final int UPDATE_UI_DURATION = 1;

    /**
     * The volume/brightness overlay state is 0 when off, 1 when showing volume and 2 when showing
     * brightness, as stored in mVolumeBrightnessControllerState.
     */
    private static final int BRIGHTNESS_ON_STATE = 2;

    private static final int VOLUME_ON_STATE = 1;

    private static final int VOLUME_BRIGHTNESS_OFF_STATE = 0;

    /**
     * The player states are plain ints: 0 paused, 1 playing, 2 buffering.
     */
    private static final int PLAY_STATE = 1;
    private static final int BUFFERING_STATE = 2;
    private static final int PAUSED_STATE = 0;
    private int mPlayerState = PAUSED_STATE;
    /**
     * The previous state starts as PLAY while the current one starts as PAUSED, so the two differ
     * before any state change.
     */
    private int mPrevPlayerState = PLAY_STATE;

    private static final int PORTRAIT_STATE = 0;
    private static final int LANDSCAPE_STATE = 1;
    private int mOrientationState = PORTRAIT_STATE;

    /**
     * The controller values are 0 for on and 1 for off, and the field starts off.
     */
    private static final int ON_SCREEN_CONTROLLER_ON_STATE = 0;
    private static final int ON_SCREEN_CONTROLLER_OFF_STATE = 1;
    private static final int ON_SCREEN_CONTROLLER_DURATION = 2;
    private int mOnScreenControllerState = ON_SCREEN_CONTROLLER_OFF_STATE;

    private static final int CENTER_DEFAULT_STATE = 0;
    private static final int CENTER_SPECIAL_STATE = 1;
    private int mCenterState = CENTER_DEFAULT_STATE;

    private boolean mLegalLineVisible = false;
    private boolean mPlayerActivated = false;
    private boolean mControllerOnAlways = false;
    private boolean mLeftDoubleTapEnabled = true;
    private boolean mRightDoubleTapEnabled = true;
    private boolean mIsScriptTraversal = false;
    private boolean mCanUpdateScroll = true;

    private List<View> mPlayButtonTouchs;
    /**
     * The double-tap controller duration is in milliseconds (700 ms).
     */
    private static final int DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC = 700;
    private int mLeftTapCount = 0;
    private int mRightTapCount = 0;

    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    private static final int BRIGHTNESS_STEP_SIZE = 10;
    /**
     * Both levels start at -1, which is below any real level.
     */
    private int mCurrentVolume = -1;
    private int mCurrentBrightness = -1;
    
    private static final int BRIGHTNESS_MAX_LEVEL = 25;

    private GridSpeedAdapter mGridSpeedAdapter;

    private static final int ON_SCROLL_THRESHOLD_LANDSCAPE = 5;

    private List<VideoSubInfo> mSubInfos;

    private boolean mIsReady = false;

    private List<ImageView> mIvOnScreenCenters;
    private List<TextView> mTvOnScreenCenters;
    private List<ImageView> mIvOnScreenForward10s;
    private List<ImageView> mIvOnScreenBack10s;

    private int mToRepeatScriptIndex;

    private List<ToggleButton> mPlayButtons;

    private List<TextView> mPlayedOverTotalTimes;
    private List<AppCompatSeekBar> mPlayerProgressBars;

    private long mStartMilliSec;
    private long mEndMilliSec;

    private long mPosition;
    private long mDuration;

    private long mSeekedPosition;

    private int mProgressCnt = 0;

    private String mSubOriginal;
    private String mSubTranslated;

    private ImageView mToPortrait;
    private ImageView mToLandscape;

    private GestureDetector mVolumeScrollGestureDetector;
    private GestureDetector mBrightScrollGestureDetector;

    private Listener mVolumeScrollListener;
    private Listener mBrightScrollListener;

    /**
     * Holds one subtitle cue: a time span plus the original and the translated line. The
     * constructor and setters store values as given, so start and end are not checked against each
     * other and either string may be null. The fields are package-private, so classes in this
     * package can change them without the setters.
     */
    public static class VideoSubInfo {
        long startTime, endTime;
        String subOrig, subTrans;

        public VideoSubInfo(long startTime, long endTime, String subOrig, String subTrans) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.subOrig = subOrig;
            this.subTrans = subTrans;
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

    //    on screen element
    //    portrait screen
    private Group mScreenControllerPortrait;

    private View mScreenBackgroundPortrait;
    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;

    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;

    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private GridView mGridViewSpeedPortrait;

    private TextView mTvSubOrigPortrait;
    private TextView mTvSubTransPortrait;

    private ProgressWheel mProgressWheelPortrait;

    private View mScreenLeftPortraitTouch;
    private View mScreenCenterPortraitTouch;
    private View mScreenRightPortraitTouch;
    private View mSpeedPortraitTouch;

    private View mToLandscapeTouch;

    private View mAlwaysOnPortraitTransTouch;
    private View mAlwaysOnPortraitOrigTouch;
    private View mAlwaysOnPortraitPrevTouch;
    private View mAlwaysOnPortraitPlayTouch;
    private View mAlwaysOnPortraitNextTouch;
    private View mAlwaysOnPortraitRepeatTouch;

    private View mDoubleTapBackLeftPortrait;
    private ImageView mIvDoubleTapLeftPortrait;
    private TextView mTvDoubleTapLeftPortrait;

    private View mDoubleTapBackRightPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private TextView mTvDoubleTapRightPortrait;

    private View mDoubleTapPortraitLeftTouch;
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;

    private Group mDoubleTapControllerPortrait;

    private ImageView mIvLogoPortrait;

    private TextView mTvLegalLinePortrait;

    //    landscape screen
    private Group mScreenControllerLandscape;

    private View mScreenBackgroundLandscape;
    private View mScreenTouchLeftLandscape;
    private View mScreenTouchCenterLandscape;
    private View mScreenTouchRightLandscape;

    private ProgressBar mBrightBoxLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private ImageView mIvIndicatorLandscape;
    private TextView mTvIndicatorLandscape;

    private TextView mTvSpeedLandscape;
    private ToggleButton mTbtnSpeedLandscape;
    private GridView mGridViewSpeedLandscape;

    private TextView mTvSubOrigLandscape;
    private TextView mTvSubTransLandscape;

    private ProgressWheel mProgressWheelLandscape;

    private View mScreenLeftLandscapeTouch;
    private View mScreenCenterLandscapeTouch;
    private View mScreenRightLandscapeTouch;
    private View mSpeedLandscapeTouch;

    private View mToPortraitTouch;

    private View mAlwaysOnLandscapeTransTouch;
    private View mAlwaysOnLandscapeOrigTouch;
    private View mAlwaysOnLandscapePrevTouch;
    private View mAlwaysOnLandscapePlayTouch;
    private View mAlwaysOnLandscapeNextTouch;
    private View mAlwaysOnLandscapeRepeatTouch;

    private View mDoubleTapBackLeftLandscape;
    private ImageView mIvDoubleTapLeftLandscape;
    private TextView mTvDoubleTapLeftLandscape;

    private View mDoubleTapBackRightLandscape;
    private ImageView mIvDoubleTapRightLandscape;
    private TextView mTvDoubleTapRightLandscape;

    private View mDoubleTapLandscapeLeftTouch;
    private View mDoubleTapLandscapeCenterTouch;
    private View mDoubleTapLandscapeRightTouch;

    private Group mDoubleTapControllerLandscape;

    private ImageView mIvLogoLandscape;
    private TextView mTvLogoLandscape;

//    on screen element end

    public interface PlayerListener {
        void onPlayButtonClick();

        void onLeftButtonClick();

        void onRightButtonClick();

        void onIvCenterClick();

        void onDisplayClick();

        void onFirstFrame();

        void onTime(long position, long duration);

        void onComplete();
    }

    /**
     * Gesture callbacks for one touch area. onScroll receives the distances from the gesture
     * detector.
     */
    public interface Listener {
        void onScroll(float distanceX, float distanceY);

        void onDoubleTap();

        void onClick();
    }

    private CompositeDisposable mCompositeDisposable;
    private CompositeDisposable mOrientationDisposable;
    private CompositeDisposable mCompositeLegalLogo;

    private CompositeDisposable mDoubleTapDisposable;

    private PlayerListener mPlayerListener;

    private CompositeDisposable mScrollUpdateDisposable;

    private long mStartPosition;
    private int mScriptIndex;
    private boolean mPauseOnStart;

    private boolean mToRepeat;

    private int mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;

    /**
     * Builds the controller around views that already exist. portraitScreen and webView must be
     * non-null, because they are used without checks. landscapeScreen may be null, and then every
     * landscape view field stays null.
     */
    public VideoUtils(Application application, FragmentActivity activity,
                      AudioManager audioManager, ContentResolver contentResolver,
                      WebView webView, ViewGroup portraitScreen, ViewGroup landscapeScreen) {
        this.mApplication = application;
        this.mActivity = activity;
        this.mAudioManager = audioManager;
        this.mContentResolver = contentResolver;
        // Logs the WebView's toString so the instance handed in can be told apart in logcat.
        Log.d("HWO", "VideoUtil -> " + webView);
        this.mWebView = webView;
        this.mPortraitContainer = portraitScreen;
        this.mLandscapeContainer = landscapeScreen;

        mPlayButtonTouchs = new ArrayList<>();
        mLeftButtonTouchs = new ArrayList<>();
        mRightButtonTouchs = new ArrayList<>();

        // This is a ConstraintLayout Group, so setting its visibility shows or hides every view it
        // references at once.
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);

        mScreenBackgroundPortrait = mPortraitContainer.findViewById(R.id.portrait_background);
        mScreenTouchLeftPortrait = mPortraitContainer.findViewById(R.id.portrait_display_left);
        mScreenTouchCenterPortrait = mPortraitContainer.findViewById(R.id.portrait_display_center);
        mScreenTouchRightPortrait = mPortraitContainer.findViewById(R.id.portrait_display_right);

        mBrightBoxPortrait = mPortraitContainer.findViewById(R.id.portrait_bright_box);
        mVolumeBoxPortrait = mPortraitContainer.findViewById(R.id.portrait_volume_box);
        mIvIndicatorPortrait = mPortraitContainer.findViewById(R.id.iv_indicator_portrait);
        mTvIndicatorPortrait = mPortraitContainer.findViewById(R.id.tv_indicator_portrait);

        mTvSpeedPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_speed);
        mTbtnSpeedPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_speed);
        mGridViewSpeedPortrait = mPortraitContainer.findViewById(R.id.gridview_portrait_speed);

        mTvSubOrigPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_sub_orig);
        mTvSubTransPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_sub_trans);

        mProgressWheelPortrait = mPortraitContainer.findViewById(R.id.progress_wheel_portrait);

        mScreenLeftPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_left_touch);
        mScreenCenterPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);
        mScreenRightPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_right_touch);
        mSpeedPortraitTouch = mPortraitContainer.findViewById(R.id.portrait_speed_touch);

        mToLandscapeTouch = mPortraitContainer.findViewById(R.id.to_fullscreen_touch);

        mDoubleTapBackLeftPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_left_background);
        mIvDoubleTapLeftPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_doubletap_left);
        mTvDoubleTapLeftPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_doubletap_left);

        mDoubleTapBackRightPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_right_background);
        mIvDoubleTapRightPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_doubletap_right);
        mTvDoubleTapRightPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_doubletap_right);

        mDoubleTapPortraitLeftTouch = mPortraitContainer.findViewById(R.id.portrait_doubletap_left_touch);
        mDoubleTapPortraitCenterTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_center_touch);
        mDoubleTapPortraitRightTouch = mPortraitContainer.findViewById(R.id.portriat_doubletap_right_touch);

        mDoubleTapControllerPortrait = mPortraitContainer.findViewById(R.id.portrait_doubletap_controller);

        // Landscape lookups run only when a landscape container was given, so code that reaches
        // these fields must allow for null.
        if (mLandscapeContainer != null) {
            mScreenControllerLandscape = mLandscapeContainer.findViewById(R.id.group_landscape_screen);

            mScreenTouchLeftLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_left);
            mScreenTouchCenterLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_center);
            mScreenTouchRightLandscape = mLandscapeContainer.findViewById(R.id.landscape_display_right);

            mBrightBoxLandscape = mLandscapeContainer.findViewById(R.id.landscape_bright_box);
            mVolumeBoxLandscape = mLandscapeContainer.findViewById(R.id.landscape_volume_box);
            mIvIndicatorLandscape = mLandscapeContainer.findViewById(R.id.iv_indicator_landscape);
            mTvIndicatorLandscape = mLandscapeContainer.findViewById(R.id.tv_indicator_landscape);

            mTvSpeedLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_speed);
            mTbtnSpeedLandscape = mLandscapeContainer.findViewById(R.id.tbtn_landscape_speed);
            mGridViewSpeedLandscape = mLandscapeContainer.findViewById(R.id.gridview_landscape_speed);

            mTvSubOrigLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_sub_orig);
            mTvSubTransLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_sub_trans);

            mProgressWheelLandscape = mLandscapeContainer.findViewById(R.id.progress_wheel_landscape);

            mScreenLeftLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_left_touch);
            mScreenCenterLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_center_touch);
            mScreenRightLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_right_touch);
            mSpeedLandscapeTouch = mLandscapeContainer.findViewById(R.id.landscape_speed_touch);
            mToPortraitTouch = mLandscapeContainer.findViewById(R.id.to_portrait_touch);

            mAlwaysOnLandscapeTransTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_trans_touch);
            mAlwaysOnLandscapeOrigTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_orig_touch);
            mAlwaysOnLandscapePrevTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_prev_touch);
            mAlwaysOnLandscapePlayTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_play_touch);
            mAlwaysOnLandscapeNextTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_next_touch);
            mAlwaysOnLandscapeRepeatTouch = mLandscapeContainer.findViewById(R.id.landscape_always_on_repeat_touch);

            mDoubleTapBackLeftLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_left_background);
            mIvDoubleTapLeftLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_doubletap_left);
            mTvDoubleTapLeftLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_doubletap_left);

            mDoubleTapBackRightLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_right_background);
            mIvDoubleTapRightLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_doubletap_right);
            mTvDoubleTapRightLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_doubletap_right);

            mDoubleTapLandscapeLeftTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_left_touch);
            mDoubleTapLandscapeCenterTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_center_touch);
            mDoubleTapLandscapeRightTouch = mLandscapeContainer.findViewById(R.id.landscape_doubletap_right_touch);

            mDoubleTapControllerLandscape = mLandscapeContainer.findViewById(R.id.landscape_doubletap_controller);
        }

        // This runs before any listener is attached, so the views are already set up by the time
        // touches can arrive.
        setHardwareLayer();

        setGridSpeedAdapter();

        setPlayButtonTouchs();
        setLeftButtonTouchs();
        setRightButtonTouchs();

        // The WebView is configured before the JavaScript bridge is added on the next call.
        configureWebView(mWebView);
        configureAudioManager();

        setPlayerInterface();

        // Tap handlers for both orientations are attached here. The landscape handlers have only
        // null views to work with when no landscape container was given.
        setOnPortraitDisplayClick();
        setOnLandscapeDisplayClick();

        setScrollListener();

        // The disposable containers are created only after the setup calls above, so none of those
        // calls may add subscriptions to them.
        mCompositeDisposable = new CompositeDisposable();
        mOrientationDisposable = new CompositeDisposable();
        mCompositeLegalLogo = new CompositeDisposable();
        mDoubleTapDisposable = new CompositeDisposable();

        // The scroll disposable must exist before startUpdateScrollInInterval runs on the next
        // line.
        mScrollUpdateDisposable = new CompositeDisposable();

        startUpdateScrollInInterval();


        mStartPosition = 0;
        // -1 equals NO_SCRIPT_INDEX, so playback starts with no script selected.
        mScriptIndex = -1;
        mPauseOnStart = false;

        mToRepeat = false;
        // This repeats the field initializer, so the state is still OFF even if a setup call above
        // changed it.
        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
    }

    /**
     * Points the hardware volume keys at the music stream while this activity is in front. The
     * check skips the call when the stream is already set.
     */
    private void configureAudioManager() {
        if (mActivity.getVolumeControlStream() != AudioManager.STREAM_MUSIC) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setPlayerInterface() {
        mWebView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");
    }

    /**
     * The constructor does not call this, so buttons, the seek bar, orientation toggles, the speed
     * spinner and double-tap areas stay unwired until a caller does.
     */
    public void setDefaultListeners() {
        setPlayButtonClickListener();
        setLeftButtonClickListener();
        setRightButtonClickListener();
        defaultOnSeekBar();

        setToPortraitClickListener();
        setToLandscapeClickListener();

        setSpeedSpinnerClickListener();

        setPortraitDoubleTapTouchListener();
        setLandscapeDoubleTapTouchListener();
    }
}
