/*
 * Runs a two-step sign-up screen as a passive view. Each text watcher and button passes the
 * trimmed field text to the presenter, and the presenter calls back into the show/hide, tint and
 * activate methods here to reflect what it decided. The Next button triggers an existence check on
 * the email. The Register button submits five fields plus the marketing flag, and the presenter
 * switches between the two frames through show1stFrame, show2ndFrame and their hide counterparts.
 * The presenter must be attached with setPresenter before onCreateView, because view setup already
 * calls into it; it is unsubscribed in onDestroy. Outcomes such as a duplicate email or phone,
 * success or failure appear as dialog fragments, and navigation leaves through explicit intents to
 * sign-in, main, coupon or web pages.
 */
package com.lormenix.realclass_classic.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.RegisterCouponActivity;
import com.lormenix.realclass_classic.WebViewActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;

/**
 * 회원가입 기능을 담당하는 Fragment
 */

public class RegisterFragment extends Fragment implements RegisterContract.View {

    //Views
    EditText mEditTextEmail;
    EditText mEditTextPassword;
    EditText mEditTextPasswordRe;
    EditText mEditTextNickname;
    EditText mEditTextPhoneNumber;
    /**
     * Verification code input; on every change its text is sent to the presenter together with the
     * current phone number.
     */
    EditText mEditTextVerification;
    /**
     * These two toolbar TextViews act as buttons. The activate/deactivate methods change their
     * clickability and text color together, so both always move as a pair.
     */
    TextView mToolbarNext;
    TextView mToolbarRegister;
    TextView mToolbarTitle1st;
    TextView mToolbarTitle2nd;
    /**
     * Each input has a label and a warning TextView that are toggled between VISIBLE and
     * INVISIBLE. Because INVISIBLE keeps the space, the form does not shift when a warning
     * appears.
     */
    TextView mTextViewEmail;
    TextView mTextViewEmailWarning;
    TextView mTextViewPassword;
    TextView mTextViewPasswordWarning;
    TextView mTextViewPasswordRe;
    TextView mTextViewPasswordReWarning;
    TextView mTextViewNickname;
    TextView mTextViewNicknameWarning;
    TextView mTextViewPhoneNumber;
    TextView mTextViewVerification;
    TextView mTextViewVericationHint;
    TextView mTextViewVerificationWarning;
    TextView mTvTerms;
    TextView mTvPrivacy;
    TextView mTvMarketingAgree;

    CheckBox mCheckBoxMarketing;

    Button mButtonVerification;
    ImageView mToolbarBack;

    /**
     * The two step containers; only show1stFrame/hide1stFrame and show2ndFrame/hide2ndFrame change
     * them, each together with its matching toolbar title and action.
     */
    ViewGroup mFrame1st;
    ViewGroup mFrame2nd;
    ViewGroup mLayoutPolicy;
    ViewGroup mLayoutMarketing;
    /**
     * Step-two indicator; its background is swapped between a green and a grey color resource by
     * set2ndProgress and unset2ndProgress.
     */
    View mProgress2nd;

    /**
     * Mirror of the marketing checkbox that is sent with register and forceRegister. It starts
     * false and is updated only by clicks on the checkbox, not by programmatic state changes.
     */
    private boolean marketingChecked;

    //Presenter
    private RegisterContract.Presenter mPresenter;

    //내부 변수
    String mReceivedEmail;

    /**
     * ArgumentsBundle Key
     */
    public static final String EMAIL_KEY = "EMAIL";

    //인스턴스 생성
    public static RegisterFragment newInstacne() {
        // Creates the fragment without arguments; a caller that wants a prefilled email must
        // attach a Bundle holding EMAIL_KEY before the fragment is created.
        return new RegisterFragment();
    }

