package com.lormenix.realclass_classic.util;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.google.common.primitives.Ints;
import com.lormenix.realclass_classic.dictation.DictationPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds player state and two parallel view sets, one for portrait and one for landscape. Most UI
 * changes must be applied to both sets or to the one chosen by mOrientationState.
 *
 * Tracks which on-screen controls are shown for portrait and landscape. Controls are shown or
 * hidden together by being referenced ids of one of two ConstraintLayout Groups,
 * mScreenControllerPortrait and mScreenControllerLandscape.
 */
public class VideoUtils {

    /**
     * Used only as the Context for Settings.System.canWrite in setBrightness.
     */
    private Application mApplication;
    /**
     * Used for UI-thread hops through runOnUiThread, for orientation requests, and for colour and
     * drawable lookups. setActivity can replace it later, but the speed adapter and both gesture
     * detectors keep the activity that was current when the constructor ran.
     */
    private FragmentActivity mActivity;
    /**
     * Raises or lowers the music stream on scroll gestures and supplies the first reading of the
     * cached volume in getVolume.
     */
    private AudioManager mAudioManager;
    /**
     * Reads and writes the system brightness settings in getBrightness and setBrightness.
     */
    private ContentResolver mContentResolver;

    /**
     * The player page. Every media command is a JavaScript string evaluated in it, and it carries
     * the PlayerInterface bridge that reports events back.
     */
    private WebView mWebView;

    // The major layouts
    private ViewGroup mPortraitContainer;
    /**
     * May be null, in which case the constructor leaves every landscape view field null.
     * setLandscapeScreen and setPortraitScreen call setVisibility on it directly, so orientation
     * switches need a non-null landscape container.
     */
    private ViewGroup mLandscapeContainer;

    private static final String MEDIA_PLAYER_URL = "https://api.lessonplayer.example";

    /**
     * Sentinel script indices. toPreviousScript uses -3 when no cue ended at or before the
     * position, toNextScript uses -2 when no cue starts after it, and getScriptIndex returns -1
     * when the position lies in no cue. isEndOfScript treats all three as having no current cue.
     */
    private final int SCRIPT_START_INDEX = -3;
    private final int SCRIPT_END_INDEX = -2;
    private final int NO_SCRIPT_INDEX = -1;

    private final int UPDATE_UI_DURATION = 1;

    /**
     * Values held in mVolumeBrightnessControllerState: 0 means no indicator is shown, 1 means the
     * volume indicator, 2 the brightness indicator. hideVolume and hideBrightness both reset it to
     * 0.
     */
    private static final int BRIGHTNESS_ON_STATE = 2;

    private static final int VOLUME_ON_STATE = 1;

    private static final int VOLUME_BRIGHTNESS_OFF_STATE = 0;

    /**
     * mPlayerState takes 1 from the page's play callback and 0 from its pause callback.
     * uiUpdateForOnScreenButtons compares it with PLAYER_STATE_READY, which is also 1, so "ready"
     * there means playing.
     */
    private static final int PLAY_STATE = 1;
    private static final int BUFFERING_STATE = 2;
    private static final int PAUSED_STATE = 0;
    /**
     * 0 leads to a pause and 1 to play when a seek completes.
     * 0 when paused, 1 when playing, as set by the pause and play callbacks.
     */
    private int mPlayerState = PAUSED_STATE;
    /**
     * Snapshot of mPlayerState taken in defaultOnSeekFunction when the page reports a seek
     * starting, and copied back by defaultOnSeekedFunction to decide between play and pause once
     * the seek ends. It starts at 1, so a seeked callback with no earlier seek callback resumes
     * playback.
     */
    private int mPrevPlayerState = PLAY_STATE;

    private static final int PORTRAIT_STATE = 0;
    private static final int LANDSCAPE_STATE = 1;
    /**
     * 0 is portrait and 1 is landscape, as set by setPortraitScreen and setLandscapeScreen.
     * A value of 1 means landscape, and every other value takes the portrait path.
     */
    // 1: landscape
    private int mOrientationState = PORTRAIT_STATE;

    /**
     * Values of mOnScreenControllerState: 0 shown, 1 hidden. The two-second delays passed as
     * literals to the show-with-timer methods match ON_SCREEN_CONTROLLER_DURATION.
     */
    private static final int ON_SCREEN_CONTROLLER_ON_STATE = 0;
    private static final int ON_SCREEN_CONTROLLER_OFF_STATE = 1;
    private static final int ON_SCREEN_CONTROLLER_DURATION = 2;
    /**
     * Starts hidden, so the first display tap shows the controller instead of hiding it.
     */
    private int mOnScreenControllerState = ON_SCREEN_CONTROLLER_OFF_STATE;

    private static final int CENTER_DEFAULT_STATE = 0;
    private static final int CENTER_SPECIAL_STATE = 1;
    /**
     * Decides what onCenterClick does: 0 toggles play and pause, 1 forwards the tap to
     * PlayerListener.onIvCenterClick. The add-center-icon and add-center-text methods set it to 1,
     * and addPlayButtonsToController sets it back to 0.
     */
    private int mCenterState = CENTER_DEFAULT_STATE;

    /**
     * True from a load call until the ten-second legal-line timer fires. onConfigurationChanged
     * moves the line to the new orientation only while this is true.
     */
    private boolean mLegalLineVisible = false;
    /**
     * False until the page reports its first frame or a ready playlist. Until then the side touch
     * areas ignore gestures and display taps do not toggle the controller.
     */
    private boolean mPlayerActivated = false;
    /**
     * When true, display taps do not toggle the controller and scroll gestures change neither
     * volume nor brightness.
     */
    private boolean mControllerOnAlways = false;
    private boolean mLeftDoubleTapEnabled = true;
    private boolean mRightDoubleTapEnabled = true;
    /**
     * Chooses the double-tap label: the raw tap count in script traversal mode, otherwise the
     * count times ten.
     */
    private boolean mIsScriptTraversal = false;
    /**
     * Throttle for scroll steps. Each volume or brightness step clears it, and the 200 ms interval
     * from startUpdateScrollInInterval sets it again, so at most one step happens per 200 ms tick
     * however many scroll events arrive.
     */
    private boolean mCanUpdateScroll = true;

    /**
     * Views whose click runs onCenterClick. The constructor fills the list from the center and
     * play touch areas it found, and addPlayButtonTouch can extend it, but click listeners are
     * attached only inside setPlayButtonClickListener, so views added later need that call again.
     */
    private List<View> mPlayButtonTouchs;
    /**
     * How long a double-tap overlay stays up after the latest tap; DoubleTapAnimationSet also
     * spans 700 ms.
     */
    private static final int DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC = 700;
    /**
     * Taps counted in the current double-tap window. A tap on one side resets the other side's
     * count, and both return to 0 when the overlay hides.
     */
    private int mLeftTapCount = 0;
    private int mRightTapCount = 0;

    /**
     * Views whose click runs onLeftButtonClick or onRightButtonClick, filled and wired the same
     * way as mPlayButtonTouchs.
     */
    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    /**
     * Brightness step per scroll event on the 0 to 255 system scale; increaseBrightness and
     * decreaseBrightness use the same value as a literal.
     */
    private static final int BRIGHTNESS_STEP_SIZE = 10;
    /**
     * Cached volume and brightness. -1 means not read yet, and the first getVolume or
     * getBrightness call fills them from the system.
     */
    private int mCurrentVolume = -1;
    private int mCurrentBrightness = -1;
    
    /**
     * Top of the brightness indicator scale. The show methods divide the 0 to 255 brightness by 10
     * and clamp to 25, so 255 reads as 25.
     */
    private static final int BRIGHTNESS_MAX_LEVEL = 25;

    /**
     * One adapter shared by the portrait and landscape speed grids, so a choice made in one
     * orientation shows as selected in the other.
     */
    private GridSpeedAdapter mGridSpeedAdapter;

    /**
     * Scroll distance in pixels that must be exceeded before a step is taken; the scroll listeners
     * divide distanceY by 5 and compare the result with 1.
     */
    private static final int ON_SCROLL_THRESHOLD_LANDSCAPE = 5;

    /**
     * Subtitle cues in milliseconds. getScriptIndex returns the first cue that contains the
     * position, and the previous and next scans assume cues sorted by time, so an unsorted list
     * gives jumps that do not follow the timeline.
     */
    private List<VideoSubInfo> mSubInfos;

    /**
     * Set by loadWebViewHtml and loadLectureWebViewHtml and consumed once by OnPlaylistReady,
     * which clears it.
     */
    private boolean mIsReady = false;

    private List<ImageView> mIvOnScreenCenters;
    private List<TextView> mTvOnScreenCenters;
    private List<ImageView> mIvOnScreenForward10s;
    private List<ImageView> mIvOnScreenBack10s;

    /**
     * Cue index captured by setRepeatMode; repeat jumps happen only while the current cue equals
     * this index.
     */
    private int mToRepeatScriptIndex;

    /**
     * Play toggles set by the caller. Checked shows the paused look and unchecked the playing
     * look. The play and pause callbacks iterate this list without a null check, so it must be set
     * before playback starts.
     */
    private List<ToggleButton> mPlayButtons;

    /**
     * Text views that show "mm:ss / mm:ss". setPlayedOverTotalTime iterates this list without a
     * null check, so it must be set before any seek bar progress changes.
     */
    private List<TextView> mPlayedOverTotalTimes;
    /**
     * Seek bars whose progress is milliseconds since the clip start and whose max is the clip
     * length.
     */
    private List<AppCompatSeekBar> mPlayerProgressBars;

    /**
     * Optional clip window in milliseconds, where 0 means no bound. It shifts the seek bar
     * mapping, sets seekToStart and seekToEnd targets, and enables the auto-pause window in
     * defaultOnTimeFunction only when both are non-zero.
     */
    private long mStartMilliSec;
    private long mEndMilliSec;

    /**
     * Last position reported by the page through onSeek or onTime, and the length reported through
     * getDuration, both in milliseconds. mDuration stays 0 until the page reports it, and onTime
     * ticks are ignored while it is 0.
     */
    private long mPosition;
    private long mDuration;

    /**
     * Last seek target requested from this side, recorded before the page confirms the seek.
     */
    private long mSeekedPosition;

    /**
     * Counts onTime ticks; since any int modulo 1 is 0, the seek bars are updated on every tick.
     */
    private int mProgressCnt = 0;

    /**
     * Last subtitle texts pushed to both orientations' subtitle views.
     */
    private String mSubOriginal;
    private String mSubTranslated;

    private ImageView mToPortrait;
    private ImageView mToLandscape;

    /**
     * The volume detector handles the right touch areas and the brightness detector the left ones,
     * in both orientations.
     */
    private GestureDetector mVolumeScrollGestureDetector;
    private GestureDetector mBrightScrollGestureDetector;

    private Listener mVolumeScrollListener;
    private Listener mBrightScrollListener;

    /**
     * Holds one subtitle cue: a time span plus the original and the translated line. The
     * constructor and setters store values as given, so start and end are not checked against each
     * other and either string may be null. The fields are package-private, so classes in this
     * package can change them without the setters.
     *
     * Start and end are compared against player positions in milliseconds. Each range is
     * half-open: the end belongs to the next script, not this one.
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
    // Portrait video on-screen controller
    private Group mScreenControllerPortrait;

    private View mScreenBackgroundPortrait;
    /**
     * Full-height touch strips. Left strips feed the brightness detector, right strips the volume
     * detector, and a click on the center strip toggles the controller.
     */
    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;

    /**
     * Volume and brightness indicator widgets; the constructor puts the bars on hardware layers
     * through setHardwareLayer.
     */
    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private ImageView mIvIndicatorPortrait;
    private TextView mTvIndicatorPortrait;

    /**
     * Speed label, speed toggle and speed grid. Checking the toggle opens the grid only while the
     * controller is shown.
     */
    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private GridView mGridViewSpeedPortrait;

    //Sub
    private TextView mTvSubOrigPortrait;
    private TextView mTvSubTransPortrait;

    /**
     * Loading spinner, shown during page loads, buffering and seeks, and hidden on play and on
     * seek completion.
     */
    private ProgressWheel mProgressWheelPortrait;

    /**
     * Touch targets over the controller's left, center and right buttons, added to the left, play
     * and right touch lists by the constructor.
     */
    private View mScreenLeftPortraitTouch;
    private View mScreenCenterPortraitTouch;
    private View mScreenRightPortraitTouch;
    private View mSpeedPortraitTouch;

    /**
     * Tapping it requests landscape orientation.
     */
    private View mToLandscapeTouch;

    private View mAlwaysOnPortraitTransTouch;
    private View mAlwaysOnPortraitOrigTouch;
    private View mAlwaysOnPortraitPrevTouch;
    private View mAlwaysOnPortraitPlayTouch;
    private View mAlwaysOnPortraitNextTouch;
    private View mAlwaysOnPortraitRepeatTouch;

    /**
     * Left and right double-tap overlay pieces: a background, an animated icon and a label.
     */
    private View mDoubleTapBackLeftPortrait;
    private ImageView mIvDoubleTapLeftPortrait;
    private TextView mTvDoubleTapLeftPortrait;

    private View mDoubleTapBackRightPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private TextView mTvDoubleTapRightPortrait;

    /**
     * Touch areas laid over the video while a double-tap overlay is up. Each tap on a side area
     * adds one to that side's count, restarts the 700 ms window and fires another skip.
     */
    private View mDoubleTapPortraitLeftTouch;
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;

    /**
     * Group holding the portrait double-tap overlay; made visible by
     * showDoubleTapTouchControllerPortrait.
     */
    private Group mDoubleTapControllerPortrait;

    //Logo
    private ImageView mIvLogoPortrait;

    /**
     * Portrait legal line text, shown for ten seconds after each load.
     */
    private TextView mTvLegalLinePortrait;

    /**
     * Controller icons supplied by the caller. The add and remove ...ToController methods put them
     * into or take them out of the controller Groups.
     */
    private ImageView mIvPortraitLeft;
    private ImageView mIvPortraitRight;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitCenter;
    private TextView mTvPortraitCenter;

    //    landscape screen
    // Landscape video on-screen controller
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

    /**
     * Landscape touch targets that the constructor adds to the play, left and right touch lists.
     */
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
    /**
     * Holds the landscape legal line, stored here by setLegalLineLandscape; the landscape
     * legal-line methods show and hide this view.
     */
    private TextView mTvLogoLandscape;

    private ImageView mIvLandscapeLeft;
    private ImageView mIvLandscapeRight;
    private ToggleButton mTbtnLandscapeCenter;
    private ImageView mIvLandscapeCenter;
    private TextView mTvLandscapeCenter;

//    on screen element end

    public interface PlayerListener {
        /**
         * Called after a play or pause command has been sent from the center button, before the
         * page confirms the new state.
         */
        void onPlayButtonClick();

        /**
         * Called for the left and right skips from controller buttons, double taps and taps on the
         * double-tap overlay; the listener decides what a skip does.
         */
        void onLeftButtonClick();

        void onRightButtonClick();

        /**
         * Called for a center tap while the center is in the special state set by the add-center
         * methods.
         */
        void onIvCenterClick();

