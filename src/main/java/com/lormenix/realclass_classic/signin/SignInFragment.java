/*
 * Runs the sign-in screen as the passive view of an MVP pair. It inflates the layout and caches
 * its widgets, and its listeners pass keystrokes, clicks and back presses to a
 * SignInContract.Presenter. The presenter calls back small show, hide and tint methods to change
 * labels, underlines, buttons, frames and the toolbar. Launch arguments pick a starting mode
 * (sign-in, find-password only, phone auth only, prefilled email), and the presenter must be
 * injected before onCreateView because that setup can already call it. Successful or failed
 * actions end in MainActivity, RegisterActivity or dialogs whose buttons lead back into this
 * fragment.
 */
package com.lormenix.realclass_classic.signin;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.dialog.NoTitleOneButtonDialogFragment;
import com.lormenix.realclass_classic.dialog.TitleTwoButtonDialogFragment;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.util.JLog;

/**
 * The lifecycle order matters: onCreate reads the launch arguments, setPresenter must run before
 * onCreateView, and the view methods below are only usable once onCreateView has filled the widget
 * fields.
 */
public class SignInFragment extends Fragment implements SignInContract.View{

    /**
     * These are the argument keys read in onCreate, and the caller stores values under them in the
     * fragment's arguments Bundle. Missing boolean keys read as false.
     */
    public static final String FIND_PASSWORD_ONLY_KEY = "FIND_PASSWORD_ONLY";
    public static final String EMAIL_KEY = "EMAIL";
    public static final String PHONE_AUTH_ONLY_KEY = "PHONE_AUTH_ONLY";

    /**
     * Injected through setPresenter and used by nearly every listener and by onDestroy, so a
     * fragment without a presenter would throw NullPointerException on first use.
     */
    private SignInContract.Presenter mPresenter;

    /**
     * When true, onCreateView opens the find-password frame at startup, and getIsFindPasswordOnly
     * lets the presenter read it.
     */
    private boolean mUsedForFindPasswordOnly;
    /**
     * When true, onCreateView switches into phone-authentication mode at startup.
     */
    private boolean mUsedForPhoneAuthOnly;
    /**
     * Email from the caller used to prefill the email field. It becomes null when arguments exist
     * without EMAIL_KEY, which the check in onCreateView allows for.
     */
    private String mReceivedEmail = "";
    /**
     * Set by showPhoneAuthFrame. While true, the toolbar submit goes to changePhone instead of the
     * frame-based actions. It is cleared only by onCreate or by setVerifyCodeNoPhone(false).
     */
    private boolean mNoPhoneNumber;

    private TextView mTextViewEmailLabel;
    private TextView mTextViewEmailWarning;
    private TextView mTextViewPasswordLabel;
    private TextView mTextViewPasswordWarning;
    private TextView mTextViewPhoneNumberLabel;
    private TextView mTextViewPhoneNumberWarning;
    private TextView mTextViewVerificationCodeHint;
    private TextView mTextViewVerificationCodeLabel;
    private TextView mTextViewVerificationCodeWarning;
    private TextView mTextViewToolbarTitle;
    private TextView mTextViewToolbarRight;
    private TextView mTextViewFoundEmail;
    private ImageView mImageViewFindEmail;
    private ImageView mImageViewFindPassword;
    private EditText mEditTextEnteredEmail;
    private EditText mEditTextEnteredPassword;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextVerification;
    private Button mButtonVerificationCode;
    private Button mButtonFoundEmail;
    private Button mButtonFoundPassword;

    /**
     * These are the alternative screen frames: sign-in, find, found-email result and
     * reset-password result. The presenter chooses which is visible through the show and hide
     * methods below.
     */
    private ViewGroup mDefaultFrame;
    private ViewGroup mFindFrame;
    private ViewGroup mEmailResultFrame;
    private ViewGroup mPasswordResultFrame;

