/*
 * Hosts the profile-editing screen. It reuses the fragment already in the container or creates and
 * adds one, then wires that fragment to a presenter backed by the shared user repository. Back
 * presses go to the fragment when it is present, so the presenter can save pending changes before
 * closing; otherwise default back handling applies.
 */
package com.lormenix.realclass_classic.editprofile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class EditProfileActivity extends AppCompatActivity {

    private EditProfileContract.Presenter mPresenter;
    private UserRepository mRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editprofile_act);

        // Looking the fragment up first means a fragment restored after recreation is reused
        // instead of a second one being added.
        EditProfileFragment editProfileFragment = (EditProfileFragment) getSupportFragmentManager()
                .findFragmentById(R.id.editprofile_frag);

        if (editProfileFragment == null) {
            editProfileFragment = EditProfileFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), editProfileFragment, R.id.editprofile_frag);
        }

        mRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());
        // The presenter's constructor calls setPresenter on the fragment, so this line is the only
        // wiring needed between them.
        mPresenter = new EditProfilePresenter(editProfileFragment, mRepository);
    }

    @Override
    public void onBackPressed() {
        Fragment activityFragment = getSupportFragmentManager().findFragmentById(R.id.editprofile_frag);
        boolean isEditProfileFragment = (activityFragment != null) &&
                (activityFragment instanceof EditProfileFragment);
        // In this path the presenter closes the screen itself, through finishActivity, either at
        // once or after a save request completes.
        if (isEditProfileFragment) {
            ((EditProfileFragment) activityFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
