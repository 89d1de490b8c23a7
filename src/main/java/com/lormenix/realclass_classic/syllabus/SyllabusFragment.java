/*
 * Plays a syllabus video in a WebView beside a text description, with a presenter fetching the
 * data and a shared VideoUtils running playback. onCreate reads the media, teacher and lecturer
 * values from the arguments. onCreateView takes a screen wake lock, inflates the layout and hands
 * the portrait and landscape control sets to one VideoUtils. It then asks the presenter for the
 * syllabus, which answers through loadWebViewHtml and setDescription. When playback completes, the
 * video returns to portrait and the presenter schedules finishDialog; that dialog pauses the video
 * while shown, resumes it on dismiss, and on its positive button opens LectureMainActivity or
 * closes the activity.
 */
package com.lormenix.realclass_classic.syllabus;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.DisplayUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the touch listener itself so that touches on the toolbar or the scrolling description
 * hide the on-screen video controls.
 */
public class SyllabusFragment extends Fragment implements SyllabusContract.View, View.OnTouchListener{

    private Application mApplication;
    private ConstraintLayout mConstraintLayout;
    private Toolbar mToolbar;
    private ImageView mToolbarBack;
    private Group mPortrait;
    private ScrollView mScrollViewContent;
    private WebView mWebView;
    private TextView mTvDescription;
    private ViewGroup mPortraitContainer;
    private ViewGroup mLandscapeContainer;
    private ImageView mIvScreenLeftPortrait;
    private ToggleButton mTbtnScreenCenterPortrait;
    private ImageView mIvScreenRightPortrait;
    private TextView mTvProgress;
    private ImageView mToFullscreen;
    private AppCompatSeekBar mSeekbarPortrait;
    private ImageView mIvLogoPortrait;
    private TextView mTvLegalLinePortrait;
    private Group mScreenControllerPortrait;
    private ImageView mIvScreenLeftLandscape;
    private ToggleButton mTbtnScreenCenterLandscape;
    private ImageView mIvScreenRightLandscape;
    private TextView mTvProgressLandscape;
    private ImageView mToPortrait;
    private AppCompatSeekBar mSeekbarLandscape;
    private ImageView mIvLogoLandscape;
    private TextView mTvLegalLineLandscape;
    private Group mScreenControllerLandscape;
    /**
     * Screen-bright wake lock. The lifecycle methods check isHeld before acquiring or releasing,
     * so a lock already released in onPause is not released twice.
     */
    private PowerManager.WakeLock mWakeLock;

    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    /**
     * Created in initView, so it is null before onCreateView runs; onBackPressed, onKeyDown,
     * pausePlayer and the dialog callbacks test it for null.
     */
    private VideoUtils mVideoUtil;
    private VideoUtils.PlayerListener mPlayerListener;

    private SyllabusContract.Presenter mPresenter;

    /**
     * The four ids start at -1 to mean "not supplied"; onPositiveClicked uses that sentinel to
     * decide between opening the lecture and finishing.
     */
    private int mSyllabusMediaId;
    private int mMediaId;
    private int mTeacherId;
    private int mTeacherLectureId;
    private String mLecturer;

    public static SyllabusFragment newInstance() {
        return new SyllabusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 defaults stand only when there are no arguments at all. Bundle.getInt returns 0
        // for a missing key, so an argument bundle that lacks one of these keys yields 0 rather
        // than -1.
        mSyllabusMediaId = -1;
        mMediaId = -1;
        mTeacherId = -1;
        mTeacherLectureId = -1;
        mLecturer = "";

        if (getArguments() != null) {
            mSyllabusMediaId = getArguments().getInt("SYLLABUS_MEDIA_ID");
            mMediaId = getArguments().getInt("MEDIA_ID");
            mTeacherId = getArguments().getInt("TEACHER_ID");
            mTeacherLectureId = getArguments().getInt("TEACHER_LECTURE_ID");
            // Bundle.getString returns null for a missing key, in which case the later
            // String.format in finishDialog prints "null" for the lecturer.
            mLecturer = getArguments().getString("LECTURER");
        }
    }

