/*
 * Shows a dialog with a thumbnail loaded by Glide and a saved progress time, then reports the
 * user's choice to an optional listener. onCreateDialog reads the thumbnail URL, the progress in
 * whole seconds and a destination index from the fragment arguments, so the caller must set those
 * arguments before showing it. The mSelected flag makes the listener hear at most one of
 * onNegativeClick, onPositiveClick, or onDismiss for any other close.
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
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lormenix.realclass_classic.R;

public class LectureWithRecordDialogFragment extends DialogFragment {
    public static final String THUMB_URL_KEY = "THUMB_URL";
    public static final String MMSS_PROGRESS_KEY = "MMSS_PROGRESS";
    public static final String DEST_INDEX_KEY = "DEST_INDEX";

    private String thumbUrl;
    private int mmSsProgress = 0;
    private int destIndex;

    /**
     * Set by either button before it calls dismiss, so onDismiss can tell a button close from any
     * other close and skip its own callback.
     */
    private boolean mSelected = false;

    LectureWithRecordDialogListener mListener;

    public interface LectureWithRecordDialogListener {
        void onCreated();
        void onDismiss(int destIndex, int lecturePosition);
        void onPositiveClick(int destIndex, int lecturePosition);
        void onNegativeClick(int destIndex);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_lecture_with_record, null);
        thumbUrl = getArguments().getString(THUMB_URL_KEY);
        mmSsProgress = getArguments().getInt(MMSS_PROGRESS_KEY);
        destIndex = getArguments().getInt(DEST_INDEX_KEY);
        ImageView ivThumb = (ImageView) view.findViewById(R.id.iv_dialog_lecture_with_record);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_lecture_with_record_content);
        TextView tvNegative = (TextView) view.findViewById(R.id.tv_dialog_lecture_with_record_negative);
        TextView tvPositive = (TextView) view.findViewById(R.id.tv_dialog_lecture_with_record_positive);
        Glide.with(getContext()).load(thumbUrl).into(ivThumb);
        // Splits total seconds into minutes and zero-padded seconds, then appends the postfix
        // string. For example, 125 becomes 2:05.
        tvContent.setText(String.format("%d:%02d%s", mmSsProgress/60, mmSsProgress%60, getString(R.string.dialog_lecture_with_record_content_postfix)));
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelected = true;
                if (mListener != null) mListener.onNegativeClick(destIndex);
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelected = true;
                if (mListener != null) mListener.onPositiveClick(destIndex, mmSsProgress);
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Skipped after a button tap because that path already reported to the listener. Otherwise
        // the progress goes out as lecturePosition together with the destination index.
        if(!mSelected) {
            if (mListener != null) mListener.onDismiss(destIndex, mmSsProgress);
        }
    }

    /**
     * Fires onCreated at once, so a null listener throws NullPointerException. The field is not
     * kept when the fragment is recreated.
     */
    public void setListener(LectureWithRecordDialogListener listener){
        mListener = listener;
        onSetListener();
    }

    private void onSetListener(){
        mListener.onCreated();
    }
}
