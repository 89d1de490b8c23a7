/*
 * Hosts the collected-word search screen. It inflates the layout and puts a
 * CollectedWordsFindFragment in the frame container unless one is already there. It then builds a
 * presenter from that fragment and the shared dictionary repository. The fragment calls its
 * presenter while creating its view, so the presenter must reach the fragment through setPresenter
 * before that happens.
 */
package com.lormenix.realclass_classic.collectedwordsfind;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class CollectedWordsFindActivity extends AppCompatActivity {
    CollectedWordsFindContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collectedwordsfind_act);

        // After recreation the fragment manager may already hold the fragment, so it is looked up
        // first to avoid adding a second copy.
        CollectedWordsFindFragment collectedWordsFindFragment = (CollectedWordsFindFragment) getSupportFragmentManager().findFragmentById(R.id.collectedwordsfind_frag);

        if (collectedWordsFindFragment == null) {
            collectedWordsFindFragment = CollectedWordsFindFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), collectedWordsFindFragment, R.id.collectedwordsfind_frag);
        }

        DictionaryRepository dictionaryRepository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));

        // Create the presenter
        mPresenter = new CollectedWordsFindPresenter(collectedWordsFindFragment, dictionaryRepository);
    }
}
