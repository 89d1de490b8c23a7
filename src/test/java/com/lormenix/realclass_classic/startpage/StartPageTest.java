/*
 * One Robolectric test that the start page, opened with the flags log-out uses, falls back to a
 * still image when its intro video fails, and that its sign-in button leads through sign-in into
 * MainActivity as the registered member. The member is registered through the repository after
 * launch, so the device begins as a guest.
 */
package com.lormenix.realclass_classic.startpage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.lormenix.realclass_classic.MainActivity;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.signin.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro screen where log-out and withdrawal land, and its sign-in button. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void introLeadsToSignInAndIntoTheApp() {
        host.launch();
        UserRepository users = UserRepository.getInstance();
        users.getVerifyCode("01011112222").blockingGet();
        users.register("kim@example.com", "secret1", "김", "01011112222", host.smsCode("01011112222"), false).blockingGet();

        // as the log-out dialog opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        StartPageActivity startPage = host.start(intent);
        VideoView video = startPage.findViewById(R.id.startpage_video);
        // The path ends with the raw resource id, which shows the view was given the intro clip.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/" + R.raw.intro2));
        // the placeholder video can't be played by a device: the player reports an error, the video hides
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // After the error the video is INVISIBLE and the still image is shown.
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertTrue(startPage.findViewById(R.id.iv_startpage).isShown());

        startPage.findViewById(R.id.btn_start_signin).performClick();
        SignInActivity signIn = host.start(shadowOf(startPage).getNextStartedActivity());
        ((EditText) signIn.findViewById(R.id.et_signin_email)).setText("kim@example.com");
        ((EditText) signIn.findViewById(R.id.et_signin_password)).setText("secret1");
        signIn.findViewById(R.id.tv_signin_toolbar_right).performClick();
        // Waiting for finish covers the login reply before the started intent and User are read.
        TestHost.settleUntil(signIn::isFinishing);

        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FROM_SIGN_IN", false));
        assertFalse(User.getInstance().isGuestUser());
        assertEquals("kim@example.com", User.getInstance().getEmail());
    }
}