        /**
         * Called on every display tap, even before the player is activated.
         */
        void onDisplayClick();

        /**
         * Called on the UI thread after the page reports its first frame and touch handling has
         * been switched on.
         */
        void onFirstFrame();

        /**
         * Called on the UI thread for each playing tick, with the position clamped to the
         * duration, both in milliseconds.
         */
        void onTime(long position, long duration);

        /**
         * Called on the UI thread when the page reports that playback finished.
         */
        void onComplete();
    }

    /**
     * Gesture callbacks for one touch area. onScroll receives the distances from the gesture
     * detector.
     *
     * The callbacks one screen area receives from ScrollGestureDetector.
     */
    public interface Listener {
        void onScroll(float distanceX, float distanceY);

        /**
         * Fired for a double tap only; the single-tap callback onClick comes only once the
         * detector has ruled out a second tap.
         */
        void onDoubleTap();

        void onClick();
    }

    /**
     * Shared by the controller, volume and brightness hide timers. Each of them clears it before
     * adding its own timer, so starting any one cancels whichever of the others was pending.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Holds the pending three-second unlock of the requested orientation.
     */
    private CompositeDisposable mOrientationDisposable;
    /**
     * Holds the pending ten-second hide of the legal line.
     */
    private CompositeDisposable mCompositeLegalLogo;

    /**
     * Holds the pending 700 ms hide of the double-tap overlay.
     */
    private CompositeDisposable mDoubleTapDisposable;

    /**
     * Many callbacks, including double taps, display clicks through the gesture detectors, onTime,
     * onComplete and onFirstFrame, call this without a null check, so it must be set before
     * playback or gestures begin.
     */
    private PlayerListener mPlayerListener;

    /**
     * Holds the 200 ms interval that re-enables scroll steps.
     */
    private CompositeDisposable mScrollUpdateDisposable;

    /**
     * Position to jump to on the first play callback after a load. 0 means none, so a start at
     * exactly 0 is never sought.
     */
    private long mStartPosition;
    /**
     * Current cue index, recomputed from each playing tick; -1 when the position is in no cue.
     */
    private int mScriptIndex;
    /**
     * When true, startMedia pauses right after jumping to mStartPosition.
     */
    private boolean mPauseOnStart;

    /**
     * When true, defaultOnTimeFunction jumps back to the start of the repeated cue as it nears its
     * end.
     */
    private boolean mToRepeat;

    private int mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;

    /**
     * An int field starts at 0, so a fresh instance reads as center DEFAULT and PORTRAIT; the
     * controller field is initialised to HIDDEN (ON_SCREEN_CONTROLLER_OFF_STATE).
     */
    private static final int ON_SCREEN_CONTROLLER_STATE_ON = 0;
    private static final int ON_SCREEN_CONTROLLER_STATE_HIDDEN = 1;

    private static final int CENTER_STATE_DEFAULT = 0;
    private static final int CENTER_STATE_SPECIAL = 1;

    private static final int ORIENTATION_STATE_PORTRAIT = 0;
    private static final int ORIENTATION_STATE_LANDSCAPE = 1;

    private static final int VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON = 1;
    private static final int VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON = 2;

    /**
     * Same value as the play state, so uiUpdateForOnScreenButtons only arms the hide timer while
     * playing.
     */
    private static final int PLAYER_STATE_READY = 1;

    /**
     * Builds the whole player in a fixed order. Views are looked up first because the hardware
     * layers, speed adapter, touch lists and display listeners all read those fields. The WebView
     * is configured next and the bridge attached. The CompositeDisposables are created before
     * startUpdateScrollInInterval adds to one of them. The portrait container and its three
     * display strips must exist, since they are used without null checks; the landscape container
     * may be null.
     */
    public VideoUtils(Application application, FragmentActivity activity,
                      AudioManager audioManager, ContentResolver contentResolver,
                      WebView webView, ViewGroup portraitScreen, ViewGroup landscapeScreen) {
        this.mApplication = application;
        this.mActivity = activity;
        this.mAudioManager = audioManager;
        this.mContentResolver = contentResolver;
        Log.d("HWO", "VideoUtil -> " + webView);
        this.mWebView = webView;
        this.mPortraitContainer = portraitScreen;
        this.mLandscapeContainer = landscapeScreen;

        mPlayButtonTouchs = new ArrayList<>();
        mLeftButtonTouchs = new ArrayList<>();
        mRightButtonTouchs = new ArrayList<>();

        // Controller visibility for portrait is driven through this Group; the add and remove
        // methods edit its referenced ids.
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

        // Landscape lookups run only with a landscape container; otherwise every landscape field
        // stays null and the null-checked setup calls below skip it.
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

        // Needs the indicator views found above; run before any indicator is shown.
        setHardwareLayer();

        setGridSpeedAdapter();

        // Built only from views found above; touch views supplied later go through the
        // add...ButtonTouch methods.
        setPlayButtonTouchs();
        setLeftButtonTouchs();
        setRightButtonTouchs();

        // Sets the WebView client, settings and bridge before any load call can reach the page.
        configureWebView(mWebView);
        configureAudioManager();

        setPlayerInterface();

        // Attaches the touch listeners that forward to the gesture detectors; the detectors
        // themselves are created in setScrollListener just below, before any touch can arrive.
        setOnPortraitDisplayClick();
        setOnLandscapeDisplayClick();

        setScrollListener();

        // Created after the listeners are attached; the listeners only reach these containers when
        // events fire, which happens after the constructor returns.
        mCompositeDisposable = new CompositeDisposable();
        mOrientationDisposable = new CompositeDisposable();
        mCompositeLegalLogo = new CompositeDisposable();
        mDoubleTapDisposable = new CompositeDisposable();

        mScrollUpdateDisposable = new CompositeDisposable();

        // Must follow the creation of mScrollUpdateDisposable, which it adds to.
        startUpdateScrollInInterval();


        // Initial playback bookkeeping: no pending start position, no current cue, no pause on
        // start.
        mStartPosition = 0;
        mScriptIndex = -1;
        mPauseOnStart = false;

        mToRepeat = false;
        mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_OFF_STATE;
    }

