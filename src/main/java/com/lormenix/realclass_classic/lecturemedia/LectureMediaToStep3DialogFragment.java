/*
 * Builds an untitled two-button AlertDialog whose content text is dialog_to_step3_content, and
 * forwards button results to a Listener. Cancel closes it without other callbacks. Confirm calls
 * onPositiveClick before dismissing. Every dismissal path ends in onDismiss through the override
 * below. setListener fires onCreated when the listener is attached, independent of when the dialog
 * itself is built.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class LectureMediaToStep3DialogFragment extends DialogFragment {

    /**
     * Not stored anywhere else, so an instance that never got setListener has no listener and all
     * its callbacks are skipped.
     */
    Listener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null here; the builder's setView takes the inflated view afterwards.
        View inflaterDialog = inflater.inflate(R.layout.dialog_no_title_two_button, null);

        TextView tvContent = inflaterDialog.findViewById(R.id.tv_dialog_no_title_two_button_content);
        TextView tvCancel = inflaterDialog.findViewById(R.id.tv_dialog_no_title_two_button_cancel);
        TextView tvConfirm = inflaterDialog.findViewById(R.id.tv_dialog_no_title_two_button_confirm);

        tvContent.setText(getString(R.string.dialog_to_step3_content));
        tvCancel.setText(getString(R.string.cancel));
        tvConfirm.setText(getString(R.string.confirm));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LectureMediaToStep3DialogFragment.this.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the listener gets onPositiveClick first, then onDismiss from
                // the dismiss call below.
                if (mListener != null) mListener.onPositiveClick();
                LectureMediaToStep3DialogFragment.this.dismiss();
            }
        });

        builder.setView(inflaterDialog);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after confirm; a missing mListener is skipped.
        if (mListener != null) mListener.onDismiss();
    }

    /**
     * listener must not be null, since onSetListener dereferences it immediately. Calling this
     * again replaces the listener and fires onCreated again.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        onSetListener();
    }

    public interface Listener {
        void onCreated();

        void onDismiss();

        void onPositiveClick();
    }

    private void onSetListener() {
        mListener.onCreated();
    }
}
