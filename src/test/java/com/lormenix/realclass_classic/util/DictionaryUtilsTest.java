/*
 * Tests the dictionary overlay inside a lecture step opened from the class tab's free day. A
 * signed-up member opens it, searches with suggestions, collects a word and undoes it, then clears
 * and closes the overlay. The collected-word list is read back from the backend through
 * DictionaryRepository after each toggle. A guest who taps the dictionary is sent to registration
 * instead, and the overlay stays hidden. Each test also checks how the sentence-word list marks
 * and unmarks a chosen word.
 */
package com.lormenix.realclass_classic.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.GetCollectedWordsResponseResult;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryUtilsTest {

    @Rule
    public TestHost host = new TestHost();

    /** The lecture step of the free day, opened from the class tab. */
    private Activity openLectureStep() {
        Activity main = host.launch();
        dropStarted(main);
        // Row 1 of the class list holds the free day, and its first step selector opens the
        // lecture step.
        row((RecyclerView) main.findViewById(R.id.rv_homeclass_class), 1)
                .findViewById(R.id.layout_homeclass_step_selector_1st).performClick();
        Activity lecture = host.start(shadowOf(main).getNextStartedActivity());
        // settle lets the lecture's requests finish, so the sentence whose words fill the
        // dictionary has loaded before the overlay is opened.
        TestHost.settle();
        return lecture;
    }

    /** In the lecture step a member looks a word up, takes a suggestion, collects and undoes it, clears and closes. */
    @Test
    public void memberLooksUpCollectsUndoesClearsAndCloses() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        Activity lecture = openLectureStep();
        View overlay = lecture.findViewById(R.id.dictionary);
        EditText search = lecture.findViewById(R.id.et_dictionary_search);

        lecture.findViewById(R.id.iv_lecture_dictionary).performClick();
        TestHost.settle();
        // The overlay covers the lecture and the toolbar is hidden rather than removed
        // (INVISIBLE), so the toolbar's layout space is kept.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, lecture.findViewById(R.id.toolbar_lecture).getVisibility());
        // the words of the lecture's sentence
        assertEquals(Arrays.asList("nice", "to", "meet", "you", "all"),
                rowTexts((RecyclerView) lecture.findViewById(R.id.rv_horizontal_dictionary), R.id.tv_lecture_dictionary_candidates));

        // Typing a prefix is enough to trigger suggestions: "mee" gives "meet" and "meeting", in
        // that order.
        search.setText("mee");
        TestHost.settle();
        RecyclerView suggestions = lecture.findViewById(R.id.rv_dictionary_vertical);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(Arrays.asList("meet", "meeting"), rowTexts(suggestions, R.id.tv_collectedwordsfind_candidate));
        // Tapping the second suggestion fills the search field with it and loads that word's
        // dictionary page in the overlay's WebView.
        row(suggestions, 1).performClick();
        assertEquals("meeting", search.getText().toString());
        assertEquals("https://endic.naver.com/search.nhn?query=meeting&searchOption=all",
                shadowOf((WebView) lecture.findViewById(R.id.webview_dictionary)).getLastLoadedUrl());
        assertEquals("단어 담기", text(lecture, R.id.tv_dictionary_find));

        // The collect button toggles: the first click saves the word and relabels the button as
        // undo, and the second click deletes the word and restores the label.
        lecture.findViewById(R.id.tv_dictionary_find).performClick();
        TestHost.settle();
        assertEquals("담기 취소", text(lecture, R.id.tv_dictionary_find));
        assertEquals(Arrays.asList("meeting"), savedWords());
        // The saved word is tied to the lecture sentence it was looked up from, id 3001 here.
        assertEquals(3001, (int) collected().get(0).getScriptId());

        lecture.findViewById(R.id.tv_dictionary_find).performClick();
        TestHost.settle();
        assertEquals("단어 담기", text(lecture, R.id.tv_dictionary_find));
        assertEquals(new ArrayList<String>(), savedWords());

        // The clear icon empties the search field but leaves the overlay open; the back control is
        // what closes it.
        lecture.findViewById(R.id.iv_dictionary_clear).performClick();
        assertEquals("", search.getText().toString());

        lecture.findViewById(R.id.dictionary_back).performClick();
        // Closing restores both views: the overlay is hidden again and the toolbar is shown.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.toolbar_lecture).getVisibility());
    }

    /** A word chosen from the sentence's words is marked; clearing the search unmarks it, the first word too. */
    @Test
    public void clearingUnmarksTheChosenWord() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        Activity lecture = openLectureStep();
        lecture.findViewById(R.id.iv_lecture_dictionary).performClick();
        TestHost.settle();
        RecyclerView words = lecture.findViewById(R.id.rv_horizontal_dictionary);

        // Tapping a word in the sentence list copies it into the search field and draws it in the
        // marked colour.
        row(words, 0).findViewById(R.id.layout_lecture_dictionary).performClick();
        assertEquals("nice", text(lecture, R.id.et_dictionary_search));
        assertTrue(marked(words, 0));
        lecture.findViewById(R.id.iv_dictionary_clear).performClick();
        // Position 0 is checked on purpose: clearing must unmark the first word as well as later
        // ones.
        assertFalse(marked(words, 0));
    }

    /** The chosen word is drawn in green. */
    private static boolean marked(RecyclerView words, int position) {
        TextView word = row(words, position).findViewById(R.id.tv_lecture_dictionary_candidates);
        // A word counts as marked when its text colour equals the weird_green resource colour
        // resolved in the list's context.
        return word.getCurrentTextColor() == ContextCompat.getColor(words.getContext(), R.color.weird_green);
    }

    /** A guest's dictionary icon asks to register. */
    @Test
    public void guestIsAskedToRegister() {
        // No sign-up happens before this call, so the lecture is opened as a guest.
        Activity lecture = openLectureStep();

        lecture.findViewById(R.id.iv_lecture_dictionary).performClick();
        Intent next = shadowOf(lecture).getNextStartedActivity();
        assertEquals(RegisterRequestActivity.class.getName(), next.getComponent().getClassName());
        // The click starts registration and leaves the overlay invisible, so a guest never sees
        // the dictionary.
        assertEquals(View.INVISIBLE, lecture.findViewById(R.id.dictionary).getVisibility());
    }

    /**
     * Reads the member's saved words straight from the backend, blocking until the response
     * arrives, so each check sees the server's state rather than the screen's.
     */
    private List<GetCollectedWordsResponseResult> collected() {
        return DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()))
                .getCollectedWords().blockingGet().getResult();
    }

    /**
     * Keeps only the word texts, in the order the server returns them, so they can be compared as
     * a list.
     */
    private List<String> savedWords() {
        List<String> words = new ArrayList<>();
        for (GetCollectedWordsResponseResult word : collected()) {
            words.add(word.getWord());
        }
        return words;
    }
}