    //ArgumentsBundle 처리
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default means no prefill when there are no arguments. getString can still
        // return null when the Bundle lacks EMAIL_KEY, which is why onCreateView checks for both
        // null and empty.
        mReceivedEmail = "";
        if (getArguments() != null) {
            mReceivedEmail = getArguments().getString(EMAIL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with the container's context, so a non-null container is required. attachToRoot
        // is false because the fragment manager adds the returned view itself.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.register_frag, container, false);

        //Views Binding
        //ViewGroups
        mFrame1st = (ViewGroup) root.findViewById(R.id.frame_register_1st);
        mFrame2nd = (ViewGroup) root.findViewById(R.id.frame_register_2nd);

        //ImageViews
        mToolbarBack = (ImageView) root.findViewById(R.id.iv_register_back);

        //TextViews
        mToolbarTitle1st = (TextView) root.findViewById(R.id.tv_register_1st_title);
        mToolbarTitle2nd = (TextView) root.findViewById(R.id.tv_register_2nd_title);
        mToolbarNext = (TextView) root.findViewById(R.id.tv_register_next);
        mToolbarRegister = (TextView) root.findViewById(R.id.tv_register_register);

        //Views
        mProgress2nd = root.findViewById(R.id.register_progress_2nd);

        //Views & EditTexts
        mTextViewEmail = (TextView) root.findViewById(R.id.tv_register_email);
        mTextViewEmailWarning = (TextView) root.findViewById(R.id.tv_register_email_warning);
        mTextViewPassword = (TextView) root.findViewById(R.id.tv_register_password);
        mTextViewPasswordWarning = (TextView) root.findViewById(R.id.tv_register_password_warning);
        mTextViewPasswordRe = (TextView) root.findViewById(R.id.tv_register_password_re);
        mTextViewPasswordReWarning = (TextView) root.findViewById(R.id.tv_register_password_re_warning);
        mTextViewNickname = (TextView) root.findViewById(R.id.tv_register_nickname);
        mTextViewNicknameWarning = (TextView) root.findViewById(R.id.tv_register_nickname_warning);

        mEditTextEmail = (EditText) root.findViewById(R.id.et_register_email);
        mEditTextPassword = (EditText) root.findViewById(R.id.et_register_password);
        mEditTextPasswordRe = (EditText) root.findViewById(R.id.et_register_password_re);
        mEditTextNickname = (EditText) root.findViewById(R.id.et_register_nickname);

        mEditTextPhoneNumber = (EditText) root.findViewById(R.id.et_register_phone_number);
        mTextViewPhoneNumber = (TextView) root.findViewById(R.id.tv_register_phone_number);
        mButtonVerification = (Button) root.findViewById(R.id.btn_register_verification_code);
        mTextViewVericationHint = (TextView) root.findViewById(R.id.tv_register_verification_code_hint);
        mTextViewVerification = (TextView) root.findViewById(R.id.tv_register_verification_code);
        mTextViewVerificationWarning = (TextView) root.findViewById(R.id.tv_register_verification_code_warning);
        mEditTextVerification = (EditText) root.findViewById(R.id.et_register_verification_code);

        mLayoutPolicy = (ViewGroup) root.findViewById(R.id.layout_register_policiy);
        mLayoutMarketing = (ViewGroup) root.findViewById(R.id.layout_marketing);
        mTvTerms = (TextView) root.findViewById(R.id.tv_register_terms);
        mTvPrivacy = (TextView) root.findViewById(R.id.tv_register_privacy);
        mTvMarketingAgree = (TextView) root.findViewById(R.id.tv_marketing_agree);
        mCheckBoxMarketing = (CheckBox) root.findViewById(R.id.check_marketing);

        //ToolbarBack 클릭시 -> Presenter에서 처리하지 않으면 Activity 종료
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means the presenter did not consume the back action, so the host
                // activity is closed; onBackPressed below forwards the same result to the
                // activity.
                if (!mPresenter.backPressed()) {
                    getActivity().finish();
                }
            }
        });

        //다음 클릭시 -> 가입된 이메일인지 체크
        mToolbarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming keeps surrounding spaces out of the existence check, matching what
                // checkEmail validated in the email watcher.
                String email = mEditTextEmail.getText().toString().trim();
                mPresenter.checkEmailExists(email);
            }
        });
        // This must come after setOnClickListener, because setting a click listener makes the view
        // clickable again. The presenter enables the button later through activateNextButton.
        mToolbarNext.setClickable(false);

        //가입 클릭시 -> 정보 확인
        mToolbarRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEditTextEmail.getText().toString().trim();
                String password = mEditTextPassword.getText().toString().trim();
                String nickname = mEditTextNickname.getText().toString().trim();
                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                String verification = mEditTextVerification.getText().toString().trim();

                // The marketing flag comes from the field kept in sync by the checkbox listener,
                // not from reading the checkbox here.
                mPresenter.register(email, password, nickname, phoneNumber, verification, marketingChecked);
            }
        });
        // Same ordering reason as the Next button; it stays unclickable until
        // activateRegisterButton is called.
        mToolbarRegister.setClickable(false);

        //이메일 입력 - 이메일 유효성 체크
        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = mEditTextEmail.getText().toString().trim();
                // Runs on every edit, so the presenter re-validates after each keystroke and can
                // update the label, warning and underline color at once.
                mPresenter.checkEmail(email);
            }
        });

        //비밀번호 입력 - 비밀번호 유효성 체크
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mEditTextPassword.getText().toString().trim();
                String passwordRe = mEditTextPasswordRe.getText().toString().trim();

                // Both checks run because editing the first password can break a match. For
                // example, "abc1" and "abc1" match until the first field becomes "abc12", and
                // without the second call the confirmation would still look valid.
                mPresenter.checkPassword(password);
                mPresenter.checkPasswordRe(password, passwordRe);
            }
        });

        //비밀번호 재입력 - 비밀번호 재입력 유효성 체크
        mEditTextPasswordRe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mEditTextPassword.getText().toString().trim();
                String passwordRe = mEditTextPasswordRe.getText().toString().trim();

                // The confirmation watcher only needs the match check; the first password's own
                // validity does not change when the confirmation changes.
                mPresenter.checkPasswordRe(password, passwordRe);
            }
        });

        //이름(닉네임) 입력 - 이름(닉네임) 유효성 체크
        mEditTextNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = mEditTextNickname.getText().toString().trim();
                mPresenter.checkNickname(name);
            }
        });

        //휴대폰번호 입력 - 휴대폰번호 유효성 체크
        mEditTextPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the Editable passed in, which holds the same text as mEditTextPhoneNumber
                // at this point.
                String phoneNumber = s.toString().trim();
                mPresenter.checkPhoneNumber(phoneNumber);
            }
        });

        //인증번호 입력
        mEditTextVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                String verificationCode = s.toString().trim();
                // Argument order is code first, then phone number. Editing the phone number
                // afterwards does not re-run this check; only changes to the code field do.
                mPresenter.checkVerificationCode(verificationCode, phoneNumber);
            }
        });

        //인증번호 받기 클릭시
        mButtonVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                // The presenter receives the trimmed phone number as it is when tapped. Focus
                // moves to the code field right away, before any result from the request arrives.
                mPresenter.getVerificationCode(phoneNumber);
                mEditTextVerification.requestFocus();
            }
        });
        // Disabled until the presenter calls activateVerificationButton, usually after
        // checkPhoneNumber; the click listener above would otherwise have re-enabled it.
        mButtonVerification.setClickable(false);

        //마케팅 수신동의 체크 클릭시
        mCheckBoxMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time a CheckBox click listener runs, isChecked already reflects the
                // toggled state, so this stores the new value.
                marketingChecked = mCheckBoxMarketing.isChecked();
            }
        });

        //ArgumentsBundle로 받은 email이 있다면 email EditText에 자동으로 설정
        if (mReceivedEmail != null && !mReceivedEmail.isEmpty()) {
            // This runs after the email watcher is attached, so setText inside it fires
            // afterTextChanged. The presenter therefore receives checkEmail for the received email
            // twice: once from the watcher and once directly.
            setReceivedEmail();
        }

        setTermsListener();
        setPrivacyListener();
        // Builds the clickable span inside the marketing consent text; it needs the string
        // resources, so it runs only once the fragment has a context.
        setMarketingInfoListener();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the presenter's subscriptions before the fragment is torn down. This relies
        // on setPresenter having been called, otherwise mPresenter is null here.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    /**
     * Context 제공해주는 메소드
     */
    @Override
    public Context getViewContext() {
        // getContext returns null while the fragment is detached. The tint and color methods below
        // also call getContext, so presenter callbacks must arrive while the fragment is attached.
        return getContext();
    }

    /**
     * FragmentManager 제공해주는 메소드
     */
    @Override
    public FragmentManager getViewFragmentManager() {
        // Uses the fragment's own manager, which is also where every dialog in this class is
        // shown.
        return getFragmentManager();
    }

    /**
     * 내부 메소드
     */
    //ArgumentsBundle로 받은 email이 있을때 EditText에 자동으로 입력해주는 메소드
    private void setReceivedEmail() {
        mEditTextEmail.setText(mReceivedEmail);
        // The email is passed to the presenter directly even though setText has already triggered
        // the watcher with the same value.
        mPresenter.checkEmail(mReceivedEmail);
    }

    private void setTermsListener() {
        mTvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTermsActivity();
            }
        });
    }

    private void setPrivacyListener() {
        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrivacyActivity();
            }
        });
    }

    private void setMarketingInfoListener() {
        String source = getString(R.string.marketing_agree_choice);
        String marketingInfo = getString(R.string.marketing_info);

        // The span requires marketing_info to appear inside marketing_agree_choice. If it does
        // not, indexOf gives -1 and setSpan throws. Example: when marketingInfo has length 6 and
        // starts at index 8, the span covers 8 up to 14, with the end exclusive.
        int start = source.indexOf(marketingInfo);
        int end = start + marketingInfo.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showMarketingInfo();
            }
        };
        SpannableString spannableString = new SpannableString(source);
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not absorbed into the span;
        // the text is fixed here, so only the 8-to-14 style range is tappable.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvMarketingAgree.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // tapping the marketing words would do nothing.
        mTvMarketingAgree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Backpressed 처리를 위한 메소드
     * Presenter에서 처리하도록 전달
     */
    @Override
    public boolean onBackPressed() {
        // Lets the host activity ask the presenter first. A false result tells the activity to run
        // its default back handling.
        return mPresenter.backPressed();
    }

    /**
     * Presenter와 연결, 전달하는 메소드
     */
    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        // This must be called before onCreateView, since listener setup and setReceivedEmail call
        // mPresenter immediately.
        mPresenter = presenter;
    }

    /**
     * EditText에 입력된 내용의 유효성을 Control하기 위한 메소드들
     */
    @Override
    public void showEmailLabel() {
        mTextViewEmail.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmailLabel() {
        mTextViewEmail.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmailWarning() {
        mTextViewEmailWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmailWarning() {
        mTextViewEmailWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setEmailLineColorGrey() {
        // SRC_ATOP paints the color only over the drawable's own pixels, so the underline keeps
        // its shape and just changes color. Every Line Color method below works the same way on
        // its own EditText, with the presenter choosing grey, green or red.
        mEditTextEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setEmailLineColorGreen() {
        mEditTextEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setEmailLineColorRed() {
        mEditTextEmail.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showPasswordLabel() {
        mTextViewPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordLabel() {
        mTextViewPassword.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPasswordWarning() {
        mTextViewPasswordWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordWarning() {
        mTextViewPasswordWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPasswordLineColorGrey() {
        mEditTextPassword.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPasswordLineColorGreen() {
        mEditTextPassword.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPasswordLineColorRed() {
        mEditTextPassword.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showPasswordReLabel() {
        mTextViewPasswordRe.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordReLabel() {
        mTextViewPasswordRe.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPasswordReWarning() {
        mTextViewPasswordReWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordReWarning() {
        mTextViewPasswordReWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPasswordReLineColorGrey() {
        mEditTextPasswordRe.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPasswordReLineColorGreen() {
        mEditTextPasswordRe.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPasswordReLineColorRed() {
        mEditTextPasswordRe.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showNicknameLabel() {
        mTextViewNickname.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNicknameLabel() {
        mTextViewNickname.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNicknameWarning() {
        mTextViewNicknameWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNicknameWarning() {
        mTextViewNicknameWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNicknameLineColorGrey() {
        mEditTextNickname.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNicknameLineColorGreen() {
        mEditTextNickname.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNicknameLineColorRed() {
        mEditTextNickname.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showPhoneNumberLabel() {
        mTextViewPhoneNumber.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhoneNumberLabel() {
        mTextViewPhoneNumber.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPhoneNubmerLineColorGrey() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPhoneNumberLineColorGreen() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setPhoneNumberLineColorRed() {
        mEditTextPhoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showVerificationCodeLabel() {
        mTextViewVerification.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeLabel() {
        mTextViewVerification.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVerificationCodeWarning() {
        mTextViewVerificationWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeWarning() {
        mTextViewVerificationWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setverifyCodeLineColorGrey() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setverifyCodeLineColorGreen() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setverifyCodeLineColorRed() {
        mEditTextVerification.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void activateVerificationButton() {
        mButtonVerification.setClickable(true);
        // setClickable alone does not change how the button looks, so the background color is
        // swapped alongside it to show the state.
        mButtonVerification.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_black));
    }

    @Override
    public void deactivateVerificationButton() {
        mButtonVerification.setClickable(false);
        // The inactive look reuses the default input background tint color, and the click listener
        // is ignored while clickable is false.
        mButtonVerification.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.register_et_background_tint_default));
    }

    @Override
    public void showVerificationCodeReceptionHint() {
        mTextViewVericationHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerificationCodeReceptionHint() {
        mTextViewVericationHint.setVisibility(View.INVISIBLE);
    }

    /**
     * 다음 버튼 Enable 설정 메소드
     */
    @Override
    public void activateNextButton() {
        mToolbarNext.setClickable(true);
        // As with the verification button, clickability and text color are changed together so the
        // toolbar text reflects whether Next responds.
        mToolbarNext.setTextColor(ContextCompat.getColor(getContext(), R.color.default_white));
    }

    @Override
    public void deactivateNextButton() {
        mToolbarNext.setClickable(false);
        mToolbarNext.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_text_inactive));
    }

    /**
     * 1,2 단계별 화면 조정
     */
    @Override
    public void show1stFrame() {
        // The title and the Next action travel with the first frame, so the toolbar always shows
        // the controls of the visible step.
        mFrame1st.setVisibility(View.VISIBLE);
        mToolbarTitle1st.setVisibility(View.VISIBLE);
        mToolbarNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide1stFrame() {
        // INVISIBLE rather than GONE keeps the frame's layout space while hiding its content and
        // toolbar controls.
        mFrame1st.setVisibility(View.INVISIBLE);
        mToolbarTitle1st.setVisibility(View.INVISIBLE);
        mToolbarNext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show2ndFrame() {
        mFrame2nd.setVisibility(View.VISIBLE);
        mToolbarTitle2nd.setVisibility(View.VISIBLE);
        mToolbarRegister.setVisibility(View.VISIBLE);
        // The marketing consent row belongs to step two and is shown and hidden together with its
        // frame.
        mLayoutMarketing.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide2ndFrame() {
        mFrame2nd.setVisibility(View.INVISIBLE);
        mToolbarTitle2nd.setVisibility(View.INVISIBLE);
        mToolbarRegister.setVisibility(View.INVISIBLE);
        mLayoutMarketing.setVisibility(View.INVISIBLE);
    }

    @Override
    public void set2ndProgress() {
        // getDrawable on a color resource produces a drawable filled with that color, which
        // replaces the indicator's background.
        mProgress2nd.setBackground(ContextCompat.getDrawable(getContext(), R.color.register_progress_color_green));
    }

    @Override
    public void unset2ndProgress() {
        mProgress2nd.setBackground(ContextCompat.getDrawable(getContext(), R.color.register_progress_color_grey));
    }

    @Override
    public void showRegistrationPolicy() {
        mLayoutPolicy.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRegistrationPolicy() {
        mLayoutPolicy.setVisibility(View.INVISIBLE);
    }

    /**
     * 가입 버튼 Enable 설정 메소드
     */
    @Override
    public void activateRegisterButton() {
        mToolbarRegister.setClickable(true);
        // The active color for Register differs from Next's active white, while both share
        // toolbar_text_inactive when disabled.
        mToolbarRegister.setTextColor(ContextCompat.getColor(getContext(), R.color.weird_green));
    }

    @Override
    public void deactivateRegisterButton() {
        mToolbarRegister.setClickable(false);
        mToolbarRegister.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_text_inactive));
    }

    /**
     * 이미 가입된 email일 때 보여주는 다이얼로그 메소드
     */
    @Override
    public void duplicatedEmailFoundDialog(final String email) {
        DialogFragment dialog = new DuplicatedEmailDialogFragment();

        Bundle args = new Bundle();
        // The dialog gets the duplicate email through its arguments under the same key this
        // fragment reads in onCreate.
        args.putString(EMAIL_KEY, email);
        dialog.setArguments(args);

        // The listener is set on the dialog instance rather than in its arguments, and it captures
        // the email for the sign-in path.
        DuplicatedEmailDialogFragment.Listener listener = new DuplicatedEmailDialogFragment.Listener() {
            @Override
            public void onSignInClicked() {
                startSignInActivity(email);
            }

            @Override
            public void onRegisterAnotherClicked() {
                // Returns to step one first, then clears the field. Clearing fires the email
                // watcher, so the presenter also receives checkEmail with an empty string.
                mPresenter.set1stStep();
                mEditTextEmail.setText("");
            }
        };
        ((DuplicatedEmailDialogFragment) dialog).setListener(listener);
        // Shown through this fragment's manager under a fixed tag.
        dialog.show(getFragmentManager(), "duplicatedEmailFound");
    }

    /**
     * 가입 성공을 전달하기 위한 다이얼로그 메소드
     */
    @Override
    public void registerSuccessDialog(String postfix) {
        Bundle args = new Bundle();
        // The dialog reads its body text from the "CONTENT" argument; the success and failure
        // dialogs below use the same key.
        args.putString("CONTENT", postfix);

        DialogFragment dialog = new RegisterSuccessDialogFragment();
        dialog.setArguments(args);

        dialog.show(getFragmentManager(), "register Success");
    }

    /**
     * 로그인 성공을 전달하기 위한 다이얼로그 메소드
     */
    @Override
    public void SigninSuccessDialog(String postfix) {
        Bundle args = new Bundle();
        args.putString("CONTENT", postfix);
        // Reuses the registration success dialog class, so sign-in success differs from
        // registration success only in the text passed in and the tag.
        DialogFragment dialog = new RegisterSuccessDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "SigninSuccess");
    }

    /**
     * 가입 실패를 전달하기 위한 다이얼로그 메소드
     */
    @Override
    public void registerFailedDialog(String content) {
        Bundle args = new Bundle();
        args.putString("CONTENT", content);
        DialogFragment dialog = new RegisterFailedDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "Register Failed");
    }

    /**
     * 중복된 전화번호라면 보여주는 다이얼로그 메소드
     *
     * @param prevEmail            - 이미 해당번호로 가입한 정보에서의 이메일
     * @param newEmail,password    - 가입하고자 하는 이메일로 넘기기 위함
     * @param nickname,phoneNumber - 가입하고자 하는 닉네임, 번호로 넘기기 위함
     * @param verifyCode           - 입력한 인증번호를 넘기기 위함
     */
    @Override
    public void duplicatedPhoneFoundDialog(final String prevEmail, final String newEmail, String password, String nickname, String phoneNumber, String verifyCode, boolean agreement) {
        DialogFragment dialog = new DuplicatedPhoneDialogFragment();

        Bundle args = new Bundle();
        // Only the previously registered email goes into the arguments. The new registration
        // values live in the listener's closure, which is why the parameters must be effectively
        // final.
        args.putString(EMAIL_KEY, prevEmail);
        dialog.setArguments(args);

        DuplicatedPhoneDialogFragment.Listener listener = new DuplicatedPhoneDialogFragment.Listener() {
            @Override
            public void onSignInClicked() {
                startSignInActivity(prevEmail);
            }

            @Override
            public void onRegisterAnotherClicked() {
                // Resubmits through forceRegister with exactly the values the presenter supplied,
                // including the agreement flag from the first attempt, not the checkbox's current
                // state.
                mPresenter.forceRegister(newEmail, password, nickname, phoneNumber, verifyCode, agreement);
            }
        };
        ((DuplicatedPhoneDialogFragment) dialog).setListener(listener);

        dialog.show(getFragmentManager(), "duplicatedEmailFound");
    }

    /**
     * 수업(쿠폰) 등록페이지로 이동
     */
    @Override
    public void startRegisterCouponActivity() {
        // Opens the class (coupon) registration page on top of the current activity without
        // finishing it.
        Intent intent = new Intent(getActivity(), RegisterCouponActivity.class);
        startActivity(intent);
    }

    /**
     * 로그인 페이지로 이동
     */
    @Override
    public void startSignInActivity(String email) {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // The "EMAIL" literal has the same value as EMAIL_KEY, and it is the extra the sign-in
        // screen receives for prefilling.
        intent.putExtra("EMAIL", email);
        // NEW_TASK starts sign-in in a new task, and TASK_ON_HOME makes Back from that task's root
        // return to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing the host activity keeps Back from returning to the sign-up form.
        getActivity().finish();
    }

    public void startTermsActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Terms and privacy open the same WebViewActivity and differ only in the URL constant they
        // pass.
        intent.putExtra("URL", WebViewActivity.TERMS_URL);
        startActivity(intent);
    }

    public void startPrivacyActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL", WebViewActivity.PRIVACY_URL);
        startActivity(intent);
    }

    /**
     * 메인페이지로 이동
     */
    @Override
    public void startClassWithSignInSuccess() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // FROM_SIGN_IN tells MainActivity that it was reached from a successful sign-in.
        intent.putExtra("FROM_SIGN_IN", true);
        // CLEAR_TOP removes any activities above an existing MainActivity in its task, and the
        // host activity is then finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    public void showMarketingInfo() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("URL", WebViewActivity.MARKETING_AGREE_URL);
        // Unlike terms and privacy, the marketing page also asks WebViewActivity for a toolbar,
        // titled with the notification setting string.
        intent.putExtra("EXIST_TOOLBAR", true);
        intent.putExtra("TOOLBAR_TITLE", getString(R.string.notification_setting));
        startActivity(intent);
    }
}
