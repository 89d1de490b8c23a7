/*
 * Implements the edit-profile view. It inflates the layout, fills the nickname field and thumbnail
 * from the User singleton, and forwards each nickname edit, back tap and picked gallery image to
 * the presenter. The presenter drives the label, warning, underline colour and thumbnail back
 * through the View methods here. mPresenter must be set through setPresenter before the view is
 * created, because the initial setText already triggers the text listener that calls it.
 */
package com.lormenix.realclass_classic.editprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.GlideApp;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EditProfileFragment extends Fragment implements EditProfileContract.View {

    ImageView mBackImageView;

    ImageView mIvThumb;

    TextView mTextViewNickname;

    TextView mTextViewNicknameWarning;

    AppCompatEditText mEditTextNickname;

    File mPhoto;

    private EditProfileContract.Presenter mPresenter;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View root = layoutInflater.inflate(R.layout.editprofile_frag, container, false);

        mBackImageView = root.findViewById(R.id.iv_editprofile_back);
        // The on-screen back arrow takes the same presenter path as the hardware back button, so
        // both can save before closing.
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });

        mIvThumb = root.findViewById(R.id.iv_editprofile_profile);

        mTextViewNickname = root.findViewById(R.id.tv_editprofile_nickname);

        mTextViewNicknameWarning = root.findViewById(R.id.tv_editprofile_nickname_warning);

        mEditTextNickname = root.findViewById(R.id.et_editprofile_nickname);
        mEditTextNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickname = mEditTextNickname.getText().toString();
                // Runs on every edit, including the programmatic setText below; the presenter
                // cancels the previous check, so only the newest text decides the result.
                mPresenter.checkNickname(nickname);
            }
        });

        // setText fires the watcher registered above. The stored nickname is therefore validated
        // at once, and since it equals the user's current name the presenter accepts it without a
        // network call.
        setInitNickname();

        String thumbUrl = User.getInstance().getThumbUrl();
        // With a null or empty URL, nothing is loaded and the image the layout defines stays in
        // place.
        if ((thumbUrl != null) && (!thumbUrl.isEmpty())) {
            setUserThumb(thumbUrl);
        }

        // Sets the folder name EasyImage uses for its files; onDestroy clears this configuration.
        EasyImage.configuration(getActivity()).setImagesFolderName("User");
        mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 0 is the type value EasyImage passes back to the callbacks in
                // onActivityResult, which ignore it.
                EasyImage.openGallery(EditProfileFragment.this, 0);
            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage checks the request itself and dispatches to these callbacks; a picked image
        // goes to onPhotosReturned.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave a photo file behind, so it is deleted;
                // other sources need no cleanup.
                if(source == EasyImage.ImageSource.CAMERA){
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if(photoFile != null) photoFile.delete();
                }
            }
        });
    }

    private void onPhotosReturned(File imageFile) {
        // The upload result URL arrives later through setUserThumb, which replaces the shown
        // image.
        mPhoto = imageFile;
        mPresenter.uploadThumbnail(imageFile);
    }

    @Override
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public void onPause() {
        // Clearing the presenter's disposables here drops any pending nickname check, upload or
        // save, so no callback reaches a paused view; dropped requests are not resent.
        mPresenter.rxUnsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EasyImage.clearConfiguration(getActivity());
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Handed to the presenter so HTTP error and retry dialogs can be shown on this screen.
        return getFragmentManager();
    }

    private void setInitNickname() {
        mEditTextNickname.setText(User.getInstance().getNickName());
    }

    private void setConfirmListener() {

    }

    @Override
    public void setPresenter(EditProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNicknameLabel() {
        mTextViewNickname.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNicknameLabel() {
        // INVISIBLE rather than GONE keeps the label's space, so the field does not shift as the
        // label toggles.
        mTextViewNickname.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNicknameWarning() {
        mTextViewNicknameWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNicknameWarning() {
        mTextViewNicknameWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNicknameLineColorGreen() {
        // SRC_ATOP tints the field's background drawable, which is its underline, with the given
        // colour.
        mEditTextNickname.getBackground().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.edittext_underline_green), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setNicknameLineColorRed() {
        mEditTextNickname.getBackground().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.edittext_underline_red), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void disableConfirm() {

    }

    @Override
    public void enableConfirm() {

    }

    @Override
    public void setUserThumb(String thumbUrl) {
        // Glide loads the URL asynchronously and shows the default profile drawable until the
        // image arrives.
        GlideApp.with(getContext())
                .load(thumbUrl)
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.account_profile_default))
                .into(mIvThumb);
    }

}
