/*
 * Holds the edit-profile logic: it validates the nickname as the user types, uploads a picked
 * thumbnail, and on back press saves whatever changed before closing. Typed text goes through
 * checkNickname to checkNicknameExists, which accepts the current nickname locally and otherwise
 * asks the repository; a name the server reports as free is stored in mNickname. A successful
 * upload stores the returned URL in mThumbUrl, and onBackPressed sends the changed values through
 * changeInfo, which updates the User singleton on success. Each request runs on the io scheduler,
 * delivers on the main thread, and is tracked in one CompositeDisposable that rxUnsubscribe
 * clears.
 */
package com.lormenix.realclass_classic.editprofile;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangeInfoResponse;
import com.lormenix.realclass_classic.data.CheckNicknameExistsResponse;
import com.lormenix.realclass_classic.data.UploadThumbnailResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class EditProfilePresenter implements EditProfileContract.Presenter {

    private final EditProfileContract.View mView;

    private final UserRepository mRepository;

    private CompositeDisposable mCompositeDisposable;

    /**
     * True once the latest text equals the stored nickname or the server reports it free. False
     * when the text is empty or taken, and false by default.
     */
    private boolean mNicknameValid;

    private boolean mNicknameEmpty;

    /**
     * URL from the last successful upload; null means there is no new thumbnail to save.
     */
    private String mThumbUrl;

    /**
     * Last nickname confirmed valid. It is not cleared when later text becomes invalid, so
     * onBackPressed also checks mNicknameValid before saving it.
     */
    private String mNickname;

    /**
     * The in-flight existence check, kept so a newer keystroke can cancel it.
     */
    private Disposable mNicknameCheckDisposable;

    public EditProfilePresenter(EditProfileContract.View editProfileView, UserRepository userRepository) {
        mView = editProfileView;
        mView.setPresenter(this);

        mRepository = userRepository;

        mCompositeDisposable = new CompositeDisposable();

        mNicknameEmpty = true;
        mThumbUrl = null;
        mNickname = null;
    }

    @Override
    public void start() {

    }

    @Override
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the stored name is "alpha" and the user types "beta", which is free, then
        // "gam", which is taken. mNickname is still "beta" but mNicknameValid is false, so it is
        // dropped here. Typing back to "alpha" sets mNickname to "alpha", which the first branch
        // drops.
        if ((mNickname != null) && (mNickname.equals(User.getInstance().getNickName()))) {
            mNickname = null;
        } else if ((mNickname != null) && (!mNicknameValid)) {
            mNickname = null;
        }

        // With nothing changed the screen closes without a request; otherwise the unchanged value
        // is passed to changeInfo as null.
        if ((mNickname == null) && (mThumbUrl == null)) {
            mView.finishActivity();
        } else {
            changeInfo(mNickname, mThumbUrl);
        }
    }

    @Override
    public void onConfirmClicked(String nickname, String thumbnail) {
        changeInfo(nickname, thumbnail);
    }

    @Override
    public void checkNickname(String nickname) {
        // Empty text is rejected locally with no request: the label and warning are hidden and the
        // underline turns red.
        mNicknameEmpty = nickname.isEmpty();
        if (mNicknameEmpty) {
            mView.hideNicknameLabel();
            mView.hideNicknameWarning();
            mView.setNicknameLineColorRed();

            mNicknameValid = false;
        } else {
            checkNicknameExists(nickname);
        }
    }

    @Override
    public void checkNicknameExists(final String nickname) {
        if (mNicknameCheckDisposable != null) {
            // CompositeDisposable.remove also disposes the check, so a slow reply for older text
            // cannot overwrite the result for newer text.
            mCompositeDisposable.remove(mNicknameCheckDisposable);
            mNicknameCheckDisposable = null;
        }
        mView.showNicknameLabel();
        // The user's current nickname needs no server check; it is accepted and becomes mNickname.
        if (nickname.equals(User.getInstance().getNickName())) {
            mNicknameValid = true;
            mNickname = nickname;

            mView.hideNicknameWarning();
            mView.setNicknameLineColorGreen();
        } else {
            Disposable disposable = mRepository
                    .checkNicknameExists(nickname)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CheckNicknameExistsResponse>() {
                        @Override
                        public void onSuccess(CheckNicknameExistsResponse checkNicknameExistsResponse) {
                            // A result of true with code "200" is treated as taken. Any other code
                            // goes to the shared handler and leaves mNicknameValid unchanged.
                            if (checkNicknameExistsResponse.getCode().equals("200") &&
                                    checkNicknameExistsResponse.getResult()) {
                                mNicknameValid = false;

                                mView.showNicknameWarning();
                                mView.setNicknameLineColorRed();
                            } else if (checkNicknameExistsResponse.getCode().equals("200") &&
                                    !checkNicknameExistsResponse.getResult()) {

                                mNicknameValid = true;
                                mView.hideNicknameWarning();
                                mView.setNicknameLineColorGreen();
                                mNickname = nickname;
                            } else {
                                HttpUtils.getInstance().handleResponseCode(checkNicknameExistsResponse.getCode(),
                                        checkNicknameExistsResponse.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                                @Override
                                public void retry() {
                                    // A retry reruns the check for the same nickname, which again
                                    // cancels any older check first.
                                    checkNicknameExists(nickname);
                                }
                            };
                            HttpUtils.getInstance().handleError(e,
                                    mView.getViewContext(), mView.getViewFragmentManager(), listener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
            mNicknameCheckDisposable = disposable;
        }
    }

    @Override
    public void changeInfo(final String nickname, final String thumbnail) {
        // Guest users cannot save, so the screen simply closes.
        if (User.getInstance().isGuestUser()) {
            mView.finishActivity();
            return;
        }

        Disposable disposable = mRepository
                .changeInfo(nickname, thumbnail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ChangeInfoResponse>() {
                    @Override
                    public void onSuccess(ChangeInfoResponse changeInfoResponse) {
                        if (changeInfoResponse.getCode().equals("200")) {
                            // A null argument means that value is unchanged, so only non-null
                            // values are written into User.
                            if (nickname != null) {
                                User.getInstance().updateNickname(nickname);
                            }
                            if (thumbnail != null) {
                                User.getInstance().updateThumbUrl(thumbnail);
                            }
                            mView.finishActivity();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(changeInfoResponse.getCode(),
                                    changeInfoResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                            // The screen closes even when the code is not "200", and User is left
                            // unchanged in that case.
                            mView.finishActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the screen stays open, and the retry resends the
                        // same nickname and thumbnail.
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                changeInfo(nickname, thumbnail);
                            }
                        };
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                listener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void uploadThumbnail(final File imageFile) {
        // For guests the upload is skipped silently, so mThumbUrl stays null and back press saves
        // no thumbnail.
        if (User.getInstance().isGuestUser()) {
            return;
        }

        Disposable disposable = mRepository
                .uploadThumbnail(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UploadThumbnailResponse>() {
                    @Override
                    public void onSuccess(UploadThumbnailResponse uploadThumbnailResponse) {
                        if (uploadThumbnailResponse.getCode().equals("200")) {
                            // The returned URL is shown at once, but it is saved to the profile
                            // only later, through onBackPressed.
                            mThumbUrl = uploadThumbnailResponse.getResult();
                            mView.setUserThumb(mThumbUrl);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(uploadThumbnailResponse.getCode(),
                                    uploadThumbnailResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.CheckNetworkDialogListener listener = new HttpUtils.CheckNetworkDialogListener() {
                            @Override
                            public void retry() {
                                uploadThumbnail(imageFile);
                            }
                        };
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), listener);
                        e.printStackTrace();
                    }
                });
        // Tracked so that rxUnsubscribe from the fragment's onPause can cancel it; a cancelled
        // upload leaves mThumbUrl as it was.
        mCompositeDisposable.add(disposable);
    }
}
