package com.lormenix.realclass_classic.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.startpage.StartPageActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

/**
 * Logout confirmation dialog. The caller puts the signed-in email under EMAIL_KEY and attaches a
 * presenter before showing it.
 */
public class LogOutDialogFragment extends DialogFragment implements LogOutDialogContract.View {

    private LogOutDialogContract.Presenter mPresenter;

    static final String EMAIL_KEY = "EMAIL";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Falls back to an empty string when the arguments or the key are missing, so the message
        // still builds.
        String userEmail = "";
        Bundle bundle = getArguments();
        if(null != bundle) {
            userEmail = bundle.getString(EMAIL_KEY, "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title_two_button, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_content);
        TextView tvNegativeButton = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_negative);
        TextView tvPositiveButton = (TextView) view.findViewById(R.id.tv_dialog_title_two_button_positive);

        tvTitle.setText(getString(R.string.dialog_logout_title));
        tvContent.setText(getString(R.string.dialog_logout_content_prefix) + "\n" + userEmail +"로" + "\n" + getString(R.string.dialog_logout_content_postfix));
        tvNegativeButton.setText(getString(R.string.dialog_logout_negative));
        tvPositiveButton.setText(getString(R.string.dialog_logout_positive));
        tvNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dismiss();
            }
        });

        tvPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 로그아웃 하고 첫화면으로 돌아가기
                // A dialog that the system recreated has no presenter yet; it gets one built as
                // SettingsFragment builds it.
                if (null == mPresenter) {
                    new LogOutDialogPresenter(LogOutDialogFragment.this, UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance()));
                }
                mPresenter.doLogOut();
                // doLogOut runs first, so stored user info is cleared before the start page opens.
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from the
                // start page cannot reach a signed-in screen, and finish() closes the host too.
                Intent intent = new Intent(getActivity(), StartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setView(view);
        return builder.create();

    }

    @Override
    public void setPresenter(LogOutDialogContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onPause() {
        // Cancels the presenter's work whenever the dialog pauses. mPresenter may be missing when
        // the system recreates the dialog without a presenter attached.
        if (null != mPresenter) {
            mPresenter.rxUnsubscribe();
        }
        super.onPause();
    }
}
