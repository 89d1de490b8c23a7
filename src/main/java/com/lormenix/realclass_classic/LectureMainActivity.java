/*
 * Shows one of three lecture screens in the lecturemain_frag container and moves between them. The
 * STEP_KEY extra picks the first screen: "TRAINING_STEP" gives DictationFragment, "MEDIA_STEP"
 * gives LectureMediaFragment, and any other value, including missing extras, gives
 * LectureFragment. onCreate copies the id extras into that fragment's arguments, then attaches a
 * presenter to whichever fragment now fills the container. The public to...State methods replace
 * the fragment later and reuse ids kept in the m-fields. Back presses, volume keys and results for
 * HttpUtils.SWAP_DEVICE_REQUEST_CODE are passed to the current fragment according to its type.
 */
package com.lormenix.realclass_classic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.dictation.DictationFragment;
import com.lormenix.realclass_classic.dictation.DictationPresenter;
import com.lormenix.realclass_classic.lecture.LectureFragment;
import com.lormenix.realclass_classic.lecture.LecturePresenter;
import com.lormenix.realclass_classic.lecturemedia.LectureMediaFragment;
import com.lormenix.realclass_classic.lecturemedia.LectureMediaPresenter;
import com.lormenix.realclass_classic.util.ActivityUtils;
import com.lormenix.realclass_classic.util.HttpUtils;

public class LectureMainActivity extends AppCompatActivity {

