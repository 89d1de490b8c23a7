/*
 * Hosts the change-password fragment and wires it to a presenter. The presenter is backed by a
 * user repository that combines the remote and local user data sources.
 */
package com.lormenix.realclass_classic.changepassword;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class ChangePasswordActivity extends AppCompatActivity {

    ChangePasswordContract.Presenter mPresenter;
    UserRepository mRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_act);

        ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) getSupportFragmentManager()
                .findFragmentById(R.id.changepassword_frag);

        // After a configuration change the fragment manager restores the existing fragment. A new
        // one is created and added only when none is found, which keeps a second copy out of the
        // container.
        if (changePasswordFragment == null) {
            changePasswordFragment = ChangePasswordFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), changePasswordFragment, R.id.changepassword_frag);
        }

        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());
        // The fragment acts as the presenter's view.
        mPresenter = new ChangePasswordPresenter(changePasswordFragment, mRepository);
    }
}
