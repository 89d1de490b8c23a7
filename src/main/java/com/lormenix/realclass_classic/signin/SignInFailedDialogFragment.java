/*
 * Shows a one-button alert whose body text comes from the CONTENT argument and whose confirm
 * button closes it.
 */
package com.lormenix.realclass_classic.signin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class SignInFailedDialogFragment extends DialogFragment {

    /**
     * This key has package visibility, so sign-in classes can put the message into the arguments
     * bundle under the same name.
     */
    static final String CONTENT_KEY = "CONTENT";


    private String mContent;
    private Boolean mSignInSuccess;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContent = "";
        mSignInSuccess = false; // true이면 success, false면 failure

        // With no arguments, or with no CONTENT entry, the dialog shows empty text, because the
        // two-argument getString falls back to "".
        if (getArguments() != null) {
            mContent = getArguments().getString(CONTENT_KEY, "");
        }

        // getActivity() is used for both the builder and the inflater, so the fragment must be
        // attached when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_title_one_button, null);

        //reference TextViews
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.tv_dialog_no_title_one_button_content);
        TextView confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

        //set TextViews
        dialogContent.setText(mContent);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action, and nothing is reported back to the caller.
                dismiss();
            }
        });

        builder.setView(dialogView);

        return builder.create();
    }
}
