/*
 * Runs a sentence-repeat study screen as the passive view of a RepeatContract.Presenter. The
 * presenter pushes sentences, seasons, episodes and levels in through the contract methods and
 * reads back the user's choices: filter level, repeat count, auto-play and the repeating row.
 * Video plays in a WebView driven by VideoUtils, whose player callbacks report time to the
 * presenter and move sentence selection. Three dropdowns (sentence filter, repeat times, toolbar
 * speed) share mToolbarSelectedState, and setDefaultState closes all of them. setPresenter must be
 * called before onCreateView, which dereferences the presenter, and the portrait and landscape
 * layouts are swapped by ConstraintSet changes in onConfigurationChanged.
 */
package com.lormenix.realclass_classic.repeat;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.commonadpater.DropdownAdapter;
import com.lormenix.realclass_classic.commonadpater.RepeatEpisodeAdapter;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.util.DisplayUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.lormenix.realclass_classic.util.VideoUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and also as a touch listener whose onTouch closes the dropdowns
 * when the sentence list is touched.
 */
public class RepeatFragment extends Fragment implements RepeatContract.View, View.OnTouchListener {
  /**
   * Argument key read with Bundle.getInt in onCreate; when arguments exist but the key does not,
   * getInt yields 0 rather than the -1 default.
   */
  public static final String MEDIA_ID_KEY = "MEDIA_ID";

  // portrait
  private ConstraintLayout mConstraintLayout;
  private View mPortraitBackground;
  private Toolbar mToolbar;
  private ImageView mToolbarBack;
  private TextView mTvToolbarTitle;
  private ToggleButton mTbtnToolbarTitle;
  private View mToolbarTitleTouch;
  private TextView mTvToolbarSpeed;
  private ToggleButton mTbtnToolbarSpeed;
  private View mToolbarSpeedTouch;
  private View mContentHeightDummy;
  private RecyclerView mSentencesRecyclerView;
  /**
   * Main list of subtitle sentences, not to be confused with mSentenceRvAdapter, which backs the
   * sentence-filter dropdown in the bottom panel.
   */
  private RepeatSentenceAdapter mRepeatSentenceAdapter;
  private LinearLayoutManager mRepeatSentenceLayoutManager;

  // seek bar
  private ProgressBar mPortraitProgressBar;

  // bottom
  private ViewGroup mBottom;
  private ToggleButton mTransDictatonBtn;
  private ToggleButton mTranslatedBtn;
  private ToggleButton mOriginalBtn;
  private View mSentenceTouch;
  private TextView mTvSentence;
  private ToggleButton mTbtnSentence;
  private RecyclerView mRvSentenceSpinner;
  private View mRepeatTimesTouch;
  private TextView mTvRepeatTimes;
  private ToggleButton mTbtnRepeatTimes;
  private ListView mRepeatTimesSpinnerListView;

  // title-select
  private ViewGroup mTitleSelect;
  private RecyclerView mRvDropdown;
  private RecyclerView mRvEpisode;
  private View mTitleSelectDropdownTouch;
  private TextView mTvTitleSelectDropdown;
  private ToggleButton mTbtnTitleSelectDropdown;
  private SwitchButton mSwitchButtonAutoPlay;

  // toolbar-speed dropdown
  private View mTooolbarSpeedLayout;
  private GridView mGridViewToolbarSpeed;

  // portrait
  private ViewGroup mPortraitContainer;
  private WebView mWebView;
  private ToggleButton mTbtnScreenCenterPortrait;
  private ImageView mIvLogoPortrait;
  private TextView mTvLegalLinePortrait;
  private Group mScreenControllerPortrait;

  // landscape
  private ViewGroup mLandscapeContainer;
  private ImageView mIvScreenLeftLandscape;
  private ImageView mIvScreenCenterLandscape;
  private ToggleButton mTbtnScreenCenterLandscape;
  private TextView mTvScreenCenterLandscape;
  private ImageView mIvScreenRightLandscape;
  private ImageView mToPortrait;
  private AppCompatSeekBar mSeekbarLandscape;
  private ImageView mIvLogoLandscape;
  private TextView mTvLegalLineLandscape;
  private TextView mTvProgressLandscape;
  private Group mScreenControllerLandscape;

  private VideoUtils mVideoUtil;

  private Application mApplication;
  private FragmentActivity mActivity;
  private AudioManager mAudioManager;
  private ContentResolver mContentResolver;
  private DropdownAdapter mDropdownAdapter;
  private List<String> mSeasonNames;
  /**
   * Backs the four-entry sentence-filter dropdown; its selected index is the level reported to the
   * presenter.
   */
  private RepeatRvAdapter mSentenceRvAdapter;
  /**
   * Backs the repeat-times ListView; selected index p means p + 1 repetitions.
   */
  private RepeatSpinnerAdapter mRepeatTimesAdapter;
  private RepeatEpisodeAdapter.EpisodeAdapter mEpisodeAdapter;
  private VideoUtils.GridSpeedAdapter mToolbarSpeedAdapter;
  private VideoUtils.PlayerListener mPlayerListener;
  private PowerManager.WakeLock mWakeLock;

  private RepeatContract.Presenter mPresenter;
  /**
   * Media id taken from the fragment arguments, or -1 when there were none; the presenter reads it
   * through getReceivedMediaId.
   */
  private int mReceivedMediaId;
  /**
   * Media id supplied by the presenter through setMediaId and forwarded to the change-level dialog
   * and onLevelChanged.
   */
  private int mMediaId;
  /**
   * Holds one of the TOOLBAR_* constants below; each touch-area click handler compares against it
   * to decide between opening its dropdown and closing everything.
   */
  private int mToolbarSelectedState;
  private static final int TOOLBAR_NONE_SELECTED = 0;
  private static final int TOOLBAR_SENTENCE_SELECTED = 1;
  private static final int TOOLBAR_TIMES_SELECTED = 2;
  private static final int TOOLBAR_SPEED_SELECTED = 3;

  public RepeatFragment() {
    // Required empty public constructor
  }

  /**
   * Sets no arguments, so an instance made here keeps mReceivedMediaId at -1 unless arguments are
   * added before onCreate.
   */
  public static RepeatFragment newInstance() {
    return new RepeatFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // -1 marks "no media id received" when the fragment has no arguments.
    mReceivedMediaId = -1;
    if (getArguments() != null) {
      mReceivedMediaId = getArguments().getInt(MEDIA_ID_KEY);
    }
  }

  /**
   * Asks the presenter to load the repeat data again.
   */
  public void onReturnedFromSwap() {
    mPresenter.getRepeat();
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    // A screen-bright wake lock is held while the screen is resumed; onPause releases it.
    PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
    mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
    mWakeLock.acquire();

    mApplication = getActivity().getApplication();

    mActivity = getActivity();
    // Makes hardware volume keys adjust the media stream; onKeyDown forwards volume keys to the
    // player only while this stream is set.
    mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    mContentResolver = mActivity.getContentResolver();

    // Inflate the layout for this fragment
    View v = LayoutInflater.from(container.getContext()).inflate(R.layout.repeat_frag, container, false);

    // initView must run first because every configure step below reads the views it looks up;
    // configurePlayer builds mVideoUtil from mWebView and both containers.
    initView(v);
    configurePlayer();
    configureBottom();
    configureToolbar();
    configureTitleSelect();
    setOnClickListener();
    setOnTouchListener();
    setSentenceRvScrollListener();

    // Starts with the dictation toggle hidden and the two shadowing subtitle toggles shown.
    mTransDictatonBtn.setVisibility(View.INVISIBLE);
    mTranslatedBtn.setVisibility(View.VISIBLE);
    mOriginalBtn.setVisibility(View.VISIBLE);

    // mPresenter must already be set through setPresenter, since it is dereferenced here to start
    // loading.
    mPresenter.getRepeat();

    return v;
  }

