/*
 * Shows a two-button confirmation dialog with fixed text and reports taps to an optional Listener.
 * Cancel only closes the dialog, while confirm first calls onPositiveClick and then closes it.
 * Because onDismiss is overridden, the listener hears onDismiss after every close, so a confirm
 * tap reaches it as onPositiveClick followed by onDismiss.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class LectureToStep2DialogFragment extends DialogFragment {
    /**
     * Set only through setListener and not saved with the fragment state, so it is null after the
     * system recreates the dialog. Every use except onSetListener checks for that.
     */
    LectureToStep2DialogFragment.Listener mListener;

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onPositiveClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_no_title_two_button, null);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_no_title_two_button_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_no_title_two_button_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_no_title_two_button_confirm);
        tvContent.setText(getString(R.string.dialog_to_step2_content));
        tvCancel.setText(getString(R.string.cancel));
        tvConfirm.setText(getString(R.string.confirm));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onPositiveClick();
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mListener != null) mListener.onDismiss();
    }

    /**
     * Calls onCreated on the new listener right away, so the listener must not be null or a
     * NullPointerException follows.
     */
    public void setListener(LectureToStep2DialogFragment.Listener listener){
        mListener = listener;
        onSetListener();
    }

    private void onSetListener(){
        mListener.onCreated();
    }
}
