/*
 * One Robolectric test that a fresh guest launch lands on MainActivity with the first tab selected
 * and a class pager of two pages, the first showing lecture 301's title.
 */
package com.lormenix.realclass_classic.splash;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void guestStartsOnTheClassTabWithTheFreeClasses() {
        Activity activity = host.launch();

        assertTrue(activity instanceof MainActivity);
        ViewPager tabs = activity.findViewById(R.id.main_frag);
        // Item 0 of the main pager is the class tab.
        assertEquals(0, tabs.getCurrentItem());
        // the guest's free classes in the stand-in's data: lecture 301 and training season 12
        ViewPager classes = activity.findViewById(R.id.homeclass_pager);
        assertEquals(2, classes.getAdapter().getCount());
        // the first page shows its class: lecture 301's title
        assertEquals("테일러의 오피스 영어", text(activity, R.id.tv_homeclass_main_title));
    }
}
