package com.lormenix.realclass_classic.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import java.util.List;

public class VideoUtils {
    private GestureDetector mBrightScrollGestureDetector;
    private GestureDetector mVolumeScrollGestureDetector;
    private GridSpeedAdapter mGridSpeedAdapter;
    private boolean mPlayerActivated;
    private boolean mIsReady;
    private boolean mLegalLineVisible;
    private int mPlayerState;
    private int mPrevPlayerState;
    private int mCenterState;
    private WebView mWebView;
    private int mOrientationState;
    private int mOnScreenControllerState;
    private boolean mControllerOnAlways;
    private long mPosition;
    private long mDuration;
    private PlayerListener mPlayerListener;
    private FragmentActivity mActivity;
    private long mStartPosition;
    private boolean mPauseOnStart;

    private long mStartMilliSec;

    private long mEndMilliSec;

    private List<AppCompatSeekBar> mPlayerProgressBars;

    private List<View> mPlayButtonTouchs;

    private List<View> mLeftButtonTouchs;
    private List<View> mRightButtonTouchs;

    private View mScreenTouchLeftPortrait;
    private View mScreenTouchCenterPortrait;
    private View mScreenTouchRightPortrait;
    private TextView mTvSpeedPortrait;
    private ToggleButton mTbtnSpeedPortrait;
    private GridView mGridViewSpeedPortrait;
    private View mSpeedPortraitTouch;
    private View mToLandscapeTouch;

    private View mScreenTouchLeftLandscape;
    private View mScreenTouchCenterLandscape;
    private View mScreenTouchRightLandscape;
    private TextView mTvSpeedLandscape;
    private ToggleButton mTbtnSpeedLandscape;
    private GridView mGridViewSpeedLandscape;
    private View mSpeedLandscapeTouch;
    private View mToPortraitTouch;

    /**
     * Only reloads when the WebView already has a page; with no URL yet, this just stores the
     * start position and pause flag and shows the legal line.
     */
    public void loadNPlayItem(String sUrl, long startPosition, boolean pauseOnStart) {
        mStartPosition = startPosition;
        mPauseOnStart = pauseOnStart;

        // Stopping before loadMedia keeps the previous item from playing while the new one loads.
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
     * Resets the start position but leaves mPauseOnStart as the last caller set it.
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
     * Unlike the string overloads, the legal line is shown only when a page was already loaded.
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
     * The range is stored before delegating, so it applies to the load that follows. The start
     * position goes back to 0.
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
     * Always loads the page, even if none was loaded before, then marks the player ready.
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

    private void forward10s(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("forward10s()", null);
    }

    private void setPlayRate(WebView wv, double playRate) {
        wv.evaluateJavascript("setPlaybackRate(" + String.valueOf(playRate) + ")", null);
    }

    private void backward10s(WebView wv) {
        if (wv == null) return;
        wv.evaluateJavascript("backward10s()", null);
    }

    /**
     * pos is in milliseconds, so 12500 is sent as seekTo(12.5).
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
     * Order matters: play, then seek to the start position, then pause if asked, so a paused start
     * still lands on the right frame.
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
     * playMedia runs only once the loadMedia script has returned, and it targets mWebView rather
     * than wv.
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
     * Consuming every touch stops the bars from being dragged. Each call replaces any earlier
     * touch listener.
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
     * Both grids share one adapter, so a speed picked in one orientation is also selected in the
     * other.
     */
    private void setGridSpeedAdapter() {
        mGridSpeedAdapter = new GridSpeedAdapter(mActivity);

        if (mGridViewSpeedPortrait != null) {
            mGridViewSpeedPortrait.setAdapter(mGridSpeedAdapter);
            mGridViewSpeedPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Toggling the speed button after the pick fires its change listener, the same
                    // path a tap on the speed area takes.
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
     * setGridSpeedAdapter must have run first, because the adapter is used below without a null
     * check.
     */
    public void onSpeedItemClickListener(int position) {
        // index 0 is 0.6x, each further index adds 0.1x
        float newRate = position * 0.1F + 0.6F;
        // Position 4 gives 1.0x. The float is widened to double for the script, so it may carry
        // rounding digits. The labels round to one decimal, using the default locale.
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
     * togglePlayButtons runs after wiring so the buttons start out matching the current player
     * state.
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
     * A center state of 0 toggles play and pause. Any other state is passed to the listener
     * instead.
     */
    public void onCenterClick() {
        if (mCenterState == 0) {
            onPlayButtonClick(true);
        } else if (mPlayerListener != null) {
            mPlayerListener.onIvCenterClick();
        }
    }

    /**
     * A player state of 0 starts playback; every other state pauses. The listener hears about it
     * after the state change is requested.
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
     * Does nothing while the controller is pinned on. State 1 shows the controller for the current
     * orientation with a timer of 2. Any other state hides it.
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
     * The change listeners are set before the tap areas, because a tap only toggles the button and
     * relies on its listener to update the state.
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
     * Unlike the landscape version, this has no null checks, so all three portrait touch views
     * must exist.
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
        // Returning true consumes every touch even while the player is inactive, so views beneath
        // never receive them.
        mScreenTouchLeftPortrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // The gesture detector must exist once the player is active. Events are dropped,
                // not queued, while it is inactive.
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
     * Missing landscape views are skipped, so a portrait-only layout can call this.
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
     * Optional receiver for player events. Every shown call checks for a null listener first.
     */
    public interface PlayerListener {
        void onComplete();

        void onTime(long mCurSec, long mTotalSec);

        void onDisplayClick();

        void onPlayButtonClick();

        void onIvCenterClick();

        void onLeftButtonClick();

        void onRightButtonClick();

        void onFirstFrame();

    }
}
