/*
 * Checks the register prompt a guest gets on tapping the profile picture on the account tab. When
 * the video reports an error, the video hides and the image stays shown. The register and sign-in
 * buttons each start their screen while the prompt stays open, and the close icon finishes it.
 */
package com.lormenix.realclass_classic.registerrequest;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.register.RegisterActivity;
import com.lormenix.realclass_classic.signin.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompt a guest meets on a members-only action (here the profile picture on the account tab). */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void guestIsOfferedRegisterAndSignInAndMayClose() {
        Activity main = host.launch();
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.iv_account_user).performClick();
        RegisterRequestActivity prompt = host.start(shadowOf(main).getNextStartedActivity());
        // the placeholder video can't be played by a device: the player reports an error, the video hides
        VideoView video = prompt.findViewById(R.id.video_register_request);
        // The activity's error listener is called directly with a null player, so it must not use
        // that argument.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.INVISIBLE, video.getVisibility());
        // isShown also requires every parent to be visible, not only the image itself.
        assertTrue(prompt.findViewById(R.id.iv_register_request).isShown());

        prompt.findViewById(R.id.btn_register_request_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        prompt.findViewById(R.id.iv_register_request_signin).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        // Starting either screen leaves the prompt open.
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.iv_register_request_close).performClick();
        assertTrue(prompt.isFinishing());
    }
}