  /**
   * Looks up every view once; the root is cast to ConstraintLayout because onLandscape and
   * onPortrait rebuild its constraints, and some lookups are scoped to sub-containers so the ids
   * resolve inside them.
   */
  private void initView(View v) {
    // portrait
    mConstraintLayout = (ConstraintLayout) v;
    mPortraitBackground = v.findViewById(R.id.portrait_background);

    mToolbar = v.findViewById(R.id.toolbar_repeat);
    mToolbarBack = v.findViewById(R.id.iv_toolbar_back);
    mTvToolbarTitle = v.findViewById(R.id.tv_toolbar_title);
    mTbtnToolbarTitle = v.findViewById(R.id.tbtn_toolbar_title);
    mToolbarTitleTouch = v.findViewById(R.id.toolbar_title_touch);
    mTvToolbarSpeed = v.findViewById(R.id.tv_toolbar_speed);
    mTbtnToolbarSpeed = v.findViewById(R.id.tbtn_toolbar_speed);
    mToolbarSpeedTouch = v.findViewById(R.id.toolbar_speed_touch);

    mTooolbarSpeedLayout = v.findViewById(R.id.layout_toolbar_speed_spinner);
    mGridViewToolbarSpeed = v.findViewById(R.id.gridview_toolbar_speed);

    mTitleSelect = v.findViewById(R.id.viewgroup_title_select);
    mRvDropdown = v.findViewById(R.id.rv_dropdown);
    mTitleSelectDropdownTouch = mTitleSelect.findViewById(R.id.dropdown_background);
    mTvTitleSelectDropdown = mTitleSelect.findViewById(R.id.tv_dropdown_selected);
    mTbtnTitleSelectDropdown = mTitleSelect.findViewById(R.id.tbtn_dropdown);
    mSwitchButtonAutoPlay = mTitleSelect.findViewById(R.id.switch_button_autoplay);
    mRvEpisode = mTitleSelect.findViewById(R.id.rv_seasons);

    mContentHeightDummy = v.findViewById(R.id.content_height_max);

    mSentencesRecyclerView = v.findViewById(R.id.rv_repeat_sentences);
    // Starts with an empty list; updateSentenceAdapterDataSet later replaces it with the
    // presenter's data.
    mRepeatSentenceAdapter = new RepeatSentenceAdapter(new ArrayList<RepeatPresenter.SubscriptionInfo>());
    mSentencesRecyclerView.setAdapter(mRepeatSentenceAdapter);
    // The decorator adds extra bottom space only under the last sentence row.
    mSentencesRecyclerView.addItemDecoration(new RepeatSentenceItemDecorator(getContext()));
    mRepeatSentenceLayoutManager = new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false);
    mSentencesRecyclerView.setLayoutManager(mRepeatSentenceLayoutManager);

    mPortraitContainer = v.findViewById(R.id.viewgroup_portrait);
    mLandscapeContainer = v.findViewById(R.id.viewgroup_landscape);
    mWebView = v.findViewById(R.id.webview);
    mTbtnScreenCenterPortrait = mPortraitContainer.findViewById(R.id.tbtn_portrait_center);
    mIvLogoPortrait = mPortraitContainer.findViewById(R.id.iv_logo_portrait);
    mTvLegalLinePortrait = mPortraitContainer.findViewById(R.id.tv_legal_line_portrait);
    mScreenControllerPortrait = mPortraitContainer.findViewById(R.id.group_portrait_screen);

