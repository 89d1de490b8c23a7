/*
 * Hosts the start screen. It inflates the activity layout, reuses the fragment already in the
 * container or adds a new one, and then builds a presenter bound to that fragment.
 */
package com.lormenix.realclass_classic.startpage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.ActivityUtils;

public class StartPageActivity extends AppCompatActivity {
    private StartPageContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startpage_act);

        StartPageFragment startPageFragment =
                (StartPageFragment) getSupportFragmentManager().findFragmentById(R.id.startpage_frag);

        // Looking up the existing fragment first keeps a recreated activity from adding a second
        // copy to the same container.
        if (startPageFragment == null) {
            startPageFragment = StartPageFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), startPageFragment, R.id.startpage_frag);
        }
        // The presenter's constructor registers itself with the fragment, so the field only keeps
        // the presenter referenced.
        mPresenter = new StartPagePresenter(startPageFragment);
    }
}
