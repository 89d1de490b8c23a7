package com.lormenix.realclass_classic.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    private PlayerListener mPlayerListener;
    private View mDoubleTapBackLeftLandscape;
    private ImageView mIvDoubleTapLeftLandscape;
    private TextView mTvDoubleTapLeftLandscape;
    private View mDoubleTapLandscapeLeftTouch;
    private int mLeftTapCount;
    private View mDoubleTapBackRightLandscape;
    private ImageView mIvDoubleTapRightLandscape;
    private TextView mTvDoubleTapRightLandscape;
    private View mDoubleTapLandscapeRightTouch;
    private int mRightTapCount;
    private View mDoubleTapLandscapeCenterTouch;
    private CompositeDisposable mDoubleTapDisposable;
    private long mDuration;
    private long mStartMilliSec;
    private long mEndMilliSec;
    private List<ToggleButton> mPlayButtons;
    private List<AppCompatSeekBar> mPlayerProgressBars;
    /**
     * 0 when paused, 1 when playing, as set by the pause and play callbacks.
     */
    private int mPlayerState;
    // 1: landscape
    private int mOrientationState;
    private int mOnScreenControllerState;
    private boolean mLegalLineVisible;
    private boolean mIsScriptTraversal;
    private int mCurrentVolume;
    private int mCurrentBrightness;
    private int mProgressCnt;
    private Application mApplication;
    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;
    private long mStartPosition;
    private int mScriptIndex;
    private boolean mPauseOnStart;
    private boolean mToRepeat;

    public void showDoubleTapLeftLandscape() {
        if (mDoubleTapBackLeftLandscape != null) mDoubleTapBackLeftLandscape.setVisibility(View.VISIBLE);
        if (mIvDoubleTapLeftLandscape != null) mIvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);
        if (mTvDoubleTapLeftLandscape != null) mTvDoubleTapLeftLandscape.setVisibility(View.VISIBLE);

        if (mDoubleTapBackRightLandscape != null) mDoubleTapBackRightLandscape.setVisibility(View.INVISIBLE);
        if (mIvDoubleTapRightLandscape != null) mIvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);
        if (mTvDoubleTapRightLandscape != null) mTvDoubleTapRightLandscape.setVisibility(View.INVISIBLE);

        if (mIvDoubleTapLeftLandscape != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) mIvDoubleTapLeftLandscape.getBackground();
            // AnimationDrawable.start() does nothing while the animation is already running.
            // Stopping first makes every tap replay from the first frame. The background must be
            // an AnimationDrawable or the cast throws.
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
     * Timeline of 700 ms: alpha goes from 0.7 to 1.0 over 0–100 ms, holds at 1.0 over 100–600 ms,
     * then drops back to 0.7 over 600–700 ms. The hide timer must stay in step with the 700 ms
     * total.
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

    public void showDoubleTapLeftLandscapeWithTimer() {
        // Drops any pending hide from an earlier tap. Without this, an earlier timer would hide
        // the overlay partway through the new tap's animation. clear() leaves the
        // CompositeDisposable usable, unlike dispose().
        mDoubleTapDisposable.clear();
        showDoubleTapLeftLandscape();
        // Hides the overlay 700 ms after the last tap, which matches the full text animation (100
        // + 500 + 100 ms). The timer runs on the computation scheduler and the hide is delivered
        // on the main thread because it touches views.
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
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
        Disposable disposable = Single.timer(700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Long>() {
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
     * Resets both tap counts and turns the touch areas gone and unclickable, so taps are ignored
     * until they are shown again.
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

    private void setLandscapeDoubleTapTouchListener() {
        if (mDoubleTapLandscapeLeftTouch != null) {
            mDoubleTapLandscapeLeftTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on one side resets the other side's count, so switching sides starts
                    // again from 1. Both counts also return to 0 when the overlay hides.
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

    private String getLeftDoubleTapText() {
        // The label grows with consecutive taps. In script traversal it counts sentences one per
        // tap. Otherwise it counts 10 seconds per tap, so 3 taps show 30 with the seconds suffix.
        if (mIsScriptTraversal) return String.format("%d문장", mLeftTapCount);
        else return String.format("%d초", mLeftTapCount * 10);
    }

    private String getRightDoubleTapText() {
        if (mIsScriptTraversal) return String.format("%d문장", mRightTapCount);
        else return String.format("%d초", mRightTapCount * 10);
    }

    public void increaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        // The system stream is adjusted first, then the cached value is moved by one and kept
        // within 0..15. That range does not come from the stream's own maximum.
        if (getVolume() >= 15) setVolume(15);
        else {
            JLog.d(String.valueOf(getVolume()));
            setVolume(getVolume() + 1);
        }
    }

    public void decreaseSystemVolume() {
        mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
        if (getVolume() <= 0) setVolume(0);
        else setVolume(getVolume() - 1);
    }

    private void setVolume(int volume) {
        mCurrentVolume = volume;
    }

    public int getVolume() {
        // -1 marks the cache as unread. Any other value is returned as it is, so it can differ
        // from the stream if the volume changes elsewhere.
        if (mCurrentVolume == -1) {
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return mCurrentVolume;
    }

    public void increaseBrightness() {
        int currentBrightness = getBrightness();
        // Steps of 10 on the 0..255 scale. For example, 250 + 10 is clamped to 255.
        setBrightness(currentBrightness + 10);
    }

    public void decreaseBrightness() {
        int currentBrightness = getBrightness();
        setBrightness(currentBrightness - 10);
    }

    /**
     * From API 23, writing system settings needs the user's grant. Without it, the grant screen
     * opens and the method returns with nothing changed, including the cached value. Brightness is
     * clamped to 0..255.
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
        if (brightness >= 255) brightness = 255;
        if (brightness <= 0) brightness = 0;
        mCurrentBrightness = brightness;
        JLog.d(String.format("brightness : %d", brightness));

        // Switches to manual mode before writing the level, so automatic brightness does not take
        // over the value.
        Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);

    }

    public int getBrightness() {
        // -1 marks the cache as unread. If the read throws, -1 is returned, and decreaseBrightness
        // then asks for -11, which clamps to 0.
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
     * Changes only the cached value and the on-screen indicator, not the system stream.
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

    public void onConfigurationChanged(Configuration config, Activity activity, Toolbar toolbar) {
        View rootView = activity.getWindow().getDecorView();

        // Portrait restores the stable layout and the toolbar. Landscape goes immersive-sticky
        // fullscreen and removes the toolbar.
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
        // An open controller is hidden and re-shown for the new orientation with a 2-argument
        // timer, so its layout matches the rotated screen.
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

    public boolean onBackPressed() {
        boolean processed = false;
        // In landscape, back returns to portrait and consumes the event. Otherwise false lets the
        // caller handle it.
        if (1 == mOrientationState) {
            processed = true;
            defaultToPortraitFunction();
        }
        return processed;
    }

    public void defaultOnTimeFunction(long currentTime, long expectTotalTime) {
        if (mPlayerProgressBars != null) {
            // Any int modulo 1 is 0, so the bars are refreshed on every time callback.
            if (mProgressCnt++ % 1 == 0) {
                for (AppCompatSeekBar seekBar : mPlayerProgressBars) {
                    seekBar.setMax(getClipDuration(expectTotalTime));
                    seekBar.setProgress(getClipProgress(currentTime));
                }
            }
        }
        mScriptIndex = getScriptIndex(currentTime);
        // In repeat mode, reaching the end of the current script jumps back to its start.
        if(mToRepeat && isRepeatEndOfScript(currentTime)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toStartofScript();
                }
            });
        }
        // Posted to the UI thread because this callback may arrive off it. runOnUiThread runs
        // immediately when already on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pauses when playback leaves the clip window, which runs from 3 s before its
                // start to 1 s after its end. For example, with a start of 10000 and an end of
                // 20000, it pauses below 7000 or above 21000. No check is made while either bound
                // is 0.
                if (mStartMilliSec != 0 && mEndMilliSec != 0 &&
                        ((currentTime < mStartMilliSec -3000) || (currentTime > mEndMilliSec +1000))) {
                    pauseVideo(true);
                }
                mPlayerListener.onTime(currentTime, mDuration);
            }
        });
    }

    public void defaultOnPauseFunction() {
        // 0 means paused and 1 means playing. A checked play button shows the paused state.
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
                // The pending start position is cleared before startMedia so it is used only once.
                // A later play callback then does not seek back again.
                if (mStartPosition != 0) {
                    long startPosition = mStartPosition;
                    mStartPosition = 0;
                    startMedia(startPosition, mPauseOnStart);
                }
            }
        });
    }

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
}
