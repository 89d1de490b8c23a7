package com.lormenix.realclass_classic.util;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.common.primitives.Ints;
import com.lormenix.realclass_classic.R;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds player state and two parallel view sets, one for portrait and one for landscape. Most UI
 * changes must be applied to both sets or to the one chosen by mOrientationState.
 */
public class VideoUtils {
    private FragmentActivity mActivity;

    private String mSubOriginal;
    private String mSubTranslated;

    /**
     * 0 leads to a pause and 1 to play when a seek completes.
     */
    private int mPlayerState;
    private int mPrevPlayerState;

    /**
     * 0 is portrait and 1 is landscape, as set by setPortraitScreen and setLandscapeScreen.
     */
    private int mOrientationState;
    private int mOnScreenControllerState;
    private int mVolumeBrightnessControllerState;

    /**
     * Clip bounds in ms. An end at or before the start means the whole video is used.
     */
    private long mStartMilliSec;
    private long mEndMilliSec;
    private long mPosition;

    /**
     * False until the first frame arrives. It gates the touch areas on rotation.
     */
    private boolean mPlayerActivated;

    private WebView mWebView;

    private List<ToggleButton> mPlayButtons;

    // The major layouts
    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;

    // Portrait video on-screen controller
    private Group mScreenControllerPortrait;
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
    private ImageView mIvPortraitCenter;

    // Landscape video on-screen controller
    private Group mScreenControllerLandscape;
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
    private ImageView mIvLandscapeCenter;

    public void defaultOnBufferFunction() {
        showProgressWheel();
    }

    public void defaultOnFirstFrameFunction() {
        JLog.d("onFirstFrame");

        // Set before the touch views are shown. Rotation handlers read this flag to decide whether
        // the touch areas of the new orientation become visible.
        mPlayerActivated = true;
        activateWebViewTouch();
    }

    public void defaultOnSeekedFunction() {
        // Restores the state saved by defaultOnSeekFunction, so a seek callback must come before
        // this one. Without it, whatever mPrevPlayerState last held is restored. The value is
        // copied to a local because the lambda runs later and needs an unchanging value.
        mPlayerState = mPrevPlayerState;
        // State restored before the seek, captured for the UI thread
        int playerState = mPlayerState;

        mActivity.runOnUiThread(() -> {
            // Only 0 pauses and only 1 plays; any other state just hides the wheel and leaves
            // playback as the seek left it.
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

    public void defaultOnSeekFunction(long position) {
        mPosition = position;

        // Saves the current state so defaultOnSeekedFunction can return to it after the seek.
        mPrevPlayerState = mPlayerState;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressWheel();
            }
        });
    }

    public void activateWebViewTouch() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the current orientation's touch areas are shown here. The other set is made
                // visible when setPortraitScreen or setLandscapeScreen runs with mPlayerActivated
                // already true.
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

    void defaultOnProgressChangeFunction(SeekBar seekBar, int progress, boolean fromUser) {
        setPlayedOverTotalTime(progress, seekBar.getMax());
        // Time text updates for every change, but only user drags seek. Progress set from code
        // therefore never triggers a seek back into the player.
        if (fromUser) {
            seekToPostion(getClipPosition(progress));
            hideOnScreenControllerWithTimer(1);
        }
    }

    public void defaultOnScreen10sBackwardClickFunction() {
        uiUpdateForOnScreenButtons();
        backward10s(mWebView);
    }

    public void defaultOnScreen10sForwardClickFunction() {
        uiUpdateForOnScreenButtons();
        forward10s(mWebView);
    }

