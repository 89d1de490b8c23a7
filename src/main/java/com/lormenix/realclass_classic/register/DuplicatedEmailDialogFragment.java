/*
 * Shows a dialog whose title text is the email passed under EMAIL_KEY, with two choices: sign in
 * or register again. onCreateDialog reads the arguments, inflates dialog_register and wires both
 * choices. Each choice forwards to the Listener given through setListener and then closes the
 * dialog. The listener lives only in a field, so setListener has to be called on the instance that
 * is shown.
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

public class DuplicatedEmailDialogFragment extends DialogFragment {
    public static final String EMAIL_KEY = "EMAIL";

    TextView mTvTitle;
    TextView mTvContent;
    TextView mTvSignIn;
    TextView mTvRegister;
    String mEmail;
    private Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        // Stays empty when no arguments were set; with arguments but no EMAIL_KEY entry,
        // Bundle.getString gives null instead.
        mEmail = "";
        if(getArguments() != null){
            mEmail = getArguments().getString(EMAIL_KEY);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater linflater = getActivity().getLayoutInflater();
        View view = linflater.inflate(R.layout.dialog_register,null);
        mTvTitle = view.findViewById(R.id.tv_dialog_register_email);
        mTvSignIn = view.findViewById(R.id.tv_dialog_register_signin);
        mTvRegister = view.findViewById(R.id.tv_dialog_register_register);

        mTvTitle.setText(mEmail);
        // Each button calls the listener, when it is set, and then dismisses.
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
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    /**
     * The listener is not stored in the arguments, so a fragment the system re-creates starts with
     * no listener and its buttons only dismiss, unless this is called again.
     */
    public void setListener(Listener listener){
        mListener = listener;
    }

    interface Listener{
        void onSignInClicked();
        void onRegisterAnotherClicked();
    }
}
