/*
 * Hosts the repeat-training screen. onCreate inflates the layout and reuses the fragment already
 * in the R.id.repeattraining_frag container, or adds a new one. It then builds a
 * RepeatTrainingPresenter from that fragment and the shared MediaRepository. Back presses,
 * swap-device results and volume keys each look the fragment up again by container id and forward
 * to it.
 */
package com.lormenix.realclass_classic.repeattraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class RepeatTrainingActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate each time the activity is created, so a fragment restored after
     * recreation still gets a new presenter.
     */
    RepeatTrainingContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeattraining_act);
        RepeatTrainingFragment fragment =
                (RepeatTrainingFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.repeattraining_frag);

        // After recreation the framework has already restored the fragment into the container, so
        // a new one is added only when none is found; adding one every time would stack a second
        // fragment.
        if (fragment == null) {
            fragment = RepeatTrainingFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.repeattraining_frag);
        }

        // Each layer comes from a getInstance call: the remote data source wraps the HTTP helper,
        // and the repository wraps that source.
        MediaRepository mRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new RepeatTrainingPresenter(fragment, mRepository);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the swap-device request code is acted on; any other request code falls through with
        // no action.
        switch (requestCode){
            case HttpUtils.SWAP_DEVICE_REQUEST_CODE: {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeattraining_frag);
                // instanceof is false for null, so this check also covers a missing fragment.
                if (fragment instanceof RepeatTrainingFragment)
                    ((RepeatTrainingFragment)fragment).onReturnedFromSwap();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeattraining_frag);

        if (fragment != null && fragment instanceof RepeatTrainingFragment)
            ((RepeatTrainingFragment) fragment).onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeattraining_frag);
        if (fragment != null && fragment instanceof RepeatTrainingFragment) {
            // Only volume up and down go to the fragment, whose return value becomes the result;
            // every other key, and any key when the fragment is absent, gets default handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    return ((RepeatTrainingFragment) fragment).onKeyDown(keyCode, event);
                }
                default: {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
