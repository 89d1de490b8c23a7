/*
 * Builds the settings screen and forwards its events to a SettingsContract presenter. onCreateView
 * binds every row and switch and wires taps to activity launches. It then calls the presenter's
 * setInitialState and getUserInfo, which answer by showing or hiding the member and guest groups
 * and filling the marketing text. The two switches start from values on the User singleton and
 * report changes to the presenter, and logout builds a LogOutDialogFragment together with its own
 * presenter. setPresenter must run before onCreateView, since the presenter is used there without
 * a null check.
 */
package com.lormenix.realclass_classic.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.changepassword.ChangePasswordActivity;
import com.lormenix.realclass_classic.changephone.ChangePhoneActivity;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.editprofile.EditProfileActivity;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.withdraw.WithdrawActivity;
import com.suke.widget.SwitchButton;
import com.zoyi.channel.plugin.android.ChannelIO;

public class SettingsFragment extends Fragment implements SettingsContract.View {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Set by the presenter through setPresenter. onCreateView and the click listeners call it
     * directly, so it must be set before the view is created.
     */
    private SettingsContract.Presenter mPresenter;
    
    /**
     * ConstraintLayout groups, so one visibility call shows or hides all member rows or all guest
     * rows together.
     */
    private Group mUserFrame, mGuestFrame;
    private TextView mEditProfileTextView, mLogoutTextView, mWithdrawTextView;
    private TextView mSiginInTextView, mRegisterTextView;
    private TextView mChangePwdTextView, mChangePhoneTextView;
    private TextView mTvUserRealStory, mTvUserPurchase, mTvUserConsult, mTvUserPrivacy, mTvUserTerms;
    private TextView mTvGuestRealStory, mTvGuestPurchase, mTvGuestConsult;
    private SwitchButton mMarketingSwitch, mAppPushSwitch;
    private TextView mTvMarketingAgreement;

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Takes no arguments; the presenter must still be attached through setPresenter.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public Context getViewContext() {
        // Returns null while the fragment is not attached to a context.
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Returns the manager this fragment is attached to, the same one showLogoutDialog adds the
        // dialog to.
        return getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.settings_frag, container, false);
        mUserFrame = (Group)view.findViewById(R.id.group_settings_user);
        mGuestFrame = (Group)view.findViewById(R.id.group_settings_guest);
        mEditProfileTextView = (TextView)view.findViewById(R.id.tv_settings_edit_profile);
        mLogoutTextView = (TextView)view.findViewById(R.id.tv_settings_logout);
        mWithdrawTextView = (TextView)view.findViewById(R.id.tv_settings_withdraw);
        mSiginInTextView = (TextView)view.findViewById(R.id.tv_settings_signin);
        mRegisterTextView = (TextView)view.findViewById(R.id.tv_settings_register);
        mChangePwdTextView = (TextView)view.findViewById(R.id.tv_settings_change_password);
        mChangePhoneTextView = (TextView)view.findViewById(R.id.tv_settings_change_phone);
        mTvUserRealStory = (TextView)view.findViewById(R.id.tv_settings_user_story);
        mTvUserPurchase = (TextView)view.findViewById(R.id.tv_settings_user_purchase);
        mTvUserConsult = (TextView)view.findViewById(R.id.tv_settings_user_consult);
        mTvUserTerms = (TextView)view.findViewById(R.id.tv_settings_user_terms);
        mTvUserPrivacy = (TextView)view.findViewById(R.id.tv_settings_user_privacy);
        mTvGuestRealStory = (TextView)view.findViewById(R.id.tv_settings_guest_story);
        mTvGuestPurchase = (TextView)view.findViewById(R.id.tv_settings_guest_purchase);
        mTvGuestConsult = (TextView)view.findViewById(R.id.tv_settings_guest_consult);
        mMarketingSwitch = (SwitchButton)view.findViewById(R.id.settings_notification_flag);
        mAppPushSwitch = (SwitchButton) view.findViewById(R.id.settings_notification_app_flag);
        mTvMarketingAgreement = (TextView)view.findViewById(R.id.tv_settings_notification);

