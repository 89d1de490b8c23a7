/*
 * Hosts the syllabus screen. It copies the launching intent's ids and lecturer name into arguments
 * for a SyllabusFragment, reuses or adds that fragment in the syllabus_frag container, and hands
 * it to a SyllabusPresenter backed by the media repository. Afterwards the activity passes three
 * things to the fragment: returns carrying the swap request code, back presses, and the volume
 * keys.
 */
package com.lormenix.realclass_classic.syllabus;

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

public class SyllabusActivity extends AppCompatActivity {
    private SyllabusContract.Presenter mPresenter;
    /**
     * The -1 defaults last only when the intent has no extras. Bundle.getInt returns 0 for a
     * missing key, so once extras exist, an absent id becomes 0.
     */
    private int mSyllabusMediaId = -1;
    private int mMediaId = -1;
    private int mTeacherId = -1;
    private int mTeacherLectureId = -1;
    private String mLecturer = "";

    /**
     * Only results that carry this request code are forwarded to the fragment.
     */
    private final int SWAP_REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus_act);
        // Without extras the method returns here: the layout is shown, but no fragment is added
        // and no presenter is created.
        if (getIntent() == null || getIntent().getExtras() == null) return;

        Intent intent = getIntent();
        mSyllabusMediaId = intent.getExtras().getInt("SYLLABUS_MEDIA_ID");
        mMediaId = intent.getExtras().getInt("MEDIA_ID");
        mTeacherId = intent.getExtras().getInt("TEACHER_ID");
        mTeacherLectureId = intent.getExtras().getInt("TEACHER_LECTURE_ID");
        mLecturer = intent.getExtras().getString("LECTURER");

        Bundle args = new Bundle();
        args.putInt("SYLLABUS_MEDIA_ID", mSyllabusMediaId);
        args.putInt("MEDIA_ID", mMediaId);
        args.putInt("TEACHER_ID", mTeacherId);
        args.putInt("TEACHER_LECTURE_ID", mTeacherLectureId);
        args.putString("LECTURER", mLecturer);

        SyllabusFragment syllabusFragment =
                (SyllabusFragment) getSupportFragmentManager().findFragmentById(R.id.syllabus_frag);

        // After a configuration change the fragment manager has already restored the fragment, so
        // a new one is created and added only when none is found.
        if (syllabusFragment == null) {
            // Create the fragment
            syllabusFragment = SyllabusFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), syllabusFragment, R.id.syllabus_frag);
        }

        // Arguments are set on both new and restored fragments, so they match the current intent.
        syllabusFragment.setArguments(args);

        // Create the presenter
        MediaRepository repository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        mPresenter = new SyllabusPresenter(syllabusFragment, repository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not checked; any return with this request code calls
        // onReturnedFromSwap.
        if (requestCode == SWAP_REQUEST_CODE) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.syllabus_frag);
            if (fragment instanceof SyllabusFragment) {
                ((SyllabusFragment) fragment).onReturnedFromSwap();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.syllabus_frag);
        // The fragment gets the first say: when its onBackPressed returns true the press is
        // consumed, otherwise the default back handling runs.
        if (fragment != null && fragment instanceof SyllabusFragment
                && ((SyllabusFragment) fragment).onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.syllabus_frag);
        // Only volume up and down go to the fragment, and its return value decides whether the key
        // is consumed. Other keys, and the case with no fragment, use the default handling.
        if (fragment != null &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return ((SyllabusFragment)fragment).onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
