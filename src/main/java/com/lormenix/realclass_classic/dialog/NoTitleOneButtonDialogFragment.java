/*
 * Shows a modal dialog with one content line and a single button, whose texts come from the
 * fragment's arguments under CONTENT_KEY and BUTTON_TEXT_KEY. onCreateDialog inflates the custom
 * layout into an AlertDialog and wires the button. A click reports to the Listener and then
 * dismisses, which in turn reports onDismiss. The Listener is held only in a field, so it must be
 * attached again with setListener after the fragment is recreated, and attaching it fires
 * onCreated at once.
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

public class NoTitleOneButtonDialogFragment extends DialogFragment {

    public final static String CONTENT_KEY = "CONTENT";
    public final static String BUTTON_TEXT_KEY = "BUTTON_TEXT";

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onButtonClicked();
    }

    private String mContent;
    private String mButtonText;

    private TextView mTvContent;
    private TextView mTvButton;

    private Listener mListener;

    /**
     * The empty defaults hold only when no arguments bundle was set; if a bundle exists but lacks
     * a key, Bundle.getString yields null for that text.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the arguments from bundle
        mContent = "";
        mButtonText = "";

        if (getArguments() != null) {
            mContent = getArguments().getString(CONTENT_KEY);
            mButtonText = getArguments().getString(BUTTON_TEXT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_no_title_one_button, null);

        mTvContent = (TextView) v.findViewById(R.id.tv_dialog_no_title_one_button_content);
        mTvButton = (TextView) v.findViewById(R.id.tv_dialog_no_title_one_button_confirm);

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
                if (mListener != null) {
                    mListener.onButtonClicked();
                }
                // Runs after the callback, so a listener sees onButtonClicked before the onDismiss
                // that dismissing triggers.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
        // Listener를 설정하는 시점이 되면 Listener의 onCreated() 호출
        onSetListener();
    }

    /**
     * onCreated fires when the listener is attached, not when the dialog is built, so it may come
     * before onCreateDialog runs.
     */
    private void onSetListener() {
        if (mListener != null) {
            mListener.onCreated();
        }
    }
}
