package com.lormenix.realclass_classic.util;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.constraintlayout.widget.Group;

import com.google.common.primitives.Ints;
import com.pnikosis.materialishprogress.ProgressWheel;
import io.reactivex.disposables.CompositeDisposable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Tracks which on-screen controls are shown for portrait and landscape. Controls are shown or
 * hidden together by being referenced ids of one of two ConstraintLayout Groups,
 * mScreenControllerPortrait and mScreenControllerLandscape.
 */
public class VideoUtils {

    /**
     * An int field starts at 0, so a fresh instance reads as controller ON, center DEFAULT and
     * PORTRAIT.
     */
    private static final int ON_SCREEN_CONTROLLER_STATE_ON = 0;
    private static final int ON_SCREEN_CONTROLLER_STATE_HIDDEN = 1;

    private static final int CENTER_STATE_DEFAULT = 0;
    private static final int CENTER_STATE_SPECIAL = 1;

    private static final int ORIENTATION_STATE_PORTRAIT = 0;
    private static final int ORIENTATION_STATE_LANDSCAPE = 1;

    /**
     * These start at 1, so the initial value 0 means neither volume nor brightness is showing. The
     * first scroll of either kind then takes the full switch-over path.
     */
    private static final int VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON = 1;
    private static final int VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON = 2;

    /**
     * mPlayerState starts at 0, which is not READY.
     */
    private static final int PLAYER_STATE_READY = 1;

    private List<TextView> mPlayedOverTotalTimes;

    private int mCenterState;
    private int mOrientationState;
    private int mPlayerState;
    private int mOnScreenControllerState;
    private int mVolumeBrightnessControllerState;

    private CompositeDisposable mCompositeDisposable;

    private Group mScreenControllerPortrait;
    private Group mScreenControllerLandscape;

    private ImageView mIvPortraitCenter;
    private ToggleButton mTbtnPortraitCenter;
    private TextView mTvPortraitCenter;

    private ImageView mIvPortraitRight;
    private View mScreenRightPortraitTouch;

    private ImageView mIvPortraitLeft;
    private View mScreenLeftPortraitTouch;

    private ProgressWheel mProgressWheelPortrait;
    private ProgressWheel mProgressWheelLandscape;

    private ImageView mIvLandscapeCenter;
    private ToggleButton mTbtnLandscapeCenter;
    private TextView mTvLandscapeCenter;

    private ImageView mIvLandscapeLeft;
    private View mScreenLeftLandscapeTouch;

    private ImageView mIvLandscapeRight;
    private View mScreenRightLandscapeTouch;