        // Each row listener only forwards to a launch method; the view contract methods are called
        // directly rather than through the presenter.
        mEditProfileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditProfileActivity();
            }
        });

        mLogoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is read from the presenter at tap time, so it reflects whatever
                // getUserInfo has loaded by then.
                showLogoutDialog(mPresenter.getUserEmail());
            }
        });

        mWithdrawTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithdrawActivity();
            }
        });

        mSiginInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignInActivity();
            }
        });

        mRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterActivity();
            }
        });

        mChangePwdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChangePasswordActivity();
            }
        });

        mChangePhoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChangePhoneActivity();
            }
        });

        // setInitialState runs before the switches and listeners are set up. getUserInfo runs
        // last, after every view field is bound, so presenter callbacks can reach any of them.
        mPresenter.setInitialState();
        updateSwitchMarketingButton();
        updateSwitchAppPushButton();
        setRealStoryListener();
        setPurchaseListener();
        setConsultListener();
        setTermsListener();
        setPrivacyListener();
        mPresenter.getUserInfo();
        return view;
    }

    private void updateSwitchMarketingButton() {
        // setChecked comes before the listener is attached, so restoring the stored value does not
        // call changeMarketingStatus on every view creation.
        mMarketingSwitch.setChecked(User.getInstance().getMarketingAllow());
        mMarketingSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each user toggle sends the new checked state straight to the presenter.
                mPresenter.changeMarketingStatus(isChecked);
            }
        });
    }

    private void updateSwitchAppPushButton() {
        mAppPushSwitch.setChecked(User.getInstance().getNotificationPushAllow());
        mAppPushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // User.updateIsCheckAppPush(true) is called on every toggle, before the presenter
                // gets the new value.
                User.getInstance().updateIsCheckAppPush(true);
                mPresenter.changeAppPushStatus(isChecked);
            }
        });
    }

    /**
     * Member and guest groups each have their own row for the same screen; only the visible
     * group's row can be tapped.
     */
    private void setRealStoryListener() {
        mTvUserRealStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRealStoryActivity();
            }
        });

        mTvGuestRealStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRealStoryActivity();
            }
        });
    }

    private void setPurchaseListener() {
        mTvUserPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchaseActivity();
            }
        });

        mTvGuestPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchaseActivity();
            }
        });
    }

    /**
     * Terms and privacy are bound only to member rows; the guest group has no such rows here.
     */
    private void setTermsListener() {
        mTvUserTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTermsActivity();
            }
        });
    }

    private void setPrivacyListener() {
        mTvUserPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrivacyActivity();
            }
        });
    }

    /**
     * Both consult rows open the same screen through startChannelActivity.
     */
    private void setConsultListener() {
        mTvUserConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChannelActivity();
            }
        });

        mTvGuestConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChannelActivity();
            }
        });
    }

    @Override
    public void startEditProfileActivity() {
        // Plain launch with no extras, opened on top of the host activity.
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivity(intent);
    }

    @Override
    public void startWithdrawActivity() {
        Intent intent = new Intent(getActivity(), WithdrawActivity.class);
        startActivity(intent);
    }

    @Override
    public void startSignInActivity() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        startActivity(intent);
    }

    @Override
    public void startRegisterActivity() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    public void startChangePasswordActivity() {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void startChangePhoneActivity() {
        Intent intent = new Intent(getActivity(), ChangePhoneActivity.class);
        startActivity(intent);
    }

    public void startRealStoryActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // WebViewActivity reads the page address from the "URL" extra, and String.format joins a
        // fixed base with the story path.
        intent.putExtra("URL", String.format("%s/pc/story", "https://www.app.example"));
        startActivity(intent);
    }

    /**
     * The purchase screen is started with no extras, from both member and guest rows.
     */
    public void startPurchaseActivity() {
        Intent intent = new Intent(getActivity(), PurchaseLectureActivity.class);
        startActivity(intent);
    }

    public void startTermsActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Same base as the story page, with the terms path.
        intent.putExtra("URL", String.format("%s/pc/info/terms", "https://www.app.example"));
        startActivity(intent);
    }

    public void startPrivacyActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Same base, with the privacy path.
        intent.putExtra("URL", String.format("%s/pc/info/privacy", "https://www.app.example"));
        startActivity(intent);
    }

    public void startChannelActivity() {
        // Opens ChannelIO with this fragment's context instead of starting an app activity.
        ChannelIO.open(getContext());
    }

    @Override
    public void showUserFrame() {
        mUserFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUserFrame() {
        // INVISIBLE, not GONE, so the hidden rows still take their layout space.
        mUserFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showGuestFrame() {
        mGuestFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGuestFrame() {
        mGuestFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMarketingNotification(String date) {
        // Reads the switch's current state, so this must run after updateSwitchMarketingButton has
        // set it. For example, with the switch on, the text is the notification label, a newline,
        // then the agreed-date label, a colon and the given date.
        if (mMarketingSwitch.isChecked()) {
            mTvMarketingAgreement.setText(String.format("%s\n%s: %s", getString(R.string.marketing_notification), getString(R.string.agreed_date), date));
        } else {
            mTvMarketingAgreement.setText(getString(R.string.marketing_notification));
        }
    }

    @Override
    public void setAppPushNotification(String date) {
    }

    @Override
    public void showLogoutDialog(String loggedUserEmail) {
        // The email travels as a fragment argument, so the dialog reads it in onCreateDialog and
        // keeps it when the system recreates the dialog.
        Bundle bundle = new Bundle();
        bundle.putString(LogOutDialogFragment.EMAIL_KEY, loggedUserEmail);
        LogOutDialogFragment logOutDialog = new LogOutDialogFragment();
        UserRepository repository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
        // The constructor calls setPresenter on the dialog, so the presenter is attached before
        // show.
        LogOutDialogPresenter presenter = new LogOutDialogPresenter(logOutDialog, repository);
        logOutDialog.setArguments(bundle);
        // "Logout Dialog" is the tag the dialog is added under in this fragment's manager.
        logOutDialog.show(getFragmentManager(), "Logout Dialog");
    }

}
