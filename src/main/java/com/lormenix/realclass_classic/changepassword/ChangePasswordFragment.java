/*
 * Runs the change-password screen: it inflates the layout, binds the toolbar buttons, the three
 * password fields with their labels and warnings, and passes each edit or click to the presenter.
 * After every edit the presenter calls back the show, hide, line-colour and button methods here,
 * so this class holds no validation logic of its own. A tap on the confirm text sends the current
 * and new passwords, and the result comes back through the success or failure dialog methods. The
 * presenter must be attached through setPresenter before the user types or the fragment pauses,
 * because the watchers and onPause call it directly.
 */
package com.lormenix.realclass_classic.changepassword;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.signin.SignInActivity;

public class ChangePasswordFragment extends Fragment implements ChangePasswordContract.View {
    /**
     * Set only by setPresenter, which the presenter's constructor calls; every watcher, click
     * handler and onPause reads it without a null check.
     */
    private ChangePasswordContract.Presenter mPresenter;

    private ImageView mIvToolbarBack, mIvRememberPwd;
    private TextView mTvToolbarConfirm, mTvCurrPwdLabel, mTvCurrPwdWarning, mTvNewPwdLabel,
            mTvNewPwdWarning, mTvConfirmPwdLabel, mTvConfirmPwdWarning;
    private AppCompatEditText mEtCurrPwd, mEtNewPwd, mEtConfirmPwd;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.changepassword_frag, container, false);

        mIvToolbarBack = view.findViewById(R.id.iv_changepassword_back);
        mTvToolbarConfirm = view.findViewById(R.id.tv_changepassword_right);
        mTvCurrPwdLabel = view.findViewById(R.id.tv_changepassword_curr_pass_label);
        mTvCurrPwdWarning = view.findViewById(R.id.tv_changepassword_curr_pass_warning);
        mEtCurrPwd = view.findViewById(R.id.et_changepassword_curr_pass);
        mIvRememberPwd = view.findViewById(R.id.iv_changepassword);
        mTvNewPwdLabel = view.findViewById(R.id.tv_changepassword_new_pass_label);
        mTvNewPwdWarning = view.findViewById(R.id.tv_changepassword_new_pass_warning);
        mEtNewPwd = view.findViewById(R.id.et_changepassword_new_pass);
        mTvConfirmPwdLabel = view.findViewById(R.id.tv_changepassword_confirm_pass_label);
        mTvConfirmPwdWarning = view.findViewById(R.id.tv_changepassword_confirm_pass_warning);
        mEtConfirmPwd = view.findViewById(R.id.et_changepassword_confirm_pass);

        setCurrPwdEditTextChangedListener();
        setNewPwdEditTextChangedListener();
        setConfirmPwdEditTextChangedListener();
        setToolbarBackListener();
        setConfirmButtonListener();

        // Must come after setConfirmButtonListener, because setOnClickListener makes a view
        // clickable; in the reverse order the confirm text would respond before all three fields
        // are valid.
        mTvToolbarConfirm.setClickable(false);
        setFindPasswordListener();

        return view;
    }

    @Override
    public void onPause() {
        // Clears pending change-password requests so a late server reply does not try to open a
        // dialog on a paused screen.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }

    @Override
    public Context getViewContext() {
        // Used by the presenter to give HttpUtils a context for its error and expired-key dialogs.
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Gives HttpUtils the fragment manager it needs to show its dialogs over this screen.
        return getFragmentManager();
    }

    private void setCurrPwdEditTextChangedListener() {
        mEtCurrPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a field holding only spaces counts as empty, so the presenter
                // sets it to the grey, unlabelled state.
                String currPwd = mEtCurrPwd.getText().toString().trim();
                mPresenter.onCurrPwdChanged(currPwd);
            }
        });
    }

    private void setNewPwdEditTextChangedListener() {
        mEtNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both values are sent because the presenter re-checks the confirmation whenever
                // the new password changes. For example, if the confirmation was "abc123" and the
                // new password becomes "abc1234", the confirmation field turns red.
                String newPwd = mEtNewPwd.getText().toString().trim();
                String confirmPwd = mEtConfirmPwd.getText().toString().trim();

                mPresenter.onNewPwdChanged(newPwd, confirmPwd);
            }
        });
    }

    private void setConfirmPwdEditTextChangedListener() {
        mEtConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The new password is read on every confirmation edit so the presenter can compare
                // the two trimmed strings.
                String newPwd = mEtNewPwd.getText().toString().trim();
                String confirmPwd = mEtConfirmPwd.getText().toString().trim();

                mPresenter.onConfirmPwdChanged(newPwd, confirmPwd);
            }
        });
    }

    private void setConfirmButtonListener() {
        mTvToolbarConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the current and new passwords are sent. Their match with the confirmation
                // is enforced earlier, because the button stays unclickable until all three fields
                // are valid.
                String currPwd = mEtCurrPwd.getText().toString().trim();
                String newPwd = mEtNewPwd.getText().toString().trim();
                mPresenter.changePwd(currPwd, newPwd);
            }
        });
    }

    private void setToolbarBackListener() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity and discards anything typed.
                getActivity().finish();
            }
        });
    }

    private void setFindPasswordListener() {
        mIvRememberPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sign-in activity in its find-password mode instead of changing the
                // password here.
                startFindPasswordActivity();
            }
        });
    }

    @Override
    public void setPresenter(ChangePasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCurrPwdLabel() {
        mTvCurrPwdLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCurrPwdLabel() {
        // INVISIBLE rather than GONE keeps the label's space, so the fields below do not jump when
        // it appears.
        mTvCurrPwdLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCurrPwdWarning() {
        mTvCurrPwdWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCurrPwdWarning() {
        // INVISIBLE keeps the warning's space, so showing it later does not shift the layout.
        mTvCurrPwdWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCurrPwdLineGrey() {
        Drawable drawable = mEtCurrPwd.getBackground();
        // SRC_ATOP tints the edit text's background drawable, which colours its underline. The
        // presenter uses grey for empty, green for valid and red for invalid.
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setCurrPwdLineGreen() {
        Drawable drawable = mEtCurrPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setCurrPwdLineRed() {
        Drawable drawable = mEtCurrPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showNewPwdLabel() {
        mTvNewPwdLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewPwdLabel() {
        mTvNewPwdLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNewPwdWarning() {
        mTvNewPwdWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewPwdWarning() {
        mTvNewPwdWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNewPwdLineGrey() {
        Drawable drawable = mEtNewPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNewPwdLineGreen() {
        Drawable drawable = mEtNewPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNewPwdLineRed() {
        Drawable drawable = mEtNewPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void showConfirmPwdLabel() {
        mTvConfirmPwdLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideConfirmPwdLabel() {
        mTvConfirmPwdLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showConfirmPwdWarning() {
        mTvConfirmPwdWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideConfirmPwdWarning() {
        mTvConfirmPwdWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setConfirmPwdLineGrey() {
        Drawable drawable = mEtConfirmPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_grey), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setConfirmPwdLineGreen() {
        Drawable drawable = mEtConfirmPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setConfirmPwdLineRed() {
        Drawable drawable = mEtConfirmPwd.getBackground();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void enableConfirmButton() {
        // Together with disableConfirmButton and the initial setClickable(false) in onCreateView,
        // this is the only place that changes whether the confirm text accepts clicks; the colour
        // shows that state to the user.
        mTvToolbarConfirm.setClickable(true);
        mTvToolbarConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.signin_toolbar_right_active));
    }

    @Override
    public void disableConfirmButton() {
        mTvToolbarConfirm.setClickable(false);
        mTvToolbarConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.signin_toolbar_right_inactive));
    }

    @Override
    public void changePasswordSuccessDialog() {
        Bundle bundle = new Bundle();
        // The success flag makes the dialog's confirm button finish the activity instead of only
        // closing the dialog.
        bundle.putString(ChangePasswordResultDialogFragment.CONTENT_KEY, getString(R.string.change_password_success));
        bundle.putBoolean(ChangePasswordResultDialogFragment.CHANGE_SUCCESS_KEY, true);

        Log.d("Success", "Called");

        DialogFragment changePasswordResultDialogFragment = new ChangePasswordResultDialogFragment();
        changePasswordResultDialogFragment.setArguments(bundle);
        changePasswordResultDialogFragment.show(getFragmentManager(), "changePasswordSuccess");
    }

    @Override
    public void changePasswordFailedDialog(String serverMessage) {
        Bundle bundle = new Bundle();
        // The flag is false, so the dialog's button only dismisses it and the user stays on this
        // screen to try again.
        bundle.putString(ChangePasswordResultDialogFragment.CONTENT_KEY, serverMessage);
        bundle.putBoolean(ChangePasswordResultDialogFragment.CHANGE_SUCCESS_KEY, false);
        DialogFragment changePasswordResultDialogFragment = new ChangePasswordResultDialogFragment();
        changePasswordResultDialogFragment.setArguments(bundle);
        changePasswordResultDialogFragment.show(getFragmentManager(), "changePassword Failed");
    }

    @Override
    public void startFindPasswordActivity() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // Launches SignInActivity with this boolean extra set; how that activity reacts to the
        // flag is decided there.
        intent.putExtra("FIND_PASSWORD_ONLY", true);
        startActivity(intent);
    }

}
