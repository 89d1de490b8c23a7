/*
 * Main screen with three pages (class, sentence, account) in a ViewPager whose swiping is turned
 * off, so pages change only through the custom bottom bar. onCreate reads the sign-in and register
 * flags, a target class id, a training flag and a starting tab from the extras, builds the
 * repositories, sets up the pager, selects a tab, wires the bar and asks for storage and audio
 * permissions. MainPagerAdapter creates the page fragments, keeps references to them in fields and
 * gives only the class page the extras as arguments. A sentence presenter and scroll listener are
 * kept here for other code to set and read. Leaving the app by back takes two presses within 2 s.
 */
package com.lormenix.realclass_classic;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.lormenix.realclass_classic.account.AccountContract;
import com.lormenix.realclass_classic.account.AccountFragment;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.homeclass.HomeClassContract;
import com.lormenix.realclass_classic.homeclass.HomeClassFragment;
import com.lormenix.realclass_classic.sentence.SentenceContract;
import com.lormenix.realclass_classic.sentence.SentenceFragment;
import com.lormenix.realclass_classic.sentence.SentenceItemFragment;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * These values from the extras are passed on only to the class page, through
     * MainPagerAdapter.getItem.
     */
    private boolean mFromSignIn;
    private boolean mFromRegister;
    private int mDestClassId;
    private boolean mDestClassTraining;
    private String mSelectedTab;
    /**
     * Pass one of the three tab values under this key. Any other value, and a missing key (which
     * reads as null), opens the class tab.
     */
    public static final String SELECTED_TAB_KEY = "SELECTED_TAB";
    public static final String CLASS_TAB = "CLASS_TAB";
    public static final String SENTENCE_TAB = "SENTENCE_TAB";
    public static final String ACCOUNT_TAB = "ACCOUNT_TAB";

    private ViewPager mViewPager;
    private MainPagerAdapter mPagerAdapter;
    private ViewGroup mBottom;
    private ImageView mIvClass;
    private ImageView mIvSentence;
    private ImageView mIvAccount;
    private ImageView mIvProfile;
    private TextView mTvClass;
    private TextView mTvSentence;
    private TextView mTvAccount;
    private View mTouchClass;
    private View mTouchSentence;
    private View mTouchAccount;

    private int selectedItemId;

    private ClassRepository mClassRepository;
    private UserRepository mUserRepository;
    private MediaRepository mMediaRepository;
    /**
     * mToastFinishConfirm and mToastShownAt hold the back-press confirmation toast and the uptime
     * at which it was shown, for the two-press exit.
     */
    private Toast mToastFinishConfirm;
    private long mToastShownAt;

    /**
     * These references are set when the adapter creates a page, or for the class page through
     * setHomeClassFragment. They stay null until then, which is why the tab handlers check for
     * null before scrolling.
     */
    private Fragment mHomeclassFragment;
    private Fragment mSentenceFragment;
    private Fragment mAccountFragment;

    /**
     * Requested in every onCreate through TedPermission.
     */
    private String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private HomeClassContract.Presenter mHomeclassPresenter;
    private SentenceContract.Presenter mSentencePresenter;
    private AccountContract.Presenter mAccountPresenter;
    private SentenceItemFragment.ScrollListener mSentenceScrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFromSignIn = false;
        mFromRegister = false;
        mSelectedTab = "";
        // These defaults also stand for any key that the extras lack; a missing
        // CLASS_ID is read as -1.
        mDestClassId = -1;
        mDestClassTraining = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing boolean reads as false, and a missing SELECTED_TAB reads as null, which
            // selectTab treats as the class tab.
            mFromSignIn = getIntent().getExtras().getBoolean("FROM_SIGN_IN");
            mFromRegister = getIntent().getExtras().getBoolean("FROM_REGISTER");
            mSelectedTab = getIntent().getExtras().getString(SELECTED_TAB_KEY);

            mDestClassId = getIntent().getExtras().getInt("CLASS_ID", -1);
            mDestClassTraining = getIntent().getExtras().getBoolean("IS_TRAINING");
        }

        // The layout must supply a LockableViewPager here, because setupViewPager casts to that
        // type.
        mViewPager = (ViewPager) findViewById(R.id.main_frag);
        mBottom = findViewById(R.id.bottom_navigation_main);
        mIvClass = (ImageView)mBottom.findViewById(R.id.iv_class);
        mTvClass = (TextView)mBottom.findViewById(R.id.tv_class);
        mTouchClass = mBottom.findViewById(R.id.class_touch);
        mIvSentence = (ImageView)mBottom.findViewById(R.id.iv_sentence);
        mTvSentence = (TextView)mBottom.findViewById(R.id.tv_sentence);
        mTouchSentence = mBottom.findViewById(R.id.sentence_touch);
        mIvAccount = (ImageView)mBottom.findViewById(R.id.iv_account);
        mIvProfile = (ImageView)mBottom.findViewById(R.id.iv_profile);
        mTvAccount = (TextView)mBottom.findViewById(R.id.tv_account);
        mTouchAccount = mBottom.findViewById(R.id.account_touch);

        mClassRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mUserRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),UserLocalDataSource.getInstance());
        mMediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // The pager needs its adapter before selectTab, because selectTab calls setCurrentItem on
        // it.
        setupViewPager(mViewPager);
        selectTab(mSelectedTab);

        setBottomClickListeners();

        getPermissionCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setProfileImage();
    }

    private void setBottomClickListeners() {
        mTouchClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClassSelected();
            }
        });

        mTouchSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSentenceSelected();
            }
        });

        mTouchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountSelected();
            }
        });
    }

    private void onClassSelected() {
        // Tapping the tab already showing scrolls its page to the top instead of switching. If the
        // fragment has not been created yet, setCurrentItem(0) runs instead. The bar styling below
        // is applied in both cases.
        if(mViewPager.getCurrentItem() == 0 && mHomeclassFragment != null) {
            ((HomeClassFragment)mHomeclassFragment).scrollToTop();
        } else {
            mViewPager.setCurrentItem(0);
        }

        // Each handler leaves exactly one tab styled as selected and resets the other two.
        setClassSelected();
        setSentenceDefault();
        setAccountDefault();
    }

    private void onSentenceSelected() {
        if(mViewPager.getCurrentItem() == 1 && mSentenceFragment != null) {
            ((SentenceFragment)mSentenceFragment).scrollToTop();
        } else {
            mViewPager.setCurrentItem(1);
        }
        setClassDefault();
        setSentenceSelected();
        setAccountDefault();
    }

    private void onAccountSelected() {
        if(mViewPager.getCurrentItem() == 2 && mAccountFragment != null) {
            ((AccountFragment)mAccountFragment).scrollToTop();
        } else {
            mViewPager.setCurrentItem(2);
        }

        setClassDefault();
        setSentenceDefault();
        setAccountSelected();
    }

    private void setClassSelected() {
        // A selected tab gets a fixed drawable and color. The default setters use selector
        // drawables and a color state list, so an unselected tab's look follows its view state.
        mIvClass.setBackground(getDrawable(R.drawable.tab_ic_class_s));
        mTvClass.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_selected));
    }
    private void setClassDefault() {
        mIvClass.setBackground(getDrawable(R.drawable.tab_ic_class_n_selector));
        mTvClass.setTextColor(ContextCompat.getColorStateList(this, R.color.bottom_tabl_color_selector));
    }
    private void setSentenceSelected() {
        mIvSentence.setBackground(getDrawable(R.drawable.tab_ic_sentence_s));
        mTvSentence.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_selected));
    }
    private void setSentenceDefault() {
        mIvSentence.setBackground(getDrawable(R.drawable.tab_ic_sentence_n_selector));
        mTvSentence.setTextColor(ContextCompat.getColorStateList(this, R.color.bottom_tabl_color_selector));
    }
    private void setAccountSelected() {
        mIvAccount.setBackground(getDrawable(R.drawable.tab_ic_account_s));
        mTvAccount.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_selected));
    }
    private void setAccountDefault() {
        mIvAccount.setBackground(getDrawable(R.drawable.tab_ic_account_n_selector));
        mTvAccount.setTextColor(ContextCompat.getColorStateList(this, R.color.bottom_tabl_color_selector));
    }

    /**
     * Other code shares the sentence presenter through this setter and its getter. It is null
     * until set.
     */
    public void setSentencePresenter(SentenceContract.Presenter presenter) {
        mSentencePresenter = presenter;
    }

    public SentenceContract.Presenter getSentencePresenter() {

        return mSentencePresenter;
    }

    /**
     * Works like the presenter accessors: the stored listener is null until a caller sets it.
     */
    public void setSentenceOnScrollListener(SentenceItemFragment.ScrollListener scrollListener) {
        mSentenceScrollListener = scrollListener;
    }

    public SentenceItemFragment.ScrollListener getSentenceOnScrollListener() {

        return mSentenceScrollListener;
    }


    private void setupViewPager(ViewPager viewPager) {
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // With three pages, an offscreen limit of 2 keeps every created page alive whichever page
        // is current. The stored fragment references therefore stay attached.
        viewPager.setOffscreenPageLimit(2);

        LockableViewPager pager = (LockableViewPager) viewPager;
        // With swiping off, the page can change only through the bottom bar handlers, which also
        // update the bar's styling.
        pager.setSwipeable(false);
    }

    /**
     * Lets the class page be registered directly. After recreation, FragmentPagerAdapter reuses
     * restored fragments without calling getItem, so mHomeclassFragment would otherwise stay null.
     */
    public void setHomeClassFragment(HomeClassFragment fragment) {
        mHomeclassFragment = fragment;
    }

    private void selectTab(String tab) {
        if(SENTENCE_TAB.equals(tab)) {
            toSentenceTab();
        } else if(ACCOUNT_TAB.equals(tab)) {
            toAccountTab();
        } else {
            toClassTab();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows the toast, records the uptime and returns. A second press within
        // 2000 ms cancels the toast and exits through super. For example, presses at 10000 and
        // 11500 exit, but a second press at 12500 shows the toast again.
        if (!isToastOn()) {
            mToastFinishConfirm = Toast.makeText(this, getString(R.string.finish_confirm), Toast.LENGTH_SHORT);
            // A text toast has no view from API 30 on.
            TextView message  = mToastFinishConfirm.getView() == null ? null : mToastFinishConfirm.getView().findViewById(android.R.id.message);
            if( message != null) message.setGravity(Gravity.CENTER);
            mToastFinishConfirm.show();
            mToastShownAt = SystemClock.uptimeMillis();
            return;
        } else {
            mToastFinishConfirm.cancel();
            super.onBackPressed();
        }
    }

    private void toClassTab() {
        onClassSelected();
    }

    private void toSentenceTab() {
        onSentenceSelected();
    }

    private void toAccountTab() {
        onAccountSelected();
    }

    /**
     * The toast counts as on only while it shows, LENGTH_SHORT being 2 s. Once it has faded, the
     * next back press shows it again.
     */
    private boolean isToastOn() {
        // The toast is null until the first back press, so that press always shows it.
        if(mToastFinishConfirm == null) {
            return  false;
        } else {
            // Counts from the uptime recorded in onBackPressed; 2000 ms is the length of
            // LENGTH_SHORT.
            if(SystemClock.uptimeMillis() - mToastShownAt < 2000) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setProfileImage() {

        // Called from onResume, so the bar's image follows changes made to the user while other
        // screens were open. Guests and users without a thumb URL get INVISIBLE, which keeps the
        // image's space in the layout.
        if(!User.getInstance().isGuestUser() && User.getInstance().getThumbUrl() != null) {

            // circleCrop makes Glide draw the thumbnail as a circle in the bar.
            RequestOptions options = new RequestOptions().circleCrop();

            GlideApp.with(MainActivity.this)
                    .load(User.getInstance().getThumbUrl())
                    .apply(options)

                    .into(mIvProfile);

            mIvProfile.setVisibility(View.VISIBLE);
        } else {
            mIvProfile.setVisibility(View.INVISIBLE);
        }
    }

    private void getPermissionCheck() {

        // Both callbacks are empty, so the outcome of the request changes nothing on this screen.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        };

        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setPermissions(PERMISSION_STORAGE)
                .check();
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Matches cases 0 to 2 in getItem. FragmentPagerAdapter asks only for positions below
         * getCount, so the default branch is not reached.
         */
        private int NUM_ITEMS = 3;

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            JLog.d(String.valueOf(pos));
            switch (pos) {
                case 0:
                    // getItem runs only when the adapter has no fragment for that position yet.
                    // Each case builds the page and stores it in its field. The class page alone
                    // gets the extras, with CLASS_ID -1 when none was given.
                    mHomeclassFragment = HomeClassFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FROM_SIGN_IN", mFromSignIn);
                    bundle.putBoolean("FROM_REGISTER", mFromRegister);

                    bundle.putInt("CLASS_ID", mDestClassId);
                    bundle.putBoolean("IS_TRAINING", mDestClassTraining);

                    mHomeclassFragment.setArguments(bundle);

                    return mHomeclassFragment;
                case 1:
                    mSentenceFragment =  SentenceFragment.newInstance();
                    return mSentenceFragment;
                case 2:
                    mAccountFragment = AccountFragment.newInstance();
                    return mAccountFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }
}
