/*
 * Two-button dialog for leaving a lecture. The left button finishes the host activity, and the
 * right one opens RegisterActivity and closes the dialog. A caller registers a Listener through
 * setListener, which fires onCreated at once, and onDismiss is passed on each time the dialog is
 * dismissed.
 */
package com.lormenix.realclass_classic.lecture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.register.RegisterActivity;

public class LectureExitDialogFragment extends DialogFragment {

    /**
     * Set only by setListener and null until then.
     */
    Listener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null root because AlertDialog.Builder.setView attaches the view, so
        // layout params on the layout's root element are not applied.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_two_button, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_content);
        TextView tv_leftBtn = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_negative);
        TextView tv_rightBtn = (TextView) dialogView.findViewById(R.id.tv_dialog_title_two_button_positive);


        tv_title.setText(getString(R.string.dialog_lecture_exit_title));
        tv_content.setText(getString(R.string.dialog_lecture_exit_content));
        tv_leftBtn.setText(getString(R.string.dialog_lecture_exit_left_button));
        tv_rightBtn.setText(getString(R.string.dialog_lecture_exit_right_button));

        tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity directly, without calling dismiss() first.
                getActivity().finish();
            }
        });

        tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                // dismiss() runs after startActivity, so the listener's onDismiss comes after
                // RegisterActivity has been started.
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
        // The field is not saved in state, so a fragment recreated by the system has a null
        // listener, which is skipped.
        if (mListener != null) mListener.onDismiss();
    }

    public void setListener(Listener listener) {
        
        mListener = listener;
        // onCreated is called right here, not from onCreateDialog, so it fires as soon as the
        // listener is set, even if the dialog is never shown. Passing null throws
        // NullPointerException.
        onSetListener();
        
    }

    public interface Listener{
        void onCreated();
        void onDismiss();
    }



    private void onSetListener() {
        mListener.onCreated();
    }

}
