/*
 * Hosts the repeat screen. onCreate reads MEDIA_ID from the intent, and when no RepeatFragment is
 * attached it adds one with that id in its arguments. It then builds a RepeatPresenter over a
 * MediaRepository obtained via getInstance on the remote data source and HttpUtils. Back presses,
 * results for the swap request code, and volume key presses are forwarded to the fragment.
 */
package com.lormenix.realclass_classic.repeat;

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

public class RepeatActivity extends AppCompatActivity {

    private RepeatContract.Presenter mPresenter;
    private int mReceivedMediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_act);

        // -1 is used when the intent has no extras or its extras lack MEDIA_ID.
        mReceivedMediaId = -1;

        if(getIntent() != null && getIntent().getExtras() != null) {
            mReceivedMediaId = getIntent().getExtras().getInt("MEDIA_ID", -1);
        }

        RepeatFragment fragment = (RepeatFragment)getSupportFragmentManager().findFragmentById(R.id.repeat_frag);

        if(fragment == null) {
            fragment = RepeatFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.repeat_frag);

            // Only a newly created fragment gets these arguments; a restored fragment keeps the
            // arguments it was saved with.
            Bundle arguments = new Bundle();
            arguments.putInt("MEDIA_ID", mReceivedMediaId);
            fragment.setArguments(arguments);
        }

        // The repository lookup and the presenter are rebuilt on every onCreate, including after
        // recreation, and the presenter is bound to the fragment found or created above.
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new RepeatPresenter(fragment, mediaRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the swap screen
        if(requestCode == HttpUtils.SWAP_DEVICE_REQUEST_CODE) {
            // Only the swap request code is handled; resultCode and data are not examined, and
            // other request codes are ignored.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_frag);
            if(fragment instanceof RepeatFragment){
                ((RepeatFragment)fragment).onReturnedFromSwap();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so leaving the screen depends on
        // RepeatFragment.onBackPressed; with no RepeatFragment attached, back does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_frag);
        if(fragment != null && fragment instanceof RepeatFragment){
            ((RepeatFragment)fragment).onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.repeat_frag);
        if(fragment != null && fragment instanceof RepeatFragment) {

            // Only volume up and down go to the fragment, whose return value decides whether the
            // key is consumed; every other key takes the default path.
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return ((RepeatFragment) fragment).onKeyDown(keyCode, event);

            }
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
