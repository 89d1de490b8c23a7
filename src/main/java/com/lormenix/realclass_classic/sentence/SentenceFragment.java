/*
 * Drives the sentence screen: an app bar with three buttons over a tab row and a ViewPager that
 * holds one SentenceItemFragment per step. In onCreate, mPresenter is filled through setPresenter
 * while SentencePresenter is built, and it is then passed to MainActivity together with the scroll
 * listener. Tab taps and page swipes keep each other in sync, and each page change asks the
 * presenter for that step's title and collected scripts. The presenter sends per-step counts back
 * through setCollectedSentenceNumber, which fills the tab badges and the total that the training
 * button passes on.
 */
package com.lormenix.realclass_classic.sentence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.collectedwords.CollectedWordsActivity;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.dialog.TitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.repeat.RepeatActivity;
import com.lormenix.realclass_classic.repeattraining.RepeatTrainingActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;

import java.util.ArrayList;
import java.util.List;

public class SentenceFragment extends Fragment implements SentenceContract.View {

    public static final String TAG = "SENTENCE_FRAGMENT";
    public static final int LECTURE_REQUEST = 1;

    /**
     * Filled only by setPresenter; onDestroy, onResume and every click handler dereference it, so
     * it must be set during onCreate.
     */
    private SentenceContract.Presenter mPresenter;

    // Views
    private CoordinatorLayout mRootLayout;
    private AppBarLayout mAppBarLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mCollectedWords;
    private Button mListenInfinitely;
    private Button mTrainingInfinitely;

    /**
     * Created in setupViewPager during onCreateView and cleared in onDestroy; selectPage reads its
     * count, so it must only run between the two.
     */
    private StepPagerAdapter mStepPagerAdapter;
    /**
     * Per-step counts from the presenter, with indexes 0 to 2 matching the tabs; the list is empty
     * until setCollectedSentenceNumber first runs.
     */
    private List<Integer> mNumStepSentences;

    /**
     * Badge TextViews of the three custom tab views, added in tab order so index i pairs with tab
     * i.
     */
    private List<TextView> mTabNumber;

    /**
     * Set through setReturnedFromLecture; when true, the next onResume skips its refresh once and
     * clears the flag.
     */
    private boolean mIsReturnFromLecture;
    /**
     * Page count reported by StepPagerAdapter; the three tab views and the bound in scrollToTop
     * also assume three steps.
     */
    private int NUM_STEPS = 3;
    /**
     * Last step chosen through a tab (including a tab selected by a swipe) or through selectPage;
     * onResume reselects it so the pager comes back on the same step.
     */
    int mSelectedPagerPosition = 0;
    /**
     * Total across steps, -1 until the first counts arrive; it is passed as the sequence size to
     * onTrainingInfinitelyClicked.
     */
    int mNumCollectedSentences = -1;

    public static SentenceFragment newInstance() {
        return new SentenceFragment();
    }

    // 강의보기 화면을 통해 돌아왔을 경우 체크하는 boolean을 갖고 있음
    @Override
    public void setReturnedFromLecture(boolean isReturnedFromLecture){
        mIsReturnFromLecture = isReturnedFromLecture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 스텝별 표현 갯수 list 초기화
        mNumStepSentences = new ArrayList<>();
        mIsReturnFromLecture = false;

        // mPresenter must already be set by the presenter's constructor when the MainActivity
        // hand-off below reads it, and the host activity must be a MainActivity for those casts to
        // succeed.
        MediaRepository mediaRepository =
                MediaRepository.getInstance(
                        MediaRemoteDataSource.getInstance(HttpUtils.getInstance())
                );


        // Create the presenter
        new SentencePresenter(
                this,
                mediaRepository
        );

        // MainActivity에 Presenter와 scroll listener를 전달함
        ((MainActivity)getActivity()).setSentencePresenter(mPresenter);
        ((MainActivity)getActivity()).setSentenceOnScrollListener(mScrollListener);
    }

    // Called to have the fragment instantiate its user interface view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JLog.d(getTag());

