/*
 * Runs the step-one lecture screen: a video shown in a WebView and driven through VideoUtils, a
 * lecture note with a lecturer thumbnail, a horizontal snapping strip of script cards, and a
 * dictionary panel. The fragment is the view side of LectureContract, so the presenter must be set
 * through setPresenter before onCreateView, which asks it for the first media; the presenter then
 * calls back to load items, move the selection, show subtitles and open dialogs. Playback events
 * return through a VideoUtils.PlayerListener that reports progress and completion to the
 * presenter, and dialogs pause the video while they are open. A rotation swaps the WebView
 * constraints and hides or shows the surrounding content.
 */
package com.lormenix.realclass_classic.lecture;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.curriculum.CurriculumActivity;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.util.DictionaryUtils;
import com.lormenix.realclass_classic.util.DisplayUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnTouchListener itself, so the single onTouch method serves the toolbar, the
 * scroll view and the script strip.
 */
public class LectureFragment extends Fragment implements LectureContract.View, View.OnTouchListener {

    /**
     * Context, application and system services captured in onCreateView and handed to VideoUtils
     * when the player is built.
     */
    private FragmentActivity mActivity;
    private Application mApplication;
    private ContentResolver mContentResolver;
    private AudioManager mAudioManager;
    /**
     * Screen-bright wake lock created in onCreateView; the lifecycle methods check isHeld before
     * acquiring or releasing it, so repeated onResume or onPause calls do not stack holds.
     */
    private PowerManager.WakeLock mWakeLock;

    private LectureContract.Presenter mPresenter;

    /**
     * Argument keys read in onCreate; TEACHER_ID_KEY is also reused for the finish dialog
     * arguments and TEACHER_LECTURE_ID_KEY for the curriculum intent extra.
     */
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String TEACHER_ID_KEY = "TEACHER_ID";
    public static final String TEACHER_LECTURE_ID_KEY = "TEACHER_LECTURE_ID";
    public static final String SCRIPT_ID_KEY = "SCRIPT_ID";
    public static final String IS_REPLAY_KEY = "IS_REPLAY";
    /**
     * The ids start at -1 in onCreate; when arguments exist but a key is missing, Bundle.getInt
     * yields 0 rather than -1.
     */
    private int mMediaId;
    private int mTeacherId;
    private int mTeacherLectureId;
    private int mScriptId;
    /**
     * In replay mode the toolbar shows a close icon and hides the next step, the script strip is
     * not made visible, and completion shows a replay control instead of advancing.
     */
    private boolean mIsReplay;

    /**
     * Stays false until setFirstMediaLoaded runs; the with-record dialog checks it to decide
     * whether dismissing should load the chosen script or only resume playback.
     */
    private boolean mFirstMediaLoaded;

    private ConstraintLayout mConstraintLayout;

    // Toolbar
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mMainBack;
    private ImageView mNextStep;

    // Layout - Scroll
    private View mLectureBackground;
    private NestedScrollView mScrollViewContent;

    // lectureNote
    private ImageView mLecturerThumb;
    private TextView mLectureNote;

    // recyclerView
    private RecyclerView mRecyclerView;
    /**
     * Null until the presenter calls setLectureAdapter; getSelectedIndex reports -1 in that state,
     * which onPause and the dialog listeners use as "no script selected yet".
     */
    private LectureAdapter mLectureAdapter;
    private LinearLayoutManager mLayoutManager;

    private ImageView mDictionary;
    private ViewGroup mViewGroupDictionary;

    // Portrait UI
    private ViewGroup mPortraitContainer;
    private ImageView mIvScreenLeftPortrait;
    private ToggleButton mTbtnScreenCenterPortrait;
    private ImageView mIvScreenCenterPortrait;
    private ImageView mIvScreenRightPortrait;
    private TextView mTvProgress;
    private ImageView mToFullscreen;
    private AppCompatSeekBar mSeekbarPortrait;
    private ImageView mIvLogoPortrait;
    private TextView mTvLegalLinePortrait;
    private Group mScreenControllerPortrait;

    // Landscape UI
    private ViewGroup mLandscapeContainer;
    private ImageView mIvScreenLeftLandscape;
    private ToggleButton mTbtnScreenCenterLandscape;
    private ImageView mIvScreenCenterLandscape;
    private ImageView mIvScreenRightLandscape;

    private TextView mTvProgressLandscape;
    private ImageView mToPortrait;
    private AppCompatSeekBar mSeekbarLandscape;
    private ImageView mIvLogoLandscape;
    private TextView mTvLegalLineLandscape;
    private Group mScreenControllerLandscape;

    private WebView mWebView;

    private DictionaryUtils mDictionaryUtil;
    private DictionaryUtils.Listener mDictionaryListener;

    private VideoUtils mVideoUtil;
    private VideoUtils.PlayerListener mPlayerListener;

    /**
     * Returns a fragment with no arguments, so unless the caller sets arguments before onCreate,
     * every id stays -1 and replay mode is off.
     */
    public static LectureFragment newInstance() {
        return new LectureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults applied first so the fields have known values when the fragment is created
        // without arguments.
        mMediaId = -1;
        mTeacherId = -1;
        mTeacherLectureId = -1;
        mScriptId = -1;
        mIsReplay = false;
        if (getArguments() != null) {
            mMediaId = getArguments().getInt(MEDIA_ID_KEY);
            mTeacherId = getArguments().getInt(TEACHER_ID_KEY);
            mTeacherLectureId = getArguments().getInt(TEACHER_LECTURE_ID_KEY);
            mScriptId = getArguments().getInt(SCRIPT_ID_KEY);
            mIsReplay = getArguments().getBoolean(IS_REPLAY_KEY);
        }
        mFirstMediaLoaded = false;
        // Sets the host activity's result to RESULT_OK with an empty intent right away, so however
        // the activity later finishes, its caller receives OK.
        setActivityResult();
    }

