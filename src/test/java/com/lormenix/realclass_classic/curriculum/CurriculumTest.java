/*
 * Robolectric tests of the curriculum screen that the class tab's curriculum icon opens.
 * openCurriculum launches the main screen, clicks the icon, checks that the intent carries lecture
 * id 301 and starts it. A test calls host.signUp before openCurriculum to act as a member, or
 * skips it to act as a guest. Each test expands the three nested lists (categories, then groups,
 * then sentences) by clicking rows and settling, then checks where a sentence click leads.
 */
package com.lormenix.realclass_classic.curriculum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurriculumTest {

    @Rule
    public TestHost host = new TestHost();

    /** The curriculum the class tab's icon opens, for the class on the current page. */
    private FragmentActivity openCurriculum() {
        // The main screen is launched first because the curriculum icon lives on its class tab.
        Activity main = host.launch();
        dropStarted(main);
        main.findViewById(R.id.iv_homeclass_main_lecture_curriculum).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(301, intent.getIntExtra("TEACHER_LECTURE_ID", 0));
        return host.start(intent);
    }

    /** Categories, groups and sentences of the class; a free sentence opens its lecture step; back closes. */
    @Test
    public void memberExpandsTheCurriculumAndOpensAFreeSentence() {
        // Signing up before the screen opens makes it load for a member rather than a guest.
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        FragmentActivity curriculum = openCurriculum();

        assertEquals("테일러의 오피스 영어", text(curriculum, R.id.tv_curriculum_toolbar_title));
        // Six sentences in all with none done; this matches the category counts below, 4 + 2 = 6.
        assertEquals("0/6 강의", text(curriculum, R.id.tv_curriculum_progress));
        RecyclerView categories = curriculum.findViewById(R.id.rv_curriculum);
        assertEquals(Arrays.asList("첫 만남 표현", "일상 표현"), rowTexts(categories, R.id.tv_curriculum_1st));
        assertEquals(Arrays.asList("0/4", "0/2"), rowTexts(categories, R.id.tv_progressbar_curriculum_1st));

        View category = row(categories, 0);
        RecyclerView groups = category.findViewById(R.id.rv_curriculum_2nd);
        // A category's group list starts GONE, and clicking the category row turns it VISIBLE.
        assertEquals(View.GONE, groups.getVisibility());
        category.performClick();
        TestHost.settle();
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(Arrays.asList("1일차 인사", "2일차 회의"), rowTexts(groups, R.id.tv_curriculum_2nd));

        View group = row(groups, 0);
        RecyclerView sentences = group.findViewById(R.id.rv_curriculum_3rd);
        // Sentence lists start GONE in the same way, and clicking the group row shows its
        // sentences.
        assertEquals(View.GONE, sentences.getVisibility());
        group.performClick();
        TestHost.settle();
        assertEquals(Arrays.asList("Nice to meet you all.", "Where is the meeting room?"),
                rowTexts(sentences, R.id.tv_curriculum_3rd_original));

        // The first sentence of the first group opens its lecture step for a member, which makes
        // it a free sentence. The intent also carries the sentence's SCRIPT_ID, checked as 3001
        // below.
        row(sentences, 0).performClick();
        Intent lecture = shadowOf(curriculum).getNextStartedActivity();
        TestHost.assertOpensLecture301(lecture);
        assertEquals(3001, lecture.getIntExtra("SCRIPT_ID", 0));

        // The back icon finishes the activity and starts no other screen.
        curriculum.findViewById(R.id.iv_curriculum_class_back).performClick();
        assertTrue(curriculum.isFinishing());
    }

    /** A sentence that is neither free nor bought: the enroll dialog for a member. */
    @Test
    public void memberGetsTheEnrollDialogForAnUnboughtSentence() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        FragmentActivity curriculum = openCurriculum();

        RecyclerView categories = curriculum.findViewById(R.id.rv_curriculum);
        row(categories, 0).performClick();
        TestHost.settle();
        // The category row is looked up again after settling, and the group list is read from that
        // row.
        RecyclerView groups = row(categories, 0).findViewById(R.id.rv_curriculum_2nd);
        // The second group, index 1, holds the sentence that is neither free nor bought.
        row(groups, 1).performClick();
        TestHost.settle();
        RecyclerView sentences = row(groups, 1).findViewById(R.id.rv_curriculum_3rd);
        row(sentences, 0).performClick();
        TestHost.settle();
        // The refusal appears as a dialog tagged "Enroll", and the expected text is read from its
        // content view.
        assertEquals("수강 신청 후 들을 수 있는 수업이에요.", dialogText(curriculum, "Enroll", R.id.tv_dialog_no_title_one_button_content));
    }

    /** A guest is asked to register even for a free sentence. */
    @Test
    public void guestIsAskedToRegisterForAnySentence() {
        // No sign-up here, so the screen runs for a guest.
        FragmentActivity curriculum = openCurriculum();

        RecyclerView categories = curriculum.findViewById(R.id.rv_curriculum);
        row(categories, 0).performClick();
        TestHost.settle();
        RecyclerView groups = row(categories, 0).findViewById(R.id.rv_curriculum_2nd);
        row(groups, 0).performClick();
        TestHost.settle();
        // This is the same first sentence that opened its lecture for a member. A guest is sent to
        // RegisterRequestActivity instead.
        row((RecyclerView) row(groups, 0).findViewById(R.id.rv_curriculum_3rd), 0).performClick();
        assertEquals(RegisterRequestActivity.class.getName(),
                shadowOf(curriculum).getNextStartedActivity().getComponent().getClassName());
    }
}
