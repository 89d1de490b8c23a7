/*
 * Shows a two-button dialog with no title: a content line plus left and right buttons, with texts
 * taken from the arguments under CONTENT_KEY, LEFT_BUTTON_TEXT_KEY and RIGHT_BUTTON_TEXT_KEY.
 * onCreateDialog builds the AlertDialog from a custom layout and binds each button to its own
 * handler, which reports the matching Listener callback and then dismisses. Dismissal reaches
 * onDismiss, which reports it too, so a click yields the button callback followed by onDismiss.
 * The Listener is a plain field set by setListener, which fires onCreated immediately.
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
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;

public class NoTitleTwoButtonDialogFragment extends DialogFragment {

    public final static String CONTENT_KEY = "CONTENT";
    public final static String LEFT_BUTTON_TEXT_KEY = "LEFT_BUTTON_TEXT";
    public final static String RIGHT_BUTTON_TEXT_KEY = "RIGHT_BUTTON_TEXT";

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onLeftButtonClicked();
        void onRightButtonClicked();
    }

    private String mContent;
    private String mLeftButtonText;
    private String mRightButtonText;

    private TextView mTvContent;
    private TextView mTvLeftButton;
    private TextView mTvRightButton;

    private Listener mListener;

    /**
     * Defaults of "" survive only when no arguments bundle is set; with a bundle present, a
     * missing key gives null from getString.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the arguments from bundle
        mContent = "";
        mLeftButtonText = "";
        mRightButtonText = "";

        if (getArguments() != null) {
            mContent = getArguments().getString(CONTENT_KEY);
            mLeftButtonText = getArguments().getString(LEFT_BUTTON_TEXT_KEY);
            mRightButtonText = getArguments().getString(RIGHT_BUTTON_TEXT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_no_title_two_button, null);

        mTvContent = (TextView) v.findViewById(R.id.tv_dialog_no_title_two_button_content);
        // The left text goes to the view whose id ends in cancel, and the right text to the one
        // ending in confirm.
        mTvLeftButton = (TextView) v.findViewById(R.id.tv_dialog_no_title_two_button_cancel);
        mTvRightButton = (TextView) v.findViewById(R.id.tv_dialog_no_title_two_button_confirm);

        mTvContent.setText(mContent);
        mTvLeftButton.setText(mLeftButtonText);
        mTvRightButton.setText(mRightButtonText);

        setLeftButtonClickListener();
        setRightButtonClickListener();

        builder.setView(v);

        return builder.create();
    }

    private void setLeftButtonClickListener() {
        mTvLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onLeftButtonClicked();
                // Dismissing after the callback means a listener gets onLeftButtonClicked before
                // onDismiss; the right handler keeps the same order.
                dismiss();
            }
        });
    }

    private void setRightButtonClickListener() {
        mTvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onRightButtonClicked();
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
     * Must get a non-null listener, since onSetListener calls it without a check. The click
     * handlers and onDismiss skip it when it is missing, as after the system recreates the dialog.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
        // Listener를 설정하는 시점이 되면 Listener의 onCreated() 호출
        onSetListener();
    }

    /**
     * Only forwards to DialogFragment.show, which commits this fragment to the manager under tag;
     * the dialog itself is built later through onCreateDialog.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    private void onSetListener() {
        mListener.onCreated();
    }
}
