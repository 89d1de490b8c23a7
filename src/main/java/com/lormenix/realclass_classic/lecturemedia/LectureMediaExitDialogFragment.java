/*
 * Shows a titled two-button exit dialog. The left button finishes the hosting activity without
 * calling dismiss. The right button opens RegisterActivity and then dismisses. The listener learns
 * only of creation and of dismissal through the onDismiss override, never which button was tapped.
 */
package com.lormenix.realclass_classic.lecturemedia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.register.RegisterActivity;

public class LectureMediaExitDialogFragment extends DialogFragment {
    Listener mListener;

    public interface Listener {
        void onCreated();
        void onDismiss();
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
        tvTitle.setText(getString(R.string.dialog_lecture_exit_title));
        tvContent.setText(getString(R.string.dialog_lecture_exit_content));
        tvNegative.setText(getString(R.string.dialog_lecture_exit_left_button));
        tvPositive.setText(getString(R.string.dialog_lecture_exit_right_button));
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity directly instead of calling dismiss first.
                getActivity().finish();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // The registration screen is started before dismiss, while the fragment is still
                // attached and getActivity is non-null.
                startActivity(intent);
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
     * Fires onCreated at once, so the listener must be non-null. It is not restored when the
     * system recreates the fragment, which is why onDismiss checks for null.
     */
    public void setListener(LectureMediaExitDialogFragment.Listener listener){
        mListener = listener;
        onSetListener();
    }

    private void onSetListener(){
        mListener.onCreated();
    }
}
