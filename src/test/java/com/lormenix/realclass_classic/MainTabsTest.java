/*
 * Drives MainActivity's bottom bar, back handling, re-tapping of the shown tab and the extras it
 * is started with. Each test begins from a fresh launch. The shown tab is read from the main_frag
 * ViewPager's index (0 class, 1 sentence, 2 account) and from the label colors. Timed behavior is
 * moved forward with the main looper's idleFor rather than with real waits.
 */
package com.lormenix.realclass_classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void bottomBarSwitchesTabsAndBackTwiceLeaves() {
        Activity main = host.launch();
        ViewPager tabs = main.findViewById(R.id.main_frag);
        TextView classLabel = main.findViewById(R.id.tv_class);
        TextView sentenceLabel = main.findViewById(R.id.tv_sentence);
        TextView accountLabel = main.findViewById(R.id.tv_account);
        // The colour is resolved from resources, so the checks hold whatever colour value is used.
        int selected = ContextCompat.getColor(main, R.color.bottom_tab_selected);

        main.findViewById(R.id.sentence_touch).performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(selected, sentenceLabel.getCurrentTextColor());
        // Each switch also checks that the previously selected label lost the selected colour.
        assertNotEquals(selected, classLabel.getCurrentTextColor());
        main.findViewById(R.id.account_touch).performClick();
        assertEquals(2, tabs.getCurrentItem());
        assertEquals(selected, accountLabel.getCurrentTextColor());
        assertNotEquals(selected, sentenceLabel.getCurrentTextColor());
        main.findViewById(R.id.class_touch).performClick();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(selected, classLabel.getCurrentTextColor());

        // The first back press only shows the finish_confirm toast, and a second press soon after
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.finish_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBackAfterTheToastHasFadedAsksAgain() {
        Activity main = host.launch();

        main.onBackPressed();
        // Three seconds on the looper let that window lapse. The next press then counts as a first
        // one again, so nothing finishes and a second toast is shown, for a count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();

        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingTheShownTabScrollsItUp() {
        Activity main = host.launch();
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        AppBarLayout bar = main.findViewById(R.id.acccount_appbar_layout);
        // The bar's offset is read from its CoordinatorLayout behavior: 0 is fully expanded and
        // minus the total scroll range is fully collapsed.
        AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        // Collapses without animation, then idles so the offset is applied before it is checked.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-bar.getTotalScrollRange(), behavior.getTopAndBottomOffset());

        // A tap on the tab already shown keeps page 2 and scrolls the bar back to 0, and the
        // one-second idle lets that scroll finish.
        main.findViewById(R.id.account_touch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_frag)).getCurrentItem());
        assertEquals(0, behavior.getTopAndBottomOffset());
    }

    @Test
    public void extrasPickTheStartingTabAndClass() {
        Activity launched = host.launch();

        // Each intent starts MainActivity directly and skips the splash screen, and the launched
        // activity serves as the intent's context.
        Intent toSentences = new Intent(launched, MainActivity.class).putExtra(MainActivity.SELECTED_TAB_KEY, MainActivity.SENTENCE_TAB);
        assertEquals(1, ((ViewPager) host.start(toSentences).findViewById(R.id.main_frag)).getCurrentItem());
        Intent toAccount = new Intent(launched, MainActivity.class).putExtra(MainActivity.SELECTED_TAB_KEY, MainActivity.ACCOUNT_TAB);
        assertEquals(2, ((ViewPager) host.start(toAccount).findViewById(R.id.main_frag)).getCurrentItem());

        // as a web page's FREE_TAKING action opens it: the guest's free classes are lecture 301, then training season 12
        Intent toTraining = new Intent(launched, MainActivity.class).putExtra(MainActivity.SELECTED_TAB_KEY, MainActivity.CLASS_TAB)
                .putExtra("CLASS_ID", 12).putExtra("IS_TRAINING", true);
        Activity main = host.start(toTraining);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_frag)).getCurrentItem());
        // The outer pager stays on the class tab, while the inner homeclass_pager lands on index
        // 1, the place of season 12 in that order.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.homeclass_pager)).getCurrentItem());
    }
}
