/*
 * Shows a titled two-button dialog with fixed exit texts. The left button only closes it, while
 * the right button calls onPositiveClick and then closes it. onDismiss is overridden to notify the
 * listener on every dismissal. So the right button reaches the listener as onPositiveClick
 * followed by onDismiss, and the left button, back press or outside tap reach it as onDismiss
 * alone.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class LectureMediaExitUserDialogFragment extends DialogFragment {
    /**
     * Null until setListener runs, and not saved with the fragment state.
     */
    Listener mListener;

    public interface Listener {
        void onCreated();
        void onDismiss();
        void onPositiveClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_title_two_button, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_content);
        TextView tvNegative = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_negative);
        TextView tvPositive = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_positive);
        tvTitle.setText(getString(R.string.dialog_lecture_exit_user_title));
        tvContent.setText(getString(R.string.dialog_lecture_exit_user_content));
        tvNegative.setText(getString(R.string.dialog_lecture_exit_user_left));
        tvPositive.setText(getString(R.string.dialog_lecture_exit_user_right));
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before dismiss, so the listener gets onPositiveClick ahead of onDismiss.
                // Swapping the two lines would reverse that order.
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
     * onCreated fires immediately. A button tap or dismissal skips the listener when it is
     * missing, as after the system recreates the dialog.
     */
    public void setListener(LectureMediaExitUserDialogFragment.Listener listener){
        mListener = listener;
        onSetListener();
    }

    private void onSetListener(){
        // mListener is dereferenced without a check, so setListener must receive a non-null
        // listener.
        mListener.onCreated();
    }
}
