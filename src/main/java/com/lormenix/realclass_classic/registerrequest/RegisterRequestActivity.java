/*
 * Hosts the registration request screen. onCreate inflates the layout and reuses the fragment
 * already in the register_request_frag container, or adds a new one. It then creates a
 * RegisterRequestPresenter, whose constructor registers itself with that fragment.
 */
package com.lormenix.realclass_classic.registerrequest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.ActivityUtils;

public class RegisterRequestActivity extends AppCompatActivity {

    RegisterRequestContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_request_act);

        RegisterRequestFragment fragment =
                (RegisterRequestFragment) getSupportFragmentManager().findFragmentById(R.id.register_request_frag);

        // A fragment restored after recreation is reused rather than duplicated, while the
        // presenter is recreated on every onCreate.
        if(fragment == null) {
            fragment = RegisterRequestFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.register_request_frag);
        }

        mPresenter = new RegisterRequestPresenter(fragment);
    }
}
