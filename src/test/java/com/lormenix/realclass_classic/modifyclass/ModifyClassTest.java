/*
 * Drives the class-editing screen end to end under Robolectric. The first test signs a member up,
 * adds a purchase and opens the editor from the home tab. It then drags a row, hides one class and
 * saves with done, checks the order and hidden flags the repository now returns, and hands the
 * editor's result back to the paused main screen to check its pager. The second test checks that
 * the last shown class cannot be hidden, and the third that a guest gets the register prompt
 * instead. drag() builds raw touch events against the list and runs the main looper after each
 * move.
 */
package com.lormenix.realclass_classic.modifyclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.GetMyClassResponse;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.registerrequest.RegisterRequestActivity;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.lormenix.realclass_classic.TestHost.dialogText;
import static com.lormenix.realclass_classic.TestHost.dropStarted;
import static com.lormenix.realclass_classic.TestHost.row;
import static com.lormenix.realclass_classic.TestHost.rowTexts;
import static com.lormenix.realclass_classic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyClassTest {

    /**
     * JUnit requires rule fields to be public and creates a fresh TestHost for every test method.
     */
    @Rule
    public TestHost host = new TestHost();

    /** A member reorders by drag and hides a class; done saves it and the class tab shows the new order. */
    @Test
    public void memberReordersAndHidesClassesAndTheClassTabFollows() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        // With this purchase the home pager asserted below holds three classes, and the editor
        // lists the same three.
        host.backend.addPurchase("kim@example.com", 302, 86400);
        // started as host.launch() does, keeping the main screen's controller to pause and resume it
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the main screen and then finishes, so its started intent is
        // read only once isFinishing turns true.
        TestHost.settleUntil(splash::isFinishing);
        // Building MainActivity by hand from that intent keeps its controller, so the main screen
        // can be paused while the editor is open and resumed after the result arrives.
        ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TestHost.settle();
        MainActivity main = mainController.get();
        dropStarted(main);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.homeclass_pager)).getAdapter().getCount());

        main.findViewById(R.id.tv_homeclass_modify_add_class).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Pausing before the editor starts follows the framework's order; the pager is expected to
        // change only after the later resume, once the result is delivered.
        mainController.pause();
        FragmentActivity modify = host.start(intent);
        RecyclerView list = modify.findViewById(R.id.rv_modify_class);
        assertEquals(Arrays.asList("테일러의 오피스 영어", "오피스 토크 트레이닝", "민호의 카페 영어"),
                rowTexts(list, R.id.tv_modify_class_title));
        View done = modify.findViewById(R.id.tv_modify_class_done);
        // Done stays unclickable until something is changed; after the drag below it is clickable.
        assertFalse(done.isClickable());

        // Dropping row 0 below row 2 moves the first class to the end and shifts the other two up.
        drag(list, 0, 2);
        assertEquals(Arrays.asList("오피스 토크 트레이닝", "민호의 카페 영어", "테일러의 오피스 영어"),
                rowTexts(list, R.id.tv_modify_class_title));
        assertTrue(done.isClickable());
        // After the drag, row 0 holds the class that was second, and hiding it gives the saved
        // flags true, false, false.
        row(list, 0).findViewById(R.id.toggle_btn_modify_class_visible).performClick();

        done.performClick();
        // Saving is asynchronous, so the looper runs until the editor finishes; it must report
        // RESULT_OK.
        TestHost.settleUntil(modify::isFinishing);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // the stand-in now holds the season hidden and the new order
        GetMyClassResponse saved = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()))
                .getMyClassView().blockingGet();
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(saved.getResult().get(0).getHide(),
                saved.getResult().get(1).getHide(), saved.getResult().get(2).getHide()));
        assertEquals("민호의 카페 영어", saved.getResult().get(1).getTitle());

        // The two activities were built separately, so the editor's result is delivered by hand
        // with the same intent the main screen started.
        shadowOf(main).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        mainController.resume();
        TestHost.settle();
        // Three classes minus the hidden one leave two pages, and the first page shows the first
        // still-shown class in the new order.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.homeclass_pager)).getAdapter().getCount());
        assertEquals("민호의 카페 영어", text(main, R.id.tv_homeclass_main_title));
    }

    /** At least one class stays shown: hiding the last shown one is undone with its dialog. */
    @Test
    public void theLastShownClassCannotBeHidden() {
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        Activity main = host.launch();
        dropStarted(main);
        main.findViewById(R.id.tv_homeclass_modify_add_class).performClick();
        FragmentActivity modify = host.start(shadowOf(main).getNextStartedActivity());
        RecyclerView list = modify.findViewById(R.id.rv_modify_class);

        // Hides the first class, which leaves row 1 as the only class still shown.
        row(list, 0).findViewById(R.id.toggle_btn_modify_class_visible).performClick();
        ToggleButton last = row(list, 1).findViewById(R.id.toggle_btn_modify_class_visible);
        last.performClick();
        // Settling lets the refusal run: the toggle ends unchecked and the one-button dialog with
        // that tag holds the message.
        TestHost.settle();
        assertFalse(last.isChecked());
        assertEquals("수업을 하나 이상 켜 주세요.", dialogText(modify, "atLeastOne Lecture", R.id.tv_dialog_no_title_one_button_content));
    }

    /** A guest's "modify classes" asks to register. */
    @Test
    public void guestIsAskedToRegisterInsteadOfModifying() {
        // There is no signUp call, so the app runs as a guest and the modify link starts the
        // register prompt rather than the editor.
        Activity main = host.launch();
        main.findViewById(R.id.tv_homeclass_modify_add_class).performClick();
        assertEquals(RegisterRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags the row at one position by its handle down to another, staying inside the list. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.layout_iv_modify_class_handle);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        // Touch coordinates are relative to the list because the events go to
        // list.dispatchTouchEvent. For example, a list at window y 100 and a 40-high handle at
        // window y 160 give y = 60 + 20 = 80, the handle's centre.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // a little past the target row, so that it is passed
        float distance = (to - from + 0.4f) * row(list, from).getHeight();
        // past the list's bottom the helper would scroll the list, frame after frame
        assertTrue(row(list, from).getBottom() + distance < list.getHeight());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart each cover a tenth of the distance, and the looper runs after each
        // one so the drag logic handles every step before the next arrives.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up event at the final point drops the row, and the last idle lets the reorder and
        // adapter updates run before the caller reads rows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
