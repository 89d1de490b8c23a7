/*
 * Shows a dialog with a title, content and two buttons, with texts supplied through the arguments
 * under TITLE_KEY, CONTENT_KEY, LEFT_BUTTON_TEXT_KEY and RIGHT_BUTTON_TEXT_KEY. onCreateDialog
 * inflates the titled two-button layout, fills the four views and attaches one click handler per
 * button. Each handler reports its Listener callback first and then dismisses. The dismissal
 * reaches onDismiss, so a click produces the button callback followed by onDismiss. setListener
 * stores the listener in a plain field and fires onCreated immediately, so it has to be called
 * again on a recreated fragment for callbacks to resume.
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

public class TitleTwoButtonDialogFragment extends DialogFragment {

    public final static String TITLE_KEY = "TITLE";
    public final static String CONTENT_KEY = "CONTENT";
    public final static String LEFT_BUTTON_TEXT_KEY = "LEFT_BUTTON_TEXT";
    public final static String RIGHT_BUTTON_TEXT_KEY = "RIGHT_BUTTON_TEXT";

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onLeftButtonClicked();
        void onRightButtonClicked();
    }

    private String mTitle;
    private String mContent;
    private String mLeftButtonText;
    private String mRightButtonText;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvLeftButton;
    private TextView mTvRightButton;

    private Listener mListener;

    /**
     * The "" defaults apply only when getArguments is null; a bundle that is present but missing a
     * key yields null for that text.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the arguments from bundle
        mTitle = "";
        mContent = "";
        mLeftButtonText = "";
        mRightButtonText = "";

        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE_KEY);
            mContent = getArguments().getString(CONTENT_KEY);
            mLeftButtonText = getArguments().getString(LEFT_BUTTON_TEXT_KEY);
            mRightButtonText = getArguments().getString(RIGHT_BUTTON_TEXT_KEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_title_two_button, null);

        mTvTitle = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_title);
        mTvContent = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_content);
        // The left text goes to the view whose id ends in negative, and the right text to the one
        // ending in positive.
        mTvLeftButton = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_negative);
        mTvRightButton = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_positive);

        mTvTitle.setText(mTitle);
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
                // Dismissing after the callback keeps the order onLeftButtonClicked, then
                // onDismiss.
                dismiss();
            }
        });
    }

    private void setRightButtonClickListener() {
        mTvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onRightButtonClicked();
                // Same order on this side: onRightButtonClicked, then onDismiss.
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
     * Needs a non-null listener: it is called here without a check. Both click handlers and
     * onDismiss skip it when it is missing, as after the system recreates the dialog.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
        // Listener를 설정하는 시점이 되면 Listener의 onCreated() 호출
        onSetListener();
    }

    /**
     * Forwards to DialogFragment.show unchanged; the dialog is built later, when the fragment
     * manager calls onCreateDialog.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    private void onSetListener() {
        mListener.onCreated();
    }
}
