/*
 * Tests for the collected-words screen, opened from the sentence tab of the main screen. Words are
 * saved through DictionaryRepository before launch; the list shows them newest first. The tests
 * expand a row, play its three sounds on one shadowed MediaPlayer, and follow its lecture, video
 * and dictionary links. They also delete a word by long press and check the empty state. Each
 * MediaPlayer the screen creates is recorded through ShadowMediaPlayer's create listener, so the
 * test can drive the same player the screen uses.
 */
package com.lormenix.realclass_classic.collectedwords;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.PurchaseLectureActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lormenix.realclass_classic.TestHost.clickInDialog;
import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.dialogView;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectedWordsTest {

    /**
     * A new TestHost is created for each test method.
     */
    @Rule
    public TestHost host = new TestHost();

    /**
     * Players created while the listener is set, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** A member with words saved from the dictionary overlay (a lecture step, a video step, an unbought video). */
    private void memberWithWords() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        DictionaryRepository words = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));
        // Saved first, so it is the last row. The click test shows it is the video-step word:
        // media 101, script 10103.
        words.saveWord("meeting", 101, 10103).blockingGet();
        // The lecture-step word, lecture 301 with script 3001, which ends up in the middle row.
        words.saveWord(5, 301, "nice", 101, 3001).blockingGet();
        // Saved last, so it is the first row. It belongs to the unbought video, which leads to the
        // expired-class dialog.
        words.saveWord("latte", 201, 20101).blockingGet();
    }

    /** The collected-words screen, opened from the sentence tab. */
    private FragmentActivity openCollectedWords() {
        // The listener is set before the screen opens so the player it creates is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity main = host.launch();
        dropStarted(main);
        main.findViewById(R.id.sentence_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.btn_sentence_collected_words).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The sentence-tab button must target CollectedWordsActivity; the intent is then started
        // through the host.
        assertEquals(CollectedWordsActivity.class.getName(), intent.getComponent().getClassName());
        return host.start(intent);
    }

    /** The list, a row expanded, its sounds, its lecture step, its dictionary page, and a delete by long press. */
    @Test
    public void memberBrowsesPlaysOpensAndDeletesCollectedWords() {
        memberWithWords();
        FragmentActivity screen = openCollectedWords();

        RecyclerView list = screen.findViewById(R.id.rv_collectedwords);
        // The rows come out in reverse of the order the words were saved.
        assertEquals(Arrays.asList("latte", "nice", "meeting"), rowTexts(list, R.id.tv_collectedwords_item_word));
        // With words present, the empty text is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_collectedwords_none).getVisibility());

        View nice = row(list, 1);
        // The detail part stays GONE until the brief part of the row is tapped.
        assertEquals(View.GONE, nice.findViewById(R.id.layout_collectedwords_item_detail).getVisibility());
        nice.findViewById(R.id.layout_collectedwords_item_brief).performClick();
        assertEquals(View.VISIBLE, nice.findViewById(R.id.layout_collectedwords_item_detail).getVisibility());
        assertEquals("1. 좋은\n2. 친절한", textOf(nice, R.id.tv_collectedwords_item_description_translated));
        assertTrue(textOf(nice, R.id.tv_collectedwords_item_description_origianl).startsWith("Nice to meet you."));
        assertEquals("Nice to meet you all.", textOf(nice, R.id.tv_collectedwords_item_media_sentece));

        String us = host.backend.getBaseUrl() + "files/audio/nice-us.mp3";
        String uk = host.backend.getBaseUrl() + "files/audio/nice-uk.mp3";
        String example = host.backend.getBaseUrl() + "files/audio/nice-example.mp3";
        // Each audio URL is registered with a 1000 ms duration and no preparation delay before any
        // sound is tapped.
        for (String url : new String[]{us, uk, example}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // One player serves all three sounds; only its data source changes between taps.
        MediaPlayer player = players.get(players.size() - 1);
        nice.findViewById(R.id.iv_collectedwords_item_pronunciation_eng).performClick();
        assertEquals(DataSource.toDataSource(us), shadowOf(player).getDataSource());
        // Waits until the player is playing, since starting happens after preparation.
        TestHost.settleUntil(player::isPlaying);
        assertTrue(player.isPlaying());
        nice.findViewById(R.id.iv_collectedwords_item_pronunciation_british).performClick();
        assertEquals(DataSource.toDataSource(uk), shadowOf(player).getDataSource());
        // Tapping the original-language description plays the example sentence audio.
        nice.findViewById(R.id.tv_collectedwords_item_description_origianl).performClick();
        assertEquals(DataSource.toDataSource(example), shadowOf(player).getDataSource());
        TestHost.settleUntil(player::isPlaying);
        assertTrue(player.isPlaying());

        // The lecture-step word opens lecture 301 at script 3001 as a replay.
        nice.findViewById(R.id.layout_collectedwords_item_media).performClick();
        Intent lecture = shadowOf(screen).getNextStartedActivity();
        TestHost.assertOpensLecture301(lecture);
        assertEquals(3001, lecture.getIntExtra("SCRIPT_ID", 0));
        assertTrue(lecture.getBooleanExtra("IS_REPLAY", false));

        // The more icon opens a search for the word, and that screen loads the dictionary page for
        // it.
        nice.findViewById(R.id.iv_collectedwords_item_more).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals("nice", search.getStringExtra("QUERY_STRING"));
        Activity dictionary = host.start(search);
        assertEquals("http://endic.naver.com/search.nhn?query=nice&searchOption=all",
                shadowOf((WebView) dictionary.findViewById(R.id.webview_searchword)).getLastLoadedUrl());

        longPress(nice.findViewById(R.id.layout_collectedwords_item_brief));
        TestHost.settle();
        // the long press only asks: the row stays open
        assertEquals(View.VISIBLE, nice.findViewById(R.id.layout_collectedwords_item_detail).getVisibility());
        assertEquals("nice", dialogText(screen, "removeWordDialog", R.id.tv_dialog_title_two_button_content));
        // Confirming removes the row and the word on the server, leaving two.
        clickInDialog(screen, "removeWordDialog", R.id.tv_dialog_title_two_button_positive);
        assertEquals(Arrays.asList("latte", "meeting"), rowTexts(list, R.id.tv_collectedwords_item_word));
        assertEquals(2, DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance())).getCollectedWords().blockingGet().getResult().size());
    }

    /** A word from a video step opens the video step; one from an unbought video offers the purchase page. */
    @Test
    public void mediaWordOpensTheVideoStepAndAnUnboughtOneThePurchasePage() {
        memberWithWords();
        FragmentActivity screen = openCollectedWords();
        RecyclerView list = screen.findViewById(R.id.rv_collectedwords);

        // Row 2 is the video-step word, opened with its media and script ids.
        row(list, 2).findViewById(R.id.layout_collectedwords_item_media).performClick();
        Intent media = shadowOf(screen).getNextStartedActivity();
        assertEquals("MEDIA_STEP", media.getStringExtra("STEP_KEY"));
        assertEquals(101, media.getIntExtra("MEDIA_ID", 0));
        assertEquals(10103, media.getIntExtra("MEDIA_SCRIPT_ID", 0));

        // Row 0 belongs to the unbought video, so a tap shows the expired-class dialog instead of
        // a step.
        row(list, 0).findViewById(R.id.layout_collectedwords_item_media).performClick();
        TestHost.settle();
        assertEquals("수강 기간 만료", dialogText(screen, "classExpiredDialog", R.id.tv_dialog_title_two_button_title));
        // The dialog's positive button opens the purchase page.
        dialogView(screen, "classExpiredDialog", R.id.tv_dialog_title_two_button_positive).performClick();
        assertEquals(PurchaseLectureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** No word collected yet: the empty text, and the search icon is off. */
    @Test
    public void memberWithoutWordsSeesTheEmptyState() {
        // Signed up with no words saved.
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        FragmentActivity screen = openCollectedWords();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_collectedwords_none).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rv_collectedwords).getVisibility());
        // With nothing collected, the search icon is not clickable.
        assertFalse(screen.findViewById(R.id.iv_collectedword_search).isClickable());
    }

    private static String textOf(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger held on the view until it counts as a long press, then lifted. */
    private static void longPress(View view) {
        // The same down time is used for both events so they form one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper is advanced 100 ms past the long-press timeout so the long-press
        // callback fires before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Idles after the up event so anything it posted runs before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
