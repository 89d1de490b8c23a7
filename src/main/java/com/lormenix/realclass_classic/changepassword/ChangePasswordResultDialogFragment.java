/*
 * Shows the result of a password change in a one-button dialog whose text and behaviour come from
 * its arguments. On success the button closes the host activity; otherwise it only dismisses the
 * dialog.
 */
package com.lormenix.realclass_classic.changepassword;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class ChangePasswordResultDialogFragment extends DialogFragment {
    static final String CONTENT_KEY = "CONTENT";
    static final String CHANGE_SUCCESS_KEY = "CHANGE_SUCCESS";
    private String mContent;
    private Boolean mIsSuccess;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults apply when no arguments were set: blank text and failure behaviour.
        mContent = "";
        mIsSuccess = false;

        if (getArguments() != null) {
            mContent = getArguments().getString(CONTENT_KEY, "");
            mIsSuccess = getArguments().getBoolean(CHANGE_SUCCESS_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_one_button, null);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_dialog_no_title_one_button_content);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

        tvContent.setText(mContent);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the whole activity finishes. On failure only the dialog closes, so
                // the user can correct the input and try again.
                if (mIsSuccess) {
                    getActivity().finish();
                } else {
                    dismiss();
                }
            }
        });

        builder.setView(dialogView);
        return builder.create();
    }
}