    /**
     * Re-requests the step-one media using the ids currently held, which include any script id
     * stored by setScriptId since creation; the 1 is the same step argument onCreateView passes.
     */
    public void onReturnedFromSwap() {
        mPresenter.getStep1MediaWrapped(mMediaId, 1, mTeacherId, mTeacherLectureId, mScriptId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen-bright wake lock keeps the display on during the lecture. It is released in
        // onPause and taken again in onResume.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Acquired here for the first display of the view; onPause releases it and onResume takes
        // it again.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // Routing volume keys to the music stream is what onKeyDown checks before it forwards
        // volume keys to the player.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // The layout is inflated with the container's context, so a null container would throw
        // here.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lecture_frag, container, false);

        // Order matters: initView fills the view fields that configurePlayer and
        // configureDictionary pass on, and the toolbar title and back icon depend on mIsReplay
        // read in onCreate.
        initView(view);
        configurePlayer();
        configureDictionary();
        setToolbar(mIsReplay);

        setOnTouchListener();
        setOnClickListener();

        // Runs after configureDictionary so the presenter can replace the dictionary icon's click
        // handling once DictionaryUtils has been set up.
        mPresenter.overrideDictionaryClickListener();
        // mPresenter must already be set at this point; the presenter then calls back into the
        // loading and adapter methods below.
        mPresenter.getStep1MediaWrapped(mMediaId, 1, mTeacherId, mTeacherLectureId, mScriptId);

        // Applies the content visibility for the starting orientation; later rotations go through
        // onConfigurationChanged instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitState();
        } else {
            setLandscapeState();
        }
        mVideoUtil.onToPortraitClick();
        return view;
    }

    private void initView(View view) {
        // The inflated root is the ConstraintLayout whose constraints onPortrait and onLandscape
        // rewrite for the WebView.
        mConstraintLayout = (ConstraintLayout) view;

        mToolbar = view.findViewById(R.id.toolbar_lecture);
        mToolbarTitle = view.findViewById(R.id.tv_lecture_title);
        mMainBack = view.findViewById(R.id.iv_lecture_back);
        mNextStep = view.findViewById(R.id.iv_lecture_next);

        mLectureBackground = view.findViewById(R.id.lecture_background);
        mScrollViewContent = view.findViewById(R.id.scrollview_lecture_content);

        mLecturerThumb = view.findViewById(R.id.iv_lecture_thumb);
        mLectureNote = view.findViewById(R.id.tv_lecture_lecturenote);

        mRecyclerView = view.findViewById(R.id.rv_lecture);
        // Horizontal layout with the LinearSnapHelper below, so a fling settles with one card
        // centered; LectureItemDecorator pads the ends so the first and last cards can reach the
        // center too.
        mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new LectureItemDecorator());

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        mDictionary = view.findViewById(R.id.iv_lecture_dictionary);
        mViewGroupDictionary = view.findViewById(R.id.dictionary);

        // Each control is looked up inside its own orientation container, so the portrait and
        // landscape sets of buttons, seekbars and labels stay separate views.
        mPortraitContainer = (ViewGroup) view.findViewById(R.id.viewgroup_portrait);
        mLandscapeContainer = (ViewGroup) view.findViewById(R.id.viewgroup_landscape);

        mWebView = (WebView) view.findViewById(R.id.webview);

        mIvScreenLeftPortrait = (ImageView) mPortraitContainer.findViewById(R.id.iv_portrait_left);
        mTbtnScreenCenterPortrait = (ToggleButton) mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvScreenCenterPortrait = (ImageView) mPortraitContainer.findViewById(R.id.iv_portrait_play_center);
        mIvScreenRightPortrait = (ImageView) mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mTvProgress = (TextView) mPortraitContainer.findViewById(R.id.tv_played_over_overall_time);
        mToFullscreen = (ImageView) mPortraitContainer.findViewById(R.id.iv_to_fullscreen);
        mSeekbarPortrait = (AppCompatSeekBar) mPortraitContainer.findViewById(R.id.seekbar_portrait);
        mIvLogoPortrait = (ImageView) mPortraitContainer.findViewById(R.id.iv_logo_portrait);
        mTvLegalLinePortrait = (TextView) mPortraitContainer.findViewById(R.id.tv_legal_line_portrait);
        mScreenControllerPortrait = (Group) mPortraitContainer.findViewById(R.id.group_portrait_screen);

        mIvScreenLeftLandscape = (ImageView) mLandscapeContainer.findViewById(R.id.iv_landscape_left);
        mTbtnScreenCenterLandscape = (ToggleButton) mLandscapeContainer.findViewById(R.id.tbtn_landscape_center);
        mIvScreenCenterLandscape = (ImageView) mLandscapeContainer.findViewById(R.id.iv_landscape_center);
        mIvScreenRightLandscape = (ImageView) mLandscapeContainer.findViewById(R.id.iv_landscape_right);

