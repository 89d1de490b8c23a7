/*
 * Hosts the curriculum screen. It reads the teacher lecture id from the launching intent and makes
 * sure a CurriculumFragment carrying that id sits in the curriculum_frag container. It then builds
 * a CurriculumPresenter over that fragment and the repository singleton chain.
 */
package com.lormenix.realclass_classic.curriculum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class CurriculumActivity extends AppCompatActivity {
    private CurriculumContract.Presenter mPresenter;

    public CurriculumActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curriculum_act);

        // Falls back to -1 when the intent carries no TEACHER_LECTURE_ID extra; the value is
        // forwarded unchecked.
        int teacher_lecture_id = getIntent().getIntExtra("TEACHER_LECTURE_ID", -1);

        CurriculumFragment curriculumFrag = (CurriculumFragment) getSupportFragmentManager().findFragmentById(R.id.curriculum_frag);
        // After recreation the fragment manager restores the fragment with its original arguments,
        // so a new one is only created and added when none exists, avoiding a duplicate in the
        // container.
        if (curriculumFrag == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("TEACHER_LECTURE_ID", teacher_lecture_id);

            curriculumFrag = CurriculumFragment.newInstance();
            curriculumFrag.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), curriculumFrag, R.id.curriculum_frag);
        }

        ClassRepository repository = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // A new presenter is built on every onCreate, including recreation, and bound to whichever
        // fragment was found or created.
        this.mPresenter = new CurriculumPresenter(curriculumFrag, repository);
    }
}
