/*
 * Runs a portrait-only dictation and shadowing training screen and acts as the View side of a
 * presenter contract. It wires a video player helper, built over a WebView and the portrait
 * container, to a training helper built over the content area. Player time ticks flow from the
 * player listener into the training helper. The training helper calls back through its
 * VideoListener to pause, play, seek or replay, and to swap which views the portrait on-screen
 * controller shows in each phase. The presenter must be injected through setPresenter before
 * onCreateView, which immediately asks it for step-3 media. Toggle states are restored from the
 * User singleton once the view is built and saved back in onDestroy, and a screen-bright wake lock
 * is held while the fragment is resumed.
 */
package com.lormenix.realclass_classic.dictation;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.repeat.RepeatActivity;
import com.lormenix.realclass_classic.util.TrainingUtils;
import com.lormenix.realclass_classic.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One touch listener (this fragment) is shared by the toolbar and the training content views, so
 * touching any of them dismisses player overlays without consuming the touch.
 */
public class DictationFragment extends Fragment
    implements DictationContract.View, View.OnTouchListener {

  /**
   * Assigned only by setPresenter; every presenter call here assumes it is non-null.
   */
  private DictationContract.Presenter mPresenter;

  private ContentResolver mContentResolver;
  private FragmentActivity mActivity;
  private AudioManager mAudioManager;
  private Application mApplication;
  /**
   * Created and acquired in onCreateView with no timeout. onResume acquires it only if it is not
   * held, and onPause and onDestroy release it only if it is held, so acquire and release stay
   * paired across pause/resume cycles.
   */
  private PowerManager.WakeLock mWakeLock;

  // WebView
  private WebView mWebView;

  // Toolbar
  private Toolbar mToolbar;
  private ProgressBar mProgressBar;
  private ImageView mToolbarBack;
  private TextView mTvCurrentSentecneIndex;
  private TextView mTvNumSentenceMax;

  // ViewGroups
  private ViewGroup mPortraitContainer;
  private ViewGroup mContentPortrait;

  private VideoUtils.PlayerListener mPlayerListener;
  private TrainingUtils.VideoListener mTrainingListener;
  /**
   * Both helpers are created in onCreateView. Click, checked-change and touch listeners
   * dereference them, so those listeners must not fire before configurePlayer and
   * configureTraining have run.
   */
  private VideoUtils mVideoUtil;
  private TrainingUtils mTrainingUtil;

  // Training option Buttons
  private ToggleButton mTbtnOriginal;
  private ToggleButton mShadowingTranslatedBtn;
  private ToggleButton mDictationTranslatedBtn;

  // Containers of training content
  private NestedScrollView mDictationScroll;
  private ViewGroup mLayoutShadowing;

  /* Portrait Player Button/ImageViews/TextViews */
  private Group mScreenControllerPortrait;
  private ToggleButton mTbtnScreenCenterPortrait;
  private ImageView mIvScreenCenterPortrait;
  private TextView mTvScreenCenterPortrait;
  private ImageView mIvScreenLeftPortrait;
  private ImageView mIvScreenRightPortrait;
  private ImageView mIvLogoPortrait;
  private TextView mTvLegalLinePortrait;
  private ImageView mIvCountDown;
  private TextView mTvCountDown;

  /* Portrait Touches */
  private View mCenterTouch;
  private View mReplayTouch;
  private View mRightTouch;


  /**
   * Both ids default to -1 when the fragment has no arguments. If arguments exist but lack a key,
   * Bundle.getInt returns 0 rather than -1.
   */
  private int mMediaId;
  private int mTeacherLectureId;

  public DictationFragment() {

  }

  /**
   * Sets no arguments, so a fragment made here keeps both ids at -1 unless the caller supplies
   * arguments afterwards.
   */
  public static DictationFragment newInstance() {
    return new DictationFragment();
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mMediaId = -1;
    mTeacherLectureId = -1;
    if (getArguments() != null) {
      mMediaId = getArguments().getInt("MEDIA_ID");
      mTeacherLectureId = getArguments().getInt("TEACHER_LECTURE_ID");
    }
  }

  /**
   * Repeats the same media request that onCreateView makes, so the presenter reloads the current
   * media at step 3.
   */
  public void onReturnedFromSwap() {
    mPresenter.getStep3MediaWrapped(mMediaId, 3);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    // Keeps the screen bright during training. The lock is released in onPause.
    PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
    mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
    mWakeLock.acquire();

    mApplication = getActivity().getApplication();
    mActivity = getActivity();
    mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    mAudioManager = (AudioManager) mActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    mContentResolver = mActivity.getContentResolver();

    // Uses the container's context, so the fragment must be attached to a non-null container.
    View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.dictation_frag, container, false);
    initView(rootView);

    // The player is configured before training, and both before the listeners are attached.
    configurePlayer();
    configureTraining();

    setOnClickListener();

    setOnTouchListener();

    mPresenter.getStep3MediaWrapped(mMediaId, 3);

    // Runs last because setChecked fires each toggle's OnCheckedChangeListener when the stored
    // value differs from the current one. That listener calls into both helpers and reads the
    // player position, so both must already exist. For example, a stored original flag of true on
    // an unchecked button calls showOriginal(position).
    loadBtnStates();

    return rootView;
  }

  private void initView(View view) {
    mToolbar = view.findViewById(R.id.toolbar_dictation);
    mToolbarBack = view.findViewById(R.id.iv_dictation_back);
    mProgressBar = view.findViewById(R.id.progressbar_dictation);
    mTvCurrentSentecneIndex = view.findViewById(R.id.tv_dictation_current_sentence_number);
    mTvNumSentenceMax = view.findViewById(R.id.tv_dictation_overall_sentence_number);
    mContentPortrait = view.findViewById(R.id.training_content_portrait);
    mTbtnOriginal = view.findViewById(R.id.tbtn_dictation_original);
    mShadowingTranslatedBtn = view.findViewById(R.id.tbtn_shadowing_translated);
    mDictationTranslatedBtn = view.findViewById(R.id.tbtn_dictation_translated);
    // These two are looked up inside the training content view rather than the root, so they must
    // be descendants of training_content_portrait.
    mDictationScroll = mContentPortrait.findViewById(R.id.nested_scroll_view_dictation);
    mLayoutShadowing = mContentPortrait.findViewById(R.id.layout_shadowing);
    mPortraitContainer = view.findViewById(R.id.viewgroup_portrait);
    mWebView = view.findViewById(R.id.webview);

    // Portrait Screen Controller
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

    // TOUCHES
    mCenterTouch = mPortraitContainer.findViewById(R.id.portrait_center_touch);
    mRightTouch = mPortraitContainer.findViewById(R.id.portrait_right_touch);
    mReplayTouch = mPortraitContainer.findViewById(R.id.portrait_replay_touch);
  }

  private void setOnClickListener() {
    mToolbarBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    // Passes the current player position so the training helper can show or hide the original text
    // relative to where playback is.
    mTbtnOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          mTrainingUtil.showOriginal(mVideoUtil.getPosition());
        } else {
          mTrainingUtil.hideOriginal(mVideoUtil.getPosition());
        }
      }
    });

    // Replays the current script in the player and then tells the training helper, keeping both in
    // step.
    mReplayTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mVideoUtil.replayScript();
        mTrainingUtil.onReplay();
      }
    });

    mDictationTranslatedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          mTrainingUtil.showDictationTranslated();
        } else {
          mTrainingUtil.hideDictationTranslated();
        }
      }
    });

    mShadowingTranslatedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          mTrainingUtil.showShadowingTranslated();
        } else {
          mTrainingUtil.hideShadowingTranslated();
        }
      }
    });
  }

  /**
   * All four views route to onTouch below, which filters by view id.
   */
  private void setOnTouchListener() {
    mToolbar.setOnTouchListener(this);
    mContentPortrait.setOnTouchListener(this);
    mDictationScroll.setOnTouchListener(this);
    mLayoutShadowing.setOnTouchListener(this);
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only the four ids registered in setOnTouchListener are handled; any other view falls through
    // untouched.
    switch(v.getId()) {
      case R.id.toolbar_dictation:
      case R.id.training_content_portrait:
      case R.id.nested_scroll_view_dictation:
      case R.id.layout_shadowing:
        if (mVideoUtil != null) {
          // While the controller is pinned on, only the speed grid is dismissed so the controller
          // stays visible; otherwise the whole on-screen controller is hidden.
          if (mVideoUtil.isControllerOnAlways()) {
            mVideoUtil.hideSpeedGrid();
          } else {
            mVideoUtil.hideOnScreenController();
          }
        }
        break;
      default: break;
    }
    // Returning false leaves the event unconsumed, so scrolling and clicks on these views still
    // work.
    return false;
  }

  private void configureTraining() {
    // The training helper is bound to the portrait content container and receives the three
    // toggles so it can read or change them itself.
    mTrainingUtil = new TrainingUtils(getContext(), mContentPortrait);

    mTrainingUtil.setTbtnOriginal(mTbtnOriginal);
    mTrainingUtil.setTbtnShadowingTrans(mShadowingTranslatedBtn);
    mTrainingUtil.setTbtnDictationTrans(mDictationTranslatedBtn);

    mTrainingListener = new TrainingUtils.VideoListener() {
      @Override
      public void replayScript() {
        // Replays from the start time the training helper holds for the current sentence, rather
        // than a position chosen here.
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
      public void seek(long l) {
        seekPlayer(l);
      }

      // Each phase callback first removes every controller view that does not belong to the phase,
      // then adds the ones that do, then sets whether the controller stays on. Dictation start
      // shows only the play toggle and its center touch area, hides the controller, and lets it
      // auto-hide.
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

      @Override
      public void onDictationEnd() {
        // After dictation, the center shows a listen-again icon and text with the replay touch
        // area, and the controller is pinned on so the user can replay.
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

      @Override
      public void onShadowingPreStart() {
        // A hardware layer is set on the countdown image before its frame animation starts.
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

        // The controller is pinned on before the countdown starts so it stays visible for the
        // whole animation. The cast requires the countdown image's background to be an
        // AnimationDrawable.
        mVideoUtil.setScreenControllerAlwaysOn(true);
        ((AnimationDrawable)mIvCountDown.getBackground()).start();
      }

      @Override
      public void onShadowingStart() {
        // Removes the countdown views added in onShadowingPreStart and returns to the same
        // play-toggle-only layout as dictation start.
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

      @Override
      public void onShadowingEnd() {
        // Unlike dictation end, this also adds the right arrow and right touch area, whose click
        // advances to the next sentence through the presenter. Only the play toggle and center
        // touch are removed here, so the layout depends on onShadowingStart having already cleared
        // the countdown views.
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
  }

  @Override
  public void setTrainingSentence(long startTime, long endTime, String sentence, String sentenceTrans, List<Integer> options) {
    // Forwards the presenter's sentence timing, text, translation and option list unchanged to the
    // training helper.
    mTrainingUtil.configTraining(startTime, endTime, sentence, sentenceTrans, options);
  }

  @Override
  public void setTrainingMediaTitle(String title) {
    mTrainingUtil.setMediaTitle(title);
  }

  private void configurePlayer() {
    // VideoUtils drives the WebView player inside the portrait container. Each of the following
    // lists holds only the single portrait view.
    mVideoUtil = new VideoUtils(mApplication, mActivity, mAudioManager, mContentResolver, mWebView, mPortraitContainer, null);

    List<ToggleButton> tbtns = new ArrayList<>();
    tbtns.add(mTbtnScreenCenterPortrait);
    mVideoUtil.setPlayButtons(tbtns);

    List<ImageView> ivs = new ArrayList<>();
    ivs.add(mIvScreenCenterPortrait);
    mVideoUtil.setIvOnScreenCenter(ivs);

    List<TextView> tvs = new ArrayList<>();
    tvs.add(mTvScreenCenterPortrait);
    mVideoUtil.setTvOnScreenCenter(tvs);

    mVideoUtil.setTvPortraitCenter(mTvScreenCenterPortrait);
    mVideoUtil.setLogoPortrait(mIvLogoPortrait);
    mVideoUtil.setLegalLinePortrait(mTvLegalLinePortrait);
    
    mVideoUtil.setDefaultListeners();
    // Double-tap on the left and right of the screen is turned off.
    mVideoUtil.setLeftDoubleTapEnabled(false);
    mVideoUtil.setRightDoubleTapEnabled(false);

    mPlayerListener = new VideoUtils.PlayerListener() {
      @Override
      public void onFirstFrame() {

      }

      @Override
      public void onTime(long currentTime, long totalDuration) {
        // On each time tick, reaching the script's end is checked first; otherwise the training
        // helper gets the tick along with whether the original text is hidden.
        if (isEndOfScript(currentTime)) {
          mTrainingUtil.defaultEndOfScript();
        } else {
          mTrainingUtil.defaultShadowingOnTime(isOriginalHidden(), currentTime);
        }
      }

      @Override
      public void onPlayButtonClick() {

      }

      @Override
      public void onIvCenterClick() {

      }

      @Override
      public void onLeftButtonClick() {

      }

      @Override
      public void onRightButtonClick() {

      }

      @Override
      public void onDisplayClick() {

      }

      @Override
      public void onComplete() {

      }
    };
    mVideoUtil.setPlayerListener(mPlayerListener);

    mRightTouch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The right-side touch area advances to the next sentence through the presenter. It is
        // only added to the controller at shadowing end.
        mPresenter.toNextSentence();
      }
    });
  }

  @Override
  public void setVideoSubInfos(List<VideoUtils.VideoSubInfo> subInfos) {
    // May be called before configurePlayer has run, so the helper is null-checked.
    if (mVideoUtil != null) {
      mVideoUtil.setVideoSubInfos(subInfos);
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Re-acquires the lock released in onPause. Portrait orientation is requested again on each
    // resume.
    if (!mWakeLock.isHeld()) mWakeLock.acquire();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    mTrainingUtil.clearAndNotifyWrongIndex();
  }

  @Override
  public void onPause() {
    // Orientation is pinned to portrait here too, and the player is paused before the wake lock is
    // released.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    pausePlayer();
    if (mWakeLock.isHeld()) mWakeLock.release();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Toggle states are saved before teardown. Subscriptions of the presenter and both helpers are
    // cancelled before the WebView is destroyed and the video helper is torn down.
    if (mWakeLock.isHeld()) mWakeLock.release();
    saveBtnStates();
    mPresenter.rxUnsubscribe();
    mVideoUtil.rxUnsubscribe();
    mTrainingUtil.rxUnsubscribe();
    mWebView.destroy();
    mVideoUtil.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // The video helper receives the WebView for view-level cleanup before the fragment's own view
    // teardown, which runs before onDestroy.
    if (mWebView != null) {
      mVideoUtil.onDestroyView(mWebView);
      super.onDestroyView();
    }
  }

  @Override
  public boolean onBackPressed() {
    exitUserDialog();
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Volume keys go to the player only when the activity's volume stream is music and the
    // controller is not pinned on. The method returns false in every case, so the key is reported
    // as not consumed.
    if (mActivity != null && mActivity.getVolumeControlStream() == AudioManager.STREAM_MUSIC) {

      if (mVideoUtil != null) {
        if (!mVideoUtil.isControllerOnAlways()) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
              onVolumeDown();
              break;
            case KeyEvent.KEYCODE_VOLUME_UP:
              onVolumeUp();
              break;
            default:
              break;
          }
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


  @Override
  public void setActivityResultOk() {
    // Marks the hosting activity's result as RESULT_OK with a single string extra.
    Intent result = new Intent();
    result.putExtra("test", "modified");
    getActivity().setResult(Activity.RESULT_OK, result);
  }

  /*
   * Presenter Interface Methods
   */

  @Override
  public Context getViewContext() {
    return getContext();
  }

  @Override
  public FragmentManager getViewFragmentManager() {
    return getFragmentManager();
  }

  @Override
  public void setPresenter(DictationContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void loadWebViewHtml(int r) {
    mVideoUtil.loadWebViewHtml(r);
  }

  @Override
  public void loadWebViewHtml(int r, long startTime, boolean l) {
    mVideoUtil.loadWebViewHtml(r, startTime, l);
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
  public void seekPlayer(long startTime) {
    mVideoUtil.seekToPostion(startTime);
  }

  @Override
  public void seekAndPlay(long startTime) {
    mVideoUtil.seekToPositionAndPlay(startTime);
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

  @Override
  public void setProgress(int progress, int max) {
    // The maximum is set before the progress so the new value is not clamped to the old maximum.
    // For example, progress 7 of 20 shows "7" and "/ 20".
    mProgressBar.setMax(max);
    mProgressBar.setProgress(progress);
    mTvCurrentSentecneIndex.setText(String.format("%d", progress));
    mTvNumSentenceMax.setText(String.format("/ %d", max));
  }

  @Override
  public void loadBtnStates() {
    // setChecked runs each toggle's checked-change listener when the stored value differs, so
    // restoring state also updates the training display.
    mDictationTranslatedBtn.setChecked(User.getInstance().loadDictationTranslated());
    mShadowingTranslatedBtn.setChecked(User.getInstance().loadShadowingTranslated());
    mTbtnOriginal.setChecked(User.getInstance().loadShadowingOriginal());
  }

  @Override
  public void saveBtnStates() {
    // Argument order is dictation translated, shadowing translated, then original, matching the
    // three loads in loadBtnStates.
    User.getInstance().saveTrainingBtnStates(mDictationTranslatedBtn.isChecked(), mShadowingTranslatedBtn.isChecked(), mTbtnOriginal.isChecked());
  }

  @Override
  public void finishDialog(ArrayList<DictationPresenter.SentenceInfo> sentenceInfoList, int numTestedSentence, int numTestedWords, String titleName) {
    // The finish dialog receives the sentence results and counts as arguments. Its confirm
    // listener is set directly on the instance and leads to startRepeatActivity.
    DialogFragment dialogFragment = new DictationFinishDialogFragment();
    final FragmentManager fm = getFragmentManager();
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("SENTENCE_INFO", sentenceInfoList);
    bundle.putInt("NUM_SENTENCES", numTestedSentence);
    bundle.putInt("NUM_WORDS", numTestedWords);
    bundle.putString("TITLE_NAME", titleName);
    dialogFragment.setArguments(bundle);
    ((DictationFinishDialogFragment)dialogFragment).setListener(mFinishListener);
    dialogFragment.show(fm, "Finish Training");
  }
  /**
   * Confirming the finish dialog moves on to the repeat screen and closes this one.
   */
  private DictationFinishDialogFragment.Listener mFinishListener = new DictationFinishDialogFragment.Listener() {
    @Override
    public void onConfirmClick() {
      startRepeatActivity();
    }
  };

  private void exitUserDialog() {
    // A positive answer finishes the activity. The dialog's creation and dismissal are reported to
    // the presenter through exitUserListener.
    DialogFragment df = new DictationExituserDialogFragment();
    ((DictationExituserDialogFragment) df).setListener(exitUserListener);
    df.show(getFragmentManager(), "Exit Training ");
  }

  DictationExituserDialogFragment.Listener exitUserListener =  new DictationExituserDialogFragment.Listener() {
    @Override
    public void onPositiveClick() {
      getActivity().finish();
    }

    @Override
    public void onDismiss() {
      mPresenter.onDialogDismissed();
    }

    @Override
    public void onCreated() {
      mPresenter.onDialogCreated();
    }
  };



  private void startRepeatActivity() {
    Intent intent = new Intent(getActivity(), RepeatActivity.class);
    // Only the media id is passed on, and this activity is finished right after starting the next
    // one so the training screen is not left beneath it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    intent.putExtra("MEDIA_ID", mMediaId);
    startActivity(intent);
    getActivity().finish();
  }


  @Override
  public int getMediaId() {
    return this.mMediaId;
  }

  @Override
  public int getTeacherLectureId() {
    return this.mTeacherLectureId;
  }

  @Override
  public boolean isOriginalHidden() {
    // The original text counts as hidden whenever its toggle is unchecked.
    return !mTbtnOriginal.isChecked();
  }

  @Override
  public void setDictationStartState() {
    // Both start-state calls delegate entirely to the training helper.
    mTrainingUtil.setDictationStartState();
  }

  @Override
  public void setShadowingStartState() {
    mTrainingUtil.setShadowingStartState();
  }

}
