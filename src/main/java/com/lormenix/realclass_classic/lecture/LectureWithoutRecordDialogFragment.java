/*
 * Shows a dialog for one subtitle entry: a done or to-do step icon chosen by the completed flag,
 * the original and translated lines, and two buttons. Every input comes from the fragment
 * arguments, which must be set before the dialog is built. Either button notifies the listener and
 * then calls dismiss, and the onDismiss override notifies it again, so a tap reaches the listener
 * as a click callback followed by onDismiss. Only the positive path carries the destination index.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class LectureWithoutRecordDialogFragment extends DialogFragment {
    public static final String COMPLETED_KEY = "COMPLETED";
    public static final String SUB_ORIGINAL_KEY = "SUB_ORIGINAL";
    public static final String SUB_TRANSLATED_KEY = "SUB_TRANSLATED";
    public static final String DEST_INDEX_KEY = "DEST_INDEX";

    LectureWithoutRecordDialogListener mListener;

    public interface LectureWithoutRecordDialogListener {
        void onCreated();
        void onDismiss();
        void onPositiveClick(int destIndex);
        void onNegativeClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_lecture_without_record, null);
        boolean completed = getArguments().getBoolean(COMPLETED_KEY);
        String subOriginal = getArguments().getString(SUB_ORIGINAL_KEY);
        String subTranslated = getArguments().getString(SUB_TRANSLATED_KEY);
        // Declared final so the positive-click listener below can capture it. It is read once here
        // and not stored on the fragment.
        final int destIndex = getArguments().getInt(DEST_INDEX_KEY);
        ImageView ivStep = (ImageView) view.findViewById(R.id.iv_dialog_lecture_without_record);
        TextView tvOriginal = (TextView) view.findViewById(R.id.tv_dialog_lecture_without_recrod_original);
        TextView tvTranslated = (TextView) view.findViewById(R.id.tv_dialog_lecture_without_recrod_translated);
        TextView tvNegative = (TextView) view.findViewById(R.id.tv_dialog_lecture_without_recrod_negative);
        TextView tvPositive = (TextView) view.findViewById(R.id.tv_dialog_lecture_without_record_positive);
        // A missing COMPLETED entry reads as false from the Bundle, so the to-do icon is the
        // default.
        if(completed) ivStep.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_done));
        else ivStep.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.class_ic_step_todo));
        // A missing subtitle entry comes back as null from getString, which leaves that TextView
        // empty.
        tvOriginal.setText(subOriginal);
        tvTranslated.setText(subTranslated);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onNegativeClick();
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onPositiveClick(destIndex);
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every close, including after a button tap, so listeners must accept onDismiss
        // following onPositiveClick or onNegativeClick.
        if (mListener != null) mListener.onDismiss();
    }

    /**
     * onCreated fires immediately. The click and dismiss paths skip mListener when it is missing,
     * as after the system recreates the dialog.
     */
    public void setListener(LectureWithoutRecordDialogListener listener){
        mListener = listener;
        onSetListener();
    }

    private void onSetListener(){
        mListener.onCreated();
    }
}
