/*
 * Drives a class home screen: a looping pager of the user's classes at the top, a collapsible
 * header with the selected class's title, progress and lecturer image, and below it a list of day
 * cards paired with a side navigation list. The fragment forwards lifecycle events, page changes
 * and taps to HomeClassContract.Presenter, and the presenter calls back the view setters such as
 * setPagerAdapter, setNavigationAdapter and setClassLectureTrainingInfoAdapter to fill the screen.
 * mPresenter is set during onCreate and is used without null checks from onCreateView onward, so
 * that order must hold. Screens launched for a result report back through three request codes,
 * which reload the pager, move the navigation focus or open the review dialog chain. The nested
 * static classes are value holders that the presenter builds and the inner adapters render.
 */
package com.lormenix.realclass_classic.homeclass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.imbryk.viewPager.LoopViewPager;
import com.lormenix.realclass_classic.GlideApp;
import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.curriculum.CurriculumActivity;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.ShortClassInfo;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.modifyclass.ModifyClassActivity;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.syllabus.SyllabusActivity;
import com.lormenix.realclass_classic.util.DisplayUtils;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.zoyi.channel.plugin.android.ChannelIO;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeClassFragment extends Fragment implements HomeClassContract.View {
    /**
     * Fully qualified class name, used as the tag of the inflated root view in onCreateView.
     */
    private final String TAG = HomeClassFragment.class.getName();
    /**
     * Intent extra keys put on the intents built by the start*Activity methods below; the
     * receiving screens must look the values up under these exact strings.
     */
    public static final String SYLLABUS_MEDIA_ID_KEY = "SYLLABUS_MEDIA_ID";
    /**
     * STEP_KEY carries one of LECTURE_STEP, TRAINING_STEP or MEDIA_STEP, chosen by which of the
     * three start methods builds the intent for LectureMainActivity.
     */
    public static final String STEP_KEY = "STEP_KEY";
    public static final String MEDIA_ID_KEY = "MEDIA_ID";
    public static final String TEACHER_ID_KEY = "TEACHER_ID";
    public static final String TEACHER_LECTURE_ID_KEY = "TEACHER_LECTURE_ID";
    public static final String SCRIPT_ID_KEY = "SCRIPT_ID";
    public static final String LECTURE_STEP = "LECTURE_STEP";
    public static final String TRAINING_STEP = "TRAINING_STEP";
    public static final String MEDIA_STEP = "MEDIA_STEP";
    /**
     * Extra key for the lecturer name passed to SyllabusActivity, filled from the presenter's
     * teacher name when a syllabus card is tapped.
     */
    public static final String LECTURER_KEY = "LECTURER";
    /**
     * Boolean fragment arguments read in onCreate only on first creation; when true, onCreateView
     * shows the sign-in or register success dialog once.
     */
    public static final String FROM_SIGN_IN_KEY = "FROM_SIGN_IN";
    public static final String FROM_REGISTER_KEY = "FROM_REGISTER";
    private String mBannerTextTemplate;
    private boolean mBannerClickable;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult: a successful
     * modify marks the pager for rebuild, a finished lecture, media or training step may move the
     * nav focus and prompt for a review, and a return from the store page shows the thank-you
     * dialog.
     */
    public static final int MODIFY_CLASS_REQUEST = 1;
    public static final int MEDIA_CLASS_REQUEST = 2;
    public static final int WRITE_REVIEW_REQUEST = 3;

    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    /**
     * Pager adapter over the class list; setPagerAdapter either refreshes it in place or replaces
     * it, depending on mPagerChanged.
     */
    private CustomPagerAdapter mPagerAdapter;
    /**
     * Main day-card adapter, created on the first setClassLectureTrainingInfoAdapter call and
     * updated in place on later calls.
     */
    private ClassLectureTrainingInfoAdapter mLectureTrainingAdapter;
    /**
     * Side navigation adapter whose highlighted row follows the first visible day card; it stays
     * null until the presenter first supplies the day briefs, which is why scrollToTop and
     * onActivityResult check it.
     */
    private ClassNavAdapter mNavAdapter;
    private NavigationAdapter mNavigationAdapter;
    /**
     * Main day list; its scroll state drives both the nav highlight and re-expansion of the app
     * bar when it settles at the top.
     */
    private RecyclerView mRecyclerView;

    private TextView mMainTitle;
    private TextView mDifficulty;
    /**
     * Groups whose visibility the presenter toggles; hiding uses GONE so the header lines below
     * move up.
     */
    private Group mSkillsLayout;

    private TextView mSkills;
    private Group mMediaTitleLayout;
    private TextView mMeidaTitle;
    private Group mMediaGoalLayout;
    private TextView mMediaGoal;
    private TextView mProgressOverTotalDays;
    private TextView mProgressPercentage;
    private ProgressBar mProgressBar;
    private ImageView mLecturerThumb;
    private ImageView mCurriculum;
    private TextView mModifyClass;
    private ViewGroup mLayoutBanner;
    private ViewGroup mLayoutUpdate;
    private TextView mTvUpdateLog;
    private TextView mTvUpdateLater;
    private TextView mTvUpdateNow;

    private RecyclerView mRvNav;
    /**
     * Layout manager of mRecyclerView, queried for the first visible card while scrolling and used
     * to snap to a card when a nav row is tapped.
     */
    private LinearLayoutManager mLectureTrainingLayoutManager;
    /**
     * Layout manager of the nav list, used to keep the highlighted row at the top of the nav list
     * while the day list scrolls.
     */
    private LinearLayoutManager mNavLayoutManager;
    /**
     * Set through setPresenter by the presenter created in onCreate; every view callback and click
     * below routes through it.
     */
    private HomeClassContract.Presenter mPresenter;

    /**
     * Looping pager of classes; each settled page change reloads that class's details through
     * onPagerItemSelected.
     */
    private LoopViewPager mViewPager;
    private CircleIndicator mIndicator;
    private Toast mToastFinishConfirm;

    private TextView mToolbarTitle;

    private ImageView mIvBanner;
    private TextView mTvBanner;
    private View mBackgroundBanner;
    private List<ShortClassInfo> mClassInfos;
    private int mScrollPosition = -1;

    /**
     * Index of the selected pager page, updated in onPagerItemSelected and read when opening the
     * curriculum and purchase screens.
     */
    private int mCurrentPagerIndex;
    /**
     * Popup flags from the arguments; they stay false on recreation, so each success dialog is
     * shown once per fragment instance.
     */
    private boolean mWithSignInPopup;
    private boolean mWithRegisterPopup;
    /**
     * Class to preselect when the pager is first filled; -1 means none was requested. Together
     * with mDestClassTraining it is handed to destClassPagerIndex in setPagerAdapter.
     */
    private int mDestClassId;
    private boolean mDestClassTraining;
    private long mCouponDurationMillisec;
    /**
     * Set when ModifyClassActivity returns RESULT_OK; onResume then reloads the classes instead of
     * refreshing the current page, and setPagerAdapter rebuilds the pager from page 0 and clears
     * the flag.
     */
    private boolean mPagerChanged = false;


    /**
     * Resets navigation state, reads the one-time arguments, and builds the presenter over the
     * class and user repositories before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults stand when there are no arguments or when the fragment is being recreated
        // from saved state.
        mCurrentPagerIndex = 0;
        mWithSignInPopup = false;
        mWithRegisterPopup = false;
        mDestClassId = -1;
        mDestClassTraining = false;

        // retrieve data from bundle
        if (getArguments() != null) {
            // check if from successful register
            if (savedInstanceState == null) {
                // Arguments are read only when savedInstanceState is null, so the popups and the
                // destination class are not applied again after recreation. A missing CLASS_ID
                // reads as 0 from getInt, not the -1 default set above.
                mWithSignInPopup = getArguments().getBoolean(FROM_SIGN_IN_KEY);
                mWithRegisterPopup = getArguments().getBoolean(FROM_REGISTER_KEY);
                // when it comes from the enrolled list, we read the class id to put it up in pager
                mDestClassId = getArguments().getInt("CLASS_ID");
                // Training flag of the destination class; a class id can appear once as a lecture
                // and once as training, so both values pick the page.
                mDestClassTraining = getArguments().getBoolean("IS_TRAINING");
            }
        }

        // Both repositories come from their getInstance factories over the shared HttpUtils
        // instance; the user repository also takes the local data source.
        ClassRepository classRepository = ClassRepository.getInstance(
                ClassRemoteDataSource.getInstance(HttpUtils.getInstance())
        );
        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()
        );

        // the presenter registers itself through setPresenter
        new HomeClassPresenter(this, classRepository, userRepository);
    }

    /**
     * Creates a fragment with no arguments, so both popups stay off and no destination class is
     * preselected.
     */
    public static HomeClassFragment newInstance() {
        return new HomeClassFragment();
    }

    /**
     * Receives the presenter from its constructor; every lifecycle method and listener here
     * dereferences mPresenter, so this must run before onCreateView.
     */
    @Override
    public void setPresenter(HomeClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Inflates the layout, binds all views, installs the pager, app bar and list listeners, then
     * asks the presenter for the classes and the banner and shows any pending success dialog.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setHomeClassFragment(this);
        // The preceding cast requires the host activity to be a MainActivity; any other host
        // throws ClassCastException before the layout is inflated.
        View view = inflater.inflate(R.layout.homeclass_frag, container, false);
        view.setTag(TAG);
        mToolbarTitle = view.findViewById(R.id.tv_homeclass_toolbar_title);

        mViewPager = view.findViewById(R.id.homeclass_pager);
        mIndicator = view.findViewById(R.id.homeclass_indicator);
        mLecturerThumb = view.findViewById(R.id.homeclass_lecturer_thumb_image);
        mMainTitle = view.findViewById(R.id.tv_homeclass_main_title);
        mDifficulty = view.findViewById(R.id.tv_homeclass_main_difficulty);
        mSkillsLayout = view.findViewById(R.id.layout_homeclass_main_skills);

        mSkills = view.findViewById(R.id.tv_homeclass_main_skills);
        mMediaTitleLayout = view.findViewById(R.id.layout_homeclass_main_media_title);
        mMeidaTitle = view.findViewById(R.id.tv_homeclass_main_media_title);
        mMediaGoalLayout = view.findViewById(R.id.layout_homeclass_main_media_goal);
        mMediaGoal = view.findViewById(R.id.tv_homeclass_main_media_goal);
        mProgressOverTotalDays = view.findViewById(R.id.tv_homeclass_main_progress_days);
        mProgressPercentage = view.findViewById(R.id.tv_homeclass_main_progress_percent);
        mProgressBar = view.findViewById(R.id.progressbar_homeclass_main);
        mCurriculum = view.findViewById(R.id.iv_homeclass_main_lecture_curriculum);
        mLayoutBanner = view.findViewById(R.id.layout_banner);
        mLayoutUpdate = view.findViewById(R.id.layout_update);
        // The three update views are looked up inside mLayoutUpdate rather than the root view, so
        // they must be children of that layout.
        mTvUpdateLog = mLayoutUpdate.findViewById(R.id.tv_selective_update_content);
        mTvUpdateLater = mLayoutUpdate.findViewById(R.id.tv_selective_do_later);
        mTvUpdateNow = mLayoutUpdate.findViewById(R.id.tv_selective_do_update);

        // Clip-to-padding off and a 10 dp page margin, together with getPageWidth returning 0.93,
        // let the edge of the neighbouring page show beside the current one.
        mViewPager.setClipToPadding(false);
        mViewPager.setPageMargin(DisplayUtils.dpToPx(10, getContext()));
        // The indicator is bound here and again whenever setPagerAdapter installs a new adapter,
        // because a new adapter needs its own observer.
        mIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onPagerItemSelected(i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Large header section swapped with the compact toolbar as the app bar collapses.
        final ViewGroup collapseableLayout = view.findViewById(R.id.homeclass_collapseable_layout);
        mToolbar = view.findViewById(R.id.homeclass_toolbar);

        mAppBarLayout = view.findViewById(R.id.homeclass_appbar_layout);
        // Shows the compact toolbar and hides the large header once the bar has collapsed past
        // three quarters of its range. The range is read on the first callback and cached in
        // scrollRange. Example: a total range of 400 px gives a threshold of 400 * 3 / 4 = 300, so
        // an offset of -301 switches to the toolbar while -300 keeps the header.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (Math.abs(verticalOffset) > scrollRange * 3 / 4) {
                    isShow = true;
                    mToolbar.setVisibility(View.VISIBLE);
                    collapseableLayout.setVisibility(View.INVISIBLE);
                } else {
                    isShow = false;
                    mToolbar.setVisibility(View.GONE);
                    collapseableLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.rv_homeclass_class);
        // Couples the day list to the nav list and the app bar: movement updates the nav
        // highlight, and coming to rest at the very top re-expands the header.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // when scroll reaches top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (mRecyclerView.computeVerticalScrollOffset() == 0)) {
                    // Only an idle list at offset exactly 0 reopens the header; a fling that
                    // settles anywhere else leaves the bar as it is.
                    expandAppBar();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // ignore when recyclerview is scrolled with no movement
                if (dx == 0 && dy == 0)
                    return;

                // when scroll changes scroll navigation also changes
                int position = mLectureTrainingLayoutManager.findFirstVisibleItemPosition();
                // The first visible card index is used directly as the nav index, which relies on
                // both lists holding one entry per day in the same order. An index of -1, returned
                // when no card is visible, is ignored by setFocusedIndex.
                mNavAdapter.setFocusedIndex(position);
                // Keeps the highlighted nav row at the top of the nav list, mirroring the day
                // list.
                mNavLayoutManager.scrollToPositionWithOffset(position, 0);
                // A full rebind is needed so the previously highlighted row also loses its focused
                // colours and bold text.
                mNavAdapter.notifyDataSetChanged();

            }
        });

        // Tapping the lecturer image opens the class story page for the current teacher;
        // disableMainLecturerClick and enableMainLectureClick toggle whether this fires.
        mLecturerThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startClassExplanationActivity();
            }
        });

        // Opens the curriculum of the class on the current pager page.
        mCurriculum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCurriculumActivity();
            }
        });

        mModifyClass = view.findViewById(R.id.tv_homeclass_modify_add_class);

        final TextView tvMainTitle = view.findViewById(R.id.tv_homeclass_main_title);

        setModifyClassClickListener();

        // The day list gets its layout manager before the presenter is asked for data, since the
        // scroll listener above and navigationItemClickListener both read this manager.
        mLectureTrainingLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLectureTrainingLayoutManager);
        // Asks the presenter to load the user's classes for the pager.
        mPresenter.getMyClass();

        // Shown at most once per fragment instance, because the flags come only from
        // first-creation arguments.
        if (mWithSignInPopup) {
            signInSuccessDialog();
        }

        if (mWithRegisterPopup) {
            RegisterSuccessDilaog();
        }

        // Installs the modify/add class tap handler, which only notifies the presenter.
        setModifyClassListener();

        // Both update choices are forwarded to the presenter, which decides via showUpdateLayout
        // and hideUpdateLayout whether the panel stays visible.
        mTvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDoUpdateClicked();
            }
        });

        mTvUpdateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDoUpdateLaterClicked();
            }
        });

        // Nav list with a vertical linear layout; its adapter is created later in
        // setNavigationAdapter.
        mRvNav = view.findViewById(R.id.rv_nav_homeclass_class);
        mNavLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRvNav.setLayoutManager(mNavLayoutManager);

        // Binds the banner views, installs the banner tap handler and requests the banner content.
        configureBanner(view, "2018-11-01", "2019-08-28");

        return view;
    }

    /**
     * Looks up layout_banner and its image, text and background children so the setBanner* methods
     * can fill them; visibility is switched separately through showBanner and hideBanner.
     */
    private void configureBanner(View view, String beginTimestamp, String endTimestamp) {
        mLayoutBanner = view.findViewById(R.id.layout_banner);
        mIvBanner = mLayoutBanner.findViewById(R.id.iv_banner);
        mTvBanner = mLayoutBanner.findViewById(R.id.tv_banner);
        mBackgroundBanner = mLayoutBanner.findViewById(R.id.background_banner);

        setBannerClickListener();
        // Requested after the click handler is set, so a banner that appears is already tappable.
        mPresenter.getBanner();

    }

    /**
     * A tap only notifies the presenter; the fragment itself opens ModifyClassActivity only
     * through startModifyActivity, with MODIFY_CLASS_REQUEST.
     */
    private void setModifyClassListener() {
        mModifyClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onModifyClassClicked();
            }
        });
    }

    /**
     * The whole banner layout is the tap target, and the presenter handles what a tap opens.
     */
    private void setBannerClickListener(){
        mLayoutBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBannerClicked();
            }
        });
    }

    private void setModifyClassClickListener() {
    }

    /**
     * Lets the presenter drop its subscriptions through rxUnsubscribe before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        JLog.d("onDestory");
        // Called before super.onDestroy, while the fragment is still in a consistent state.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    /**
     * Runs on every return to this screen, including after a launched lecture or modify screen
     * finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter recompute whether the update panel should be visible each time the
        // screen comes back.
        mPresenter.setUpdateLayout();
        // Skipped when the pager was never bound.
        if (mViewPager != null) {
            // After a successful modification the class list itself may differ, so everything is
            // reloaded; otherwise only the current page's details are re-requested so progress
            // made in a launched screen shows up.
            if(mPagerChanged){
                mPresenter.getMyClass();
            }
            else{
                onPagerItemSelected(mViewPager.getCurrentItem(), false);
            }
        }
    }

    /**
     * Handles results of the screens started for a result; the request code picks the branch, and
     * only the modify and media branches look at the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful modification marks the pager; the reload itself happens in onResume,
        // which Android runs after this callback.
        if(MODIFY_CLASS_REQUEST==requestCode){
            if(resultCode == Activity.RESULT_OK){
                mPagerChanged = true;
            }
        }
        else if(MEDIA_CLASS_REQUEST==requestCode){
            if(resultCode==Activity.RESULT_OK){

                // When the nav highlight is still on row 0, the highlight, the nav list and the
                // day list all move to the day number stored in row 0, used as a row index.
                // Example: if row 0 has day 3, focus goes to row 3 and the day list scrolls so
                // card 3 is visible.
                if(mNavAdapter!=null && mNavAdapter.getFocusedIndex() == 0) {
                    mNavAdapter.setFocusedIndex(mNavAdapter.getFoucsedDay());
                    mNavAdapter.notifyDataSetChanged();
                    mNavLayoutManager.scrollToPositionWithOffset(mNavAdapter.getFoucsedDay(), 0);
                    mRecyclerView.scrollToPosition(mNavAdapter.getFoucsedDay());
                }
            }

            // Checked for any result code of the media request: when User has a pending comment
            // request, setDate is called and the review request dialog is shown.
            if (User.getInstance().getRequetComment()) {
                User.getInstance().setDate();
                showReviewRequestDialog();
            }

        }
        else if(WRITE_REVIEW_REQUEST==requestCode){
            // 리뷰 작성 요청에 대해 좋아요 했던 사람.
            User.getInstance().setHasCommented(true);

            // Runs for every result code returned from the store page, right after the comment
            // flag is set.
            showReviewDoneDialog();

        }
    }

    /**
     * Contract accessors exposing the fragment's context, fragment manager and activity; each
     * returns null while the fragment is not attached.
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
    public Activity getActvity() {
        return getActivity();
    }

    /**
     * Tells the presenter which class is selected; isDestination is true only for the preselection
     * done when the pager is first built. The index is stored after the presenter calls, so code
     * reached from those calls still sees the previous value in mCurrentPagerIndex.
     */
    private void onPagerItemSelected(int position, boolean isDestination) {
        mPresenter.setDetailedClass(position, isDestination);
        mPresenter.setBriefDescription(position);
        mCurrentPagerIndex = position;
    }

    /**
     * Handles a tap on a nav row: highlights it, smooth-scrolls the nav list to it, snaps the day
     * list so that day's card is at the top, and expands the header for the first row while
     * collapsing it for any other row.
     */
    private void navigationItemClickListener(int position) {
        mNavAdapter.setFocusedIndex(position);
        mNavAdapter.notifyDataSetChanged();
        mRvNav.smoothScrollToPosition(position);
        mLectureTrainingLayoutManager.scrollToPositionWithOffset(position, 0);
        if (position == 0) {
            expandAppBar();
        } else {
            collapseAppBar();
        }
    }

    /**
     * Does nothing before the view is bound; otherwise animates the header fully open.
     */
    private void expandAppBar() {
        if (mAppBarLayout == null)
            return;
        JLog.d("expandAppbar");
        mAppBarLayout.setExpanded(true, true);
    }

    /**
     * Counterpart of expandAppBar, animating the header fully closed.
     */
    private void collapseAppBar() {
        if (mAppBarLayout == null)
            return;

        JLog.d("collapseAppbar");
        mAppBarLayout.setExpanded(false, true);
    }

    /**
     * Public entry for the host activity to jump back to the first day; it does nothing until the
     * nav list has at least one row.
     */
    public void scrollToTop() {
        if (mNavAdapter != null && mNavAdapter.getItemCount() > 0) {
            navigationItemClickListener(0);
        }
    }

    /**
     * The update panel is shown and hidden only on the presenter's request.
     */
    @Override
    public void showUpdateLayout() {
        mLayoutUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the hidden panel keeps its space in the layout.
     */
    @Override
    public void hideUpdateLayout() {
        mLayoutUpdate.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the text of the selective-update panel.
     */
    @Override
    public void setUpdateLog(String text) {
        mTvUpdateLog.setText(text);
    }


    /**
     * One row of the side navigation: display title, per-step studied flags, row kind and day
     * number. The studied list must hold no more than three flags, since each flag is painted onto
     * one of three fixed bars in a row.
     */
    public static class DailyLectureBriefInfo {
        private String mTitle;
        /**
         * One flag per step in order; a true flag paints its bar in the filled colour.
         */
        private List<Boolean> mStudied;
        /**
         * Both nav adapters test syllabus before training, so a row with both flags set is drawn
         * as syllabus, with no bars.
         */
        private boolean mIsSyllabus;
        private boolean mIsFreeCourse;
        private boolean mIsTraining;
        /**
         * Day number that onActivityResult uses as a row index into both the nav list and the day
         * list.
         */
        private int mDay;

        public DailyLectureBriefInfo(String title, List<Boolean> studied, boolean isSyllabus, boolean isFreeCourse, boolean isTraining, int day) {
            mTitle = title;
            mStudied = studied;
            mIsSyllabus = isSyllabus;
            mIsFreeCourse = isFreeCourse;
            mIsTraining = isTraining;
            mDay = day;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public List<Boolean> getStudied() {
            return mStudied;
        }

        /**
         * Replaces the studied flags.
         */
        public void setProgress(List<Boolean> studied) {
            mStudied = studied;
        }

        public boolean IsSyllabus() {
            return mIsSyllabus;
        }

        public void setIsSyllabus(boolean IsSyllabus) {
            this.mIsSyllabus = IsSyllabus;
        }

        public boolean IsFreeCourse() {
            return mIsFreeCourse;
        }

        public void setIsFreeCourse(boolean IsFree) {
            this.mIsFreeCourse = IsFree;
        }

        public boolean IsTraining() {
            return mIsTraining;
        }

        public void setTraining(boolean isTraining) {
            this.mIsTraining = isTraining;
        }

        public int getDay() {
            return mDay;
        }

        public void setDay(int day) {
            this.mDay = day;
        }
    }

    /**
     * Step-two data of a day: collected sentence and word counts shown in the video section,
     * duration in seconds for the section header, thumbnail, link and studied flag.
     */
    public static class DailyVideoInfo {
        int mNumCollectedSentences;
        int mNumCollectedWords;
        int mVideoDurationSeconds;
        String mThumbUrl;
        String mLinkUrl;
        /**
         * Boxed flag that is unboxed when the row is bound, so it must not be null by then.
         */
        Boolean mStudied;

        public DailyVideoInfo(int numCollectedSentences, int numCollectedWords, int videoDurationSeconds, String thumbUrl, String linkUrl, Boolean studied) {
            mNumCollectedSentences = numCollectedSentences;
            mNumCollectedWords = numCollectedWords;
            mVideoDurationSeconds = videoDurationSeconds;
            mThumbUrl = thumbUrl;
            mLinkUrl = linkUrl;
            mStudied = studied;
        }

        public int getNumCollectedSentences() {
            return mNumCollectedSentences;
        }

        public void setNumCollectedSentences(int numCollectedSentences) {
            mNumCollectedSentences = numCollectedSentences;
        }

        public int getNumCollectedWords() {
            return mNumCollectedWords;
        }

        public void setNumCollectedWords(int numCollectedWords) {
            mNumCollectedWords = numCollectedWords;
        }

        public int getVideoDurationSeconds() {
            return mVideoDurationSeconds;
        }

        public void setVideoDurationSeconds(int videoDurationSeconds) {
            mVideoDurationSeconds = videoDurationSeconds;
        }

        public String getThumbUrl() {
            return mThumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            mThumbUrl = thumbUrl;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            mLinkUrl = linkUrl;
        }

        public Boolean getStudied() {
            return mStudied;
        }

        public void setStudied(Boolean studied) {
            mStudied = studied;
        }
    }

    /**
     * Step-three data of a day: the studied and collected sentence counts, shown side by side as
     * studied and then slash total, plus thumbnail, link and studied flag.
     */
    public static class DailyTrainingInfo {
        int mNumCollectedSentences;
        /**
         * Shown as the left number of the studied/total pair in the third section.
         */
        int mNumStudiedSenteces;
        String mThumbUrl;
        String mLinkUrl;
        /**
         * Unboxed by setStepIndicator when bound, so null is not allowed there.
         */
        Boolean mStudied;

        public DailyTrainingInfo(int numCollectedSentences, int numStudiedSenteces, String thumbUrl, String linkUrl, Boolean studied) {
            mNumCollectedSentences = numCollectedSentences;
            mNumStudiedSenteces = numStudiedSenteces;
            mThumbUrl = thumbUrl;
            mLinkUrl = linkUrl;
            mStudied = studied;
        }

        public int getNumCollectedSentences() {
            return mNumCollectedSentences;
        }

        public void setNumCollectedSentences(int numCollectedSentences) {
            mNumCollectedSentences = numCollectedSentences;
        }

        public int getNumStudiedSenteces() {
            return mNumStudiedSenteces;
        }

        public void setNumStudiedSenteces(int numStudiedSenteces) {
            mNumStudiedSenteces = numStudiedSenteces;
        }

        public String getThumbUrl() {
            return mThumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            mThumbUrl = thumbUrl;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            mLinkUrl = linkUrl;
        }

        public Boolean getStudied() {
            return mStudied;
        }

        public void setStudied(Boolean studied) {
            mStudied = studied;
        }
    }

    /**
     * One sentence of step one: original and translated text, thumbnail, link, script id and
     * studied flag. The script id is what a tap on this sentence hands to onLectureItemClicked.
     */
    public static class DailyLectureSentenceInfo {
        String mOriginal;
        String mTranslated;
        String mThumbUrl;
        String mLinkUrl;
        /**
         * Script id passed on a tap so the lecture screen can start at this sentence.
         */
        int mLcScriptId;
        /**
         * Unboxed in ClassLectureStepAdapter.onBindViewHolder, so it must be non-null.
         */
        Boolean mStudied;

        public DailyLectureSentenceInfo(String original, String translated, String thumbUrl, String linkUrl, int lcScriptId, Boolean studied) {
            mOriginal = original;
            mTranslated = translated;
            mThumbUrl = thumbUrl;
            mLinkUrl = linkUrl;
            mLcScriptId = lcScriptId;
            mStudied = studied;
        }

        public String getOriginal() {
            return mOriginal;
        }

        public void setOriginal(String original) {
            mOriginal = original;
        }

        public String getTranslated() {
            return mTranslated;
        }

        public void setTranslated(String translated) {
            mTranslated = translated;
        }

        public String getThumbUrl() {
            return mThumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            mThumbUrl = thumbUrl;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            mLinkUrl = linkUrl;
        }

        public int getLcScriptId() {
            return mLcScriptId;
        }

        public void setLcScriptId(int lcScriptId) {
            mLcScriptId = lcScriptId;
        }

        public Boolean getStudied() {
            return mStudied;
        }

        public void setStudied(Boolean studied) {
            mStudied = studied;
        }
    }

    /**
     * One day card of the main list. mState picks its layout: syllabus cards use only title,
     * description, thumbnail and media id; training cards show steps two and three; lecture cards
     * show all three steps.
     */
    public static class DailyClassInfo {
        String mLectureTitle;
        String mLectureDescription;
        String mMainThumbnailUrl;
        String mMainLinkUrl;
        int mLectureTimeSec;
        /**
         * Step-one sentences; when step one is focused, the focus pair's sentence index must point
         * inside this list.
         */
        List<DailyLectureSentenceInfo> mSentecneInfos;
        DailyVideoInfo mVideoInfo;
        DailyTrainingInfo mTrainingInfo;
        int mMediaId;
        /**
         * One of the three state constants below; a value outside them gets the step views without
         * the state-specific layout.
         */
        int mState;

        /**
         * SYLLABUS_STATE goes to the syllabus branch of onBindViewHolder; the other two states set
         * the two-step or three-step layouts.
         */
        static final int SYLLABUS_STATE = 0;
        static final int TRAINING_STATE = 1;
        static final int LECTURE_STATE = 2;

        public DailyClassInfo(String lectureTitle, String lectureDescription, String mainThumbnailUrl, String mainLinkUrl, int lectureTimeSec, List<DailyLectureSentenceInfo> sentecneInfos,
                              DailyVideoInfo videoInfo, DailyTrainingInfo trainingInfo, int mediaId, int state) {
            mLectureTitle = lectureTitle;
            mLectureDescription = lectureDescription;
            mMainThumbnailUrl = mainThumbnailUrl;
            mMainLinkUrl = mainLinkUrl;
            mLectureTimeSec = lectureTimeSec;
            mSentecneInfos = sentecneInfos;
            mVideoInfo = videoInfo;
            mTrainingInfo = trainingInfo;
            mMediaId = mediaId;
            mState = state;
        }


        public String getLectureTitle() {
            return mLectureTitle;
        }

        public void setLectureTitle(String lectureTitle) {
            this.mLectureTitle = lectureTitle;
        }

        public String getLectureDescription() {
            return mLectureDescription;
        }

        public void setLectureDescription(String lectureDescription) {
            mLectureDescription = lectureDescription;
        }

        public String getMainThumbnailUrl() {
            return mMainThumbnailUrl;
        }

        public void setMainThumbnailUrl(String mainThumbnailUrl) {
            mMainThumbnailUrl = mainThumbnailUrl;
        }

        public String getMainLinkUrl() {
            return mMainLinkUrl;
        }

        public void setMainLinkUrl(String mainLinkUrl) {
            mMainLinkUrl = mainLinkUrl;
        }

        public int getLectureTimeSec() {
            return mLectureTimeSec;
        }

        public void setLectureTimeSec(int lectureTimeSec) {
            mLectureTimeSec = lectureTimeSec;
        }

        public List<DailyLectureSentenceInfo> getSentecneInfos() {
            return mSentecneInfos;
        }

        public void setSentecneInfos(List<DailyLectureSentenceInfo> sentecneInfos) {
            mSentecneInfos = sentecneInfos;
        }

        public DailyVideoInfo getVideoInfo() {
            return mVideoInfo;
        }

        public void setVideoInfo(DailyVideoInfo videoInfo) {
            mVideoInfo = videoInfo;
        }

        public DailyTrainingInfo getTrainingInfo() {
            return mTrainingInfo;
        }

        public void setTrainingInfo(DailyTrainingInfo trainingInfo) {
            mTrainingInfo = trainingInfo;
        }

        public int getMediaId() {
            return mMediaId;
        }

        public void setMediaId(int mediaId) {
            mMediaId = mediaId;
        }

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            mState = state;
        }
    }

    /**
     * Opens the curriculum for the lecture id that the presenter returns for the current pager
     * index.
     */
    private void startCurriculumActivity() {
        Intent intent = new Intent(getActivity(), CurriculumActivity.class);
        // Sent under the literal key TEACHER_LECTURE_ID, the same string as
        // TEACHER_LECTURE_ID_KEY.
        intent.putExtra("TEACHER_LECTURE_ID", mPresenter.getCurrentLectureId(mCurrentPagerIndex));
        startActivity(intent);
    }


    /**
     * Started for a result, so a successful return sets mPagerChanged in onActivityResult.
     */
    @Override
    public void startModifyActivity() {
        Intent intent = new Intent(getActivity(), ModifyClassActivity.class);
        startActivityForResult(intent, MODIFY_CLASS_REQUEST);
    }

    /**
     * Opens the register request screen with no extras.
     */
    @Override
    public void startRegisterRequestActivity() {
        Intent intent = new Intent(getActivity(), RegisterRequestActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the purchase screen with no extras, unlike startPurchaseClassActivity.
     */
    @Override
    public void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the purchase screen for the class on the current pager page, passing its teacher
     * lecture id under cId and its kind under type.
     */
    @Override
    public void startPurchaseClassActivity() {
        // lectureId는 해당 강좌의 cId를 나타냄.
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        // Defaults sent when the adapter, its list or the current index is unusable: id -1 with
        // type teacher.
        int id = -1;
        String type = "teacher";
        // Bounds check on mCurrentPagerIndex against the pager list; a training page switches the
        // type to season.
        if(mPagerAdapter!=null && mPagerAdapter.mPagerDatas != null && mCurrentPagerIndex>=0 && mCurrentPagerIndex<mPagerAdapter.mPagerDatas.size()){
            id = mPagerAdapter.mPagerDatas.get(mCurrentPagerIndex).getTeacherLectureId();
            if(mPagerAdapter.mPagerDatas.get(mCurrentPagerIndex).isTraining())
                type = "season";
        }

        intent.putExtra("cId", id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Used only by syllabus cards; passes the card's own media id as the syllabus media id and the
     * class's free media id as the media id.
     */
    private void startSyllabusActivity(int syllabusMediaId, int mediaId, int teacherId, int teacherLectureId, String lecturer) {
        Intent intent = new Intent(getActivity(), SyllabusActivity.class);
        intent.putExtra(SYLLABUS_MEDIA_ID_KEY, syllabusMediaId);
        intent.putExtra(MEDIA_ID_KEY, mediaId);
        intent.putExtra(TEACHER_ID_KEY, teacherId);
        intent.putExtra(TEACHER_LECTURE_ID_KEY, teacherLectureId);
        intent.putExtra((LECTURER_KEY), lecturer);
        startActivity(intent);
    }

    /**
     * Opens LectureMainActivity at the lecture step starting at the given script id, after
     * recording the media id as a taken course. The result returns as MEDIA_CLASS_REQUEST, which
     * may move the nav focus and trigger the review prompt.
     */
    @Override
    public void startLectureActivity(int mediaId, int tId, int lcId, int scriptId) {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);
        intent.putExtra(STEP_KEY, LECTURE_STEP);
        intent.putExtra(MEDIA_ID_KEY, mediaId);
        intent.putExtra(TEACHER_ID_KEY, tId);
        intent.putExtra(TEACHER_LECTURE_ID_KEY, lcId);
        intent.putExtra(SCRIPT_ID_KEY, scriptId);

        // The course is recorded before launch, as a string form of the media id.
        User.getInstance().addTakenCourse(String.valueOf(mediaId));

        startActivityForResult(intent, MEDIA_CLASS_REQUEST);
    }

    /**
     * Same as startLectureActivity but with MEDIA_STEP and no script id; also used for auto-start
     * when the teacher id is -1 and for the training alert button.
     */
    @Override
    public void startMediaActivity(int mediaId, int tId, int lcId) {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);
        intent.putExtra(STEP_KEY, MEDIA_STEP);
        intent.putExtra(MEDIA_ID_KEY, mediaId);
        intent.putExtra(TEACHER_ID_KEY, tId);
        intent.putExtra(TEACHER_LECTURE_ID_KEY, lcId);

        User.getInstance().addTakenCourse(String.valueOf(mediaId));

        startActivityForResult(intent, MEDIA_CLASS_REQUEST);
    }

    /**
     * Same pattern with TRAINING_STEP; the course is recorded and the result handled like the
     * other steps.
     */
    @Override
    public void startTrainingActivity(int mediaId, int tId, int lcId) {
        Intent intent = new Intent(getActivity(), LectureMainActivity.class);
        intent.putExtra(STEP_KEY, TRAINING_STEP);
        intent.putExtra(MEDIA_ID_KEY, mediaId);
        intent.putExtra(TEACHER_ID_KEY, tId);
        intent.putExtra(TEACHER_LECTURE_ID_KEY, lcId);

        User.getInstance().addTakenCourse(String.valueOf(mediaId));

        startActivityForResult(intent, MEDIA_CLASS_REQUEST);
    }

    /**
     * Opens the class story page in WebViewActivity, built from STORY_URL plus osType=ANDROID and
     * the presenter's teacher id. Example: teacher id 12 gives STORY_URL?osType=ANDROID&tId=12.
     */
    private void startClassExplanationActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        String destinationUrl = String.format("%s?%s=%s&%s=%d", WebViewActivity.STORY_URL,
                "osType", "ANDROID",
                "tId", mPresenter.getTeacherId());

        intent.putExtra("URL", destinationUrl);
        startActivity(intent);
    }

    /**
     * Builds the challenge intro page URL with osType, the user's auth key and app=true, and opens
     * it in WebViewActivity.
     */
    private void startChallengeIntroActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        String destinationUrl = String.format("%s?%s=%s&%s=%s&app=true",
                WebViewActivity.NEWYEAR_CHALLENGE_INTRO_URL,
                "osType", "ANDROID",
                "authKey", User.getInstance().getAuthKey());

        intent.putExtra("URL", destinationUrl);
        startActivity(intent);
    }

    /**
     * Loads a still lecturer image cropped to a circle.
     */
    @Override
    public void setMainThumbImage(String thumbUrl) {
        RequestOptions options = new RequestOptions().circleCrop();
        GlideApp.with(getContext())
                .load(thumbUrl)
                .apply(options)
                .into(mLecturerThumb);
    }

    /**
     * Loads the lecturer image as an animated GIF, cropped to a circle, with all disk cache
     * strategies enabled.
     */
    @Override
    public void setMainThumbGif(String thumbUrl) {
        RequestOptions options = new RequestOptions().circleCrop();

        // Both callbacks return false, so Glide still hands the result or the error to the target;
        // the listener only changes the loop count.
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, DataSource dataSource, boolean isFirstResource) {
                // play the gif only once
                if (resource instanceof GifDrawable){
                    ((GifDrawable) resource).setLoopCount(1);
                }
                return false;
            }
        };

        GlideApp.with(getContext())
                .asGif()
                .listener(listener)
                .load(thumbUrl)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mLecturerThumb);
    }

    /**
     * Visibility of the banner is decided by the presenter; hiding keeps the banner's space, as
     * INVISIBLE does.
     */
    @Override
    public void showBanner() {
        mLayoutBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        mLayoutBanner.setVisibility(View.INVISIBLE);
    }

    /**
     * bgColor must be a form Color.parseColor accepts, such as a #RRGGBB string, or it throws
     * IllegalArgumentException. bgTransparency is a percentage mapped to alpha: 80 gives 0.8, 100
     * gives fully opaque.
     */
    @Override
    public void setBannerBackground(String bgColor, int bgTransparency) {
        mBackgroundBanner.setBackgroundColor(Color.parseColor(bgColor));
        float alpha = bgTransparency/100.f;
        mBackgroundBanner.setAlpha(alpha);
    }

    /**
     * The request is tied to the fragment through GlideApp.with(this), so Glide clears it with the
     * fragment's lifecycle.
     */
    @Override
    public void setBannerImage(String imageUrl) {
        GlideApp.with(this)
                .load(imageUrl)
                .into(mIvBanner);
    }

    /**
     * The text is parsed as HTML, so markup in the banner body styles the shown text.
     */
    @Override
    public void setBannerText(String textBody) {
        mTvBanner.setText(Html.fromHtml(textBody));
    }

    /**
     * Skills and media title rows use GONE so the lines below move up; the curriculum icon and
     * lecturer image use INVISIBLE and keep their space.
     */
    @Override
    public void showSkillLayout() {
        mSkillsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSkillLayout() {
        mSkillsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMediaTitleLayout() {
        mMediaTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMediaTitleLayout() {
        mMediaTitleLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the curriculum icon, whose tap opens the curriculum of the current page.
     */
    @Override
    public void showCurriculum() {
        mCurriculum.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCurriculum() {
        mCurriculum.setVisibility(View.INVISIBLE);
    }

    /**
     * showLecturerThumb and showMainLecturerImage, and their hide pair, set the same view's
     * visibility.
     */
    @Override
    public void showLecturerThumb() {
        mLecturerThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLecturerThumb() {
        mLecturerThumb.setVisibility(View.INVISIBLE);
    }

    /**
     * Blocks taps on the lecturer image; it must come after the listener set in onCreateView,
     * since setOnClickListener makes a view clickable again.
     */
    @Override
    public void disableMainLecturerClick() {
        mLecturerThumb.setClickable(false);
    }

    @Override
    public void enableMainLectureClick() {
        mLecturerThumb.setClickable(true);
    }

    @Override
    public void hideMainLecturerImage() {
        mLecturerThumb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMainLecturerImage() {
        mLecturerThumb.setVisibility(View.VISIBLE);
    }

    /**
     * The maximum is fixed at 100 so the argument is a plain percentage; 37 fills 37 percent of
     * the bar.
     */
    @Override
    public void setProgressBar(int percentage) {
        mProgressBar.setMax(100);
        mProgressBar.setProgress(percentage);
    }

    /**
     * Only a non-empty string ending in a percent sign is shown; anything else leaves the previous
     * text in place. For 42% the span covers indexes 2 to 3, drawing the sign at half size.
     */
    @Override
    public void setProgressPercentage(String percentage) {
        // shrink the trailing '%' sign
        if (percentage != null && !percentage.isEmpty() && percentage.charAt(percentage.length() - 1) == '%') {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(percentage);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.5f), percentage.length() - 1, percentage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressPercentage.setText(spannableStringBuilder);
        }
    }

    /**
     * Text is prepared by the presenter; the fragment shows it unchanged.
     */
    @Override
    public void setProgressOverTotalDays(String progressOverTotalDays) {
        mProgressOverTotalDays.setText(progressOverTotalDays);
    }

    @Override
    public void setGoal(String goal) {
        mMediaGoal.setText(goal);
    }

    @Override
    public void setMediaTitle(String curriculumTitle) {
        mMeidaTitle.setText(curriculumTitle);
    }

    @Override
    public void setSkill(String skills) {
        mSkills.setText(skills);
    }

    @Override
    public void setDifficulty(String difficulty) {
        mDifficulty.setText(difficulty);
    }

    @Override
    public void setClassTitle(String title) {
        mMainTitle.setText(title);
    }

    /**
     * The first call creates the adapter and attaches it; later calls swap the list and rebind,
     * keeping the current highlighted index.
     */
    @Override
    public void setNavigationAdapter(ArrayList<DailyLectureBriefInfo> dailyLectureTrainingBriefInfos) {
        // refresh adapter if it has the data
        if (mNavAdapter == null) {
            mNavAdapter = new ClassNavAdapter(dailyLectureTrainingBriefInfos);
            mRvNav.setAdapter(mNavAdapter);

        } else {
            // update data set
            mNavAdapter.updateDataset(dailyLectureTrainingBriefInfos);
            // Required because updateDataset only replaces the list reference.
            mNavAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates or updates the day-card adapter with the class-wide ids and purchase state. When
     * shouldStart is true a screen opens right away: teacher id -1 opens the media step of
     * freeMediaId, any other id opens the lecture step at script 0.
     */
    @Override
    public void setClassLectureTrainingInfoAdapter(List<DailyClassInfo> dailyClassInfos, int teacherId, int teacherLectureId, int freeMediaId, boolean purchased, boolean shouldStart) {
        if (mLectureTrainingAdapter == null) {
            mLectureTrainingAdapter = new ClassLectureTrainingInfoAdapter(dailyClassInfos, teacherId, teacherLectureId, freeMediaId, purchased);
            mRecyclerView.setAdapter(mLectureTrainingAdapter);
        } else {
            // updateDataSet notifies the adapter itself, so no extra notify is needed here.
            mLectureTrainingAdapter.updateDataSet(dailyClassInfos, teacherId, teacherLectureId, freeMediaId, purchased);
        }

        if (shouldStart) {
            // Teacher id -1 selects the media step instead of the lecture step for auto-start.
            if (teacherId == -1) {
                startMediaActivity(freeMediaId, teacherId, teacherLectureId);
            } else {
                startLectureActivity(freeMediaId, teacherId, teacherLectureId, 0);
            }
        }
    }

    /**
     * Installs or refreshes the pager. An existing non-empty adapter is replaced after a
     * modification or refreshed in place otherwise; a missing or empty adapter is always rebuilt
     * and may jump to the destination class.
     */
    @Override
    public void setPagerAdapter(List<HomeClassPresenter.PagerData> pagerDatas) {
        if(mPagerAdapter != null && mPagerAdapter.getCount() != 0){
            // After a modification the set of pages may differ, so a fresh adapter is installed,
            // the indicator rebound, the flag cleared, and page 0 selected with its details
            // requested directly.
            if(mPagerChanged){
                mPagerChanged = false;
                mPagerAdapter = new CustomPagerAdapter(pagerDatas);
                mViewPager.setAdapter(mPagerAdapter);
                mIndicator.setViewPager(mViewPager);
                // The indicator observes each new adapter so later notifyDataSetChanged calls
                // redraw its dots.
                mPagerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
                mViewPager.setCurrentItem(0);
                onPagerItemSelected(0, false);
            }
            else{
                // updateDataSet notifies the adapter, and because getItemPosition returns
                // POSITION_NONE every page is recreated; the current page's details are then
                // requested again.
                mPagerAdapter.updateDataSet(pagerDatas);
                mViewPager.setCurrentItem(mViewPager.getCurrentItem());
                onPagerItemSelected(mViewPager.getCurrentItem(), false);
            }
        }
        else{
            // First fill, or an empty list: a new adapter is installed and the indicator bound to
            // it.
            mPagerAdapter = new CustomPagerAdapter(pagerDatas);
            mViewPager.setAdapter(mPagerAdapter);
            mIndicator.setViewPager(mViewPager);
            if (mPagerAdapter.getCount() > 0) {
                // destClassPagerIndex maps the class id and training flag from the arguments to a
                // page index; -1 skips the jump and leaves the pager at its start without an
                // explicit selection call.
                int destClassIndex = mPresenter.destClassPagerIndex(mDestClassId, mDestClassTraining);
                if (destClassIndex != -1) {
                    mViewPager.setCurrentItem(destClassIndex);
                    // isDestination true marks this as the preselection of a class requested by
                    // the arguments.
                    onPagerItemSelected(destClassIndex, true);
                }
            }
            // Registered after setAdapter so the indicator follows later changes to this adapter.
            mPagerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
        }
    }


    /**
     * Text of the compact toolbar shown when the header is mostly collapsed.
     */
    @Override
    public void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    /**
     * Shows the enroll notice as a one-button dialog without title; its button dismisses it.
     */
    @Override
    public void enrollDilaog() {
        // show one button dialog
        final DialogFragment dialog = new NoTitleOneButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("CONTENT", getString(R.string.dialog_enroll_content));
        args.putString("BUTTON_TEXT", getString(R.string.dialog_enroll_button));
        dialog.setArguments(args);

        // The dialog is final so this listener can dismiss it when the button is pressed.
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "Enroll");
    }

    /**
     * Shows a titled one-button notice whose text depends on isTraining. Pressing the button opens
     * the media step for the given ids in both cases.
     */
    @Override
    public void trainingAlertDialog(final int mediaId, final int teacherId, final int teacherLectureId, boolean isTraining) {
        // show one button dialog
        DialogFragment dialog = new TitleOneButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", getString(R.string.training_alert_title));
        if(isTraining) {
            args.putString("CONTENT", getString(R.string.training_alert_content_training));
            args.putString("BUTTON_TEXT", getString(R.string.training_alert_button_training));
        }
        else{
            args.putString("CONTENT", getString(R.string.training_alert_content_lecture));
            args.putString("BUTTON_TEXT", getString(R.string.training_alert_button_lecture));
        }
        dialog.setArguments(args);

        TitleOneButtonDialogFragment.Listener listener = new TitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

                startMediaActivity(mediaId, teacherId, teacherLectureId);
            }

            @Override
            public void onDismiss() {

            }
        };
        ((TitleOneButtonDialogFragment) dialog).setListener(listener);
        dialog.show(getFragmentManager(), "training Alert");
    }

    /**
     * Welcome dialog built from a prefix, a line break, the user's nickname and a postfix; the
     * listener takes no action on any event.
     */
    private void signInSuccessDialog() {
        DialogFragment dialogFragment = new NoTitleOneButtonDialogFragment();
        Bundle args = new Bundle();
        String signInContent = String.format("%s\n%s%s", getString(R.string.signin_success_content_prefix), User.getInstance().getNickName(), getString(R.string.signin_success_content_postfix));
        args.putString("CONTENT", signInContent);
        args.putString("BUTTON_TEXT", getString(R.string.confirm));
        dialogFragment.setArguments(args);
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment)dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "signIn Success");
    }

    /**
     * Register success dialog: nickname followed by a postfix string; the listener takes no
     * action.
     */
    private void RegisterSuccessDilaog() {
        DialogFragment dialogFragment = new NoTitleOneButtonDialogFragment();
        Bundle args = new Bundle();
        String registerContent = User.getInstance().getNickName() + getString(R.string.dialog_register_success_postfix);
        args.putString("CONTENT", registerContent);
        args.putString("BUTTON_TEXT", getString(R.string.confirm));
        dialogFragment.setArguments(args);
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment)dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "registerSuccess");
    }

    /**
     * First step of the review chain: the left button leads to showRequestNoDialog, the right
     * button opens the store page through startReviewActivity.
     */
    public void showReviewRequestDialog() {
        DialogFragment dialogFragment = new TitleTwoButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", getString(R.string.review_request_title));
        args.putString("CONTENT", getString(R.string.review_request_content));
        args.putString("LEFT_BUTTON_TEXT", getString(R.string.dislike));
        args.putString("RIGHT_BUTTON_TEXT", getString(R.string.write_review));
        dialogFragment.setArguments(args);

        TitleTwoButtonDialogFragment.Listener listener = new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onLeftButtonClicked() {
                showRequestNoDialog();
            }

            @Override
            public void onRightButtonClicked() {
                startReviewActivity();
            }

            @Override
            public void onDismiss() {

            }
        };
        ((TitleTwoButtonDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "review dialog");
    }

    /**
     * Second step for users who chose the left option: its left button does nothing, its right
     * button opens the ChannelIO messenger through startChannelActivity.
     */
    public void showRequestNoDialog() {
        DialogFragment dialogFragment = new TitleTwoButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", getString(R.string.review_no_title));
        args.putString("CONTENT", getString(R.string.review_no_content));
        args.putString("LEFT_BUTTON_TEXT", getString(R.string.dislike));
        args.putString("RIGHT_BUTTON_TEXT", getString(R.string.leave_comment));
        dialogFragment.setArguments(args);

        TitleTwoButtonDialogFragment.Listener listener = new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onLeftButtonClicked() {
            }

            @Override
            public void onRightButtonClicked() {
                startChannelActivity();
            }

            @Override
            public void onDismiss() {

            }
        };
        ((TitleTwoButtonDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "review no dialog");
    }

    /**
     * Thank-you dialog shown after returning from the store page; the listener takes no action.
     */
    public void showReviewDoneDialog() {
        DialogFragment dialogFragment = new NoTitleOneButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("CONTENT", getString(R.string.review_title_reviewed_user));
        args.putString("BUTTON_TEXT", getString(R.string.close));
        dialogFragment.setArguments(args);

        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

            }

            @Override
            public void onDismiss() {

            }
        };
        ((NoTitleOneButtonDialogFragment) dialogFragment).setListener(listener);
        dialogFragment.show(getFragmentManager(), "review done dialog");
    }

    /**
     * Returns early when the fragment is detached; otherwise marks the user as having commented
     * before opening the ChannelIO messenger.
     */
    public void startChannelActivity() {
        if(getActivity()==null)
            return;

        User.getInstance().setHasCommented(true);
        ChannelIO.open(getContext());
    }




    /**
     * Tries the market scheme first; if no app handles it, the ActivityNotFoundException falls
     * back to the Play Store web page. Both start for WRITE_REVIEW_REQUEST, so the return lands in
     * onActivityResult.
     */
    public void startReviewActivity() {
        String appPackageName = getActvity().getPackageName();
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), WRITE_REVIEW_REQUEST);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), WRITE_REVIEW_REQUEST);
        }
    }


    /**
     * ArrayAdapter variant of the nav list, reusing inflated rows through a holder stored in each
     * row's tag; it draws the same bar and focus states as ClassNavAdapter, without bold text.
     */
    private class NavigationAdapter extends ArrayAdapter<DailyLectureBriefInfo> {

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            View layout;
            TextView dayOfLecture;
            List<View> progressBars;
        }

        private int mResourceId;
        private int mFocusedIndex;


        /**
         * Passes 0 as the layout to ArrayAdapter because getView inflates mResourceId itself.
         */
        public NavigationAdapter(Context context, int resourceId, ArrayList<DailyLectureBriefInfo> dailyLectureBriefInfos) {
            super(context, 0, dailyLectureBriefInfos);
            mResourceId = resourceId;
            mFocusedIndex = 0;

        }


        /**
         * Inflates a row the first time and reuses the tagged holder afterwards, then sets kind,
         * focus, title and bar colours in that order.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DailyLectureBriefInfo briefDescription = getItem(position);

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
                holder.layout = convertView;
                holder.dayOfLecture = convertView.findViewById(R.id.tv_homeclass_navigation);

                holder.progressBars = new ArrayList<>();
                holder.progressBars.add(convertView.findViewById(R.id.progress_bar1_homeclass));
                holder.progressBars.add(convertView.findViewById(R.id.progress_bar2_homeclass));
                holder.progressBars.add(convertView.findViewById(R.id.progress_bar3_homeclass));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Syllabus is tested before training, so a row with both flags is drawn as syllabus.
            if (briefDescription.mIsSyllabus) {
                setSyllabusState(holder);
            } else if (briefDescription.mIsTraining) {
                setTrainingState(holder);
            } else {
                setLectureState(holder);
            }

            if (mFocusedIndex == position) {
                setFocusedState(holder);
            } else {
                setUnfocusedState(holder);
            }

            holder.dayOfLecture.setText(briefDescription.getTitle());
            // One bar per studied flag; a list longer than three would index past the holder's
            // three bars.
            for (int i = 0; i < briefDescription.getStudied().size(); i++) {
                if (briefDescription.getStudied().get(i)) {
                    setProgressBarChecked(convertView.getContext(), holder.progressBars.get(i));
                } else {
                    setProgressBarUnchecked(convertView.getContext(), holder.progressBars.get(i));
                }
            }
            return convertView;
        }

        public int getFocusedIndex() {
            return mFocusedIndex;
        }

        /**
         * Negative indexes are ignored and keep the current highlight.
         */
        public void setFocusedIndex(int focusedIndex) {
            if (focusedIndex >= 0 && focusedIndex <= getCount())
                mFocusedIndex = focusedIndex;
        }

        private void setProgressBarChecked(Context context, View v) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.homeclass_navigation_indicator_filled));
        }

        private void setProgressBarUnchecked(Context context, View v) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.homeclass_navigation_indicator_default));
        }

        /**
         * Syllabus rows hide all three bars; training rows show two and lecture rows three.
         */
        private void setSyllabusState(ViewHolder holder) {
            for (int i = 0; i < holder.progressBars.size(); i++) {
                holder.progressBars.get(i).setVisibility(View.GONE);
            }
        }

        private void setTrainingState(ViewHolder holder) {
            for (int i = 0; i < holder.progressBars.size(); i++) {
                holder.progressBars.get(i).setVisibility(View.VISIBLE);
            }
            holder.progressBars.get(2).setVisibility(View.GONE);
        }

        private void setLectureState(ViewHolder holder) {
            for (int i = 0; i < holder.progressBars.size(); i++) {
                holder.progressBars.get(i).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Focused rows get the pressed background and text colours.
         */
        private void setFocusedState(ViewHolder holder) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_background_pressed));
            holder.dayOfLecture.setTextColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_text_pressed));
        }

        private void setUnfocusedState(ViewHolder holder) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_background_default));
            holder.dayOfLecture.setTextColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_text_default));
        }
    }

    /**
     * RecyclerView nav list with one highlighted row. Tapping a row goes through
     * navigationItemClickListener, and scrolling the day list moves the highlight through
     * setFocusedIndex.
     */
    private class ClassNavAdapter extends RecyclerView.Adapter<ClassNavAdapter.ViewHolder> {

        private List<DailyLectureBriefInfo> mDailyLectureBriefInfos;

        private int mFocusedIndex;

        /**
         * Keeps the three bars in a list so the studied loop can index them by step.
         */
        public class ViewHolder extends  RecyclerView.ViewHolder {
            TextView mTvTitle;
            View mProgressBar1;
            View mProgressBar2;
            View mProgressBar3;
            List<View> mProgressBars;


            public ViewHolder(View itemView) {
                super(itemView);

                mTvTitle = itemView.findViewById(R.id.tv_homeclass_navigation);
                mProgressBar1 = itemView.findViewById(R.id.progress_bar1_homeclass);
                mProgressBar2 = itemView.findViewById(R.id.progress_bar2_homeclass);
                mProgressBar3 = itemView.findViewById(R.id.progress_bar3_homeclass);
                mProgressBars = new ArrayList<>();
                mProgressBars.add(mProgressBar1);
                mProgressBars.add(mProgressBar2);
                mProgressBars.add(mProgressBar3);
            }
        }

        public ClassNavAdapter(List<DailyLectureBriefInfo> dailyLectureBriefInfos) {
            mDailyLectureBriefInfos = dailyLectureBriefInfos;
            mFocusedIndex = 0;
        }

        /**
         * The tap handler reads getAdapterPosition at tap time rather than the position at
         * creation, so it stays right after the list is rebound.
         */
        @NonNull
        @Override
        public ClassNavAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int n) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.homeclass_nav_item, parent, false);
            final ViewHolder holder = new ViewHolder(convertView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationItemClickListener(holder.getAdapterPosition());
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ClassNavAdapter.ViewHolder holder, int position) {
            // Sets kind, focus state, title and bar colours on every bind, since holders are
            // reused across rows.
            DailyLectureBriefInfo briefDescription = mDailyLectureBriefInfos.get(position);

            if (briefDescription.mIsSyllabus) {
                setSyllabusState(holder);
            } else if (briefDescription.mIsTraining) {
                setTrainingState(holder);
            } else {
                setLectureState(holder);
            }

            if (mFocusedIndex == position) {
                setFocusedState(holder);
            } else {
                setUnfocusedState(holder);
            }

            holder.mTvTitle.setText(briefDescription.getTitle());
            // One bar per studied flag; a list longer than three would index past the three bars.
            for (int i = 0; i < briefDescription.getStudied().size(); i++) {
                if (briefDescription.getStudied().get(i)) {
                    setProgressBarChecked(holder.itemView.getContext(), holder.mProgressBars.get(i));
                } else {
                    setProgressBarUnchecked(holder.itemView.getContext(), holder.mProgressBars.get(i));
                }
            }

        }

        @Override
        public int getItemCount() {
            return mDailyLectureBriefInfos.size();
        }

        public int getFocusedIndex() {
            return mFocusedIndex;
        }

        /**
         * Out-of-range values, including -1 from findFirstVisibleItemPosition when nothing is
         * visible, are ignored so the old highlight stays.
         */
        public void setFocusedIndex(int focusedIndex) {
            if (focusedIndex >= 0 && focusedIndex < getItemCount())
                mFocusedIndex = focusedIndex;
        }

        /**
         * Day number of the highlighted row, which onActivityResult uses as a row index; the list
         * must not be empty.
         */
        public int getFoucsedDay() {
            return mDailyLectureBriefInfos.get(mFocusedIndex).getDay();
        }

        private void setProgressBarChecked(Context context, View v) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.homeclass_navigation_indicator_filled));
        }

        private void setProgressBarUnchecked(Context context, View v) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.homeclass_navigation_indicator_default));
        }

        private void setSyllabusState(ViewHolder holder) {
            for (int i = 0; i < holder.mProgressBars.size(); i++) {
                holder.mProgressBars.get(i).setVisibility(View.GONE);
            }
        }

        /**
         * Training rows show the first two bars and hide the third.
         */
        private void setTrainingState(ViewHolder holder) {
            for (int i = 0; i < holder.mProgressBars.size(); i++) {
                holder.mProgressBars.get(i).setVisibility(View.VISIBLE);
            }
            holder.mProgressBars.get(2).setVisibility(View.GONE);
        }

        private void setLectureState(ViewHolder holder) {
            for (int i = 0; i < holder.mProgressBars.size(); i++) {
                holder.mProgressBars.get(i).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Focus is marked by colours and bold text; setUnfocusedState restores normal weight so
         * recycled rows don't stay bold.
         */
        private void setFocusedState(ViewHolder holder) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_background_pressed));
            holder.mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_text_pressed));
            holder.mTvTitle.setTypeface(null, Typeface.BOLD);
        }

        private void setUnfocusedState(ViewHolder holder) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_background_default));
            holder.mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.homeclass_navigation_text_default));
            holder.mTvTitle.setTypeface(null, Typeface.NORMAL);
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter afterwards.
         */
        public void updateDataset(List<DailyLectureBriefInfo> dailyLectureTrainingBriefInfos) {
            mDailyLectureBriefInfos = dailyLectureTrainingBriefInfos;
        }
    }

    /**
     * Main list of day cards. A card is either a syllabus card or a step card with a step selector
     * and step sections; the presenter's focus pair picks which step's thumbnail the main image
     * shows and what a tap on it opens.
     */
    private class ClassLectureTrainingInfoAdapter extends RecyclerView.Adapter<ClassLectureTrainingInfoAdapter.ViewHolder> {

        /**
         * Class-wide values shared by every card and replaced together in updateDataSet.
         */
        private List<DailyClassInfo> mDailyClassInfos;
        private int mTeacherId;
        private int mTeacherLectureId;
        private boolean mPurchased;
        private int mFreeMediaId;

        public ClassLectureTrainingInfoAdapter(List<DailyClassInfo> dailyClassInfos, int teacherId, int teacherLectureId, int freeMediaId, boolean purchased) {
            mDailyClassInfos = dailyClassInfos;
            mTeacherId = teacherId;
            mTeacherLectureId = teacherLectureId;
            mPurchased = purchased;
            mFreeMediaId = freeMediaId;

        }

        /**
         * Replaces the list and class values and rebinds every card.
         */
        public void updateDataSet(List<DailyClassInfo> dailyClassInfos,int teacherId, int teacherLectureId, int freeMediaId, boolean purchased) {
            mDailyClassInfos = dailyClassInfos;
            mTeacherId = teacherId;
            mTeacherLectureId = teacherLectureId;
            mPurchased = purchased;
            mFreeMediaId = freeMediaId;
            notifyDataSetChanged();
        }

        /**
         * Holds three layers of views. Holders are reused across states, so each bind sets every
         * layer's visibility explicitly through the syllabus, lecture or training state methods.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            // top layer
            private TextView mTvTitle;
            private TextView mTvClassDescription;
            private TextView mTvSyllabusDescription;
            private ViewGroup mLayoutMain;
            private ImageView mIvMainThumbnail;
            private Button mBtnMainImageOverlap;

            // middle layer
            private ViewGroup mLayoutStepSelector;
            private ViewGroup mLayoutStepSelector1st;
            private ImageView mRbtnStepSelector1st;
            private TextView mTvStepSelector1stIndex;
            private ImageView mIvStepSelector1st;
            private TextView mTvStepSelector1st;

            private ViewGroup mLayoutStepSelector2nd;
            private ImageView mRbtnStepSelector2nd;
            private TextView mTvStepSelector2ndIndex;
            private ImageView mIvStepSelector2nd;
            private TextView mTvStepSelector2nd;
            private ViewGroup mLayoutStepSelector3rd;
            private ImageView mRbtnStepSelector3rd;
            private TextView mTvStepSelector3rdIndex;
            private ImageView mIvStepSelector3rd;
            private TextView mTvStepSelector3rd;

            // bottom layer
            private ViewGroup mLayoutStep1st;
            private TextView mTvStep1stIndex;
            private TextView mTvStep1stHeader;
            private RecyclerView mRvStep1st;
            private ViewGroup mLayoutStep2nd;
            private TextView mTvStep2ndIndex;
            private TextView mTv2ndStepHeader;
            private ImageView mIv2ndStepIndicator;
            private ImageView mIv2ndStepThumbnail;
            private ImageView mIv2ndStepPlay;
            private TextView mTv2ndStepNumSentences;
            private TextView mTv2ndStepNumWords;
            private ViewGroup mLayoutStep3rd;
            private TextView mTvStep3rdIndex;
            private TextView mTv3rdStepHeader;
            private ImageView mIv3rdStepIndicator;
            private ImageView mIv3rdStepThumbnail;
            private ImageView mIv3rdStepPlay;
            private TextView mTv3rdStepNumStudied;
            private TextView mTv3rdStepNumTotal;

            /**
             * All views are looked up once per holder and reused on every bind.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                // top layer
                mTvTitle = itemView.findViewById(R.id.tv_homeclass_lecture_training_title);
                mTvClassDescription = itemView.findViewById(R.id.tv_homeclass_lecture_training_description);
                mTvSyllabusDescription = itemView.findViewById(R.id.tv_homeclass_syllabus_description);
                mLayoutMain = itemView.findViewById(R.id.layout_homeclass_lecture_training_main);
                mIvMainThumbnail = itemView.findViewById(R.id.iv_homeclass_lecture_training_main_thumbnail);
                mBtnMainImageOverlap = itemView.findViewById(R.id.btn_homeclass_lecture_training_play_btn);
                // middle layer
                mLayoutStepSelector = itemView.findViewById(R.id.layout_homeclass_step_selector);
                mLayoutStepSelector1st = itemView.findViewById(R.id.layout_homeclass_step_selector_1st);
                mRbtnStepSelector1st = itemView.findViewById(R.id.rbtn_homeclass_step_selector_1st);
                mTvStepSelector1stIndex = itemView.findViewById(R.id.tv_homeclass_step_selector_1st_index);
                mIvStepSelector1st = itemView.findViewById(R.id.iv_homeclass_step_selector_1st);
                mTvStepSelector1st = itemView.findViewById(R.id.tv_homeclass_step_selector_1st);
                mLayoutStepSelector2nd = itemView.findViewById(R.id.layout_homeclass_step_selector_2nd);
                mRbtnStepSelector2nd = itemView.findViewById(R.id.rbtn_homeclass_step_selector_2nd);
                mTvStepSelector2ndIndex = itemView.findViewById(R.id.tv_homeclass_step_selector_2nd_index);
                mIvStepSelector2nd = itemView.findViewById(R.id.iv_homeclass_step_selector_2nd);
                mTvStepSelector2nd = itemView.findViewById(R.id.tv_homeclass_step_selector_2nd);
                mLayoutStepSelector3rd = itemView.findViewById(R.id.layout_homeclass_step_selector_3rd);
                mRbtnStepSelector3rd = itemView.findViewById(R.id.rbtn_homeclass_step_selector_3rd);
                mTvStepSelector3rdIndex = itemView.findViewById(R.id.tv_homeclass_step_selector_3rd_index);
                mIvStepSelector3rd = itemView.findViewById(R.id.iv_homeclass_step_selector_3rd);
                mTvStepSelector3rd = itemView.findViewById(R.id.tv_homeclass_step_selector_3rd);
                // bottom layer
                mLayoutStep1st = itemView.findViewById(R.id.layout_homeclass_1st_step);
                mTvStep1stIndex = itemView.findViewById(R.id.tv_homeclass_1st_step_index);
                mTvStep1stHeader = itemView.findViewById(R.id.tv_homeclass_1st_step_header);
                mRvStep1st = itemView.findViewById(R.id.rv_homeclass_1st_step);
                mLayoutStep2nd = itemView.findViewById(R.id.layout_homeclass_2nd_step);
                mTvStep2ndIndex = itemView.findViewById(R.id.tv_homeclass_2nd_step_index);
                mTv2ndStepHeader = itemView.findViewById(R.id.tv_homeclass_2nd_step_header);
                mIv2ndStepIndicator = itemView.findViewById(R.id.iv_homeclass_2nd_step_indicator);
                mIv2ndStepThumbnail = itemView.findViewById(R.id.iv_homeclass_2nd_step_thumbnail);
                mIv2ndStepPlay = itemView.findViewById(R.id.iv_homeclass_2nd_step_play);
                mTv2ndStepNumSentences = itemView.findViewById(R.id.tv_homeclass_2nd_step_collected_sentences);
                mTv2ndStepNumWords = itemView.findViewById(R.id.tv_homeclass_2nd_step_collected_words);
                mLayoutStep3rd = itemView.findViewById(R.id.layout_homeclass_3rd_step);
                mTvStep3rdIndex = itemView.findViewById(R.id.tv_homeclass_3rd_step_index);
                mTv3rdStepHeader = itemView.findViewById(R.id.tv_homeclass_3rd_step_header);
                mIv3rdStepIndicator = itemView.findViewById(R.id.iv_homeclass_3rd_step_indicator);
                mIv3rdStepThumbnail = itemView.findViewById(R.id.iv_homeclass_3rd_step_thumbnail);
                mIv3rdStepPlay = itemView.findViewById(R.id.iv_homeclass_3rd_step_play);
                mTv3rdStepNumStudied = itemView.findViewById(R.id.tv_homeclass_3rd_step_studied_sentence);
                mTv3rdStepNumTotal = itemView.findViewById(R.id.tv_homeclass_3rd_step_total_sentence);
            }
        }

        @NonNull
        @Override
        public ClassLectureTrainingInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int n) {
            // Cards are inflated from the parent's context; all state is applied in
            // onBindViewHolder.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homeclass_class_lecture_training_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);

            return holder;
        }

        /**
         * Binds one card. Syllabus cards get a thumbnail, description and syllabus click; step
         * cards get selector progress, focus, section texts and all step click handlers.
         */
        @Override
        public void onBindViewHolder(@NonNull ClassLectureTrainingInfoAdapter.ViewHolder holder, int position) {
            // The title is set first, since both kinds of card show it.
            DailyClassInfo dailyClassInfo = mDailyClassInfos.get(position);
            holder.mTvTitle.setText(dailyClassInfo.getLectureTitle());

            if (dailyClassInfo.getState() == DailyClassInfo.SYLLABUS_STATE) {
                GlideApp.with(holder.itemView.getContext())
                        .load(dailyClassInfo.getMainThumbnailUrl())
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIvMainThumbnail);
                holder.mTvSyllabusDescription.setText(dailyClassInfo.getLectureDescription());
                setSyllabusState(holder);
                // Passes the card's media id as the syllabus media id, the class's free media id
                // and the teacher name from the presenter.
                setMainSyllabusOnClickListener(holder, dailyClassInfo.getMediaId(), mFreeMediaId, mTeacherId, mTeacherLectureId, mPresenter.getTeacherName());
            } else {
                // The pair is read as the focused step index 0 to 2, followed by the sentence
                // index inside step one, by setStepUi and the click handlers.
                Pair<Integer, Integer> currentFocus = mPresenter.getCurrentFocus(dailyClassInfo);
                // step 1
                List<DailyLectureSentenceInfo> sentenceInfos = dailyClassInfo.getSentecneInfos();
                int lectureTimeSec = dailyClassInfo.getLectureTimeSec();
                String description = dailyClassInfo.getLectureDescription();
                int mediaId = dailyClassInfo.getMediaId();
                // A card counts as free when its lecture title contains the fixed marker text; the
                // same test is repeated in every step click handler.
                boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                // step 2
                DailyVideoInfo videoInfo = dailyClassInfo.getVideoInfo();
                // Step-two header: a fixed label followed by the video duration, formatted by
                // genLectureMediaHead.
                SpannableString titleStep2 = genLectureMediaHead("영상", videoInfo.getVideoDurationSeconds());
                String thumbUrlStep2 = videoInfo.getThumbUrl();
                String numSentencesStep2 = String.valueOf(videoInfo.getNumCollectedSentences());
                String numWordsStep2 = String.valueOf(videoInfo.getNumCollectedWords());
                Boolean studiedStep2 = videoInfo.getStudied();
                // step 3
                DailyTrainingInfo trainingInfo = dailyClassInfo.getTrainingInfo();
                String thumbUrlStep3 = trainingInfo.getThumbUrl();
                String numStudiedSentencesStep3 = String.valueOf(trainingInfo.getNumStudiedSenteces());
                // The total is prefixed with a slash so the two text views read together as
                // studied/total, for example 4 next to /10.
                String numTotalSentencesStep3 = String.format("/%d", trainingInfo.getNumCollectedSentences());
                Boolean studiedStep3 = trainingInfo.getStudied();

                // Applies selector progress and focus, and loads the main thumbnail of the focused
                // step.
                setStepUi(holder, currentFocus);
                // top layer
                holder.mTvClassDescription.setText(description);
                // middle layer
                holder.mTv2ndStepHeader.setText(titleStep2);
                GlideApp.with(holder.itemView.getContext())
                        .load(thumbUrlStep2)
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIv2ndStepThumbnail);
                holder.mTv2ndStepNumSentences.setText(numSentencesStep2);
                holder.mTv2ndStepNumWords.setText(numWordsStep2);
                // setStepIndicator takes a primitive boolean, so a null studied flag throws while
                // unboxing here.
                setStepIndicator(studiedStep2, holder.mIv2ndStepIndicator);

                GlideApp.with(holder.itemView.getContext())
                        .load(trainingInfo.getThumbUrl())
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIv3rdStepThumbnail);
                holder.mTv3rdStepNumStudied.setText(String.valueOf(trainingInfo.getNumStudiedSenteces()));
                holder.mTv3rdStepNumStudied.setText(numStudiedSentencesStep3);
                holder.mTv3rdStepNumTotal.setText(numTotalSentencesStep3);
                setStepIndicator(studiedStep3, holder.mIv3rdStepIndicator);
                // bottom layer
                if (dailyClassInfo.getState() == DailyClassInfo.LECTURE_STATE) {
                    // Lecture cards get a fresh step-one adapter with its own layout manager on
                    // every bind; training cards hide step one and need none.
                    setLectureState(holder);
                    setStep1Heder(holder, lectureTimeSec);
                    holder.mRvStep1st.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false));
                    // The nested adapter carries this card's media id and free flag along with the
                    // class-wide ids and purchase state.
                    holder.mRvStep1st.setAdapter(new ClassLectureStepAdapter(sentenceInfos, mediaId, mTeacherId, mTeacherLectureId, isFree, mPurchased));
                } else if (dailyClassInfo.getState() == DailyClassInfo.TRAINING_STATE) {
                    // Training cards switch to the two-step selector and sections.
                    setTrainingState(holder);
                }

                // Handlers are reattached on every bind; the first selector captures the sentence
                // index of the focus pair at bind time.
                set1stStepSelectorClickListener(holder, currentFocus.second);
                set2ndStepSelectorClickListener(holder);
                set3rdStepSelectorClickListener(holder);
                set2ndStepOnClickListener(holder);
                set3rdStepOnClickListener(holder);
                // Replaces the main-area handler; because both branches set mLayoutMain's
                // listener, a reused holder never keeps the other kind's handler.
                setMainThumbOnClickListener(holder, currentFocus);
            }

        }

        @Override
        public int getItemCount() {
            return mDailyClassInfos.size();
        }

        /**
         * Formats the title, three spaces, a bar, three spaces and the mm:ss time, and styles only
         * the bar. A one-character title puts the bar at index 4, so the span covers 4 to 5; a
         * title that itself contains a bar gets the span on its own first bar.
         */
        private SpannableString genLectureMediaHead(String title, int durationSecond) {
            String text = String.format("%s   |   %s", title, SentenceUtils.secondTommssTime(durationSecond));
            int idx = text.indexOf('|');
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.HomeClassLectureTrainingHeaderBar), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * Looks the card up again through getAdapterPosition rather than taking it as a parameter.
         */
        private void setStepUi(ViewHolder holder, Pair<Integer, Integer> currentFocus) {
            DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
            // Lecture cards use three progress flags for steps one to three; training cards use
            // two, mapped to the second and third selectors.
            List<Boolean> progresses = mPresenter.getStepProgresses(dailyClassInfo);
            // The third selector is disabled below when this collected count is zero or less.
            int numSentences = dailyClassInfo.getTrainingInfo().getNumCollectedSentences();

            // make steps selector to reflect study progresses
            if (DailyClassInfo.LECTURE_STATE == dailyClassInfo.getState()) {
                if (progresses.get(0)) {
                    set1stStepDone(holder);
                } else {
                    set1stStepTodo(holder);
                }
                if (progresses.get(1)) {
                    set2ndStepDone(holder);
                } else {
                    set2ndStepTodo(holder);
                }
                if (progresses.get(2)) {
                    set3rdStepDone(holder);
                } else {
                    set3rdStepTodo(holder);
                }
            } else {
                if (progresses.get(0)) {
                    set2ndStepDone(holder);
                } else {
                    set2ndStepTodo(holder);
                }
                if (progresses.get(1)) {
                    set3rdStepDone(holder);
                } else {
                    set3rdStepTodo(holder);
                }
            }

            // make main image reflect the focused step
            if (currentFocus.first == 0) {
                // Step one focused: its selector is highlighted and the main image shows the
                // focused sentence's thumbnail.
                set1stStepFocused(holder);
                set2ndStepUnfocused(holder);
                set3rdStepUnfocused(holder);
                // currentFocus.second must index an existing sentence here.
                List<DailyLectureSentenceInfo> sentenceInfos = dailyClassInfo.getSentecneInfos();
                GlideApp.with(holder.itemView.getContext())
                        .load(sentenceInfos.get(currentFocus.second).getThumbUrl())
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIvMainThumbnail);
            } else if (currentFocus.first == 1) {
                // Step two focused: the main image shows the video thumbnail.
                set1stStepUnfocused(holder);
                set2ndStepFocused(holder);
                set3rdStepUnfocused(holder);
                GlideApp.with(holder.itemView.getContext())
                        .load(dailyClassInfo.getVideoInfo().getThumbUrl())
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIvMainThumbnail);
            } else if (currentFocus.first == 2) {
                // Step three focused: the main image shows the training thumbnail.
                set1stStepUnfocused(holder);
                set2ndStepUnfocused(holder);
                set3rdStepFocused(holder);
                GlideApp.with(holder.itemView.getContext())
                        .load(dailyClassInfo.getTrainingInfo().getThumbUrl())
                        .placeholder(R.drawable.default_image)
                        .into(holder.mIvMainThumbnail);
            }

            // disable 3rd step if there is no sentence to suffice 3rd step
            if (numSentences <= 0) {
                // Applied last, so the disabled drawable replaces a focused or unfocused one set
                // above.
                set3rdStepDisabled(holder);
            }
        }

        /**
         * These helpers switch one layer at a time; the state methods below combine them so each
         * state sets every layer.
         */
        public void showStepSelectorLayout(ViewHolder holder) {
            holder.mLayoutStepSelector.setVisibility(View.VISIBLE);
        }

        public void hideStepSelectorLayout(ViewHolder holder) {
            holder.mLayoutStepSelector.setVisibility(View.GONE);
        }


        public void showStep1stLayout(ViewHolder holder) {
            holder.mLayoutStep1st.setVisibility(View.VISIBLE);
        }

        public void hideStep1stLayout(ViewHolder holder) {
            holder.mLayoutStep1st.setVisibility(View.GONE);
        }

        public void showStep2ndLayout(ViewHolder holder) {
            holder.mLayoutStep2nd.setVisibility(View.VISIBLE);
        }

        public void hideStep2ndLayout(ViewHolder holder) {
            holder.mLayoutStep2nd.setVisibility(View.GONE);
        }

        public void showStep3rdLayout(ViewHolder holder) {
            holder.mLayoutStep3rd.setVisibility(View.VISIBLE);
        }

        public void hideStep3rdLayout(ViewHolder holder) {
            holder.mLayoutStep3rd.setVisibility(View.GONE);
        }

        /**
         * The two descriptions are exclusive: syllabus cards show the syllabus text and step cards
         * show the class text.
         */
        public void showSyllabusDescrptionExclusively(ViewHolder holder) {
            holder.mTvClassDescription.setVisibility(View.GONE);
            holder.mTvSyllabusDescription.setVisibility(View.VISIBLE);
        }

        public void showClassDescriptionExclusively(ViewHolder holder) {
            holder.mTvClassDescription.setVisibility(View.VISIBLE);
            holder.mTvSyllabusDescription.setVisibility(View.GONE);
        }

        /**
         * Training layout of the selector: the first selector is hidden, the second loses its
         * start margin so it sits at the left edge, and the visible selectors are renumbered 1 and
         * 2.
         */
        public void setStepSelector2Step(ViewHolder holder) {
            showStepSelectorLayout(holder);
            holder.mLayoutStepSelector1st.setVisibility(View.GONE);
            // Assumes the selector's parent is a LinearLayout; other layout params would throw
            // ClassCastException.
            LinearLayout.LayoutParams layoutParamsSelector2nd = (LinearLayout.LayoutParams) holder.mLayoutStepSelector2nd.getLayoutParams();
            layoutParamsSelector2nd.setMarginStart(0);
            holder.mLayoutStepSelector2nd.setLayoutParams(layoutParamsSelector2nd);
            holder.mTvStepSelector2ndIndex.setText("1");
            holder.mTvStepSelector3rdIndex.setText("2");
        }

        /**
         * Lecture layout of the selector: the first selector is shown again, the second gets back
         * a start margin of covertSizeToDp(context, 20), and the numbering returns to 2 and 3,
         * undoing setStepSelector2Step on a reused holder.
         */
        public void setStepSelector3Step(ViewHolder holder) {
            showStepSelectorLayout(holder);
            holder.mLayoutStepSelector1st.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParamsSelector2nd = (LinearLayout.LayoutParams) holder.mLayoutStepSelector2nd.getLayoutParams();
            layoutParamsSelector2nd.setMarginStart(DisplayUtils.covertSizeToDp(HomeClassFragment.this.getContext(), 20));
            holder.mLayoutStepSelector2nd.setLayoutParams(layoutParamsSelector2nd);
            holder.mTvStepSelector2ndIndex.setText("2");
            holder.mTvStepSelector3rdIndex.setText("3");
        }

        /**
         * Training sections: step one hidden, and the remaining two sections numbered 1 and 2 to
         * match the selector.
         */
        public void setSteps2Step(ViewHolder holder) {
            hideStep1stLayout(holder);
            showStep2ndLayout(holder);
            showStep3rdLayout(holder);
            holder.mTvStep2ndIndex.setText("1");
            holder.mTvStep3rdIndex.setText("2");
        }

        /**
         * Lecture sections: all three shown, with the later two renumbered 2 and 3 after a
         * training bind.
         */
        public void setSteps3Step(ViewHolder holder) {
            showStep1stLayout(holder);
            showStep2ndLayout(holder);
            showStep3rdLayout(holder);
            holder.mTvStep2ndIndex.setText("2");
            holder.mTvStep3rdIndex.setText("3");
        }

        /**
         * Syllabus rows hide every step section and the selector. Only the title, syllabus
         * description, thumbnail and main click remain.
         */
        public void setSyllabusState(ViewHolder holder) {
            showSyllabusDescrptionExclusively(holder);
            hideStepSelectorLayout(holder);
            hideStep1stLayout(holder);
            hideStep2ndLayout(holder);
            hideStep3rdLayout(holder);
        }

        /**
         * Each state sets the description, the selector and the sections together, so a reused
         * holder carries nothing over from its previous card.
         */
        public void setLectureState(ViewHolder holder) {
            showClassDescriptionExclusively(holder);
            showStepSelectorLayout(holder);
            setStepSelector3Step(holder);
            setSteps3Step(holder);
        }

        public void setTrainingState(ViewHolder holder) {
            showClassDescriptionExclusively(holder);
            showStepSelectorLayout(holder);
            setStepSelector2Step(holder);
            setSteps2Step(holder);
        }

        /**
         * INVISIBLE keeps the selector's size, so swapping the check image for the index number
         * does not move the layout.
         */
        public void set1stStepDone(ViewHolder holder) {
            holder.mIvStepSelector1st.setVisibility(View.VISIBLE);
            holder.mTvStepSelector1stIndex.setVisibility(View.INVISIBLE);
        }

        public void set1stStepTodo(ViewHolder holder) {
            holder.mIvStepSelector1st.setVisibility(View.INVISIBLE);
            holder.mTvStepSelector1stIndex.setVisibility(View.VISIBLE);
        }

        public void set2ndStepDone(ViewHolder holder) {
            holder.mIvStepSelector2nd.setVisibility(View.VISIBLE);
            holder.mTvStepSelector2ndIndex.setVisibility(View.INVISIBLE);
        }

        public void set2ndStepTodo(ViewHolder holder) {
            holder.mIvStepSelector2nd.setVisibility(View.INVISIBLE);
            holder.mTvStepSelector2ndIndex.setVisibility(View.VISIBLE);
        }

        public void set3rdStepDone(ViewHolder holder) {
            holder.mIvStepSelector3rd.setVisibility(View.VISIBLE);
            holder.mTvStepSelector3rdIndex.setVisibility(View.INVISIBLE);
        }

        public void set3rdStepTodo(ViewHolder holder) {
            holder.mIvStepSelector3rd.setVisibility(View.INVISIBLE);
            holder.mTvStepSelector3rdIndex.setVisibility(View.VISIBLE);
        }


        /**
         * Focus is shown only through the background drawable of each selector's round button.
         */
        private void set1stStepFocused(ViewHolder holder) {
            holder.mRbtnStepSelector1st.setBackground(getFocusedDrawable());
        }

        private void set1stStepUnfocused(ViewHolder holder) {
            holder.mRbtnStepSelector1st.setBackground(getUnfocusedDrawable());
        }

        private void set2ndStepFocused(ViewHolder holder) {
            holder.mRbtnStepSelector2nd.setBackground(getFocusedDrawable());
        }

        private void set2ndStepUnfocused(ViewHolder holder) {
            holder.mRbtnStepSelector2nd.setBackground(getUnfocusedDrawable());
        }

        private void set3rdStepFocused(ViewHolder holder) {
            holder.mRbtnStepSelector3rd.setBackground(getFocusedDrawable());
        }

        private void set3rdStepUnfocused(ViewHolder holder) {
            holder.mRbtnStepSelector3rd.setBackground(getUnfocusedDrawable());
        }

        /**
         * Used when there are no collected sentences; it sets only the background, while the tap
         * handler stays attached.
         */
        private void set3rdStepDisabled(ViewHolder holder) {
            holder.mRbtnStepSelector3rd.setBackground(getDisabledDrawable());
        }

        private Drawable getFocusedDrawable() {
            return ContextCompat.getDrawable(getContext(), R.drawable.homeclass_activated_focused_step_button_selector);
        }

        private Drawable getUnfocusedDrawable() {
            return ContextCompat.getDrawable(getContext(), R.drawable.homeclass_activated_step_button_selector);
        }

        /**
         * Disabled look for the third selector.
         */
        private Drawable getDisabledDrawable() {
            return ContextCompat.getDrawable(getContext() , R.drawable.class_btn_step_d);
        }

        /**
         * Syllabus cards open SyllabusActivity from the main area; step cards overwrite this
         * handler in setMainThumbOnClickListener.
         */
        public void setMainSyllabusOnClickListener(ViewHolder holder, final int syllabusMediaId, final int mediaId, final int teacherId, final int teacherLectureId, final String lecturer) {
            holder.mLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSyllabusActivity(syllabusMediaId, mediaId, teacherId, teacherLectureId, lecturer);
                }
            });
        }

        /**
         * Opens step one through the presenter with the sentence index captured at bind time.
         */
        private void set1stStepSelectorClickListener(final ViewHolder holder, final int focusIndex) {
            holder.mLayoutStepSelector1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is looked up at tap time, so the data matches the holder's current
                    // position.
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    int mediaId = dailyClassInfo.getMediaId();
                    // Script id 0 is the fallback when the sentence list is null, the captured
                    // index is out of range or the entry is null; auto-start in
                    // setClassLectureTrainingInfoAdapter uses the same 0.
                    int scriptId = 0;
                    if (dailyClassInfo.getSentecneInfos() != null && focusIndex >= 0 && focusIndex < dailyClassInfo.getSentecneInfos().size() && dailyClassInfo.getSentecneInfos().get(focusIndex) != null) {
                        scriptId = dailyClassInfo.getSentecneInfos().get(focusIndex).getLcScriptId();
                    }
                    // Free flag, purchase state and ids go to the presenter, which decides what
                    // opens.
                    mPresenter.onLectureItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId, scriptId);
                }
            });
        }

        /**
         * Opens step two through the presenter; the same call is made by taps on the step-two
         * section.
         */
        private void set2ndStepSelectorClickListener(final ViewHolder holder) {
            holder.mLayoutStepSelector2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    int mediaId = dailyClassInfo.getMediaId();

                    mPresenter.onLectureMediaItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId);
                }
            });
        }

        /**
         * Opens step three through the presenter, passing the collected sentence count from the
         * step-two video info, and treating a card with a null or empty sentence list as syllabus.
         */
        private void set3rdStepSelectorClickListener(final ViewHolder holder) {
            holder.mLayoutStepSelector3rd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    int numCollectedSentencs = dailyClassInfo.getVideoInfo().getNumCollectedSentences();
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    int mediaId = dailyClassInfo.getMediaId();
                    boolean isSyllabus = (dailyClassInfo.getSentecneInfos() == null || (dailyClassInfo.getSentecneInfos().isEmpty() == true));

                    mPresenter.onTrainingItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId, numCollectedSentencs, isSyllabus);
                }
            });
        }

        /**
         * The step-two section repeats the second selector's action, so both targets behave the
         * same.
         */
        private void set2ndStepOnClickListener(final ViewHolder holder) {
            holder.mLayoutStep2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    int mediaId = dailyClassInfo.getMediaId();

                    mPresenter.onLectureMediaItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId);
                }
            });
        }

        /**
         * The step-three section repeats the third selector's action, with the same count and
         * syllabus test.
         */
        private void set3rdStepOnClickListener(final ViewHolder holder) {
            holder.mLayoutStep3rd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    int numCollectedSentencs = dailyClassInfo.getVideoInfo().getNumCollectedSentences();
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    int mediaId = dailyClassInfo.getMediaId();
                    boolean isSyllabus = (dailyClassInfo.getSentecneInfos() == null || (dailyClassInfo.getSentecneInfos().isEmpty() == true));

                    mPresenter.onTrainingItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId, numCollectedSentencs, isSyllabus);
                }
            });
        }

        /**
         * Opens whichever step the focus pair named at bind time. Step 0 sends the focused
         * sentence's script id, step 1 the video step and step 2 the training step; any other
         * value does nothing.
         */
        private void setMainThumbOnClickListener(final ViewHolder holder, final Pair<Integer, Integer> currentFocus) {
            holder.mLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyClassInfo dailyClassInfo = mDailyClassInfos.get(holder.getAdapterPosition());
                    int mediaId = mDailyClassInfos.get(holder.getAdapterPosition()).getMediaId();
                    int numCollectedSentences = dailyClassInfo.getVideoInfo().getNumCollectedSentences();
                    boolean isFree = (-1 != dailyClassInfo.getLectureTitle().indexOf("\ubb34\ub8cc\uc218\uc5c5"));
                    boolean isSyllabus = (dailyClassInfo.getSentecneInfos() == null || (dailyClassInfo.getSentecneInfos().isEmpty() == true));

                    if (currentFocus.first == 0) {
                        // currentFocus.second must index an existing sentence here, since this
                        // path reads the list directly.
                        int scriptId = mDailyClassInfos.get(holder.getAdapterPosition()).getSentecneInfos().get(currentFocus.second).getLcScriptId();

                        mPresenter.onLectureItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId, scriptId);
                    } else if (currentFocus.first == 1) {
                        mPresenter.onLectureMediaItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId);
                    } else if (currentFocus.first == 2) {

                        mPresenter.onTrainingItemClicked(isFree, mPurchased, mediaId, mTeacherId, mTeacherLectureId, numCollectedSentences, isSyllabus);
                    }
                }
            });
        }

        private void setStepIndicator(boolean studied, ImageView ivIndicator) {
            if (studied) {
                ivIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_done));
            } else {
                ivIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_todo));
            }
        }

        /**
         * Step-one header: the lecture label string followed by the lecture time, in the same
         * format as the video header.
         */
        private void setStep1Heder(ViewHolder holder, int second) {
            SpannableString title = genLectureMediaHead(getString(R.string.lecture1), second);
            holder.mTvStep1stHeader.setText(title);
        }

    }


    /**
     * Step-one sentence list nested inside a lecture card; each tap sends that sentence's script
     * id along with the card's media id, free flag, class ids and purchase state.
     */
    private class ClassLectureStepAdapter extends RecyclerView.Adapter<ClassLectureStepAdapter.ViewHolder> {

        List<DailyLectureSentenceInfo> mLectureSenteInfos;
        int mMediaId;
        int mTeacherId;
        int mTeacherLectureId;
        boolean mIsFree;
        boolean mPurchased;

        /**
         * All values are fixed per card; a new adapter is built on every bind of the parent card.
         */
        public ClassLectureStepAdapter(List<DailyLectureSentenceInfo> lectureSenteInfos, int mediaId, int teacherId, int teacherLectureId, boolean isFree, boolean purchased) {
            mLectureSenteInfos = lectureSenteInfos;
            mMediaId = mediaId;
            mTeacherId = teacherId;
            mTeacherLectureId = teacherLectureId;
            mIsFree = isFree;
            mPurchased = purchased;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvIndicator;
            ImageView mIvThumb;
            ImageView mIvPlay;
            TextView mTvOriginal;
            TextView mTvTranslated;

            public ViewHolder(View itemView) {
                super(itemView);

                mIvIndicator = itemView.findViewById(R.id.iv_homeclass_1st_step_indicator);
                mIvThumb = itemView.findViewById(R.id.iv_homeclass_1st_step_thumbnail);
                mIvPlay = itemView.findViewById(R.id.iv_homeclass_1st_step_play);
                mTvOriginal = itemView.findViewById(R.id.tv_homeclass_1st_origianl);
                mTvTranslated = itemView.findViewById(R.id.tv_homeclass_1st_translated);
            }
        }

        @NonNull
        @Override
        public ClassLectureStepAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int n) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homeclass_class_lecutre_step_item, parent, false);
            final ViewHolder holder = new ViewHolder(convertView);

            return holder;
        }

        /**
         * Sets the studied icon, thumbnail and both texts, then a tap handler that reads the
         * position at tap time.
         */
        @Override
        public void onBindViewHolder(@NonNull ClassLectureStepAdapter.ViewHolder holder, int position) {
            DailyLectureSentenceInfo sentenceInfo = mLectureSenteInfos.get(position);
            int scriptId = sentenceInfo.getLcScriptId();

            // getStudied is unboxed here, so a null flag throws.
            if (sentenceInfo.getStudied()) {
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.class_ic_step_done));
            } else {
                holder.mIvIndicator.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.class_ic_step_todo));
            }

            GlideApp.with(holder.itemView.getContext())
                    .load(sentenceInfo.getThumbUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.mIvThumb);

            holder.mTvOriginal.setText(sentenceInfo.getOriginal());
            holder.mTvTranslated.setText(sentenceInfo.getTranslated());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the sentence through getAdapterPosition so the tap follows the
                    // holder's current position.
                    int scriptId = mLectureSenteInfos.get(holder.getAdapterPosition()).getLcScriptId();

                    mPresenter.onLectureItemClicked(mIsFree, mPurchased, mMediaId, mTeacherId, mTeacherLectureId, scriptId);

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null sentence list would throw here, so lecture cards must carry a list.
            return mLectureSenteInfos.size();
        }
    }

    /**
     * Pager over PagerData; each page shows the class thumbnail and, for purchased classes, a
     * badge with the remaining time.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        /**
         * Replaced in updateDataSet; getCount reads its size directly, so it must not be null.
         */
        List<HomeClassPresenter.PagerData> mPagerDatas;

        public CustomPagerAdapter(List<HomeClassPresenter.PagerData> pagerDatas) {
            mPagerDatas = pagerDatas;
        }

        public void updateDataSet(List<HomeClassPresenter.PagerData> pagerDatas) {
            mPagerDatas = pagerDatas;
            notifyDataSetChanged();
        }

        /**
         * Inflates a page, fills it when the position lies inside the list, then adds it to the
         * container as the PagerAdapter contract requires.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerInMsg = LayoutInflater.from(container.getContext()).inflate(R.layout.homeclass_pager_item, container, false); // homeclass pager

            ImageView pagerIv = pagerInMsg.findViewById(R.id.iv_homeclass_pager);
            Button enrollBtn = pagerInMsg.findViewById(R.id.btn_homeclass_enroll);
            ImageView iv_purchased_ing = pagerInMsg.findViewById(R.id.iv_homeclass_purchased);
            TextView tv_period_of_use = pagerInMsg.findViewById(R.id.tv_homeclass_period_of_use);

            // A position outside the list still gets an inflated page, only without data or
            // handlers.
            if (0 <= position && position < mPagerDatas.size()) {
                HomeClassPresenter.PagerData pagerData = mPagerDatas.get(position);
                int leftSec = pagerData.getLeftSec();
                String thumbUrl = pagerData.getThumbUrl();
                int total_days = pagerData.getTotalDaysOfLecture();
                boolean bPurchased = pagerData.getPurchased();
                int total_sentences = pagerData.getTotalSentences();

                GlideApp.with(container.getContext())
                        .load(pagerData.getThumbUrl())
                        .placeholder(R.drawable.default_image)
                        .into(pagerIv);

                // Purchased classes show the badge and remaining time; others get a click handler
                // on the enroll button that opens the purchase screen for the current page.
                if (mPagerDatas.get(position).getPurchased()) {
                    enrollBtn.setVisibility(View.INVISIBLE);
                    iv_purchased_ing.setVisibility(View.VISIBLE);
                    tv_period_of_use.setVisibility(View.VISIBLE);
                    // Remaining seconds are formatted by SentenceUtils.secondToDDHHMM.
                    tv_period_of_use.setText(SentenceUtils.secondToDDHHMM(leftSec));

                } else {
                    enrollBtn.setVisibility(View.INVISIBLE);
                    iv_purchased_ing.setVisibility(View.INVISIBLE);
                    tv_period_of_use.setVisibility(View.INVISIBLE);
                    enrollBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startPurchaseClassActivity();
                        }
                    });
                }

            }


            // The inflated view is both added to the container and returned as the page key,
            // matching isViewFromObject's identity check and destroyItem's removeView.
            container.addView(pagerInMsg);
            return pagerInMsg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPagerDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged destroy and rebuild all pages, so purchase
         * state and thumbnails are redrawn after updateDataSet.
         */
        @Override
        public int getItemPosition(Object object) {

            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Each page takes 93 percent of the pager width, leaving the remaining 7 percent for the
         * edge of the next page.
         */
        @Override
        public float getPageWidth(int position) {
            return 0.93f;
        }

    }

}
