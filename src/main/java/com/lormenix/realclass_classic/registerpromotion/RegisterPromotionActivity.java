/*
 * Hosts the registration promotion screen. onCreate inflates the layout and reuses the fragment in
 * the registerpromotion_frag container, adding a new one only when none exists. It then builds a
 * RegisterPromotionPresenter around that fragment, and the presenter registers itself with the
 * fragment through setPresenter.
 */
package com.lormenix.realclass_classic.registerpromotion;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.ActivityUtils;

public class RegisterPromotionActivity extends AppCompatActivity {

    RegisterPromotionContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registerpromotion_act);

        RegisterPromotionFragment fragment =
                (RegisterPromotionFragment) getSupportFragmentManager().findFragmentById(R.id.registerpromotion_frag);

        // After recreation the fragment manager restores the earlier fragment, so a second copy is
        // never stacked, while the presenter is rebuilt every time.
        if(fragment == null) {
            fragment = RegisterPromotionFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.registerpromotion_frag);
        }

        mPresenter = new RegisterPromotionPresenter(fragment);
    }
}