        mTvProgressLandscape = (TextView) mLandscapeContainer.findViewById(R.id.tv_landscape_played_over_overall_time);
        mToPortrait = (ImageView) mLandscapeContainer.findViewById(R.id.iv_to_portrait);
        mSeekbarLandscape = (AppCompatSeekBar) mLandscapeContainer.findViewById(R.id.seekbar_landscape);
        mIvLogoLandscape = (ImageView) mLandscapeContainer.findViewById(R.id.iv_logo_landscape);
        mTvLegalLineLandscape = (TextView) mLandscapeContainer.findViewById(R.id.tv_legal_line_landscape);
        mScreenControllerLandscape = (Group) mLandscapeContainer.findViewById(R.id.group_landscape_screen);
    }

    private void setOnClickListener() {
        // The back icon defers to the presenter, which chooses whether to finish the activity or
        // show an exit dialog.
        mMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { mPresenter.onBackPressed(); }
        });

        // The next-step icon first asks for confirmation through the step-two dialog instead of
        // switching directly.
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toStep2Dialog();
            }
        });
    }

    private void setOnTouchListener() {
        // All three content areas share this fragment's onTouch, so touching any of them hides the
        // on-screen player controls.
        mToolbar.setOnTouchListener(this);
        mScrollViewContent.setOnTouchListener(this);
        mRecyclerView.setOnTouchListener(this);
    }

    private void configurePlayer() {
        // VideoUtils receives both orientation containers so it can drive whichever set of
        // controls is visible.
        mVideoUtil = new VideoUtils(
                mApplication, mActivity, mAudioManager, mContentResolver, mWebView,
                mPortraitContainer, mLandscapeContainer
        );

        // set player controller UIs
        List<AppCompatSeekBar> seekbars = new ArrayList<>();
        seekbars.add(mSeekbarPortrait);
        seekbars.add(mSeekbarLandscape);
        mVideoUtil.setPlayerProgressBars(seekbars);

        List<TextView> playedOverTotals = new ArrayList<>();
        playedOverTotals.add(mTvProgress);
        playedOverTotals.add(mTvProgressLandscape);
        mVideoUtil.setPlayedOverTotalTimes(playedOverTotals);

        List<ToggleButton> playButtons = new ArrayList<>();
        playButtons.add(mTbtnScreenCenterPortrait);
        playButtons.add(mTbtnScreenCenterLandscape);
        mVideoUtil.setPlayButtons(playButtons);

        // Besides the paired lists, VideoUtils also receives each orientation's center toggle,
        // center image, left and right buttons individually.
        mVideoUtil.setTbtnPortraitCenter(mTbtnScreenCenterPortrait);
        mVideoUtil.setTbtnLandscapeCenter(mTbtnScreenCenterLandscape);

        List<ImageView> ivCenters = new ArrayList<>();
        ivCenters.add(mIvScreenCenterPortrait);
        ivCenters.add(mIvScreenCenterLandscape);
        mVideoUtil.setIvOnScreenCenter(ivCenters);

        mVideoUtil.setIvPortraitCenter(mIvScreenCenterPortrait);
        mVideoUtil.setIvLandscapeCenter(mIvScreenCenterLandscape);

        List<ImageView> iv10sBacks = new ArrayList<>();
        iv10sBacks.add(mIvScreenLeftPortrait);
        iv10sBacks.add(mIvScreenLeftLandscape);
        mVideoUtil.setIv10sBacks(iv10sBacks);

        mVideoUtil.setIvPortraitLeft(mIvScreenLeftPortrait);
        mVideoUtil.setIvLandscapeLeft(mIvScreenLeftLandscape);

        List<ImageView> iv10sForwards = new ArrayList<>();
        iv10sForwards.add(mIvScreenRightPortrait);
        iv10sForwards.add(mIvScreenRightLandscape);
        mVideoUtil.setIv10sForwards(iv10sForwards);

        mVideoUtil.setIvPortraitRight(mIvScreenRightPortrait);
        mVideoUtil.setIvLandscapeRight(mIvScreenRightLandscape);

        mVideoUtil.setIvToLandscape(mToFullscreen);
        mVideoUtil.setLogoPortrait(mIvLogoPortrait);
        mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);

        mVideoUtil.setIvToPortrait(mToPortrait);
        mVideoUtil.setLogoLandscape(mIvLogoLandscape);
        mVideoUtil.setLegalLineLandscape(mTvLegalLineLandscape);

        // Default listeners are installed before the custom player listener is set below.
        mVideoUtil.setDefaultListeners();

        // The left and right buttons keep the default 10-second skips; the custom parts are
        // progress reporting, completion handling and the replay image.
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onLeftButtonClick() {
                mVideoUtil.defaultOnScreen10sBackwardClickFunction();
            }

            @Override
            public void onRightButtonClick() {
                mVideoUtil.defaultOnScreen10sForwardClickFunction();
            }

            @Override
            public void onTime(long position, long duration) {
                // Reports completion once 80% of the media has played; for a 600000 ms duration
                // that is any position from 480000 on, and the check runs on every time update
                // past that point.
                if (position >= 0.8 * duration)
                    mPresenter.postCompleted();
                // Subtitle lookup is driven by the same position report, so captions follow seeks
                // as well as normal playback.
                mPresenter.updateSubtitle(position);
            }

            @Override
            public void onComplete() {
                // In replay mode the controller is switched to the single center replay image and
                // kept visible; otherwise the presenter moves on to the next script.
                mPresenter.postCompleted();
                if (mIsReplay) {
                    setOnScreenUiOnComplete();
                    mVideoUtil.showOnScreenControllerWithoutTimer();
                }
                else {
                    mPresenter.moveToNext();
                }
            }

            @Override
            public void onFirstFrame() {
                // The first frame of a new playback restores the normal left, play and right
                // controls that onComplete swapped out in replay mode.
                if (mIsReplay) {
                    setOnScreenUiDefault();
                }
            }

            // Display and play-button clicks need no extra handling beyond what the default
            // listeners already do.
            @Override
            public void onDisplayClick() {

            }

            @Override
            public void onPlayButtonClick() {

            }

            @Override
            public void onIvCenterClick() {
                // The center image only appears after a replay completion, so clicking it restarts
                // the media from the beginning.
                onReplayClicked();
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);
    }

    private void configureDictionary() {
        // The dictionary panel is wired to the toolbar and the dictionary icon, and it opens
        // dialogs through the same fragment manager the other dialogs use.
        mDictionaryUtil = new DictionaryUtils(
                getActivity(), getContext(), getViewFragmentManager(), mToolbar, mDictionary, mViewGroupDictionary
        );
        mDictionaryUtil.setLectureDictionary();

        // Media, teacher and lecture ids are fixed here; the script id is supplied later through
        // setScriptId or updateDictionaryConfig as scripts change.
        mDictionaryUtil.setMediaId(mMediaId);
        mDictionaryUtil.setTeacherId(mTeacherId);
        mDictionaryUtil.setTeacherLectureId(mTeacherLectureId);

        mDictionaryListener = new DictionaryUtils.Listener() {
            @Override
            public void onDictionaryEnabled() {
                // Pauses playback while the dictionary is open and resumes it when closed; the
                // null checks cover callbacks that arrive before the player exists.
                if (mVideoUtil != null)
                    mVideoUtil.pauseVideo(false);
            }

            @Override
            public void onDictionaryDisabled() {
                if (mVideoUtil != null)
                    mVideoUtil.playVideo(false);
            }
        };
        mDictionaryUtil.setListener(mDictionaryListener);
    }

    //region 화면 터치 이벤트
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hides the controller for touches on the toolbar, the note scroll view or the script
        // strip; the id check keeps other views that might share the listener from doing so.
        int id = view.getId();
        if (id == R.id.toolbar_lecture || id == R.id.scrollview_lecture_content || id == R.id.rv_lecture) {
            mVideoUtil.hideOnScreenController();
        }
        // Returning false leaves the touch unconsumed, so scrolling, snapping and item clicks
        // still work.
        return false;
    }

    //endregion

    //region Fragment Life Cycle
    @Override
    public void onResume() {
        super.onResume();
        // Reacquires the wake lock that onPause released; the isHeld check avoids a second hold on
        // the first resume after onCreateView.
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        // The wake lock is released before anything else so the screen may sleep while the lecture
        // is in the background.
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onPause();

        // Saves progress only when a script is selected and playback is below the 80% mark; past
        // that point onTime has already posted completion. The value sent is the position in whole
        // seconds.
        if (getSelectedIndex() != -1)
            if (mVideoUtil != null && mVideoUtil.getPosition() < 0.8 * mVideoUtil.getDuration()) {
                mPresenter.postProgress(getPlayerPositionDuration().first);
            }
        // Playback is paused after the progress is read, so the position saved is the one at which
        // the user left.
        pause();
    }

    @Override
    public void onDestroy() {
        // Releases the wake lock in case onPause did not, then cancels the presenter and player
        // subscriptions before the WebView they may use is destroyed.
        if (mWakeLock.isHeld()) mWakeLock.release();
        mPresenter.rxUnsubscribe();
        mVideoUtil.rxUnsubscribe();
        mWebView.destroy();
        Log.d("HWO", "webview onDestroy");
        // The player's own teardown runs after the WebView has been destroyed.
        mVideoUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hands the WebView to VideoUtils while the view hierarchy is being torn down.
        if (mWebView != null) {
            Log.d("HWO", "webview onDestroyView");
            mVideoUtil.onDestroyView(mWebView);
            super.onDestroyView();
        }
    }
    //endregion

    //region setResult
    private void setActivityResult() {
        // An empty intent is attached, so the caller receives RESULT_OK with no extras.
        Intent returnIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
    }
    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The WebView constraints are rewritten first, then the surrounding content is shown or
        // hidden, and finally VideoUtils adapts its controls and the toolbar to the new
        // orientation.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();

            setPortraitState();
        }
        else {
            onLandscape();

            setLandscapeState();
        }
        mVideoUtil.onConfigurationChanged(newConfig, mActivity, mToolbar);
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are consumed in layers: an open dictionary is closed first, then VideoUtils
        // may consume the press, and only then does the presenter decide how to leave.
        if (mDictionaryUtil.isDictionaryEnabled()) {
            mDictionaryUtil.setDicitionaryDisabledState();
            return true;
        }

        if (mVideoUtil != null && mVideoUtil.onBackPressed()) {
            return true;
        }

        mPresenter.onBackPressed();
        // After delegating to the presenter the video is paused, and the method always reports the
        // press as handled.
        mVideoUtil.pauseVideo(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are forwarded only while the activity routes volume to the music stream and
        // the controller is not pinned open; returning false lets the activity still run its own
        // key handling.
        if (mActivity != null && mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC) {
            if (mVideoUtil != null && !mVideoUtil.isControllerOnAlways()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    onVolumeDown();
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    onVolumeUp();
                }
            }
        }
        return false;
    }

    private void onVolumeUp() {
        mVideoUtil.onVolumeUp();
    }

    private void onVolumeDown() {
        mVideoUtil.onVolumeDown();
    }

    private void onLandscape(){
        // In landscape the WebView is tied to all four parent edges and sized by the ratio from
        // DisplayUtils, covering the toolbar area.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mConstraintLayout);
        constraintSet.connect(mWebView.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(mWebView.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(mWebView.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(mWebView.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));
        constraintSet.applyTo((ConstraintLayout) mConstraintLayout);
    }

    private void onPortrait(){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mConstraintLayout);
        // In portrait the WebView sits under the toolbar; the bottom constraint is cleared so the
        // ratio below decides its height.
        constraintSet.connect(mWebView.getId(), ConstraintSet.TOP,
                mToolbar.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(mWebView.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(mWebView.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);

        constraintSet.clear(mWebView.getId(), ConstraintSet.BOTTOM);
        // "H, 16:9" makes the height follow the width, so a 1080 px wide view becomes 1080 × 9 /
        // 16 = 607.5 px tall.
        constraintSet.setDimensionRatio(mWebView.getId(), "H, 16:9");
        constraintSet.applyTo((ConstraintLayout) mConstraintLayout);
    }

    private void setPortraitState() {
        // Restores the content that landscape hides; the script strip is shown only outside replay
        // mode, so in replay it keeps whatever visibility it already has.
        mLectureBackground.setVisibility(View.VISIBLE);

        mLecturerThumb.setVisibility(View.VISIBLE);
        mScrollViewContent.setVisibility(View.VISIBLE);
        if (!mIsReplay)
            mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void setLandscapeState() {
        // Landscape leaves only the full-screen video, hiding the background, thumbnail, note and
        // strip.
        mLectureBackground.setVisibility(View.GONE);

        mLecturerThumb.setVisibility(View.GONE);

        mScrollViewContent.setVisibility(View.GONE);

        mRecyclerView.setVisibility(View.GONE);
    }

    private void setToolbar(boolean isReplay) {
        // Replay mode shows a close icon and hides the next-step arrow; a normal lecture shows a
        // back icon and allows moving to step two.
        if (isReplay) {
            mToolbarTitle.setText(getString(R.string.lecture_replay));
            mMainBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_close_white));
            mNextStep.setVisibility(View.GONE);
        }
        else {
            mToolbarTitle.setText(R.string.step1_lecture);
            mMainBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_back));
            mNextStep.setVisibility(View.VISIBLE);
        }
    }

    private void setOnScreenUiOnComplete() {
        // Swaps the controller down to the center replay image only; hiding before showing again
        // without a timer makes the new set appear and stay on screen.
        mVideoUtil.removeLeftIvsToController();
        mVideoUtil.removeRightIvsToController();
        mVideoUtil.removePlayButtonsToController();
        mVideoUtil.addCenterIvsToController();
        mVideoUtil.hideOnScreenController();
        mVideoUtil.showOnScreenControllerWithoutTimer();
    }

    private void setOnScreenUiDefault() {
        // Reverses setOnScreenUiOnComplete, bringing back the skip and play controls and leaving
        // the controller hidden until the next interaction.
        mVideoUtil.removeCenterIvsToController();
        mVideoUtil.addLeftIvsToController();
        mVideoUtil.addRightIvsToController();
        mVideoUtil.addPlayButtonsToController();
        mVideoUtil.hideOnScreenController();
    }

    private void onReplayClicked() {
        // Seeks to the start before calling playVideo, so the restart plays from the beginning
        // rather than the completed end.
        if (mVideoUtil != null) {
            mVideoUtil.seekToStart();
            mVideoUtil.playVideo(false);
        }
    }

    //region ViewContract
    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Returns getFragmentManager, the manager this fragment belongs to; every dialog in this
        // class is shown through it.
        return getFragmentManager();
    }

    @Override
    public void setPresenter(LectureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLectureAdapter(List<LecturePresenter.LectureScriptData> scriptDatas, int selectedIndex) {
        // Builds a new adapter on each call, which also resets every card's pending-animation flag
        // to false.
        mLectureAdapter = new LectureAdapter(scriptDatas, selectedIndex);
        mRecyclerView.setAdapter(mLectureAdapter);
    }

    @Override
    public void setThumbImageFromUrl(String thumbUrl) {
        // Glide loads the lecturer image from the URL into the thumbnail view.
        Glide.with(getContext())
                .load(thumbUrl)
                .into(mLecturerThumb);
    }

    @Override
    public void setLectureNote(String note) {
        mLectureNote.setText(note);
    }

    @Override
    public void loadNPlayItem(int mediaId, int scriptId) {
        // Loading and playback are delegated to VideoUtils; the four-argument form also passes a
        // start position and whether to begin playing.
        mVideoUtil.loadNPlayItem(mediaId, scriptId);
    }

    @Override
    public void loadNPlayItem(int mediaId, int scriptId, long startPosition, boolean playWhenReady) {
        mVideoUtil.loadNPlayItem(mediaId, scriptId, startPosition, playWhenReady);
    }

    @Override
    public void loadWebViewHtml(int mediaId, int scriptId) {
        mVideoUtil.loadLectureWebViewHtml(mediaId, scriptId);
    }

    @Override
    public void loadWebViewHtml(int mediaId, int scriptId, long startPosition, boolean playWhenReady) {
        // The lecture HTML variant that also takes a start position and whether to start playing.
        mVideoUtil.loadLectureWebViewHtml(mediaId, scriptId, startPosition, playWhenReady);
    }

    @Override
    public void toPortrait() {
        mVideoUtil.defaultToPortraitFunction();
    }

    @Override
    public void updateDictionaryConfig(int mediaId, int scriptId) {
        // Updates only the dictionary's ids; unlike setScriptId it leaves mScriptId unchanged.
        mDictionaryUtil.setMediaId(mediaId);
        mDictionaryUtil.setScriptId(scriptId);
    }

    //region Dictionary
    @Override
    public void overrideOnDictionaryClickListener() {
        // setOnClickListener keeps a single listener, so this replaces any earlier click handling
        // on the dictionary icon with pausing and opening the registration request screen.
        mDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
                startRegisterRequestActivity();
            }
        });
    }

    //region Click_Back
    @Override
    public void activityBackPressed() {
        // Finishes the host activity, which returns the RESULT_OK set in onCreate.
        getActivity().finish();
    }
    //endregion

    //region Exit Dialog
    @Override
    public void exitDialog() {
        // Exit confirmation dialog; its listener pauses the video while it is shown and resumes it
        // when dismissed.
        DialogFragment dialog = new LectureExitDialogFragment();
        ((LectureExitDialogFragment) dialog).setListener(exitListener);

        dialog.show(getFragmentManager(), "Exit Lecture");
    }

    /**
     * The dialog reports its own creation, so pausing happens when it appears rather than when the
     * request was made.
     */
    LectureExitDialogFragment.Listener exitListener = new LectureExitDialogFragment.Listener() {
        @Override
        public void onDismiss() {
            play();
        }

        @Override
        public void onCreated() {
            pause();
        }
    };
    //endregion

    //region Exit User Dialog
    @Override
    public void exitUserDialog() {
        // Exit dialog variant whose positive answer finishes the activity.
        DialogFragment dialog = new LectureExitUserDialogFragment();
        ((LectureExitUserDialogFragment) dialog).setListener(exitUserListener);

        dialog.show(getFragmentManager(), "ExitUser Lecture");
    }

    LectureExitUserDialogFragment.Listener exitUserListener = new LectureExitUserDialogFragment.Listener() {
        @Override
        public void onPositiveClick() {
            // Confirming exit finishes the activity directly through activityBackPressed.
            activityBackPressed();
        }

        @Override
        public void onDismiss() {
            play();
        }

        @Override
        public void onCreated() {
            pause();
        }
    };
    //endregion

    //region Finish
    @Override
    public void finishDialog(ArrayList<LecturePresenter.LectureScriptPopupData> popupDataList,
                             String mMainThumbUrl, ArrayList<Integer> completedList) {
        // Passes the script popup data, this fragment's teacher id and the list of completed items
        // as dialog arguments.
        DialogFragment dialog = new LectureFinishDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("POPUP_DATA", popupDataList);
        args.putInt(TEACHER_ID_KEY, mTeacherId);
        args.putIntegerArrayList("COMPLETED_LIST", completedList);
        dialog.setArguments(args);
        ((LectureFinishDialogFragment) dialog).setListener(finishListener);
        dialog.show(getFragmentManager(), "Finish Lecture");
    }

    LectureFinishDialogFragment.Listener finishListener = new LectureFinishDialogFragment.Listener() {
        // Confirming moves the host activity to the media state for this media id; the cast
        // requires the host to be LectureMainActivity.
        @Override
        public void onPositiveClick() {
            ((LectureMainActivity)getActivity()).toLectureMediaState(mMediaId);
        }

        @Override
        public void onLectureClick(int forIndex) {
            // Ignores indexes outside the adapter's range, including the case where no adapter
            // exists yet.
            if (mLectureAdapter != null && forIndex >= 0 && forIndex < mLectureAdapter.getItemCount())
                mPresenter.setLecture(forIndex);
        }
    };
    //endregion

    //region Without Record
    LectureWithoutRecordDialogFragment.LectureWithoutRecordDialogListener withoutRecordListener = new LectureWithoutRecordDialogFragment.LectureWithoutRecordDialogListener() {

        // Saves the current script's position before switching, so the script being left keeps its
        // progress.
        @Override
        public void onPositiveClick(int forIndex) {
            if (getSelectedIndex() != -1)
                mPresenter.postProgress(getPlayerPositionDuration().first);
            mPresenter.setLecture(forIndex);
        }

        @Override
        public void onNegativeClick() {
            // Declining keeps the current script and resumes it.
            play();
        }

        @Override
        public void onCreated() {
            pause();
        }

        @Override
        public void onDismiss() {
            play();
        }
    };

    /**
     * Shows the card's texts and completion state; DEST_INDEX carries the target position back
     * through onPositiveClick.
     */
    public void lectureWithoutRecordDialog(boolean completed, String original, String translated, int destIndex) {
        DialogFragment dialog = new LectureWithoutRecordDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("COMPLETED", completed);
        args.putString("SUB_ORIGINAL", original);
        args.putString("SUB_TRANSLATED", translated);
        args.putInt("DEST_INDEX", destIndex);

        ((LectureWithoutRecordDialogFragment) dialog).setListener(withoutRecordListener);
        // Arguments are attached before show, so they are in place when the dialog is created.
        dialog.setArguments(args);

        dialog.show(getFragmentManager(), "Without Record");
    }
    //endregion

    //region With Record
    LectureWithRecordDialogFragment.LectureWithRecordDialogListener withRecordListener = new LectureWithRecordDialogFragment.LectureWithRecordDialogListener() {

        // forProgress is in seconds and setLecture takes milliseconds, so 75 seconds becomes
        // 75000; false is passed as the last flag.
        @Override
        public void onPositiveClick(int forIndex, int forProgress) {
            if (getSelectedIndex() != -1)
                mPresenter.postProgress(getPlayerPositionDuration().first);
            mPresenter.setLecture(forIndex, forProgress * 1000, false);
        }

        @Override
        public void onDismiss(int forIndex, int forProgress) {
            // The first dismissal before any media is marked loaded starts the chosen script at
            // its saved point instead of resuming; later dismissals only resume playback.
            if (!mFirstMediaLoaded) {
                setFirstMediaLoaded();
                mPresenter.setLecture(forIndex, forProgress * 1000, false);
            }
            else
                play();
        }

        // Declining the saved point starts the target script through the index-only setLecture,
        // after saving progress of the current one.
        @Override
        public void onNegativeClick(int forIndex) {
            if (getSelectedIndex() != -1)
                mPresenter.postProgress(getPlayerPositionDuration().first);
            mPresenter.setLecture(forIndex);
        }

        @Override
        public void onCreated() {
            pause();
        }
    };

    @Override
    public void lectureWithRecordDialog(String thumbUrl, int mmssProgress, int destIndex) {
        // MMSS_PROGRESS is the card's paused time and DEST_INDEX the target card, both returned
        // through the listener callbacks.
        DialogFragment dialog = new LectureWithRecordDialogFragment();
        Bundle args = new Bundle();
        args.putString("THUMB_URL", thumbUrl);
        args.putInt("MMSS_PROGRESS", mmssProgress);

        args.putInt("DEST_INDEX", destIndex);

        dialog.setArguments(args);
        ((LectureWithRecordDialogFragment) dialog).setListener(withRecordListener);
        dialog.show(getFragmentManager(), "Finish Lecture");
    }
    //endregion

    private void startCurriculumActivity() {
        // The curriculum screen receives the teacher lecture id under the same key this fragment
        // reads.
        Intent intent = new Intent(getActivity(), CurriculumActivity.class);
        intent.putExtra(TEACHER_LECTURE_ID_KEY, mTeacherLectureId);
        startActivity(intent);
    }

    private void startRegisterRequestActivity() {
        // Started from the dictionary icon after the presenter overrides its click handler.
        Intent intent = new Intent(getActivity(), RegisterRequestActivity.class);
        startActivity(intent);
    }

    //region To Step2
    private void toStep2Dialog() {
        // Confirmation before leaving step one; its positive answer moves the host activity to the
        // media state.
        DialogFragment dialog = new LectureToStep2DialogFragment();
        ((LectureToStep2DialogFragment) dialog).setListener(toStep2Listener);

        dialog.show(getFragmentManager(), "To Step2");
    }

    /**
     * Pauses while the dialog is shown and resumes on dismissal, the same pattern as the exit
     * dialogs.
     */
    LectureToStep2DialogFragment.Listener toStep2Listener = new LectureToStep2DialogFragment.Listener() {
        @Override
        public void onPositiveClick() {
            ((LectureMainActivity)getActivity()).toLectureMediaState(mMediaId);
        }

        @Override
        public void onDismiss() {
            play();
        }

        @Override
        public void onCreated() {
            pause();
        }
    };
    //endregion

    //region Hold Current State
    @Override
    public void setScriptId(int scriptId) {
        // Keeps the fragment and the dictionary on the same script id; onReturnedFromSwap reloads
        // with this value.
        mScriptId = scriptId;
        mDictionaryUtil.setScriptId(scriptId);
    }

    @Override
    public void setSelectedLectureIndex(int index) {
        // Moves the highlight, which rebinds every card, and scrolls so the snap helper can center
        // the chosen card.
        mLectureAdapter.setSelectedIndex(index);
        mRecyclerView.smoothScrollToPosition(index);
    }

    @Override
    public int getSelectedIndex() {
        // -1 means the list has not been built yet; the progress-saving paths skip posting in that
        // case.
        if (mLectureAdapter == null) {
            return -1;
        }
        return mLectureAdapter.mSelectedIndex;
    }

    @Override
    public boolean isLectureEnd() {
        // The last adapter item is the curriculum card, so the last real script sits at size - 2;
        // with 6 items, index 4 is the end.
        return mLectureAdapter.isLectureEndIndex();
    }

    @Override
    public int getMediaId() {
        return mMediaId;
    }

    @Override
    public int getTeacherLectureId() {
        return mTeacherLectureId;
    }

    @Override
    public int getScriptId() {
        return mScriptId;
    }

    @Override
    public void setFirstMediaLoaded() { mFirstMediaLoaded = true;   }

    @Override
    public void setLectureNoteCompleted() {
        mLectureAdapter.setLectureNoteCompleted();
    }

    @Override
    public Pair<Integer, Integer> getPlayerPositionDuration() {
        // The first value is the position converted to whole seconds (95500 ms gives 95); the
        // second is the duration as VideoUtils returns it, without conversion.
        return new Pair<>((int) (mVideoUtil.getPosition() / 1000), (int) mVideoUtil.getDuration());
    }
    //endregion

    //region Set Subtitle
    @Override
    public void setSubtitle(String subOriginal) {
        // The presenter's subtitle text is shown on the translated subtitle line.
        setSubTranslated(subOriginal);
    }

    private void setSubOriginal(String subOriginal) {
        mVideoUtil.setSubOriginal(subOriginal);
    }

    private void setSubTranslated(String subTranslated) {
        mVideoUtil.setSubTranslated(subTranslated);
    }

    @Override
    public void showSubtitle() {
        // Shows both orientation copies, so the subtitle stays correct after a rotation.
        mVideoUtil.showSubTranslatedPortrait();

        mVideoUtil.showSubTranslatedLandscape();
    }

    @Override
    public void hideSubtitle() {
        // Hides both orientation copies together.
        mVideoUtil.hideSubTranslatedPortrait();

        mVideoUtil.hideSubTranslatedLandscape();
    }
    //endregion

    //endregion

    //region Player Controller
    private void play(){
        // The null check lets dialog and lifecycle callbacks call this before the player exists.
        if (mVideoUtil != null)
            mVideoUtil.playVideo(false);
    }

    private void pause(){
        if (mVideoUtil != null)
            mVideoUtil.pauseVideo(false);
    }

    /**
     * Converts seconds to milliseconds as a long, so 90 seconds becomes 90000 with no int
     * overflow.
     */
    private void seek(int second){
        if (mVideoUtil != null)
            mVideoUtil.seekToPostion(second * 1000L);
    }
    //endregion

    public class LectureItemDecorator extends RecyclerView.ItemDecoration {

        /**
         * Only the first and last items get padding, equal to half the strip width minus half a
         * card, so each end card can be centered.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.lecture_item_width);
            // A 1080 px wide strip with 300 px cards gives 540 - 150 = 390 px of padding.
            int leftOffset = parent.getWidth() / 2  - itemWidth / 2;
            int rightOffset = parent.getWidth() / 2  - itemWidth / 2;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = leftOffset;
            }

            // The last item gets the same padding on its right side, letting the curriculum card
            // snap to the center too.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = rightOffset;
            }
        }
    }

    /**
     * Binds script cards plus a final curriculum card, keeps the selected index, and plays a
     * one-time animation when the selected script becomes completed.
     */
    private class LectureAdapter extends RecyclerView.Adapter<LectureAdapter.ViewHolder> {

        List<LecturePresenter.LectureScriptData> mScriptDatas;
        int mSelectedIndex;
        /**
         * Parallel to mScriptDatas, one flag per card; a true flag means the card should animate
         * on its next bind.
         */
        List<Boolean> mToPlayAnimationList;

        public LectureAdapter(List<LecturePresenter.LectureScriptData> scripts, int selectedIndex) {
            mScriptDatas = scripts;
            mSelectedIndex = selectedIndex;
            mToPlayAnimationList = new ArrayList<>();
            // Every flag starts false, so a freshly built adapter plays no animation.
            if (mScriptDatas != null) {
                for (int i=0; i<mScriptDatas.size(); i++) {
                    mToPlayAnimationList.add(false);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lecture_item, parent, false);
            return new LectureAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Items can be rebound many times, so every branch sets background, visibility and
            // click listener explicitly rather than relying on recycled state.
            LecturePresenter.LectureScriptData scriptData = mScriptDatas.get(position);
            final String original = scriptData.getOriginal();
            final String translated = scriptData.getTranslated();
            final boolean completed = scriptData.getCompleted();
            boolean startAnimation = mToPlayAnimationList.get(position);

            holder.mOriginal.setText(original);
            holder.mTranslated.setText(translated);
            setCheckImage(completed, holder.mCheck);

            // The selected card either plays its pending completion animation or gets the green
            // border directly.
            if (position == mSelectedIndex) {
                if (startAnimation) {
                    startAnimation(holder);
                }
                else {
                    holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_1dp_green_inner_white_selector));
                }
            }
            else {
                holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_pressed_selector));
                holder.mLayoutSyllabus.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_pressed_selector));
            }

            // The last position always shows the syllabus layout instead of a script; clicking it
            // pauses the video and opens the curriculum screen.
            if (position == getItemCount() - 1) {
                holder.mLayoutLecture.setVisibility(View.INVISIBLE);
                holder.mLayoutSyllabus.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mVideoUtil != null)
                            mVideoUtil.pauseVideo(false);
                        startCurriculumActivity();
                    }
                });
            }
            else {
                holder.mLayoutLecture.setVisibility(View.VISIBLE);
                holder.mLayoutSyllabus.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the card already selected does nothing.
                        if (position == mSelectedIndex)
                            return;


                        if (mVideoUtil != null)
                            mVideoUtil.pauseVideo(false);

                        int mmssProgress = scriptData.getPausedSec();
                        String thumbUrl = scriptData.getThumbUrl();
                        int destIndex = position;

                        // A card with a saved pause point offers to resume from it; a card without
                        // one shows the plain confirmation with its texts.
                        if (mmssProgress > 0) {
                            lectureWithRecordDialog(thumbUrl, mmssProgress, destIndex);
                        }
                        else {
                            lectureWithoutRecordDialog(completed, original, translated, destIndex);
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Counts the curriculum card as well, since it is the last entry of the data list.
            return mScriptDatas.size();
        }

        /**
         * Holds the views of one card; mLayoutLecture and mLayoutSyllabus are toggled so each card
         * shows either a script or the curriculum link.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            ViewGroup mLayout;
            ImageView mCheck;
            TextView mOriginal;
            TextView mTranslated;
            ViewGroup mLayoutLecture;
            ViewGroup mLayoutSyllabus;

            public ViewHolder(View view) {
                super(view);
                mLayout = view.findViewById(R.id.viewgroup_lecture_item);
                mCheck = view.findViewById(R.id.iv_lecture_item);
                mOriginal = view.findViewById(R.id.tv_lecture_item_original);
                mTranslated = view.findViewById(R.id.tv_lecture_item_translated);
                mLayoutLecture = view.findViewById(R.id.layout_lecture_item_lecture);
                mLayoutSyllabus = view.findViewById(R.id.layout_lecture_item_syllabus);
            }
        }

        /**
         * Done and to-do icons follow the script's completed flag; the Boolean is unboxed here.
         */
        public void setCheckImage(Boolean completed, ImageView check) {
            if (completed) {
                check.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_done));
            } else {
                check.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_todo));
            }
        }

        /**
         * A full refresh is used so the old and new selected cards both rebind with the right
         * backgrounds.
         */
        public void setSelectedIndex(int index) {
            mSelectedIndex = index;
            notifyDataSetChanged();
        }

        public boolean isLectureEndIndex() {
            // True when the selection is the last script before the curriculum card; with 6 items
            // that is index 4.
            return mSelectedIndex == mScriptDatas.size() - 2;
        }

        public void setLectureNoteCompleted() {
            // Order matters: updateStartAnimation checks the completed flag, so it must run while
            // it is still false; setting it afterwards and rebinding the card triggers the
            // animation.
            updateStartAnimation(mSelectedIndex);
            mScriptDatas.get(mSelectedIndex).setCompleted(true);
            notifyItemChanged(mSelectedIndex);
        }

        public void updateStartAnimation(int position) {
            // Scripts already completed never animate again, so the animation marks only the first
            // completion.
            if (mScriptDatas.get(position).getCompleted()) {
                return;
            }
            mToPlayAnimationList.set(position, true);
        }

        public void startAnimation(final ViewHolder holder) {
            // The line counts choose a background sized to the card: 3 lines use the line-3
            // drawable, 4 the line-4 one, and every other count, such as 2 or 5, the line-2 one.
            int totalLines = holder.mOriginal.getLineCount() + holder.mTranslated.getLineCount();
            if (3 == totalLines) {
                holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecture_bottom_finish_line3_animation));
            } else if (4 == totalLines) {
                holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecture_bottom_finish_line4_animation));
            } else {
                holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecture_bottom_finish_line2_animation));
            }

            // animate() with no property changes serves as a 1700 ms timer: its start begins the
            // frame animation and its end restores the normal selected background.
            holder.mLayoutLecture.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is cleared as soon as the animation starts, so a later rebind of
                    // the same card does not play it again.
                    mToPlayAnimationList.set(holder.getAdapterPosition(), false);
                    ((AnimationDrawable) holder.mLayoutLecture.getBackground()).start();
                    holder.mCheck.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment may have detached during the 1700 ms, so the end handler stops
                    // when there is no context to load the drawable from.
                    if (getContext() == null) {
                        return;
                    }
                    holder.mLayoutLecture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_1dp_green_inner_white_selector));
                    holder.mCheck.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(1700).start();

        }
    }
}
