/*
 * Drives the profile editor through the TestHost rule under Robolectric. A helper signs up two
 * members, opens the account tab and follows the picture tap into the edit screen. The tests then
 * type nicknames, answer the gallery picker with a photo and press back. Each result is checked
 * twice: in the User singleton and in the user info fetched from the server through
 * UserRepository, so a save that reaches only local state still fails a test.
 */
package com.lormenix.realclass_classic.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.GetUserInfoResponseResult;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, opened from the account tab's picture. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule
    public TestHost host = new TestHost();

    @Test
    public void nicknameIsCheckedPhotoUploadedAndBothSavedOnBack() throws Exception {
        Activity edit = memberEditProfile();
        EditText nickname = edit.findViewById(R.id.et_editprofile_nickname);
        // The field starts with the nickname of the member signed up last, which this test expects
        // to be the member the app opens with.
        assertEquals("김", nickname.getText().toString());

        // The other member already holds this nickname, so the warning must appear; a free
        // nickname typed next must hide it again.
        type(nickname, "이");
        assertTrue(edit.findViewById(R.id.tv_editprofile_nickname_warning).isShown());
        type(nickname, "박");
        assertFalse(edit.findViewById(R.id.tv_editprofile_nickname_warning).isShown());
        // These bytes are compared after download from the saved thumbnail URL, so the upload must
        // carry them through unchanged.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        pickPhoto(edit, photo);

        edit.onBackPressed();
        // settleUntil keeps running pending work until the activity reports finishing, so the
        // saves that back starts can complete before the assertions.
        TestHost.settleUntil(edit::isFinishing);

        assertTrue(edit.isFinishing());
        assertEquals("박", User.getInstance().getNickName());
        GetUserInfoResponseResult server = serverInfo();
        assertEquals("박", server.getNickname());
        // The server's thumbnail URL must equal the one kept in User, and reading it must return
        // exactly the picked bytes.
        assertEquals(User.getInstance().getThumbUrl(), server.getThumbnail());
        try (InputStream in = new URL(server.getThumbnail()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aNicknameTakenOrEmptyWhenLeavingIsNotSaved() {
        Activity edit = memberEditProfile();
        EditText nickname = edit.findViewById(R.id.et_editprofile_nickname);

        type(nickname, "박");
        type(nickname, "");
        // After a valid name, emptying the field must leave the view tv_editprofile_nickname
        // hidden.
        assertFalse(edit.findViewById(R.id.tv_editprofile_nickname).isShown());
        type(nickname, "이");
        assertTrue(edit.findViewById(R.id.tv_editprofile_nickname_warning).isShown());
        // Leaving with a taken nickname still closes the screen, but nothing is saved: both copies
        // keep the starting nickname and no thumbnail is set.
        edit.onBackPressed();
        TestHost.settle();

        assertTrue(edit.isFinishing());
        assertEquals("김", User.getInstance().getNickName());
        assertEquals("김", serverInfo().getNickname());
        assertNull(serverInfo().getThumbnail());
    }

    /** A member (김) beside another member who has the nickname 이. */
    private Activity memberEditProfile() {
        // Sign-up order matters: the first member holds the nickname that later collides, and the
        // second is the member whose profile is edited.
        host.signUp("lee@example.com", "secret1", "이", "01033334444");
        host.signUp("kim@example.com", "secret1", "김", "01011112222");
        Activity main = host.launch();
        main.findViewById(R.id.account_touch).performClick();
        TestHost.settle();
        main.findViewById(R.id.iv_account_user).performClick();
        // follow returns the activity that the picture tap started from the main screen.
        return host.follow(main);
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Settling after each change lets the nickname check triggered by the text change run
        // before the caller reads the warning.
        TestHost.settle();
    }

    /** Taps the picture and picks a photo in the gallery that the picker opens. */
    private static void pickPhoto(Activity edit, byte[] photo) {
        edit.findViewById(R.id.iv_editprofile_profile).performClick();
        // The tap must start a GET_CONTENT request for a result; the test answers that request
        // itself instead of opening a gallery.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering the stream on the shadow content resolver lets the app read the photo bytes
        // from the picked content URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // The result carries the picked URI as its data, just as a gallery returns it.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        TestHost.settle();
    }

    private static GetUserInfoResponseResult serverInfo() {
        // Uses the same repository singletons as the app and blocks until the server answers, so
        // the value is read fresh from the backend.
        return UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance()).getUserInfo().blockingGet().getResult();
    }
}
