/*
 * Shows a one-button dialog whose text comes from the fragment arguments. Confirming it opens
 * MainActivity with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP and finishes the activity
 * that hosts the dialog.
 */
package com.lormenix.realclass_classic.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;

public class RegisterSuccessDialogFragment extends DialogFragment {

    /**
     * Argument key for the message text. If the arguments or the key are missing, the dialog shows
     * an empty string.
     */
    static final String CONTENT_KEY = "CONTENT";

    public RegisterSuccessDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String content = getArguments() != null?
                getArguments().getString(CONTENT_KEY, "") :
                "";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the parent when setView is
        // applied.
        View contentView = inflater.inflate(R.layout.dialog_no_title_one_button, null);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_dialog_no_title_one_button_content);
        TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

        contentTextView.setText(content);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task, so
                // the user does not come back to the registration screens.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mainActivityIntent);
                getActivity().finish();
            }
        });

        builder.setView(contentView);

        return builder.create();
    }
}
