/*
 * Shows a one-button dialog built from a custom layout, with its content and button text taken
 * from the arguments, and reports to an optional Listener. setListener fires onCreated at once. A
 * button click reports onPositiveClicked and then dismisses, and every dismissal reports
 * onDismiss.
 */
package com.lormenix.realclass_classic.syllabus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class SyllabusFinishDialogFragment extends DialogFragment {
    public static final String TITLE_KEY = "TITLE";
    public static final String CONTENT_KEY = "CONTENT";
    public static final String POSITIVE_KEY = "POSITIVE";

    private TextView mTvContent;
    private TextView mTvConfirm;
    private String mContent;
    private String mPositive;

    private Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty strings remain only when there are no arguments at all. If arguments exist but
        // lack a key, getString returns null, and setText then shows an empty view.
        mContent = "";
        mPositive = "";
        if (getArguments() != null) {
            mContent = getArguments().getString(CONTENT_KEY);
            mPositive = getArguments().getString(POSITIVE_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent because the AlertDialog takes the view through setView.
        View customLayout = inflater.inflate(R.layout.dialog_no_title_one_button, null);
        mTvContent = customLayout.findViewById(R.id.tv_dialog_no_title_one_button_content);
        mTvConfirm = customLayout.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

        mTvContent.setText(mContent);
        mTvConfirm.setText(mPositive);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click order: onPositiveClicked first, then dismiss, which in turn leads to
                // onDismiss.
                if (mListener != null) {
                    mListener.onPositiveClicked();
                }
                SyllabusFinishDialogFragment.this.dismiss();
            }
        });

        builder.setView(customLayout);
        return builder.create();
    }

    /**
     * This runs on every dismissal, positive click included, and does nothing when no listener has
     * been set.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public interface Listener {
        void onPositiveClicked();
        void onDismiss();
        void onCreated();
    }

    /**
     * onCreated fires here, when the listener is attached, not when the dialog is built. The
     * listener is held only in this field, so a fragment recreated by the system starts without
     * one.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        onSetListener();
    }

    private void onSetListener() {
        mListener.onCreated();
    }
}