    /**
     * Creates a fragment without arguments, so every launch flag stays false and no email is
     * prefilled.
     */
    public static SignInFragment newInstance(){
        return new SignInFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults are set first so they hold when no arguments were supplied.
        mUsedForFindPasswordOnly = false;
        mUsedForPhoneAuthOnly = false;
        mReceivedEmail = "";

        if(getArguments() != null){
            mUsedForFindPasswordOnly = getArguments().getBoolean(FIND_PASSWORD_ONLY_KEY);
            // getString returns null when the key is absent, and onCreateView guards for that
            // case.
            mReceivedEmail = getArguments().getString(EMAIL_KEY);
            mUsedForPhoneAuthOnly = getArguments().getBoolean(PHONE_AUTH_ONLY_KEY);
        }

        mNoPhoneNumber = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        // The inflater is taken from the container's context, so this fragment must be attached
        // with a non-null container.
        LayoutInflater scopeInflater = LayoutInflater.from(container.getContext());
        View root = scopeInflater.inflate(R.layout.signin_frag,container, false);

        // Each widget reference is cached once here. The view methods further down rely on these
        // fields and would hit null if called before onCreateView.
        mTextViewEmailLabel = root.findViewById(R.id.tv_signin_email);
        mTextViewEmailWarning = root.findViewById(R.id.tv_signin_email_warning);
        mTextViewPasswordLabel = root.findViewById(R.id.tv_signin_password);
        mTextViewPasswordWarning = root.findViewById(R.id.tv_signin_password_warning);
        mTextViewPhoneNumberLabel = root.findViewById(R.id.tv_signin_phone_number);
        mTextViewPhoneNumberWarning = root.findViewById(R.id.tv_signin_phone_number_warning);
        mTextViewVerificationCodeHint = root.findViewById(R.id.tv_signin_verification_code_hint);
        mTextViewVerificationCodeLabel = root.findViewById(R.id.tv_signin_verification_code);
        mTextViewVerificationCodeWarning = root.findViewById(R.id.tv_signin_verification_code_warning);
        mTextViewToolbarTitle = root.findViewById(R.id.tv_signin_toolbar_title);
        mTextViewToolbarRight = root.findViewById(R.id.tv_signin_toolbar_right);
        mTextViewFoundEmail = root.findViewById(R.id.tv_signin_email_result);
        mImageViewFindEmail = root.findViewById(R.id.iv_signin_find_email);
        mImageViewFindPassword = root.findViewById(R.id.iv_signin_find_password);
        mEditTextEnteredEmail = root.findViewById(R.id.et_signin_email);
        mEditTextEnteredPassword = root.findViewById(R.id.et_signin_password);
        mEditTextPhoneNumber = root.findViewById(R.id.et_signin_phone_number);
        mEditTextVerification = root.findViewById(R.id.et_signin_verification_code);
        mButtonVerificationCode = root.findViewById(R.id.btn_signin_verification_code);
        mButtonFoundEmail = root.findViewById(R.id.btn_signin_email_result);
        mButtonFoundPassword = root.findViewById(R.id.btn_signin_password_result);
        mDefaultFrame = root.findViewById(R.id.frame_signin_default);
        mFindFrame = root.findViewById(R.id.frame_signin_find);
        mEmailResultFrame = root.findViewById(R.id.frame_signin_email_result);
        mPasswordResultFrame = root.findViewById(R.id.frame_signin_password_result);


        // The toolbar back arrow uses the same presenter back handling as onBackPressed but drops
        // its boolean result.
        ImageView imageViewBack = root.findViewById(R.id.iv_signin_back);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.backPressed();
            }
        });

        mImageViewFindEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.showFindEmailFrame();
            }
        });
        // The find icons only ask the presenter to change frames and leave to it what becomes
        // visible.
        mImageViewFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.showFindPasswordFrame();
            }
        });

        // Re-validates the email after each edit. Programmatic setText calls fire this watcher
        // too, so prefilling the field also runs checkEmail.
        mEditTextEnteredEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String email = mEditTextEnteredEmail.getText().toString().trim();

                mPresenter.checkEmail(email);
            }
        });
        mEditTextEnteredPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimmed like the email, so " abc " is checked as "abc". The submit handler trims
                // the same way, so the checked and submitted values match.
                String password = mEditTextEnteredPassword.getText().toString().trim();

                mPresenter.checkPassword(password);
            }
        });
        mEditTextPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the Editable passed in, which holds the same text as the field itself.
                String phone = s.toString().trim();

                mPresenter.checkPhoneNumber(phone);
            }
        });
        mEditTextVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The current phone number is sent along with the code. Editing only the phone
                // field does not re-run this check, only changes to the code do.
                String phone = mEditTextPhoneNumber.getText().toString().trim();
                String verification = s.toString().trim();

                mPresenter.checkVerificationCode(verification,phone);
            }
        });
        mButtonVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = mEditTextPhoneNumber.getText().toString().trim();

                // Requests a code for the trimmed phone number, then moves focus to the code field
                // so the user can type the code next.
                mPresenter.getVerifyCode(phone);
                mEditTextVerification.requestFocus();
            }
        });
        // The button starts enabled, and deactivateVerificationButton later makes it unclickable.
        mButtonVerificationCode.setClickable(true);
        mTextViewToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four fields are read whatever the mode, and each branch below uses only the
                // pair it needs.
                String email = mEditTextEnteredEmail.getText().toString().trim();
                String password = mEditTextEnteredPassword.getText().toString().trim();

                String phone = mEditTextPhoneNumber.getText().toString().trim();
                String verification = mEditTextVerification.getText().toString().trim();

                JLog.d("toolbarRIght Clicked");
                JLog.d(String.valueOf(isVerifyCodeNoPhone()));

                // Phone-auth mode is checked before the presenter's frame state, so it wins. For
                // example, with the flag true and isDefaultFrame also true, a tap calls
                // changePhone, not getLoginKey. If no branch matches, the tap does nothing.
                if(isVerifyCodeNoPhone()){

                    mPresenter.changePhone(phone,verification);

                }else if(mPresenter.isDefaultFrame()){

                    mPresenter.getLoginKey(email,password);
                }else if(mPresenter.isFindEmailFrame()){

                    mPresenter.findEmail(phone,verification);
                }else if(mPresenter.isFindPasswordFrame()){

                    mPresenter.resetPwd(phone,verification);
                }

            }
        });
        // Setting the listener made it clickable; the presenter turns it on once the fields are valid.
        mTextViewToolbarRight.setClickable(false);
        mButtonFoundEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mPresenter.showDefaultFrame();
                // The found email is copied only when non-empty, so an existing entry is not
                // wiped. The setText fires the email watcher, so checkEmail runs on the copied
                // address.
                if(mTextViewFoundEmail.getText()!=null && !mTextViewFoundEmail.getText().toString().isEmpty()){

                    mEditTextEnteredEmail.setText(mTextViewFoundEmail.getText().toString());
                }
            }
        });
        mButtonFoundPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After a password reset only the default frame is requested, and the entered
                // fields are left unchanged.
                mPresenter.showDefaultFrame();
            }
        });

        // Startup modes run in this order: find-password, then phone auth, then email prefill. If
        // both flags are set, phone auth is requested last. The email prefill triggers checkEmail,
        // which is another reason the presenter must already be set here.
        if(mUsedForFindPasswordOnly){

            mPresenter.showFindPasswordFrame();
        }

        if(mUsedForPhoneAuthOnly){

            showPhoneAuthFrame();
        }

        if(mReceivedEmail != null && !mReceivedEmail.isEmpty()){

            mEditTextEnteredEmail.setText(mReceivedEmail);
        }

        return root;
    }

    @Override
    public void onDestroy() {

        // Lets the presenter release its Rx subscriptions before the fragment is destroyed.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    @Override
    public void setFoundpasswordResultFrameText() {

    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Returns the manager this fragment belongs to, the same one the dialogs below are shown
        // in.
        return getFragmentManager();
    }

    @Override
    public boolean onBackPressed() {

        // Returns the presenter's result unchanged to the caller, while the toolbar back arrow
        // reaches the same presenter method.
        return mPresenter.backPressed();
    }

    @Override
    public boolean getIsFindPasswordOnly() {
        return mUsedForFindPasswordOnly;
    }

    @Override
    public void setPresenter(SignInContract.Presenter presenter) {

        this.mPresenter = presenter;
    }

    @Override
    public void showEmailLabel() {
        mTextViewEmailLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Labels and warnings use INVISIBLE rather than GONE, so they keep their layout space and the
     * form does not jump as they toggle.
     */
    @Override
    public void hideEmailLabel() {
        mTextViewEmailLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmailWarning() {
        mTextViewEmailWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmailWarning() {
        mTextViewEmailWarning.setVisibility(View.INVISIBLE);
    }

    /**
     * Tints the field's background drawable, whose visible part is the underline. SRC_ATOP keeps
     * the drawable's shape and replaces only its colour. The grey, green and red variants differ
     * only in the colour resource.
     */
    @Override
    public void setEmailLineColorGrey() {
        mEditTextEnteredEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setEmailLineColorGreen() {
        mEditTextEnteredEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setEmailLineColorRed() {
        mEditTextEnteredEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showPasswordLabel() {
        mTextViewPasswordLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordLabel() {
        mTextViewPasswordLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPhoneNumberLabel() {
        mTextViewPhoneNumberLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhoneNumberLabel() {
        mTextViewPhoneNumberLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same underline tinting as the email field, applied to the phone field.
     */
    @Override
    public void setPhoneNubmerLineColorGrey() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPhoneNumberLineColorGreen() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPhoneNumberLineColorRed() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Clickability and background colour change together, so the button's look shows whether a tap
     * will reach getVerifyCode.
     */
    @Override
    public void activateVerificationButton() {
        mButtonVerificationCode.setClickable(true);
        mButtonVerificationCode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.verification_button_selector));
    }

    @Override
    public void deactivateVerificationButton() {

        mButtonVerificationCode.setClickable(false);
        mButtonVerificationCode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.signin_verification_button_inactive));
    }

    @Override
    public void showVerificationCodeReceptionHint() {
        mTextViewVerificationCodeHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeReceptionHint() {
        mTextViewVerificationCodeHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVerificationCodeLabel() {
        mTextViewVerificationCodeLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeLabel() {
        mTextViewVerificationCodeLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVerificationCodeWarning() {
        mTextViewVerificationCodeWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeWarning() {
        mTextViewVerificationCodeWarning.setVisibility(View.INVISIBLE);
    }

    /**
     * Clearing both fields fires their watchers, so the presenter re-checks the now empty phone
     * number and code.
     */
    @Override
    public void clearPhoneNumberVerificationCode() {

        mEditTextPhoneNumber.setText("");
        mEditTextVerification.setText("");
    }

    /**
     * Uses the same underline tinting as the other fields, applied to the code field.
     */
    @Override
    public void setverifyCodeLineColorGrey() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setverifyCodeLineColorGreen() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setverifyCodeLineColorRed() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Both activate and deactivate leave the text visible, and only hideToolbarRight removes it.
     * When deactivated it is greyed and unclickable, which keeps taps from reaching the submit
     * handler.
     */
    @Override
    public void activateToolbarRight() {

        mTextViewToolbarRight.setVisibility(View.VISIBLE);
        mTextViewToolbarRight.setClickable(true);
        mTextViewToolbarRight.setTextColor(ContextCompat.getColor(getContext(),R.color.signin_toolbar_right_active));
    }

    @Override
    public void deactivateToolbarRight() {

        mTextViewToolbarRight.setVisibility(View.VISIBLE);
        mTextViewToolbarRight.setClickable(false);
        mTextViewToolbarRight.setTextColor(ContextCompat.getColor(getContext(),R.color.signin_toolbar_right_inactive));
    }

    /**
     * Each frame is shown and hidden on its own, and no method here swaps two frames. Changing
     * screens needs the presenter to hide the old frame and show the new one.
     */
    @Override
    public void showDefaultFrame() {

        mDefaultFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDefaultFrame() {

        mDefaultFrame.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showFindFrame() {

        mFindFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFindFrame() {

        mFindFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFoundEmailResultFrame() {
        mEmailResultFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFoundEmailResultFrame() {

        mEmailResultFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFoundPasswordResultFrame() {

        mPasswordResultFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFoundPasswordResultFrame() {

        mPasswordResultFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the found email, which the result button copies into the sign-in field when pressed.
     */
    @Override
    public void setFoundEmailResultFrameText(String text) {

        mTextViewFoundEmail.setText(text);
    }

    @Override
    public void showToolbarRight() {

        mTextViewToolbarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarRight() {

        mTextViewToolbarRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Toolbar titles come from string resources, one for each mode: sign-in, find email, find
     * password and phone authentication.
     */
    @Override
    public void setToolbarTitleSignIn() {

        mTextViewToolbarTitle.setText(R.string.signin);
    }

    @Override
    public void setToolbarTitleFindEmail() {

        mTextViewToolbarTitle.setText(R.string.find_email_address);
    }

    @Override
    public void setToolbarTitleFindPassword() {

        mTextViewToolbarTitle.setText(R.string.find_password);
    }

    @Override
    public void setToolbarTitleAuthenticate() {

        mTextViewToolbarTitle.setText(R.string.phone_authentication);
    }

    @Override
    public void setToolbarRightTextSignIn() {

        mTextViewToolbarRight.setText(R.string.signin);
    }

    @Override
    public void setToolbarRightTextFind() {

        mTextViewToolbarRight.setText(R.string.find);
    }

    @Override
    public void setToolbarRightConfirm() {

        mTextViewToolbarRight.setText(getString(R.string.confirm));
    }

    @Override
    public void activityBack() {

        // Closes the hosting activity. getActivity() is null once the fragment is detached, so
        // this only works while attached.
        getActivity().finish();
    }

    /**
     * Hides the keyboard first, then opens MainActivity in a fresh task. NEW_TASK with CLEAR_TASK
     * removes the existing activities, so back cannot return to sign-in. The FROM_SIGN_IN extra
     * marks where the launch came from, and this activity is finished as well.
     */
    @Override
    public void startClassWithSignInSuccess() {

        hideKeyboard();

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("FROM_SIGN_IN", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The email is passed on under the EMAIL extra. TASK_ON_HOME places the new task above the
     * home screen, so backing out of registration goes home rather than back here. This activity
     * is finished.
     */
    @Override
    public void startRegisterActivity(String receivedEmail) {

        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("EMAIL", receivedEmail);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * This and the next two failure dialogs all use SignInFailedDialogFragment with the message
     * under CONTENT, and they differ only in the tag passed to show.
     */
    @Override
    public void SignInFailedDialog(String content) {

        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("CONTENT",content);

        DialogFragment failedDialog = new SignInFailedDialogFragment();
        failedDialog.setArguments(dialogBundle);
        failedDialog.show(getFragmentManager(),"signIn Failed");
    }

    @Override
    public void FindEmailFailedDialog(String content) {

        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("CONTENT",content);

        DialogFragment failedDialog = new SignInFailedDialogFragment();
        failedDialog.setArguments(dialogBundle);
        failedDialog.show(getFragmentManager(),"findEmailFailed");
    }

    @Override
    public void resetPasswordFailedDialog(String content) {

        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("CONTENT",content);

        DialogFragment failedDialog = new SignInFailedDialogFragment();
        failedDialog.setArguments(dialogBundle);
        failedDialog.show(getFragmentManager(),"resetPassword Failed");
    }

    /**
     * Offers registration for an email that matched no account. The content is the email followed
     * by a fixed suffix, the left button only dismisses, and the right button starts
     * RegisterActivity with that email.
     */
    @Override
    public void noMatchingEmailDialog(final String email) {

        Bundle dialogBundle = new Bundle();
        DialogFragment noMatchingEmailDialog = new TitleTwoButtonDialogFragment();

        dialogBundle.putString("TITLE", getString(R.string.dialog_no_matching_email_title));
        dialogBundle.putString("CONTENT", email + getString(R.string.dialog_no_matching_email_content_postfix));
        dialogBundle.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        dialogBundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.dialog_no_matching_email_right));

        TitleTwoButtonDialogFragment.Listener noMatchingEmailDialogListener = new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {

                startRegisterActivity(email);
            }

            @Override
            public void onDismiss() {

            }
        };
        noMatchingEmailDialog.setArguments(dialogBundle);
        ((TitleTwoButtonDialogFragment) noMatchingEmailDialog).setListener(noMatchingEmailDialogListener);
        noMatchingEmailDialog.show(getFragmentManager(),"No Matching Email");
    }

    /**
     * Works like the unmatched-email dialog, but registration starts with an empty email and the
     * right button reuses that dialog's label string.
     */
    @Override
    public void noMatchingPhoneDialog() {
        Bundle dialogBundle = new Bundle();
        DialogFragment noMatchingPhoneDialog = new TitleTwoButtonDialogFragment();

        dialogBundle.putString("TITLE", getString(R.string.dialog_no_matching_phone_title));
        dialogBundle.putString("CONTENT", getString(R.string.dialog_no_matching_phone_content));
        dialogBundle.putString("LEFT_BUTTON_TEXT", getString(R.string.cancel));
        dialogBundle.putString("RIGHT_BUTTON_TEXT", getString(R.string.dialog_no_matching_email_right));

        TitleTwoButtonDialogFragment.Listener noMatchingPhoneDialogListener = new TitleTwoButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {

                startRegisterActivity("");
            }

            @Override
            public void onDismiss() {

            }
        };

        noMatchingPhoneDialog.setArguments(dialogBundle);
        ((TitleTwoButtonDialogFragment) noMatchingPhoneDialog).setListener(noMatchingPhoneDialogListener);
        noMatchingPhoneDialog.show(getFragmentManager(),"No Matching Phone");
    }

    /**
     * Confirming this one-button dialog switches the screen into phone-auth mode through
     * showPhoneAuthFrame.
     */
    @Override
    public void needPhoneAuthDialog() {

        Bundle dialogBundle = new Bundle();
        DialogFragment needPhoneAuthDialog = new NoTitleOneButtonDialogFragment();

        dialogBundle.putString("CONTENT", getString(R.string.need_phone_auth_content));
        dialogBundle.putString("BUTTON_TEXT",getString(R.string.confirm));


        NoTitleOneButtonDialogFragment.Listener noMatchingPhoneDialogListener = new NoTitleOneButtonDialogFragment.Listener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onButtonClicked() {

                showPhoneAuthFrame();
            }

            @Override
            public void onDismiss() {

            }
        };

        needPhoneAuthDialog.setArguments(dialogBundle);
        ((NoTitleOneButtonDialogFragment) needPhoneAuthDialog).setListener(noMatchingPhoneDialogListener);
        needPhoneAuthDialog.show(getFragmentManager(),"No Matching Phone");
    }

    /**
     * The flag is set before the presenter is asked for the frame, so it is already true while the
     * presenter runs and later submit taps go to changePhone.
     */
    public void showPhoneAuthFrame(){


        setVerifyCodeNoPhone(true);
        mPresenter.showAuthenticationFrame();
    }

    /**
     * Hides the soft keyboard using the window tokens of the email and password fields. If the
     * service lookup returns null, nothing happens. getActivity() must be non-null here.
     */
    @Override
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mEditTextEnteredEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEditTextEnteredPassword.getWindowToken(), 0);
    }

    /**
     * Lets the presenter read the phone-auth flag that routes the toolbar submit, and
     * setVerifyCodeNoPhone lets it change that flag.
     */
    @Override
    public boolean isVerifyCodeNoPhone() {
        return mNoPhoneNumber;
    }

    @Override
    public void setVerifyCodeNoPhone(boolean bool) {
        mNoPhoneNumber = bool;
    }
}
