/*
 * Shows a one-button dialog whose content text comes from the CONTENT_KEY argument; the button
 * only dismisses it and reports nothing back.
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

public class RegisterFailedDialogFragment extends DialogFragment {
        public static final String CONTENT_KEY = "CONTENT";

    TextView mTvContent;
    TextView mConfirm;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Empty when no arguments were set; a bundle without CONTENT_KEY makes getString return
        // null, which is then passed to setText.
        String content = "";
        if(getArguments() != null) {
            content  = getArguments().getString(CONTENT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater linflater = getActivity().getLayoutInflater();
        View view = linflater.inflate(R.layout.dialog_no_title_one_button,null);
        mTvContent = view.findViewById(R.id.tv_dialog_no_title_one_button_content);
        mConfirm = view.findViewById(R.id.tv_dialog_no_title_one_button_confirm);
        mTvContent.setText(content);
        // No callback is registered here, so confirming has the same effect as any other
        // dismissal.
        mConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }


}
