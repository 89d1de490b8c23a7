/*
 * Hosts the collected-words screen. onCreate inflates the layout, reuses the fragment already in
 * the collectedwords_frag container or adds a new one, and builds the remote data source and
 * repository. It then hands the fragment and the repository to a new CollectedWordsPresenter.
 */
package com.lormenix.realclass_classic.collectedwords;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class CollectedWordsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collectedwords_act);

        FragmentManager fragmentManager = getSupportFragmentManager();
        CollectedWordsFragment collectedWordsFragment
                = (CollectedWordsFragment) fragmentManager.findFragmentById(R.id.collectedwords_frag);
        // After a configuration change the fragment manager restores the earlier fragment, so this
        // null check stops a second copy from being added to the same container.
        if (collectedWordsFragment == null) {
            collectedWordsFragment = CollectedWordsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), collectedWordsFragment, R.id.collectedwords_frag);
        }

        // This wiring runs on every onCreate, including recreation, so a restored fragment also
        // gets a presenter before its onResume calls mPresenter.getCollectedWords().
        DictionaryRemoteDataSource remoteDataSource = DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance());
        DictionaryRepository repository = DictionaryRepository.getInstance(remoteDataSource);

        // the presenter registers itself with the view
        new CollectedWordsPresenter(collectedWordsFragment, repository);
    }
}