    /**
     * Requests the syllabus again through the wrapped path, so non-guest users repeat the
     * duplicate-player check before the content reloads.
     */
    public void onReturnedFromSwap() {
        mPresenter.getSyllabusWrapped(mSyllabusMediaId);
    }

    /**
     * Bridges the finish dialog's events back into this fragment, pausing or resuming the video
     * and routing the positive button.
     */
    SyllabusFinishDialogFragment.Listener mFinishListener = new SyllabusFinishDialogFragment.Listener() {
        @Override
        public void onDismiss() {
            SyllabusFragment.this.onDialogDismissed();
        }

        @Override
        public void onCreated() {
            SyllabusFragment.this.onDialogCreated();
        }

        @Override
        public void onPositiveClicked() {
            // If any of the three ids was not supplied, the lecture cannot be addressed, so the
            // host activity is closed instead of starting LectureMainActivity.
            if (mMediaId == -1 || mTeacherId == -1 || mTeacherLectureId == -1) {
                getActivity().finish();
                return;
            }
            startLectureActivity();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wake lock keeps the screen bright during playback. It is acquired here with no
        // timeout, released in onPause and taken again in onResume.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // Makes the hardware volume keys act on the music stream; onKeyDown later checks this same
        // stream before forwarding volume presses.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) FacebookSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // Inflates with attachToRoot false because the fragment manager attaches the returned
        // view; container must be non-null here, as its context is used.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.syllabus_frag, container, false);

        // Order matters: initView creates mVideoUtil, which both listener setups and
        // onToPortraitClick use. getSyllabusWrapped needs setPresenter to have been called before
        // the view is created.
        initView(view);
        setOnClickListener();
        setOnTouchListener();
        mVideoUtil.onToPortraitClick();
        mPresenter.getSyllabusWrapped(mSyllabusMediaId);

        return view;
    }

    private void initView(View view) {
        // The layout root must be a ConstraintLayout, because onLandscape and onPortrait clone and
        // rewrite its constraints.
        mConstraintLayout = (ConstraintLayout) view;
        mToolbar = view.findViewById(R.id.toolbar_syllabus_class);
        mToolbarBack = view.findViewById(R.id.iv_syllabus_back);
        mPortrait = view.findViewById(R.id.syllabus_portrait);
        mScrollViewContent = view.findViewById(R.id.scrollview_syllabus);
        mTvDescription = view.findViewById(R.id.tv_syllabus_description);
        mPortraitContainer = view.findViewById(R.id.viewgroup_portrait);
        mLandscapeContainer = view.findViewById(R.id.viewgroup_landscape);
        mWebView = view.findViewById(R.id.webview);
        // Each control is looked up inside its own container, because the portrait and landscape
        // containers hold separate copies of the same kinds of controls.
        mIvScreenLeftPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_left);
        mTbtnScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvScreenRightPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mTvProgress = mPortraitContainer.findViewById(R.id.tv_played_over_overall_time);
        mToFullscreen = mPortraitContainer.findViewById(R.id.iv_to_fullscreen);
        mSeekbarPortrait = mPortraitContainer.findViewById(R.id.seekbar_portrait);
        mIvLogoPortrait = mPortraitContainer.findViewById(R.id.iv_logo_portrait);
        mTvLegalLinePortrait = mPortraitContainer.findViewById(R.id.tv_legal_line_portrait);
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);
        mIvScreenLeftLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_left);
        mTbtnScreenCenterLandscape = mLandscapeContainer.findViewById(R.id.tbtn_landscape_center);
        mIvScreenRightLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_right);
        mTvProgressLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_played_over_overall_time);
        mToPortrait = mLandscapeContainer.findViewById(R.id.iv_to_portrait);
        mSeekbarLandscape = mLandscapeContainer.findViewById(R.id.seekbar_landscape);
        mIvLogoLandscape = mLandscapeContainer.findViewById(R.id.iv_logo_landscape);
        mTvLegalLineLandscape = mLandscapeContainer.findViewById(R.id.tv_legal_line_landscape);
        mScreenControllerLandscape = mLandscapeContainer.findViewById(R.id.group_landscape_screen);


        // One VideoUtils receives both containers, so a single player drives whichever control set
        // matches the current orientation.
        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver, mWebView, mPortraitContainer, mLandscapeContainer);

        // Each list below holds the portrait view first and the landscape view second, letting
        // VideoUtils update both copies of a control together.
        List<AppCompatSeekBar> seekbars = new ArrayList<>();
        seekbars.add(mSeekbarPortrait);
        seekbars.add(mSeekbarLandscape);
        mVideoUtil.setPlayerProgressBars(seekbars);

        List<TextView> texts = new ArrayList<>();
        texts.add(mTvProgress);
        texts.add(mTvProgressLandscape);
        mVideoUtil.setPlayedOverTotalTimes(texts);

        List<ToggleButton> buttons = new ArrayList<>();
        buttons.add(mTbtnScreenCenterPortrait);
        buttons.add(mTbtnScreenCenterLandscape);
        mVideoUtil.setPlayButtons(buttons);

        List<ImageView> leftViews = new ArrayList<>();
        leftViews.add(mIvScreenLeftPortrait);
        leftViews.add(mIvScreenLeftLandscape);
        mVideoUtil.setIv10sBacks(leftViews);

        List<ImageView> rightViews = new ArrayList<>();
        rightViews.add(mIvScreenRightPortrait);
        rightViews.add(mIvScreenRightLandscape);
        mVideoUtil.setIv10sForwards(rightViews);

        mVideoUtil.setIvToLandscape(mToFullscreen);
        mVideoUtil.setLogoPortrait(mIvLogoPortrait);
        mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);

        mVideoUtil.setIvToPortrait(mToPortrait);
        mVideoUtil.setLogoLandscape(mIvLogoLandscape);
        mVideoUtil.setLegalLineLandscape(mTvLegalLineLandscape);
    }

    private void setOnClickListener() {
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Default listeners are installed first; the custom PlayerListener set at the end of this
        // method adds the skip and completion behaviour.
        mVideoUtil.setDefaultListeners();

        // Only the left, right and completion callbacks do any work; the other hooks are empty.
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onFirstFrame() {

            }

            @Override
            public void onTime(long millSec, long durationMS) {

            }

            @Override
            public void onPlayButtonClick() {

            }

            @Override
            public void onDisplayClick() {

            }

            @Override
            public void onIvCenterClick() {

            }

            @Override
            public void onLeftButtonClick() {
                mVideoUtil.defaultOnScreen10sBackwardClickFunction();
            }

            @Override
            public void onRightButtonClick() {
                mVideoUtil.defaultOnScreen10sForwardClickFunction();
            }

            // Playback end forces portrait first, so the finish dialog is shown over the portrait
            // layout rather than full screen.
            @Override
            public void onComplete() {
                mVideoUtil.defaultToPortraitFunction();
                mPresenter.showFinishDialogIn1s(mLecturer);
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);
    }

    private void setOnTouchListener() {
        mToolbar.setOnTouchListener(this);
        mScrollViewContent.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both registered views hide the controls the same way. Returning false leaves the touch
        // unconsumed, so the scroll view still scrolls and the toolbar still gets its events.
        switch (v.getId()) {
            case R.id.scrollview_syllabus:
                mVideoUtil.hideOnScreenController();
                break;
            case R.id.toolbar_syllabus_class:
                mVideoUtil.hideOnScreenController();
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the lock back after onPause released it.
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        // Pauses playback, then clears the pending Rx work of VideoUtils and the presenter so no
        // callback reaches the view while paused, then lets the screen dim.
        pausePlayer();
        mVideoUtil.rxUnsubscribe();
        // Clearing the presenter also cancels a finish-dialog timer that has not fired yet.
        mPresenter.rxUnsubscribe();
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the lock again for the case where it was taken after the last onPause.
        if (mWakeLock.isHeld()) mWakeLock.release();
        mWebView.destroy();
        mVideoUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hands WebView teardown to VideoUtils only when a WebView was found in the layout.
        if (mWebView != null) {
            mVideoUtil.onDestroyView(mWebView);
            super.onDestroyView();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while no VideoUtils exists, leaving the back press to the host.
        return mVideoUtil != null && mVideoUtil.onBackPressed();
    }

    @Override
    public void setPresenter(SyllabusContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // In portrait, the mPortrait group is shown and the WebView sits under the toolbar.
        // Otherwise the group becomes INVISIBLE, keeping its layout space, and the WebView fills
        // the parent. VideoUtils then adapts its own controls and the toolbar.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPortrait.setVisibility(View.VISIBLE);
            onPortrait();
        } else {
            mPortrait.setVisibility(View.INVISIBLE);
            onLandscape();
        }
        mVideoUtil.onConfigurationChanged(configuration, mActivity, mToolbar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume presses go to VideoUtils only when the music stream is active, the player exists
        // and its controls are not pinned on. Returning false always lets the system change the
        // volume as well.
        if (mActivity != null && mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC && mVideoUtil != null && !mVideoUtil.isControllerOnAlways()) {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                onVolumeDown();
            else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                onVolumeUp();
        }
        return false;
    }

    private void onVolumeUp() {
        mVideoUtil.onVolumeUp();
    }

    private void onVolumeDown() {
        mVideoUtil.onVolumeDown();
    }

    private void onLandscape() {
        // Cloning the current constraints keeps every other view in place; only the WebView's
        // anchors and ratio are rewritten.
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        set.connect(mWebView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(mWebView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        // The aspect ratio comes from DisplayUtils for the current context instead of the fixed
        // 16:9 used in portrait.
        set.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));

        set.applyTo(mConstraintLayout);
    }

    private void onPortrait() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        set.connect(mWebView.getId(), ConstraintSet.TOP, mToolbar.getId(), ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        // The bottom anchor set in landscape is removed so that the height follows the ratio
        // rather than the parent.
        set.clear(mWebView.getId(), ConstraintSet.BOTTOM);

        // "H, 16:9" derives the height from the width: for example, a width of 1080 px gives 1080
        // × 9 / 16 = 607.5 px of height.
        set.setDimensionRatio(mWebView.getId(), "H, 16:9");

        set.applyTo(mConstraintLayout);
    }

    private void pausePlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.pauseVideo(false);
        }
    }

    @Override
    public void loadWebViewHtml(int id) {
        mVideoUtil.loadWebViewHtml(id);
    }

    @Override
    public void setDescription(String description) {
        mTvDescription.setText(description);
    }

    @Override
    public void finishDialog(String lecturer) {
        // Builds the dialog message by placing the lecturer name into the %s slot of the fixed
        // Korean sentence.
        String content = String.format("%s 선생님과 함께\n영어 공부 시작해 볼까요?", lecturer);
        String positive = getString(R.string.watch_lecture);

        DialogFragment finishSyllabusDialogFragment =  new SyllabusFinishDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", content);
        bundle.putString("POSITIVE", positive);
        finishSyllabusDialogFragment.setArguments(bundle);

        ((SyllabusFinishDialogFragment)finishSyllabusDialogFragment).setListener(mFinishListener);
        finishSyllabusDialogFragment.show(getFragmentManager(), "Finish Syllabus Media");
    }

    @Override
    public void startLectureActivity() {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);

        intent.putExtra("STEP_KEY", "LECTURE_STEP");
        intent.putExtra("MEDIA_ID", mMediaId);
        intent.putExtra("TEACHER_ID", mTeacherId);
        intent.putExtra("TEACHER_LECTURE_ID", mTeacherLectureId);
        // NEW_TASK with CLEAR_TASK starts LectureMainActivity as the root of a fresh task;
        // finishing this activity afterwards also covers the case where it is still running.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void onDialogDismissed() {
        // Reads the field into a local before the null check, so the dialog callbacks do nothing
        // if the player was never created.
        VideoUtils util = mVideoUtil;
        if (util == null) {
            return;
        } else {
            util.playVideo(false);
        }
    }

    private void onDialogCreated() {
        VideoUtils util = mVideoUtil;
        if (util == null) {
            return;
        } else {
            util.pauseVideo(false);
        }
    }
}
