/*
 * Shows a fixed two-button dialog that reuses the titled two-button layout, with its title,
 * content and button texts all taken from string resources rather than arguments. The left button
 * only dismisses. The right button reports onPositiveClick and then dismisses. Either way
 * onDismiss is reported. setListener stores the listener and fires onCreated at once.
 */
package com.lormenix.realclass_classic.dictation;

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

public class DictationExituserDialogFragment extends DialogFragment {


    public interface Listener {
        void onCreated();
        void onDismiss();
        void onPositiveClick();
    }

    /**
     * Package-private here, and not saved, so it is null after the fragment is recreated until
     * setListener runs again.
     */
    Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_title_two_button, null);

        TextView mTvTitle = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_title);
        TextView mTvContent = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_content);
        TextView mTvLeftButton = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_negative);
        TextView mTvRightButton = (TextView) v.findViewById(R.id.tv_dialog_title_two_button_positive);

        mTvTitle.setText(getString(R.string.dialog_lecture_exit_user_title));
        mTvContent.setText(getString(R.string.dialog_lecture_exit_user_content));
        mTvLeftButton.setText(getString(R.string.dialog_lecture_exit_user_left));
        mTvRightButton.setText(getString(R.string.dialog_lecture_exit_user_right));

        // The left button reports no click callback of its own; the listener learns of it only
        // through onDismiss.
        mTvLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTvRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onPositiveClick();
                // Runs after onPositiveClick, so the listener sees the positive click before
                // onDismiss.
                dismiss();
            }
        });

        builder.setView(v);

        return builder.create();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) mListener.onDismiss();
    }

    /**
     * Must be non-null, since onSetListener calls it unchecked. The right button and onDismiss skip
     * it when it is missing.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
        // Listener를 설정하는 시점이 되면 Listener의 onCreated() 호출
        onSetListener();
    }

    private void onSetListener() {
        mListener.onCreated();
    }
}
