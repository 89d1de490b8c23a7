/*
 * Runs the screen that plays one lecture media item in a web view. It shows the current sentence,
 * its translation and a lecturer note, and lets the user collect sentences or words. onCreate
 * reads the media, teacher, lecture and script ids from the arguments. onCreateView binds the
 * views, builds a VideoUtils for playback and a DictionaryUtils for lookups, wires every listener
 * and asks the presenter for the media. From then on the presenter drives the screen through the
 * LectureMediaContract.View methods, while player callbacks flow back to the presenter. The
 * presenter must be set through setPresenter before onCreateView runs, because that method reads
 * and calls mPresenter. Portrait and landscape copies of each control are kept in paired lists, so
 * one call updates both layouts.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.animation.Animator;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.lormenix.realclass_classic.util.DictionaryUtils;
import com.lormenix.realclass_classic.util.DisplayUtils;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.lormenix.realclass_classic.util.VideoUtils;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.jaedong.textview.SelectableView;
import net.jaedong.textview.view.SelectableListener;

/**
 * Acts as the contract view and as the shared touch listener for the content areas; onTouch
 * consumes no event, so the touched views still handle their own gestures.
 */
public class LectureMediaFragment extends Fragment
        implements LectureMediaContract.View, View.OnTouchListener {

    /**
     * Argument key for the script id; the other three ids are read under literal keys in onCreate.
     */
    public static final String MEDIA_SCRIPT_ID_KEY = "MEDIA_SCRIPT_ID";

    private AppBarLayout mAppbarContent;
    private Boolean mScrollable;

    private ConstraintLayout mConstraintLayout;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mMainBack;
    private ImageView mToolbarPrevious;
    private ImageView mToolbarNext;
    private ImageView mIvToSettings;

    /**
     * Only one of these two groups is visible at a time, switched by setPortraitState and
     * setLandscapeState.
     */
    private Group mPortraitContent;
    private Group mLandscapeContent;

    /**
     * The popup's click listener is set in setOnClickListener and later replaced whenever
     * setPopupCollectState or setPopupCancelState runs, so its action follows the last state
     * applied.
     */
    private ViewGroup mCollectPopup;
    private ImageView mIvOriginalCancelPopup;
    private TextView mTvOriginalCancelPopup;

    private ToggleButton mToggleBtnStar;

    private TextView mTvOriginal;
    private ViewGroup mLayoutOriginal;
    private TextView mTranslated;

    private RecyclerView mLecturerRecyclerView;
    private View mLectureDescriptionPlaceHolder;
    private NestedScrollView mScrollViewLectureNote;

    /**
     * The toggle buttons of the always-on bar only show state; the matching touch views below
     * receive the clicks, and their clickability is what enables or disables each control.
     */
    private View mPortraitAlwaysOnBackground;
    private ToggleButton mPortraitAlwaysOnTranslated;
    private ToggleButton mPortraitAlwaysOnOriginal;
    private ImageView mPortraitAlwaysOnPrev;
    private ToggleButton mPortraitAlwaysOnPlay;
    private ImageView mPortraitAlwaysOnNext;
    private ToggleButton mPortraitAlwaysOnRepeat;

    private View mPortraitAlwaysOnTranslatedTouch;
    private View mPortraitAlwaysOnOriginalTouch;
    private View mPortraitAlwaysOnPrevTouch;
    private View mPortraitAlwaysOnPlayTouch;
    private View mPortraitAlwaysOnNextTouch;
    private View mPortraitAlwaysOnRepeatTouch;

    private ViewGroup mSentenceLayout;
    private ViewGroup mDescriptionLayout;

    /**
     * Each list holds the portrait control at index 0 and the landscape one at index 1, so the
     * setters below change both orientations together and the portrait toggle can stand for both
     * when read.
     */
    private List<ToggleButton> mToggleBtnOriginals;
    private List<ToggleButton> mToggleBtnTranslateds;
    private List<ToggleButton> mToggleBtnRepeats;

    private List<ImageView> mAlwaysOnNextSubs;
    private List<ImageView> mAlwaysOnPrevSubs;
    private List<ToggleButton> mAlwaysOnPlayPauses;

    private LecturerAdapter mLecturerAdapter;
    /**
     * While true, resumePlayer does nothing and dismissing either exit dialog finishes the
     * activity.
     */
    private boolean mPromotionUsed;

    private ImageView mDictionary;
    private ViewGroup mViewGroupDictionary;
    /**
     * Kept so isFinishDialogOn can tell whether the finish dialog is already on screen, which
     * stops completion from being posted or shown twice.
     */
    private DialogFragment mFinishDialog;

    private TextView mTvScreenCenterPortrait;
    private TextView mTvScreenCenterLandscape;
    private ToggleButton mTbtnScreenCenterPortrait;
    private ImageView mIvScreenCenterPortrait;
    private Group mScreenControllerPortrait;
    private ImageView mIvScreenLeftPortrait;
    private ImageView mIvScreenRightPortrait;
    private AppCompatSeekBar mSeekbarPortrait;
    private TextView mTvProgress;
    private ImageView mToFullscreen;
    private ImageView mIvLogoPortrait;
    private TextView mTvLegalLinePortrait;
    private ViewGroup mPortraitContainer;

    private TextView mTvProgressLandscape;
    private ToggleButton mTbtnScreenCenterLandscape;
    private ImageView mIvScreenCenterLandscape;
    private Group mScreenControllerLandscape;
    private ImageView mIvScreenLeftLandscape;
    private ImageView mIvScreenRightLandscape;
    private AppCompatSeekBar mSeekbarLandscape;
    private ImageView mToPortrait;
    private ImageView mIvLogoLandscape;
    private TextView mTvLegalLineLandscape;
    private ViewGroup mLandscapeContainer;

    private ImageView mIvPromotion;

    private ToggleButton mLandscapeAlwaysOnTranslated;
    private ToggleButton mLandscapeAlwaysOnOriginal;
    private ImageView mLandscapeAlwaysOnPrevious;
    private ToggleButton mLandscapeAlwaysOnPlay;
    private ImageView mLandscapeAlwaysOnNext;
    private ToggleButton mLandscapeAlwaysOnRepeat;

    private View mLandscapeAlwaysOnTranslatedTouch;
    private View mLandscapeAlwaysOnOriginalTouch;
    private View mLandscapeAlwaysOnPreviousTouch;
    private View mLandscapeAlwaysOnPlayTouch;
    private View mLandscapeAlwaysOnNextTouch;
    private View mLandscapeAlwaysOnRepeatTouch;

    private Application mApplication;

    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;
    private WebView mWebView;

    private LectureMediaContract.Presenter mPresenter;

    /**
     * True from setStarAnimating until clearStarAnimation; only while it is set does
     * clearStarAnimation reset the star and resume playback.
     */
    private boolean mIsStartAnimating;

    /**
     * Passed with the media id whenever the step media is requested, in onCreateView and
     * onReturnedFromSwap.
     */
    private final int STEP = 2;

    public static LectureMediaFragment newInstance() {
        return new LectureMediaFragment();
    }

    // Config
    private DictionaryUtils mDictionaryUtil;
    private DictionaryUtils.Listener mDictionaryListener;
    private VideoUtils mVideoUtil;
    private VideoUtils.PlayerListener mPlayerListener;

    /**
     * All four ids start at -1; a teacher id or teacher lecture id of -1 makes isTraining report
     * training mode.
     */
    private int mMediaId;
    private int mTeacherId;
    private int mTeacherLectureId;
    private int mMediaScriptId;

    /**
     * Set by the player's onComplete callback and reported through isMediaFinished when progress
     * is saved in onPause.
     */
    private Boolean mMediaFinished;
    private PowerManager.WakeLock mWakeLock;

    private Toast mToastFullScreen;

    /**
     * Selectable copy of the original sentence, shown in place of mTvOriginal during free
     * collecting so the user can pick a range of text.
     */
    private SelectableView mOriginalSelectable;

    /**
     * Resets every id to -1 before reading the arguments. When a bundle exists but lacks a key,
     * Bundle.getInt returns 0, not -1, so that id no longer counts as missing for isTraining.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaId = -1;
        mTeacherId = -1;
        mTeacherLectureId = -1;
        mMediaScriptId = -1;

        if (getArguments() != null) {
            mMediaId = getArguments().getInt("MEDIA_ID");
            mTeacherId = getArguments().getInt("TEACHER_ID");
            mTeacherLectureId = getArguments().getInt("TEACHER_LECTURE_ID");
            mMediaScriptId = getArguments().getInt(MEDIA_SCRIPT_ID_KEY);
        }

        mPromotionUsed = false;
        mScrollable = false;
        mMediaFinished = false;
        mIsStartAnimating = false;
    }

    /**
     * Requests the same step media again, as the last presenter call in onCreateView does, so the
     * screen refreshes after returning.
     */
    public void onReturnedFromSwap() {
        mPresenter.getStep2MediaWrapped(mMediaId, STEP);
    }

    /**
     * The order of calls matters. initTouchViews must bind every view first, because
     * configureVideoData hands the containers and web view to VideoUtils and configureDictionary
     * needs the toolbar and dictionary views. setSettingLayout must run before setOnClickListener
     * so that its setChecked call fires no switch listener.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The wake lock is acquired without a timeout, released in onPause and taken again in onResume.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();

        mActivity = getActivity();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.lecturemedia_frag, container, false);

        initTouchViews(view);
        configureVideoData();
        configureDictionary();

        setSettingLayout();
        setOnTouchListener();
        setOnClickListener();

        // Made unclickable at once, then set again by enableToolbarPrev or disableToolbarPrev just
        // below, depending on whether this is training.
        mToolbarPrevious.setClickable(false);

        // In training mode the previous-step button is greyed out and unclickable, and
        // setToolbarPrevVisibility also hides it.
        if (isTraining(mTeacherId, mTeacherLectureId)) {
            disableToolbarPrev();
        } else {
            enableToolbarPrev();
        }

        setTitle(mTeacherId, mTeacherLectureId);
        setToolbarPrevVisibility(mTeacherId, mTeacherLectureId);
        // The next-step button stays unclickable until the presenter calls enableToolbarNext.
        mToolbarNext.setClickable(false);

        // For collect callback method
        mOriginalSelectable.addOnSaveClickListener(new SelectableListener() {
            @Override
            public void selectedText(String str) {
                mPresenter.collect(str);
            }
        });

        // The app bar is locked against dragging before any data arrives, so only setExpanded
        // calls move it.
        disableAppbarDragging();
        mPresenter.overrideDictionaryClickListener();
        mPresenter.getStep2MediaWrapped(mMediaId, STEP);

        // Only the content groups are switched here; the web view constraints for each orientation
        // are applied in onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitState();
        } else {
            setLandscapeState();
        }

        mVideoUtil.onToPortraitClick();

        return view;
    }

    /**
     * Casts the root view to ConstraintLayout, so the inflated layout's root must be one.
     * Promotion, setting and player-container views are found inside their own parent views rather
     * than in the whole tree.
     */
    private void initTouchViews(View view) {
        mConstraintLayout = (ConstraintLayout) view;
        mToolbar = view.findViewById(R.id.toolbar_lecturemedia);
        mToolbarTitle = view.findViewById(R.id.tv_lecturemedia_title);
        mMainBack = view.findViewById(R.id.iv_lecturemedia_back);
        mToolbarPrevious = view.findViewById(R.id.iv_lecturemedia_previous);
        mToolbarNext = view.findViewById(R.id.iv_lecturemedia_next);
        mIvToSettings = view.findViewById(R.id.iv_lecturemedia_to_settings);

        mPortraitContent = view.findViewById(R.id.group_portrait);
        mAppbarContent = view.findViewById(R.id.lecturemedia_appbar_layout);

        mToggleBtnStar = view.findViewById(R.id.toggle_btn_lecturemedia_star);

        mLayoutOriginal = view.findViewById(R.id.layout_lecturemedia_original);
        mTvOriginal = view.findViewById(R.id.tv_lecturemedia_original_cancel);
        mCollectPopup = view.findViewById(R.id.layout_lecturemedia_original_popup);
        mIvOriginalCancelPopup = view.findViewById(R.id.iv_lecturemedia_original_popup);
        mTvOriginalCancelPopup = view.findViewById(R.id.tv_lecturemedia_original_popup);
        mOriginalSelectable = view.findViewById(R.id.selectabletv_lecturemedia_original);
        mTranslated = view.findViewById(R.id.tv_lecturemedia_translated);

        mSentenceLayout = view.findViewById(R.id.layout_lecturemedia_content);
        mDescriptionLayout = view.findViewById(R.id.layout_lecturemedia_description);
        mLecturerRecyclerView = view.findViewById(R.id.rv_lecturemedia_lecturer);
        mScrollViewLectureNote = view.findViewById(R.id.nested_scrollview_lecturemedia_lecturenote);
        mLectureDescriptionPlaceHolder = view.findViewById(R.id.view_lecturemedia_description_placeholder);
        // The layout manager is set now so that the adapter later given by setLeftNavigatorAdapter
        // can lay out rows at once.
        mLecturerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mPortraitAlwaysOnBackground = view.findViewById(R.id.portrait_controller_background);
        mPortraitAlwaysOnTranslated = view.findViewById(R.id.tbtn_portrait_controller_translated);
        mPortraitAlwaysOnOriginal = view.findViewById(R.id.tbtn_portrait_controller_original);
        mPortraitAlwaysOnPrev = view.findViewById(R.id.iv_portrait_controller_left);
        mPortraitAlwaysOnPlay = view.findViewById(R.id.tbtn_portrait_controller_play);
        mPortraitAlwaysOnNext = view.findViewById(R.id.iv_portrait_controller_right);
        mPortraitAlwaysOnRepeat = view.findViewById(R.id.tbtn_portrait_controller_repeat);

        mPortraitAlwaysOnTranslatedTouch = view.findViewById(R.id.portrait_controller_translated_touch);
        mPortraitAlwaysOnOriginalTouch = view.findViewById(R.id.portrait_controller_original_touch);
        mPortraitAlwaysOnPrevTouch = view.findViewById(R.id.portrait_controller_left_touch);
        mPortraitAlwaysOnPlayTouch = view.findViewById(R.id.portrait_controller_play_touch);
        mPortraitAlwaysOnNextTouch = view.findViewById(R.id.portrait_controller_right_touch);
        mPortraitAlwaysOnRepeatTouch = view.findViewById(R.id.portrait_controller_repeat_touch);

        mLayoutPromotion = view.findViewById(R.id.layout_lecturemedia_promotion);
        mTvPromotionConfirm = mLayoutPromotion.findViewById(R.id.tv_dialog_register_confirm);
        mIvPromotionSignIn = mLayoutPromotion.findViewById(R.id.iv_dialog_register_signin);
        mIvPromotion = mLayoutPromotion.findViewById(R.id.iv_dialog_register);
        mIvPromotionBack = mLayoutPromotion.findViewById(R.id.iv_dialog_register_promotion_back);

        // Setting
        mLayoutSetting = view.findViewById(R.id.lecturemedia_settings);
        mIvSettingBack = mLayoutSetting.findViewById(R.id.iv_lecturemedia_settings_toolbar_back);
        mSwitchButtonSetting = mLayoutSetting.findViewById(R.id.switch_button_lecturemedia_settings_stop);

        // Landscape
        mLandscapeContent = view.findViewById(R.id.group_landscape);
        mLandscapeAlwaysOnTranslated = view.findViewById(R.id.landscape_always_on_trans);
        mLandscapeAlwaysOnOriginal = view.findViewById(R.id.landscape_always_on_orig);
        mLandscapeAlwaysOnPrevious = view.findViewById(R.id.iv_landscape_always_on_prev);
        mLandscapeAlwaysOnPlay = view.findViewById(R.id.tbtn_landscape_always_on_play);
        mLandscapeAlwaysOnNext = view.findViewById(R.id.iv_landscape_always_on_next);
        mLandscapeAlwaysOnRepeat = view.findViewById(R.id.tbtn_landscape_always_on_repeat);

        mLandscapeAlwaysOnTranslatedTouch = view.findViewById(R.id.landscape_always_on_trans_touch);
        mLandscapeAlwaysOnOriginalTouch = view.findViewById(R.id.landscape_always_on_orig_touch);
        mLandscapeAlwaysOnPreviousTouch = view.findViewById(R.id.landscape_always_on_prev_touch);
        mLandscapeAlwaysOnPlayTouch = view.findViewById(R.id.landscape_always_on_play_touch);
        mLandscapeAlwaysOnNextTouch = view.findViewById(R.id.landscape_always_on_next_touch);
        mLandscapeAlwaysOnRepeatTouch = view.findViewById(R.id.landscape_always_on_repeat_touch);

        // Horizontal & Vertical Container Binding
        mToggleBtnOriginals = new ArrayList<>();
        mToggleBtnOriginals.add(mPortraitAlwaysOnOriginal);
        mToggleBtnOriginals.add(mLandscapeAlwaysOnOriginal);

        mToggleBtnTranslateds = new ArrayList<>();
        mToggleBtnTranslateds.add(mPortraitAlwaysOnTranslated);
        mToggleBtnTranslateds.add(mLandscapeAlwaysOnTranslated);

        mToggleBtnRepeats = new ArrayList<>();
        mToggleBtnRepeats.add(mPortraitAlwaysOnRepeat);
        mToggleBtnRepeats.add(mLandscapeAlwaysOnRepeat);

        mAlwaysOnNextSubs = new ArrayList<>();
        mAlwaysOnNextSubs.add(mPortraitAlwaysOnNext);
        mAlwaysOnNextSubs.add(mLandscapeAlwaysOnNext);

        mAlwaysOnPrevSubs = new ArrayList<>();
        mAlwaysOnPrevSubs.add(mPortraitAlwaysOnPrev);
        mAlwaysOnPrevSubs.add(mLandscapeAlwaysOnPrevious);

        mAlwaysOnPlayPauses = new ArrayList<>();
        mAlwaysOnPlayPauses.add(mPortraitAlwaysOnPlay);
        mAlwaysOnPlayPauses.add(mLandscapeAlwaysOnPlay);

        // Dictionary
        mDictionary = view.findViewById(R.id.iv_lecturemedia_dictionary);
        mViewGroupDictionary = view.findViewById(R.id.dictionary);

        // Layouting
        mPortraitContainer = view.findViewById(R.id.viewgroup_portrait);
        mLandscapeContainer = view.findViewById(R.id.viewgroup_landscape);
        mWebView = view.findViewById(R.id.webview);

        mIvScreenLeftPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_left);
        mTbtnScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvScreenCenterPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_play_center);
        mTvScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_play_center);
        mIvScreenRightPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mTvProgress = mPortraitContainer.findViewById(R.id.tv_played_over_overall_time);
        mToFullscreen = mPortraitContainer.findViewById(R.id.iv_to_fullscreen);
        mSeekbarPortrait = mPortraitContainer.findViewById(R.id.seekbar_portrait);
        mIvLogoPortrait = mPortraitContainer.findViewById(R.id.iv_logo_portrait);
        mTvLegalLinePortrait = mPortraitContainer.findViewById(R.id.tv_legal_line_portrait);
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);

        mTvProgressLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_played_over_overall_time);
        mIvScreenLeftLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_left);
        mTbtnScreenCenterLandscape = mLandscapeContainer.findViewById(R.id.tbtn_landscape_center);
        mIvScreenCenterLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_center);
        mTvScreenCenterLandscape = mLandscapeContainer.findViewById(R.id.tv_landscape_center);
        mIvScreenRightLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_right);
        mToPortrait = mLandscapeContainer.findViewById(R.id.iv_to_portrait);
        mSeekbarLandscape = mLandscapeContainer.findViewById(R.id.seekbar_landscape);
        mIvLogoLandscape = mLandscapeContainer.findViewById(R.id.iv_logo_landscape);
        mTvLegalLineLandscape = mLandscapeContainer.findViewById(R.id.tv_legal_line_landscape);
        mScreenControllerLandscape = mLandscapeContainer.findViewById(R.id.group_landscape_screen);
    }

    /**
     * Each listener is shared by the portrait and landscape touch views. The checked state is read
     * from the portrait toggle because the setters keep both toggles equal. For example, with the
     * original hidden, a tap checks both toggles and shows the sentence in the portrait layout and
     * as a landscape subtitle.
     */
    private void setOnClickListener() {
        List<View> originalBtns = new ArrayList<>();
        originalBtns.add(mPortraitAlwaysOnOriginalTouch);
        originalBtns.add(mLandscapeAlwaysOnOriginalTouch);

        for (View v : originalBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mPortraitAlwaysOnOriginal.isChecked()) {
                        setOriginalBtnChecked();
                        showOriginal();
                    } else {
                        setOriginalBtnUnchecked();
                        hideOriginal();
                    }
                }
            });
        }

        List<View> translatedBtns = new ArrayList<>();
        translatedBtns.add(mPortraitAlwaysOnTranslatedTouch);
        translatedBtns.add(mLandscapeAlwaysOnTranslatedTouch);

        for (View v : translatedBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mPortraitAlwaysOnTranslated.isChecked()) {
                        setTranslatedBtnChecked();
                        showTranslated();
                    } else {
                        setTranslatedBtnUnchecked();
                        hideTranslated();
                    }
                }
            });
        }

        // Both always-on play touch views forward to VideoUtils, which switches between play and
        // pause.
        List<View> playBtns = new ArrayList<>();
        playBtns.add(mPortraitAlwaysOnPlayTouch);
        playBtns.add(mLandscapeAlwaysOnPlayTouch);

        for (View v : playBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoUtil.onPlayButtonClick(false);
                }
            });
        }

        // Previous and next taps go through mPlayerListener, so the always-on buttons behave like
        // the on-screen ones: repeat off, auto-collect, jump and position update.
        List<View> prevBtns = new ArrayList<>();
        prevBtns.add(mPortraitAlwaysOnPrevTouch);
        prevBtns.add(mLandscapeAlwaysOnPreviousTouch);

        for (View v : prevBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayerListener.onLeftButtonClick();
                }
            });
        }

        List<View> nextBtns = new ArrayList<>();
        nextBtns.add(mPortraitAlwaysOnNextTouch);
        nextBtns.add(mLandscapeAlwaysOnNextTouch);

        for (View v : nextBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayerListener.onRightButtonClick();
                }
            });
        }

        List<View> repeatBtns = new ArrayList<>();
        repeatBtns.add(mPortraitAlwaysOnRepeatTouch);
        repeatBtns.add(mLandscapeAlwaysOnRepeatTouch);

        // Repeat listener
        for (View v : repeatBtns) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStarAnimation();
                    if (!mPortraitAlwaysOnRepeat.isChecked()) {
                        setRepeatBtnChecked();

                        if (isPlayerPaused() && isEndOfScript(getCurrentPosition())) {
                            replayScript();
                            return;
                        }

                        resumePlayer();
                    } else {
                        setRepeatBtnUnchecked();
                    }
                }
            });
        }

        // The toolbar back button and the promotion overlay's back button both leave the decision
        // to the presenter.
        mMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });

        mIvPromotionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });

        // Right, Left Step Interface
        mToolbarPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStep1Dialog();
            }
        });

        mToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStep3Dialog();
            }
        });

        // Collect Controller
        mToggleBtnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggleBtnStar.isChecked()) {
                    mPresenter.toCollectState();
                } else {
                    mPresenter.toCancelState();
                }
            }
        });

        // Default popup action: remove the collected item when the star is on, otherwise collect
        // with an empty string; setPopupCollectState and setPopupCancelState replace this
        // listener.
        mCollectPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggleBtnStar.isChecked()) {
                    mPresenter.removeCollected();
                } else {
                    mPresenter.collect("");
                }
            }
        });

        // Playback pauses while settings are open; both the settings back button and onBackPressed
        // resume it and hide the layout.
        mIvToSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayer();
                showSettingLayout();
            }
        });

        mIvSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumePlayer();
                hideSettingLayout();
            }
        });

        // Registered after setSettingLayout has set the initial switch state, so only user changes
        // reach the presenter.
        mSwitchButtonSetting.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.updatePauseOnComment(isChecked);
            }
        });
    }

    /**
     * Every view here shares onTouch, which hides the on-screen controller and for most of them
     * dismisses the collect popup.
     */
    private void setOnTouchListener() {
        mToolbar.setOnTouchListener(this);
        mSentenceLayout.setOnTouchListener(this);
        mLecturerRecyclerView.setOnTouchListener(this);
        mScrollViewLectureNote.setOnTouchListener(this);
        mPortraitAlwaysOnBackground.setOnTouchListener(this);
        mDescriptionLayout.setOnTouchListener(this);
        mLectureDescriptionPlaceHolder.setOnTouchListener(this);
    }

    /**
     * VideoUtils owns playback in the web view. It receives lists holding both orientations' seek
     * bars, time labels and buttons so it updates them together. The four play toggles include the
     * screen-center and always-on ones, and the left and right image views of both kinds serve as
     * back and forward buttons. setDefaultListeners runs only after every view has been handed
     * over.
     */
    private void configureVideoData() {
        mVideoUtil = new VideoUtils(
                mApplication,
                mActivity,
                mAudioManager,
                mContentResolver,
                mWebView,
                mPortraitContainer,
                mLandscapeContainer
        );

        List<AppCompatSeekBar> seekBars = new ArrayList<>();
        seekBars.add(mSeekbarPortrait);
        seekBars.add(mSeekbarLandscape);
        mVideoUtil.setPlayerProgressBars(seekBars);

        List<TextView> playedOverTotalTimes = new ArrayList<>();
        playedOverTotalTimes.add(mTvProgress);
        playedOverTotalTimes.add(mTvProgressLandscape);
        mVideoUtil.setPlayedOverTotalTimes(playedOverTotalTimes);

        List<ToggleButton> playButtons = new ArrayList<>();
        playButtons.add(mTbtnScreenCenterPortrait);
        playButtons.add(mTbtnScreenCenterLandscape);
        playButtons.add(mPortraitAlwaysOnPlay);
        playButtons.add(mLandscapeAlwaysOnPlay);
        mVideoUtil.setPlayButtons(playButtons);

        List<ImageView> ivBackButtons = new ArrayList<>();
        ivBackButtons.add(mIvScreenLeftPortrait);
        ivBackButtons.add(mIvScreenLeftLandscape);
        ivBackButtons.add(mPortraitAlwaysOnPrev);
        ivBackButtons.add(mLandscapeAlwaysOnPrevious);
        mVideoUtil.setIv10sBacks(ivBackButtons);

        List<ImageView> ivForwardButtons = new ArrayList<>();
        ivForwardButtons.add(mIvScreenRightPortrait);
        ivForwardButtons.add(mIvScreenRightLandscape);
        ivForwardButtons.add(mPortraitAlwaysOnNext);
        ivForwardButtons.add(mLandscapeAlwaysOnNext);
        mVideoUtil.setIv10sForwards(ivForwardButtons);

        mVideoUtil.setIvToLandscape(mToFullscreen);

        mVideoUtil.setLogoPortrait(mIvLogoPortrait);
        mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);

        mVideoUtil.setIvToPortrait(mToPortrait);
        mVideoUtil.setLogoLandscape(mIvLogoLandscape);
        mVideoUtil.setLegalLineLandscape(mTvLegalLineLandscape);

        mVideoUtil.setDefaultListeners();

        // Callbacks from VideoUtils; the two empty ones need no action here.
        mPlayerListener = new VideoUtils.PlayerListener() {
            @Override
            public void onPlayButtonClick() {
                clearStarAnimation();
            }

            @Override
            public void onIvCenterClick() {

            }

            @Override
            public void onDisplayClick() {

            }

            // Steps run in this order. Repeat is turned off so the jump is not undone, and the
            // script index is read for auto-collect before toPreviousScript changes it. Last, the
            // presenter gets the new seek position so the subtitles update at once rather than at
            // the next onTime tick.
            @Override
            public void onLeftButtonClick() {
                setRepeatBtnUnchecked();
                clearStarAnimation();
                mPresenter.autoCollectOnScriptIndex(mVideoUtil.getCurrentScriptIndex());
                mVideoUtil.toPreviousScript(mVideoUtil.getPosition(), mVideoUtil.getDuration());
                mPresenter.playerOnTimeListener(getSeekedPosition());
            }

            // Same order as onLeftButtonClick, moving to the next script.
            @Override
            public void onRightButtonClick() {
                setRepeatBtnUnchecked();
                clearStarAnimation();
                mPresenter.autoCollectOnScriptIndex(mVideoUtil.getCurrentScriptIndex());
                mVideoUtil.toNextScript(mVideoUtil.getPosition(), mVideoUtil.getDuration());
                mPresenter.playerOnTimeListener(getSeekedPosition());
            }

            // Time ticks can arrive after the fragment has lost its activity; those are dropped
            // before they reach the presenter.
            @Override
            public void onTime(long seekPosition, long duration) {
                if (getActivity() == null) {
                    return;
                }

                mPresenter.playerOnTimeListener(seekPosition);
            }

            // Completion is posted only while the finish dialog is not showing. The finished flag
            // is set in either case and later reported by saveProgress in onPause.
            @Override
            public void onComplete() {
                if (!isFinishDialogOn()) {
                    mPresenter.postStep2Completed(mMediaId, mTeacherLectureId);
                }

                mMediaFinished = true;
            }

            // On the first frame the original, translated and repeat controls are disabled until
            // the presenter enables them again.
            @Override
            public void onFirstFrame() {
                disableOriginal();
                disableTranslated();
                disableRepeat();
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);
        // The seek bars only display progress; movement between scripts goes through the player
        // listener's left and right handlers.
        mVideoUtil.disableSeekbarTouch();
        mVideoUtil.setScriptTraversal(true);
    }

    // Dictionary
    private void configureDictionary() {
        mDictionaryUtil = new DictionaryUtils(
                getActivity(),
                getContext(),
                getViewFragmentManager(),
                mToolbar,
                mDictionary,
                mViewGroupDictionary
        );

        mDictionaryUtil.setLectureMediaDictionary();
        mDictionaryUtil.setMediaId(mMediaId);
        mDictionaryUtil.setTeacherId(mTeacherId);
        mDictionaryUtil.setTeacherLectureId(mTeacherLectureId);

        mDictionaryListener = new DictionaryUtils.Listener() {

            @Override
            public void onDictionaryEnabled() {
                if (mVideoUtil != null) {
                    mVideoUtil.pauseVideo(false);
                }
            }

            @Override
            public void onDictionaryDisabled() {
                resumePlayer();
            }
        };
        mDictionaryUtil.setListener(mDictionaryListener);

        disableDictionary();
    }

    /**
     * Ignored while no VideoUtils exists; otherwise the script timing data is passed to the
     * player.
     */
    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos) {
        if (mVideoUtil != null) {
            mVideoUtil.setVideoSubInfos(videoSubInfos);
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior whose drag callback always refuses, so the app bar
     * cannot be dragged by touch. It still moves through setExpanded in showDescriptionDummy,
     * showLectureNote and the lecturer click handler.
     */
    private void disableAppbarDragging() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbarContent.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    /**
     * Replaces the dictionary button's click so that it pauses playback and opens the register
     * request screen instead of the dictionary.
     */
    @Override
    public void overrideOnDictionaryClickListener() {
        mDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCreated();
                startRegisterRequestActivity();
            }
        });
    }

    /**
     * The title depends only on isTraining: the training string when either id is -1, the lecture
     * string otherwise.
     */
    private void setTitle(int teacherId, int teacherLectureId) {
        if (isTraining(teacherId, teacherLectureId)) {
            mToolbarTitle.setText(getString(R.string.step2_training_media));
        } else {
            mToolbarTitle.setText(getString(R.string.step2_lecture_media));
        }
    }

    /**
     * Only hides the button in training; nothing here makes it visible again.
     */
    private void setToolbarPrevVisibility(int teacherId, int teacherLectureId) {
        if (isTraining(teacherId, teacherLectureId)) {
            mToolbarPrevious.setVisibility(View.INVISIBLE);
        }
    }

    private void setPortraitState() {
        mPortraitContent.setVisibility(View.VISIBLE);
        mLandscapeContent.setVisibility(View.GONE);
    }

    private void setLandscapeState() {
        mPortraitContent.setVisibility(View.GONE);
        mLandscapeContent.setVisibility(View.VISIBLE);
    }

    /**
     * Pins the web view to all four parent edges and sets the ratio from DisplayUtils, so the
     * video fills the landscape screen.
     */
    private void onLandscape() {
        ConstraintSet set = new ConstraintSet();

        set.clone(mConstraintLayout);
        set.connect(mWebView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(mWebView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));

        set.applyTo(mConstraintLayout);
    }

    /**
     * Puts the web view below the toolbar and clears its bottom edge. With "H, 16:9" the height is
     * computed from the width: at a width of 1080 px it becomes 1080 × 9 / 16 = 607.5 px.
     */
    private void onPortrait() {
        ConstraintSet set = new ConstraintSet();

        set.clone(mConstraintLayout);
        set.connect(mWebView.getId(), ConstraintSet.TOP, mToolbar.getId(), ConstraintSet.BOTTOM);
        set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.clear(mWebView.getId(), ConstraintSet.BOTTOM);
        set.setDimensionRatio(mWebView.getId(), "H, 16:9");

        set.applyTo(mConstraintLayout);
    }

    /**
     * The lecture note is refreshed first, then the content group, toast and web view constraints
     * are set for the new orientation. VideoUtils gets the change last, once the layout is in
     * place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPresenter.updateLectureNote();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitState();
            hideFullScreenToast();
            onPortrait();
        } else {
            setLandscapeState();
            showFullScreenToast();
            onLandscape();
        }

        mVideoUtil.onConfigurationChanged(newConfig, mActivity, mToolbar);
    }

    /**
     * Maps the ids 5, 6, 7, 23, 26 and 27 each to its own image; any other id keeps the default,
     * which is the same image as id 5.
     */
    private Drawable getPromotionDrawable(int teacherId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_tylor_wbb1);

        if (teacherId == 5) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_tylor_wbb1);
        } else if (teacherId == 6) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_minho_wbb1);
        } else if (teacherId == 7) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_laura_su1);
        } else if (teacherId == 23) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_jina_at1);
        } else if (teacherId == 26) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_david_wbb2);
        } else if (teacherId == 27) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_chloe_gb1);
        }

        return drawable;
    }

    /**
     * Picks the training image from a season name; a null or unmatched name keeps the default,
     * which is the same image as "wbb1".
     */
    private Drawable getPromotionDrawableTraining(String ltString) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_wbb1);

        if (ltString != null) {
            if (ltString.equals("wbb1")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_wbb1);
            } else if (ltString.equals("wbb2")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_wbb2);
            } else if (ltString.equals("at1")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_at1);
            } else if (ltString.equals("at2")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_at2);
            } else if (ltString.equals("gb1")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_gb1);
            } else if (ltString.equals("ppg1")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_ppg1);
            } else if (ltString.equals("su1")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_su1);
            } else if (ltString.equals("su2")) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.lead2_img_su2);
            }
        }

        return drawable;
    }

    /**
     * All seven registered views hide the on-screen controller. Every one except the sentence
     * layout also dismisses the collect popup, so touching the sentence area keeps the popup open.
     * Returning false leaves the event to the view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();

        if (id == R.id.toolbar_lecturemedia
                || id == R.id.layout_lecturemedia_content
                || id == R.id.rv_lecturemedia_lecturer
                || id == R.id.nested_scrollview_lecturemedia_lecturenote
                || id == R.id.portrait_controller_background
                || id == R.id.layout_lecturemedia_description
                || id == R.id.view_lecturemedia_description_placeholder) {
            mVideoUtil.hideOnScreenController();
        }

        if (id == R.id.toolbar_lecturemedia
                || id == R.id.rv_lecturemedia_lecturer
                || id == R.id.nested_scrollview_lecturemedia_lecturenote
                || id == R.id.portrait_controller_background
                || id == R.id.layout_lecturemedia_description
                || id == R.id.view_lecturemedia_description_placeholder) {
            mPresenter.dismissCollectPopup();
        }

        return false;
    }

    // Navigation
    private void toLectureState(int mediaId, int teacherId, int teacherLectureId, int teacherScriptId) {
        ((LectureMainActivity) getActivity()).toLectureState(mediaId, teacherId, teacherLectureId, teacherScriptId);
    }

    /**
     * Starts a new LectureMainActivity on the lecture step as a replay for the chosen teacher
     * script. toLectureState switches the current host activity instead.
     */
    private void startLectureActivity(int mediaId, int teacherId, int teacherLectureId, int teacherScriptId) {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);
        intent.putExtra("STEP_KEY", "LECTURE_STEP");
        intent.putExtra("MEDIA_ID", mediaId);
        intent.putExtra("TEACHER_ID", teacherId);
        intent.putExtra("TEACHER_LECTURE_ID", teacherLectureId);
        intent.putExtra("SCRIPT_ID", teacherScriptId);
        intent.putExtra("IS_REPLAY", true);
        startActivity(intent);
    }

    /**
     * Casts the host, so this fragment must be hosted by LectureMainActivity for the training
     * switch to work.
     */
    private void toTrainingState(int mediaId) {
        ((LectureMainActivity) getActivity()).toTrainingState(mediaId);
    }

    private boolean isToastOn() {
        // The toast counts as showing while its view is in a visible window. This keeps a new
        // toast from stacking on one still on screen. A text toast has no view and never counts.
        return mToastFullScreen != null && mToastFullScreen.getView() != null
                && mToastFullScreen.getView().getWindowVisibility() == View.VISIBLE;
    }

    /**
     * Shown each time the screen turns to landscape, unless an earlier toast still counts as
     * showing.
     */
    private void showFullScreenToast() {
        if (!isToastOn()) {
            mToastFullScreen = Toast.makeText(getActivity(), getString(R.string.no_explananion_on_fullscreen), Toast.LENGTH_SHORT);
            mToastFullScreen.setGravity(Gravity.CENTER, 0, 0);
            TextView messageTextView = mToastFullScreen.getView() == null ? null : (TextView) mToastFullScreen.getView().findViewById(android.R.id.message);
            // A text toast has no view, and the message view is not found in every toast layout,
            // so its text is centered only when it exists.
            if (messageTextView != null) {
                messageTextView.setGravity(Gravity.CENTER);
            }
            mToastFullScreen.show();
        }
    }

    /**
     * Only a toast that isToastOn still sees as visible is cancelled.
     */
    private void hideFullScreenToast() {
        if (isToastOn()) {
            mToastFullScreen.cancel();
        }
    }

    /**
     * Fills the single note item inside the scroll view. For a comment the title uses the tip
     * suffix and the to-lecture arrow is hidden; for a lecture note the note suffix is used and
     * the arrow shown. The purchased note is always shown and the not-purchased layout always
     * hidden. The arrow's click opens the lecture for that teacher's script with the current media
     * id.
     */
    @Override
    public void updateLectureNote(final LectureMediaPresenter.MediaScriptTeacherInfo teacherInfo) {
        final View noteItem = mScrollViewLectureNote.findViewById(R.id.lecturemedia_lecturenote_item);
        // Init
        TextView title = noteItem.findViewById(R.id.tv_lecturemedia_lecturenote_item_title);
        ImageView toLecture = noteItem.findViewById(R.id.iv_lecturemedia_lecturenote_item_to_lecture);
        TextView purchasedNote = noteItem.findViewById(R.id.tv_lecturemedia_lecturenote_item_purcahsed_note);
        ViewGroup notPurchaseLayout = noteItem.findViewById(R.id.layout_lecturemedia_lecturenote_item_not_purchased);
        TextView notPurchasedNote = noteItem.findViewById(R.id.tv_lecturemedia_lecturenote_item_not_purchased_note);
        ImageView notPurchasedMore = noteItem.findViewById(R.id.iv_lecturemedia_lecturenote_item_not_purcahsed_more);
        // Content

        String lecturerName = teacherInfo.getLecturerName();
        String lectureNote = teacherInfo.getLectureNote();

        String commentTitle = lecturerName + "의 리얼 Tip";
        String lectureNoteTitle = lecturerName + " 강의노트";

        if (teacherInfo.isComment()) {
            title.setText(commentTitle);
        } else {
            title.setText(lectureNoteTitle);
        }

        if (!teacherInfo.isComment()) {
            toLecture.setVisibility(View.VISIBLE);
        } else {
            toLecture.setVisibility(View.GONE);
        }

        purchasedNote.setVisibility(View.VISIBLE);
        purchasedNote.setText(lectureNote);

        notPurchaseLayout.setVisibility(View.GONE);

        toLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newTeacherId = teacherInfo.getTeacherId();
                int newTeacherLectureId = teacherInfo.getTeacherLectureId();
                int newTeacherScriptId = teacherInfo.getTeacherScriptId();

                startLectureActivity(mMediaId, newTeacherId, newTeacherLectureId, newTeacherScriptId);
            }
        });
    }

    /**
     * Called from a lecturer row tap with that row's adapter position. It moves the highlight,
     * shows that lecturer's note, tells the presenter and expands the app bar with animation so
     * the note is in view.
     */
    private void lecturerImageTouchListener(int position) {
        mLecturerAdapter.updateFocusedIndex(position);

        // Lecturer adapter값 recyclerview 클릭 시, 변경되는 부분
        updateLectureNote(mPresenter.getCurrentTeacherScriptInfo(position));

        mPresenter.updateOnLecturerClicked();

        if (mAppbarContent != null) {
            mAppbarContent.setExpanded(true, true);
        }
    }

    /**
     * Takes the wake lock again if onPause released it; playback resumes unless a promotion is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
        resumePlayer();
    }

    /**
     * Playback is paused before the position and duration are read, so the saved progress matches
     * where playback stopped. The wake lock is released after saving.
     */
    @Override
    public void onPause() {
        pausePlayer();
        mPresenter.saveProgress(mMediaId, isMediaFinished(),
                mVideoUtil.getPosition(), mVideoUtil.getDuration());
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the wake lock if still held. Subscriptions are dropped before the web
        // view and VideoUtils are torn down.
        if (mWakeLock.isHeld()) mWakeLock.release();

        mDictionaryUtil.rxUnsubscribe();
        mPresenter.rxUnsubscribe();
        mVideoUtil.rxUnsubscribe();

        mWebView.destroy();
        mVideoUtil.onDestroy();
        super.onDestroy();
    }

    /**
     * Lets VideoUtils release what it tied to the web view when the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mVideoUtil.onDestroyView(mWebView);
            super.onDestroyView();
        }
    }

    /**
     * Back is handled in priority order: close settings and resume, close the dictionary, let
     * VideoUtils handle it, and only then ask the presenter. Every branch returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (isSettingVisible()) {
            resumePlayer();
            hideSettingLayout();
            return true;
        } else if (mDictionaryUtil.isDictionaryEnabled()) {
            mDictionaryUtil.setDicitionaryDisabledState();
            return true;
        } else if (mVideoUtil != null && mVideoUtil.onBackPressed()) {
            return true;
        } else {
            mPresenter.onBackPressed();
            return true;
        }
    }

    /**
     * Volume keys go to the player only while the activity's volume stream is music, as set in
     * onCreateView, and the always-on controller is not in use. The method returns false in every
     * case, so the key is never reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    /**
     * Reports completion only once: if the presenter says the media was already finished the
     * result is false. Otherwise it is the onComplete flag, so a first full playback saves true
     * and later saves after a finished record save false.
     */
    private boolean isMediaFinished() {
        if (mPresenter.isFinishedAlready()) {
            return false;
        }

        if (mMediaFinished) {
            return true;
        }

        return false;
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
    public int getMediaScriptId() {
        return mMediaScriptId;
    }

    @Override
    public int getTeacherId() {
        return mTeacherId;
    }

    @Override
    public int getTeacherLectureId() {
        return mTeacherLectureId;
    }

    @Override
    public boolean isPromotionOn() {
        return mPromotionUsed;
    }

    @Override
    public void setPromotionUsed(boolean promotionUsed) {
        mPromotionUsed = promotionUsed;
    }

    /**
     * Reads the portrait toggle, which the repeat setters keep equal to the landscape one.
     */
    @Override
    public boolean isRepeat() {
        return mPortraitAlwaysOnRepeat.isChecked();
    }

    @Override
    public void setPresenter(LectureMediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTranslatedBtnChecked() {
        for (ToggleButton tbtn : mToggleBtnTranslateds) {
            tbtn.setChecked(true);
        }
    }

    @Override
    public void setTranslatedBtnUnchecked() {
        for (ToggleButton tbtn : mToggleBtnTranslateds) {
            tbtn.setChecked(false);
        }
    }

    @Override
    public void setTranslatedBtnDisabled() {
        for (ToggleButton tbtn : mToggleBtnTranslateds) {
            tbtn.setClickable(false);
        }
    }

    @Override
    public void setOriginalBtnChecked() {
        for (ToggleButton tbtn : mToggleBtnOriginals) {
            tbtn.setChecked(true);
        }
    }

    @Override
    public void setOriginalBtnUnchecked() {
        for (ToggleButton tbtn : mToggleBtnOriginals) {
            tbtn.setChecked(false);
        }
    }

    @Override
    public void setOriginalBtnDisabled() {
        for (ToggleButton tbtn : mToggleBtnOriginals) {
            tbtn.setClickable(false);
        }
    }

    /**
     * Checks both repeat toggles and switches VideoUtils into repeat mode, so the two never
     * disagree.
     */
    @Override
    public void setRepeatBtnChecked() {
        for (ToggleButton tbtn : mToggleBtnRepeats) {
            tbtn.setChecked(true);
        }

        mVideoUtil.setRepeatMode(true);
    }

    @Override
    public void setRepeatBtnUnchecked() {
        for (ToggleButton tbtn : mToggleBtnRepeats) {
            tbtn.setChecked(false);
        }
        mVideoUtil.setRepeatMode(false);
    }

    /**
     * Makes both repeat toggles unclickable and turns repeat mode off without changing their
     * checked state.
     */
    @Override
    public void setRepeatBtnDisabled() {
        for (ToggleButton tbtn : mToggleBtnRepeats) {
            tbtn.setClickable(false);
        }
        mVideoUtil.setRepeatMode(false);
    }

    /**
     * Each show and hide method changes both the portrait view and the matching landscape
     * subtitle.
     */
    @Override
    public void hideTranslated() {
        mTranslated.setVisibility(View.GONE);
        mVideoUtil.hideSubTranslatedLandscape();
    }

    @Override
    public void showTranslated() {
        mTranslated.setVisibility(View.VISIBLE);
        mVideoUtil.showSubTranslatedLandscape();
    }

    @Override
    public void hideOriginal() {
        mLayoutOriginal.setVisibility(View.GONE);
        mVideoUtil.hideSubOriginalLandscape();
    }

    @Override
    public void showOriginal() {
        mLayoutOriginal.setVisibility(View.VISIBLE);
        mVideoUtil.showSubOriginalLandscape();
    }

    /**
     * Shows the original in the portrait layout while keeping the landscape subtitle hidden; the
     * translated version below does the same.
     */
    @Override
    public void showPortraitOriginalExclusively() {
        mLayoutOriginal.setVisibility(View.VISIBLE);
        mVideoUtil.hideSubOriginalLandscape();
    }

    @Override
    public void showPortraitTranslatedExclusively() {
        mTranslated.setVisibility(View.VISIBLE);
        mVideoUtil.hideSubTranslatedLandscape();
    }

    @Override
    public void setTranslatedPortrait(String text) {
        mTranslated.setText(text);
    }

    @Override
    public void setTranslatedLandscape(String text) {
        mVideoUtil.setSubTranslated(text);
    }

    /**
     * The selectable view always gets plain text. The read-only view gets plain text when no word
     * indices are given, and otherwise a background span over the range returned by
     * SentenceUtils.getSelectedIndices. The span colour marks free collect versus not collected.
     */
    @Override
    public void setOriginalPortrait(final String str, final List<Integer> integerList, final Boolean isFreeCollect) {
        mOriginalSelectable.setText(str);

        if (integerList == null || integerList.isEmpty()) {
            mTvOriginal.setText(str);
        } else {
            Spannable spanner = new SpannableString(str);
            Pair<Integer, Integer> indices = SentenceUtils.getSelectedIndices(str, integerList);

            if (!isFreeCollect) {
                spanner.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.not_collected_word_background)), indices.first, indices.second, 0);
            } else {
                spanner.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.collect_word_background)), indices.first, indices.second, 0);
            }
            mTvOriginal.setText(spanner);
        }
    }

    @Override
    public void setOriginalLandscape(String str) {
        mVideoUtil.setSubOriginal(str);
    }

    @Override
    public void seekToPosition(long position) {
        mVideoUtil.seekToPostion(position);
    }

    @Override
    public void seekToStart() {
        mVideoUtil.seekToStart();
    }

    @Override
    public void seekToEnd() {
        mVideoUtil.seekToEnd();
    }

    /**
     * Returns 0 when no VideoUtils exists, so callers never dereference a missing player.
     */
    private long getSeekedPosition() {
        if (mVideoUtil == null) {
            return 0;
        }

        return mVideoUtil.getSeekPosition();
    }

    /**
     * Does nothing while no VideoUtils exists.
     */
    private void replayScript() {
        if (mVideoUtil == null) {
            return;
        }

        mVideoUtil.replayScript();
    }

    @Override
    public boolean isEndOfScript(long seekPosition) {
        return mVideoUtil.isEndOfScript(seekPosition);
    }

    @Override
    public void loadWebViewHtml(int teacherScriptId) {
        mVideoUtil.loadWebViewHtml(teacherScriptId);
    }

    @Override
    public void loadWebViewHtml(int teacherScriptId, long startPosition, boolean resetPosition) {
        mVideoUtil.loadWebViewHtml(teacherScriptId, startPosition, resetPosition);
    }

    @Override
    public void loadWebViewHtml(int teacherScriptId, long startPosition, long endPosition, long videoDuration, boolean resetPosition) {
        mVideoUtil.loadWebViewHtml(teacherScriptId, startPosition, endPosition, videoDuration, resetPosition);
    }

    /**
     * Does nothing while a promotion is on or before VideoUtils is built. setPlayState runs before
     * playVideo so the controls show the play state.
     */
    @Override
    public void resumePlayer() {
        if (!isPromotionOn() && mVideoUtil != null) {
            mVideoUtil.setPlayState();
            mVideoUtil.playVideo(false);
        }
    }

    @Override
    public void stopPlayer() {
        mVideoUtil.stopVideo();
    }

    @Override
    public boolean playerPaused() {
        return mVideoUtil.isPaused();
    }

    /**
     * Safe to call before VideoUtils is built; in that case nothing happens.
     */
    @Override
    public void pausePlayer() {
        if (mVideoUtil != null) {
            mVideoUtil.pauseVideo(false);
        }
    }

    /**
     * Reports false, not paused, when no player exists, so the repeat handler's replay check then
     * fails.
     */
    private boolean isPlayerPaused() {
        if (mVideoUtil == null) {
            return false;
        }

        return mVideoUtil.isPaused();
    }

    private long getCurrentPosition() {
        if (mVideoUtil == null) {
            return 0;
        }

        return mVideoUtil.getPosition();
    }

    @Override
    public void toPortrait() {
        mVideoUtil.defaultToPortraitFunction();
    }

    @Override
    public boolean isLandscapeMode() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Each collect state sets which original view is visible, the popup mode and visibility, the
     * star and the selection cursor. States that open the popup also pause playback. This one
     * shows the read-only sentence with a collect popup and an unchecked star.
     */
    @Override
    public void preSelectedCollectState() {
        showOriginalTextViewExclusively();
        setPopupCollectState();
        showCollectPopup();
        mToggleBtnStar.setChecked(false);
        mOriginalSelectable.hideCursor();

        pausePlayer();
    }

    /**
     * Shows the selectable sentence with everything selected, so the popup collects the whole
     * sentence unless the user narrows the selection.
     */
    @Override
    public void freeCollectState() {
        showOriginalSelectableExclusively();
        setPopupCollectState();
        showCollectPopup();
        mOriginalSelectable.selectAll();
        mToggleBtnStar.setChecked(false);

        pausePlayer();
    }

    /**
     * Collected state: star checked and popup closed; playback is not paused.
     */
    @Override
    public void selectedState() {
        showOriginalTextViewExclusively();
        hideCollectPopup();
        mToggleBtnStar.setChecked(true);
        mOriginalSelectable.hideCursor();
    }

    @Override
    public void notSelectedState() {
        showOriginalTextViewExclusively();
        hideCollectPopup();
        mToggleBtnStar.setChecked(false);
        mOriginalSelectable.hideCursor();
    }

    /**
     * Cancel state: popup offers to remove the collected item and the star stays checked until the
     * removal happens.
     */
    @Override
    public void cancelState() {
        showOriginalTextViewExclusively();
        setPopupCancelState();
        showCollectPopup();
        mToggleBtnStar.setChecked(true);
        mOriginalSelectable.hideCursor();

        pausePlayer();
    }

    @Override
    public void showOriginalSelectableExclusively() {
        mOriginalSelectable.setVisibility(View.VISIBLE);
        mTvOriginal.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showOriginalTextViewExclusively() {
        mOriginalSelectable.setVisibility(View.INVISIBLE);
        mTvOriginal.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the popup to collect mode; its click sends the currently selected text of the
     * selectable view to the presenter, logging it under the tag "free".
     */
    @Override
    public void setPopupCollectState() {
        mIvOriginalCancelPopup.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sentence_star_on));
        mTvOriginalCancelPopup.setText(getString(R.string.collect_sentence));
        mCollectPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("free", mOriginalSelectable.getSelectedText());
                mPresenter.collect(mOriginalSelectable.getSelectedText());
            }
        });
    }

    /**
     * Switches the popup to cancel mode; its click asks the presenter to remove the collected
     * item.
     */
    @Override
    public void setPopupCancelState() {
        mIvOriginalCancelPopup.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sentence_star_off));
        mTvOriginalCancelPopup.setText(getString(R.string.cancel_collect_sentence));
        mCollectPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.removeCollected();
            }
        });
    }

    /**
     * While the popup is open every playback control and the star are disabled. The disable calls
     * only change backgrounds and clickability, so both sentence views are then shown explicitly,
     * whatever their toggles say.
     */
    @Override
    public void showCollectPopup() {
        mCollectPopup.setVisibility(View.VISIBLE);

        disableTranslated();
        disableOriginal();
        disableRepeat();
        disablePrevSub();
        disablePlayPause();
        disableNextSub();
        disableStarButton();

        showTranslated();
        showOriginal();
    }

    /**
     * After closing the popup, the original and translated toggles are re-enabled only when the
     * current position lies inside a script and there is no description. Repeat needs only the
     * script position. Previous, play, next and the star are always re-enabled.
     */
    @Override
    public void hideCollectPopup() {
        mCollectPopup.setVisibility(View.GONE);

        if (!mPresenter.isNoScriptPosition(mVideoUtil.getPosition())) {
            if (!mPresenter.existsDescription()) {
                enableTranslated();
                enableOriginal();
            }
            enableRepeat();
        }

        enablePrevSub();
        enablePlayPause();
        enableNextSub();
        enableStarButton();
    }

    /**
     * Returns early when the fragment has no context, since the drawable cannot be loaded then.
     * Otherwise both toggles are greyed out and the touch views stop taking clicks.
     */
    @Override
    public void disableTranslated() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnTranslateds.size(); i++) {
            mToggleBtnTranslateds.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lightergrey_circle));
            mToggleBtnTranslateds.get(i).setClickable(false);
        }

        if (mPortraitAlwaysOnTranslatedTouch != null) {
            mPortraitAlwaysOnTranslatedTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnTranslatedTouch != null) {
            mLandscapeAlwaysOnTranslatedTouch.setClickable(false);
        }
    }

    /**
     * Restores the selector background and reapplies visibility from each toggle's checked state.
     * Both toggles share one state, so the second pass repeats the first.
     */
    @Override
    public void enableTranslated() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnTranslateds.size(); i++) {
            mToggleBtnTranslateds.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_circle_selector));

            if (mToggleBtnTranslateds.get(i).isChecked()) {
                showTranslated();
            } else {
                hideTranslated();
            }
        }

        if (mPortraitAlwaysOnTranslatedTouch != null) {
            mPortraitAlwaysOnTranslatedTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnTranslatedTouch != null) {
            mLandscapeAlwaysOnTranslatedTouch.setClickable(true);
        }
    }

    /**
     * Greys both original toggles and stops their touch views from taking clicks; the toggles' own
     * clickability is left as it is.
     */
    @Override
    public void disableOriginal() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnOriginals.size(); i++) {
            mToggleBtnOriginals.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lightergrey_circle));
        }

        if (mPortraitAlwaysOnOriginalTouch != null) {
            mPortraitAlwaysOnOriginalTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnOriginalTouch != null) {
            mLandscapeAlwaysOnOriginalTouch.setClickable(false);
        }
    }

    @Override
    public void enableOriginal() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnOriginals.size(); i++) {
            mToggleBtnOriginals.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_circle_selector));
            if (mToggleBtnOriginals.get(i).isChecked()) {
                showOriginal();
            } else {
                hideOriginal();
            }
        }

        if (mPortraitAlwaysOnOriginalTouch != null) {
            mPortraitAlwaysOnOriginalTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnOriginalTouch != null) {
            mLandscapeAlwaysOnOriginalTouch.setClickable(true);
        }
    }

    /**
     * Shows the disabled repeat image on both toggles and stops the repeat touch views from taking
     * clicks.
     */
    @Override
    public void disableRepeat() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnRepeats.size(); i++) {
            mToggleBtnRepeats.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.study_player_repeat_d));
        }

        if (mPortraitAlwaysOnRepeatTouch != null) {
            mPortraitAlwaysOnRepeatTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnRepeatTouch != null) {
            mLandscapeAlwaysOnRepeatTouch.setClickable(false);
        }
    }

    @Override
    public void enableRepeat() {
        if (getContext() == null) {
            return;
        }

        for (int i = 0; i < mToggleBtnRepeats.size(); i++) {
            mToggleBtnRepeats.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_bottom_repeat_selector));
        }
        if (mPortraitAlwaysOnRepeatTouch != null) {
            mPortraitAlwaysOnRepeatTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnRepeatTouch != null) {
            mLandscapeAlwaysOnRepeatTouch.setClickable(true);
        }
    }

    /**
     * Unlike the toggle methods above, the next and previous methods below have no context check.
     */
    @Override
    public void disableNextSub() {
        for (int i = 0; i < mAlwaysOnNextSubs.size(); i++) {
            mAlwaysOnNextSubs.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.study_player_forward_d));
        }

        if (mPortraitAlwaysOnNextTouch != null) {
            mPortraitAlwaysOnNextTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnNextTouch != null) {
            mLandscapeAlwaysOnNextTouch.setClickable(false);
        }
    }

    @Override
    public void enableNextSub() {
        for (int i = 0; i < mAlwaysOnNextSubs.size(); i++) {
            mAlwaysOnNextSubs.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_bottom_next_selector));
        }

        if (mPortraitAlwaysOnNextTouch != null) {
            mPortraitAlwaysOnNextTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnNextTouch != null) {
            mLandscapeAlwaysOnNextTouch.setClickable(true);
        }
    }

    /**
     * Besides the touch views, the previous image views themselves are made unclickable.
     */
    @Override
    public void disablePrevSub() {
        for (int i = 0; i < mAlwaysOnPrevSubs.size(); i++) {
            mAlwaysOnPrevSubs.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.study_player_rewind_d));
            mAlwaysOnPrevSubs.get(i).setClickable(false);
        }

        if (mPortraitAlwaysOnPrevTouch != null) {
            mPortraitAlwaysOnPrevTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnPreviousTouch != null) {
            mLandscapeAlwaysOnPreviousTouch.setClickable(false);
        }
    }

    @Override
    public void enablePrevSub() {
        for (int i = 0; i < mAlwaysOnPrevSubs.size(); i++) {
            mAlwaysOnPrevSubs.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_bottom_previous_selector));
        }

        if (mPortraitAlwaysOnPrevTouch != null) {
            mPortraitAlwaysOnPrevTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnPreviousTouch != null) {
            mLandscapeAlwaysOnPreviousTouch.setClickable(true);
        }
    }


    /**
     * Keeps the meaning of the icon while disabled: a checked toggle gets the disabled pause image
     * and an unchecked one the disabled play image.
     */
    @Override
    public void disablePlayPause() {
        for (int i = 0; i < mAlwaysOnPlayPauses.size(); i++) {
            if (mAlwaysOnPlayPauses.get(i).isChecked()) {
                mAlwaysOnPlayPauses.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.study_player_pause_d));
            } else {
                mAlwaysOnPlayPauses.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.study_player_play_d));
            }
        }

        if (mPortraitAlwaysOnPlayTouch != null) {
            mPortraitAlwaysOnPlayTouch.setClickable(false);
        }
        if (mLandscapeAlwaysOnPlayTouch != null) {
            mLandscapeAlwaysOnPlayTouch.setClickable(false);
        }
    }

    @Override
    public void enablePlayPause() {
        for (int i = 0; i < mAlwaysOnPlayPauses.size(); i++) {
            mAlwaysOnPlayPauses.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_bottom_play_pause_selector));
        }

        if (mPortraitAlwaysOnPlayTouch != null) {
            mPortraitAlwaysOnPlayTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnPlayTouch != null) {
            mLandscapeAlwaysOnPlayTouch.setClickable(true);
        }
    }

    /**
     * The background must be an animation drawable for the cast and start to work. The play touch
     * views stay clickable during the animation.
     */
    @Override
    public void setPlayPauseAnimating() {
        for (int i = 0; i < mAlwaysOnPlayPauses.size(); i++) {
            mAlwaysOnPlayPauses.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.player_play_animation));
            ((AnimationDrawable) mAlwaysOnPlayPauses.get(i).getBackground()).start();
        }

        if (mPortraitAlwaysOnPlayTouch != null) {
            mPortraitAlwaysOnPlayTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnPlayTouch != null) {
            mLandscapeAlwaysOnPlayTouch.setClickable(true);
        }
    }

    /**
     * Restores the normal play and pause selector on both toggles and keeps them clickable.
     */
    @Override
    public void setPlayPauseNormal() {
        for (int i = 0; i < mAlwaysOnPlayPauses.size(); i++) {
            mAlwaysOnPlayPauses.get(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lecturemedia_bottom_play_pause_selector));
        }

        if (mPortraitAlwaysOnPlayTouch != null) {
            mPortraitAlwaysOnPlayTouch.setClickable(true);
        }
        if (mLandscapeAlwaysOnPlayTouch != null) {
            mLandscapeAlwaysOnPlayTouch.setClickable(true);
        }
    }

    @Override
    public void disableStarButton() {
        mToggleBtnStar.setClickable(false);
    }

    @Override
    public void enableStarButton() {
        mToggleBtnStar.setClickable(true);
    }

    @Override
    public void hideStarButton() {
        mToggleBtnStar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showStarButton() {
        mToggleBtnStar.setVisibility(View.VISIBLE);
    }

    /**
     * The four toolbar methods pair a greyed or selector image with matching clickability, so the
     * look always follows whether a tap works.
     */
    @Override
    public void disableToolbarPrev() {
        mToolbarPrevious.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_previous_d));
        mToolbarPrevious.setClickable(false);
    }

    @Override
    public void enableToolbarPrev() {
        mToolbarPrevious.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lecture_previous_selector));
        mToolbarPrevious.setClickable(true);
    }

    @Override
    public void disableToolbarNext() {
        mToolbarNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.title_next_d));
        mToolbarNext.setClickable(false);
    }

    @Override
    public void enableToolbarNext() {
        mToolbarNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lecture_next_selector));
        mToolbarNext.setClickable(true);
    }

    @Override
    public void setStarUnchecked() {
        mToggleBtnStar.setChecked(false);
    }

    @Override
    public void setStarChecked() {
        mToggleBtnStar.setChecked(true);
    }

    /**
     * The view animator changes no property and acts as a 1200 ms timer. Its start begins the star
     * frame animation, and its end restores the star. At the end, if toStartAnimationEnd is true,
     * playback resumes unless the collect popup is open; otherwise the play button starts
     * animating. The hardware layer is kept only during the animation, and the end step returns
     * early when the fragment has no context.
     */
    @Override
    public void setStarAnimating(final boolean toStartAnimationEnd) {
        mIsStartAnimating = true;
        mToggleBtnStar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mToggleBtnStar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.star_collect_animation));
        mToggleBtnStar.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ((AnimationDrawable) mToggleBtnStar.getBackground()).start();
                mToggleBtnStar.setChecked(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getContext() == null) {
                    return;
                }

                if (toStartAnimationEnd) {
                    if (mCollectPopup.getVisibility() != View.VISIBLE) {
                        resumePlayer();
                    }
                } else {
                    setPlayPauseAnimating();
                }

                mToggleBtnStar.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sentence_star_large_selector));
                mToggleBtnStar.setLayerType(View.LAYER_TYPE_NONE, null);
                enableStarButton();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).setDuration(1200L).start();
    }

    /**
     * Does nothing when the star view was never bound.
     */
    private void setStarAnimationEndState() {
        if (mToggleBtnStar == null) {
            return;
        }

        mToggleBtnStar.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sentence_star_large_selector));
        enableStarButton();
    }

    /**
     * Only while a star animation is running is the star reset, its animator cancelled, the layer
     * removed and playback resumed. In every case the flag is cleared and the play button returns
     * to its normal look.
     */
    @Override
    public void clearStarAnimation() {
        if (mToggleBtnStar != null && mIsStartAnimating) {
            setStarAnimationEndState();
            mToggleBtnStar.animate().cancel();
            mToggleBtnStar.setLayerType(View.LAYER_TYPE_NONE, null);
            resumePlayer();
        }

        mIsStartAnimating = false;
        setPlayPauseNormal();
    }

    /**
     * A dimmed alpha of 0.3 marks the dictionary as unavailable, together with being unclickable;
     * enableDictionary restores full alpha.
     */
    @Override
    public void disableDictionary() {
        mDictionary.setClickable(false);
        mDictionary.setAlpha(0.3f);
    }

    @Override
    public void enableDictionary() {
        mDictionary.setClickable(true);
        mDictionary.setAlpha(1.0f);
    }

    /**
     * Expands the app bar without animation and shows the placeholder in place of a description.
     */
    @Override
    public void showDescriptionDummy() {
        mScrollable = false;
        mAppbarContent.setExpanded(true, false);
        mLectureDescriptionPlaceHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDescriptionDummy() {
        mScrollable = true;
        mLectureDescriptionPlaceHolder.setVisibility(View.GONE);
    }

    /**
     * Expands the app bar without animation so the note area is fully in view when it appears.
     */
    @Override
    public void showLectureNote() {
        mAppbarContent.setExpanded(true, false);
        mDescriptionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLectureNote() {
        mDescriptionLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideSentenceLayout() {
        mSentenceLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSentenceLayout() {
        mSentenceLayout.setVisibility(View.VISIBLE);
    }

    // Setting
    private View mLayoutSetting;
    private ImageView mIvSettingBack;
    private SwitchButton mSwitchButtonSetting;

    // Promotion
    private View mLayoutPromotion;
    private TextView mTvPromotionConfirm;
    private ImageView mIvPromotionBack;
    private ImageView mIvPromotionSignIn;

    private void showSettingLayout() {
        mLayoutSetting.setVisibility(View.VISIBLE);
    }

    private void hideSettingLayout() {
        mLayoutSetting.setVisibility(View.GONE);
    }

    /**
     * Reads the stored pause-on-comment choice from the presenter, so the presenter must already
     * be set when onCreateView runs.
     */
    private void setSettingLayout() {
        mSwitchButtonSetting.setChecked(mPresenter.getPauseOnComment());
    }

    /**
     * False when the setting layout was never bound.
     */
    private boolean isSettingVisible() {
        return mLayoutSetting != null
                && mLayoutSetting.getVisibility() == View.VISIBLE;
    }

    // Left Navi
    private class LecturerAdapter extends RecyclerView.Adapter<LecturerAdapter.ViewHolder> {
        /**
         * Adapter list for the lecturer thumbnails; each row maps to the teacher script info at
         * the same index.
         */
        private List<LectureMediaPresenter.MediaScriptTeacherInfo> mMediaScriptTeacherInfos;

        /**
         * Row drawn with the selected border; it starts at 0 and returns to 0 whenever new data is
         * set.
         */
        private int mFocusedIndex;

        public LecturerAdapter(List<LectureMediaPresenter.MediaScriptTeacherInfo> mediaScriptTeacherInfos) {
            mMediaScriptTeacherInfos = mediaScriptTeacherInfos;
            mFocusedIndex = 0;
        }

        /**
         * The click reads the holder's adapter position at tap time, so the index stays right
         * after the data changes.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.lecturemedia_lecturer_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lecturerImageTouchListener(viewHolder.getAdapterPosition());
                }
            });
            return viewHolder;
        }

        /**
         * Only the focused row gets the selected border colour. The red dot is always hidden, and
         * Glide loads the thumbnail from the row's URL.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            if (position == mFocusedIndex) {
                holder.mLecturerThumb.setBorderColor(ContextCompat.getColor(getContext(), R.color.lecturemedia_lecturer_border_selected));
            } else {
                holder.mLecturerThumb.setBorderColor(ContextCompat.getColor(getContext(), R.color.lecturemedia_lecturer_border_default));
            }
            holder.mRedDot.setVisibility(View.INVISIBLE);
            Glide.with(getContext()).load(mMediaScriptTeacherInfos.get(position).getThumbUrl())
                    .into(holder.mLecturerThumb);
        }

        @Override
        public int getItemCount() {
            return mMediaScriptTeacherInfos.size();
        }

        /**
         * Replaces the whole list, refocuses the first row and redraws every row.
         */
        public void updateDataSet(List<LectureMediaPresenter.MediaScriptTeacherInfo> mediaScriptTeacherInfos) {
            mMediaScriptTeacherInfos = mediaScriptTeacherInfos;
            mFocusedIndex = 0;
            notifyDataSetChanged();
        }

        /**
         * A full refresh redraws every row, so the old highlight is cleared along with the new one
         * being drawn.
         */
        public void updateFocusedIndex(int index) {
            mFocusedIndex = index;
            notifyDataSetChanged();
        }

        public int getFocusedIndex() {
            return mFocusedIndex;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView mLecturerThumb;
            ImageView mRedDot;

            public ViewHolder(View itemView) {
                super(itemView);

                mLecturerThumb = itemView.findViewById(R.id.iv_lecturemedia_lecturer_thumb);
                mRedDot = itemView.findViewById(R.id.iv_lecturemedia_reddot);
            }
        }
    }

    /**
     * Must be called before updateLeftNavigatorAdapter and getSelectedTeacherInfo, which both use
     * mLecturerAdapter without a null check.
     */
    @Override
    public void setLeftNavigatorAdapter(List<LectureMediaPresenter.MediaScriptTeacherInfo> mediaScriptTeacherInfos) {
        mLecturerAdapter = new LecturerAdapter(mediaScriptTeacherInfos);
        mLecturerRecyclerView.setAdapter(mLecturerAdapter);
    }

    @Override
    public void updateLeftNavigatorAdapter(List<LectureMediaPresenter.MediaScriptTeacherInfo> mediaScriptTeacherInfos) {
        mLecturerAdapter.updateDataSet(mediaScriptTeacherInfos);
    }

    /**
     * Keeps dictionary lookups tied to the media and script now shown.
     */
    @Override
    public void updateDictionaryConfig(int mediaId, int scriptId) {
        mDictionaryUtil.setMediaId(mediaId);
        mDictionaryUtil.setScriptId(scriptId);
    }

    // Dialog
    private void toStep1Dialog() {
        DialogFragment dialog = new LectureMediaToStep1DialogFragment();
        ((LectureMediaToStep1DialogFragment) dialog).setListener(mToStep1Listener);
        dialog.show(getFragmentManager(), "To Step1 Dialog");
    }

    /**
     * Opens the confirmation for going on to step 3; its listener is mToStep3Listener.
     */
    private void toStep3Dialog() {
        DialogFragment dialog = new LectureMediaToStep3DialogFragment();
        ((LectureMediaToStep3DialogFragment) dialog).setListener(mToStep3Listener);
        dialog.show(getFragmentManager(), "To Step3 Dialog");
    }

    /**
     * In the finish dialog, a choice of 0 finishes the activity and any other value switches to
     * training for this media. Dismissal is reported to the presenter, and creation pauses
     * playback.
     */
    private LectureMediaFinishDialogFragment.Listener mFinishListener = new LectureMediaFinishDialogFragment.Listener() {
        @Override
        public void onConfirmClick(int which) {
            if (which == 0) {
                getActivity().finish();
            } else {
                toTrainingState(mMediaId);
            }
        }

        @Override
        public void onDismiss() {
            mPresenter.onDialogDismissed();
        }

        @Override
        public void onCreated() {
            onDialogCreated();
        }
    };

    /**
     * Confirming goes to the lecture state with the current ids and a script id of -1.
     */
    private LectureMediaToStep1DialogFragment.Listener mToStep1Listener = new LectureMediaToStep1DialogFragment.Listener() {
        @Override
        public void onPositiveClick() {
            toLectureState(mMediaId, mTeacherId, mTeacherLectureId, -1);
        }

        @Override
        public void onDismiss() {
            mPresenter.onDialogDismissed();
        }

        @Override
        public void onCreated() {
            onDialogCreated();
        }
    };

    /**
     * Confirming switches to the training state for this media.
     */
    private LectureMediaToStep3DialogFragment.Listener mToStep3Listener = new LectureMediaToStep3DialogFragment.Listener() {
        @Override
        public void onPositiveClick() {
            toTrainingState(mMediaId);
        }

        @Override
        public void onDismiss() {
            mPresenter.onDialogDismissed();
        }

        @Override
        public void onCreated() {
            onDialogCreated();
        }
    };

    /**
     * Shown only when no finish dialog is already on screen and an activity is attached. The
     * confirm text depends on training mode. showNow commits at once, so isFinishDialogOn can see
     * this dialog on the next call.
     */
    @Override
    public void finishDialog(ArrayList<DictationPresenter.SentenceInfo> sentenceInfos, int numSentences, int numWords, String titleName) {
        if (!isFinishDialogOn() && getActivity() != null) {
            mFinishDialog = new LectureMediaFinishDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("SENTENCE_INFO", sentenceInfos);
            bundle.putInt("NUM_SENTENCES", numSentences);
            bundle.putInt("NUM_WORDS", numWords);
            bundle.putString("TITLE_NAME", titleName);

            if (isTraining(mTeacherId, mTeacherLectureId)) {
                bundle.putString("CONFIRM_TEXT", getString(R.string.training_alert_button_lecture));
            } else {
                bundle.putString("CONFIRM_TEXT", getString(R.string.dialog_step2_confirm));
            }

            mFinishDialog.setArguments(bundle);
            ((LectureMediaFinishDialogFragment) mFinishDialog).setListener(mFinishListener);
            mFinishDialog.showNow(getFragmentManager(), "Finish Lecture Media");
        }
    }

    /**
     * True only when the dialog fragment exists, has created its dialog and that dialog is
     * showing.
     */
    @Override
    public boolean isFinishDialogOn() {
        return mFinishDialog != null
                && mFinishDialog.getDialog() != null
                && mFinishDialog.getDialog().isShowing();
    }

    // Exit

    @Override
    public void exitDialog() {
        // The plain exit dialog uses exitListener, defined below.
        DialogFragment dialog = new LectureMediaExitDialogFragment();
        ((LectureMediaExitDialogFragment) dialog).setListener(exitListener);
        dialog.show(getFragmentManager(), "Exit Lecture");
    }

    /**
     * The exit dialog for users uses exitUserListener, which can also finish the activity on its
     * positive button.
     */
    @Override
    public void exitUserDialog() {
        DialogFragment dialog = new LectureMediaExitUserDialogFragment();
        ((LectureMediaExitUserDialogFragment) dialog).setListener(exitUserListener);
        dialog.show(getFragmentManager(), "ExitUser Lecture");
    }

    /**
     * With a promotion shown, dismissing the exit dialog closes the activity; otherwise the
     * presenter is told so it can carry on.
     */
    LectureMediaExitDialogFragment.Listener exitListener = new LectureMediaExitDialogFragment.Listener() {
        @Override
        public void onDismiss() {
            if (isPromotionOn()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                mPresenter.onDialogDismissed();
            }
        }

        @Override
        public void onCreated() {
            onDialogCreated();
        }
    };

    /**
     * The positive button always finishes the activity when one is attached; dismissal follows the
     * same promotion rule as exitListener.
     */
    LectureMediaExitUserDialogFragment.Listener exitUserListener = new LectureMediaExitUserDialogFragment.Listener() {
        @Override
        public void onPositiveClick() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onDismiss() {
            if (isPromotionOn()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                mPresenter.onDialogDismissed();
            }
        }

        @Override
        public void onCreated() {
            onDialogCreated();
        }
    };

    /**
     * Playback is paused before the other screen opens.
     */
    @Override
    public void startRegisterRequestActivity() {
        onDialogCreated();
        Intent intent = new Intent(getActivity(), RegisterRequestActivity.class);
        startActivity(intent);
    }

    @Override
    public void startRegisterActivity() {
        onDialogCreated();
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    public void startSignInActivity() {
        onDialogCreated();
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        startActivity(intent);
    }

    /**
     * Pauses playback, sets the promotion flag that blocks resumePlayer, and shows the overlay.
     * hideRegisterPromotion does not clear the flag; only setPromotionUsed does.
     */
    @Override
    public void showRegisterPromotion() {
        onDialogCreated();
        mPromotionUsed = true;
        mLayoutPromotion.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRegisterPromotion() {
        mLayoutPromotion.setVisibility(View.INVISIBLE);
    }

    /**
     * The overlay image comes from the season name in training mode and from the teacher id
     * otherwise. Confirm opens registration and the sign-in image opens sign-in.
     */
    @Override
    public void setPromotionLayout() {
        if (isTraining(mTeacherId, mTeacherLectureId)) {
            mIvPromotion.setImageDrawable(getPromotionDrawableTraining(mPresenter.getSeasonName()));
        } else {
            mIvPromotion.setImageDrawable(getPromotionDrawable(mTeacherId));
        }

        mTvPromotionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });

        mIvPromotionSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });
    }

    /**
     * Looks up the script info for the highlighted lecturer row through the presenter.
     */
    @Override
    public LectureMediaPresenter.MediaScriptTeacherInfo getSelectedTeacherInfo() {
        int index = mLecturerAdapter.getFocusedIndex();
        return mPresenter.getCurrentTeacherScriptInfo(index);
    }

    private void onDialogDismissed() {
        resumePlayer();
    }

    /**
     * Pauses playback; every dialog's onCreated callback and each activity launch from this screen
     * go through here.
     */
    private void onDialogCreated() {
        pausePlayer();
    }

    // A missing teacher or teacher lecture id (-1) means training mode
    private boolean isTraining(int teacherId, int teacherLectureId) {
        // For example, ids (5, -1) or (-1, 12) give training, while (5, 12) gives a lecture.
        return (teacherId == -1 || teacherLectureId == -1);
    }
}
