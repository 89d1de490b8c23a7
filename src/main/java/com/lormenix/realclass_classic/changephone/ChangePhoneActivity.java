/*
 * Hosts the change-phone screen and wires its three parts together. It inflates the layout and
 * reuses the fragment already in the container, or adds a new one. It then builds the user
 * repository from remote and local sources and creates the presenter for that fragment. Creating
 * the presenter is what links it to the fragment, because the presenter's constructor calls
 * setPresenter on the view.
 */
package com.lormenix.realclass_classic.changephone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class ChangePhoneActivity extends AppCompatActivity {

    ChangePhoneContract.Presenter mPresenter;
    UserRepository mRepository;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        final int INIT_LAYOUT = R.layout.changephone_act;
        final int INIT_FRAG = R.id.changephone_frag;
        setContentView( INIT_LAYOUT );
        FragmentManager fragmentManager = getSupportFragmentManager();
        ChangePhoneFragment fragment = (ChangePhoneFragment) fragmentManager.findFragmentById( INIT_FRAG );
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found in the container.
        if ( fragment == null ) {
            fragment = ChangePhoneFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, INIT_FRAG);
        }
        mRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance( HttpUtils.getInstance() ),
                UserLocalDataSource.getInstance() );
        // This must run in onCreate, because the fragment's onResume calls mPresenter.start() and
        // needs the presenter to have injected itself by then.
        mPresenter = new ChangePhonePresenter(fragment, mRepository);
    }

}
