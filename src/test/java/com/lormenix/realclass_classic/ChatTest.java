/*
 * Checks each way into the chat by comparing ChannelIO.getOpenCount before and after a tap, so the
 * count's starting value does not matter. Both tests start from the launcher through the TestHost
 * rule. The second test drives the class tab through the lecture's result and then two dialogs in
 * turn. It settles the main looper after each step so that dialogs and replies appear.
 */
package com.lormenix.realclass_classic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.settings.SettingsActivity;
import com.zoyi.channel.plugin.android.ChannelIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Channel.io chat opens from the account tab, from the class tab's review prompt and from settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void accountTabAndSettingsOpenTheChat() {
        Activity main = host.launch();
        // The account tab is shown and settled first so its rows exist before they are clicked.
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();

        int opened = ChannelIO.getOpenCount();
        main.findViewById(R.id.view_account_contact).performClick();
        assertEquals(opened + 1, ChannelIO.getOpenCount());

        // Empties the queue of started activities so that the next intent read is the one the
        // settings row starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.view_account_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen, started from the captured intent, offers a third way into the chat.
        host.start(settings).findViewById(R.id.tv_settings_guest_consult).performClick();
        assertEquals(opened + 2, ChannelIO.getOpenCount());
    }

    @Test
    public void studentWhoWouldRatherNotReviewIsOfferedTheChat() {
        // the student took another class earlier: the class tab counts each class started
        User.getInstance(RuntimeEnvironment.getApplication()).addTakenCourse("102");
        // The cast gives access to getSupportFragmentManager, which is needed to find the dialogs
        // by tag.
        FragmentActivity main = (FragmentActivity) host.launch();

        int opened = ChannelIO.getOpenCount();
        // day 1 of the free lecture: its video step, and back from it
        RecyclerView days = main.findViewById(R.id.rv_homeclass_class);
        // The row must already be laid out: findViewHolderForAdapterPosition gives null for a row
        // off screen, unlike TestHost.row, which scrolls to it first.
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_homeclass_step_selector_2nd).performClick();
        // The step opens the lecture for a result, so the intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult lecture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LectureMainActivity.class.getName(), lecture.intent.getComponent().getClassName());
        // Returning RESULT_OK as a finished lecture does makes the class tab show the review
        // dialog, which the settle attaches.
        shadowOf(main).receiveResult(lecture.intent, Activity.RESULT_OK, null);
        TestHost.settle();

        DialogFragment review = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("review dialog");
        // Declining the review brings up a second dialog, and its positive button accepts the
        // chat.
        review.getDialog().findViewById(R.id.tv_dialog_title_two_button_negative).performClick();
        TestHost.settle();
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("review no dialog");
        offer.getDialog().findViewById(R.id.tv_dialog_title_two_button_positive).performClick();
        TestHost.settle();

        assertEquals(opened + 1, ChannelIO.getOpenCount());
        // Accepting also dismisses that dialog, so its tag no longer resolves.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("review no dialog"));
    }
}