    // landscape
    mIvScreenLeftLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_left);
    mTbtnScreenCenterLandscape = mLandscapeContainer.findViewById(R.id.tbtn_landscape_center);
    mIvScreenRightLandscape = mLandscapeContainer.findViewById(R.id.iv_landscape_right);
    mToPortrait = mLandscapeContainer.findViewById(R.id.iv_to_portrait);
    mSeekbarLandscape = mLandscapeContainer.findViewById(R.id.seekbar_landscape);
    mIvLogoLandscape = mLandscapeContainer.findViewById(R.id.iv_logo_landscape);
    mTvLegalLineLandscape = mLandscapeContainer.findViewById(R.id.tv_legal_line_landscape);
    mScreenControllerLandscape = mLandscapeContainer.findViewById(R.id.group_landscape_screen);

    // portrait
    mBottom = v.findViewById(R.id.viewgroup_bottom);
    mPortraitProgressBar = mBottom.findViewById(R.id.progressbar);
    mTransDictatonBtn = mBottom.findViewById(R.id.tbtn_dictation_translated);
    mTranslatedBtn = mBottom.findViewById(R.id.tbtn_shadowing_translated);
    mOriginalBtn = mBottom.findViewById(R.id.tbtn_shadowing_orig);
    mSentenceTouch = mBottom.findViewById(R.id.repeat_sentence_touch);
    mTvSentence = mBottom.findViewById(R.id.tv_repeat_sentence);
    mTbtnSentence = mBottom.findViewById(R.id.toggle_btn_repeat_sentence);
    mRvSentenceSpinner = mBottom.findViewById(R.id.rv_repeat_sentence_spinner);
    mRepeatTimesTouch = mBottom.findViewById(R.id.repeat_repeat_touch);
    mTvRepeatTimes = mBottom.findViewById(R.id.tv_repeat_repeat);
    mTbtnRepeatTimes = mBottom.findViewById(R.id.toggle_btn_repeat_repeat);
    mRepeatTimesSpinnerListView = mBottom.findViewById(R.id.lv_repeat_times_spinner);
  }

  private void configureBottom() {
  }

  /**
   * The three dropdown touch areas share one pattern: clicking the already-open one calls
   * setDefaultState, otherwise its state setter opens it and closes the other two.
   */
  private void setOnClickListener() {
    mToolbarBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    mSentenceTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TOOLBAR_SENTENCE_SELECTED == mToolbarSelectedState) {
          setDefaultState();
        } else {
          setSentenceSelectedState();
        }
      }
    });

    mRepeatTimesTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TOOLBAR_TIMES_SELECTED == mToolbarSelectedState) {
          setDefaultState();
        } else {
          setRepeatTimesSelectedState();
        }
      }
    });

    mToolbarSpeedTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TOOLBAR_SPEED_SELECTED == mToolbarSelectedState) {
          setDefaultState();
        } else {
          setPlaybackSpeedSelectedState();
        }
      }
    });

    // The title toggle button holds the open or closed state; its checked listener below shows or
    // hides the title-select panel.
    mToolbarTitleTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTbtnToolbarTitle.toggle();
      }
    });

    // Each subtitle toggle updates both the portrait sentence list and the landscape subtitle
    // overlay so the two stay in step.
    mTranslatedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mRepeatSentenceAdapter.showSubTranslated();
          mVideoUtil.showSubTranslatedLandscape();
        } else {
          mRepeatSentenceAdapter.hideSubTranslated();
          mVideoUtil.hideSubTranslatedLandscape();
        }
      }
    });

    mOriginalBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mRepeatSentenceAdapter.showSubOriginal();
          mVideoUtil.showSubOriginalLandscape();
        } else {
          mRepeatSentenceAdapter.hideSubOriginal();
          mVideoUtil.hideSubOriginalLandscape();
        }
      }
    });

    mTbtnToolbarTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          showTitleSelect();
          mTvToolbarTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
        } else {
          hideTitleSelect();
          mTvToolbarTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
      }
    });

    // The season list is shown while the dropdown arrow is checked; the touch area and item clicks
    // both flip it with toggle().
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

    mTitleSelectDropdownTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTbtnTitleSelectDropdown.toggle();
      }
    });
  }

  private void setOnTouchListener() {

  }

  /**
   * Returning false leaves the event unconsumed so the RecyclerView still scrolls after the
   * dropdowns are closed.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == R.id.rv_repeat_sentences) {
      setDefaultState();
    }
    return false;
  }

  private void setSentenceRvScrollListener() {
  }

  /**
   * Any orientation other than portrait is treated as landscape; constraints are rebuilt before
   * visibilities change, and VideoUtils adjusts its own views last.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      onPortrait();
      setPortraitState();
    } else {
      onLandscape();
      setLandscapeState();
    }
    mVideoUtil.onConfigurationChanged(newConfig, mActivity, mToolbar);
  }

  /**
   * Pins the WebView to all four parent edges and takes its ratio from DisplayUtils so the video
   * fills the landscape screen.
   */
  private void onLandscape() {
    final ConstraintSet set = new ConstraintSet();
    set.clone(mConstraintLayout);
    set.connect(mWebView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
    set.connect(mWebView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
    set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
    set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
    set.setDimensionRatio(mWebView.getId(), DisplayUtils.getLandscapeVideoDimensionRatio(getContext()));
    set.applyTo(mConstraintLayout);
  }

  /**
   * Places the WebView under the toolbar and clears its bottom edge so the "H, 16:9" ratio sets
   * height from width, for example 1080 px wide gives about 608 px high.
   */
  private void onPortrait() {
    final ConstraintSet set = new ConstraintSet();
    set.clone(mConstraintLayout);
    set.connect(mWebView.getId(), ConstraintSet.TOP, mToolbar.getId(), ConstraintSet.BOTTOM);
    set.connect(mWebView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
    set.connect(mWebView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
    set.clear(mWebView.getId(), ConstraintSet.BOTTOM);
    set.setDimensionRatio(mWebView.getId(), "H, 16:9");
    set.applyTo(mConstraintLayout);
  }

  /**
   * Closes the speed grid and title panel and restores the portrait-only views; the speed label is
   * reloaded from VideoUtils so it shows the speed the player currently holds.
   */
  private void setPortraitState() {
    hideRvToolbarSpeed();
    hideTitleSelect();
    showBottom();
    showRvRepeatSentences();
    showPortraitBackground();
    if (null != mVideoUtil) {
      mTvToolbarSpeed.setText(mVideoUtil.getSelectedSpeed());
    }
  }

  /**
   * GONE for the bottom panel and list so they take no space while the video fills the screen; the
   * background only goes INVISIBLE.
   */
  private void setLandscapeState() {
    hideBottom();
    hideRvRepeatSentences();
    hidePortraitBackground();
  }

  @Override
  public void setToolbarTitle(String s) {
    mTvToolbarTitle.setText(s);
  }

  private void hideToolbarBack() {
    mToolbarBack.setVisibility(View.INVISIBLE);
  }

  private void showToolbarBack() {
    mToolbarBack.setVisibility(View.VISIBLE);
  }

  /**
   * INVISIBLE rather than GONE keeps the speed label's space in the toolbar while the title panel
   * is open.
   */
  private void hideToolbarSpeed() {
    mTvToolbarSpeed.setVisibility(View.INVISIBLE);
    mTbtnToolbarSpeed.setVisibility(View.INVISIBLE);
  }

  private void showToolbarSpeed() {
    mTvToolbarSpeed.setVisibility(View.VISIBLE);
    mTbtnToolbarSpeed.setVisibility(View.VISIBLE);
  }

  /**
   * Opens the speed grid and keeps the label colour and arrow toggle in step with it;
   * hideRvToolbarSpeed reverses all three.
   */
  private void showRvToolbarSpeed() {
    mTooolbarSpeedLayout.setVisibility(View.VISIBLE);
    mTvToolbarSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
    mTbtnToolbarSpeed.setChecked(true);
  }

  private void hideRvToolbarSpeed() {
    mTooolbarSpeedLayout.setVisibility(View.INVISIBLE);
    mTvToolbarSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    mTbtnToolbarSpeed.setChecked(false);
  }

  private void showRvToolbarSeason() {
    mRvDropdown.setVisibility(View.VISIBLE);
  }

  private void hideRvToolbarSeason() {
    mRvDropdown.setVisibility(View.INVISIBLE);
  }

  /**
   * Opening the title-select panel hides the back button and speed controls; hideTitleSelect
   * restores them.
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

  /**
   * True only for VISIBLE; hideTitleSelect uses GONE, so a closed panel reads false.
   */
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

  private void configureTitleSelect() {
    mRvEpisode.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
  }

  /**
   * The first call builds the adapter, its listener and the initial selection text; later calls
   * only push the new list through updateDataList. mSeasonNames is replaced on every call because
   * the listener reads names from it by position.
   */
  @Override
  public void setDropdownAdapter(final List<String> dataList) {
    mSeasonNames = dataList;
    if (null == mDropdownAdapter) {
      DropdownAdapter.DropDownAdapterListener listener = new DropdownAdapter.DropDownAdapterListener() {
        @Override
        public void onItemClicked(int position) {
          // An item click closes the open dropdown by flipping the arrow toggle, then copies that
          // season's name into the header.
          mTbtnTitleSelectDropdown.toggle();
          final String selectedText = mSeasonNames.get(position);
          setSelectedDropdown(selectedText);
        }

        @Override
        public void onSelectedItemChanged(int position) {
          mPresenter.onDropdownSelectedItemChanged(position);
        }
      };

      mRvDropdown.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
      mDropdownAdapter = new DropdownAdapter(
        getContext(), dataList,
        R.layout.repeat_season_dropdown_item,
        R.drawable.repeat_season_dropdown_item_default_selector,
        R.drawable.repeat_season_dropdown_item_bottom_selector,
        listener);
      mRvDropdown.setAdapter(mDropdownAdapter);

      // With one or more names the first becomes the header text; with zero or one name the
      // dropdown cannot be opened, because the touch area stops taking clicks and the arrow is
      // hidden.
      if (null != dataList && !dataList.isEmpty()) {
        setSelectedDropdown(dataList.get(0));
      }
      if (null == dataList || dataList.size() <= 1) {
        mTitleSelectDropdownTouch.setClickable(false);
        mTbtnTitleSelectDropdown.setVisibility(View.INVISIBLE);
      }
    } else {
      mDropdownAdapter.updateDataList(dataList);
    }
  }

  /**
   * Creates a new episode adapter on each call. A selection change is passed to the presenter, and
   * a click unchecks the title toggle, whose listener then hides the title panel.
   */
  @Override
  public void setSeasonAdapter(final List<RepeatEpisodeAdapter.RepeatEpisodeData> episodes) {
    RepeatEpisodeAdapter.VideoAdapterListener listener = new RepeatEpisodeAdapter.VideoAdapterListener() {
      @Override
      public void onSelectedItemChanged(int seasonIndex, int mediaIndex) {
        mPresenter.onMediaItemClicked(seasonIndex, mediaIndex);
      }

      @Override
      public void onItemClicked(int seasonIndex, int mediaIndex) {
        mTbtnToolbarTitle.setChecked(false);
      }
    };
    mEpisodeAdapter = new RepeatEpisodeAdapter.EpisodeAdapter(getContext(), episodes, listener);
    mRvEpisode.setAdapter(mEpisodeAdapter);
  }

  /**
   * Needs setSeasonAdapter to have run first so mEpisodeAdapter exists; both indices are logged
   * before the adapter is redrawn.
   */
  @Override
  public void setSelectedVideoIndex(int selectedSeasonIndex, int selectedVideoIndex) {
    JLog.d(String.valueOf(selectedSeasonIndex));
    JLog.d(String.valueOf(selectedVideoIndex));
    mEpisodeAdapter.setSelectedSeasonIndex(selectedSeasonIndex);
    mEpisodeAdapter.setSelectedMediaIndex(selectedVideoIndex);
    mEpisodeAdapter.notifyDataSetChanged();
  }

  private void setSelectedDropdown(final String selectedText) {
    mTvTitleSelectDropdown.setText(selectedText);
  }

  private void configureToolbar() {
    setSentenceEntryAdapter();
    setRepeatTimesAdapter();
    setToolbarSpeedAdapter();
  }

  /**
   * Entry order defines the level index sent to the presenter: 0 every, 1 favorite, 2 audible, 3
   * speakable.
   */
  private void setSentenceEntryAdapter() {
    List<String> entries = new ArrayList<>();
    entries.add(getString(R.string.every_sentence));
    entries.add(getString(R.string.favorite_sentence));
    entries.add(getString(R.string.audible_sentence));
    entries.add(getString(R.string.speakable_sentence));

    mRvSentenceSpinner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    mSentenceRvAdapter = new RepeatRvAdapter(entries);
    mRvSentenceSpinner.setAdapter(mSentenceRvAdapter);
  }

  /**
   * Five entries where position p means p + 1 repetitions. Index 0 is already the adapter's
   * initial selection, so the call on the next line returns at once and the label is set
   * explicitly after it.
   */
  private void setRepeatTimesAdapter() {
    List<String> entries = new ArrayList<>();
    entries.add(getString(R.string.repeat_once));
    entries.add(getString(R.string.repeat_twice));
    entries.add(getString(R.string.repeat_threetimes));
    entries.add(getString(R.string.repeat_fourtimes));
    entries.add(getString(R.string.repeat_fivetimes));

    mRepeatTimesAdapter = new RepeatSpinnerAdapter(entries);
    mRepeatTimesSpinnerListView.setAdapter(mRepeatTimesAdapter);
    mRepeatTimesAdapter.processChangedSelectedIndex(0);
    mTvRepeatTimes.setText((String) mRepeatTimesAdapter.getItem(0));

    mRepeatTimesSpinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping the third entry gives position 2, shows "three times" and calls
        // setRepeatTimes(3).
        mRepeatTimesAdapter.processChangedSelectedIndex(position);
        mTvRepeatTimes.setText((String) mRepeatTimesAdapter.getItem(position));
        mPresenter.setRepeatTimes(position + 1);
      }
    });
  }

  private void setToolbarSpeedAdapter() {
    mToolbarSpeedAdapter = new VideoUtils.GridSpeedAdapter(getContext());
    mGridViewToolbarSpeed.setAdapter(mToolbarSpeedAdapter);

    mGridViewToolbarSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mVideoUtil.onSpeedItemClickListener(position);
        // Grid position maps to speed in 0.1 steps from 0.6: position 0 gives 0.6x, 4 gives 1.0x
        // and 9 gives 1.5x; the label shows one decimal, such as "1.0x".
        float speed = position * 0.1f + 0.6f;
        if (null != mTvToolbarSpeed) {
          mTvToolbarSpeed.setText(String.format("%.1fx", speed));
        }
        mToolbarSpeedAdapter.setSelectedIndex(position);
        mToolbarSpeedAdapter.notifyDataSetChanged();
        // The selected speed is marked in the grid, then all dropdowns close.
        setDefaultState();
      }
    });
  }

  /**
   * Both centre play toggles are registered together so portrait and landscape controls drive one
   * player; double tap is turned off on both sides. The listener maps side buttons to previous and
   * next sentence, time ticks to the presenter and progress bar, and display taps to closing the
   * dropdowns.
   */
  private void configurePlayer() {
    mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver, mWebView, mPortraitContainer, mLandscapeContainer);
    List<ToggleButton> playButtons = new ArrayList<>();
    playButtons.add(mTbtnScreenCenterPortrait);
    playButtons.add(mTbtnScreenCenterLandscape);
    mVideoUtil.setPlayButtons(playButtons);
    mVideoUtil.setLogoPortrait(mIvLogoPortrait);
    mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);
    mVideoUtil.setDefaultListeners();
    mVideoUtil.setLeftDoubleTapEnabled(false);
    mVideoUtil.setRightDoubleTapEnabled(false);

    mPlayerListener = new VideoUtils.PlayerListener() {
      @Override
      public void onLeftButtonClick() {
        // Moves relative to the presenter's current sentence; toPrevIndex ignores moves past the
        // first row.
        if (null != mRepeatSentenceAdapter) {
          mRepeatSentenceAdapter.toPrevIndex(mPresenter.getCurrentSentenceIndex());
        }
      }

      @Override
      public void onRightButtonClick() {
        if (null != mRepeatSentenceAdapter) {
          mRepeatSentenceAdapter.toNextIndex(mPresenter.getCurrentSentenceIndex());
        }
      }

      @Override
      public void onTime(long current, long total) {
        // The presenter is told the time before the portrait progress bar is updated.
        mPresenter.playerOnTimeFunction(current, total);
        updateVideoProgress(current, total);
      }

      @Override
      public void onFirstFrame() {

      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onPlayButtonClick() {

      }

      @Override
      public void onIvCenterClick() {

      }

      @Override
      public void onDisplayClick() {
        setDefaultState();
      }
    };
    mVideoUtil.setPlayerListener(mPlayerListener);
  }

  private void showBottom() {
    mBottom.setVisibility(View.VISIBLE);
  }

  private void hideBottom() {
    mBottom.setVisibility(View.GONE);
  }

  /**
   * acquire is skipped when the lock is already held, so the lock taken in onCreateView is not
   * acquired twice; the screen is then forced to portrait, playback resumes and the dropdowns
   * close.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (!mWakeLock.isHeld()) mWakeLock.acquire();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    mVideoUtil.playVideo(false);
    setDefaultState();
  }

  /**
   * Playback is paused and the wake lock released before the superclass pauses.
   */
  @Override
  public void onPause() {
    mVideoUtil.pauseVideo(false);
    pausePlayer();
    if (mWakeLock.isHeld()) mWakeLock.release();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Releases the wake lock if still held. The WebView is destroyed before the presenter
    // and player subscriptions are dropped.
    if (mWakeLock.isHeld()) mWakeLock.release();
    mWebView.destroy();
    mPresenter.rxUnsubscribe();
    mVideoUtil.rxUnsubscribe();
    mVideoUtil.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    if (null != mWebView) {
      // VideoUtils tears down its state tied to the WebView before the view hierarchy is
      // destroyed.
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
  public void finishActivity() {
    getActivity().finish();
  }

  /**
   * Back is handled in priority order: close the title panel (unchecking the toggle hides it
   * through its listener), then let VideoUtils consume it when it returns true, and only then
   * finish the activity.
   */
  @Override
  public void onBackPressed() {
    if (isTitleSelectVisible()) {
      mTbtnToolbarTitle.setChecked(false);
      return;
    }
    if (null != mVideoUtil && mVideoUtil.onBackPressed()) {
      return;
    }
    finishActivity();
  }

  /**
   * Always returns false so the key still goes to default handling; volume keys reach the player
   * only while the media stream is selected and the controller is not pinned on.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (null == mActivity) {
      return false;
    }
    if (mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC &&
      null != mVideoUtil && !mVideoUtil.isControllerOnAlways()) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        // Volume Down Key Pressed
        onVolumeDown();
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        // Volume Up Key Pressed
        onVolumeUp();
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

  @Override
  public void setPresenter(RepeatContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public int getReceivedMediaId() {
    return mReceivedMediaId;
  }

  /**
   * One flag per filter entry; false makes that entry grey and unclickable on the next bind.
   */
  @Override
  public void updateSentenceEntryAdapter(List<Boolean> activations) {
    mSentenceRvAdapter.updateActivated(activations);
  }

  /**
   * Shows the selected filter entry's text on the bottom-panel label.
   */
  @Override
  public void updateFavoriteLevel() {
    mTvSentence.setText(mSentenceRvAdapter.getSelectedEntry());
  }

  @Override
  public void sentenceSelectorVisible() {
    mRvSentenceSpinner.setVisibility(View.VISIBLE);
    mTbtnSentence.setChecked(true);
    mTvSentence.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
  }

  @Override
  public void sentenceSelectorInvisible() {
    mRvSentenceSpinner.setVisibility(View.INVISIBLE);
    mTbtnSentence.setChecked(false);
    mTvSentence.setTextColor(ContextCompat.getColor(getContext(), R.color.black2));
  }

  @Override
  public void repeatTimesSelectorVisible() {
    mRepeatTimesSpinnerListView.setVisibility(View.VISIBLE);
    mTbtnRepeatTimes.setChecked(true);
    mTvRepeatTimes.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
  }

  @Override
  public void repeatTimesSelectorInvisible() {
    mRepeatTimesSpinnerListView.setVisibility(View.INVISIBLE);
    mTbtnRepeatTimes.setChecked(false);
    mTvRepeatTimes.setTextColor(ContextCompat.getColor(getContext(), R.color.black2));
  }

  /**
   * Each of the four state setters records its state and forces the other dropdowns shut, so at
   * most one dropdown is open at a time.
   */
  @Override
  public void setDefaultState() {
    mToolbarSelectedState = TOOLBAR_NONE_SELECTED;
    sentenceSelectorInvisible();
    repeatTimesSelectorInvisible();
    hideRvToolbarSpeed();
  }

  @Override
  public void setSentenceSelectedState() {
    mToolbarSelectedState = TOOLBAR_SENTENCE_SELECTED;
    sentenceSelectorVisible();
    repeatTimesSelectorInvisible();
    hideRvToolbarSpeed();
  }

  @Override
  public void setRepeatTimesSelectedState() {
    mToolbarSelectedState = TOOLBAR_TIMES_SELECTED;
    sentenceSelectorInvisible();
    repeatTimesSelectorVisible();
    hideRvToolbarSpeed();
  }

  @Override
  public void setPlaybackSpeedSelectedState() {
    mToolbarSelectedState = TOOLBAR_SPEED_SELECTED;
    sentenceSelectorInvisible();
    repeatTimesSelectorInvisible();
    showRvToolbarSpeed();
  }

  @Override
  public void updateSentenceAdapterDataSet(List<RepeatPresenter.SubscriptionInfo> subscriptionInfos) {
    mRepeatSentenceAdapter.updateDataSet(subscriptionInfos);
  }

  /**
   * If the row marked for repeat differs from repeatIndex the mark is cleared to -1; for example a
   * mark on row 3 and an argument of 5 clears it. The list is redrawn either way.
   */
  @Override
  public void refreshSentenceAdapter(int repeatIndex) {
    if (null != mRepeatSentenceAdapter) {
      if (mRepeatSentenceAdapter.getRepeatIndex() != repeatIndex) {
        mRepeatSentenceAdapter.setRepeatIndex(-1);
      }
    }
    mRepeatSentenceAdapter.notifyDataSetChanged();
  }

  /**
   * Returns the sentence-filter index, 0 to 3.
   */
  @Override
  public int getSelectedLevel() {
    if (null == mSentencesRecyclerView) {
      return 0;
    }
    return mSentenceRvAdapter.getSelectedIndex();
  }

  @Override
  public void setSelectedLevel(int selectedLevel) {
    mSentenceRvAdapter.setSelectedIndex(selectedLevel);
    updateFavoriteLevel();
  }

  /**
   * True while some row's repeat toggle is on, that is while the repeat index is not -1.
   */
  @Override
  public boolean toRepeat() {
    return null != mRepeatSentenceAdapter && mRepeatSentenceAdapter.getRepeatIndex() != -1;
  }

  @Override
  public int getRepeatitionTimes() {
    // Converts the zero-based selection into a count from 1 to 5.
    return mRepeatTimesAdapter.getSelectedIndex() + 1;
  }

  @Override
  public void setMediaId(int mediaId) {
    mMediaId = mediaId;
  }

  @Override
  public boolean isWebViewPlayerLoaded() {
    // WebView.getUrl is null until a page has been loaded, so this reports whether the player page
    // is loaded.
    return null != mWebView.getUrl();
  }

  @Override
  public void loadWebViewHtml(int index) {
    mVideoUtil.loadWebViewHtml(index);
  }

  @Override
  public void loadWebViewHtml(int index, long seekTo, boolean isEndOfScript) {
    mVideoUtil.loadWebViewHtml(index, seekTo, isEndOfScript);
  }

  @Override
  public boolean isEndOfScript(long onComplete) {
    return mVideoUtil.isEndOfScript(onComplete);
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
  public void seekPlayer(long millis) {
    mVideoUtil.seekToPostion(millis);
  }

  @Override
  public void seekAndPlay(long millis) {
    mVideoUtil.seekToPositionAndPlay(millis);
  }

  @Override
  public void pausePlayer() {
    if (mVideoUtil != null) {
      mVideoUtil.pauseVideo(false);
    }
  }

  @Override
  public long getPlayerPosition() {
    return mVideoUtil.getPosition();
  }

  private void setSpeed(float speed) {
    if (null != mVideoUtil) {
      mVideoUtil.setPlayRate(speed);
    }
  }

  @Override
  public boolean autoStartEnabled() {
    return mSwitchButtonAutoPlay.isChecked();
  }

  @Override
  public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> subInfos) {
    if (null != mVideoUtil) {
      mVideoUtil.setVideoSubInfos(subInfos);
    }
  }

  /**
   * Both values are cast to int and use the same units, so the bar shows current as a fraction of
   * total.
   */
  private void updateVideoProgress(long current, long total) {
    if (null != mPortraitProgressBar) {
      mPortraitProgressBar.setMax((int) total);
      mPortraitProgressBar.setProgress((int) current);
    }
  }

  @Override
  public void setSubOriginalLandscape(String originalText) {
    if (null != mVideoUtil) {
      mVideoUtil.setSubOriginal(originalText);
    }
  }

  @Override
  public void setSubTranslatedLandscape(String translatedText) {
    if (null != mVideoUtil) {
      mVideoUtil.setSubTranslated(translatedText);
    }
  }

  /**
   * An offset of 0 scrolls the chosen row to the top of the list.
   */
  @Override
  public void scrollToSelectedSentence(int selectedSentenceIndex) {
    mRepeatSentenceLayoutManager.scrollToPositionWithOffset(selectedSentenceIndex, 0);
  }

  private void showPortraitBackground() {
    mPortraitBackground.setVisibility(View.VISIBLE);
  }

  private void hidePortraitBackground() {
    mPortraitBackground.setVisibility(View.INVISIBLE);
  }

  private void showRvRepeatSentences() {
    mSentencesRecyclerView.setVisibility(View.VISIBLE);
  }

  private void hideRvRepeatSentences() {
    mSentencesRecyclerView.setVisibility(View.GONE);
  }

  /**
   * Builds a two-button dialog from string arguments; only the right button acts, opening the
   * purchase screen, while cancel, creation and dismissal do nothing here.
   */
  @Override
  public void classExpiredDialog() {
    Bundle args = new Bundle();
    args.putString("TITLE", getString(R.string.class_expired_title));
    args.putString("CONTENT", getString(R.string.class_expired_content));
    args.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
    args.putString("RIGHT_BUTTON_TEXT", getString(R.string.class_expired_confirm));

    TitleTwoButtonDialogFragment dialogFragment = new TitleTwoButtonDialogFragment();
    dialogFragment.setArguments(args);
    dialogFragment.setListener(new TitleTwoButtonDialogFragment.Listener() {
      @Override
      public void onCreated() {

      }

      @Override
      public void onLeftButtonClicked() {

      }

      @Override
      public void onRightButtonClicked() {
        startPurchaseActivity();
      }

      @Override
      public void onDismiss() {

      }
    });
    dialogFragment.show(getFragmentManager(), "classExpiredDialog");
  }

  public void startPurchaseActivity() {
    Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
    startActivity(intent);
  }

  /**
   * One listener shared by every change-level dialog. Level 0 removes the sentence and levels 1 to
   * 3 add or change it; each then reports the new level to the presenter. Creating the dialog
   * pauses playback and dismissing it notifies the presenter.
   */
  private ChangeLevelDialogFragment.Listener mChangeLevelListener =
    new ChangeLevelDialogFragment.Listener() {
      @Override
      public void start0Click(
        int currentState, int currentLevel, int noRemoveCurrentLevel,
        boolean unused, int scriptPosition) {
        mPresenter.removeSentence(currentState, unused, currentLevel);
        mPresenter.onLevelChanged(mMediaId, scriptPosition, noRemoveCurrentLevel, 0);
      }

      @Override
      public void star1Click(
        int currentState, int currentLevel, int changedLevel,
        boolean unused1, String unused2, List<Integer> unused3, int scriptPosition) {
        mPresenter.addChangeSentence(
          changedLevel, 1, currentState, currentLevel, unused1, unused2, unused3);
        mPresenter.onLevelChanged(mMediaId, scriptPosition, changedLevel, 1);
      }

      @Override
      public void star2Click(
        int currentState, int currentLevel, int changedLevel,
        boolean unused1, String unused2, List<Integer> unused3, int scriptPosition) {
        mPresenter.addChangeSentence(
          changedLevel, 2, currentState, currentLevel, unused1, unused2, unused3);
        mPresenter.onLevelChanged(mMediaId, scriptPosition, changedLevel, 2);
      }

      @Override
      public void star3Click(
        int currentState, int currentLevel, int changedLevel,
        boolean unused1, String unused2, List<Integer> unused3, int scriptPosition) {
        mPresenter.addChangeSentence(
          changedLevel, 3, currentState, currentLevel, unused1, unused2, unused3);
        mPresenter.onLevelChanged(mMediaId, scriptPosition, changedLevel, 3);
      }

      @Override
      public void onCreated() {
        pausePlayer();
      }

      @Override
      public void onDismiss() {
        mPresenter.onDialogDismissed();
      }
    };

  /**
   * Parameter names differ from the bundle keys: the caller passes the script id as currentState,
   * stored under "MEDIA_SCRIPT_ID", and mMediaId as scriptPosition, stored under "MEDIA_ID".
   */
  private void showChangeLevelDialog(
    String original, String translated, int currentState, int currentLevel,
    int selectedPosition, int scriptPosition,
    boolean isStared, ArrayList<Integer> selectedIndices) {
    Bundle args = new Bundle();
    args.putString("ORIGINAL", original);
    args.putString("TRANSLATED", translated);
    args.putInt("MEDIA_SCRIPT_ID", currentState);
    args.putInt("CURRENT_LEVEL", currentLevel);
    args.putInt("ADAPTER_POSITION", selectedPosition);
    args.putInt("MEDIA_ID", scriptPosition);
    args.putBoolean("PRE_SELECTED", isStared);
    args.putIntegerArrayList("LCS_ID", selectedIndices);

    ChangeLevelDialogFragment dialogFragment = new ChangeLevelDialogFragment();
    dialogFragment.setArguments(args);
    dialogFragment.setListener(mChangeLevelListener);
    dialogFragment.show(getFragmentManager(), "ChangeLevel Dialog");
  }

  @Override
  public void changeEverySentenceLevel(int selectedPosition, int repeatLevel) {
    mRepeatSentenceAdapter.changeLevel(selectedPosition, repeatLevel);
  }

  /**
   * Inner class so it can update mTvSentence, call the presenter and close the dropdowns.
   * mActivated starts all true, one flag per entry; any list given to updateActivated needs at
   * least as many non-null flags as there are entries, because binding unboxes them by position.
   */
  public class RepeatRvAdapter extends RecyclerView.Adapter<RepeatRvAdapter.ViewHolder> {
    private List<String> mEntries;
    private List<Boolean> mActivated;
    private int mSelectedIndex;

    public RepeatRvAdapter(List<String> input) {
      mEntries = input;
      mActivated = new ArrayList<>();
      for (int i = 0; i < mEntries.size(); i++) {
        mActivated.add(true);
      }
      mSelectedIndex = 0;
    }

    @Override
    public RepeatRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.repeat_sentence_selector_item, parent, false);
      final ViewHolder holder = new ViewHolder(v);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A stale position (RecyclerView reports -1 for none) or a tap on the already selected
          // entry only closes the dropdown; otherwise the selection, label and presenter level all
          // change.
          final int adapterPosition = holder.getAdapterPosition();
          if (adapterPosition < 0 || adapterPosition >= getItemCount() || adapterPosition == mSelectedIndex) {
            setDefaultState();
            return;
          }
          processChangedSelectedIndex(adapterPosition);
          mTvSentence.setText(mEntries.get(adapterPosition));
          mPresenter.setLevel(adapterPosition);
        }
      });
      return holder;
    }

    @Override
    public void onBindViewHolder(RepeatRvAdapter.ViewHolder holder, int position) {
      final String entryText = mEntries.get(position);
      holder.mTvEntry.setText(entryText);
      final Boolean isActivated = mActivated.get(position);
      // Inactive entries are grey and unclickable whatever the selection; among active ones the
      // selected entry is green.
      if (isActivated) {
        if (mSelectedIndex == position) {
          setSelectedState(holder);
        } else {
          setEnabledState(holder);
        }
      } else {
        setDisabledState(holder);
      }
    }

    @Override
    public int getItemCount() {
      return mEntries.size();
    }

    private void setDisabledState(RepeatRvAdapter.ViewHolder holder) {
      final View itemView = holder.itemView;
      itemView.setClickable(false);
      TextView tvEntry = holder.mTvEntry;
      tvEntry.setTextColor(ContextCompat.getColor(getContext(), R.color.repeat_selector_inactive));
    }

    private void setEnabledState(RepeatRvAdapter.ViewHolder holder) {
      final View itemView = holder.itemView;
      itemView.setClickable(true);
      TextView tvEntry = holder.mTvEntry;
      tvEntry.setTextColor(ContextCompat.getColor(getContext(), R.color.default_black));
    }

    private void setSelectedState(RepeatRvAdapter.ViewHolder holder) {
      final View itemView = holder.itemView;
      itemView.setClickable(true);
      TextView tvEntry = holder.mTvEntry;
      tvEntry.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
    }

    public int getSelectedIndex() {
      return mSelectedIndex;
    }

    /**
     * Always closes the dropdown first, and redraws only when the index actually changes.
     */
    public void processChangedSelectedIndex(int index) {
      setDefaultState();
      if (index == mSelectedIndex) {
        return;
      }
      mSelectedIndex = index;
      notifyDataSetChanged();
    }

    public void updateActivated(List<Boolean> activations) {
      mActivated = activations;
      notifyDataSetChanged();
    }

    /**
     * No bounds check: selectedIndex must be a valid entry position, since it indexes mEntries to
     * set the label.
     */
    public void setSelectedIndex(int selectedIndex) {
      mSelectedIndex = selectedIndex;
      mTvSentence.setText(mEntries.get(mSelectedIndex));
      notifyDataSetChanged();
    }

    public String getSelectedEntry() {
      return mEntries.get(mSelectedIndex);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      TextView mTvEntry;

      public ViewHolder(View itemView) {
        super(itemView);
        mTvEntry = itemView.findViewById(R.id.tv_repeat_sentence_selector_item);
      }
    }
  }

  /**
   * Backs the repeat-times ListView and reuses convertView when one is given. Unlike
   * RepeatRvAdapter, re-choosing the current index returns before setDefaultState, so the list
   * stays open.
   */
  public class RepeatSpinnerAdapter extends BaseAdapter {
    private List<String> mStrings;
    private int mSelectedIndex;

    public RepeatSpinnerAdapter(List<String> strings) {
      mStrings = strings;
      mSelectedIndex = 0;
    }

    @Override
    public int getCount() {
      return mStrings.size();
    }

    @Override
    public Object getItem(int position) {
      return mStrings.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (null == convertView) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_sentence_selector_item, parent, false);
      }
      TextView tv = convertView.findViewById(R.id.tv_repeat_sentence_selector_item);
      tv.setText(mStrings.get(position));
      if (mSelectedIndex == position) {
        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.green));
      } else {
        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.default_black));
      }
      return convertView;
    }

    public void processChangedSelectedIndex(int index) {
      if (index == mSelectedIndex) {
        return;
      }

      setDefaultState();
      mSelectedIndex = index;
      notifyDataSetChanged();
    }

    public int getSelectedIndex() {
      return mSelectedIndex;
    }
  }

  /**
   * Adapter for the sentence list. mRepeatIndex is the single row whose repeat toggle is on, or -1
   * for none, and the two hidden flags control the subtitle lines on every row.
   */
  public class RepeatSentenceAdapter extends RecyclerView.Adapter<RepeatSentenceAdapter.ViewHolder> {
    private List<RepeatPresenter.SubscriptionInfo> mSubscriptionInfos;
    private boolean mSubOriginalHidden;
    private boolean mSubTranslatedHidden;
    private int mRepeatIndex;

    public class ViewHolder extends RecyclerView.ViewHolder {
      public TextView mOriginal;
      public TextView mTranslated;
      public View mStarHandle;
      public ImageView mIvStar1;
      public ImageView mIvStar2;
      public ImageView mIvStar3;
      public ToggleButton mTbtnRepeat;
      public View mRepeatTouch;
      public ConstraintLayout mItemLayout;

      public ViewHolder(View itemView) {
        super(itemView);
        mItemLayout = (ConstraintLayout) itemView;
        mOriginal = itemView.findViewById(R.id.tv_repeat_original);
        mTranslated = itemView.findViewById(R.id.tv_repeat_translated);
        mStarHandle = itemView.findViewById(R.id.repeat_star_handle);
        mIvStar1 = itemView.findViewById(R.id.iv_repeat_star_1);
        mIvStar2 = itemView.findViewById(R.id.iv_repeat_star_2);
        mIvStar3 = itemView.findViewById(R.id.iv_repeat_star_3);
        mTbtnRepeat = itemView.findViewById(R.id.tbtn_repeat_repeat);
        mRepeatTouch = itemView.findViewById(R.id.repeat_repeat_touch);
      }

    }

    public RepeatSentenceAdapter(List<RepeatPresenter.SubscriptionInfo> subscriptionInfos) {
      this.mSubscriptionInfos = subscriptionInfos;
      this.mSubOriginalHidden = false;
      this.mSubTranslatedHidden = false;
      this.mRepeatIndex = -1;
    }

    @Override
    public RepeatSentenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_sentence_item, parent, false);
      final ViewHolder holder = new ViewHolder(v);
      holder.mStarHandle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the change-level dialog with this row's data; the cast needs getLcsIds to return
          // an ArrayList.
          RepeatPresenter.SubscriptionInfo curSubscriptionInfo =
            mSubscriptionInfos.get(holder.getAdapterPosition());
          showChangeLevelDialog(
            curSubscriptionInfo.getSubOriginal(),
            curSubscriptionInfo.getSubTranslated(),
            curSubscriptionInfo.getScriptId(),
            curSubscriptionInfo.getLevel(),
            holder.getAdapterPosition(), mMediaId,
            curSubscriptionInfo.isPreSelected(),
            (ArrayList<Integer>) curSubscriptionInfo.getLcsIds());
          setDefaultState();
        }
      });
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A row tap closes the dropdowns and makes the row current; a repeat mark on a different
          // row is cleared, with a redraw only in that case.
          setDefaultState();
          mPresenter.setCurrentSentenceIndex(holder.getAdapterPosition(), true);
          if (mRepeatIndex != holder.getAdapterPosition() && mRepeatIndex != -1) {
            mRepeatIndex = -1;
            notifyDataSetChanged();
          }
        }
      });
      holder.mRepeatTouch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reads the toggle as drawn at the last bind: turning repeat on also makes the row
          // current, and the full redraw unchecks any previously repeating row.
          if (!holder.mTbtnRepeat.isChecked()) {
            JLog.d(String.format("Clicked at %d", holder.getAdapterPosition()));
            mRepeatIndex = holder.getAdapterPosition();
            mPresenter.setCurrentSentenceIndex(holder.getAdapterPosition(), true);
          } else {
            mRepeatIndex = -1;
          }
          notifyDataSetChanged();
        }
      });
      return holder;
    }

    @Override
    public void onBindViewHolder(RepeatSentenceAdapter.ViewHolder holder, int position) {
      String original = mSubscriptionInfos.get(position).getSubOriginal();
      String translated = mSubscriptionInfos.get(position).getSubTranslated();
      int currentLevel = mSubscriptionInfos.get(position).getLevel();
      boolean preSelectdThis = mSubscriptionInfos.get(position).isPreSelected();
      List<Integer> selectedIndices = mSubscriptionInfos.get(position).getSelectedIndices();

      holder.mOriginal.setText(original);
      // Levels 1 to 3 highlight the selected words of the original text; when SentenceUtils finds
      // no range the whole sentence is highlighted, for example 0 to 20 for a 20-character
      // sentence.
      if (currentLevel > 0 && currentLevel < 4) {
        Spannable string = new SpannableString(original);
        Pair<Integer, Integer> selected = SentenceUtils.getSelectedIndices(original, selectedIndices);
        if (selected == null) {
          selected = new Pair<Integer, Integer>(0, original.length());
        }
        if (selected != null) {
          string.setSpan(
            new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.collect_word_background)),
            selected.first,
            selected.second,
            0);
          holder.mOriginal.setText(string);
        }
      }
      holder.mTranslated.setText(translated);
      setLevelUi(holder, currentLevel);

      if (mSubOriginalHidden) {
        holder.mOriginal.setVisibility(View.GONE);
      } else {
        holder.mOriginal.setVisibility(View.VISIBLE);
      }

      if (mSubTranslatedHidden) {
        holder.mTranslated.setVisibility(View.GONE);
      } else {
        holder.mTranslated.setVisibility(View.VISIBLE);
      }

      // The repeat toggle centres on the original line only when both lines are shown; otherwise
      // it sits under the first star with 15 dp margins.
      if (mSubOriginalHidden || mSubTranslatedHidden) {
        alignRepeatDefault(holder);
      } else {
        alignRepeatToSubOrig(holder);
      }

      // Only the row at mRepeatIndex is checked, and the presenter's current sentence row gets the
      // grey background.
      holder.mTbtnRepeat.setChecked((mRepeatIndex == position));
      if (mPresenter.getCurrentSentenceIndex() == position) {
        holder.itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lightgrey_inner_grey_underline));
      } else {
        holder.itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_inner_grey_underline));
      }
    }

    /**
     * Level n fills the first n stars and leaves the rest empty, for example level 2 gives filled,
     * filled, empty; any value outside 1 to 3 shows three empty stars.
     */
    private void setLevelUi(ViewHolder holder, int currentLevel) {
      if (currentLevel == 1) {
        holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
        holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
      } else if (currentLevel == 2) {
        holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
      } else if (currentLevel == 3) {
        holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
        holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star));
      } else {
        holder.mIvStar1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
        holder.mIvStar2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
        holder.mIvStar3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_sentence_btn_star2));
      }
    }

    @Override
    public int getItemCount() {
      return mSubscriptionInfos.size();
    }

    /**
     * Each show or hide flips a flag and redraws the whole list, since every row reads the flags
     * in onBindViewHolder.
     */
    private void hideSubOriginal() {
      mSubOriginalHidden = true;
      notifyDataSetChanged();
    }

    private void showSubOriginal() {
      mSubOriginalHidden = false;
      notifyDataSetChanged();
    }

    private void hideSubTranslated() {
      mSubTranslatedHidden = true;
      notifyDataSetChanged();
    }

    private void showSubTranslated() {
      mSubTranslatedHidden = false;
      notifyDataSetChanged();
    }

    public void updateDataSet(List<RepeatPresenter.SubscriptionInfo> newSubscriptionInfos) {
      mSubscriptionInfos = newSubscriptionInfos;
      notifyDataSetChanged();
    }

    /**
     * Positions at or past the end of the list are ignored.
     */
    public void changeLevel(int selectedPosition, int repeatLevel) {
      if (null != mSubscriptionInfos && selectedPosition < mSubscriptionInfos.size()) {
        mSubscriptionInfos.get(selectedPosition).setLevel(repeatLevel);
        notifyDataSetChanged();
      }
    }

    /**
     * Each bind applies one of these two alignments, so a recycled row always gets the constraints
     * that match its current flags.
     */
    public void alignRepeatToSubOrig(RepeatSentenceAdapter.ViewHolder holder) {
      ConstraintSet set = new ConstraintSet();
      set.clone(holder.mItemLayout);
      set.connect(holder.mTbtnRepeat.getId(), ConstraintSet.TOP, holder.mOriginal.getId(), ConstraintSet.TOP);
      set.connect(holder.mTbtnRepeat.getId(), ConstraintSet.BOTTOM, holder.mOriginal.getId(), ConstraintSet.BOTTOM);
      set.applyTo(holder.mItemLayout);
    }

    public void alignRepeatDefault(RepeatSentenceAdapter.ViewHolder holder) {
      ConstraintSet set = new ConstraintSet();
      set.clone(holder.mItemLayout);
      set.connect(holder.mTbtnRepeat.getId(),
        ConstraintSet.TOP, holder.mIvStar1.getId(), ConstraintSet.BOTTOM, DisplayUtils.dpToPx(15f, mActivity));
      set.connect(holder.mTbtnRepeat.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(15f, mActivity));
      set.applyTo(holder.mItemLayout);
    }

    public int getRepeatIndex() {
      return mRepeatIndex;
    }

    public void setRepeatIndex(int repeatIndex) {
      this.mRepeatIndex = repeatIndex;
    }

    /**
     * Moves only when the target row exists: from row 0 the target -1 is ignored. A successful
     * move makes the target current and clears the repeat mark.
     */
    public void toPrevIndex(int currentIndex) {
      int targetIndex = currentIndex - 1;
      if (targetIndex < 0 || targetIndex >= getItemCount()) {
        return;
      }
      mPresenter.setCurrentSentenceIndex(targetIndex, true);
      mRepeatIndex = -1;
      notifyDataSetChanged();
    }

    /**
     * From the last row of five (index 4) the target 5 is out of range and nothing happens.
     */
    public void toNextIndex(int currentIndex) {
      int targetIndex = currentIndex + 1;
      if (targetIndex < 0 || targetIndex >= getItemCount()) {
        return;
      }
      mPresenter.setCurrentSentenceIndex(targetIndex, true);
      mRepeatIndex = -1;
      notifyDataSetChanged();
    }
  }

  /**
   * Adds bottom space equal to R.dimen.repeat_always_on_height under the last row only, so the
   * last sentence can scroll past that height at the bottom.
   */
  public class RepeatSentenceItemDecorator extends RecyclerView.ItemDecoration {
    Context mContext;

    public RepeatSentenceItemDecorator(Context context) {
      mContext = context;
    }

    @Override
    public void getItemOffsets(
      @NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

      if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
        outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.repeat_always_on_height);
      }
    }
  }
}