    public void defaultToPortraitFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void defaultToLandscapeFunction() {
        uiUpdateForOnScreenButtons();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setOrientationPortraitOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setOrientationLandscapeOnly() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    long getClipPosition(int progress) {
        // Seek bar progress is relative to the clip start. For example, start 30000 and progress
        // 5000 give 35000.
        return mStartMilliSec + progress;
    }

    int getClipDuration(long duration) {
        // An end at or before the start means no clip bounds, so the full duration passed in is
        // used. For example, start 30000 and end 90000 give 60000. The int cast limits a clip to
        // Integer.MAX_VALUE ms.
        return (mEndMilliSec - mStartMilliSec) > 0 ?
                (int) (mEndMilliSec - mStartMilliSec) : (int) duration;
    }

    int getClipProgress(long position) {
        // Inverse of getClipPosition. A position before mStartMilliSec gives a negative value.
        return (int) (position - mStartMilliSec);
    }

    /**
     * Minutes and seconds are each reduced modulo 60 and hours are dropped. For example, 3,725,000
     * ms (1h 2m 5s) gives "02:05".
     */
    private String milliSecondTommss(int milliSeconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }

    public void setLandscapeScreen() {
        // Set first so later orientation-dependent calls see landscape. Before the first frame,
        // only the center touch area is visible in landscape, while portrait hides all three.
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

    public void setPortraitScreen() {
        // Before the first frame, all three portrait touch areas stay hidden.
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

    public void setSubOriginal(String subOriginal) {
        this.mSubOriginal = subOriginal;

        // Throws NullPointerException on null input. Empty text gets no horizontal padding, and
        // non-empty text gets 2dp on each side.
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
     * start and end are in dp and become start/end padding, not margins. Vertical padding is reset
     * to 0. Null views are ignored.
     */
    private void setTvStartEndMargin(TextView tv, int start, int end) {
        if (tv != null && mActivity != null) {
            tv.setPaddingRelative(DisplayUtils.dpToPx(start, mActivity), 0, DisplayUtils.dpToPx(end, mActivity), 0);
        }
    }

    public void togglePlayButtons() {
        if (mPlayButtons != null) {
            // Each button flips independently, so they stay in step only if they all started in
            // the same checked state.
            for (ToggleButton btn : mPlayButtons) {
                btn.toggle();
            }
        }
    }

    public void setPortraitSpeedState(boolean isOnClickSpeed) {
        if (isOnClickSpeed) {
            // While mOnScreenControllerState is 1, a speed click unchecks the toggle instead of
            // opening the grid.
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
     * Resets both orientations regardless of which one is showing. The text colour and grid are
     * reset directly as well as unchecking the toggle.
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

    private void hideBrightness() {
        // Resets the shared controller state and hides only the current orientation's views. The
        // indicator icon and text are shared with volume.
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

    private void hideSpeed() {
        // Only unchecks the toggles. The speed text colour and grid are not touched here.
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

    private void showBrightnessLandscape(int deltaY) {
        // Integer division truncates, then the value is clamped to 0..25. For example, a deltaY of
        // 180 gives 18, 300 gives 25, and 9 or -40 gives 0, which shows the "off" icon. The text
        // shows this 0..25 step, not a real percentage.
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

    private void showVolumeLandscape(int percent) {
        // Clamped to 0..15, the same scale as the bar max below. For example, 20 shows 15 and -3
        // shows 0 with the "off" icon.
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

    private void showVolumePortrait(int percent) {
        if (percent >= 15) {
            percent = 15;
        }

        if (percent <= 0) {
            percent = 0;
        }

        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 10 and a new value of 15, the other order would
        // store 10.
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

        // Visibility is set only when it changes, unlike the landscape version, which sets it on
        // every call.
        if (mVolumeBoxPortrait.getVisibility() != View.VISIBLE)
            mVolumeBoxPortrait.setVisibility(View.VISIBLE);
        if (mIvIndicatorPortrait.getVisibility() != View.VISIBLE)
            mIvIndicatorPortrait.setVisibility(View.VISIBLE);
        if (mTvIndicatorPortrait.getVisibility() != View.VISIBLE)
            mTvIndicatorPortrait.setVisibility(View.VISIBLE);
    }

    /**
     * A set is used so repeated calls do not add the center image id to a Group twice. The ids are
     * written back only when the center view exists.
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
}
