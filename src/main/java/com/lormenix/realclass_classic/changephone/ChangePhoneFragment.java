/*
 * Implements the change-phone view. It inflates the widgets and forwards every edit and click to
 * the presenter as strings, mostly trimmed. It also exposes methods that change label visibility,
 * underline tint and button clickability. The presenter is injected through setPresenter before
 * the lifecycle reaches onResume. onResume then calls start so the current number is shown, and
 * onDestroy clears the presenter's pending subscriptions. The Confirm and verification buttons
 * begin unclickable and become usable only when the presenter enables them.
 */
package com.lormenix.realclass_classic.changephone;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;

public class ChangePhoneFragment extends Fragment implements ChangePhoneContract.View {

    /**
     * Assigned by the presenter's constructor through setPresenter; the lifecycle callbacks and
     * listeners below all dereference it.
     */
    ChangePhoneContract.Presenter mPresenter;

    ImageView mToolbarBack;
    TextView mToolbarConfirm;
    TextView mTvCurrPhoneNumber;
    TextView mTextViewPhoneNumber;
    AppCompatEditText mEditTextPhoneNumber; // PhoneNumber
    TextView mTextViewVericationHint;
    Button mButtonVerification;             // VerificationButton
    TextView mTextViewVerification;
    TextView mTextViewVerificationWarning;
    AppCompatEditText mEditTextVerification;// VerificationCode

    public static ChangePhoneFragment newInstance() {
        return new ChangePhoneFragment();
    }

    @Override
    public void setPresenter(ChangePhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Looks up the widgets first, because every listener setup that follows uses those fields.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from( getContext() )
                .inflate(R.layout.changephone_frag, container, false );
        initView( rootView );
        setPhoneTextChangeListener();
        setCodeTextChangeListener();
        setConfirmClickListener();
        // setOnClickListener makes a view clickable, so this call has to come after
        // setConfirmClickListener for Confirm to start out disabled.
        mToolbarConfirm.setClickable(false);
        setVerificationClickListener();
        // Same ordering reason as above: this comes after the listener is attached, so the button
        // stays inert until the presenter activates it.
        mButtonVerification.setClickable(false);
        setBackClickListener();
        return rootView;
    }

    /**
     * start runs on every resume, so the displayed current number is refreshed whenever the screen
     * comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        // Disposes pending network and timer subscriptions so their callbacks no longer drive this
        // view.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }

    /**
     * Each id must exist in changephone_frag, because the listener setup in onCreateView uses
     * these fields directly.
     */
    private void initView( View v ) {
        mToolbarBack = v.findViewById( R.id.iv_changephone_back );
        mToolbarConfirm = v.findViewById( R.id.tv_changepassword_right );
        mTvCurrPhoneNumber = v.findViewById( R.id.tv_changephone_curr_phone );
        mTextViewPhoneNumber = v.findViewById( R.id.tv_changephone_phone_number );
        mEditTextPhoneNumber = v.findViewById( R.id.et_changephone_phone_number );
        mButtonVerification = v.findViewById( R.id.btn_changephone_verification_code );
        mTextViewVericationHint = v.findViewById( R.id.tv_changephone_verification_code_hint );
        mTextViewVerification = v.findViewById( R.id.tv_changephone_verification_code );
        mTextViewVerificationWarning = v.findViewById( R.id.tv_changephone_verification_code_warning );
        mEditTextVerification = v.findViewById( R.id.et_changephone_verification_code );
    }

