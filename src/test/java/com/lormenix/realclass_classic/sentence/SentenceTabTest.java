/*
 * Robolectric tests for the sentence tab of the main screen: counts per star level, rows grouped
 * by media and filtered by season, masks and folding, the teacher picker and lecture link, star
 * changes, deletion and the buttons that start other screens. memberWithSentences() seeds the
 * member's kept sentences through MediaRepository before openSentenceTab() launches the app and
 * selects the tab. page() finds the SentenceItemFragment for a level, row() the list row holding a
 * found view, and serverCounts() re-reads the per-level counts from the server so each change is
 * checked both on screen and remotely. Guest tests skip the seeding and leave media unset.
 */
package com.lormenix.realclass_classic.sentence;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.collectedwords.CollectedWordsActivity;
import com.lormenix.realclass_classic.data.GetCollectedScriptsCountResponseResult;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.repeat.RepeatActivity;
import com.lormenix.realclass_classic.repeattraining.RepeatTrainingActivity;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sentence tab of MainActivity and what is started from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class SentenceTabTest {

    /**
     * Shared by sign-up and by the purchase added in
     * boughtLectureOpensAtTheTeachersSentenceAsAReplay, which must name the same member.
     */
    private static final String EMAIL = "kim@example.com";

    /**
     * A new TestHost per test, as JUnit creates a new test instance for each test.
     */
    @Rule
    public TestHost host = new TestHost();

    /**
     * Set by member(); stays null in the guest test, so serverCounts() must not be called there.
     */
    private MediaRepository media;

    /**
     * A member who kept, as step 2 does: the staff-comment sentence of media 101 together with teacher
     * Taylor's lecture sentence on it (1 star), an own selection in media 101 (2 stars) and an own selection
     * in training media 121 (1 star).
     */
    private void memberWithSentences() {
        // The last argument is the star level: three entries go to level 1 and one to level 2, yet
        // the tab shows 2 at level 1, since the lecture sentence on script 10101 appears as a
        // second teacher entry in the "you all" row.
        member();
        assertEquals("200", media.addFavoriteSentence(101, true, "meet you all", 0, 10101, 1).blockingGet().getCode());
        // 3001 is the script id the bought-lecture test later expects as SCRIPT_ID in the lecture
        // intent, and 10101 ties it to the staff-comment sentence.
        assertEquals("200", media.addLcsSentence(101, 10101, 3001, 1).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(101, false, "new designer", 2, 10102, 2).blockingGet().getCode());
        assertEquals("200", media.addFavoriteSentence(121, false, "Good morning", 0, 12101, 1).blockingGet().getCode());
    }

    private void member() {
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        // The repository is fetched after sign-up so the helpers' server calls run for this
        // member.
        media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /**
     * Returns the main activity with the sentence tab selected and settled; tests pass it to
     * page() to reach a level's list.
     */
    private Activity openSentenceTab() {
        Activity main = host.launch();
        main.findViewById(R.id.sentence_touch).performClick();
        TestHost.settle();
        return main;
    }

    @Test
    public void tabShowsCountsPerLevelAndTheSentencesGroupedByMediaOfTheSeasonPicked() {
        memberWithSentences();
        Activity main = openSentenceTab();

        // Level counts 2, 1, 0 match serverCounts() order, as
        // starsMoveASentenceToItsNewLevelOnTheServer confirms after a move.
        assertEquals("2", text(main.findViewById(R.id.sentence_1st_tab_number)));
        assertEquals("1", text(main.findViewById(R.id.sentence_2nd_tab_number)));
        assertEquals("0", text(main.findViewById(R.id.sentence_3rd_tab_number)));
        View newPage = page(main, 1);
        assertEquals("새 문장 2개를 담았어요", text(newPage.findViewById(R.id.tv_sentence_pager_top)));
        List<String> shown = TestHost.shownTexts(newPage);
        // the staff-comment entry comes first: the row shows its phrase and note
        assertTrue(shown.containsAll(Arrays.asList("첫 출근", "you all", "여러분", "인사 트레이닝", "Good morning, everyone.")));
        // That sentence is kept at 2 stars, so it lists on page 2, not on page 1.
        assertFalse(shown.contains("I'm the new designer."));
        assertTrue(TestHost.shownTexts(page(main, 2)).containsAll(Arrays.asList("학습 중 1개의 문장이 있어요", "I'm the new designer.")));
        assertTrue(TestHost.shownTexts(page(main, 3)).contains("마스터한 문장이 없어요."));

        newPage.findViewById(R.id.sentence_dropdown_background).performClick();
        TestHost.settle();
        ViewGroup seasons = newPage.findViewById(R.id.rv_sentence_dropdown);
        List<String> names = TestHost.shownTexts(seasons);
        assertEquals("전체", names.get(0));
        // The first entry is always "전체"; the seasons after it are compared as a set since their
        // order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("오피스 토크 시즌 1", "오피스 토크 트레이닝")), new HashSet<>(names.subList(1, names.size())));
        // Picking the training season drops every media 101 row from the page, leaving only media
        // 121.
        TestHost.item(TestHost.find(seasons, "오피스 토크 트레이닝"), R.id.rv_sentence_dropdown).performClick();
        TestHost.settle();

        shown = TestHost.shownTexts(newPage);
        assertEquals("오피스 토크 트레이닝", text(newPage.findViewById(R.id.tv_sentence_dropdown_selected)));
        assertTrue(shown.contains("Good morning, everyone."));
        assertFalse(shown.contains("첫 출근"));
        assertFalse(shown.contains("you all"));
    }

    @Test
    public void masksNeverHideBothSidesOfARowAndFoldingHidesTheNotes() {
        memberWithSentences();
        View page = page(openSentenceTab(), 1);
        View row = row(TestHost.find(page, "Good morning, everyone."));
        ToggleButton maskOriginals = page.findViewById(R.id.toggle_btn_sentence_original);
        ToggleButton maskTranslations = page.findViewById(R.id.toggle_btn_sentence_translated);

        // The row is looked up again after each settle because the list may rebind its rows.
        maskOriginals.performClick();
        TestHost.settle();
        row = row(TestHost.find(page, "Good morning, everyone."));
        assertTrue(shown(row, R.id.view_sentence_original_mask));
        assertFalse(shown(row, R.id.view_sentence_translated_mask));

        maskTranslations.performClick();
        TestHost.settle();
        row = row(TestHost.find(page, "Good morning, everyone."));
        // Turning on the translation mask turns the original mask off, so a row never has both
        // sides hidden.
        assertFalse(maskOriginals.isChecked());
        assertFalse(shown(row, R.id.view_sentence_original_mask));
        assertTrue(shown(row, R.id.view_sentence_translated_mask));

        // one row: masking its original unmasks its translation
        row.findViewById(R.id.sentence_original_mask_handle).performClick();
        assertTrue(shown(row, R.id.view_sentence_original_mask));
        assertFalse(shown(row, R.id.view_sentence_translated_mask));

        // rows start expanded (note area shown); "fold all" hides it, a row's handle opens that row again
        assertTrue(shown(row, R.id.layout_sentence_expandable));
        page.findViewById(R.id.toggle_btn_sentence_expand_all).performClick();
        TestHost.settle();
        row = row(TestHost.find(page, "Good morning, everyone."));
        // Checks the note area's own visibility rather than isShown, which is also false when any
        // parent is hidden.
        assertFalse(row.findViewById(R.id.layout_sentence_expandable).getVisibility() == View.VISIBLE);
        // Opens only this row again; the expand-all toggle stays as it is.
        row.findViewById(R.id.layout_sentence_expand_handle).performClick();
        assertTrue(shown(row, R.id.layout_sentence_expandable));
    }

    @Test
    public void teacherPickerShowsTheCommentFirstThenTheTeachersNoteWithALinkToThePurchasePage() {
        memberWithSentences();
        Activity main = openSentenceTab();
        View row = row(TestHost.find(page(main, 1), "you all"));
        ViewGroup teachers = row.findViewById(R.id.rv_sentence_lecturer);

        // Two entries in the picker: the staff comment first, then teacher Taylor's lecture
        // sentence.
        assertEquals(2, teachers.getChildCount());
        assertEquals("에디터 민의 리얼 Tip", text(row.findViewById(R.id.tv_sentence_lecture_note_header)));
        assertEquals("all을 붙이면 여럿에게 인사해요.", text(row.findViewById(R.id.tv_sentence_lecture_note_content)));
        // The comment entry has no lecture link; it appears only for a teacher's entry.
        assertFalse(shown(row, R.id.layout_sentence_to_lecture));

        teachers.getChildAt(1).performClick();
        TestHost.settle();
        // Looked up by the full sentence text after switching to the teacher entry.
        row = row(TestHost.find(page(main, 1), "Nice to meet you all."));
        assertEquals("테일러 강의노트", text(row.findViewById(R.id.tv_sentence_lecture_note_header)));
        assertEquals("여럿에게 인사할 때 all을 붙여요.", text(row.findViewById(R.id.tv_sentence_lecture_note_content)));
        assertTrue(shown(row, R.id.layout_sentence_to_lecture));

        // the lecture is not bought: the class-expired dialog, whose right button opens the purchase page
        row.findViewById(R.id.layout_sentence_to_lecture).performClick();
        TestHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("수강 기간 만료", text(dialog.findViewById(R.id.tv_dialog_title_two_button_title)));
        dialog.findViewById(R.id.tv_dialog_title_two_button_positive).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseLectureActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase page gets the lecture id 301 with type "teacher".
        assertEquals(301, purchase.getIntExtra("cId", 0));
        assertEquals("teacher", purchase.getStringExtra("type"));
    }

    @Test
    public void boughtLectureOpensAtTheTeachersSentenceAsAReplay() {
        memberWithSentences();
        // Adds a purchase of lecture 301 for this member before launch, so the tab loads it as
        // bought.
        host.backend.addPurchase(EMAIL, 301, 3600);
        Activity main = openSentenceTab();
        View row = row(TestHost.find(page(main, 1), "you all"));
        ((ViewGroup) row.findViewById(R.id.rv_sentence_lecturer)).getChildAt(1).performClick();
        TestHost.settle();

        row(TestHost.find(page(main, 1), "Nice to meet you all.")).findViewById(R.id.layout_sentence_to_lecture).performClick();

        Intent lecture = shadowOf(main).getNextStartedActivity();
        // The lecture opens at script 3001, the one stored by addLcsSentence, and as a replay.
        TestHost.assertOpensLecture301(lecture);
        assertEquals(3001, lecture.getIntExtra("SCRIPT_ID", 0));
        assertTrue(lecture.getBooleanExtra("IS_REPLAY", false));
    }

    @Test
    public void starsMoveASentenceToItsNewLevelOnTheServer() {
        memberWithSentences();
        Activity main = openSentenceTab();

        // The 2-star sentence is opened from page 2; choosing 3 stars moves it to level 3.
        row(TestHost.find(page(main, 2), "I'm the new designer.")).findViewById(R.id.layout_sentence_stars).performClick();
        TestHost.settle();
        View stars3 = ShadowDialog.getLatestDialog().findViewById(R.id.star3_layout);
        // A zero height would mean the star option was never laid out in the dialog.
        assertTrue(stars3.getHeight() > 0);
        stars3.performClick();
        TestHost.settle();

        // Level 2 drops from 1 to 0 and level 3 rises from 0 to 1, on the server and in the tab
        // numbers alike.
        assertEquals(Arrays.asList(2, 0, 1), serverCounts());
        assertEquals("0", text(main.findViewById(R.id.sentence_2nd_tab_number)));
        assertEquals("1", text(main.findViewById(R.id.sentence_3rd_tab_number)));
        assertTrue(TestHost.shownTexts(page(main, 2)).contains("학습 중인 문장이 없어요."));
    }

    @Test
    public void noStarsOrALongPressDeletesASentenceOnTheServer() {
        memberWithSentences();
        Activity main = openSentenceTab();

        row(TestHost.find(page(main, 1), "Good morning, everyone.")).findViewById(R.id.layout_sentence_stars).performClick();
        TestHost.settle();
        // Zero stars deletes the sentence: level 1 goes from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.star0_layout).performClick();
        TestHost.settle();
        assertEquals(Arrays.asList(1, 1, 0), serverCounts());

        // A long press asks first; only the positive button deletes, taking level 1 from 1 to 0.
        row(TestHost.find(page(main, 1), "you all")).performLongClick();
        TestHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("문장을 삭제할까요?", text(dialog.findViewById(R.id.tv_dialog_title_two_button_title)));
        dialog.findViewById(R.id.tv_dialog_title_two_button_positive).performClick();
        TestHost.settle();

        assertEquals(Arrays.asList(0, 1, 0), serverCounts());
        assertEquals("0", text(main.findViewById(R.id.sentence_1st_tab_number)));
        assertTrue(TestHost.shownTexts(page(main, 1)).contains("새로 담은 문장이 없어요."));
    }

    @Test
    public void buttonsOpenCollectedWordsRepeatAndTraining() {
        memberWithSentences();
        Activity main = openSentenceTab();
        // Each startedClass call takes the next started intent, so this drop keeps earlier intents
        // from being read in place of the three clicks'.
        dropStarted(main);

        main.findViewById(R.id.btn_sentence_collected_words).performClick();
        assertEquals(CollectedWordsActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.btn_sentence_listen_infinitely).performClick();
        assertEquals(RepeatActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.btn_sentence_training_infinitely).performClick();
        assertEquals(RepeatTrainingActivity.class.getName(), startedClass(main));
    }

    @Test
    public void withNothingKeptRepeatAndTrainingOnlyExplain() {
        memberWithSentences();
        Activity main = openSentenceTab();
        // Both level-1 rows and then the level-2 row are set to zero stars, leaving counts 0, 0,
        // 0.
        for (String sentence : new String[]{"Good morning, everyone.", "you all"}) {
            row(TestHost.find(page(main, 1), sentence)).findViewById(R.id.layout_sentence_stars).performClick();
            TestHost.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.star0_layout).performClick();
            TestHost.settle();
        }
        row(TestHost.find(page(main, 2), "I'm the new designer.")).findViewById(R.id.layout_sentence_stars).performClick();
        TestHost.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.star0_layout).performClick();
        TestHost.settle();
        assertEquals(Arrays.asList(0, 0, 0), serverCounts());
        // Cleared here so the assertNull checks below see only what these clicks start.
        dropStarted(main);

        main.findViewById(R.id.btn_sentence_listen_infinitely).performClick();
        TestHost.settle();
        // With nothing kept the button starts no screen and only shows a one-button dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("무한 듣기", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_one_button_title)));
        main.findViewById(R.id.btn_sentence_training_infinitely).performClick();
        TestHost.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("무한 훈련", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_one_button_title)));
    }

    @Test
    public void guestIsAskedToSignUpInsteadOfRepeating() {
        // No sign-up: the tab is opened as a guest, with media left unset.
        Activity main = openSentenceTab();
        dropStarted(main);

        assertTrue(TestHost.shownTexts(page(main, 1)).contains("새로 담은 문장이 없어요."));
        main.findViewById(R.id.btn_sentence_listen_infinitely).performClick();
        // A guest tapping listen is sent to RegisterRequestActivity instead of RepeatActivity.
        assertEquals(RegisterRequestActivity.class.getName(), startedClass(main));
    }

    // ---- helpers ----

    private List<Integer> serverCounts() {
        // Reads the per-level counts from the server in result order, level 1 first, as the tests
        // compare them.
        List<Integer> counts = new ArrayList<>();
        for (GetCollectedScriptsCountResponseResult r : media.getCollectedScriptsCount().blockingGet().getResult()) {
            counts.add(r.getCount().intValue());
        }
        return counts;
    }

    /**
     * Consumes the next started intent; a click that starts nothing makes this throw
     * NullPointerException.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The page of the sentence tab that lists the given level. */
    private static View page(Activity main, int level) {
        // Searches each SentenceFragment's child fragments for the SentenceItemFragment of that
        // level and returns its view; the AssertionError fails the test when no page matches.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof SentenceFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof SentenceItemFragment && ((SentenceItemFragment) f).getLevel() == level) {
                    return f.getView();
                }
            }
        }
        throw new AssertionError("no page for level " + level);
    }

    /** The sentence row (a child of a group's list) that holds the view. */
    private static View row(View view) {
        // TestHost.item maps the view to the child of rv_sentence_item that contains it.
        return TestHost.item(view, R.id.rv_sentence_item);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).isShown();
    }

    /**
     * Casts without checking, so it only works for views that are TextViews.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
