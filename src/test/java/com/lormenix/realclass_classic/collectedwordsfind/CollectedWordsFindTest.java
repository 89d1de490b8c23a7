/*
 * Robolectric UI tests of the collected-words search screen. openSearch signs up a member and
 * saves three words through the dictionary repository. It then walks from the main screen to the
 * sentence view, to the collected-words list and finally to the search activity, which it returns
 * after starting it. Each test types into the search field or fires the search action, calls
 * TestHost.settle(), and then checks the candidate list, the found list and which result frame is
 * visible. A word deleted on the screen is also checked through the repository, so both must read
 * the same saved words.
 */
package com.lormenix.realclass_classic.collectedwordsfind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.lormenix.realclass_classic.TestHost.clickInDialog;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectedWordsFindTest {

    @Rule
    public TestHost host = new TestHost();

    /**
     * getInstance is called on every use, so the test never keeps its own reference and always
     * asks for the instance getInstance hands back.
     */
    private DictionaryRepository words() {
        return DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
    }

    /** The word search, opened from the collected-words screen of a member with saved words. */
    private FragmentActivity openSearch() {
        // The account is created before any word is saved, so the three saves below happen with a
        // signed-up member.
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // These three words drive every assertion: the prefix "mee" matches "meet" and "meeting",
        // and "nice" is the only word that starts with "n". This save uses the three-argument
        // overload, while the next two use the five-argument one.
        words().saveWord("meeting", 101, 10103).blockingGet();
        words().saveWord(5, 301, "meet", 101, 3001).blockingGet();
        words().saveWord(5, 301, "nice", 101, 3001).blockingGet();
        Activity main = host.launch();
        // Called before the clicks so that getNextStartedActivity below reads the intent the click
        // starts, not one left over from launching.
        dropStarted(main);
        main.findViewById(R.id.sentence_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.btn_sentence_collected_words).performClick();
        Activity collected = host.start(shadowOf(main).getNextStartedActivity());
        collected.findViewById(R.id.iv_collectedword_search).performClick();
        Intent intent = shadowOf(collected).getNextStartedActivity();
        // Confirms the search icon really targets CollectedWordsFindActivity before that intent is
        // started.
        assertEquals(CollectedWordsFindActivity.class.getName(), intent.getComponent().getClassName());
        return host.start(intent);
    }

    /** Candidates by prefix, the found and not-found frames, clear. */
    @Test
    public void candidatesByPrefixFoundAndNotFoundFramesAndClear() {
        FragmentActivity search = openSearch();
        EditText field = search.findViewById(R.id.et_collectedwordsfind_search);
        RecyclerView candidates = search.findViewById(R.id.rv_collectedwordsfind_search);
        RecyclerView found = search.findViewById(R.id.rv_collectedwordsfind_found);

        // Typing alone, with no search action, fills the candidate list. The capital "M" still
        // yields the lowercase "meet" and "meeting".
        field.setText("Mee");
        TestHost.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_collectedwordsfind_search_frame).getVisibility());
        assertEquals(Arrays.asList("meet", "meeting"), rowTexts(candidates, R.id.tv_collectedwordsfind_candidate));

        // Index 1 is "meeting". Picking a candidate copies it into the field and shows the found
        // frame holding only that word.
        row(candidates, 1).performClick();
        TestHost.settle();
        assertEquals("meeting", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_collectedwordsfind_found_frame).getVisibility());
        assertEquals(Collections.singletonList("meeting"), rowTexts(found, R.id.tv_collectedwords_item_word));

        // With the search action, "me" finds both "meet" and "meeting", so a search is not limited
        // to an exact match.
        field.setText("me");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.settle();
        assertEquals(Arrays.asList("meet", "meeting"), rowTexts(found, R.id.tv_collectedwords_item_word));

        // "zoo" matches nothing. The none frame turns visible and the found frame becomes
        // INVISIBLE rather than GONE.
        field.setText("zoo");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_collectedwordsfind_found_none_frame).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.layout_collectedwordsfind_found_frame).getVisibility());

        // The delete icon empties the field, brings back the search frame and leaves the candidate
        // list with zero items.
        search.findViewById(R.id.iv_collectedwordfind_delete).performClick();
        TestHost.settle();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_collectedwordsfind_search_frame).getVisibility());
        assertEquals(0, candidates.getAdapter().getItemCount());
    }

    /** The found rows have the collected-words row actions: a long press deletes the word, which is then found no more. */
    @Test
    public void aFoundWordIsDeletedByLongPressAndNoLongerOffered() {
        FragmentActivity search = openSearch();
        EditText field = search.findViewById(R.id.et_collectedwordsfind_search);
        RecyclerView found = search.findViewById(R.id.rv_collectedwordsfind_found);

        field.setText("nice");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.settle();
        // The long press goes to the row's brief layout, not to the whole row view.
        row(found, 0).findViewById(R.id.layout_collectedwords_item_brief).performLongClick();
        TestHost.settle();
        // The word is removed only after the positive button of the dialog tagged
        // "removeWordDialog" is clicked.
        clickInDialog(search, "removeWordDialog", R.id.tv_dialog_title_two_button_positive);
        assertEquals(0, found.getAdapter().getItemCount());
        // Two of the three saved words remain in the repository, so the delete reached the stored
        // data and not only the list on screen.
        assertEquals(2, words().getCollectedWords().blockingGet().getResult().size());

        // "nice" was the only word starting with "n", so after the delete the prefix offers no
        // candidates at all.
        field.setText("n");
        TestHost.settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_collectedwordsfind_search)).getAdapter().getItemCount());
        field.setText("nice");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_collectedwordsfind_found_none_frame).getVisibility());
    }
}
