/*
 * Runs the repeat-training screen: a video plays in a WebView through VideoUtils, and
 * TrainingUtils steps through dictation and shadowing for one sentence at a time inside the
 * portrait content area. The class is the View side of RepeatTrainingContract, so the presenter
 * pushes sentences, progress, season lists and dialogs into it and gets player state back. Player
 * time ticks flow from the VideoUtils.PlayerListener into TrainingUtils. TrainingUtils then calls
 * back through its VideoListener to pause, play or seek the player and to swap which views the
 * portrait controller shows for each phase. Setup order in onCreateView matters, because the two
 * helpers call each other and the presenter is asked for data only once both exist. The title and
 * speed toolbar toggles are mutually exclusive, and their checked state alone decides whether
 * their panels show.
 */
package com.lormenix.realclass_classic.repeattraining;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.commonadpater.DropdownAdapter;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.dialog.TitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.util.TrainingUtils;
import com.lormenix.realclass_classic.util.VideoUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the touch listener for the toolbar and content areas. The presenter must be
 * injected with setPresenter before onCreateView, which calls it right away.
 */
public class RepeatTrainingFragment extends Fragment implements RepeatTrainingContract.View, View.OnTouchListener {
    /**
     * Assigned only by setPresenter and used from onCreateView to onDestroy, so it must be set
     * before the view is created.
     */
    private RepeatTrainingContract.Presenter mPresenter;

    /**
     * Takes no arguments; everything the screen shows comes later from the presenter through the
     * View methods.
     */
    public static RepeatTrainingFragment newInstance() {
        return new RepeatTrainingFragment();
    }

    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private WebView mWebView;
    private ViewGroup mPortraitContainer;
    private Toolbar mToolbar;
    /**
     * After initView this holds the toggle found inside mBottom under the shadowing-original id,
     * because that later lookup replaces the first one.
     */
    private ToggleButton mTbtnOriginal; // 원본보기
    private ToggleButton mTbtnScreenCenterPortrait; // portrait 컨트롤러 재생/일시정지 버튼
    private ImageView mIvScreenLeftPortrait;
    private ImageView mIvScreenCenterPortrait; // portrait 컨트롤러 다시듣기 아이콘
    private TextView mTvScreenCenterPortrait; // portrait 컨트롤러 다시듣기 텍스트
    private ImageView mIvCountDown; // 섀도잉 카운트다운 아이콘
    private TextView mTvCountDown; // 섀도잉 카운트다운 텍스트
    private ImageView mIvScreenRightPortrait;
    private ImageView mIvLogoPortrait; // portrait 컨트롤러 로고 이미지
    private TextView mTvLegalLinePortrait; // portrait 컨트롤러 하단 문구
    private Group mScreenControllerPortrait;
    private GridView mGridViewToolbarSpeed;

    private TextView mTvToolbarTitle;
    private TextView mTvToolbarSpeed;
    private ToggleButton mTbtnToolbarTitle;
    private ToggleButton mTbtnToolbarSpeed;

    private View mToolbarTitleTouch;
    private View mToolbarSpeedTouch;

    private View mContentHeightDummy;
    private ViewGroup mContentPortrait;
    private NestedScrollView mDictationScroll;
    private ViewGroup mLayoutShadowing;

    private View mCenterTouch;
    private View mRightTouch;
    private View mReplayTouch;

    private ViewGroup mBottom;
    private ToggleButton mDictationTranslatedBtn;
    private ToggleButton mShadowingTranslatedBtn;

    /**
     * Besides onPause, it is also released in onDestroy; each release is guarded by isHeld so an
     * already released lock is not released again.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Owns the WebView player and the portrait on-screen controller; it is created before
     * mTrainingUtil so the training callbacks have a player to drive.
     */
    private VideoUtils mVideoUtil;
    private ContentResolver mContentResolver;
    private AudioManager mAudioManager;
    /**
     * Works inside mContentPortrait: it is fed time ticks by mPlayerListener and controls the
     * player back through mTrainingListener.
     */
    private TrainingUtils mTrainingUtil;

    private Application mApplication;
    private FragmentActivity mActivity;

    /**
     * Grid of speed choices; onItemClick keeps its selected index in step with the speed actually
     * applied.
     */
    private VideoUtils.GridSpeedAdapter mToolbarSpeedAdapter;

    /**
     * Callback TrainingUtils uses to pause, play, seek and replay, and to rearrange the portrait
     * controller at each phase change.
     */
    private TrainingUtils.VideoListener mTrainingListener;
    /**
     * Only its onTime does work; it is the single path by which playback time reaches the training
     * logic.
     */
    private VideoUtils.PlayerListener mPlayerListener;

    private View mToolbarSpeedLayout;
    private ImageView mToolbarBack;

    private ViewGroup mTitleSelect;
    private RecyclerView mRvSeason;
    private RecyclerView mRvEpisode;
    private View mTitleSelectDropdownTouch;
    private ToggleButton mTbtnTitleSelectDropdown;
    private TextView mTvTitleSelectDropdown;
    private SwitchButton mSwitchButtonAutoPlay;

