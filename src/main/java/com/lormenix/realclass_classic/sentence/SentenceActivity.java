/*
 * Inflates the sentence screen and puts a SentenceFragment in the sentence_frag container, reusing
 * one the fragment manager already holds.
 */
package com.lormenix.realclass_classic.sentence;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.util.ActivityUtils;

/**
 * 표현 모음
 */
public class SentenceActivity extends AppCompatActivity {

    private SentenceContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_act);

        // Setup fragment using fragment transaction
        SentenceFragment sentenceFragment =
                (SentenceFragment) getSupportFragmentManager().findFragmentById(R.id.sentence_frag);

        // After recreation the restored fragment is found here, so a new one is added only on
        // first creation and is never stacked over the old one.
        if (sentenceFragment == null) {
            // Create the fragment
            sentenceFragment = SentenceFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), sentenceFragment, R.id.sentence_frag);
        }
    }
}
