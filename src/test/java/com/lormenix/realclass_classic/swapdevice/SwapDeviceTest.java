/*
 * One Robolectric test of the device-swap flow that starts when a lecture's player check finds the
 * member's device list full. The Android ID in Settings.Secure is changed between three values, so
 * sign-up and a second login register two devices before this device opens a lecture step. The
 * lecture starts SwapDeviceActivity for a result instead of loading the player. The test picks the
 * second listed device, confirms the swap, checks the server's list, then hands a cancelled result
 * back to the lecture, which loads the player page.
 */
package com.lormenix.realclass_classic.swapdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.LectureMainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.UserDevice;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.homeclass.HomeClassFragment;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Swap device, opened by HttpUtils when the player check answers the device-limit code. */
@RunWith(RobolectricTestRunner.class)
public class SwapDeviceTest {

    private static final String EMAIL = "kim@example.com";
    /** The device id TestHost gives this device. */
    private static final String THIS_DEVICE = "a1b2c3d4e5f60718";

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void aFullDeviceListOffersTheSwapAndTheChosenDeviceIsReplaced() {
        // the member signed up on one device and signed in on a second: the list (limit 2) is full
        User.getInstance(RuntimeEnvironment.getApplication());
        setDeviceId("0000000000000001");
        host.signUp(EMAIL, "secret1", "김", "01011112222");
        setDeviceId("0000000000000002");
        // A login-key request under the second id adds that id to the member's devices.
        users().getLoginKey(EMAIL, "secret1").blockingGet();
        setDeviceId(THIS_DEVICE);

        // this device opens step 2 of the free lecture, as the class tab does
        Intent step2 = new Intent(host.launch(), LectureMainActivity.class)
                .putExtra(HomeClassFragment.STEP_KEY, HomeClassFragment.MEDIA_STEP)
                .putExtra(HomeClassFragment.MEDIA_ID_KEY, 101)
                .putExtra(HomeClassFragment.TEACHER_ID_KEY, 5)
                .putExtra(HomeClassFragment.TEACHER_LECTURE_ID_KEY, 301);
        Activity lecture = host.start(step2);
        // The lecture has started swap for a result and its player has loaded nothing yet.
        ShadowActivity.IntentForResult opened = shadowOf(lecture).getNextStartedActivityForResult();
        assertEquals(SwapDeviceActivity.class.getName(), opened.intent.getComponent().getClassName());
        WebView player = lecture.findViewById(R.id.webview);
        assertNull(shadowOf(player).getLastLoadedUrl());
        Activity swap = host.start(opened.intent);

        RecyclerView devices = swap.findViewById(R.id.rv_swapdevice);
        // Both registered devices are listed with the first toggled on; clicking the second row
        // moves the single check to it.
        assertEquals(2, devices.getAdapter().getItemCount());
        assertTrue(((ToggleButton) devices.getChildAt(0).findViewById(R.id.toggle_btn_swapdevice)).isChecked());
        devices.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) devices.getChildAt(1).findViewById(R.id.toggle_btn_swapdevice)).isChecked());
        assertFalse(((ToggleButton) devices.getChildAt(0).findViewById(R.id.toggle_btn_swapdevice)).isChecked());

        Button button = swap.findViewById(R.id.btn_swapdevice);
        button.performClick();
        // The button hides while the swap runs.
        assertFalse(button.isShown());
        // The idle and the waits let the swap's queued work run until the done text appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestHost.settleUntil(() -> swap.findViewById(R.id.tv_swapdevice_done).isShown());
        TestHost.settleUntil(() -> swap.findViewById(R.id.tv_swapdevice_done).isShown());

        assertTrue(swap.findViewById(R.id.tv_swapdevice_done).isShown());
        // Once done, the button shows the confirm text, and clicking it finishes the screen.
        assertEquals(swap.getString(R.string.confirm), button.getText().toString());
        List<String> udids = new ArrayList<>();
        for (UserDevice device : users().getUserDevice().blockingGet().getResult()) {
            udids.add(device.getUdid());
        }
        // The second device was chosen, so the server's list keeps the first id and holds this
        // device's id in the second place.
        assertEquals(List.of("0000000000000001", THIS_DEVICE), udids);
        button.performClick();
        assertTrue(swap.isFinishing());

        // back on the lecture, the player check now lets this device in and the player page loads
        shadowOf(lecture).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        TestHost.settle();
        assertTrue(shadowOf(player).getLastLoadedUrl().endsWith("/api/playerV2/101"));
    }

    private static void setDeviceId(String id) {
        // Changes the Android ID that the app reads as this device's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static UserRepository users() {
        // Builds the repository on the shared HTTP client and the local source, the same way
        // SettingsTest.serverInfo does.
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
    }
}
