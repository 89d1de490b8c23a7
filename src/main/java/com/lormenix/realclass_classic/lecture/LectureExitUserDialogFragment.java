/*
 * Confirmation dialog with a left button that only closes it and a right button that reports
 * onPositiveClick to the Listener before closing. The Listener gets onCreated as soon as
 * setListener is called and onDismiss whenever the dialog is dismissed.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;

public class LectureExitUserDialogFragment extends DialogFragment {

    Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_two_button, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_content);
        TextView tv_leftBtn = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_negative);
        TextView tv_rightBtn = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_positive);


        tv_title.setText(getString(R.string.dialog_lecture_exit_user_title));
        tv_content.setText(getString(R.string.dialog_lecture_exit_user_content));
        tv_leftBtn.setText(getString(R.string.dialog_lecture_exit_user_left));
        tv_rightBtn.setText(getString(R.string.dialog_lecture_exit_user_right));

        tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel path: the listener is not called before dismissing, so it sees only
                // onDismiss.
                dismiss();
            }
        });

        tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onPositiveClick comes before dismiss(), so a set listener sees onPositiveClick
                // and then onDismiss for this button.
                if (mListener != null) mListener.onPositiveClick();
                dismiss();
            }
        });

        builder.setView(dialogView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The field is not saved in state, so a recreated fragment has a null listener, which is
        // skipped.
        if (mListener != null) mListener.onDismiss();
    }

    public void setListener(Listener listener) {
        
        mListener = listener;
        // Calls onCreated immediately, whether or not the dialog has been shown. Passing null
        // throws NullPointerException here.
        onSetListener();
        
    }

    /**
     * onCreated comes from setListener, onDismiss from this fragment's onDismiss, and
     * onPositiveClick from the right button.
     */
    public interface Listener{
        void onCreated();
        void onDismiss();
        void onPositiveClick();
    }



    private void onSetListener() {
        mListener.onCreated();
    }

}
