/*
 * On each onCreate the activity sets its layout, reuses the SettingsFragment already in the
 * settings_frag container or adds a new one, then builds a SettingsPresenter around that fragment
 * and a UserRepository assembled from remote and local sources. onDestroy calls rxUnsubscribe on
 * the presenter before the activity goes away.
 */
package com.lormenix.realclass_classic.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

/**
 * Hosts the settings fragment and wires it to its presenter and user repository.
 */
public class SettingsActivity extends AppCompatActivity {

    private SettingsContract.Presenter mPresenter;
    private UserRepository mRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_act);

        // After recreation the fragment manager restores the earlier fragment, so looking it up
        // first and adding only on null keeps a second copy out of the container.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.settings_frag);

        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), settingsFragment, R.id.settings_frag);
        }

        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());
        // A new presenter is built on every onCreate, recreation included, and paired with
        // whichever fragment instance was found or added above.
        mPresenter = new SettingsPresenter(settingsFragment, mRepository);
    }

    @Override
    protected void onDestroy() {
        // The fragment never releases the presenter's requests, so the host does.
        mPresenter.rxUnsubscribe();
        super.onDestroy();
    }
}
