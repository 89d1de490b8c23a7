package com.lormenix.realclass_classic.util;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

public class VideoUtils {

    private ImageView mIvDoubleTapLeftPortrait;
    private View mDoubleTapBackLeftPortrait;
    private ImageView mIvDoubleTapRightPortrait;
    private View mDoubleTapBackRightPortrait;
    private TextView mTvDoubleTapLeftPortrait;
    private View mDoubleTapPortraitLeftTouch;
    private View mDoubleTapPortraitCenterTouch;
    private View mDoubleTapPortraitRightTouch;
    private TextView mTvDoubleTapRightPortrait;
    private Group mDoubleTapControllerPortrait;

    private View mDoubleTapLandscapeLeftTouch;
    private View mDoubleTapLandscapeCenterTouch;
    private View mDoubleTapLandscapeRightTouch;
    private Group mDoubleTapControllerLandscape;

    private CompositeDisposable mDoubleTapDisposable;

    /**
     * Taps in the current run on each side. Both are reset to 0 when the overlay hides, and each
     * is reset when the other side is tapped.
     */
    private int mLeftTapCount;
    private int mRightTapCount;
    private boolean mLeftDoubleTapEnabled;
    private boolean mRightDoubleTapEnabled;

    /**
     * A value of 1 means landscape, and every other value takes the portrait path.
     */
    private int mOrientationState;
    private PlayerListener mPlayerListener;

    /**
     * Enables the portrait tap areas that hideDoubleTapPortrait turns off.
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

        // The opposite side is set INVISIBLE, which keeps its layout space, while
        // hideDoubleTapPortrait uses GONE.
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
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvDoubleTapLeftPortrait.getBackground();
            // start() does nothing on an AnimationDrawable that is already running, so stop()
            // first makes every tap replay from the first frame. The cast throws if the background
            // is not an AnimationDrawable.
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

    public void showDoubleTapLeftPortraitWithTimer() {
        // Cancels any pending hide, so repeated taps keep the overlay up instead of an older timer
        // closing it mid-sequence. mDoubleTapDisposable must be non-null before this is called.
        mDoubleTapDisposable.clear();

        showDoubleTapLeftPortrait();

        // The hide runs 700 ms after the most recent tap only, because each tap clears the
        // previous timer first. observeOn(mainThread) is required since hideDoubleTapPortrait
        // touches views, and the timer ticks on the computation scheduler.
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS)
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

        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS)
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
     * Reverses both show methods: the indicators and touch areas are set GONE, and the touch areas
     * are also made non-clickable.
     */
    public void hideDoubleTapPortrait() {
        // Resetting here means the next tap after the overlay closes starts counting from 1 again.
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

    private void setPortraitDoubleTapTouchListener() {
        if (null != mDoubleTapPortraitLeftTouch) {
            mDoubleTapPortraitLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consecutive taps on one side accumulate, and a tap on the other side
                    // restarts that side's count. The count is updated before the text is set
                    // because setLeftDoubleTapText reads it.
                    mLeftTapCount++;
                    mRightTapCount = 0;

                    setLeftDoubleTapText();
                    showDoubleTapLeftPortraitWithTimer();

                    // mPlayerListener must be set before any tap reaches this listener, or this
                    // call throws.
                    mPlayerListener.onLeftButtonClick();
                }
            });
        }

        if (null != mDoubleTapPortraitCenterTouch) {
            // With a listener registered the center area is clickable, so taps there are absorbed
            // while the overlay is shown.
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

    private FragmentActivity mActivity;
    private Listener mVolumeScrollListener;
    private GestureDetector mVolumeScrollGestureDetector;
    private GestureDetector mBrightScrollGestureDetector;
    private Listener mBrightScrollListener;
    private boolean mCanUpdateScroll;
    private boolean mControllerOnAlways;

    /**
     * The callbacks one screen area receives from ScrollGestureDetector.
     */
    public interface Listener {
        void onClick();
        void onScroll(float distanceX, float distanceY);
        void onDoubleTap();
    }

    /**
     * Adapts GestureDetector callbacks to Listener. Each callback returns true to mark the gesture
     * as consumed. onSingleTapConfirmed fires only once no second tap follows, so a double tap
     * never also reports a single click.
     */
    private class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private Listener mListener;
        public ScrollGestureDetector(Listener listener){
            this.mListener = listener;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            JLog.d(String.format("onScroll. distanceX %f distanceY %f", distanceX, distanceY));
            mListener.onScroll(distanceX, distanceY);
            return true;
        }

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

    private void setScrollListener() {
        mVolumeScrollListener = new Listener() {
            @Override
            public void onScroll(float distanceX, float distanceY) {

                if (mControllerOnAlways) { // 항상 컨트롤러가 보여져야 할때 화면 스크롤과 관련된 부분 막음 ..
                    return;
                }

                if (false == mCanUpdateScroll) {
                    return;
                }

                boolean ret = false;

                // distanceY is the movement since the previous scroll event and is positive when
                // the finger moves up. A step needs more than 5 px per event: 6 gives 1.2 and
                // raises the volume, 5 gives exactly 1 and does nothing, and -7 gives -1.4 and
                // lowers it.
                if (distanceY / 5.0F > 1) {
                    increaseSystemVolume();
                    ret = true;
                }
                else if (distanceY / 5.0F < -1) {
                    decreaseSystemVolume();
                    ret = true;
                }

                if (ret) {
                    // Allows at most one step while the flag stays false, so one long swipe cannot
                    // move the volume many steps through a burst of scroll events.
                    mCanUpdateScroll = false;

                    int volume = getVolume();
                    showOnScreenVolumeWithTimer(volume);
                }
            }

            @Override
            public void onClick() {
                // The click is forwarded before setDisplayClickListener runs.
                mPlayerListener.onDisplayClick();
                setDisplayClickListener();
            }

            @Override
            public void onDoubleTap() {
                if (!mRightDoubleTapEnabled)
                    return;

                // A double tap starts a fresh run, so the count is set to 1 rather than
                // incremented. Later single taps on the right touch area increment it from there.
                mRightTapCount = 1;

                // orientation state 1: landscape
                if (1 == mOrientationState) {

                    // The regular controller is hidden before the tap overlay and its clickable
                    // areas are shown, so the two are not on screen together.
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

        // Each detector is bound to its own Listener, so volume and brightness gestures are
        // dispatched separately. mActivity must be set before this runs.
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
                // The step value is only passed to the brightness display; the brightness change
                // itself ignores it.
                int step = 2;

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

                    // Same orientation convention as the volume listener: 1 means landscape.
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

            @Override
            public void onDoubleTap() {
                if (!mLeftDoubleTapEnabled)
                    return;

                // The left side mirrors the right: a double tap here starts the left count at 1.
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

}
