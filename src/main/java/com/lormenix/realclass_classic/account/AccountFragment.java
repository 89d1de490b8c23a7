/*
 * Drives the account tab of the app as the passive view of an MVP pair: onCreate builds an
 * AccountPresenter with this fragment and the shared repositories, and the presenter then calls
 * the many show/hide/set methods here to switch the screen between guest, free-user and paid-user
 * layouts each time onResume asks it for the initial state. An embedded WebView shows either a
 * story page or a purchase page, with the user's auth key in the query string. Pages talk back
 * through the LormenixInterface bridge, whose commands become navigation or presenter calls.
 * MyWebClient catches class links, PDF links and non-web schemes so they open native screens or
 * outside apps. The Channel plugin listener keeps the unread-message badge current.
 */
package com.lormenix.realclass_classic.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.lormenix.realclass_classic.GlideApp;
import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.challengewebview.ChallengeWebViewActivity;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.editprofile.EditProfileActivity;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.lormenix.realclass_classic.util.SentenceUtils;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.ChannelPluginListener;
import com.zoyi.channel.plugin.android.model.etc.PushEvent;

import java.net.URISyntaxException;
import java.util.List;

public class AccountFragment extends Fragment implements AccountContract.View,
                                                         ChannelPluginListener {

    /**
     * Any WebView link that starts with this prefix opens the purchase screen rather than loading
     * inside the embedded page; it is built once, when the class loads.
     */
    private final static String classUrlPrefix = String.format("%s/class", "https://lessons.example");
    /**
     * Ends in "authKey=" so that showPurchasedClasses can append the key and then "&app=true"
     * directly.
     */
    private final static String purchasedUrl = String.format("%s/my/purchase?osType=ANDROID&authKey=", "https://lessons.example");

    private ImageView   mUserPicture;
    private TextView    mNickName,
                        mAccountNotification,
                        mTvPackageTitle,
                        mContentHeader;
    private ImageView   mToEditProfile,
                        mSettingsImageView,
                        mIvContact,
                        mIvCoupon,
                        mIvRefendChallenge,
                        mIvNewYearChallenge;
    private View        mCoupon,
                        mFaq,
                        mContact,
                        mSetting,
                        mEditProfile,
                        mExpandPurchaseTouchHandle;
    private Button      mSignUpButton,
                        mSignInButton;
    private RelativeLayout mrlNewYearChallenge;

    private View    mLayoutRegisterPromotion;

    private ImageView       mIvRegisterPromotionSignIn;
    private Button          mBtnRegisterPromotionRegister;
    private WebView         mWebView;
    private RecyclerView    mRvPurchaseList;
    private ToggleButton    mToggleBtnExpandPurchase;

    /**
     * Stays null until the first setPurchaseListAdapter call builds it; refreshAdapter and
     * setPurchaseListAdapter both branch on that null.
     */
    PurchaseListAdapter     mPurchaseListAdapter;
    /**
     * Created with the fragment and registered on the WebView in onCreateView, so page scripts can
     * reach it under the name "LormenixInterface".
     */
    private LormenixInterface mBridge = new LormenixInterface();

    private boolean         mPurchasedListExpanded = false;
    /**
     * Unread-message badge: hidden in onCreateView, then shown or hidden only by onChangeBadge.
     */
    private TextView        mTvNumMessages;

    private AppBarLayout    mAppBar;
    /**
     * Assigned only through setPresenter, so every listener and lifecycle call here relies on the
     * presenter built in onCreate having called it.
     */
    private AccountContract.Presenter mPresenter;
    /**
     * Both permissions are requested together before the refund challenge screen may open.
     */
    private String[] PERMISSION_STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"
    };
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * The only place mPresenter is set; the AccountPresenter built in onCreate receives this
     * fragment as its view.
     */
    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Builds the presenter before any view exists, so the presenter must not touch views until
     * onResume calls setInitialState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any earlier adapter so that the first setPurchaseListAdapter call after creation
        // wires up a new adapter, layout manager and decorator.
        mPurchaseListAdapter = null;

        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
        ClassRepository classRepository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // The result is not stored here; the fragment keeps its reference only through the
        // setPresenter callback.
        new AccountPresenter(this, userRepository, classRepository);

        // Routes Channel plugin callbacks, such as onChangeBadge, to this fragment; they can
        // arrive before onCreateView has found the badge view.
        ChannelIO.setChannelPluginListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates with the container's context, so container must be non-null and this fragment
        // needs a parent view group.
        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.account_frag, container, false);
        mAppBar = root.findViewById(R.id.acccount_appbar_layout);
        mUserPicture = root.findViewById(R.id.iv_account_user);
        mNickName   = root.findViewById(R.id.tv_account_nickname);
        mAccountNotification = root.findViewById(R.id.tv_account_notification);
        mTvPackageTitle = root.findViewById(R.id.tv_account_package_title);
        mRvPurchaseList = root.findViewById(R.id.rv_account_purchase_list);
        mToggleBtnExpandPurchase = root.findViewById(R.id.toggle_btn_account_expand);
        mExpandPurchaseTouchHandle = root.findViewById(R.id.account_expand_touch_handle);
        mToEditProfile = root.findViewById(R.id.iv_account_next);
        mSignUpButton = root.findViewById(R.id.btn_account_signup);
        mSignInButton = root.findViewById(R.id.btn_account_signin);
        mSettingsImageView = root.findViewById(R.id.iv_account_setting);
        mIvContact = root.findViewById(R.id.iv_account_contact);
        mIvCoupon = root.findViewById(R.id.iv_account_coupon);
        mTvNumMessages = root.findViewById(R.id.tv_account_new_messages);
        mFaq = root.findViewById(R.id.view_account_faq);
        mContact = root.findViewById(R.id.view_account_contact);
        mCoupon = root.findViewById(R.id.view_account_coupon);
        mSetting = root.findViewById(R.id.view_account_setting);
        mEditProfile = root.findViewById(R.id.view_setting_editProfile);
        mrlNewYearChallenge = root.findViewById(R.id.rl_account_new_year_challenge);
        mIvRefendChallenge = root.findViewById(R.id.iv_refund_challenge);
        mIvNewYearChallenge = root.findViewById(R.id.iv_account_new_year_challenge);
        mContentHeader = root.findViewById(R.id.tv_account_content_header);

        mLayoutRegisterPromotion = root.findViewById(R.id.layout_account_registerpromotion);
        // These two controls are looked up inside the promotion layout rather than the root,
        // because they belong to that included page.
        mBtnRegisterPromotionRegister = mLayoutRegisterPromotion.findViewById(R.id.btn_registerpromotion_register);
        mIvRegisterPromotionSignIn = mLayoutRegisterPromotion.findViewById(R.id.iv_registerpromotion_signin);

        // The promotion page buttons and the header buttons lead to the same register and sign-in
        // screens.
        mBtnRegisterPromotionRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });
        mIvRegisterPromotionSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });
        mWebView = root.findViewById(R.id.webview_account);
        // Passing MyWebClient here is what sends every link, SSL error and app-scheme URL through
        // the routing rules at the end of this class.
        HttpUtils.configureWebSetting(mWebView, new MyWebClient());
        // Exposes LormenixInterface.action(command) to page scripts; the name must match what the
        // loaded pages call.
        mWebView.addJavascriptInterface(mBridge, "LormenixInterface");
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Back first walks the WebView's own history and hands back to the activity only when
        // there is no page left to return to. Any event that is not a key press is reported as
        // consumed, so only ACTION_DOWN reaches the back check.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    else {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }

        });

        // Starts hidden; onChangeBadge shows it once the plugin reports a count above zero.
        mTvNumMessages.setVisibility(View.GONE);

        setUserThumbClickListener();
        setFaqListener();
        setContactListener();
        setCouponListener();
        setSettingListener();
        setEditProfileListener();
        setPurchaseExpandListener();
        // Each listener forwards a tap to the presenter or starts a screen directly; none of them
        // changes visibility on its own.
        setAppbarListener();

        // Starts disabled so a tap before the presenter decides the user's state does nothing;
        // showEditProfile turns it on.
        mEditProfile.setClickable(false);
        setRefundChallengeListener();
        return root;
    }

    /**
     * Opens the challenge web screen only after both permissions in PERMISSION_STORAGE are
     * granted. On denial the listener does nothing, and the permission library is given the denied
     * message to show.
     */
    public void setRefundChallengeListener(){
        mIvRefendChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(getActivity(), ChallengeWebViewActivity.class);
                        startActivity(intent);
                    }
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };
                TedPermission.create()
                        .setPermissionListener(permissionListener)
                        .setPermissions(PERMISSION_STORAGE)
                        .setDeniedMessage(getString(R.string.need_payback_message))
                        .check();

            }
        });
    }
    @Override
    public void onResume() {
        // Asks the presenter for the state on every resume, so coming back from sign-in, register
        // or edit-profile redraws the screen for the new user state.
        mPresenter.setInitialState();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops the presenter's pending subscriptions so their results do not reach the screen
        // while it is paused; onResume starts them again.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Clears the WebView cookies when the fragment is destroyed, so the next instance starts
        // without the old page session.
        HttpUtils.clearCookies(getContext(), mWebView);
        super.onDestroy();
    }
    /**
     * Gives the presenter a context and fragment manager without it holding the fragment itself.
     */
    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getFragmentManager();
    }

    private void setUserThumbClickListener() {
        mUserPicture.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.userThumbClicked();
            }
        });
    }

    private void setFaqListener() {
        mFaq.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFaqActivity();
            }
        });
    }

    private void setContactListener() {
        mContact.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelActivity();
            }
        });
    }

    private void setCouponListener() {
        mCoupon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.couponClicked();
            }
        });
    }

    private void setSettingListener() {
        mSetting.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.settingClicked();
            }
        });
    }

    private void setEditProfileListener() {
        mEditProfile.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.guestProfileClicked();
            }
        });
    }

    /**
     * Reads the toggle before flipping it: checked means the list is expanded now, so the
     * presenter is asked to shrink it. For example, with the toggle unchecked a tap requests
     * expand, then toggle() leaves it checked, ready for the next tap to shrink.
     */
    private void setPurchaseExpandListener() {
        mExpandPurchaseTouchHandle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggleBtnExpandPurchase.isChecked()) {
                    mPresenter.onShrinkPurchasedListClicked();
                } else {
                    mPresenter.onExpandPurchasedListClicked();
                }

                mToggleBtnExpandPurchase.toggle();
            }
        });
    }

    /**
     * A tap on the app bar can only collapse the purchased list, never expand it, and flips the
     * toggle only when it actually collapses.
     */
    private void setAppbarListener() {
        mAppBar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggleBtnExpandPurchase.isChecked()) {
                    mPresenter.onShrinkPurchasedListClicked();
                    mToggleBtnExpandPurchase.toggle();
                }
            }
        });
    }

    /**
     * Expands the app bar with animation, bringing the header back into view.
     */
    public void scrollToTop() {
        mAppBar.setExpanded(true, true);
    }

    @Override
    public void showRecommendClasses() {
        // Builds the story page URL as base/story?osType=ANDROID&authKey=<key>&app=true; the key
        // is inserted as-is, without URL encoding.
        String url = String.format("%s/story?%s=%s&%s=%s&app=true",
                                    "https://lessons.example",
                                    "osType",
                                    "ANDROID",
                                    "authKey",
                                    User.getInstance().getAuthKey());
        mWebView.loadUrl(url);
    }

    @Override
    public void showPurchasedClasses() {
        // With key K the result is purchasedUrl + K + "&app=true".
        mWebView.loadUrl(String.format("%s%s&app=true", purchasedUrl, User.getInstance().getAuthKey()));
    }
    /**
     * Rebinds both banner listeners on every call, then shows at most one challenge view in
     * priority order: refund, then banner, then icon. Only the last branch hides anything, and
     * only the banner. For example, (banner=true, icon=true, refund=false) shows the banner and
     * leaves the icon as it was, while (false, false, false) hides the banner and leaves the other
     * two untouched.
     */
    @Override
    public void configureNewYearChallenge(boolean isEligibleChallengeBanner, boolean isEligibleChallengeIcon, boolean isEligibleForRefund) {
        Log.d("TEST", "configureNewYearChallenge ->"+ isEligibleChallengeBanner + "--" + isEligibleChallengeIcon + "--" + isEligibleForRefund);

        mrlNewYearChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onChallengeBannerClicked();
            }
        });

        mIvNewYearChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onChallengeBannerClicked();
            }
        });

        if(isEligibleForRefund)
            mIvRefendChallenge.setVisibility(View.VISIBLE);
        else if(isEligibleChallengeBanner)
            mrlNewYearChallenge.setVisibility(View.VISIBLE);
        else if (isEligibleChallengeIcon){
            mIvNewYearChallenge.setVisibility(View.VISIBLE);
            // The icon branch also swaps the icon image to a fixed drawable.
            mIvNewYearChallenge.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.account_banner_365));
        }else
            mrlNewYearChallenge.setVisibility(View.GONE);
    }

    @Override
    public void startRegisterActivity() {
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }

    @Override
    public void startSignInActivity() {
        startActivity(new Intent(getActivity(), SignInActivity.class));
    }

    @Override
    public void startSettingsActivity() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void startRegisterRequestActivity() {
        startActivity(new Intent(getActivity(), RegisterRequestActivity.class));
    }

    @Override
    public void startEditProfileActivity() {
        startActivity(new Intent(getActivity(), EditProfileActivity.class));
    }

    /**
     * Opens the Channel messenger with this fragment's context instead of starting an app
     * activity.
     */
    @Override
    public void startChannelActivity() {
        ChannelIO.open(getContext());
    }

    @Override
    public void startCouponActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The coupon page gets the same osType/authKey/app query that the other embedded pages
        // use.
        intent.putExtra("URL",
                String.format("%s?%s=%s&%s=%s&app=true",
                        WebViewActivity.COUPON_URL,
                        "osType",
                        "ANDROID",
                        "authKey",
                        User.getInstance().getAuthKey()));
        startActivity(intent);
    }

    /**
     * Same query pattern as the coupon page, plus extras that ask WebViewActivity to show a
     * toolbar titled with the help string and to treat the page as FAQ.
     */
    private void startFaqActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL",
                        String.format("%s?%s=%s&%s=%s&app=true",
                                        WebViewActivity.FAQ_URL,
                                        "osType",
                                        "ANDROID",
                                        "authKey",
                                        User.getInstance().getAuthKey()));
        intent.putExtra("EXIST_TOOLBAR", true);
        intent.putExtra("TOOLBAR_TITLE", getString(R.string.help));
        intent.putExtra("IS_FAQ", true);
        startActivity(intent);
    }

    /**
     * Checks the plain VIEW intent, not the chooser, because a chooser intent always resolves; if
     * no app can open the PDF, the user sees the no-viewer dialog instead.
     */
    private void startPdfViewActivity(String pdfUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        Intent target = Intent.createChooser(intent, "Pdf Viewer");
        if(intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(target);
        else
            noPdfViewerDialog();
    }

    /**
     * One-button dialog that only informs the user; all three listener callbacks are empty, so
     * dismissing it or pressing the button has no further effect.
     */
    public void noPdfViewerDialog() {
        Bundle args = new Bundle();
        NoTitleOneButtonDialogFragment dialog = new NoTitleOneButtonDialogFragment();
        NoTitleOneButtonDialogFragment.Listener listener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onButtonClicked() {

            }
        };

        // The dialog reads its text from these "CONTENT" and "BUTTON_TEXT" argument keys.
        args.putString("CONTENT", getString(R.string.no_pdf_viewer_content));
        args.putString("BUTTON_TEXT", getString(R.string.confirm));

        dialog.setArguments(args);
        dialog.setListener(listener);
        dialog.show(getFragmentManager(), "No Pdf Viewer");
    }
    @Override
    public void setNickname(String nickName) {
        mNickName.setText(nickName);
    }

    @Override
    public void setNicknameAsGuest() {
        mNickName.setText(getString(R.string.guest_nickname));
    }

    @Override
    public void setNotificationTextColorGreen() {
        mAccountNotification.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_notificiation_green));

    }

    @Override
    public void setNotificationTextColorRed() {
        mAccountNotification.setTextColor(ContextCompat.getColor(getContext(), R.color.setting_notification_red));

    }

    @Override
    public void setNotificationTextAsGuest() {
        mAccountNotification.setText(R.string.guest_account_notification);
    }

    @Override
    public void setNotificationTextAsFreeUser() {
        mAccountNotification.setText(R.string.user_not_purchased);
    }

    @Override
    public void setNotificationText(String text) {
        mAccountNotification.setText(text);
    }

    @Override
    public void hideEditProfile() {
        // INVISIBLE rather than GONE keeps the row's space in the layout; turning clickable off
        // stops guest taps from reaching guestProfileClicked.
        mToEditProfile.setVisibility(View.INVISIBLE);
        mEditProfile.setClickable(false);
    }

    @Override
    public void showEditProfile() {
        mToEditProfile.setVisibility(View.VISIBLE);
        mEditProfile.setClickable(true);
    }

    @Override
    public void hideSignInUpButtons() {
        // INVISIBLE keeps the header layout the same whether or not the buttons are shown.
        mSignInButton.setVisibility(View.INVISIBLE);
        mSignUpButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSignInUpButtons() {
        mSignInButton.setVisibility(View.VISIBLE);
        mSignUpButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentHeaderAsGuest() {
        mContentHeader.setText(getString(R.string.special_offers_for_signup_today));
    }

    @Override
    public void setContentHeaderAsFreeUser() {
        mContentHeader.setText(getString(R.string.realcalss_story));
    }

    @Override
    public void setContentHeaderAsPaidUser() {
        mContentHeader.setText(getString(R.string.purchased_item_history));
    }

    @Override
    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPromotionPage() {
        // Expands the app bar first so the promotion page is fully in view when it appears.
        mAppBar.setExpanded(true, true);
        mLayoutRegisterPromotion.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePromotionPage() {
        mLayoutRegisterPromotion.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNotificationText() {
        mAccountNotification.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotificationText() {
        mAccountNotification.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPurchasedList() {
        mRvPurchaseList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePurchasedList() {
        mRvPurchaseList.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the adapter, layout manager and decorator only once; later calls just swap the list,
     * so the spacing decorator is never added twice.
     */
    @Override
    public void setPurchaseListAdapter(List<AccountPresenter.PurchasedClass> purchasedClasses) {
        if (mPurchaseListAdapter == null) {
            mPurchaseListAdapter = new PurchaseListAdapter(purchasedClasses);
            mRvPurchaseList.setAdapter(mPurchaseListAdapter);
            mRvPurchaseList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRvPurchaseList.addItemDecoration(new PurchaseListDecorator());
        } else {
            mPurchaseListAdapter.updateDataset(purchasedClasses);
        }
    }

    @Override
    public void showPurchasedPackageTitle() {
        mTvPackageTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePurchasedPackageTitle() {
        mTvPackageTitle.setVisibility(View.GONE);
    }

    @Override
    public void setPurchasedPackageTitle(String title) {
        mTvPackageTitle.setText(title);
    }

    @Override
    public void showPurchaseExpand() {
        mExpandPurchaseTouchHandle.setVisibility(View.VISIBLE);
        mToggleBtnExpandPurchase.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePurchaseExpand() {
        mExpandPurchaseTouchHandle.setVisibility(View.GONE);
        mToggleBtnExpandPurchase.setVisibility(View.GONE);
    }

    @Override
    public boolean getPurchaseExpanded() {
        // The toggle's checked state is the one record of whether the list is expanded; the
        // presenter reads it here.
        return mToggleBtnExpandPurchase.isChecked();
    }
    @Override
    public void refreshAdapter() {
        // Before the first setPurchaseListAdapter call there is nothing to refresh, so this
        // returns quietly.
        if (mPurchaseListAdapter == null)
            return;
        mPurchaseListAdapter.notifyDataSetChanged();
    }
    @Override
    public void setUserThumb(String url) {
       JLog.d(url);
        // Null and empty URLs both fall back to the default picture; anything else loads through
        // Glide, which shows the default drawable as a placeholder until the image arrives.
        if (url == null || url.isEmpty()) {
            setUserThumbDefault();
        } else {
            GlideApp.with(getContext())
                    .load(url)
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.account_profile_default))
                    .into(mUserPicture);
        }
    }
    @Override
    public void setUserThumbDefault() {
        // Sets the default as the view's background, not its image, so any image loaded earlier
        // still draws on top of it.
        mUserPicture.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.account_profile_default));
    }

    /**
     * NEW_TASK with CLEAR_TASK restarts MainActivity as the only activity in the task, and the
     * SELECTED_TAB extra tells it which tab to open.
     */
    public void toAccountFragment() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "ACCOUNT_TAB");
        startActivity(intent);
    }
    public void toLectureFragment() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "CLASS_TAB");
        startActivity(intent);
    }

    /**
     * Like the no-argument version, but also passes the class id and training flag that
     * MainActivity opens on the class tab.
     */
    @Override
    public void toLectureFragment(int classId, boolean isTraining) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("SELECTED_TAB", "CLASS_TAB");
        intent.putExtra("CLASS_ID", classId);
        intent.putExtra("IS_TRAINING", isTraining);
        startActivity(intent);
    }

    public void startWebViewActivity(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Hands the intercepted class URL unchanged to the purchase screen.
     */
    public void starPurchaseLecutreActivity(String url) {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
    /**
     * Intro and main challenge pages use the same query pattern; only the base URL constant
     * differs.
     */
    @Override
    public void startChallengeIntroActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        String url = String.format("%s?%s=%s&%s=%s&app=true",
                WebViewActivity.NEWYEAR_CHALLENGE_INTRO_URL,
                "osType",
                "ANDROID",
                "authKey",
                User.getInstance().getAuthKey());
        intent.putExtra("URL", url);
        startActivity(intent);
    }
    @Override
    public void startChallengeActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL",
                String.format("%s?%s=%s&%s=%s&app=true",
                        WebViewActivity.NEWYEAR_CHALLENGE_URL,
                        "osType",
                        "ANDROID",
                        "authKey",
                        User.getInstance().getAuthKey()));
        startActivity(intent);
    }

    /**
     * The null check covers plugin callbacks that come before onCreateView has looked up the
     * badge. For example, unread 3 shows "3", and 0 or a negative count hides the badge.
     */
    @Override
    public void onChangeBadge(int unread) {
        if (mTvNumMessages == null)
            return;

        if (unread > 0) {
            mTvNumMessages.setVisibility(View.VISIBLE);
            mTvNumMessages.setText(String.valueOf(unread));
        } else
            mTvNumMessages.setVisibility(View.GONE);
    }

    /**
     * The other plugin callbacks need no handling on this screen.
     */
    @Override
    public void onChangeProfile(String key, Object value) {

    }

    @Override
    public void onReceivePush(PushEvent pushEvent) {

    }

    @Override
    public void willShowMessenger() {

    }

    @Override
    public void willHideMessenger() {

    }

    @Override
    public boolean onClickChatLink(String url) {
        // Returns false, so this fragment does not report chat links as handled here.
        return false;
    }

    /**
     * Turns page commands into native actions. CLOSE and CHANNEL must match exactly; the rest are
     * prefix matches because those commands carry parameters after the key, which HttpUtils
     * parses. The checks run in the order written, and the first match wins.
     */
    private class LormenixInterface {

        private final String CLOSE_ACTION_KEY               = "CLOSE";
        private final String FREE_COURSE_ACTION_KEY         = "FREE_TAKING";
        private final String CHANNEL_ACTION_KEY             = "CHANNEL";
        private final String ANONYMOUS_ENROLL_ACTION_KEY    = "ANNON_PURCHASE";
        private final String ENROLL_COMPLETE_ACTION_KEY     = "PURCHASE_COMPLETE";
        private final String PURCHASE_SUCCESS_KEY           = "PURCHASE_SUCCESS";
        private final String PAID_TAKING_KEY                = "PAID_TAKING";

        @JavascriptInterface
        public void action(String command) {
            Log.d("test", command);
            if (CLOSE_ACTION_KEY.equals(command)) {
                // Closes the whole host activity, not just the page.
                getActivity().finish();
            }
            else if (CHANNEL_ACTION_KEY.equals(command)) {
                startChannelActivity();
            }
            else if (command.startsWith(ANONYMOUS_ENROLL_ACTION_KEY)) {
                startRegisterRequestActivity();
            }
            else if (command.startsWith(ENROLL_COMPLETE_ACTION_KEY)) {
                toLectureFragment();
            }
            else if (command.startsWith(PURCHASE_SUCCESS_KEY)) {
                toAccountFragment();
            }
            else if (command.startsWith(FREE_COURSE_ACTION_KEY)) {
                // Parses the class id and training flag out of the same command string, then
                // restarts MainActivity on the class tab for that class.
                int classId = HttpUtils.getLectureIdFromJsAction(command);
                boolean isTraining = HttpUtils.getIsTrainingFromJsAction(command);
               toLectureFragment(classId, isTraining);
            }
            else if (command.startsWith(PAID_TAKING_KEY)) {
                // Paid enrolment goes through the presenter rather than straight to navigation, so
                // the presenter decides what to show.
                int classId = HttpUtils.getLectureIdFromJsAction(command);
                boolean isTraining = HttpUtils.getIsTrainingFromJsAction(command);
                mPresenter.addCourseToView(classId, isTraining);
            }
        }
    }

    /**
     * Binds the presenter's purchased-class list into rows; the adapter keeps the list reference
     * it is given rather than a copy.
     */
    private class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.ViewHolder> {

        List<AccountPresenter.PurchasedClass> mClassInfos;

        public PurchaseListAdapter(List<AccountPresenter.PurchasedClass> classInfos) {
            mClassInfos = classInfos;
        }

        public void updateDataset(List<AccountPresenter.PurchasedClass> classInfos) {
            // Replaces the whole list reference and redraws every row; there is no per-item change
            // tracking.
            mClassInfos = classInfos;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View parentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.account_purchase_item, parent, false);
            ViewHolder holder = new ViewHolder(parentView);

            // Tapping any row collapses an expanded list, the same as tapping the app bar, and
            // does nothing when the list is already collapsed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mToggleBtnExpandPurchase.isChecked()) {
                        mPresenter.onShrinkPurchasedListClicked();
                        mToggleBtnExpandPurchase.toggle();
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(PurchaseListAdapter.ViewHolder holder, int position) {

            AccountPresenter.PurchasedClass classInfo = mClassInfos.get(position);

            String className = classInfo.getClassName();
            long expireTime = classInfo.getExpireTime();

            // Forces each recycled row to be visible before filling it in.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mTvClass.setText(className);
            holder.mTvExpireTime.setText(getExpireTimeStr(expireTime));

        }

        @Override
        public int getItemCount() {
            return mClassInfos.size();
        }

        private String getExpireTimeStr(long expireTime) {
            // Formats the expire value with SentenceUtils.secondToDDHHMM and appends a fixed
            // suffix word.
            return String.format("%s 남음", SentenceUtils.secondToDDHHMM(expireTime));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTvClass;
            TextView mTvExpireTime;

            public ViewHolder(View parent) {
                super(parent);
                mTvClass = parent.findViewById(R.id.account_purchase_item_class_name);
                mTvExpireTime = parent.findViewById(R.id.account_purchase_item_time_expire);
            }
        }
    }

    /**
     * Adds the top margin before every row except adapter position 0. For example, with three
     * rows, positions 1 and 2 get the margin and the first row stays flush. The dimension is read
     * again on each call.
     */
    public class PurchaseListDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int topMargin = (int)getResources().getDimension(R.dimen.account_purchase_list_item_top_margin);
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = topMargin;
            }
        }
    }

    /**
     * Routes WebView navigation: class links and PDFs open native screens; http, https and
     * javascript URLs load normally; any other scheme is parsed as an intent URI and sent to an
     * outside app, with fallbacks when none is installed.
     */
    private class MyWebClient extends WebViewClient {
        /**
         * Set to a label naming the app-card scheme that could not be opened in the
         * ActivityNotFoundException branches below.
         */
        public String DIALOG_CARDNM = "";

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Passes the handler to HttpUtils' dialog, so that dialog decides whether the load
            // goes on or is cancelled.
            HttpUtils.getInstance().sslAlertDialog(getContext(), getFragmentManager(), handler);
        }

        /**
         * Runs the class-link and PDF checks, then defers to the String overload, which repeats
         * those checks before its scheme handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith(classUrlPrefix)) {
                starPurchaseLecutreActivity(url);
                return true;
            }
            if (url.endsWith(".pdf")) {
                startPdfViewActivity(url);
                return true;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith(classUrlPrefix)) {
                starPurchaseLecutreActivity(url);
                return true;
            }
            if (url.endsWith(".pdf")) {
                startPdfViewActivity(url);
                return true;
            }
            // The base WebViewClient returns false here, so the WebView loads these URLs itself.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))
                return super.shouldOverrideUrlLoading(view, url);

            Intent intent = null;

            try {
                Log.d("<INIPAYMOBILE>", "intent url : " + url);
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
                Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());
            } catch (URISyntaxException ex) {
                Log.e("<INIPAYMOBILE>", "URI syntax error : " + url + ":" + ex.getMessage());
                return false;
            }

            Uri uri = Uri.parse(intent.getDataString());
            intent = new Intent(Intent.ACTION_VIEW, uri);

            // Succeeds when some installed app handles the scheme; otherwise
            // ActivityNotFoundException picks a fallback below.
            try {
                startActivity(intent);
                return true;

            } catch (ActivityNotFoundException e) {
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()" + intent.getDataString());

                // For each known payment-app scheme the fallback records a label, blanks the page
                // with an empty HTML document, and returns false.
                if (url.startsWith("ispmobile://")) {

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("hdcardappcardansimclick://")) {

                    DIALOG_CARDNM = "HYUNDAE";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("samsungpay://")) {

                    DIALOG_CARDNM = "SAMSUNGPAY";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {

                    DIALOG_CARDNM = "SHINHAN";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("mpocket.online.ansimclick://")) {

                    DIALOG_CARDNM = "SAMSUNG";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("lottesmartpay://")) {

                    DIALOG_CARDNM = "LOTTE";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데모바일결제 설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("lotteappcard://")) {

                    DIALOG_CARDNM = "LOTTEAPPCARD";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데앱카드 설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("kb-acp://")) {

                    DIALOG_CARDNM = "KB";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("hanaansim://")) {

                    DIALOG_CARDNM = "HANASK";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;


                } else if (intent.getDataString().startsWith("smshinhanansimclick://")) {

                    DIALOG_CARDNM = "SHINHAN_SMART";
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, Smart신한앱설치");

                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    return false;

                } else if (intent.getDataString().startsWith("droidxantivirusweb")) {

                    Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                    // This scheme has no handler, so the user is sent to a store search for one
                    // fixed package instead.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                    startActivity(intent);
                    return true;
                }
                else if (url.startsWith("intent://")) {

                    Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");

                    try {
                        Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + excepIntent.getPackage());
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=" + excepIntent.getPackage()));
                        startActivity(intent);

                        return true;

                    } catch (URISyntaxException e1) {

                        Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e1);
                    }

                    return false;

                }
            }
            return false;
        }
    }
}