    private DropdownAdapter mDropdownAdapter;
    /**
     * Latest list given to setDropdownAdapter; the dropdown click handler reads names from it by
     * position, so it is replaced on every call even when the adapter is reused.
     */
    private List<String> mSeasonNames;
    /**
     * Built in setSeasonAdapter; setSelectedVideoIndex uses it, so the presenter has to supply the
     * episode data first.
     */
    private RepeatEpisodeAdapter.EpisodeAdapter mEpisodeAdapter;

    /**
     * Asks the presenter for the repeat data again, the same request onCreateView makes as its
     * last setup step.
     */
    public void onReturnedFromSwap() {
        mPresenter.getRepeat();
    }

    /**
     * Order matters: the player is configured before training because the training callbacks call
     * mVideoUtil. The listeners are attached before loadBtnStates, so a restored state that
     * differs from the current one runs its show or hide handler. getRepeat comes last, so
     * presenter callbacks find every view and helper ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 스크린 꺼짐 방지
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Held with no timeout while the screen is resumed; released in onPause and taken again in onResume.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mApplication = getActivity().getApplication();
        mActivity = getActivity();
        // Points the hardware volume keys at the media stream; onKeyDown checks for this stream
        // before it forwards volume keys to the player.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContentResolver = mActivity.getContentResolver();

        // Uses the container's context and does not attach the view, so container must be non-null
        // here; the fragment framework adds the returned root.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.repeattraining_frag, container, false);
        initView(root);
        configurePlayer();
        configureTraining();
        configureTitleSelect();
        setToolbarSpeedAdapter();
        setOnTouchListener();
        setOnClickListener();
        setOnCheckedChangeListener();
        loadBtnStates();
        mPresenter.getRepeat();
        return root;
    }

    /**
     * Looks up every view once. For the two translated toggles and mTbtnOriginal, the value kept
     * is the later lookup made inside mBottom.
     */
    private void initView(View v) {
        // 툴바
        mToolbar = v.findViewById(R.id.toolbar_repeattraining);
        mToolbarBack = v.findViewById(R.id.iv_toolbar_back);
        mTvToolbarTitle = v.findViewById(R.id.tv_toolbar_title);
        mTbtnToolbarTitle = v.findViewById(R.id.tbtn_toolbar_title);
        mToolbarTitleTouch = v.findViewById(R.id.toolbar_title_touch);
        mTvToolbarSpeed = v.findViewById(R.id.tv_toolbar_speed);
        mTbtnToolbarSpeed = v.findViewById(R.id.tbtn_toolbar_speed);
        mToolbarSpeedTouch = v.findViewById(R.id.toolbar_speed_touch);
        mToolbarSpeedLayout = v.findViewById(R.id.layout_toolbar_speed_spinner);
        mGridViewToolbarSpeed = v.findViewById(R.id.gridview_toolbar_speed);

        // 컨텐츠 뷰
        mContentHeightDummy = v.findViewById(R.id.content_height_max);
        mContentPortrait = v.findViewById(R.id.training_content_portrait);

        mTbtnOriginal = v.findViewById(R.id.tbtn_dictation_original);
        mShadowingTranslatedBtn = v.findViewById(R.id.tbtn_shadowing_translated);
        mDictationTranslatedBtn = v.findViewById(R.id.tbtn_dictation_translated);

        // Searched inside the portrait content; onTouch recognises these views, along with the
        // toolbar and content root, by their ids.
        mDictationScroll = mContentPortrait.findViewById(R.id.nested_scroll_view_dictation);
        mLayoutShadowing = mContentPortrait.findViewById(R.id.layout_shadowing);

        mPortraitContainer = v.findViewById(R.id.viewgroup_portrait);
        mWebView = v.findViewById(R.id.webview);
        mIvScreenLeftPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_left);
        mTbtnScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
        mIvScreenCenterPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_play_center);
        mTvScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tv_portrait_play_center);
        mIvCountDown = mPortraitContainer.findViewById(R.id.iv_portrait_shadowing_start);
        mTvCountDown = mPortraitContainer.findViewById(R.id.tv_portrait_shadowing_start);
        mIvScreenRightPortrait = mPortraitContainer.findViewById(R.id.iv_portrait_right);
        mIvLogoPortrait = mPortraitContainer.findViewById(R.id.iv_logo_portrait);
        mTvLegalLinePortrait = mPortraitContainer.findViewById(R.id.tv_legal_line_portrait);
        mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);
        mCenterTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);
        mRightTouch = mPortraitContainer.findViewById(R.id.portrait_right_touch);
        mReplayTouch = mPortraitContainer.findViewById(R.id.portrait_replay_touch);

        mBottom = v.findViewById(R.id.viewgroup_bottom);
        mDictationTranslatedBtn = mBottom.findViewById(R.id.tbtn_dictation_translated);
        mShadowingTranslatedBtn = mBottom.findViewById(R.id.tbtn_shadowing_translated);
        // Replaces the earlier mTbtnOriginal lookup with the shadowing-original toggle in the
        // bottom bar; this is the button handed to TrainingUtils and saved with the button states.
        mTbtnOriginal = mBottom.findViewById(R.id.tbtn_shadowing_orig);
        mProgressBar = mBottom.findViewById(R.id.progressbar);
        mTvProgress = mBottom.findViewById(R.id.tv_progress);

        // 타이틀 선택창
        mTitleSelect = v.findViewById(R.id.viewgroup_title_select);

        // 드롭다운 선택
        mRvSeason = v.findViewById(R.id.rv_dropdown);
        // The whole dropdown background acts as the tap target; setDropdownAdapter makes it
        // unclickable when there is at most one season.
        mTitleSelectDropdownTouch = mTitleSelect.findViewById(R.id.dropdown_background);
        mTvTitleSelectDropdown = mTitleSelect.findViewById(R.id.tv_dropdown_selected);
        mTbtnTitleSelectDropdown = mTitleSelect.findViewById(R.id.tbtn_dropdown);

        // 편 선택
        mSwitchButtonAutoPlay = mTitleSelect.findViewById(R.id.switch_button_autoplay);
        mRvEpisode = mTitleSelect.findViewById(R.id.rv_seasons);
    }

    /**
     * Besides click handlers, this wires the three training toggles whose checked changes are
     * forwarded to TrainingUtils.
     */
    private void setOnClickListener() {
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each change is passed the current player position along with it, so the original
        // sentence is shown or hidden for where playback stands.
        mTbtnOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTrainingUtil.showOriginal(mVideoUtil.getPosition());
                } else {
                    mTrainingUtil.hideOriginal(mVideoUtil.getPosition());
                }
            }
        });

        // The player replay runs first, and TrainingUtils is told afterwards, so the training side
        // reacts once the player has been asked to replay the script.
        mReplayTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoUtil.replayScript();
                mTrainingUtil.onReplay();
            }
        });

        mDictationTranslatedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTrainingUtil.showDictationTranslated();
                } else {
                    mTrainingUtil.hideDictationTranslated();
                }
            }
        });

        mShadowingTranslatedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTrainingUtil.showShadowingTranslated();
                } else {
                    mTrainingUtil.hideShadowingTranslated();
                }
            }
        });

        // Tapping the title area flips the title toggle and forces the speed toggle off. The
        // checked-change handlers, not this click, show and hide the panels.
        mToolbarTitleTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTbtnToolbarTitle.toggle();
                mTbtnToolbarSpeed.setChecked(false);
            }
        });

        // Mirror of the title tap: the speed panel opens or closes, and the title panel is always
        // closed.
        mToolbarSpeedTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTbtnToolbarSpeed.toggle();
                mTbtnToolbarTitle.setChecked(false);
            }
        });

        // Only flips the dropdown toggle; its checked-change handler shows or hides the season
        // list.
        mTitleSelectDropdownTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTbtnTitleSelectDropdown.toggle();
            }
        });
    }

    /**
     * Each toggle's checked state is the single source for its panel's visibility and its label
     * colour. Code in this class opens and closes these panels by calling setChecked or toggle,
     * not the show and hide methods directly.
     */
    private void setOnCheckedChangeListener() {
        mTbtnToolbarTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opening title select also hides the back arrow and the speed label through
                // onTitleSelectShow, and closing it restores them.
                if (isChecked) {
                    showTitleSelect();
                    mTvToolbarTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
                } else {
                    hideTitleSelect();
                    mTvToolbarTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        });

        mTbtnToolbarSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showRvToolbarSpeed();
                    mTvToolbarSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
                } else {
                    hideRvToolbarSpeed();
                    mTvToolbarSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        });

        mTbtnTitleSelectDropdown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showRvToolbarSeason();
                } else {
                    hideRvToolbarSeason();
                }
            }
        });
    }

    /**
     * All four areas share this fragment's onTouch, so a touch anywhere outside the player affects
     * the controller.
     */
    private void setOnTouchListener() {
        mToolbar.setOnTouchListener(this);
        mContentPortrait.setOnTouchListener(this);
        mDictationScroll.setOnTouchListener(this);
        mLayoutShadowing.setOnTouchListener(this);
    }

    /**
     * Returns false on every path so the touched view still gets the event, which lets the nested
     * scroll view keep scrolling. When the controller is pinned on, only the speed grid is hidden;
     * otherwise the whole on-screen controller is hidden.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (view.getId()) {
            case R.id.toolbar_repeattraining:
            case R.id.training_content_portrait:
            case R.id.nested_scroll_view_dictation:
            case R.id.layout_shadowing:
                if (mVideoUtil != null) {
                    if (mVideoUtil.isControllerOnAlways()) {
                        mVideoUtil.hideSpeedGrid();
                    } else {
                        mVideoUtil.hideOnScreenController();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Hands TrainingUtils the three training toggles and the phase callback, then calls
     * showCandidates once during setup.
     */
    private void configureTraining() {
        mTrainingUtil = new TrainingUtils(getContext(), mContentPortrait);
        mTrainingUtil.setTbtnOriginal(mTbtnOriginal);
        mTrainingUtil.setTbtnShadowingTrans(mShadowingTranslatedBtn);
        mTrainingUtil.setTbtnDictationTrans(mDictationTranslatedBtn);

        // Each phase callback removes views from the portrait controller and then adds its own
        // set. onShadowingEnd removes only the play toggle and its touch area, so it relies on
        // onShadowingStart having already taken the countdown views out.
        mTrainingListener = new TrainingUtils.VideoListener() {
            @Override
            public void replayScript() {
                // Replays from the current sentence's start time as held by TrainingUtils, not
                // from the player's current position.
                mVideoUtil.replayScript(mTrainingUtil.getStart());
            }

            @Override
            public void pause() {
                pausePlayer();
            }

            @Override
            public void play() {
                startPlayer();
            }

            @Override
            public void seek(long time) {
                seekPlayer(time);
            }

            // While dictating, the controller holds only the play/pause toggle and its touch area.
            // It starts hidden and is not pinned, so a touch on the content hides it again.
            @Override
            public void onDictationStart() {
                mVideoUtil.removeViewFromPortraitController(mIvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mTvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mReplayTouch);
                mVideoUtil.removeViewFromPortraitController(mIvScreenRightPortrait);
                mVideoUtil.removeViewFromPortraitController(mRightTouch);
                mVideoUtil.removeViewFromPortraitController(mIvCountDown);
                mVideoUtil.removeViewFromPortraitController(mTvCountDown);
                mVideoUtil.addViewToPortraitController(mTbtnScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mCenterTouch);
                mVideoUtil.hideOnScreenController();
                mVideoUtil.setScreenControllerAlwaysOn(false);
            }

            // After dictation the centre label becomes the listen_again text and the controller is
            // pinned on, with the replay icon, text and touch area. The next-sentence arrow stays
            // out.
            @Override
            public void onDictationEnd() {
                mTvScreenCenterPortrait.setText(getString(R.string.listen_again));
                mVideoUtil.removeViewFromPortraitController(mTbtnScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mCenterTouch);
                mVideoUtil.removeViewFromPortraitController(mReplayTouch);
                mVideoUtil.removeViewFromPortraitController(mIvScreenRightPortrait);
                mVideoUtil.removeViewFromPortraitController(mRightTouch);
                mVideoUtil.removeViewFromPortraitController(mIvCountDown);
                mVideoUtil.removeViewFromPortraitController(mTvCountDown);
                mVideoUtil.addViewToPortraitController(mIvScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mTvScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mReplayTouch);
                mVideoUtil.setScreenControllerAlwaysOn(true);
            }

            // Shows only the countdown image and text, pins the controller and starts the frame
            // animation. The background of mIvCountDown must be an AnimationDrawable, or the cast
            // throws.
            @Override
            public void onShadowingPreStart() {
                mIvCountDown.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mVideoUtil.removeViewFromPortraitController(mTbtnScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mCenterTouch);
                mVideoUtil.removeViewFromPortraitController(mIvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mTvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mReplayTouch);
                mVideoUtil.removeViewFromPortraitController(mIvScreenRightPortrait);
                mVideoUtil.removeViewFromPortraitController(mRightTouch);
                mVideoUtil.addViewToPortraitController(mIvCountDown);
                mVideoUtil.addViewToPortraitController(mTvCountDown);
                mVideoUtil.setScreenControllerAlwaysOn(true);
                AnimationDrawable drawable = (AnimationDrawable) mIvCountDown.getBackground();
                drawable.start();
            }

            // Same controller set as dictation start, and the countdown views are removed as well,
            // so playback runs with just the play/pause toggle.
            @Override
            public void onShadowingStart() {
                mVideoUtil.removeViewFromPortraitController(mIvCountDown);
                mVideoUtil.removeViewFromPortraitController(mTvCountDown);
                mVideoUtil.removeViewFromPortraitController(mIvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mTvScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mReplayTouch);
                mVideoUtil.removeViewFromPortraitController(mIvScreenRightPortrait);
                mVideoUtil.removeViewFromPortraitController(mRightTouch);
                mVideoUtil.addViewToPortraitController(mTbtnScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mCenterTouch);
                mVideoUtil.hideOnScreenController();
                mVideoUtil.setScreenControllerAlwaysOn(false);
            }

            // After shadowing the label becomes the speak_again text. Replay is offered, and the
            // right arrow and its touch area are added; that touch area asks the presenter for the
            // next sentence.
            @Override
            public void onShadowingEnd() {
                mTvScreenCenterPortrait.setText(getString(R.string.speak_again));
                mVideoUtil.removeViewFromPortraitController(mTbtnScreenCenterPortrait);
                mVideoUtil.removeViewFromPortraitController(mCenterTouch);
                mVideoUtil.addViewToPortraitController(mIvScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mTvScreenCenterPortrait);
                mVideoUtil.addViewToPortraitController(mReplayTouch);
                mVideoUtil.addViewToPortraitController(mIvScreenRightPortrait);
                mVideoUtil.addViewToPortraitController(mRightTouch);
                mVideoUtil.setScreenControllerAlwaysOn(true);
            }
        };
        mTrainingUtil.setVideoListener(mTrainingListener);
        mTrainingUtil.showCandidates();
    }

    /**
     * Forwards the sentence, its time range and the answer timing list unchanged; valid only after
     * onCreateView has created mTrainingUtil.
     */
    @Override
    public void setTrainingSentence(long startTime, long endTime, String repeatSentence, String translatedSentence, List<Integer> answerIndexTimes) {
        mTrainingUtil.configTraining(startTime, endTime, repeatSentence, translatedSentence, answerIndexTimes);
    }

    @Override
    public void setTrainingMediaTitle(String title) {
        mTrainingUtil.setMediaTitle(title);
    }

    /**
     * Builds VideoUtils around the WebView and the portrait container, with null as the last
     * constructor argument. The single centre toggle, image and text are passed in as one-item
     * lists.
     */
    private void configurePlayer() {
        mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver, mWebView, mPortraitContainer, null);

        List<ToggleButton> portraitCenterButtons = new ArrayList<>();
        portraitCenterButtons.add(mTbtnScreenCenterPortrait);
        mVideoUtil.setPlayButtons(portraitCenterButtons);

        List<ImageView> portraitCenterImageViews = new ArrayList<>();
        portraitCenterImageViews.add(mIvScreenCenterPortrait);
        mVideoUtil.setIvOnScreenCenter(portraitCenterImageViews);

        List<TextView> portraitCenterTextViews = new ArrayList<>();
        portraitCenterTextViews.add(mTvScreenCenterPortrait);
        mVideoUtil.setTvOnScreenCenter(portraitCenterTextViews);

        mVideoUtil.setTvPortraitCenter(mTvScreenCenterPortrait);
        mVideoUtil.setLogoPortrait(mIvLogoPortrait);
        mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);

        // The default listeners are installed first; both double-tap actions are then switched off
        // for this screen.
        mVideoUtil.setDefaultListeners();
        mVideoUtil.setLeftDoubleTapEnabled(false);
        mVideoUtil.setRightDoubleTapEnabled(false);

        // Only onTime is implemented; the other player events are left empty, and controller taps
        // here are handled by the touch views set up elsewhere in this class.
        mPlayerListener = new VideoUtils.PlayerListener() {

            @Override
            public void onFirstFrame() {

            }

            // On every tick, at the script end it runs TrainingUtils' end-of-script handling.
            // Otherwise it passes the position and whether the original is hidden, which is true
            // when the original toggle is unchecked.
            @Override
            public void onTime(long position, long totalTime) {

                if (isEndOfScript(position))
                    mTrainingUtil.defaultEndOfScript();
                else
                    mTrainingUtil.defaultShadowingOnTime(isOriginalHidden(), position);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onPlayButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
            }

            @Override
            public void onDisplayClick() {
            }

            @Override
            public void onIvCenterClick() {
            }
        };
        mVideoUtil.setPlayerListener(mPlayerListener);

        // The right-side touch area is only in the controller after shadowing ends; the presenter
        // decides what the next sentence is.
        mRightTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toNextSentence();
            }
        });
    }

    /**
     * Guarded against a null player, so it does nothing if called before configurePlayer.
     */
    @Override
    public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> videoSubInfos) {
        if (mVideoUtil != null)
            mVideoUtil.setVideoSubInfos(videoSubInfos);
    }

    /**
     * Locks the screen to portrait and re-takes the wake lock each time the fragment returns.
     * TrainingUtils' wrong-index state is also cleared and notified on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mTrainingUtil.clearAndNotifyWrongIndex();
    }

    /**
     * Playback is paused before the wake lock is released and before super, so nothing keeps
     * playing once the screen may turn off.
     */
    @Override
    public void onPause() {
        pausePlayer();
        if (mWakeLock.isHeld()) mWakeLock.release();
        super.onPause();
    }

    /**
     * Button states are saved first, while the toggles still exist. The presenter and both helpers
     * are then unsubscribed, and the WebView is destroyed before VideoUtils.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (mWakeLock.isHeld()) mWakeLock.release();
        saveBtnStates();
        mPresenter.rxUnsubscribe();
        mVideoUtil.rxUnsubscribe();
        mTrainingUtil.rxUnsubscribe();
        mWebView.destroy();
        mVideoUtil.onDestroy();
        super.onDestroy();
    }

    /**
     * Hands the WebView to VideoUtils for its view-level teardown when the field is set.
     */
    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mVideoUtil.onDestroyView(mWebView);
            super.onDestroyView();
        }
    }

    @Override
    public void finishActivity() {
        mActivity.finish();
    }

    /**
     * Back first closes the title panel by unchecking its toggle, whose listener hides it. The
     * activity finishes only when the panel is not visible. The toolbar back arrow uses the same
     * path.
     */
    @Override
    public void onBackPressed() {
        if (isTitleSelectVisible())
            mTbtnToolbarTitle.setChecked(false);
        else finishActivity();
    }

    /**
     * Volume keys reach the player only when the media stream is the volume stream and the
     * controller is not pinned on. It returns false on every path, so the key is never reported as
     * consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivity != null && mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC && mVideoUtil != null && !mVideoUtil.isControllerOnAlways()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                onVolumeDown();
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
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

    @Override
    public void setPresenter(RepeatTrainingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getViewContext() {
        // Returns whatever getContext gives, which on Android is null while the fragment is not
        // attached.
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Treats any loaded URL in the WebView as meaning the player page is in place; a fresh WebView
     * has no URL.
     */
    @Override
    public boolean isWebViewPlayerLoaded() {
        return mWebView.getUrl() != null;
    }

    @Override
    public void loadWebViewHtml(int mediastep) {
        mVideoUtil.loadWebViewHtml(mediastep);
    }

    @Override
    public void loadWebViewHtml(int mediastep, long position, boolean isOneSentence) {
        mVideoUtil.loadWebViewHtml(mediastep, position, isOneSentence);
    }

    @Override
    public boolean isEndOfScript(long currentTime) {
        return mVideoUtil.isEndOfScript(currentTime);
    }

    @Override
    public void startPlayer() {
        mVideoUtil.playVideo(false);
    }

    @Override
    public void stopPlayer() {
        mVideoUtil.stopVideo();
    }

    @Override
    public void seekPlayer(long position) {
        mVideoUtil.seekToPostion(position);
    }

    @Override
    public void seekAndPlay(long position) {
        mVideoUtil.seekToPositionAndPlay(position);
    }

    /**
     * The one player call guarded against a null player, since onPause reaches it through the
     * lifecycle.
     */
    @Override
    public void pausePlayer() {
        if (mVideoUtil != null) mVideoUtil.pauseVideo(false);
    }

    @Override
    public long getPlayerPosition() {
        return mVideoUtil.getPosition();
    }

    /**
     * Applies the rate to the player only; the toolbar label and the grid selection are updated by
     * the caller.
     */
    private void setSpeed(float speed) {
        if (mVideoUtil != null) mVideoUtil.setPlayRate(speed);
    }

    /**
     * Max is set before progress so ProgressBar does not clamp the new value against an old,
     * smaller max. The colour span covers as many leading characters as progress has digits, so it
     * lands on the number only if the formatted string begins with it. For example, progress 12 of
     * total 40 gives clrString "12" and colours characters 0 to 2.
     */
    @Override
    public void setProgress(int progress, int total) {
        mProgressBar.setMax(total);
        mProgressBar.setProgress(progress);

        SpannableString spannableString = new SpannableString(getString(R.string.repeattraining_progress, progress, total));
        String clrString = String.valueOf(progress);
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green_light)), 0, clrString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvProgress.setText(spannableString);
    }

    @Override
    public void setToolbarTitle(String title) {
        mTvToolbarTitle.setText(title);
    }

    private void setToolbarDefaultState() {
        mTbtnToolbarTitle.setChecked(false);
        mTbtnToolbarSpeed.setChecked(false);
    }

    private void setToolbarTitleSelectedState() {
        mTbtnToolbarTitle.setChecked(true);
        mTbtnToolbarSpeed.setChecked(false);
    }

    private void setToolbarSpeedSelectedState() {
        mTbtnToolbarTitle.setChecked(false);
        mTbtnToolbarSpeed.setChecked(true);
    }

    private void hideToolbarBack() {
        mToolbarBack.setVisibility(View.INVISIBLE);
    }

    private void showToolbarBack() {
        mToolbarBack.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, so these views keep their space in the toolbar while the title panel is
     * open.
     */
    private void hideToolbarSpeed() {
        mTvToolbarSpeed.setVisibility(View.INVISIBLE);
        mTbtnToolbarSpeed.setVisibility(View.INVISIBLE);
    }

    private void showToolbarSpeed() {
        mTvToolbarSpeed.setVisibility(View.VISIBLE);
        mTbtnToolbarSpeed.setVisibility(View.VISIBLE);
    }

    private void showRvToolbarSpeed() {
        mToolbarSpeedLayout.setVisibility(View.VISIBLE);
    }

    private void hideRvToolbarSpeed() {
        // INVISIBLE keeps the speed layout's space, unlike hideTitleSelect, which uses GONE.
        mToolbarSpeedLayout.setVisibility(View.INVISIBLE);
    }

    private void showRvToolbarSeason() {
        mRvSeason.setVisibility(View.VISIBLE);
    }

    private void hideRvToolbarSeason() {
        mRvSeason.setVisibility(View.INVISIBLE);
    }

    /**
     * Grid position maps linearly to speed: 0.6 plus 0.1 per step, so position 0 gives 0.6x and
     * position 4 gives 1.0x. The label is formatted to one decimal with the default locale, so its
     * decimal separator follows the device locale. Unchecking the speed toggle closes the grid
     * after a choice.
     */
    private void setToolbarSpeedAdapter() {
        mToolbarSpeedAdapter = new VideoUtils.GridSpeedAdapter(getContext());
        mGridViewToolbarSpeed.setAdapter(mToolbarSpeedAdapter);
        mGridViewToolbarSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                float selectedSpeed = 0.6f + (0.1f * position);
                setSpeed(selectedSpeed);
                if (mTvToolbarSpeed != null) {
                    mTvToolbarSpeed.setText(String.format("%.1fx", selectedSpeed));
                }
                mToolbarSpeedAdapter.setSelectedIndex(position);
                mToolbarSpeedAdapter.notifyDataSetChanged();
                mTbtnToolbarSpeed.setChecked(false);
            }
        });
    }

    /**
     * Reads the saved states from the User singleton. Any change from the current state fires the
     * listeners attached earlier, so TrainingUtils shows or hides the matching text.
     */
    @Override
    public void loadBtnStates() {
        mDictationTranslatedBtn.setChecked(User.getInstance().loadDictationTranslated());
        mShadowingTranslatedBtn.setChecked(User.getInstance().loadShadowingTranslated());
        mTbtnOriginal.setChecked(User.getInstance().loadShadowingOriginal());
    }

    /**
     * Stores all three training toggles in one call; onDestroy invokes it before anything is torn
     * down.
     */
    @Override
    public void saveBtnStates() {
        User.getInstance().saveTrainingBtnStates(mDictationTranslatedBtn.isChecked(), mShadowingTranslatedBtn.isChecked(),
                mTbtnOriginal.isChecked());
    }

    @Override
    public void showFinishToast() {
        Toast toast = Toast.makeText(getContext(), getString(R.string.training_finish_toast), Toast.LENGTH_SHORT);
        // Centres the toast itself on screen; the lines below additionally centre the text inside
        // it.
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The message view is looked up by the platform id and centred only if the toast has a
        // view that contains it.
        if (toast.getView() != null) {
            TextView v = toast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
        }
        toast.show();
    }

    /**
     * Inverse of the original toggle, so an unchecked toggle means the original sentence is
     * hidden.
     */
    @Override
    public boolean isOriginalHidden() {
        return !mTbtnOriginal.isChecked();
    }

    @Override
    public void setDictationStartState() {
        mTrainingUtil.setDictationStartState();
    }

    @Override
    public void setShadowingStartState() {
        mTrainingUtil.setShadowingStartState();
    }

    /**
     * Reads the auto-play switch in the title panel each time it is asked, so the presenter sees
     * the current switch position.
     */
    @Override
    public boolean autoStartEnabled() {
        return mSwitchButtonAutoPlay.isChecked();
    }

    /**
     * Shown with VISIBLE and hidden with GONE. isTitleSelectVisible compares against VISIBLE, so
     * both hidden states count as not visible.
     */
    @Override
    public void showTitleSelect() {
        mTitleSelect.setVisibility(View.VISIBLE);
        onTitleSelectShow();
    }

    @Override
    public void hideTitleSelect() {
        mTitleSelect.setVisibility(View.GONE);
        onTitleSelectHide();
    }

    @Override
    public boolean isTitleSelectVisible() {
        return mTitleSelect.getVisibility() == View.VISIBLE;
    }

    private void onTitleSelectShow() {
        hideToolbarBack();
        hideToolbarSpeed();
    }

    private void onTitleSelectHide() {
        showToolbarBack();
        showToolbarSpeed();
    }

    /**
     * Both indices are set before one notifyDataSetChanged, so the list redraws once with the new
     * highlight.
     */
    @Override
    public void setSelectedVideoIndex(int currentSeasonIndex, int currentVideoIndex) {
        mEpisodeAdapter.setSelectedSeasonIndex(currentSeasonIndex);
        mEpisodeAdapter.setSelectedMediaIndex(currentVideoIndex);
        mEpisodeAdapter.notifyDataSetChanged();
    }

    private void configureTitleSelect() {
        mRvEpisode.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    private void setSelectedDropdown(String seasonName) {
        mTvTitleSelectDropdown.setText(seasonName);
    }

    /**
     * A new adapter replaces any earlier one on each call. A selection change goes to the
     * presenter, and any item click closes the title panel through the title toggle.
     */
    @Override
    public void setSeasonAdapter(final List<RepeatEpisodeAdapter.RepeatEpisodeData> repeatEpisodeDataList) {
        RepeatEpisodeAdapter.VideoAdapterListener videoAdapterListener = new RepeatEpisodeAdapter.VideoAdapterListener() {
            @Override
            public void onSelectedItemChanged(int selectedSeasonIndex, int selectedVideoIndex) {
                mPresenter.onMediaItemClicked(selectedSeasonIndex, selectedVideoIndex);
            }

            @Override
            public void onItemClicked(int seasonIndex, int videoIndex) {
                mTbtnToolbarTitle.setChecked(false);
            }
        };
        mEpisodeAdapter = new RepeatEpisodeAdapter.EpisodeAdapter(getContext(), repeatEpisodeDataList, videoAdapterListener);
        mRvEpisode.setAdapter(mEpisodeAdapter);
    }

    /**
     * The first call builds the adapter, labels the dropdown with the first name and disables the
     * dropdown when there is at most one season. Later calls only replace the data, so that label
     * and the disabled state stay as the first call left them. For example, a single season leaves
     * the toggle invisible and the background unclickable; an empty or null list leaves the label
     * unchanged.
     */
    @Override
    public void setDropdownAdapter(final List<String> seasonNames) {
        mSeasonNames = seasonNames;
        if (mDropdownAdapter == null) {
            DropdownAdapter.DropDownAdapterListener adapterListener = new DropdownAdapter.DropDownAdapterListener() {
                @Override
                public void onItemClicked(int position) {
                    // Closes the list by flipping the dropdown toggle and shows the chosen name.
                    // The name comes from mSeasonNames, so position must fall inside the latest
                    // list.
                    mTbtnTitleSelectDropdown.toggle();
                    String seasonName = mSeasonNames.get(position);
                    setSelectedDropdown(seasonName);
                }

                @Override
                public void onSelectedItemChanged(int position) {
                    mPresenter.onDropdownSelectedItemChanged(position);
                }
            };
            mRvSeason.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mDropdownAdapter = new DropdownAdapter(getContext(), seasonNames, R.layout.repeat_season_dropdown_item, R.drawable.repeat_season_dropdown_item_default_selector, R.drawable.repeat_season_dropdown_item_bottom_selector, adapterListener);
            mRvSeason.setAdapter(mDropdownAdapter);
            if (seasonNames != null && !seasonNames.isEmpty()) {
                setSelectedDropdown(seasonNames.get(0));
            }
            if (seasonNames == null || seasonNames.size() <= 1) {
                mTitleSelectDropdownTouch.setClickable(false);
                mTbtnTitleSelectDropdown.setVisibility(View.INVISIBLE);
            }
        } else {
            mDropdownAdapter.updateDataList(seasonNames);
        }
    }

    /**
     * Opens the purchase screen on top of this one, without finishing it.
     */
    private void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the step and media id as extras, then finishes this activity, so going back does not
     * return to this training screen.
     */
    private void startMediaActivity(int mediaId) {
        Intent intent = new Intent(getContext(), LectureMainActivity.class);
        intent.putExtra("STEP_KEY", "MEDIA_STEP");
        intent.putExtra("MEDIA_ID", mediaId);
        getContext().startActivity(intent);
        getActivity().finish();
    }

    /**
     * The dialog reads its texts from the bundle keys TITLE, CONTENT and the two button labels.
     * Only the right button does anything here, opening the purchase screen.
     */
    @Override
    public void classExpiredDialog() {

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.class_expired_title));
        bundle.putString("CONTENT", getString(R.string.class_expired_content));
        bundle.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        bundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.class_expired_confirm));

        DialogFragment dialog = new TitleTwoButtonDialogFragment();
        dialog.setArguments(bundle);
        ((TitleTwoButtonDialogFragment) dialog).setListener(new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onRightButtonClicked() {
                startPurchaseActivity();
            }

            @Override
            public void onCreated() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onLeftButtonClicked() {

            }
        });
        dialog.show(getFragmentManager(), "classExpiredDialog");
    }

    /**
     * The left button leads on to the selection notice, and the right button opens the lecture
     * screen for mediaID and finishes this activity.
     */
    @Override
    public void trainingAlertDialog(final int mediaID) {
        DialogFragment dialog = new TitleTwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.training_alert_title));
        bundle.putString("CONTENT", getString(R.string.training_alert_content_training));
        bundle.putString("LEFT_BUTTON_TEXT", getString(R.string.close));
        bundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.training_alert_button_training));
        dialog.setArguments(bundle);
        TitleTwoButtonDialogFragment.Listener listener = new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onLeftButtonClicked() {
                showSelectDialog();
            }

            @Override
            public void onRightButtonClicked() {
                startMediaActivity(mediaID);
            }

            @Override
            public void onCreated() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((TitleTwoButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "training Alert");
    }

    /**
     * A one-button notice that uses the same title as the training alert; all of its callbacks are
     * empty, so closing it leaves the screen as it was.
     */
    @Override
    public void showSelectDialog() {
        DialogFragment dialog = new TitleOneButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.training_alert_title));
        bundle.putString("CONTENT", getString(R.string.repeat_training_select));
        bundle.putString("BUTTON_TEXT", getString(R.string.close));
        dialog.setArguments(bundle);
        TitleOneButtonDialogFragment.Listener listener = new TitleOneButtonDialogFragment.Listener() {
            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onCreated() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((TitleOneButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "select Alert");
    }
}
