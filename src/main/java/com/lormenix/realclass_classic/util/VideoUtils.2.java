package com.lormenix.realclass_classic.util;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import com.lormenix.realclass_classic.User;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {

    public interface PlayerListener {
        void onComplete();

        void onFirstFrame();

        void onPlayButtonClick();

        void onIvCenterClick();

        void onLeftButtonClick();

        void onRightButtonClick();

        void onDisplayClick();

        void onTime(long startMilliSec, long endMilliSec);
    }

    private FragmentActivity mActivity;
    private WebView mWebView;
    private int mPlayerState = 0; //0: pause / 1: play
    private int mOrientationState = 0; // 0: portrait / 1: landscape

    private boolean mLeftDoubleTapEnabled;
    private boolean mRightDoubleTapEnabled;

    private int mToRepeatScriptIndex;
    private List<TextView> mPlayedOverTotalTimes;
    private List<AppCompatSeekBar> mPlayerProgressBars;

    private ImageView mIvPortraitLeft;
    private ImageView mIvPortraitRight;
    private ToggleButton mTbtnPortraitCenter;
    private ImageView mIvPortraitCenter;
    private TextView mTvPortraitCenter;

    private ImageView mIvLandscapeLeft;
    private ImageView mIvLandscapeRight;
    private ToggleButton mTbtnLandscapeCenter;
    private ImageView mIvLandscapeCenter;
    private TextView mTvLandscapeCenter;

    private List<ToggleButton> mPlayButtons;
    private List<ImageView> mIvOnScreenCenters;
    private List<TextView> mTvOnScreenCenters;
    private List<ImageView> mIvOnScreenBack10s;
    private List<ImageView> mIvOnScreenForward10s;

    private List<VideoSubInfo> mSubInfos;

    private PlayerListener mPlayerListener;

    private int mScriptIndex;

    private ImageView mToPortrait;
    private ImageView mToLandscape;

    private GridSpeedAdapter mGridSpeedAdapter;

    private TextView mTvLegalLinePortrait;
    private ImageView mIvLogoPortrait;
    private TextView mTvLogoLandscape;
    private ImageView mIvLogoLandscape;

    private Group mScreenControllerPortrait;
    private ProgressBar mBrightBoxPortrait;
    private ProgressBar mVolumeBoxPortrait;
    private View mScreenLeftPortraitTouch;
    private View mScreenCenterPortraitTouch;
    private View mScreenRightPortraitTouch;

    private Group mScreenControllerLandscape;
    private ProgressBar mBrightBoxLandscape;
    private ProgressBar mVolumeBoxLandscape;
    private View mScreenLeftLandscapeTouch;
    private View mScreenCenterLandscapeTouch;
    private View mScreenRightLandscapeTouch;

    private View mAlwaysOnLandscapePrevTouch;
    private View mAlwaysOnLandscapePlayTouch;
    private View mAlwaysOnLandscapeNextTouch;

    private List<View> mPlayButtonTouchs;
    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    private long mStartPosition;
    private boolean mPauseOnStart;

    private CompositeDisposable mCompositeDisposable;

    private long mStartMilliSec;
    private long mEndMilliSec;
    private long mDuration;

    private long mSeekedPosition;

    private boolean mToRepeat;

    private boolean mControllerOnAlways;

    private int mOnScreenControllerState;

    private boolean mLegalLineVisible;

    private boolean mIsScriptTraversal;

    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * A null list is accepted and stored. Otherwise each bar is given a hardware layer before it
     * is kept.
     */
    public void setPlayerProgressBars(List<AppCompatSeekBar> sbLandscapes) {
        if (sbLandscapes != null) {
            for (AppCompatSeekBar sbLandscape : sbLandscapes) {
                sbLandscape.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        this.mPlayerProgressBars = sbLandscapes;
    }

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

    public void setScreenControllerPortrait(Group screenControllerPortrait) {
        this.mScreenControllerPortrait = screenControllerPortrait;
    }

    public void setScreenControllerLandscape(Group screenControllerLandscape) {
        this.mScreenControllerLandscape = screenControllerLandscape;
    }

    /**
     * mPlayButtonTouchs must already exist, created by addPlayButtonTouch. Null touch fields are
     * skipped, and each call appends again, so repeated calls add duplicates.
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

    /**
     * Same precondition and duplicate behaviour as setPlayButtonTouchs, using the list created by
     * addLeftButtonTouch.
     */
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

    /**
     * Same precondition and duplicate behaviour as setPlayButtonTouchs, using the list created by
     * addRightButtonTouch.
     */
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
     * Creates the list on first use. The argument is added as given, including null.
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

    public void setMediaStart(long startMilliSec) {
        mStartMilliSec = startMilliSec;
    }

    public void setMediaEnd(long endMilliSec) {
        mEndMilliSec = endMilliSec;
    }

    public void setVideoSubInfos(List<VideoSubInfo> mSubInfos) {
        this.mSubInfos = mSubInfos;
    }

    public void setRepeatMode(boolean toRepeat) {
        mToRepeat = toRepeat;
        // The repeat target is taken from mScriptIndex at the moment of the call, so mScriptIndex
        // must already point at the intended script.
        mToRepeatScriptIndex = getCurrentScriptIndex();
    }

    /**
     * clear() disposes every pending timer but keeps the container usable, so a hide that was
     * already scheduled cannot fire after the controller is pinned on. Turning the flag off does
     * not hide the controller.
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
     * A controller in state 0 gets a hide timer before playback starts.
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
     * In state 1 the controller is shown again for the current orientation. In state 0 only the
     * pending hide timer is cancelled.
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
        pauseMedia(mWebView);
    }

    public void stopVideo()  {
        stopMedia(mWebView);
    }

    public boolean isPaused() {
        return 0 == mPlayerState;
    }

    public void setPlayState() {
        mPlayerState = 1;
    }

    public void setPlayRate(double rate) {
        setPlayRate(mWebView, rate);
    }

    /**
     * Without an adapter the default is the string "1.0f", in the same form the adapter returns.
     */
    public String getSelectedSpeed() {
        if (mGridSpeedAdapter == null) {
            return "1.0f";
        }
        return mGridSpeedAdapter.getSelectedSpeed();
    }

    /**
     * The position is recorded after the seek is issued and is what getSeekPosition returns.
     */
    public void seekToPostion(long seekedPosition) {
        JLog.d(String.valueOf(seekedPosition));
        seek(mWebView, seekedPosition);
        this.mSeekedPosition = seekedPosition;
    }

    /**
     * Unlike seekToPostion, this marks the player as playing before the seek, so isPaused returns
     * false right away.
     */
    public void seekToPositionAndPlay(long seekedPosition) {
        JLog.d(String.valueOf(seekedPosition));
        this.mPlayerState = 1;
        seek(mWebView, seekedPosition);
        this.mSeekedPosition = seekedPosition;
    }

    public void seekToStart() {
        // 0 means no start point was set, so both branches end at the media start or at 0.
        if (mStartMilliSec != 0L) {
            seekToPostion(mStartMilliSec);
        } else {
            seekToPostion(0L);
        }
    }

    /**
     * A set end point wins. Otherwise it stops 300 ms short of the duration, so a duration of
     * 60000 seeks to 59700. When both are 0, no seek happens.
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
     * Returns the first subtitle whose half-open range [start, end) holds the position, or -1 when
     * there are no subtitles or the position falls in a gap. With ranges [0,2000) and [2000,5000),
     * position 2000 gives 1 and position 5000 gives -1.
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

    public int getCurrentScriptIndex() {
        return mScriptIndex;
    }

    /**
     * True only in the last 200 ms of the current script. With an end of 5000, positions 4800 to
     * 4999 return true and 5000 returns false.
     */
    public boolean isEndOfScript(long currentPosition) {
        // -1 (no script), -2 (past the last script) and -3 (before the first script) mark the
        // absence of a current script, so none of them may be used as an index.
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
     * Only the script that was current when setRepeatMode was called counts for repeating; any
     * other script returns false even at its end.
     */
    public boolean isRepeatEndOfScript(long currentPosition) {
        int currentScriptIndex = mScriptIndex;
        if (currentScriptIndex != mToRepeatScriptIndex) {
            return false;
        }
        return isEndOfScript(currentPosition);
    }

    /**
     * An out-of-range or negative marker index leaves the position unchanged.
     */
    public void toStartofScript() {
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = getCurrentScriptIndex();
        if (scriptIndex < 0 || scriptIndex >= mSubInfos.size()) {
            return;
        }
        seekToPostion(mSubInfos.get(scriptIndex).getStartTime());
    }

    public void replayScript() {
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = getCurrentScriptIndex();
        if (scriptIndex < 0 || scriptIndex >= mSubInfos.size()) {
            return;
        }
        seekToPositionAndPlay(mSubInfos.get(scriptIndex).getStartTime());
    }

    /**
     * Positions outside 0..getDuration() inclusive are ignored without seeking.
     */
    public void replayScript(long position) {
        if (position > getDuration() || position < 0) {
            return;
        }
        seekToPositionAndPlay(position);
    }

    /**
     * Goes to the start of the last script that has already ended, not the one being played. With
     * [0,2000) and [2000,5000), position 3000 seeks to 0. Position 1500 finds no finished script,
     * and the -3 marker sends it to seekToStart.
     */
    public void toPreviousScript(long currentPosition, long duration) {
        JLog.d(String.valueOf(currentPosition));
        if (mSubInfos == null || mSubInfos.size() == 0) return;
        int scriptIndex = -3;
        // Scanning backwards makes the first match the latest finished script.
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
     * Goes to the first script that starts strictly after the position. With the ranges above,
     * 1500 seeks to 2000. At 2000 or later no start is greater, and the -2 marker sends it to
     * seekToEnd.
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
     * Same as genMediaUrl(int) with an lcsId query, so ids 42 and 7 give
     * .../api/playerV2/42?lcsId=7.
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
     * Built fresh on every call, so the current auth key and GAID are read each time the page
     * loads.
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
     * The start position and pause flag are stored before anything else, so they are kept even
     * when no load happens. Nothing is loaded until the WebView already has a URL.
     */
    public void loadNPlayItem(int mediaId, int lcsId, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;

        if (mWebView.getUrl() != null) {
            mWebView.loadUrl(genMediaUrl(mediaId, lcsId), genHeaders());
            // The flag is set before showLegalLine, and the line is then hidden by a timer of 10.
            mLegalLineVisible = true;
            showLegalLine();
            hideLegalLineInTimer(10);
        }
    }

    /**
     * Start and end are compared against player positions in milliseconds. Each range is
     * half-open: the end belongs to the next script, not this one.
     */
    public static class VideoSubInfo {
        long startTime;
        long endTime;
        String subOrig;
        String subTrans;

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
}