    /**
     * Routes the hardware volume keys to the music stream while this activity is in front,
     * matching the stream the scroll gestures adjust.
     */
    private void configureAudioManager() {
        if (mActivity.getVolumeControlStream() != AudioManager.STREAM_MUSIC) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Registers a bridge object under the name the page calls. An interface added this way becomes
     * visible to the page only after its next load.
     */
    public void setPlayerInterface() {
        mWebView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");
    }

    /**
     * Wires click, seek bar, orientation, speed and double-tap listeners onto the views known at
     * call time. Seek bars, play buttons and the touch lists must be in place first, and
     * setPlayButtonClickListener flips each play toggle once as part of this call.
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

    /**
     * Replaces only the reference used from here on; the speed adapter and gesture detectors keep
     * the activity given to the constructor.
     */
    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Puts each bar on a hardware layer and stores the list. Their change listeners are attached
     * only by defaultOnSeekBar, and disableSeekbarTouch also reads this list.
     */
    public void setPlayerProgressBars(List<AppCompatSeekBar> sbLandscapes) {
        if (sbLandscapes != null) {
            for (AppCompatSeekBar sbLandscape : sbLandscapes) {
                sbLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        this.mPlayerProgressBars = sbLandscapes;
    }

    /**
     * These controller icons take effect only when the matching add or remove ...ToController
     * method runs after they are set.
     */
    public void setIvPortraitLeft(ImageView ivPortraitLeft) {
        this.mIvPortraitLeft = ivPortraitLeft;
    }

    public void setIvPortraitRight(ImageView ivPortraitRight) {
        this.mIvPortraitRight = ivPortraitRight;
    }

    public void setTbtnPortraitCenter(ToggleButton tbtnPortraitCenter) {
        this.mTbtnPortraitCenter = tbtnPortraitCenter;
    }

    public void setIvPortraitCenter(ImageView ivPortraitCenter) {
        mIvPortraitCenter = ivPortraitCenter;
    }

    public void setTvPortraitCenter(TextView tvPortraitCenter) {
        mTvPortraitCenter = tvPortraitCenter;
    }

    public void setIvLandscapeLeft(ImageView ivLandscapeLeft) {
        this.mIvLandscapeLeft = ivLandscapeLeft;
    }

    public void setIvLandscapeRight(ImageView ivLandscapeRight) {
        this.mIvLandscapeRight = ivLandscapeRight;
    }

    public void setTbtnLandscapeCenter(ToggleButton tbtnLandscapeCenter) {
        this.mTbtnLandscapeCenter = tbtnLandscapeCenter;
    }

    public void setIvLandscapeCenter(ImageView ivLandscapeCenter) {
        mIvLandscapeCenter = ivLandscapeCenter;
    }

    public void setTvLandscapeCenter(TextView tvLandscapeCenter) {
        mTvLandscapeCenter = tvLandscapeCenter;
    }

    /**
     * Stored by reference. togglePlayButtons and the play and pause callbacks set each button's
     * checked state.
     */
    public void setPlayButtons(List<ToggleButton> playButtons) {
        this.mPlayButtons = playButtons;
    }

    public void setIvOnScreenCenter(List<ImageView> ivOnScreenCenters) {
        mIvOnScreenCenters = ivOnScreenCenters;
    }

    public void setTvOnScreenCenter(List<TextView> tvOnScreenCenters) {
        mTvOnScreenCenters = tvOnScreenCenters;
    }

    public void setIv10sBacks(List<ImageView> iv10sBacks) {
        mIvOnScreenBack10s = iv10sBacks;
    }

    public void setIv10sForwards(List<ImageView> iv10sForwards) {
        mIvOnScreenForward10s = iv10sForwards;
    }

    public void setIvToPortrait(ImageView ivToPortrait) {
        this.mToPortrait = ivToPortrait;
    }

    public void setIvToLandscape(ImageView ivToLandscape) {
        this.mToLandscape = ivToLandscape;
    }

    public void setPlayedOverTotalTimes(List<TextView> playedOverTotalTimes) {
        this.mPlayedOverTotalTimes = playedOverTotalTimes;
    }

    /**
     * Stored for showLegalLinePortrait and hideLegalLinePortrait.
     */
    public void setLegalLinePortrait(TextView tvLegalLine) {
        this.mTvLegalLinePortrait = tvLegalLine;
    }

    public void setLegalLineLandscape(TextView tvLegalLine) {
        this.mTvLogoLandscape = tvLegalLine;
    }

    public void setLogoPortrait(ImageView ivWatermarkPortrait) {
        this.mIvLogoPortrait = ivWatermarkPortrait;
    }

    public void setLogoLandscape(ImageView ivWatermarkLandscape) {
        this.mIvLogoLandscape = ivWatermarkLandscape;
    }

    /**
     * Later add and remove calls edit this Group's referenced ids, and the show and hide methods
     * change its visibility.
     */
    public void setScreenControllerPortrait(Group screenControllerPortrait) {
        this.mScreenControllerPortrait = screenControllerPortrait;
    }

    public void setScreenControllerLandscape(Group screenControllerLandscape) {
        this.mScreenControllerLandscape = screenControllerLandscape;
    }

    /**
     * Appends without checking for duplicates, so a second call adds the same views again and
     * setPlayButtonClickListener would then set their listener twice.
     */
    public void setPlayButtonTouchs() {
        if (this.mScreenCenterLandscapeTouch != null) {
            this.mPlayButtonTouchs.add(this.mScreenCenterLandscapeTouch);
        }
        if (this.mAlwaysOnLandscapePlayTouch != null) {
            this.mPlayButtonTouchs.add(this.mAlwaysOnLandscapePlayTouch);
        }
        if (this.mScreenCenterPortraitTouch != null) {
            this.mPlayButtonTouchs.add(this.mScreenCenterPortraitTouch);
        }
    }

    public void setLeftButtonTouchs() {
        if (this.mScreenLeftLandscapeTouch != null) {
            this.mLeftButtonTouchs.add(this.mScreenLeftLandscapeTouch);
        }
        if (this.mAlwaysOnLandscapePrevTouch != null) {
            this.mLeftButtonTouchs.add(this.mAlwaysOnLandscapePrevTouch);
        }
        if (this.mScreenLeftPortraitTouch != null) {
            this.mLeftButtonTouchs.add(this.mScreenLeftPortraitTouch);
        }
    }

    public void setRightButtonTouchs() {
        if (this.mScreenRightLandscapeTouch != null) {
            this.mRightButtonTouchs.add(this.mScreenRightLandscapeTouch);
        }
        if (this.mAlwaysOnLandscapeNextTouch != null) {
            this.mRightButtonTouchs.add(this.mAlwaysOnLandscapeNextTouch);
        }
        if (this.mScreenRightPortraitTouch != null) {
            this.mRightButtonTouchs.add(this.mScreenRightPortraitTouch);
        }
    }

    /**
     * Creates the list if needed; the new view gets its click listener only when
     * setPlayButtonClickListener runs afterwards.
     */
    public void addPlayButtonTouch(View touch) {
        if (mPlayButtonTouchs == null) {
            mPlayButtonTouchs = new ArrayList<>();
        }
        this.mPlayButtonTouchs.add(touch);
    }

    public void addLeftButtonTouch(View touch) {
        if (mLeftButtonTouchs == null) {
            mLeftButtonTouchs = new ArrayList<>();
        }
        this.mLeftButtonTouchs.add(touch);
    }

    public void addRightButtonTouch(View touch) {
        if (mRightButtonTouchs == null) {
            mRightButtonTouchs = new ArrayList<>();
        }
        this.mRightButtonTouchs.add(touch);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.mPlayerListener = listener;
    }

    /**
     * Hardware layers keep the volume and brightness bars smooth while they update on every scroll
     * step.
     */
    public void setHardwareLayer() {
        if (mBrightBoxPortrait != null) {
            mBrightBoxPortrait.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mVolumeBoxPortrait != null) {
            mVolumeBoxPortrait.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mBrightBoxLandscape != null) {
            mBrightBoxLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (mVolumeBoxLandscape != null) {
            mVolumeBoxLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Clip start in milliseconds; seek bar positions, seekToStart and the auto-pause window read
     * it.
     */
    public void setMediaStart(long startMilliSec) {
        mStartMilliSec = startMilliSec;
    }

    public void setMediaEnd(long endMilliSec) {
        mEndMilliSec = endMilliSec;
    }

    /**
     * Stored by reference, so later changes to the caller's list affect the cue lookups directly.
     */
    public void setVideoSubInfos(List<VideoSubInfo> mSubInfos) {
        this.mSubInfos = mSubInfos;
    }

    /**
     * Captures the current cue index as the one to repeat. Example: with repeat on and cue 2
     * spanning 4000 to 7000 ms, a tick at 6850 ms falls inside the last 200 ms and sends playback
     * back to 4000.
     */
    public void setRepeatMode(boolean toRepeat) {
        mToRepeat = toRepeat;
        mToRepeatScriptIndex = getCurrentScriptIndex();
    }

    /**
     * Turning it on cancels whichever shared hide timer is pending and shows the controller for
     * the current orientation with no timer. Turning it off only clears the flag and leaves the
     * controller as it is.
     */
    public void setScreenControllerAlwaysOn(boolean enabled) {
        mControllerOnAlways = enabled;
        if (enabled) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            showOnScreenControllerWithoutTimer();
        }
    }

    public void setLeftDoubleTapEnabled(boolean enabled) {
        mLeftDoubleTapEnabled = enabled;
    }

    public void setRightDoubleTapEnabled(boolean enabled) {
        mRightDoubleTapEnabled = enabled;
    }

    public void setScriptTraversal(boolean scriptTraversal) {
        mIsScriptTraversal = scriptTraversal;
    }

    public boolean isControllerOnAlways() {
        return mControllerOnAlways;
    }

    /**
     * Sends playMedia to the page; mPlayerState changes only when the page calls onPlay. With
     * showOnScreenController set and the controller shown, a one-second hide timer is started.
     */
    public void playVideo(boolean showOnScreenController) {
        if (showOnScreenController) {
            if (mOnScreenControllerState == 0) {
                hideOnScreenControllerWithTimer(1);
            }
        }
        Log.d("HWO", "VideoUtil playMedia");
        playMedia(mWebView);
    }

    /**
     * With showOnScreenController set, a hidden controller is shown for the current orientation
     * with no timer, and a shown one has its pending hide cancelled, so the controller stays up
     * while paused.
     */
    public void pauseVideo(boolean showOnScreenController) {
        if (showOnScreenController) {
            if (1 == mOnScreenControllerState) {
                if (1 == mOrientationState) {
                    showOnScreenControllerLandscape();
                } else {
                    showOnScreenControllerPortrait();
                }
            } else if (0 == mOnScreenControllerState) {
                clearHideOnscreenControllerTimer();
            }
        }
        // Like playVideo, this only sends the command; the paused state arrives through the page's
        // onPause callback.
        pauseMedia(mWebView);
    }

    public void stopVideo()  {
        stopMedia(mWebView);
    }

    /**
     * Reflects the last pause or play callback, or the value set by setPlayState or
     * seekToPositionAndPlay.
     */
    public boolean isPaused() {
        return 0 == mPlayerState;
    }

    /**
     * Marks playing ahead of the page's play callback, so the next seek snapshot records 1 and
     * playback resumes after it.
     */
    public void setPlayState() {
        mPlayerState = 1;
    }

    public void setPlayRate(double rate) {
        setPlayRate(mWebView, rate);
    }

    /**
     * Returns the adapter's label, such as "0.9x", or a fixed default when no adapter exists yet.
     */
    public String getSelectedSpeed() {
        if (mGridSpeedAdapter == null) {
            return "1.0f";
        }
        return mGridSpeedAdapter.getSelectedSpeed();
    }

    /**
     * Records the target and asks the page to seek. Whether playback continues afterwards depends
     * on mPlayerState at the moment the page's onSeek callback snapshots it.
     */
    public void seekToPostion(long seekedPosition) {
        JLog.d(String.valueOf(seekedPosition));
        seek(mWebView, seekedPosition);
        this.mSeekedPosition = seekedPosition;
    }

    /**
     * Sets mPlayerState to 1 before the seek so the snapshot taken in defaultOnSeekFunction is 1
     * and defaultOnSeekedFunction plays once the seek ends.
     */
    public void seekToPositionAndPlay(long seekedPosition) {
        JLog.d(String.valueOf(seekedPosition));
        this.mPlayerState = 1;
        seek(mWebView, seekedPosition);
        this.mSeekedPosition = seekedPosition;
    }

    /**
     * Goes to the clip start when one is set, otherwise to 0.
     */
    public void seekToStart() {
        if (mStartMilliSec != 0L) {
            seekToPostion(mStartMilliSec);
        } else {
            seekToPostion(0L);
        }
    }

    /**
     * Goes to the clip end when set, otherwise 300 ms before the reported end. Example: duration
     * 60000 gives a seek to 59700. With neither known, no seek is made.
     */
    public void seekToEnd() {
        if (mEndMilliSec != 0L) {
            seekToPostion(mEndMilliSec);
        } else if (mDuration != 0L) {
            seekToPostion(mDuration - 300L);
        }
    }

    public long getSeekPosition() {
        return mSeekedPosition;
    }

    /**
     * Linear scan for the first cue where start is at or before the position and end is after it.
     * Example: cues [0,2000) and [2000,5000); position 2000 gives 1, position 5000 gives -1, and a
     * null list gives -1.
     */
    public int getScriptIndex(long currentPosition) {
        if (mSubInfos == null) {
            return -1;
        }
        int scriptIndex = -1;
        for (int i = 0; i < mSubInfos.size(); ++i) {
            long startTime = mSubInfos.get(i).getStartTime();
            long endTime = mSubInfos.get(i).getEndTime();
            if (currentPosition >= startTime && currentPosition < endTime) {
                scriptIndex = i;
                break;
            }
        }
        return scriptIndex;
    }

    /**
     * Returns the index stored by the last playing tick, not one computed from the current
     * position.
     */
    public int getCurrentScriptIndex() {
        return mScriptIndex;
    }

    /**
     * True only in the last 200 ms of the current cue. Example: a cue ending at 5000 gives true
     * for positions 4800 to 4999 and false from 5000 on. Sentinel indices and a missing list give
     * false.
     */
    public boolean isEndOfScript(long currentPosition) {
        if (mScriptIndex == -1 || mScriptIndex == -3 || mScriptIndex == -2) {
            return false;
        }
        if (mSubInfos == null) {
            return false;
        }
        long endTime = mSubInfos.get(mScriptIndex).getEndTime();
        return currentPosition + 200 >= endTime && currentPosition < endTime;
    }

    /**
     * Limits the end check to the cue captured by setRepeatMode, so other cues play through.
     */
    public boolean isRepeatEndOfScript(long currentPosition) {
        int currentScriptIndex = mScriptIndex;
        if (currentScriptIndex != mToRepeatScriptIndex) {
            return false;
        }
        return isEndOfScript(currentPosition);
    }

    /**
     * Seeks to the start of the current cue and keeps the current play or pause state; does
     * nothing without cues or when no cue is current.
     */
    public void toStartofScript() {
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = getCurrentScriptIndex();
        if (scriptIndex < 0 || scriptIndex >= mSubInfos.size()) {
            return;
        }
        seekToPostion(mSubInfos.get(scriptIndex).getStartTime());
    }

    /**
     * Like toStartofScript, but forces playing after the seek.
     */
    public void replayScript() {
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = getCurrentScriptIndex();
        if (scriptIndex < 0 || scriptIndex >= mSubInfos.size()) {
            return;
        }
        seekToPositionAndPlay(mSubInfos.get(scriptIndex).getStartTime());
    }

    /**
     * Ignores positions below 0 or past the reported duration. While the duration is still 0, only
     * position 0 passes.
     */
    public void replayScript(long position) {
        if (position > getDuration() || position < 0) {
            return;
        }
        seekToPositionAndPlay(position);
    }

    /**
     * Scans from the last cue backwards for the first one whose end is at or before the position.
     * Example: cues [0,2000), [2000,5000), [5000,8000); position 6000 picks cue 1 and seeks to
     * 2000, while position 1500 finds none and falls back to seekToStart.
     */
    public void toPreviousScript(long currentPosition, long duration) {
        JLog.d(String.valueOf(currentPosition));
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = -3;
        for (int i = mSubInfos.size() - 1; i >= 0; --i) {
            Long endTime = Long.valueOf(mSubInfos.get(i).getEndTime());
            if (currentPosition >= endTime) {
                scriptIndex = i;
                break;
            }
        }
        JLog.d(String.format("curr: %d, prev: %d", getCurrentScriptIndex(), scriptIndex));
        if (-3 == scriptIndex) {
            seekToStart();
        } else {
            seekToPostion(mSubInfos.get(scriptIndex).getStartTime());
        }
    }

    /**
     * Scans forwards for the first cue that starts after the position. Example with the same cues:
     * position 3000 picks cue 2 and seeks to 5000, while position 9000 finds none and falls back
     * to seekToEnd.
     */
    public void toNextScript(long currentPosition, long duration) {
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = -2;
        for (int i = 0; i < mSubInfos.size(); ++i) {
            Long startTime = Long.valueOf(mSubInfos.get(i).getStartTime());
            if (currentPosition < startTime) {
                scriptIndex = i;
                break;
            }
        }
        if (-2 == scriptIndex) {
            seekToEnd();
        } else {
            seekToPostion(mSubInfos.get(scriptIndex).getStartTime());
        }
    }

    /**
     * Builds the player page address as base, then path, then media id; guests get the anonymous
     * path and signed-in users the other one.
     */
    private String genMediaUrl(int mediaId) {
        String baseUrl = "https://api.app.example";
        String apiPath;
        String mediaUrl;
        if (User.getInstance().isGuestUser()) {
            apiPath = "/api/anon/player/";
            mediaUrl = String.format("%s%s%d", baseUrl, apiPath, mediaId);
        } else {
            apiPath = "/api/playerV2/";
            mediaUrl = String.format("%s%s%d", baseUrl, apiPath, mediaId);
        }
        return mediaUrl;
    }

    /**
     * Same as the one-argument form plus an lcsId query parameter. Example: media 42 with lcsId 7
     * ends in "/42?lcsId=7".
     */
    private String genMediaUrl(int mediaId, int lcsId) {
        String baseUrl = "https://api.app.example";
        String apiPath;
        String mediaUrl;
        if (User.getInstance().isGuestUser()) {
            apiPath = "/api/anon/player/";
            mediaUrl = String.format("%s%s%d?lcsId=%d", baseUrl, apiPath, mediaId, lcsId);
        } else {
            apiPath = "/api/playerV2/";
            mediaUrl = String.format("%s%s%d?lcsId=%d", baseUrl, apiPath, mediaId, lcsId);
        }
        return mediaUrl;
    }

    /**
     * Headers sent with each page load: a fixed OS type, a Bearer token from the current user's
     * auth key, and the value of User.getGAID() as udid.
     */
    private Map<String, String> genHeaders() {
        Map<String, String> headers = new HashMap<>();
        String os = "ANDROID";
        String authorization =
                String.format("Bearer %s", User.getInstance().getAuthKey());
        headers.put("osType", os);
        headers.put("Authorization", authorization);
        headers.put("udid", User.getInstance().getGAID());
        return headers;
    }

    /**
     * Loads the page only when the WebView already shows a URL; otherwise nothing is loaded and no
     * legal line appears, although the start position and pause flag are still stored.
     */
    public void loadNPlayItem(int mediaId, int lcsId, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;

        if (mWebView.getUrl() != null) {
            mWebView.loadUrl(genMediaUrl(mediaId, lcsId), genHeaders());
            mLegalLineVisible = true;
            showLegalLine();
            hideLegalLineInTimer(10);
        }
    }

    /**
     * Stops the current media and hands the new URL to the page's loadMedia, but only when a page
     * is already loaded. The legal line is shown for ten seconds either way.
     */
    public void loadNPlayItem(String sUrl, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            Log.d("HWO", "loadMedia 1 -> " + sUrl);
             loadMedia(mWebView, sUrl);
        }

        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
    }

    /**
     * Clears the pending start position but leaves mPauseOnStart as the previous load left it.
     */
    public void loadNPlayItem(String mediaUrl) {
        mStartPosition = 0;

        if (mWebView.getUrl() != null) {
            stopMedia(mWebView);
            Log.d("HWO", "loadMedia 2 -> " + mediaUrl);
            loadMedia(mWebView, mediaUrl);
        }

        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
    }

    /**
     * The second argument is passed in the lcsId slot of genMediaUrl, so mediaType ends up as the
     * lcsId query value.
     */
    public void loadNPlayItem(int lectureId, int mediaType) {
        mStartPosition = 0;
        if (mWebView.getUrl() != null) {
            mWebView.loadUrl(genMediaUrl(lectureId, mediaType), genHeaders());

            mLegalLineVisible = true;
            showLegalLine();
            hideLegalLineInTimer(10);
        }
    }

    /**
     * Stores the clip window before loading so the first ticks already map onto it.
     */
    public void loadNPlayItem(String mediaUrl, long startMilliSec, long endMilliSec) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;
        loadNPlayItem(mediaUrl);
    }

    public void loadNPlayItem(String mediaUrl, long startMilliSec, long endMilliSec, long startPosition, boolean pauseOnStart) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;

        loadNPlayItem(mediaUrl, startPosition, pauseOnStart);
    }


    /**
     * Loads unconditionally, even with no page shown yet, and arms mIsReady for the next
     * OnPlaylistReady.
     */
    public void loadWebViewHtml(int lectureId) {
        mStartPosition = 0;
        mWebView.loadUrl(genMediaUrl(lectureId), genHeaders());
        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
        mIsReady = true;
    }

    public void loadWebViewHtml(int lectureId, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;

        mWebView.loadUrl(genMediaUrl(lectureId), genHeaders());
        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
        mIsReady = true;
    }

    /**
     * Clip bounds are set before delegating so they are in place when ticks arrive.
     */
    public void loadWebViewHtml(int lectureId, long startMilliSec, long endMilliSec) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;

        loadWebViewHtml(lectureId);
        mIsReady = true;
    }

    public void loadWebViewHtml(int lectureId, long startMilliSec, long endMilliSec, long startPosition, boolean pauseOnStart) {
        mStartMilliSec = startMilliSec;
        mEndMilliSec = endMilliSec;

        loadWebViewHtml(lectureId, startPosition, pauseOnStart);
        mIsReady = true;
    }

    /**
     * Like loadNPlayItem(int, int, long, boolean) but loads even when no page is shown yet, and
     * arms mIsReady.
     */
    public void loadLectureWebViewHtml(int lectureId, int mediaType, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;
        mWebView.loadUrl(genMediaUrl(lectureId, mediaType), genHeaders());

        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
        mIsReady = true;
    }

    public void loadLectureWebViewHtml(int lectureId, int mediaType) {
        mStartPosition = 0;
        mWebView.loadUrl(genMediaUrl(lectureId, mediaType), genHeaders());
        mLegalLineVisible = true;
        showLegalLine();
        hideLegalLineInTimer(10);
        mIsReady = true;
    }

    /**
     * Skips and playback commands check the WebView for null; setPlayRate, seek and setVolume do
     * not.
     */
    private void forward10s(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("forward10s()", null);
    }

    /**
     * The rate is appended with Double's string form; a rate of 1.0 produces
     * "setPlaybackRate(1.0)".
     */
    private void setPlayRate(WebView wv, double playRate) {
        wv.evaluateJavascript("setPlaybackRate(" + String.valueOf(playRate) + ")", null);
    }

    private void backward10s(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("backward10s()", null);
    }

    /**
     * Positions are kept in milliseconds here and converted only at the call. Example: 12500
     * becomes "seekTo(12.5)".
     */
    private void seek(WebView wv, long pos) {
        JLog.d(String.valueOf(pos));
        JLog.d(String.valueOf(mPrevPlayerState));
        // the player expects seconds
        wv.evaluateJavascript("seekTo(" + String.valueOf(pos / 1000.0) + ")", null);
    }

    public long getPosition() {
        return mPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Runs from the first play callback when a start position is pending: play, then seek.
     * mPlayerState becomes 0 here when pauseOnStart is set, and whatever value it holds when
     * onSeek arrives decides between play and pause after the seek.
     */
    private void startMedia(long startPosition, boolean pauseOnStart) {
        JLog.d(String.valueOf(startPosition));
        playVideo(false);
        seekToPostion(startPosition);
        if (pauseOnStart) {
            defaultOnPauseFunction();
        }
    }

    private void playMedia(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("playMedia()", null);
   }

    private void pauseMedia(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("pauseMedia()", null);
    }

    private void stopMedia(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("stopMedia()", null);
    }

    private void setVolume(WebView wv, int volumeLevel) {
        wv.evaluateJavascript("setVolume(" + String.valueOf(volumeLevel) + ")", null);
    }

    /**
     * The value callback runs once the page has evaluated loadMedia, so playMedia is sent only
     * after the new source was handed over.
     */
    private void loadMedia(final WebView wv, String sUrl) {
        // the url is passed as an escaped JavaScript string literal
        wv.evaluateJavascript("loadMedia(" + JSONObject.quote(sUrl) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                playMedia(mWebView);
            }
        });
    }