    /**
     * The Groups must be non-null: getReferencedIds is called on both before any null check.
     */
    public void removeCenterIvsToController() {
        // center
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (mIvPortraitCenter != null) {
            referencedIdsPortrait.remove(mIvPortraitCenter.getId());
            // setReferencedIds replaces the whole list, so the edited set is written back as a new
            // int[].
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

        // Hidden only after it leaves the Group. While still referenced, the Group's own
        // visibility would be applied to it again on layout.
        if (mIvPortraitCenter != null) {
            mIvPortraitCenter.setVisibility(View.INVISIBLE);
        }

        if (mIvLandscapeCenter != null) {
            mIvLandscapeCenter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the center text views under Group control and marks the center as SPECIAL. Call
     * addPlayButtonsToController to return to DEFAULT.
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

        // Set even when both text views are null, because the state change does not depend on
        // them.
        setCenterSpecialState();
    }

    /**
     * Unlike the add methods, this leaves mCenterState unchanged.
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

        // Set even when both toggle buttons are null.
        setCenterDefaultState();
    }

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
     * The icon and its touch area are added together so the Group shows and hides them as one. The
     * Group's list is rewritten even when both are null.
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
     * Removes the icon and touch area from both Groups, then hides them directly. Once
     * unreferenced, the Group no longer sets their visibility.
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
     * Only the portrait Group is changed. The landscape Group never shows this view.
     */
    public void addViewToPortraitController(View view) {
        //portrait
        Set<Integer> referencedIdsPortrait = new HashSet<>(Ints.asList(mScreenControllerPortrait.getReferencedIds()));
        if (view != null) {
            referencedIdsPortrait.add(view.getId());
        }
        int[] referencedIdsPortraitArray = ArrayUtils.toPrimitive(referencedIdsPortrait.toArray(new Integer[referencedIdsPortrait.size()]));
        mScreenControllerPortrait.setReferencedIds(referencedIdsPortraitArray);

        // Made visible right away. After that it follows the portrait Group's visibility.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same order as the other remove methods: leave the Group first, then hide.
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
     * Both Groups become GONE whatever the orientation, so the state flag and the views agree.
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
     * Shows the controller now and schedules hiding it after delay.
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
     * Volume and brightness overlays are hidden first, so only one overlay is on screen. Only the
     * Group for this orientation is left visible.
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
        // The first brightness scroll after another overlay hides the controller and the volume
        // overlay. Later scrolls only update the value. The flag is set after showing, so this
        // branch runs once per switch.
        if (mVolumeBrightnessControllerState != VOLUME_BRIGHTNESS_CONTROLLER_STATE_BRIGHTNESS_ON) {
            hideOnScreenController();
            hideVolume();
            // Brightness is shown before the flag is set.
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
        // Mirror of the brightness path, for volume.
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
            // Logs the state before it is overwritten.
            JLog.d(String.format("test %d", mVolumeBrightnessControllerState));
            mVolumeBrightnessControllerState = VOLUME_BRIGHTNESS_CONTROLLER_STATE_VOLUME_ON;
        } else {
            showVolumePortrait(volume);
        }
    }

    /**
     * Delay is fixed at 2. Any orientation value other than LANDSCAPE is treated as portrait.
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
     * Only re-lays out a controller that is already ON. A hidden controller stays hidden across
     * rotation.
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
     * The controller stays up with no timeout. clear() disposes every disposable held in
     * mCompositeDisposable, not only a hide timer. Unlike dispose(), clear() leaves the container
     * able to take new ones.
     */
    public void showOnScreenControllerWithoutTimer() {
        if (ORIENTATION_STATE_LANDSCAPE == mOrientationState) {
            showOnScreenControllerLandscape();
        } else {
            showOnScreenControllerPortrait();
        }
        // Cleared after showing, so no pending work from that container runs after this call.
        mCompositeDisposable.clear();
    }

    /**
     * Schedules a hide only when the controller is ON and the player is READY. In any other state
     * the controller stays as it is.
     */
    void uiUpdateForOnScreenButtons() {
        if (mOnScreenControllerState == ON_SCREEN_CONTROLLER_STATE_ON) {
            if (PLAYER_STATE_READY == mPlayerState) {
                hideOnScreenControllerWithTimer(1);
            }
        }
    }

    /**
     * Every TextView in the list gets the same text, joined as "<time> / <duration>". An empty
     * list does nothing. The list must be non-null.
     */
    void setPlayedOverTotalTime(int time, int duration) {
        for (TextView playedOverTotalTime : mPlayedOverTotalTimes) {
            playedOverTotalTime.setText(String.format("%s / %s", milliSecondTommss(time), milliSecondTommss(duration)));
        }
    }

    /**
     * Only the wheel for the current orientation is shown; the other is left as it is. Any value
     * other than PORTRAIT picks landscape. Unlike hideProgressWheel, there is no null check, so
     * the chosen wheel must exist.
     */
    private void showProgressWheel() {
        if (mOrientationState == ORIENTATION_STATE_PORTRAIT) {
            mProgressWheelPortrait.setVisibility(View.VISIBLE);
        } else {
            mProgressWheelLandscape.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both wheels, so it is correct whatever the current orientation.
     */
    private void hideProgressWheel() {
        if (mProgressWheelPortrait != null) {
            mProgressWheelPortrait.setVisibility(View.INVISIBLE);
        }
        if (mProgressWheelLandscape != null) {
            mProgressWheelLandscape.setVisibility(View.INVISIBLE);
        }
    }

}