    private void setConfirmClickListener() {
        mToolbarConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read without trimming here, unlike in the text watchers and the
                // verification button.
                String phoneNumber1 = mEditTextPhoneNumber.getText().toString();
                String verifyCode = mEditTextVerification.getText().toString();
                mPresenter.changePhone(phoneNumber1, verifyCode);
            }
        });
    }

    private void setPhoneTextChangeListener() {
        mEditTextPhoneNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Fires after every change to the phone field, so the presenter revalidates on each
            // keystroke. For example, the ninth character typed makes the length reach the
            // presenter's minimum.
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString().trim();
                mPresenter.checkPhoneNumber(phoneNumber);
            }
        });
    }

    private void setCodeTextChangeListener() {
        mEditTextVerification.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // The phone field is re-read on every code edit so that the code is checked
                // against the number currently typed.
                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                String verifyCode = s.toString().trim();
                mPresenter.checkVerificationCode(verifyCode, phoneNumber);
            }
        });
    }

    private void setVerificationClickListener() {
        mButtonVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                mPresenter.getVerificationCode(phoneNumber);
                // Focus moves to the code field once the request is sent, ready for the received
                // code.
                mEditTextVerification.requestFocus();
            }
        });
    }

    private void setBackClickListener() {
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });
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

    @Override
    public void setCurrentPhoneNumber( String phoneNumber ) {
        mTvCurrPhoneNumber.setText(phoneNumber);
    }

    @Override
    public void showPhoneNumberLabel(){
        // INVISIBLE keeps the label's space in the layout, so the fields below do not jump when it
        // toggles.
        mTextViewPhoneNumber.setVisibility( View.VISIBLE );
    }

    @Override
    public void hidePhoneNumberLabel(){
        mTextViewPhoneNumber.setVisibility( View.INVISIBLE );
    }

    @Override
    public void setPhoneNubmerLineColorGrey() {
        // SRC_ATOP tints only the drawn pixels of the background, which recolours the underline
        // and leaves the rest transparent.
        mEditTextPhoneNumber.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_grey ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void setPhoneNumberLineColorGreen() {
        mEditTextPhoneNumber.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_green ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void setPhoneNumberLineColorRed() {
        mEditTextPhoneNumber.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_red ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void showVerificationCodeLabel(){
        mTextViewVerification.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideVerificationCodeLabel(){
        mTextViewVerification.setVisibility( View.INVISIBLE );
    }

    @Override
    public void showVerificationCodeWarning(){
        mTextViewVerificationWarning.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideVerificationCodeWarning(){
        mTextViewVerificationWarning.setVisibility( View.INVISIBLE );
    }

    @Override
    public void setVerifyCodeLineColorGrey() {
        mEditTextVerification.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_grey ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void setVerifyCodeLineColorGreen() {
        mEditTextVerification.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_green ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void setVerifyCodeLineColorRed() {
        mEditTextVerification.getBackground()
                .setColorFilter( ContextCompat.getColor( getContext(),
                        R.color.edittext_underline_red ), PorterDuff.Mode.SRC_ATOP );
    }

    @Override
    public void activateVerificationButton() {
        // The clickable flag is the only thing that stops the request, because the click listener
        // checks nothing itself; the background colour just mirrors that state.
        mButtonVerification.setClickable(true);
        mButtonVerification.setBackgroundColor( ContextCompat.getColor
                ( getContext(), R.color.default_black ));
    }

    @Override
    public void deactivateVerificationButton() {
        mButtonVerification.setClickable(false);
        mButtonVerification.setBackgroundColor( ContextCompat.getColor
                ( getContext(), R.color.register_et_background_tint_default ));
    }

    @Override
    public void showVerificationCodeReceptionHint() {
        mTextViewVericationHint.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideVerificationCodeReceptionHint() {
        mTextViewVericationHint.setVisibility( View.INVISIBLE );
    }

    @Override
    public void enableConfirm() {
        // Confirm is a TextView whose clickability alone decides whether changePhone can be
        // triggered; the green text marks it as active.
        mToolbarConfirm.setClickable(true);
        mToolbarConfirm.setTextColor( ContextCompat.getColor
                ( getContext(), R.color.weird_green) );
    }

    @Override
    public void disableConfirm() {
        mToolbarConfirm.setClickable(false);
        mToolbarConfirm.setTextColor( ContextCompat.getColor
                ( getContext(), R.color.toolbar_text_inactive) );
    }
}
