/*
 * Hosts ModifyClassFragment in the modifyclass_frag container and creates a ModifyClassPresenter
 * for it. The presenter uses a ClassRepository backed by the remote data source. The fragment is
 * added only when the container is empty, so one restored by the fragment manager is reused. Back
 * presses go to that fragment, which passes them to its presenter.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class ModifyClassActivity extends AppCompatActivity {

    ModifyClassContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyclass_act);

        ModifyClassFragment modifyClassFragment = (ModifyClassFragment) getSupportFragmentManager().
                findFragmentById(R.id.modifyclass_frag);
        // Null on first launch. After recreation the fragment manager has already restored the
        // fragment, and adding another would stack a second one.
        if (modifyClassFragment == null) {
            modifyClassFragment = ModifyClassFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), modifyClassFragment, R.id.modifyclass_frag);
        }

        // Create the presenter
        ClassRepository classRepository = ClassRepository.getInstance(
                ClassRemoteDataSource.getInstance(HttpUtils.getInstance())
        );
        mPresenter = new ModifyClassPresenter(modifyClassFragment, classRepository);
    }

    @Override
    public void onBackPressed() {
        Fragment modifyClassFragment = getSupportFragmentManager().findFragmentById(R.id.modifyclass_frag);
        // instanceof is false for null. Any other fragment in the container falls back to default
        // back handling.
        if (modifyClassFragment != null && modifyClassFragment instanceof ModifyClassFragment)
            ((ModifyClassFragment) modifyClassFragment).onBackPressed();
        else
            super.onBackPressed();
    }
}
