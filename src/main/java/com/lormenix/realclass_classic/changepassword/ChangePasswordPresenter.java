/*
 * Validates the three password fields as the user types and runs the change-password request. Each
 * field has its own state of 0 (empty), 1 (valid) or 2 (invalid). Every state setter stores the
 * state and drives the matching label, warning and underline on the view together. After each
 * change, updateConfirmButton enables the confirm button only when all three fields are valid.
 * changePwd sends the request on an IO thread and maps the server's code to a success dialog, an
 * expired-key dialog or a failure dialog; on a network error it offers a retry.
 */
package com.lormenix.realclass_classic.changepassword;

import com.lormenix.realclass_classic.data.ChangePasswordResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
    private final ChangePasswordContract.View mView;
    private final UserRepository mRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Each field uses the same three values, so the constants only make the comparisons readable;
     * the field names keep one field's states apart from another's.
     */
    private final int CURR_PWD_EMPTY = 0;
    private final int CURR_PWD_VALID = 1;
    private final int CURR_PWD_INVALID = 2;
    private final int NEW_PWD_EMPTY = 0;
    private final int NEW_PWD_VALID = 1;
    private final int NEW_PWD_INVALID = 2;
    private final int CONFIRM_PWD_EMPTY = 0;
    private final int CONFIRM_PWD_VALID = 1;
    private final int CONFIRM_PWD_INVALID = 2;

    /**
     * The latest state of each field is cached, so updateConfirmButton can decide from these three
     * ints without reading any text.
     */
    private int mCurrPwdState;
    private int mNewPwdState;
    private int mConfirmPwdState;

    public ChangePasswordPresenter(ChangePasswordContract.View view, UserRepository repository) {
        mView = view;
        // Registers itself with the view, so the view's watchers can start calling this presenter
        // once construction finishes.
        mView.setPresenter(this);
        mRepository = repository;
        mCompositeDisposable = new CompositeDisposable();

        mCurrPwdState = CURR_PWD_EMPTY;
        mNewPwdState = NEW_PWD_EMPTY;
        mConfirmPwdState = CONFIRM_PWD_EMPTY;
    }

    @Override
    public void start() {
    }

    @Override
    public void setCurrPwdEmptyState() {
        mCurrPwdState = CURR_PWD_EMPTY;

        mView.hideCurrPwdLabel();
        mView.hideCurrPwdWarning();
        mView.setCurrPwdLineGrey();
    }

    @Override
    public void setCurrPwdValidState() {
        mCurrPwdState = CURR_PWD_VALID;

        mView.showCurrPwdLabel();
        mView.hideCurrPwdWarning();
        mView.setCurrPwdLineGreen();
    }

    @Override
    public void setCurrPwdInvalidState() {
        mCurrPwdState = CURR_PWD_INVALID;

        mView.showCurrPwdLabel();
        mView.showCurrPwdWarning();
        mView.setCurrPwdLineRed();
    }

    @Override
    public void setNewPwdEmptyState() {
        mNewPwdState = NEW_PWD_EMPTY;

        mView.hideNewPwdLabel();
        mView.hideNewPwdWarning();
        mView.setNewPwdLineGrey();
    }

    @Override
    public void setNewPwdValidState() {
        mNewPwdState = NEW_PWD_VALID;

        mView.showNewPwdLabel();
        mView.hideNewPwdWarning();
        mView.setNewPwdLineGreen();
    }

    @Override
    public void setNewPwdInvalidState() {
        mNewPwdState = NEW_PWD_INVALID;

        mView.showNewPwdLabel();
        mView.showNewPwdWarning();
        mView.setNewPwdLineRed();
    }

    @Override
    public void setConfirmPwdEmptyState() {
        mConfirmPwdState = CONFIRM_PWD_EMPTY;

        mView.hideConfirmPwdLabel();
        mView.hideConfirmPwdWarning();
        mView.setConfirmPwdLineGrey();
    }

    @Override
    public void setConfirmPwdValidState() {
        mConfirmPwdState = CONFIRM_PWD_VALID;

        mView.showConfirmPwdLabel();
        mView.hideConfirmPwdWarning();
        mView.setConfirmPwdLineGreen();
    }

    @Override
    public void setConfirmPwdInvalidState() {
        mConfirmPwdState = CONFIRM_PWD_INVALID;

        mView.showConfirmPwdLabel();
        mView.showConfirmPwdWarning();
        mView.setConfirmPwdLineRed();
    }

    @Override
    public void updateConfirmButton() {
        // The button is enabled only when all three fields are valid; any empty or invalid field
        // disables it.
        if (mCurrPwdState == CURR_PWD_VALID && mNewPwdState == NEW_PWD_VALID
                && mConfirmPwdState == CONFIRM_PWD_VALID) {
            mView.enableConfirmButton();
        } else {
            mView.disableConfirmButton();
        }
    }

    @Override
    public void onCurrPwdChanged(String currPwd) {
        // Any non-empty current password counts as valid, with no length check; whether it is
        // correct is decided only by the server's reply.
        if (currPwd.isEmpty()) {
            setCurrPwdEmptyState();
        } else {
            setCurrPwdValidState();
        }

        updateConfirmButton();
    }

    @Override
    public void onNewPwdChanged(String newPwd, String confirmPwd) {
        // For example, "" gives the empty state, "abc12" (5 characters) gives invalid and "abc123"
        // gives valid.
        if (newPwd.isEmpty()) {
            setNewPwdEmptyState();
        } else if (newPwd.length() < 6) {
            setNewPwdInvalidState();
        } else {
            setNewPwdValidState();
        }

        // 새비밀번호가 변경될때 비밀번호확인창도 갱신
        onConfirmPwdChanged(newPwd, confirmPwd);
        updateConfirmButton();
    }

    @Override
    public void onConfirmPwdChanged(String newPwd, String confirmPwd) {
        // The match is checked even while the new password is itself invalid, so "abc" and "abc"
        // mark the confirmation valid but the button stays disabled.
        if (confirmPwd.isEmpty()) {
            setConfirmPwdEmptyState();
        } else if (newPwd.equals(confirmPwd)) {
            setConfirmPwdValidState();
        } else {
            setConfirmPwdInvalidState();
        }
        updateConfirmButton();
    }

    @Override
    public void rxUnsubscribe() {
        // clear() disposes the pending requests but leaves the container usable, so changePwd can
        // still add new requests after the screen resumes.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void changePwd(String password, String newPassword) {
        // The request runs on the IO scheduler, and the result is delivered on the main thread
        // because each branch touches the view.
        Disposable disposable = mRepository.changePassword(password, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangePasswordResponse>() {

                    @Override
                    public void onSuccess(ChangePasswordResponse response) {
                        // The code is compared as a string: "200" means success and "401" means
                        // the auth key has expired.
                        if (response.getCode().equals("200")) {
                            mView.changePasswordSuccessDialog();
                        } else if (response.getCode().equals("401")) {
                            HttpUtils.getInstance().authKeyExpiredDialog(mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        } else {    // 200, 401이 아닌 에러
                            // An empty or missing server message falls back to a fixed failure
                            // text, so the dialog never shows blank.
                            if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                                mView.changePasswordFailedDialog(response.getMessage());
                            } else {
                                mView.changePasswordFailedDialog("비밀번호 변경에 실패하였습니다");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // network 에러 dialog생성 및 재시도시 비밀번호 변경시도
                        HttpUtils.CheckNetworkDialogListener checkNetworkDialogListener =
                                new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                // A retry calls changePwd again with the same arguments, which
                                // starts a new request and registers its own disposable.
                                changePwd(password, newPassword);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), checkNetworkDialogListener);
                    }
                });

        // Tracking the request here lets rxUnsubscribe cancel it when the fragment pauses.
        mCompositeDisposable.add(disposable);
    }
}