        // Taking the context from container needs a non-null container, so this fragment must be
        // added into a view container.
        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.sentence_frag, container, false);

        mRootLayout = (CoordinatorLayout) root.findViewById(R.id.sentence_root_layout);
        mAppBarLayout = (AppBarLayout) root.findViewById(R.id.sentence_appbar_layout);
        mTabLayout = (TabLayout) root.findViewById(R.id.sentence_tablayout);
        mCollectedWords = (Button) root.findViewById(R.id.btn_sentence_collected_words);
        mListenInfinitely = (Button) root.findViewById(R.id.btn_sentence_listen_infinitely);
        mTrainingInfinitely = (Button) root.findViewById(R.id.btn_sentence_training_infinitely);
        mViewPager = (ViewPager) root.findViewById(R.id.sentence_pager);

        // Set up the view pager
        setupViewPager();

        // Set number of each tabs
        mTabNumber = new ArrayList<>();
        // Tab views come from a separate layout inflated without a parent; each of the three is
        // pulled out and installed as one tab's custom view below.
        View tabItem = LayoutInflater.from(container.getContext())
                .inflate(R.layout.sentence_tab_item, null, false);

        View tab_1st = (View) tabItem.findViewById(R.id.sentence_1st_tab);
        View tab_2nd = (View) tabItem.findViewById(R.id.sentence_2nd_tab);
        View tab_3rd = (View) tabItem.findViewById(R.id.sentence_3rd_tab);

        mTabNumber.add((TextView) tabItem.findViewById(R.id.sentence_1st_tab_number));
        mTabNumber.add((TextView) tabItem.findViewById(R.id.sentence_2nd_tab_number));
        mTabNumber.add((TextView) tabItem.findViewById(R.id.sentence_3rd_tab_number));

        // Set tab layout of tabs
        mTabLayout.getTabAt(0).setCustomView(tab_1st);
        // getTabAt returns null for a missing index, so the TabLayout must already hold three tabs
        // at this point.
        mTabLayout.getTabAt(1).setCustomView(tab_2nd);
        mTabLayout.getTabAt(2).setCustomView(tab_3rd);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);

                mSelectedPagerPosition = position;

                mTabNumber.get(tab.getPosition()).setTextColor(
                        ContextCompat.getColor(getActivity(), R.color.sentence_tab_selected_number));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getPosition();

                // The unselected badge goes back to the default color, so with onTabSelected only
                // the current tab's number stays highlighted.
                mTabNumber.get(tab.getPosition()).setTextColor(
                        ContextCompat.getColor(getActivity(), R.color.sentence_tab_default_number));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 모아보기 버튼
        setCollectedWordClickListener();
        // 무한으로 듣기
        setListenInfinitelyClickListener();
        // 무한으로 연습하기
        setTrainingInfinitelyClickListener();

        return root;
    }

    @Override
    public void onDestroy(){
        // Rx 구독을 해체.
        mPresenter.rxUnsubscribe();
        // Subscriptions are released just before this, so mPresenter must be set; after the
        // adapter is dropped, selectPage must not be reached.
        mStepPagerAdapter = null;

        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // After a return from a lecture, this resume skips the count request and the page
        // reselection once; clearing the flag lets the next resume do both.
        if (mIsReturnFromLecture) {
            mIsReturnFromLecture = false;
        }
        else {
            /**
             * 현재 모아듣기 유닛 갯수 받기;
             * 현재 스텝을 지정함
             */
            mPresenter.getCollectedScriptsCount();
            // Reapplies the remembered step so the pager, tab indicator, badge colors and
            // presenter title agree again after the screen resumes.
            selectPage(mSelectedPagerPosition);
        }
    }

    public SentenceContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // The manager this fragment sits in, not its child manager, so dialogs shown through it
        // belong to the host's fragment manager.
        return getFragmentManager();
    }

    // 각 스텝의 리스트 fragment에 pager adapter를 통해 setter로 전달되는 scroll listener
    private SentenceItemFragment.ScrollListener mScrollListener = new SentenceItemFragment.ScrollListener() {
        @Override
        public void onScrollReachTop() {
            // 리스트 스크롤이 맨 위에 닿으면 AppBarLayout을 펼침
            mAppBarLayout.setExpanded(true, true);
        }
    };

    // AppBar를 펼치고, Presenter를 통해 현재 선택된 스텝의 리스트를 맨 위로 스크롤함
    public void scrollToTop(){
        mAppBarLayout.setExpanded(true, true);

        if(mViewPager != null){
            // The 0 to 2 bound matches the three step pages.
            if(mViewPager.getCurrentItem() >= 0 && mViewPager.getCurrentItem() < 3){
                mPresenter.scrollToTopAtPosition(mViewPager.getCurrentItem());
            }
        }
    }

    // Set up the view pager
    private void setupViewPager() {
        // The child fragment manager ties the step pages to this fragment's lifecycle instead of
        // the activity's.
        mStepPagerAdapter = new StepPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mStepPagerAdapter);
        // With three pages, a limit of 2 keeps all of them alive at once, so switching steps does
        // not rebuild any page.
        mViewPager.setOffscreenPageLimit(2); // the 'Left + Right' Caches.

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            // On each page change, the presenter title is updated, the app bar expands when that
            // step's stored count is 0, and the step's scripts are loaded. The size checks skip
            // the expand until counts exist; for example, with counts [5, 0, 2], moving to
            // position 1 finds 0 and expands the bar.
            @Override
            public void onPageSelected(int position) {
                // super selects the matching tab, which runs onTabSelected, so a swipe also
                // updates mSelectedPagerPosition and the badge colors.
                super.onPageSelected(position);

                /**
                 * Presenter에 현재 위치 전달
                 */
                mPresenter.setTitle(position);

                /**
                 * 해당 스텝에 저장된 표현이 없으면 툴바를 펼침
                 */
                if (mNumStepSentences != null &&
                        !mNumStepSentences.isEmpty() &&
                        mNumStepSentences.size() > position &&
                        mNumStepSentences.get(position) == 0) {
                    // Show toolbar
                    expandToolbar();
                }

                /**
                 * Start getting collected scripts
                 */
                mPresenter.getCollectedScriptsAtPosition(position);
            }
        });
    }

    // 무한으로 듣기
    private void setListenInfinitelyClickListener() {
        mListenInfinitely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onListenInfinitelyClicked();
            }
        });
    }

    // 무한으로 연습하기
    private void setTrainingInfinitelyClickListener() {
        mTrainingInfinitely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 when pressed before any counts have arrived.
                mPresenter.onTrainingInfinitelyClicked(mNumCollectedSentences);
            }
        });
    }

    // 모아보기 화면으로 전환
    private void setCollectedWordClickListener() {
        mCollectedWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 모아보기
                startCollectedWordsActivity();
            }
        });
    }

    @Override
    public void setPresenter(SentenceContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void startInfinteListenActivity() {
        Intent intent = new Intent(getActivity(), RepeatActivity.class);
        startActivity(intent);
    }

    @Override
    public void startRepeatTrainingActivity() {
        Intent intent = new Intent(getActivity(), RepeatTrainingActivity.class);
        startActivity(intent);
    }

    @Override
    public void startCollectedWordsActivity() {
        Intent intent = new Intent(getActivity(), CollectedWordsActivity.class);
        startActivity(intent);
    }

    /**
     * 수강신청 실시
     */
    @Override
    public void startRegisterRequestActivity() {
        Intent intent = new Intent(getActivity(), RegisterRequestActivity.class);
        startActivity(intent);
    }

    /**
     * 무한으로 듣기 Alert dialog 생성
     */
    @Override
    public void listenInfinitelyAlertDialog() {
        // Title, content and button text go in as string arguments, and the no-op mListener is
        // attached, so the dialog only informs the user.
        DialogFragment titleDialog = new TitleOneButtonDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.listen_infinitely_alert_title));
        bundle.putString("CONTENT", getString(R.string.listen_infinitely_alert_content));
        bundle.putString("BUTTON_TEXT", getString(R.string.confirm));

        titleDialog.setArguments(bundle);
        ((TitleOneButtonDialogFragment)titleDialog).setListener(mListener);
        titleDialog.show(getFragmentManager(), "Listen Infinitely Alert");
    }

    /**
     * 무한으로 연습하기 Alert dialog 생성
     */
    @Override
    public void trainingInfinitelyAlertDialog() {
        DialogFragment titleDialog = new TitleOneButtonDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.training_infinitely_alert_title));
        bundle.putString("CONTENT", getString(R.string.training_infinitely_alert_content));
        bundle.putString("BUTTON_TEXT", getString(R.string.confirm));

        titleDialog.setArguments(bundle);
        ((TitleOneButtonDialogFragment)titleDialog).setListener(mListener);
        titleDialog.show(getFragmentManager(), "Training Infinitely Alert");
    }

    /**
     * 지정된 스텝으로 ViewPager를 움직임.
     * @param step 각 스텝 0~2;
     */
    @Override
    public void selectPage(int step) {
        JLog.d(String.valueOf(step));
        // Steps outside 0 to getCount()-1 are ignored. setScrollPosition moves the indicator right
        // away, and setCurrentItem then moves the pager, which fires onPageSelected when the step
        // changes.
        if (step >= 0 && step < mStepPagerAdapter.getCount()) {
            // view를 선택함
            mSelectedPagerPosition = step;
            mTabLayout.setScrollPosition(step, 0, true);
            mViewPager.setCurrentItem(step);

            // tab number setting
            mPresenter.setTitle(mSelectedPagerPosition);

            // Every badge is colored here because setScrollPosition moves the indicator without
            // selecting a tab, so the tab callbacks do not run.
            for (int i = 0; i < mTabNumber.size(); i++) {
                if (i == mSelectedPagerPosition) {
                    mTabNumber.get(i).setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.sentence_tab_selected_number));
                }
                else {
                    mTabNumber.get(i).setTextColor(
                            ContextCompat.getColor(getActivity(), R.color.sentence_tab_default_number));
                }
            }
        }
    }

    @Override
    public void setStep1Title(int number) {
    }

    @Override
    public void setStep2Title(int number) {
    }

    @Override
    public void setStep3Title(int number) {
    }

    /**
     * ToolbarLayout을 expand하여 보여줌
     */
    public void expandToolbar(){
        mAppBarLayout.setExpanded(true, true);
    }

    /**
     * 스텝별 저장된 표현 갯수를 설정
     * @param numStepSentences 1유닛, 2유닛, 3유닛
     */
    @Override
    public void setCollectedSentenceNumber(List<Integer> numStepSentences) {
        // The list is stored as given, not copied, and is read later by onPageSelected.
        mNumStepSentences = numStepSentences;

        JLog.d(String.valueOf(mSelectedPagerPosition));

        // Only the title of the currently selected step is refreshed, and the index access needs
        // the list to hold an entry for that step.
        if (mSelectedPagerPosition == 0) {
            setStep1Title(mNumStepSentences.get(0));
        }
        else if (mSelectedPagerPosition == 1) {
            setStep2Title(mNumStepSentences.get(1));
        }
        else if (mSelectedPagerPosition == 2) {
            setStep3Title(mNumStepSentences.get(2));
        }

        /**
         * 탭별 표현 갯수 표시
         */
        for (int i = 0; i < mNumStepSentences.size(); i++) {
            // Each count goes to the badge at the same index, so the list must not be longer than
            // the three badges; for example, [4, 2, 1] shows 4, 2 and 1.
            mTabNumber.get(i).setText(String.valueOf(mNumStepSentences.get(i)));
        }

        // Reset before summing so repeated updates do not pile up; with [4, 2, 1] the total
        // becomes 7.
        mNumCollectedSentences = 0;
        for (int i = 0; i < mNumStepSentences.size(); i++) {
            mNumCollectedSentences +=
                    mNumStepSentences.get(i);
        }
    }

    /* ------------------------------------------------------------ */
    /**
     * Pager adapters
     */
    private class StepPagerAdapter extends FragmentPagerAdapter {

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_STEPS;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment tagged for the
            // position, so a page is built once and then reused.
            SentenceItemFragment fragment = SentenceItemFragment.newInstance(position);
            // 위의 펙토리 메소드를 통해서 나온 후, setter로 mScrollListener를 넘겨줌.
            fragment.setScrollListener(mScrollListener);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and instantiate every page again on
            // notifyDataSetChanged, instead of keeping them in place.
            return POSITION_NONE;
        }
    }

    /**
     * Alert dialog의 button click listener (동작 없음)
     */
    private TitleOneButtonDialogFragment.Listener mListener = new TitleOneButtonDialogFragment.Listener() {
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
}
