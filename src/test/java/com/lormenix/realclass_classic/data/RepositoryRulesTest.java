/*
 * Calls the user, class and media repositories directly and blocks on each result with blockingGet
 * to check the codes they return. setUp prepares the User singleton with the application and
 * builds UserRepository from its remote and local data sources. code() requests a verify code for
 * a phone and reads back the code sent to it, which register then needs. The tests cover login
 * with right and wrong credentials, the distinct duplicate-registration codes, the code for an
 * unknown key, and a step 2 completion showing on the class detail.
 */
package com.lormenix.realclass_classic.data;

import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, through the app's repositories, HttpUtils and Retrofit against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest {

    @Rule
    public TestHost host = new TestHost();

    private UserRepository users;

    @Before
    public void setUp() {
        // The returned User is discarded; the call only has to happen, with the application,
        // before the repository is built.
        User.getInstance(RuntimeEnvironment.getApplication());
        users = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()),
                UserLocalDataSource.getInstance());
    }

    /**
     * getVerifyCode must complete before host.smsCode reads the code sent to that phone. Each call
     * asks for a fresh code.
     */
    private String code(String phone) {
        users.getVerifyCode(phone).blockingGet();
        return host.smsCode(phone);
    }

    @Test
    public void registeredMemberLogsInAndWrongCredentialsAreRefused() {
        RegisterResponse registered = users.register("kim@example.com", "secret1", "김", "01011112222",
                code("01011112222"), true).blockingGet();
        // Codes arrive as strings, so success is compared as "200" and not as a number.
        assertEquals("200", registered.getCode());

        GetLoginKeyResponse login = users.getLoginKey("kim@example.com", "secret1").blockingGet();
        assertEquals("200", login.getCode());
        assertFalse(login.getResult().isEmpty());
        // A wrong password only has to return something other than "200". An unknown email must
        // return exactly "5001".
        assertFalse("200".equals(users.getLoginKey("kim@example.com", "wrong1").blockingGet().getCode()));
        assertEquals("5001", users.getLoginKey("nobody@example.com", "secret1").blockingGet().getCode());
    }

    @Test
    public void registerTellsTheDuplicateCasesApart() {
        users.register("lee@example.com", "secret1", "이", "01033334444", code("01033334444"), true).blockingGet();

        RegisterResponse again = users.register("lee@example.com", "secret1", "이", "01033334444",
                code("01033334444"), true).blockingGet();
        // Registering the same email and phone again returns "5000", and the first account can
        // still log in afterwards.
        assertEquals("5000", again.getCode());
        assertEquals("200", users.getLoginKey("lee@example.com", "secret1").blockingGet().getCode());
        // The same email with a new phone returns "5003".
        assertEquals("5003", users.register("lee@example.com", "other22", "이", "01055556666",
                code("01055556666"), true).blockingGet().getCode());
        // A new email with an already used phone returns "5004", and the message names the email
        // that already holds that phone.
        RegisterResponse samePhone = users.register("park@example.com", "secret1", "박", "01033334444",
                code("01033334444"), true).blockingGet();
        assertEquals("5004", samePhone.getCode());
        assertEquals("lee@example.com", samePhone.getMessage());
    }

    @Test
    public void keyedCallWithAnUnknownKeyAnswers401() {
        // The stored email and key are replaced with a pair the server does not know. The next
        // keyed call, getUserInfo, then returns "401".
        users.updateEmailAuthKey("ghost@example.com", "not-a-key");

        assertEquals("401", users.getUserInfo().blockingGet().getCode());
    }

    @Test
    public void finishingStep2ShowsOnTheClassPage() {
        host.signUp("choi@example.com", "secret1", "최", "01077778888");
        ClassRepository classes = ClassRepository.getInstance(ClassRemoteDataSource.getInstance(HttpUtils.getInstance()));
        MediaRepository media = MediaRepository.getInstance(MediaRemoteDataSource.getInstance(HttpUtils.getInstance()));
        GetDetailedClassResponseMedia before = day1(classes.getDetailedClass(301).blockingGet());
        // Boolean.TRUE.equals counts both null and false as not complete.
        assertFalse(Boolean.TRUE.equals(before.getSecondComplete()));

        assertEquals("200", media.postStep2Completed(before.getMediaId(), 301).blockingGet().getCode());

        // Unboxing here means a null flag after the post would throw instead of passing.
        assertTrue(day1(classes.getDetailedClass(301).blockingGet()).getSecondComplete());
    }

    /**
     * Returns the first media whose day is 1, or throws an AssertionError if there is none.
     * Checking for null first keeps the comparison with 1 from unboxing a null.
     */
    private static GetDetailedClassResponseMedia day1(GetDetailedClassResponse response) {
        assertEquals("200", response.getCode());
        for (GetDetailedClassResponseMedia media : response.getResult().getMedias()) {
            if (media.getDay() != null && media.getDay() == 1) {
                return media;
            }
        }
        throw new AssertionError("no day 1");
    }
}
