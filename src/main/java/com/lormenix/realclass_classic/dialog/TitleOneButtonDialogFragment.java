/*
 * Shows a dialog with a title, a content line and one button, with all texts taken from the
 * arguments under TITLE_KEY, CONTENT_KEY and BUTTON_TEXT_KEY. onCreateDialog inflates the custom
 * layout into an AlertDialog and binds the button. A click reports onButtonClicked and then
 * dismisses, which leads to onDismiss. The Listener is kept only in a field, and setListener fires
 * its onCreated right away.
 */
package com.lormenix.realclass_classic.dialog;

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

public class TitleOneButtonDialogFragment extends DialogFragment {

    public final static String TITLE_KEY = "TITLE";
    public final static String CONTENT_KEY = "CONTENT";
    public final static String BUTTON_TEXT_KEY = "BUTTON_TEXT";

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onButtonClicked();
    }

    private String mTitle;
    private String mContent;
    private String mButtonText;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvButton;

    private Listener mListener;

    /**
     * With no arguments bundle each text stays ""; with a bundle, any missing key leaves that text
     * null from getString.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the arguments from bundle
        mTitle = "";
        mContent = "";
        mButtonText = "";

        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
            mContent = getArguments().getString(CONTENT_KEY);
            mButtonText = getArguments().getString(BUTTON_TEXT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_title_one_button, null);

        mTvTitle = (TextView) v.findViewById(R.id.tv_dialog_title_one_button_title);
        mTvContent = (TextView) v.findViewById(R.id.tv_dialog_title_one_button_content);
        // The single button is the view whose id ends in positive.
        mTvButton = (TextView) v.findViewById(R.id.tv_dialog_title_one_button_positive);

        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mTvButton.setText(mButtonText);

        setButtonClickListener();

        builder.setView(v);

        return builder.create();
    }

    private void setButtonClickListener() {
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onButtonClicked();
                // Called after the callback, so onButtonClicked precedes the onDismiss that
                // dismissing brings.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) mListener.onDismiss();
    }

    /**
     * The listener must be non-null: it is called unchecked right here. Click and dismiss skip it
     * when it is missing, as after the system recreates the dialog.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
        // Listener를 설정하는 시점이 되면 Listener의 onCreated() 호출
        onSetListener();
    }

    /**
     * Runs when the listener is attached, regardless of whether onCreateDialog has run yet.
     */
    private void onSetListener() {
        mListener.onCreated();
    }
}
