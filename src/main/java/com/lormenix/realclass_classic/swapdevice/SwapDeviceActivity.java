/*
 * Hosts the device-swap screen and wires its three layers. It reuses or adds the swap fragment in
 * its container, gets the user repository from UserRepository.getInstance with remote and local
 * data sources, and creates a presenter that receives both the fragment and the repository.
 */
package com.lormenix.realclass_classic.swapdevice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class SwapDeviceActivity extends AppCompatActivity {
    private SwapDeviceContract.Presenter mPresenter;
    private UserRepository mRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swapdevice_act);

        //view
        SwapDeviceFragment swapDeviceFragment =
                (SwapDeviceFragment) getSupportFragmentManager().findFragmentById(R.id.swapdevice_frag);
        // Skipping creation when the fragment already exists avoids adding a duplicate after the
        // activity is recreated, for example on rotation.
        if (swapDeviceFragment == null) {
            swapDeviceFragment =
                    SwapDeviceFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), swapDeviceFragment, R.id.swapdevice_frag);
        }

        //model
        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());

        //presenter
        mPresenter = new SwapDevicePresenter(swapDeviceFragment, mRepository);

    }
}
