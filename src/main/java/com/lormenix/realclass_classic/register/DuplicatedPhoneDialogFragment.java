/*
 * Shows the same two-choice dialog for a phone number already in use. It inflates the same
 * dialog_register layout and puts the EMAIL_KEY argument in the title. It then replaces the
 * content and register texts with the duplicated-phone strings. Sign-in and register-again taps go
 * to the Listener, when set, and then dismiss the dialog.
 */
package com.lormenix.realclass_classic.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

/**
 * - 회원가입 실패시 로그인 또는 다른 이메일로 회원 가입요청 선택 다이얼로그입니다.
 */

public class DuplicatedPhoneDialogFragment extends DialogFragment {
    public static final String EMAIL_KEY = "EMAIL";

    TextView mTvTitle;
    TextView mTvContent;
    TextView mTvSignIn;
    TextView mTvRegister;
    String mEmail;
    private Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        // Empty only when no arguments exist; a bundle without EMAIL_KEY yields null from
        // getString.
        mEmail = "";
        if(getArguments() != null){
            mEmail = getArguments().getString(EMAIL_KEY);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater linflater = getActivity().getLayoutInflater();
        View view = linflater.inflate(R.layout.dialog_register,null);
        mTvTitle = view.findViewById(R.id.tv_dialog_register_email);
        mTvContent = view.findViewById(R.id.tv_dialog_register_content);
        mTvSignIn = view.findViewById(R.id.tv_dialog_register_signin);
        mTvRegister = view.findViewById(R.id.tv_dialog_register_register);

        mTvTitle.setText(mEmail);
        // These calls overwrite the texts the layout was inflated with, so this dialog and the
        // email one can share a single layout.
        mTvContent.setText(getString(R.string.duplicated_phone_dialog_contnet));
        mTvRegister.setText(getString(R.string.duplicated_phone_dialog_register));
        mTvSignIn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSignInClicked();
                dismiss();
            }
        });
        mTvRegister.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onRegisterAnotherClicked();
                // Making the view unclickable before dismissal keeps further taps on it from
                // reaching this handler while the dialog closes.
                mTvRegister.setClickable(false);
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    /**
     * Both click handlers call it when it is set. It is kept only in memory.
     */
    public void setListener(Listener listener){
        mListener = listener;
    }

    interface Listener{
        void onSignInClicked();
        void onRegisterAnotherClicked();
    }
}
