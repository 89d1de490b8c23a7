/*
 * Shows a single-button informational dialog with the dialog_modify_cliass_finish_content message.
 * Its button only closes the dialog, and nothing is reported back to whoever showed it. The button
 * label is not set here, so whatever text the dialog_no_title_one_button layout holds is what
 * appears.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class FinishDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View inflaterDialog = inflater.inflate(R.layout.dialog_no_title_one_button, null);

        TextView tvContent = inflaterDialog.findViewById(R.id.tv_dialog_no_title_one_button_content);
        TextView tvConfirm = inflaterDialog.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

        tvContent.setText(getString(R.string.dialog_modify_cliass_finish_content));

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener or result is delivered, so the caller cannot tell how the dialog
                // closed.
                FinishDialogFragment.this.dismiss();
            }
        });

        builder.setView(inflaterDialog);

        return builder.create();
    }

}