    /**
     * Each listener consumes every touch, so dragging no longer moves the bars, while progress set
     * from code still updates them.
     */
    public void disableSeekbarTouch() {
        if (mPlayerProgressBars == null) return;

        for (AppCompatSeekBar mSeekBar : mPlayerProgressBars) {
            mSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Both grids share one adapter. An item click applies the speed and toggles the speed button,
     * and the button's change listener then closes the grid.
     */
    private void setGridSpeedAdapter() {
        mGridSpeedAdapter = new GridSpeedAdapter(mActivity);

        if (mGridViewSpeedPortrait != null) {
            mGridViewSpeedPortrait.setAdapter(mGridSpeedAdapter);
            mGridViewSpeedPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    onSpeedItemClickListener(position);
                    mTbtnSpeedPortrait.toggle();
                }
            });
        }
        if (mGridViewSpeedLandscape != null) {
            mGridViewSpeedLandscape.setAdapter(mGridSpeedAdapter);
            mGridViewSpeedLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    onSpeedItemClickListener(position);
                    mTbtnSpeedLandscape.toggle();
                }
            });
        }

    }

    /**
     * Example: position 4 gives 1.0x and position 9 gives 1.5x, matching the adapter's labels. The
     * selected index is saved and the grid redrawn so the highlight moves.
     */
    public void onSpeedItemClickListener(int position) {
        // index 0 is 0.6x, each further index adds 0.1x
        float newRate = position * 0.1F + 0.6F;
        setPlayRate(mWebView, newRate);
        uiUpdateForOnScreenButtons();
        if (mTvSpeedPortrait != null) {
            mTvSpeedPortrait.setText(String.format("%.1fx", newRate));
        }
        if (mTvSpeedLandscape != null) {
            mTvSpeedLandscape.setText(String.format("%.1fx", newRate));
        }
        mGridSpeedAdapter.setSelectedIndex(position);
        mGridSpeedAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches onCenterClick to every play touch, then flips each play toggle once.
     */
    public void setPlayButtonClickListener() {
        if (mPlayButtonTouchs == null) return;

        for (View mPlayButtonTouch : mPlayButtonTouchs) {
            mPlayButtonTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onCenterClick();
                }
            });
        }
        togglePlayButtons();
    }

    /**
     * In the default state the center toggles play and pause with controller handling; in the
     * special state it only notifies the listener.
     */
    public void onCenterClick() {
        if (mCenterState == 0) {
            onPlayButtonClick(true);
        } else if (mPlayerListener != null) {
            mPlayerListener.onIvCenterClick();
        }
    }

    /**
     * Chooses by mPlayerState, which follows the page's callbacks, so a tap before a callback
     * arrives acts on the previous state.
     */
    public void onPlayButtonClick(boolean autoChecked) {
        if (mPlayerState == 0) {
            playVideo(autoChecked);
        } else {
            pauseVideo(autoChecked);
        }
        if (mPlayerListener != null) {
            mPlayerListener.onPlayButtonClick();
        }
    }

    /**
     * Toggles the controller: a hidden one is shown for the current orientation with a two-second
     * hide timer, a shown one is hidden at once. Nothing happens in always-on mode.
     */
    void setDisplayClickListener() {
        if (mControllerOnAlways) return;
        if (1 == mOnScreenControllerState) {
            if (1 == mOrientationState) {
                showOnScreenControllerLandscapeWithTimer(2);
            } else {
                showOnScreenControllerPortraitWithTimer(2);
            }
        } else {
            hideOnScreenController();
        }
    }

    /**
     * Click listeners go only onto views in the list at call time.
     */
    public void setLeftButtonClickListener() {
        if (mLeftButtonTouchs == null) return;

        for (View mRockButtonTouch : mLeftButtonTouchs) {
            mRockButtonTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onLeftButtonClick();
                }
            });
        }
    }

    public void onLeftButtonClick() {
        if (mPlayerListener != null) {
            mPlayerListener.onLeftButtonClick();
        }
    }

    public void setRightButtonClickListener() {
        if (mRightButtonTouchs == null) return;

        for (View mRightButtonTouch : mRightButtonTouchs) {
            mRightButtonTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onRightButtonClick();
                }
            });
        }
    }

    public void onRightButtonClick() {

        if (mPlayerListener != null) {
            mPlayerListener.onRightButtonClick();
        }
    }

    /**
     * No listener is set when the landscape layout is absent.
     */
    public void setToPortraitClickListener() {
        if (mToPortraitTouch != null) {
            mToPortraitTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onToPortraitClick();
                }
            });
        }
    }

    public void onToPortraitClick() {
        defaultToPortraitFunction();
    }

    public void setToLandscapeClickListener() {
        if (mToLandscapeTouch != null) {
            mToLandscapeTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onToLandscapeClick();
                }
            });
        }
    }

    public void onToLandscapeClick() {
        defaultToLandscapeFunction();
    }

    /**
     * Starts the controller hide timer when the controller is shown during playback, then wires
     * the speed toggles and their tap areas.
     */
    public void setSpeedSpinnerClickListener() {
        uiUpdateForOnScreenButtons();
        setSpeedTbtnChangeListener();

        if (mSpeedPortraitTouch != null) {
            mSpeedPortraitTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mTbtnSpeedPortrait.toggle();
                }
            });
        }
        if (mSpeedLandscapeTouch != null) {
            mSpeedLandscapeTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mTbtnSpeedLandscape.toggle();
                }
            });
        }
    }

    /**
     * Opening or closing the grid is driven by the toggles' checked state, so every path that sets
     * checked, whether a grid click, a tap area or hideSpeed, goes through these listeners.
     */
    public void setSpeedTbtnChangeListener() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    setPortraitSpeedState(isChecked);
                }
            });
        }
        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    setLandscapeSpeedState(isChecked);
                }
            });
        }
    }

    /**
     * The center strip reports every tap to the listener but toggles the controller only once the
     * player is activated. The side strips return true so they keep the whole gesture and the
     * detector sees every event.
     */
    public void setOnPortraitDisplayClick() {
        mScreenTouchCenterPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mPlayerListener != null) {
                    mPlayerListener.onDisplayClick();
                }
                if (mPlayerActivated) {
                    setDisplayClickListener();
                }

            }
        });
        mScreenTouchLeftPortrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (mPlayerActivated) {
                    mBrightScrollGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        mScreenTouchRightPortrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (mPlayerActivated) {
                    mVolumeScrollGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * Landscape counterpart of setOnPortraitDisplayClick; each strip is wired only if it exists.
     */
    public void setOnLandscapeDisplayClick() {
        if (mScreenTouchCenterLandscape != null) {
            mScreenTouchCenterLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onDisplayClick();
                    }
                    if (mPlayerActivated) {
                        setDisplayClickListener();
                    }
                }
            });
        }
        if (mScreenTouchLeftLandscape != null) {
            mScreenTouchLeftLandscape.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (mPlayerActivated) {
                        mBrightScrollGestureDetector.onTouchEvent(event);
                    }
                    return true;
                }
            });
        }
        if (mScreenTouchRightLandscape != null) {
            mScreenTouchRightLandscape.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (mPlayerActivated) {
                        mVolumeScrollGestureDetector.onTouchEvent(event);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Shows the overlay Group and makes its touch areas clickable so further taps reach the tap
     * counters.
     */
    public void showDoubleTapTouchControllerPortrait() {
        if (null != mDoubleTapControllerPortrait) {
            mDoubleTapControllerPortrait.setVisibility(View.VISIBLE);
        }

        if (null != mDoubleTapPortraitLeftTouch) {
            mDoubleTapPortraitLeftTouch.setClickable(true);
        }
        if (null != mDoubleTapPortraitCenterTouch) {
            mDoubleTapPortraitCenterTouch.setClickable(true);
        }
        if (null != mDoubleTapPortraitRightTouch) {
            mDoubleTapPortraitRightTouch.setClickable(true);
        }
    }

    /**
     * The other side is made INVISIBLE rather than GONE so the layout keeps its space while only
     * one side shows.
     */
    public void showDoubleTapLeftPortrait() {
        if (null != mDoubleTapBackLeftPortrait) {
            mDoubleTapBackLeftPortrait.setVisibility(View.VISIBLE);
        }
        if (null != mIvDoubleTapLeftPortrait) {
            mIvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        }
        if (null != mTvDoubleTapLeftPortrait) {
            mTvDoubleTapLeftPortrait.setVisibility(View.VISIBLE);
        }

        if (null != mDoubleTapBackRightPortrait) {
            mDoubleTapBackRightPortrait.setVisibility(View.INVISIBLE);
        }
        if (null != mIvDoubleTapRightPortrait) {
            mIvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        }
        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.setVisibility(View.INVISIBLE);
        }

        if (null != mIvDoubleTapLeftPortrait) {
            // The background must be an AnimationDrawable or the cast throws. Stopping before
            // starting restarts it from its first frame on every tap.
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvDoubleTapLeftPortrait.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }
        if (null != mDoubleTapBackLeftPortrait) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mDoubleTapBackLeftPortrait.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }

        if (null != mTvDoubleTapLeftPortrait) {
            mTvDoubleTapLeftPortrait.clearAnimation();
            // Clearing first restarts the label pulse on each tap.
            mTvDoubleTapLeftPortrait.startAnimation(DoubleTapAnimationSet());
        }
    }

    public void showDoubleTapRightPortrait() {
        if (null != mDoubleTapBackRightPortrait) {
            mDoubleTapBackRightPortrait.setVisibility(View.VISIBLE);
        }
        if (null != mIvDoubleTapRightPortrait) {
            mIvDoubleTapRightPortrait.setVisibility(View.VISIBLE);
        }
        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.setVisibility(View.VISIBLE);
        }

        if (null != mDoubleTapBackLeftPortrait) {
            mDoubleTapBackLeftPortrait.setVisibility(View.INVISIBLE);
        }
        if (null != mIvDoubleTapLeftPortrait) {
            mIvDoubleTapLeftPortrait.setVisibility(View.INVISIBLE);
        }
        if (null != mTvDoubleTapLeftPortrait) {
            mTvDoubleTapLeftPortrait.setVisibility(View.INVISIBLE);
        }

        if (null != mIvDoubleTapRightPortrait) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvDoubleTapRightPortrait.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }
        if (null != mDoubleTapBackRightPortrait) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mDoubleTapBackRightPortrait.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }

        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.clearAnimation();
            mTvDoubleTapRightPortrait.startAnimation(DoubleTapAnimationSet());
        }
    }

    /**
     * Clearing first cancels the pending hide, so every tap restarts the 700 ms window. Example:
     * taps 500 ms apart keep the overlay up, and it hides 700 ms after the last one.
     */
    public void showDoubleTapLeftPortraitWithTimer() {
        mDoubleTapDisposable.clear();

        showDoubleTapLeftPortrait();

        Disposable disposable = Single.timer(DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {

                    @Override
                    public void onSuccess(Long aLong) {
                        hideDoubleTapPortrait();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        mDoubleTapDisposable.add(disposable);
    }

    public void showDoubleTapRightPortraitWithTimer() {
        mDoubleTapDisposable.clear();

        showDoubleTapRightPortrait();

        Disposable disposable = Single.timer(DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {

                    @Override
                    public void onSuccess(Long aLong) {
                        hideDoubleTapPortrait();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        mDoubleTapDisposable.add(disposable);
    }

    /**
     * Resets both tap counts, hides both sides, and makes the tap areas GONE and unclickable so
     * taps fall through to the display strips again.
     */
    public void hideDoubleTapPortrait() {
        mLeftTapCount = 0;
        mRightTapCount = 0;

        if (null != mDoubleTapBackLeftPortrait) {
            mDoubleTapBackLeftPortrait.setVisibility(View.GONE);
        }
        if (null != mIvDoubleTapLeftPortrait) {
            mIvDoubleTapLeftPortrait.setVisibility(View.GONE);
        }
        if (null != mTvDoubleTapLeftPortrait) {
            mTvDoubleTapLeftPortrait.setVisibility(View.GONE);
        }

        if (null != mDoubleTapBackRightPortrait) {
            mDoubleTapBackRightPortrait.setVisibility(View.GONE);
        }
        if (null != mIvDoubleTapRightPortrait) {
            mIvDoubleTapRightPortrait.setVisibility(View.GONE);
        }
        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.setVisibility(View.GONE);
        }

        if (null != mDoubleTapPortraitLeftTouch) {
            mDoubleTapPortraitLeftTouch.setVisibility(View.GONE);
        }

        if (null != mDoubleTapPortraitCenterTouch) {
            mDoubleTapPortraitCenterTouch.setVisibility(View.GONE);
        }

        if (null != mDoubleTapPortraitRightTouch) {
            mDoubleTapPortraitRightTouch.setVisibility(View.GONE);
        }

        if (null != mDoubleTapPortraitLeftTouch) {
            mDoubleTapPortraitLeftTouch.setClickable(false);
        }

        if (null != mDoubleTapPortraitCenterTouch) {
            mDoubleTapPortraitCenterTouch.setClickable(false);
        }

        if (null != mDoubleTapPortraitRightTouch) {
            mDoubleTapPortraitRightTouch.setClickable(false);
        }
    }

    private void setLeftDoubleTapText() {
        if (null != mTvDoubleTapLeftPortrait) {
            mTvDoubleTapLeftPortrait.setText(getLeftDoubleTapText());
        }
    }

    private void setRightDoubleTapText() {
        if (null != mTvDoubleTapRightPortrait) {
            mTvDoubleTapRightPortrait.setText(getRightDoubleTapText());
        }
    }

    /**
     * A side tap adds to its own count, resets the other side's count, relabels, restarts the
     * window and asks the listener for one more skip.
     */
    private void setPortraitDoubleTapTouchListener() {
        if (null != mDoubleTapPortraitLeftTouch) {
            mDoubleTapPortraitLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount++;
                    mRightTapCount = 0;

                    setLeftDoubleTapText();
                    showDoubleTapLeftPortraitWithTimer();

                    mPlayerListener.onLeftButtonClick();
                }
            });
        }

        // The center gets a click handler that does nothing, so taps there are not counted on
        // either side.
        if (null != mDoubleTapPortraitCenterTouch) {
            mDoubleTapPortraitCenterTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        if (null != mDoubleTapPortraitRightTouch) {
            mDoubleTapPortraitRightTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount = 0;
                    mRightTapCount++;

                    setRightDoubleTapText();
                    showDoubleTapRightPortraitWithTimer();

                    mPlayerListener.onRightButtonClick();
                }
            });
        }
    }

    /**
     * Landscape counterpart of showDoubleTapTouchControllerPortrait.
     */
    public void showDoubleTapTouchControllerLandscape() {
        if (null != mDoubleTapControllerLandscape) {
            mDoubleTapControllerLandscape.setVisibility(View.VISIBLE);
        }

        if (null != mDoubleTapLandscapeLeftTouch) {
            mDoubleTapLandscapeLeftTouch.setClickable(true);
        }

        if (null != mDoubleTapLandscapeCenterTouch) {
            mDoubleTapLandscapeCenterTouch.setClickable(true);
        }

        if (null != mDoubleTapLandscapeRightTouch) {
            mDoubleTapLandscapeRightTouch.setClickable(true);
        }
    }

    /**
     * Forwards one touch area's gestures to a Listener. Each callback returns true so the detector
     * treats the event as handled.
     */
    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private Listener mListener;
        public ScrollGestureDetector(Listener listener){
            this.mListener = listener;
        }

        /**
         * distanceX and distanceY are the change since the previous scroll event, as
         * GestureDetector reports them, so a steady drag produces many small calls.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            JLog.d(String.format("onScroll. distanceX %f distanceY %f", distanceX, distanceY));
            mListener.onScroll(distanceX, distanceY);

            return true;
        }

        /**
         * Fires only after the double-tap timeout passes without a second tap, so one tap never
         * triggers both click and double-tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            JLog.d("onSingleTap Confirmed");
            mListener.onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            JLog.d("onDoubleTap Confirmed");
            mListener.onDoubleTap();
            return true;
        }
    }

    /**
     * Builds the two listener and detector pairs. The volume pair serves the right strips and the
     * brightness pair the left strips; both share the throttle and always-on guards.
     */
    private void setScrollListener() {
        mVolumeScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {

                if (mControllerOnAlways) { // 항상 컨트롤러가 보여져야 할때 화면 스크롤과 관련된 부분 막음 ..
                    return;
                }

                // Dropped while the 200 ms throttle is closed, so a long swipe moves volume by at
                // most one step per tick.
                if (false == mCanUpdateScroll) {
                    return;
                }

                boolean ret = false;

                // GestureDetector reports distanceY as previous minus current y, so a finger
                // moving up gives a positive value. Example: distanceY 8 gives 1.6, which raises
                // the volume; 3 gives 0.6, which does nothing.
                if (distanceY / 5.0F > 1) {
                    increaseSystemVolume();
                    ret = true;
                }
                else if (distanceY / 5.0F < -1) {
                    decreaseSystemVolume();
                    ret = true;
                }

                // The indicator shows the cached volume, which the step above already moved by
                // one.
                if (ret) {
                    mCanUpdateScroll = false;

                    int volume = getVolume();
                    showOnScreenVolumeWithTimer(volume);
                }
            }

            // A single tap on a side strip behaves like a tap on the center strip.
            @Override
            public void onClick() {
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            // The gesture's double tap counts as the first tap, so the count starts at 1 and
            // further taps on the overlay areas add to it. Example: a double tap then two overlay
            // taps label three steps.
            @Override
            public void onDoubleTap() {
                if (!mRightDoubleTapEnabled)
                    return;

                mRightTapCount = 1;

                // orientation state 1: landscape
                if (1 == mOrientationState) {

                    hideOnScreenController();
                    setRightDoubleTapTextLandscape();
                    showDoubleTapTouchControllerLandscape();
                    showDoubleTapRightLandscapeWithTimer();
                } else {

                    hideOnScreenController();
                    setRightDoubleTapText();
                    showDoubleTapTouchControllerPortrait();
                    showDoubleTapRightPortraitWithTimer();
                }
                mPlayerListener.onRightButtonClick();
            }
        };

        // Built with the activity current at construction time.
        mVolumeScrollGestureDetector = new GestureDetector(mActivity, new ScrollGestureDetector(mVolumeScrollListener));

        mBrightScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {

                if (mControllerOnAlways) { // 항상 컨트롤러가 보여져야 할때 화면 스크롤과 관련된 부분 막음 ..
                    return;
                }

                if (false == mCanUpdateScroll) {
                    return;
                }

                boolean ret = false;
                // Used as the indicator's hide delay in seconds, not as a brightness step.
                int step = 2;

                // Same threshold as for volume; a step changes brightness by 10 on the 0 to 255
                // scale.
                if (distanceY / 5.0F > 1) {
                    increaseBrightness();
                    ret = true;
                }
                else if (distanceY / 5.0F < -1) {
                    decreaseBrightness();
                    ret = true;
                }

                if (ret) {
                    mCanUpdateScroll = false;

                    int bright = getBrightness();

                    if (1 == mOrientationState) {
                        showOnScreenBrightnessScrollLandscapeWithTimer(bright, step);
                    } else {
                        showOnScreenBrightnessScrollPortraitWithTimer(bright, step);
                    }
                }
            }

            @Override
            public void onClick() {
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            // Left side: guarded by its own enable flag and followed by a left skip.
            @Override
            public void onDoubleTap() {
                if (!mLeftDoubleTapEnabled)
                    return;

                mLeftTapCount = 1;

                if (1 == mOrientationState) {

                    hideOnScreenController();
                    setLeftDoubleTapTextLandscape();
                    showDoubleTapTouchControllerLandscape();
                    showDoubleTapLeftLandscapeWithTimer();
                } else {

                    hideOnScreenController();
                    setLeftDoubleTapText();
                    showDoubleTapTouchControllerPortrait();
                    showDoubleTapLeftPortraitWithTimer();
                }
                mPlayerListener.onLeftButtonClick();
            }
        };
        mBrightScrollGestureDetector = new GestureDetector(mActivity, new ScrollGestureDetector(mBrightScrollListener));
    }

    /**
     * Landscape counterpart of showDoubleTapLeftPortrait, with the same hide-the-other-side and
     * restart-the-animation steps.
     */
    public void showDoubleTapLeftLandscape() {
        if (mDoubleTapBackLeftLandscape != null) mDoubleTapBackLeftLandscape.setVisibility(View.VISIBLE);
        if (mIvDoubleTapLeftLandscape != null) mIvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (mTvDoubleTapLeftLandscape != null) mTvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);

        if (mDoubleTapBackRightLandscape != null) mDoubleTapBackRightLandscape.setVisibility(View.INVISIBLE);
        if (mIvDoubleTapRightLandscape != null) mIvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);
        if (mTvDoubleTapRightLandscape != null) mTvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);

        if (mIvDoubleTapLeftLandscape != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvDoubleTapLeftLandscape.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }

        if (mDoubleTapBackLeftLandscape != null) {
            AnimationDrawable frameAnimationBack = (AnimationDrawable) mDoubleTapBackLeftLandscape.getBackground();
            frameAnimationBack.stop();
            frameAnimationBack.start();
        }

        if (mTvDoubleTapLeftLandscape != null) {
            mTvDoubleTapLeftLandscape.clearAnimation();
            mTvDoubleTapLeftLandscape.startAnimation(DoubleTapAnimationSet());
        }
    }

    /**
     * Three alpha steps on one timeline: 0.7 to 1.0 over the first 100 ms, a hold at 1.0 from 100
     * to 600 ms, then 1.0 to 0.7 from 600 to 700 ms. The 700 ms total matches the overlay window.
     * A fresh set is built for each tap.
     */
    private AnimationSet DoubleTapAnimationSet() {
        Animation fadeIn = new AlphaAnimation(0.7f, 1.0f);
        fadeIn.setDuration(100);

        Animation fadeOut = new AlphaAnimation(1.0f, 1.0f);
        fadeOut.setDuration(500);

        Animation fadeStop = new AlphaAnimation(1.0f, 0.7f);
        fadeStop.setDuration(100);

        fadeOut.setStartOffset(100);
        fadeStop.setStartOffset(600);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.addAnimation(fadeStop);

        return animation;
    }

    public void showDoubleTapRightLandscape() {
        if (mDoubleTapBackRightLandscape != null) mDoubleTapBackRightLandscape.setVisibility(View.VISIBLE);
        if (mIvDoubleTapRightLandscape != null) mIvDoubleTapRightLandscape.setVisibility(View.VISIBLE);
        if (mTvDoubleTapRightLandscape != null) mTvDoubleTapRightLandscape.setVisibility(View.VISIBLE);

        if (mDoubleTapBackLeftLandscape != null) mDoubleTapBackLeftLandscape.setVisibility(View.INVISIBLE);
        if (mIvDoubleTapLeftLandscape != null) mIvDoubleTapLeftLandscape.setVisibility(View.INVISIBLE);
        if (mTvDoubleTapLeftLandscape != null) mTvDoubleTapLeftLandscape.setVisibility(View.INVISIBLE);

        if (mIvDoubleTapRightLandscape != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvDoubleTapRightLandscape.getBackground();
            frameAnimation.stop();
            frameAnimation.start();
        }

        if (mDoubleTapBackRightLandscape != null) {
            AnimationDrawable frameAnimationBack = (AnimationDrawable) mDoubleTapBackRightLandscape.getBackground();
            frameAnimationBack.stop();
            frameAnimationBack.start();
        }

        if (mTvDoubleTapRightLandscape != null) {
            mTvDoubleTapRightLandscape.clearAnimation();
            mTvDoubleTapRightLandscape.startAnimation(DoubleTapAnimationSet());
        }
    }

    /**
     * Shares mDoubleTapDisposable with the portrait timers, so a new tap in either orientation
     * cancels the pending hide.
     */
    public void showDoubleTapLeftLandscapeWithTimer() {
        mDoubleTapDisposable.clear();
        showDoubleTapLeftLandscape();
        Disposable disposable = Single.timer(DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                hideDoubleTapLandscape();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        mDoubleTapDisposable.add(disposable);
    }

    public void showDoubleTapRightLandscapeWithTimer() {
        mDoubleTapDisposable.clear();
        showDoubleTapRightLandscape();
        Disposable disposable = Single.timer(DOUBLE_TAP_CONTROLLER_DURATION_MILLISEC, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                hideDoubleTapLandscape();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        mDoubleTapDisposable.add(disposable);
    }

    /**
     * Same reset as hideDoubleTapPortrait for the landscape overlay, including both tap counts.
     */
    public void hideDoubleTapLandscape() {
        mLeftTapCount = 0;
        mRightTapCount = 0;
        if (mDoubleTapBackLeftLandscape != null) mDoubleTapBackLeftLandscape.setVisibility(View.GONE);
        if (mIvDoubleTapLeftLandscape != null) mIvDoubleTapLeftLandscape.setVisibility(View.GONE);
        if (mTvDoubleTapLeftLandscape != null) mTvDoubleTapLeftLandscape.setVisibility(View.GONE);

        if (mDoubleTapBackRightLandscape != null) mDoubleTapBackRightLandscape.setVisibility(View.GONE);
        if (mIvDoubleTapRightLandscape != null) mIvDoubleTapRightLandscape.setVisibility(View.GONE);
        if (mTvDoubleTapRightLandscape != null) mTvDoubleTapRightLandscape.setVisibility(View.GONE);

        if (mDoubleTapLandscapeLeftTouch != null) mDoubleTapLandscapeLeftTouch.setVisibility(View.GONE);
        if (mDoubleTapLandscapeCenterTouch != null) mDoubleTapLandscapeCenterTouch.setVisibility(View.GONE);
        if (mDoubleTapLandscapeRightTouch != null) mDoubleTapLandscapeRightTouch.setVisibility(View.GONE);

        if (mDoubleTapLandscapeLeftTouch != null) mDoubleTapLandscapeLeftTouch.setClickable(false);
        if (mDoubleTapLandscapeCenterTouch != null) mDoubleTapLandscapeCenterTouch.setClickable(false);
        if (mDoubleTapLandscapeRightTouch != null) mDoubleTapLandscapeRightTouch.setClickable(false);
    }

    private void setLeftDoubleTapTextLandscape() {
        if (mTvDoubleTapLeftLandscape != null) mTvDoubleTapLeftLandscape.setText(getLeftDoubleTapText());
    }

    private void setRightDoubleTapTextLandscape() {
        if (mTvDoubleTapRightLandscape != null)  mTvDoubleTapRightLandscape.setText(getRightDoubleTapText());
    }

    /**
     * Landscape counterpart of setPortraitDoubleTapTouchListener.
     */
    private void setLandscapeDoubleTapTouchListener() {
        if (mDoubleTapLandscapeLeftTouch != null) {
            mDoubleTapLandscapeLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount++;
                    mRightTapCount = 0;
                    setLeftDoubleTapTextLandscape();
                    showDoubleTapLeftLandscapeWithTimer();
                    mPlayerListener.onLeftButtonClick();
                }
            });
        }

        if (mDoubleTapLandscapeCenterTouch != null) {
            mDoubleTapLandscapeCenterTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (mDoubleTapLandscapeRightTouch != null) {
            mDoubleTapLandscapeRightTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftTapCount = 0;
                    mRightTapCount++;
                    setRightDoubleTapTextLandscape();
                    showDoubleTapRightLandscapeWithTimer();
                    mPlayerListener.onRightButtonClick();
                }
            });
        }
    }

    /**
     * In traversal mode the label shows the tap count, otherwise the count times ten, each with
     * the unit suffix in its format string. Example: three taps give 3 or 30.
     */
    private String getLeftDoubleTapText() {
        if (mIsScriptTraversal) return String.format("%d문장", mLeftTapCount);
        else return String.format("%d초", mLeftTapCount * 10);
    }

    private String getRightDoubleTapText() {
        if (mIsScriptTraversal) return String.format("%d문장", mRightTapCount);
        else return String.format("%d초", mRightTapCount * 10);
    }

    /**
     * Asks the system to raise the music stream one step, with the feedback sound, and moves the
     * cached value that the indicator shows by one, capped at 15. Example: cached 14 becomes 15;
     * cached 15 stays 15.
     */
    public void increaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() >= 15) setVolume(15);
        else {
            JLog.d(String.valueOf(getVolume()));
            setVolume(getVolume() + 1);
        }
    }

    /**
     * Mirror of increaseSystemVolume with the cached value floored at 0.
     */
    public void decreaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() <= 0) setVolume(0);
        else setVolume(getVolume() - 1);
    }

    private void setVolume(int volume) {
        mCurrentVolume = volume;
    }

    /**
     * Reads the stream volume only while the cache holds -1; afterwards the cached value is
     * returned even if the system volume has changed elsewhere.
     */
    public int getVolume() {
        if (mCurrentVolume == -1) {
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return mCurrentVolume;
    }

    /**
     * Example: brightness 120 becomes 130. setBrightness clamps the result to 0 to 255.
     */
    public void increaseBrightness() {
        int currentBrightness = getBrightness();
        setBrightness(currentBrightness + 10);
    }

    public void decreaseBrightness() {
        int currentBrightness = getBrightness();
        setBrightness(currentBrightness - 10);
    }

    /**
     * On API 23 and later without the write-settings permission, it opens the system screen for
     * granting it and returns without changing anything or updating the cache.
     */
    public void setBrightness(int brightness) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(mApplication)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                return;
            }
        }
        // Example: 260 becomes 255 and -10 becomes 0.
        if (brightness >= 255) brightness = 255;
        if (brightness <= 0) brightness = 0;
        mCurrentBrightness = brightness;
        JLog.d(String.format("brightness : %d", brightness));

        // Switching to manual mode first keeps automatic brightness from overriding the value
        // written next.
        Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);

    }

    /**
     * If the settings read throws, the cache stays -1 and -1 is returned.
     */
    public int getBrightness() {
        if (mCurrentBrightness == -1) {
            try {
                mCurrentBrightness = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCurrentBrightness;
    }

    /**
     * Changes only the cached value and the indicator, capped at 15, without calling the
     * AudioManager.
     */
    public void onVolumeUp() {
        int currentVolume = getVolume();
        int targetVolume = currentVolume + 1;
        if (targetVolume >= 15) targetVolume = 15;
        setVolume(targetVolume);
        showOnScreenVolumeWithTimer(targetVolume);
    }

    public void onVolumeDown() {
        int currentVolume = getVolume();
        int targetVolume = currentVolume - 1;
        if (targetVolume <= 0) targetVolume = 0;
        setVolume(targetVolume);
        showOnScreenVolumeWithTimer(targetVolume);
    }

    /**
     * Switches to the layout for the new orientation and schedules the requested orientation to
     * return to the full sensor after three seconds. Portrait keeps system bars and the toolbar;
     * landscape goes immersive full screen and hides the toolbar.
     */
    public void onConfigurationChanged(Configuration config, Activity activity, Toolbar toolbar) {
        View rootView = activity.getWindow().getDecorView();

        if(config.orientation==Configuration.ORIENTATION_PORTRAIT){
            setPortraitScreen();
            restoreOrientationAsSensor();
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //액션바 보이게 하기
            if (toolbar != null) toolbar.setVisibility(View.VISIBLE);
        }else{
            setLandscapeScreen();
            restoreOrientationAsSensor();
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //액션바 없애기
            if (toolbar != null) toolbar.setVisibility(View.GONE);
        }
        refreshLogo();
        if (mLegalLineVisible) refreshLegalLine();
        // While the controller state reads as shown, it is hidden and shown again for the new
        // orientation with a fresh two-second timer.
        if (mOnScreenControllerState == View.VISIBLE) {
            if (1 == mOrientationState) {
                hideOnScreenController();
                showOnScreenControllerLandscapeWithTimer(2);
            }else {
                hideOnScreenController();
                showOnScreenControllerPortraitWithTimer(2);
            }
        }
    }

    /**
     * Back in landscape requests portrait and reports the press as handled; in portrait it returns
     * false so the caller handles it.
     */
    public boolean onBackPressed() {
        boolean processed = false;
        if (1 == mOrientationState) {
            processed = true;
            defaultToPortraitFunction();
        }
        return processed;
    }

    /**
     * Runs on the bridge thread for each playing tick. Seek bar max becomes the clip length and
     * progress the offset from the clip start; the current cue is recomputed; then view and
     * listener work moves to the UI thread.
     */
    public void defaultOnTimeFunction(long currentTime, long expectTotalTime) {
        if (mPlayerProgressBars != null) {
            // Example: clip 10000 to 40000 and position 25000 give max 30000 and progress 15000.
            if (mProgressCnt++ % 1 == 0) {
                for (AppCompatSeekBar seekBar : mPlayerProgressBars) {
                    seekBar.setMax(getClipDuration(expectTotalTime));
                    seekBar.setProgress(getClipProgress(currentTime));
                }
            }
        }
        mScriptIndex = getScriptIndex(currentTime);
        // The jump is posted to the UI thread because seekToPostion evaluates JavaScript in the
        // WebView.
        if(mToRepeat && isRepeatEndOfScript(currentTime)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toStartofScript();
                }
            });
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses when playback leaves the clip window by more than its margins. Example:
                // clip 10000 to 40000 pauses below 7000 or above 41000; with either bound at 0
                // this check is skipped.
                if (mStartMilliSec != 0 && mEndMilliSec != 0 &&
                        ((currentTime < mStartMilliSec -3000) || (currentTime > mEndMilliSec +1000))) {
                    pauseVideo(true);
                }
                mPlayerListener.onTime(currentTime, mDuration);
            }
        });
    }

    /**
     * Called from the bridge thread. The state is set at once so that a following seek snapshot
     * reads it, while the toggles are checked on the UI thread.
     */
    public void defaultOnPauseFunction() {
        mPlayerState = 0;
        JLog.d("paused");
        JLog.d(String.valueOf(mPlayerState));

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ToggleButton playButton : mPlayButtons) {
                    playButton.setChecked(true);
                }
            }
        });
    }

    /**
     * Unchecks the toggles, hides the spinner and, if a start position is pending, clears it
     * before startMedia so the play callback that startMedia causes does not jump again.
     */
    public void defaultOnPlayFunction() {
        mPlayerState = 1;
        JLog.d("Played");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ToggleButton playButton : mPlayButtons) {
                    playButton.setChecked(false);
                }
                hideProgressWheel();
                if (mStartPosition != 0) {
                    long startPosition = mStartPosition;
                    mStartPosition = 0;
                    startMedia(startPosition, mPauseOnStart);
                }
            }
        });
    }

    /**
     * Every progress change updates the time label, and changes made by the user also seek.
     */
    public void defaultOnSeekBar(){
        if (mPlayerProgressBars != null) {
            for (AppCompatSeekBar seekBar : mPlayerProgressBars) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        defaultOnProgressChangeFunction(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        }
    }

    public void defaultOnBufferFunction() {
        showProgressWheel();
    }

    /**
     * Marks the player ready for gestures and shows the display strips for the current
     * orientation.
     */
    public void defaultOnFirstFrameFunction() {
        JLog.d("onFirstFrame");

        mPlayerActivated = true;
        activateWebViewTouch();
    }

    /**
     * Restores the snapshot from defaultOnSeekFunction and copies it into a local so the UI-thread
     * task uses the value from this moment.
     */
    public void defaultOnSeekedFunction() {
        mPlayerState = mPrevPlayerState;
        // State restored before the seek, captured for the UI thread
        int playerState = mPlayerState;

        mActivity.runOnUiThread(() -> {
            if (playerState == 0) {
                Log.d("TEST", "pauseVideo!!!! 1");
                pauseMedia(mWebView);
            } else if (playerState == 1) {
                Log.d("HWO", "playMedia onSeek");
                playMedia(mWebView);
            }

            hideProgressWheel();
        });
    }

    /**
     * Records the position and snapshots the current play state before the seek runs; the matching
     * defaultOnSeekedFunction reads that snapshot.
     */
    public void defaultOnSeekFunction(long position) {
        mPosition = position;

        mPrevPlayerState = mPlayerState;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressWheel();
            }
        });
    }

    /**
     * Shows the current orientation's display strips and makes the WebView non-clickable so taps
     * go to the strips.
     */
    public void activateWebViewTouch() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOrientationState == 0) {
                    mScreenTouchLeftPortrait.setVisibility(View.VISIBLE);
                    mScreenTouchCenterPortrait.setVisibility(View.VISIBLE);
                    mScreenTouchRightPortrait.setVisibility(View.VISIBLE);
                } else {
                    mScreenTouchLeftLandscape.setVisibility(View.VISIBLE);
                    mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
                    mScreenTouchRightLandscape.setVisibility(View.VISIBLE);
                }

                mWebView.setClickable(false);
            }
        });
    }

    /**
     * Example: with clip start 10000, dragging to progress 15000 seeks to 25000 and starts the
     * one-second hide timer.
     */
    void defaultOnProgressChangeFunction(SeekBar seekBar, int progress, boolean fromUser) {
        setPlayedOverTotalTime(progress, seekBar.getMax());
        if (fromUser) {
            seekToPostion(getClipPosition(progress));
            hideOnScreenControllerWithTimer(1);
        }
    }

    /**
     * Restarts the controller hide timer before sending the skip when the controller is shown
     * during playback.
     */
    public void defaultOnScreen10sBackwardClickFunction() {
        uiUpdateForOnScreenButtons();
        backward10s(mWebView);
    }

    public void defaultOnScreen10sForwardClickFunction() {
        uiUpdateForOnScreenButtons();
        forward10s(mWebView);
    }

    /**
     * Only requests the orientation; onConfigurationChanged then swaps the layouts and unlocks the
     * orientation to the sensor after three seconds.
     */
    public void defaultToPortraitFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void defaultToLandscapeFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Locks the orientation with no later unlock unless a configuration change schedules one.
     */
    public void setOrientationPortraitOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setOrientationLandscapeOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Inverse of getClipProgress: adds the clip start back to a seek bar value.
     */
    long getClipPosition(int progress) {
        return mStartMilliSec + progress;
    }

    /**
     * Clip length when the end is after the start, otherwise the given duration, cast to int.
     * Example: 10000 to 40000 gives 30000, while 0 to 0 with duration 95000 gives 95000.
     */
    int getClipDuration(long duration) {
        return (mEndMilliSec - mStartMilliSec) > 0 ?
                (int) (mEndMilliSec - mStartMilliSec) : (int) duration;
    }

    /**
     * Example: position 25000 with start 10000 gives 15000; positions before the start give
     * negative values.
     */
    int getClipProgress(long position) {
        return (int) (position - mStartMilliSec);
    }

    /**
     * Minutes and seconds only, with whole hours dropped. Example: 125000 gives "02:05", and
     * 3725000 (62 minutes 5 seconds) also gives "02:05".
     */
    private String milliSecondTommss(int milliSeconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }

    /**
     * Before activation only the center strip shows; after activation all three do. The progress
     * wheel follows to the new layout, and any portrait double-tap overlay is cleared.
     */
    public void setLandscapeScreen() {
        mOrientationState = 1;
        mScreenTouchLeftLandscape.setVisibility(View.INVISIBLE);
        mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
        mScreenTouchRightLandscape.setVisibility(View.INVISIBLE);

        if (mPlayerActivated) {
            mScreenTouchLeftLandscape.setVisibility(View.VISIBLE);
            mScreenTouchCenterLandscape.setVisibility(View.VISIBLE);
            mScreenTouchRightLandscape.setVisibility(View.VISIBLE);
        }


        mPortraitContainer.setVisibility(View.INVISIBLE);
        mLandscapeContainer.setVisibility(View.VISIBLE);

        updateProgresWheelOrientation();
        hideDoubleTapPortrait();
    }

    /**
     * Unlike landscape, the portrait center strip also stays hidden until the player is activated.
     */
    public void setPortraitScreen() {
        mOrientationState = 0;
        mScreenTouchLeftPortrait.setVisibility(View.INVISIBLE);
        mScreenTouchCenterPortrait.setVisibility(View.INVISIBLE);
        mScreenTouchRightPortrait.setVisibility(View.INVISIBLE);

        if (mPlayerActivated) {
            mScreenTouchLeftPortrait.setVisibility(View.VISIBLE);
            mScreenTouchCenterPortrait.setVisibility(View.VISIBLE);
            mScreenTouchRightPortrait.setVisibility(View.VISIBLE);
        }


        mPortraitContainer.setVisibility(View.VISIBLE);
        mLandscapeContainer.setVisibility(View.INVISIBLE);

        updateProgresWheelOrientation();
        hideDoubleTapLandscape();
    }

    /**
     * The text must be non-null because isEmpty is called on it. Empty text gets no side padding
     * and other text 2 dp on each side, in both orientations.
     */
    public void setSubOriginal(String subOriginal) {
        this.mSubOriginal = subOriginal;

        if (mSubOriginal.isEmpty()) {
            setTvStartEndMargin(mTvSubOrigPortrait, 0, 0);
            setTvStartEndMargin(mTvSubOrigLandscape, 0, 0);
        } else {
            setTvStartEndMargin(mTvSubOrigPortrait, 2, 2);
            setTvStartEndMargin(mTvSubOrigLandscape, 2, 2);
        }

        if (mTvSubOrigPortrait != null) {
            mTvSubOrigPortrait.setText(this.mSubOriginal);
        }
        if (mTvSubOrigLandscape != null) {
            mTvSubOrigLandscape.setText(this.mSubOriginal);
        }
    }

    public void setSubTranslated(String subTranslated) {
        this.mSubTranslated = subTranslated;

        if (mSubTranslated.isEmpty()) {
            setTvStartEndMargin(mTvSubTransPortrait, 0, 0);
            setTvStartEndMargin(mTvSubTransLandscape, 0, 0);
        } else {
            setTvStartEndMargin(mTvSubTransPortrait, 2, 2);
            setTvStartEndMargin(mTvSubTransLandscape, 2, 2);
        }

        if (mTvSubTransPortrait != null) {
            mTvSubTransPortrait.setText(this.mSubTranslated);
        }
        if (mTvSubTransLandscape != null) {
            mTvSubTransLandscape.setText(this.mSubTranslated);
        }
    }

    /**
     * Converts the dp values through DisplayUtils and sets start and end padding only; the
     * vertical padding becomes 0.
     */
    private void setTvStartEndMargin(TextView tv, int start, int end) {
        if (tv != null && mActivity != null) {
            tv.setPaddingRelative(DisplayUtils.dpToPx(start, mActivity), 0, DisplayUtils.dpToPx(end, mActivity), 0);
        }
    }

    /**
     * Flips each toggle once, so the visible state depends on how the buttons were checked before.
     */
    public void togglePlayButtons() {
        if (mPlayButtons != null) {
            for (ToggleButton btn : mPlayButtons) {
                btn.toggle();
            }
        }
    }

    /**
     * Checked while the controller is hidden unchecks the toggle again, which re-enters this
     * method with false and keeps the grid closed. Checked while shown highlights the label and
     * opens the grid; unchecked restores the colour and hides the grid.
     */
    public void setPortraitSpeedState(boolean isOnClickSpeed) {
        if (isOnClickSpeed) {
            if (mOnScreenControllerState == 1) {
                mTbtnSpeedPortrait.setChecked(false);
            } else {
                if (mTvSpeedPortrait != null) {
                    mTvSpeedPortrait.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
                }

                if (mGridViewSpeedPortrait != null) {
                    mGridViewSpeedPortrait.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (mTvSpeedPortrait != null) {
                mTvSpeedPortrait.setTextColor(ContextCompat.getColor(mActivity, R.color.default_white));
            }

            if (mGridViewSpeedPortrait != null) {
                mGridViewSpeedPortrait.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Landscape counterpart of setPortraitSpeedState.
     */
    public void setLandscapeSpeedState(boolean isOnClickSpeed) {
        if (isOnClickSpeed) {
            if (mOnScreenControllerState == 1) {
                mTbtnSpeedLandscape.setChecked(false);
            } else {
                if (mTvSpeedLandscape != null) {
                    mTvSpeedLandscape.setTextColor(ContextCompat.getColor(mActivity, R.color.green_light));
                }

                if (mGridViewSpeedLandscape != null) {
                    mGridViewSpeedLandscape.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (mTvSpeedLandscape != null) {
                mTvSpeedLandscape.setTextColor(ContextCompat.getColor(mActivity, R.color.default_white));
            }

            if (mGridViewSpeedLandscape != null) {
                mGridViewSpeedLandscape.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unchecks both toggles and also applies the closed state directly, so the grid closes even
     * when the toggle was already unchecked and no change event fires.
     */
    public void hideSpeedGrid() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setChecked(false);
            setPortraitSpeedState(false);
        }
        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setChecked(false);
            setLandscapeSpeedState(false);
        }
    }

    /**
     * Hides only the current orientation's brightness indicator, but resets the shared state for
     * both.
     */
    private void hideBrightness() {
        mVolumeBrightnessControllerState = 0;

        if (1 == mOrientationState) {
            hideBrightnessLandscape();
        } else {
            hideBrightnessPortrait();
        }

    }

    private void hideBrightnessPortrait() {
        if (mBrightBoxPortrait != null) {
            mBrightBoxPortrait.setVisibility(View.INVISIBLE);
        }
        if (mIvIndicatorPortrait != null) {
            mIvIndicatorPortrait.setVisibility(View.INVISIBLE);
        }
        if (mTvIndicatorPortrait != null) {
            mTvIndicatorPortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void hideBrightnessLandscape() {
        if (mBrightBoxLandscape != null) {
            mBrightBoxLandscape.setVisibility(View.INVISIBLE);
        }
        if (mIvIndicatorLandscape != null) {
            mIvIndicatorLandscape.setVisibility(View.INVISIBLE);
        }
        if (mTvIndicatorLandscape != null) {
            mTvIndicatorLandscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides only the current orientation's volume indicator. The indicator icon and text are
     * shared with brightness, so this also clears a brightness reading in that orientation.
     */
    private void hideVolume() {
        mVolumeBrightnessControllerState = 0;

        if (1 == mOrientationState) {
            hideVolumeLandscape();
        } else {
            hideVolumePortrait();
        }

    }

    private void hideVolumePortrait() {
        if (mVolumeBoxPortrait != null) {
            mVolumeBoxPortrait.setVisibility(View.INVISIBLE);
        }
        if (mIvIndicatorPortrait != null) {
            mIvIndicatorPortrait.setVisibility(View.INVISIBLE);
        }
        if (mTvIndicatorPortrait != null) {
            mTvIndicatorPortrait.setVisibility(View.INVISIBLE);
        }
    }

    private void hideVolumeLandscape() {
        if (mVolumeBoxLandscape != null) {
            mVolumeBoxLandscape.setVisibility(View.INVISIBLE);
        }
        if (mIvIndicatorLandscape != null) {
            mIvIndicatorLandscape.setVisibility(View.INVISIBLE);
        }
        if (mTvIndicatorLandscape != null) {
            mTvIndicatorLandscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unchecking the toggles lets their change listeners close both grids.
     */
    private void hideSpeed() {
        hideSpeedLandscape();
        hideSpeedPortrait();
    }

    private void hideSpeedPortrait() {
        if (mTbtnSpeedPortrait != null) {
            mTbtnSpeedPortrait.setChecked(false);
        }
    }

    private void hideSpeedLandscape() {
        if (mTbtnSpeedLandscape != null) {
            mTbtnSpeedLandscape.setChecked(false);
        }
    }

    /**
     * Example: brightness 130 shows 13 of 25 with the on icon, while 0 to 9 show 0 with the off
     * icon. The landscape views are used without null checks.
     */
    private void showBrightnessLandscape(int deltaY) {
        int percent = deltaY / 10;

        if (percent >= 25) {
            percent = 25;
        }

        if (percent <= 0) {
            percent = 0;
        }

        mBrightBoxLandscape.setVisibility(View.VISIBLE);
        mBrightBoxLandscape.setMax(25);
        mBrightBoxLandscape.setProgress(percent);

        if (percent <= 0) {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_off));
        } else {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_on));
        }

        mIvIndicatorLandscape.setVisibility(View.VISIBLE);
        mTvIndicatorLandscape.setText(String.valueOf(percent));
        mTvIndicatorLandscape.setVisibility(View.VISIBLE);
    }

    private void showBrightnessPortrait(int deltaY) {
        int percent = deltaY / 10;

        if (percent >= 25) {
            percent = 25;
        }

        if (percent <= 0) {
            percent = 0;
        }

        mBrightBoxPortrait.setVisibility(View.VISIBLE);
        mBrightBoxPortrait.setMax(25);
        mBrightBoxPortrait.setProgress(percent);

        if (percent <= 0) {
            mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_off));
        } else {
            mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_brightness_on));
        }

        mIvIndicatorPortrait.setVisibility(View.VISIBLE);
        mTvIndicatorPortrait.setText(String.valueOf(percent));
        mTvIndicatorPortrait.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the cached 0 to 15 volume directly, clamps it, and shows the off icon at 0.
     */
    private void showVolumeLandscape(int percent) {
        if (percent >= 15) {
            percent = 15;
        }

        if (percent <= 0) {
            percent = 0;
        }

        mVolumeBoxLandscape.setVisibility(View.VISIBLE);
        mVolumeBoxLandscape.setMax(15);
        mVolumeBoxLandscape.setProgress(percent);

        if (percent <= 0) {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off));
        } else {
            mIvIndicatorLandscape.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on));
        }

        mIvIndicatorLandscape.setVisibility(View.VISIBLE);
        mTvIndicatorLandscape.setText(String.valueOf(percent));
        mTvIndicatorLandscape.setVisibility(View.VISIBLE);
    }

    /**
     * Updates only the views that need it; the icon choice depends on the same 0 threshold as in
     * landscape.
     */
    private void showVolumePortrait(int percent) {
        if (percent >= 15) {
            percent = 15;
        }

        if (percent <= 0) {
            percent = 0;
        }

        mVolumeBoxPortrait.setMax(15);
        mVolumeBoxPortrait.setProgress(percent);

        if (percent <= 0) {
            if (mIvIndicatorPortrait.getDrawable() != ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off)) {
                mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_off));
            }
        } else {
            if (mIvIndicatorPortrait.getDrawable() != ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on)) {
                mIvIndicatorPortrait.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.study_ic_volume_on));
            }
        }

        mTvIndicatorPortrait.setText(String.valueOf(percent));

        if (mVolumeBoxPortrait.getVisibility() != View.VISIBLE)
            mVolumeBoxPortrait.setVisibility(View.VISIBLE);
        if (mIvIndicatorPortrait.getVisibility() != View.VISIBLE)
            mIvIndicatorPortrait.setVisibility(View.VISIBLE);
        if (mTvIndicatorPortrait.getVisibility() != View.VISIBLE)
            mTvIndicatorPortrait.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the Group's ids into a set, which drops duplicates, adds the center icon's id and
     * writes the array back, for each orientation that has a center icon. Groups are used without
     * null checks, and the center switches to the special state.
     */
    public void addCenterIvsToController() {
        // Portrait
        Set<Integer> referencedIdSet = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));

        if (mIvPortraitCenter != null) {
            referencedIdSet.add(mIvPortraitCenter.getId());
            int[] referencedIdArray = ArrayUtils.toPrimitive(referencedIdSet.toArray(new Integer[referencedIdSet.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdArray);
        }

        // Landscape
        Set<Integer> referencedIdSetLandScape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));

        if (mIvLandscapeCenter != null) {
            referencedIdSetLandScape.add(mIvLandscapeCenter.getId());
            int[] referencedIdArrayLandscape = ArrayUtils.toPrimitive(referencedIdSetLandScape.toArray(new Integer[referencedIdSetLandScape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdArrayLandscape);
        }

        setCenterSpecialState();
    }

    /**
     * Removing an id stops the Group from controlling that view, so each icon is also set
     * INVISIBLE rather than left at the Group's last visibility.
     */
    public void removeCenterIvsToController() {
        // center
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mIvPortraitCenter != null) {
            referencedIdsPortrait.remove(mIvPortraitCenter.getId());
            int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);
        }

        // center
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mIvLandscapeCenter != null) {
            referencedIdsLandscape.remove(mIvLandscapeCenter.getId());
            int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
        }

        if (mIvPortraitCenter != null) {
            mIvPortraitCenter.setVisibility(View.INVISIBLE);
        }

        if (mIvLandscapeCenter != null) {
            mIvLandscapeCenter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same id editing as addCenterIvsToController for the center texts, also switching the center
     * to the special state.
     */
    public void addCenterTvsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mTvPortraitCenter != null) {
            referencedIdsPortrait.add(mTvPortraitCenter.getId());
            int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);
        }

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mTvLandscapeCenter != null) {
            referencedIdsLandscape.add(mTvLandscapeCenter.getId());
            int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
        }

        setCenterSpecialState();
    }

    /**
     * Counterpart of removeCenterIvsToController for the center texts.
     */
    public void removeCenterTvsToController() {
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mTvPortraitCenter != null) {
            referencedIdsPortrait.remove(mTvPortraitCenter.getId());
            int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);
        }

        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mTvLandscapeCenter != null) {
            referencedIdsLandscape.remove(mTvLandscapeCenter.getId());
            int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
        }

        if (mTvPortraitCenter != null) {
            mTvPortraitCenter.setVisibility(View.INVISIBLE);
        }

        if (mTvLandscapeCenter != null) {
            mTvLandscapeCenter.setVisibility(View.INVISIBLE);
        }
    }

    // play buttons
    public void addPlayButtonsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        // Adds the center play toggles to both Groups and returns center taps to play and pause.
        if (mTbtnPortraitCenter != null) {
            referencedIdsPortrait.add(mTbtnPortraitCenter.getId());
            int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);
        }

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mTbtnLandscapeCenter != null) {
            referencedIdsLandscape.add(mTbtnLandscapeCenter.getId());
            int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
        }

        setCenterDefaultState();
    }

    /**
     * Takes the center play toggles out of both Groups and hides them.
     */
    public void removePlayButtonsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mTbtnPortraitCenter != null) {
            referencedIdsPortrait.remove(mTbtnPortraitCenter.getId());
            int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
            mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);
        }

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mTbtnLandscapeCenter != null) {
            referencedIdsLandscape.remove(mTbtnLandscapeCenter.getId());
            int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
            mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
        }

        if (mTbtnPortraitCenter != null) {
            mTbtnPortraitCenter.setVisibility(View.INVISIBLE);
        }

        if (mTbtnLandscapeCenter != null) {
            mTbtnLandscapeCenter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the left icon and its touch area. The array is written back even when neither view
     * exists, which leaves the Group's ids unchanged.
     */
    public void addLeftIvsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mIvPortraitLeft != null) {
            referencedIdsPortrait.add(mIvPortraitLeft.getId());
        }
        if (mScreenLeftPortraitTouch != null) {
            referencedIdsPortrait.add(mScreenLeftPortraitTouch.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mIvLandscapeLeft != null) {
            referencedIdsLandscape.add(mIvLandscapeLeft.getId());
        }
        if (mScreenLeftLandscapeTouch != null) {
            referencedIdsLandscape.add(mScreenLeftLandscapeTouch.getId());
        }
        int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
        mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
    }

    /**
     * Takes the left icons and touch areas out of both Groups and hides them.
     */
    public void removeLeftIvsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mIvPortraitLeft != null) {
            referencedIdsPortrait.remove(mIvPortraitLeft.getId());
        }
        if (mScreenLeftPortraitTouch != null) {
            referencedIdsPortrait.remove(mScreenLeftPortraitTouch.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        //controller-landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mIvLandscapeLeft != null) {
            referencedIdsLandscape.remove(mIvLandscapeLeft.getId());
        }
        if (mScreenLeftLandscapeTouch != null) {
            referencedIdsLandscape.remove(mScreenLeftLandscapeTouch.getId());
        }
        int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
        mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);

        //view
        if (mIvPortraitLeft != null) {
            mIvPortraitLeft.setVisibility(View.INVISIBLE);
        }
        if (mIvLandscapeLeft != null) {
            mIvLandscapeLeft.setVisibility(View.INVISIBLE);
        }
        if (mScreenLeftPortraitTouch != null) {
            mScreenLeftPortraitTouch.setVisibility(View.INVISIBLE);
        }
        if (mScreenLeftLandscapeTouch != null) {
            mScreenLeftLandscapeTouch.setVisibility(View.INVISIBLE);
        }

    }

    // right ivs
    public void addRightIvsToController() {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        // Right-side counterpart of addLeftIvsToController.
        if (mIvPortraitRight != null) {
            referencedIdsPortrait.add(mIvPortraitRight.getId());
        }
        if (mScreenRightPortraitTouch != null) {
            referencedIdsPortrait.add(mScreenRightPortraitTouch.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mIvLandscapeRight != null) {
            referencedIdsLandscape.add(mIvLandscapeRight.getId());
        }
        if (mScreenRightLandscapeTouch != null) {
            referencedIdsLandscape.add(mScreenRightLandscapeTouch.getId());
        }
        int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
        mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);
    }

    /**
     * Right-side counterpart of removeLeftIvsToController.
     */
    public void removeRightIvsToController() {
        //portrait_controller
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mIvPortraitRight != null) {
            referencedIdsPortrait.remove(mIvPortraitRight.getId());
        }
        if (mScreenRightPortraitTouch != null) {
            referencedIdsPortrait.remove(mScreenRightPortraitTouch.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        //landscape
        Set<Integer> referencedIdsLandscape = new HashSet<>(Ints.asList(mScreenControllerLandscape.getReferencedIds()));
        if (mIvLandscapeRight != null) {
            referencedIdsLandscape.remove(mIvLandscapeRight.getId());
        }
        if (mScreenRightLandscapeTouch != null) {
            referencedIdsLandscape.remove(mScreenRightLandscapeTouch.getId());
        }
        int[] referencedIdsLandscapeArray = ArrayUtils.toPrimitive(referencedIdsLandscape.toArray(new Integer[referencedIdsLandscape.size()]));
        mScreenControllerLandscape.setReferencedIds(referencedIdsLandscapeArray);

        //view
        if (mIvPortraitRight != null) {
            mIvPortraitRight.setVisibility(View.INVISIBLE);
        }
        if (mIvLandscapeRight != null) {
            mIvLandscapeRight.setVisibility(View.INVISIBLE);
        }
        if (mScreenRightPortraitTouch != null) {
            mScreenRightPortraitTouch.setVisibility(View.INVISIBLE);
        }
        if (mScreenRightLandscapeTouch != null) {
            mScreenRightLandscapeTouch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the view to the portrait Group and shows it at once instead of waiting for the next
     * controller show.
     */
    public void addViewToPortraitController(View view) {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (view != null) {
            referencedIdsPortrait.add(view.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the view out of the portrait Group and hides it.
     */
    public void removeViewFromPortraitController(View view) {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (view != null) {
            referencedIdsPortrait.remove(view.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setCenterDefaultState() {
        mCenterState = CENTER_STATE_DEFAULT;
    }

    private void setCenterSpecialState() {
        mCenterState = CENTER_STATE_SPECIAL;
    }

    /**
     * Hides both Groups and unchecks both speed toggles, which closes any open speed grid.
     */
    public void hideOnScreenController() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_STATE_HIDDEN;
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }
        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.GONE);
        }
        hideSpeed();
    }

    /**
     * The delay is in seconds and goes through the shared timer, so it also cancels any pending
     * volume or brightness hide.
     */
    void showOnScreenControllerPortraitWithTimer(int delay) {
        showOnScreenControllerPortrait();
        hideOnScreenControllerWithTimer(delay);
    }

    void showOnScreenControllerLandscapeWithTimer(int delay) {
        showOnScreenControllerLandscape();
        hideOnScreenControllerWithTimer(delay);
    }

    /**
     * Hides both indicators first so the controller and an indicator are never on screen together,
     * then shows only the portrait Group.
     */
    void showOnScreenControllerPortrait() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_STATE_ON;
        hideVolume();
        hideBrightness();
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.VISIBLE);
        }
        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.GONE);
        }
    }

    void showOnScreenControllerLandscape() {
        mOnScreenControllerState = ON_SCREEN_CONTROLLER_STATE_ON;
        hideVolume();
        hideBrightness();
        if (mScreenControllerPortrait != null) {
            mScreenControllerPortrait.setVisibility(View.GONE);
        }
        if (mScreenControllerLandscape != null) {
            mScreenControllerLandscape.setVisibility(View.VISIBLE);
        }
    }

    // on-screen brightness
    void showOnScreenBrightnessScrollLandscape(int brightness) {
        // On the first step of a run it hides the controller and the volume indicator and records
        // the brightness state; later steps only refresh the bars.
        if (mVolumeBrightnessControllerState != VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON) {
            hideOnScreenController();
            hideVolume();
            showBrightnessLandscape(brightness);
            mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON;
        } else {
            showBrightnessLandscape(brightness);
        }
    }

    void showOnScreenBrightnessScrollPortrait(int brightness) {
        if (mVolumeBrightnessControllerState != VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON) {
            hideOnScreenController();
            hideVolume();
            showBrightnessPortrait(brightness);
            mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON;
        } else {
            showBrightnessPortrait(brightness);
        }
    }

    /**
     * The hide timer is restarted on every step, so the indicator hides the given number of
     * seconds after the last step.
     */
    void showOnScreenBrightnessScrollLandscapeWithTimer(int brightness, int delay) {
        showOnScreenBrightnessScrollLandscape(brightness);
        hideOnScreenBrightnessWithTimer(delay);
    }

    void showOnScreenBrightnessScrollPortraitWithTimer(int brightness, int delay) {
        showOnScreenBrightnessScrollPortrait(brightness);
        hideOnScreenBrightnessWithTimer(delay);
    }

    // on-screen volume
    void showOnScreenVolumeScrollLandscape(int volume) {
        // Volume counterpart of the brightness method above, hiding the brightness indicator on
        // the first step.
        if (mVolumeBrightnessControllerState != VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON) {
            hideOnScreenController();
            hideBrightness();
            showVolumeLandscape(volume);
            mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON;
        } else {
            showVolumeLandscape(volume);
        }
    }

    void showOnScreenVolumeScrollPortrait(int volume) {
        if (mVolumeBrightnessControllerState != VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON) {
            hideOnScreenController();
            hideBrightness();
            showVolumePortrait(volume);
            JLog.d(String.format("test %d", mVolumeBrightnessControllerState));
            mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON;
        } else {
            showVolumePortrait(volume);
        }
    }

    /**
     * Picks the orientation and always uses a two-second hide delay.
     */
    public void showOnScreenVolumeWithTimer(int volume) {
        if (ORIENTATION_STATE_LANDSCAPE == mOrientationState) {
            showOnScreenVolumeScrollLandscapeWithTimer(volume, 2);
        } else {
            showOnScreenVolumeScrollPortraitWithTimer(volume, 2);
        }
    }

    void showOnScreenVolumeScrollLandscapeWithTimer(int volume, int delay) {
        showOnScreenVolumeScrollLandscape(volume);
        hideOnScreenVolumeWithTimer(delay);
    }

    void showOnScreenVolumeScrollPortraitWithTimer(int volume, int delay) {
        showOnScreenVolumeScrollPortrait(volume);
        hideOnScreenVolumeWithTimer(delay);
    }

    /**
     * Re-applies a shown controller to the current orientation and leaves a hidden one hidden.
     */
    void updateOnScreenControllerOrientation() {
        if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_STATE_ON) {
            if (ORIENTATION_STATE_LANDSCAPE == mOrientationState) {
                showOnScreenControllerLandscape();
            } else {
                showOnScreenControllerPortrait();
            }
        }
    }

    /**
     * Cancels the shared timer after showing, so no pending hide, whether for the controller,
     * volume or brightness, fires afterwards.
     */
    public void showOnScreenControllerWithoutTimer() {
        if (ORIENTATION_STATE_LANDSCAPE == mOrientationState) {
            showOnScreenControllerLandscape();
        } else {
            showOnScreenControllerPortrait();
        }
        mCompositeDisposable.clear();
    }

    /**
     * While the controller is shown during playback, restarts its one-second hide timer so it
     * stays up briefly after a button press.
     */
    void uiUpdateForOnScreenButtons() {
        if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_STATE_ON) {
            if (PLAYER_STATE_READY == mPlayerState) {
                hideOnScreenControllerWithTimer(1);
            }
        }
    }

    /**
     * Both values are seek bar units, milliseconds relative to the clip start.
     */
    void setPlayedOverTotalTime(int time, int duration) {
        for (TextView playedOverTotalTime : mPlayedOverTotalTimes) {
            playedOverTotalTime.setText(String.format("%s / %s", milliSecondTommss(time), milliSecondTommss(duration)));
        }
    }

    /**
     * Shows only the current orientation's spinner, used without a null check.
     */
    private void showProgressWheel() {
        if (mOrientationState == ORIENTATION_STATE_PORTRAIT) {
            mProgressWheelPortrait.setVisibility(View.VISIBLE);
        } else {
            mProgressWheelLandscape.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both spinners, so a spinner left visible in the other orientation is cleared too.
     */
    private void hideProgressWheel() {
        if (mProgressWheelPortrait != null) {
            mProgressWheelPortrait.setVisibility(View.INVISIBLE);
        }
        if (mProgressWheelLandscape != null) {
            mProgressWheelLandscape.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the orientation changes while loading, the new layout's spinner is shown if the old one
     * was visible; the old one keeps its visibility inside its hidden container.
     */
    private void updateProgresWheelOrientation() {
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
            mTvLegalLinePortrait.setVisibility(View.INVISIBLE);
        }
    }


    private void showLegalLinePortrait() {
        if (mTvLegalLinePortrait != null) {
            mTvLegalLinePortrait.setVisibility(View.VISIBLE);
        }
    }

    private void hideLegalLineLandscape() {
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

    /**
     * Shows the line only in the current orientation; refreshLegalLine hides both first so it
     * moves on rotation.
     */
    private void showLegalLine() {
        if (mOrientationState == 0) {
            showLegalLinePortrait();
        } else {
            showLegalLineLandscape();
        }
    }

    private void refreshLegalLine() {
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



    /**
     * Subtitle visibility is set per orientation and per line; the text itself comes from
     * setSubOriginal and setSubTranslated.
     */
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





    /**
     * Clears every pending timer and the scroll interval. clear() keeps the containers usable, but
     * the scroll throttle is not restarted, so after this at most one more scroll step is taken
     * until startUpdateScrollInInterval runs again.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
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



    /**
     * Clears the shared container, which cancels any pending volume or brightness hide as well.
     */
    public void clearHideOnscreenControllerTimer() {
        mCompositeDisposable.clear();
    }

    /**
     * Clears the shared container first so only the newest timer is pending. The timer runs on the
     * computation scheduler and hides on the main thread.
     */
    void hideOnScreenControllerWithTimer(int delayInSec) {
        mCompositeDisposable.clear();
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

    /**
     * Uses its own container, so controller and indicator timers do not cancel it. On firing it
     * clears the visible flag before hiding.
     */
    void hideLegalLineInTimer(int delayInSec) {
        mCompositeLegalLogo.clear();
        Disposable subscription = Single.timer(delayInSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(@NonNull Long aLong) {
                        mLegalLineVisible = false;
                        hideLegalLine();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {}
                });

        mCompositeLegalLogo.add(subscription);
    }


    /**
     * Shares the controller's container, so starting it cancels a pending controller or volume
     * hide.
     */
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



    /**
     * Cancels any earlier unlock. After three seconds the requested orientation becomes full
     * sensor, which undoes a lock set by the orientation buttons.
     */
    public void restoreOrientationAsSensor() {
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

    /**
     * Same as restoreOrientationAsSensor but returns to the user's rotation setting.
     */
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

    /**
     * Re-opens the scroll throttle every 200 ms for the life of the container; no other method
     * sets mCanUpdateScroll to true.
     */
    private void startUpdateScrollInInterval() {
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

    /**
     * Methods the page calls by name through the PlayerInterface bridge. Bridge calls arrive off
     * the UI thread, so methods that touch views post to it.
     */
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

        /**
         * The listener is called on the UI thread without a null check.
         */
        @JavascriptInterface
        public void onComplete() {
            JLog.d("On Complete");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerListener.onComplete();
                }
            });

        }

        /**
         * Activates touch handling before the listener hears about the first frame.
         */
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

        /**
         * Playback resumes or stays paused according to the snapshot taken when this seek began.
         */
        @JavascriptInterface
        public void onSeeked() {
            JLog.d("Seeekd");
            JLog.d(String.valueOf(mPlayerState));
            defaultOnSeekedFunction();
        }

        /**
         * The page sends seconds as text. Example: "12.5" becomes 12500 ms. Text that is not a
         * number throws NumberFormatException.
         */
        @JavascriptInterface
        public void onSeek(String position) {

            JLog.d("On Seek");
            JLog.d(String.valueOf(mPlayerState));
            long mPosition = (long) (Double.parseDouble(position) * 1000);
            defaultOnSeekFunction(mPosition);
        }

        @JavascriptInterface
        public void onBuffer() {
            defaultOnBufferFunction();
        }

        /**
         * Expects "state_seconds", such as "playing_12.5", giving position 12500. The raw position
         * is stored for every state, but only playing ticks with a known duration go on, clamped
         * so 96000 with duration 95200 is passed as 95200.
         */
        @JavascriptInterface
        public void onTime(String vars) {
            String state = vars.split("_")[0];
            long mPosition = (long) (Double.parseDouble(vars.split("_")[1]) * 1000);
            VideoUtils.this.mPosition = mPosition;
            if ("playing".equals(state)) {
                // Ticks are dropped until the page has reported a duration.
                if (mDuration == 0) return;
                if (mPosition >= mDuration) {
                    mPosition = mDuration;
                }

                defaultOnTimeFunction(mPosition, mDuration);
            }
        }

        /**
         * The page reports seconds. Example: "95.2" becomes 95200 ms.
         */
        @JavascriptInterface
        public void getDuration(String duration) {
            mDuration = (long) (Double.parseDouble(duration) * 1000);
        }

        /**
         * Consumes mIsReady once and then activates touch on every call, whether or not the flag
         * was set.
         */
        @JavascriptInterface
        public void OnPlaylistReady() {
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

    /**
     * Shows the spinner when a page load starts and hides it when the load finishes.
     */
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

    /**
     * Sets the player client, a plain chrome client and settings, then registers the bridge. A
     * null WebView leaves everything unconfigured.
     */
    private void configureWebView(WebView mainWebView) {


        if (mainWebView == null) return;

        /**
         * enable Hardware Acceleration
         */
        mainWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        WebSettings playerSettings = mainWebView.getSettings();

        mainWebView.setWebViewClient(new PlayerWebViewClient());
        mainWebView.setWebChromeClient(new WebChromeClient());

        // Caching is off for page loads, JavaScript and DOM storage are on, and media may start
        // without a user gesture so playMedia from code works.
        playerSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        playerSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        playerSettings.setJavaScriptEnabled(true);
        playerSettings.setDomStorageEnabled(true);
        playerSettings.setAppCacheEnabled(true);
        playerSettings.setMediaPlaybackRequiresUserGesture(false);
        mainWebView.addJavascriptInterface(new PlayerInterface(), "PlayerInterface");


    }

    /**
     * After destroy the WebView must not be used, so no further commands may be sent.
     */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }


    /**
     * Removes every child of mainWebView's parent, not only the WebView, and then any children of
     * the WebView itself. The parent must be a ViewGroup.
     */
    public void onDestroyView(WebView mainWebView) {

        if (mWebView != null) {
            ((ViewGroup) mainWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
        }

    }

    /**
     * Converts second-based cues to millisecond VideoSubInfo entries in the same order. Example:
     * 1.25 to 3.5 becomes 1250 to 3500. A null list gives an empty list.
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

    /**
     * floating 값은 비교가 정확하지 않으므로, 일정 범위 안에 들어오면 수행해준다
     *
     * @param float1
     * @param float2
     */
    public static boolean floatEquals(float float1, float float2) {
        // Inclusive tolerance of 0.5 either way. Example: 1.0 against 1.4 or 1.5 gives true,
        // against 1.6 gives false.
        if (float1 - 0.5F <= float2 && float1 + 0.5F >= float2) {
            return true;
        }
        return false;
    }





    /**
     * Supplies speed labels to both speed grids and colours the selected one.
     */
    public static class GridSpeedAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Labels line up with onSpeedItemClickListener's formula: index i is 0.6 plus 0.1 times i.
         */
        private String[] mSpeeds = {"0.6x", "0.7x", "0.8x", "0.9x", "1.0x", "1.1x", "1.2x", "1.3x", "1.4x", "1.5x"};

        private int mSelectedIndex;

        public GridSpeedAdapter(Context context) {
            mContext = context;
            // Index 4 is "1.0x", so normal speed starts highlighted.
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

        /**
         * Reuses the recycled view when given and recolours every item, since a recycled view may
         * carry the highlight from another position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.lecture_grid_item, viewGroup, false);
            }

            TextView textView = view.findViewById(R.id.tv_lecture_grid_item);
            textView.setText(mSpeeds[i]);

            if (mSelectedIndex == i) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.green_light));
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.default_black));
            }

            return view;
        }

        /**
         * Not range-checked here; getSelectedSpeed falls back to a default label for out-of-range
         * values.
         */
        public void setSelectedIndex(int selectedIndex) {
            mSelectedIndex = selectedIndex;
        }

        public String getSelectedSpeed() {
            if (mSelectedIndex >= 0 && mSelectedIndex < mSpeeds.length) {
                return mSpeeds[mSelectedIndex];
            }

            return "1.0x";
        }
    }
}