    /**
     * These fields mirror the intent extras, and -1 marks an id the extras lacked. They outlive
     * the fragments, so a later transition can reuse them: toLectureMediaState changes only
     * mMediaId and still sends the teacher and lecture ids set by onCreate or toLectureState.
     */
    String mStep;
   int mTeacherId;
   int mTeacherLectureId;
   int mScriptId;
   int mMediaId;
   int mMediaScriptId;
    boolean mLectureReplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lecturemain_act);

        // With no extras this bundle stays empty, and the new fragment then gets no ids at all
        // rather than -1 values.
        Bundle bundle = new Bundle();

        if(getIntent() != null && getIntent().getExtras() != null) {

            mStep = getIntent().getExtras().getString("STEP_KEY");
            mMediaId = getIntent().getExtras().getInt("MEDIA_ID", -1);
            mTeacherId = getIntent().getExtras().getInt("TEACHER_ID", -1);
            mTeacherLectureId = getIntent().getExtras().getInt("TEACHER_LECTURE_ID", -1);
            mScriptId = getIntent().getExtras().getInt("SCRIPT_ID", -1);
            mMediaScriptId = getIntent().getExtras().getInt("MEDIA_SCRIPT_ID", -1);
            mLectureReplay = getIntent().getExtras().getBoolean("IS_REPLAY", false);

            bundle.putInt("MEDIA_ID", mMediaId);
            bundle.putInt("TEACHER_ID", mTeacherId);
            bundle.putInt("TEACHER_LECTURE_ID", mTeacherLectureId);
            bundle.putInt("SCRIPT_ID", mScriptId);
            bundle.putInt("MEDIA_SCRIPT_ID", mMediaScriptId);
            bundle.putBoolean("IS_REPLAY", mLectureReplay);
        }

        // When the activity is recreated, the fragment manager has already restored the fragment.
        // The lookup then finds it, and no second fragment is added.
        Fragment lecturemainFragment = getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
        if (lecturemainFragment == null) {
            if("TRAINING_STEP".equals(mStep)) {
                lecturemainFragment = DictationFragment.newInstance();
                ActivityUtils.addFragmentToActivity(
                        getSupportFragmentManager(), lecturemainFragment, R.id.lecturemain_frag);
            } else if("MEDIA_STEP".equals(mStep)) {
                lecturemainFragment = LectureMediaFragment.newInstance();
                ActivityUtils.addFragmentToActivity(
                        getSupportFragmentManager(), lecturemainFragment, R.id.lecturemain_frag);
            }  else {
                lecturemainFragment = LectureFragment.newInstance();
                ActivityUtils.addFragmentToActivity(
                        getSupportFragmentManager(), lecturemainFragment, R.id.lecturemain_frag);
            }

            // Only a newly made fragment gets these arguments; a restored fragment keeps the
            // arguments it was saved with.
            lecturemainFragment.setArguments(bundle);
        }

        // This runs for restored fragments as well, so every onCreate builds a fresh presenter for
        // whatever fragment is in the container.
        if(lecturemainFragment instanceof LectureFragment) {
            setLecturePresenter((LectureFragment)lecturemainFragment);
        } else if(lecturemainFragment instanceof LectureMediaFragment) {
            setLectureMediaPresenter((LectureMediaFragment)lecturemainFragment);
        } else if (lecturemainFragment instanceof DictationFragment) {
            setDictationPresenter((DictationFragment)lecturemainFragment);
        }
    }

    private void setLecturePresenter(LectureFragment lectureFragment) {

        // The activity does not keep the presenter, so building it is the only step that links it
        // to the fragment. Both repositories come from getInstance factories over
        // HttpUtils.getInstance().
        DictionaryRepository dictionaryRepository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));

        new LecturePresenter(lectureFragment,  dictionaryRepository, mediaRepository);
    }

    private void setLectureMediaPresenter(LectureMediaFragment lectureMediaFragment) {
        DictionaryRepository dictionaryRepository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        new LectureMediaPresenter(lectureMediaFragment, dictionaryRepository, mediaRepository);
    }

    /**
     * Dictation needs only the media repository, unlike the two lecture screens.
     */
    private void setDictationPresenter(DictationFragment dictationFragment) {
        MediaRepository mediaRepository = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        new DictationPresenter(dictationFragment, mediaRepository);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and resultCode and data are never read; only the
        // fragment's type decides which onReturnedFromSwap runs.
        if (requestCode == HttpUtils.SWAP_DEVICE_REQUEST_CODE) {
            Fragment lecturemainFragment = getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
            if(lecturemainFragment instanceof LectureFragment) {
                ((LectureFragment)lecturemainFragment).onReturnedFromSwap();
            } else if(lecturemainFragment instanceof LectureMediaFragment) {
                ((LectureMediaFragment)lecturemainFragment).onReturnedFromSwap();
            } else if (lecturemainFragment instanceof DictationFragment) {
                ((DictationFragment)lecturemainFragment).onReturnedFromSwap();
            }
        }
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
        if(fragment != null) {
            // A fragment whose onBackPressed returns true consumes the press. If it returns false,
            // or the fragment is of another type or missing, super.onBackPressed handles it.
            if (fragment instanceof LectureFragment && ((LectureFragment) fragment).onBackPressed()) {
                return;
            } else if (fragment instanceof LectureMediaFragment && ((LectureMediaFragment) fragment).onBackPressed()) {
                return;
            } else if (fragment instanceof DictationFragment && ((DictationFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lecturemain_frag);
        if(fragment != null) {
            // Only the volume keys are forwarded, and the fragment's result is returned as is. Any
            // other key, or a fragment of none of the three types, goes to super.onKeyDown.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (fragment instanceof LectureFragment) {
                    return ((LectureFragment) fragment).onKeyDown(keyCode, event);
                } else if (fragment instanceof LectureMediaFragment) {
                    return ((LectureMediaFragment) fragment).onKeyDown(keyCode, event);
                } else if (fragment instanceof DictationFragment) {
                    return ((DictationFragment) fragment).onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For example, toLectureState(5, 2, 9, 3) stores all four ids and passes them on.
     * MEDIA_SCRIPT_ID and IS_REPLAY are not put in the bundle. The presenter is attached before
     * replaceFragment puts the fragment in the container.
     */
    public void toLectureState(int mediaId, int teacherId, int lectureId, int scriptId) {
        mMediaId = mediaId;
        mTeacherId = teacherId;
        mTeacherLectureId = lectureId;
        mScriptId = scriptId;

        Fragment fragment = LectureFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("MEDIA_ID", mMediaId);
        bundle.putInt("TEACHER_ID", mTeacherId);
        bundle.putInt("TEACHER_LECTURE_ID", mTeacherLectureId);
        bundle.putInt("SCRIPT_ID", mScriptId);

        fragment.setArguments(bundle);
        setLecturePresenter((LectureFragment)fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.lecturemain_frag);
    }

    /**
     * Only the media id changes here. The teacher and lecture ids keep their earlier values, and
     * no script id is passed.
     */
    public void toLectureMediaState(int mediaId) {
        mMediaId = mediaId;

        Fragment fragment = LectureMediaFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("MEDIA_ID", mMediaId);
        bundle.putInt("TEACHER_ID", mTeacherId);
        bundle.putInt("TEACHER_LECTURE_ID", mTeacherLectureId);

        fragment.setArguments(bundle);
        setLectureMediaPresenter((LectureMediaFragment)fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.lecturemain_frag);
    }

    /**
     * Follows the same pattern as toLectureMediaState but shows DictationFragment, which gets the
     * dictation presenter.
     */
    public void toTrainingState(int mediaId) {
        mMediaId = mediaId;

        Fragment fragment = DictationFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("MEDIA_ID", mMediaId);
        bundle.putInt("TEACHER_ID", mTeacherId);
        bundle.putInt("TEACHER_LECTURE_ID", mTeacherLectureId);
        fragment.setArguments(bundle);
        setDictationPresenter((DictationFragment)fragment);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.lecturemain_frag);
    }
}
