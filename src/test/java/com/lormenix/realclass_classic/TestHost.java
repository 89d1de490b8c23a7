package com.lormenix.realclass_classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.realclass_classic.data.ClassRepository;
import com.lormenix.realclass_classic.data.DictionaryRepository;
import com.lormenix.realclass_classic.data.MediaRepository;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.ClassRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.DictionaryRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.MediaRemoteDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.splash.SplashActivity;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.zoyi.channel.plugin.android.ChannelIO;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for a test, as the start command does: a fresh process (the app's singletons
 * cleared), the backend stand-in on this machine with `realclass.baseUrl` pointing at it, the content
 * providers the manifest declares, the permissions it asks for and a device id. Use it as a JUnit rule.
 */
public class TestHost extends ExternalResource {

    private static final Class<?>[] SINGLETONS = {
            User.class, AnalyticsUtils.class, HttpUtils.class, UserRepository.class, ClassRepository.class,
            MediaRepository.class, DictionaryRepository.class, UserRemoteDataSource.class, UserLocalDataSource.class,
            ClassRemoteDataSource.class, MediaRemoteDataSource.class, DictionaryRemoteDataSource.class, ChannelIO.class
    };

    /**
     * Work that Rx scheduled for an earlier test (a reply on its way, a timer) is dropped when it comes due in a
     * later one, as it would die with that test's process.
     */
    private static volatile int process;

    static {
        RxJavaPlugins.setScheduleHandler(work -> {
            int scheduledIn = process;
            return () -> {
                if (scheduledIn == process) {
                    work.run();
                }
            };
        });
    }

    public BackendStandIn backend;

    @Override
    protected void before() throws Throwable {
        process++;
        clearSingletons();
        backend = BackendStandIn.start();
        System.setProperty("realclass.baseUrl", backend.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        for (ProviderInfo provider : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Override
    protected void after() {
        process++;
        backend.stop();
        clearSingletons();
    }

    private static void clearSingletons() {
        try {
            for (Class<?> type : SINGLETONS) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher, as a tap on its icon does, and returns the activity it opens. */
    public Activity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Starts SplashActivity with the given intent and follows it to the activity it opens. */
    public Activity launch(Intent splashIntent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        settleUntil(splash::isFinishing);
        return follow(splash);
    }

    /** Starts the latest activity of the app that the given one opened (null when it opened none). */
    public Activity follow(Activity opener) {
        Intent next = shadowOf(opener).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(opener).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    /** Starts an activity with the intent its caller gives, as the system does. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a new member up through the app's own repository (SMS code from the stand-in's outbox) and stores
     * the key as the register screen does.
     */
    public void signUp(String email, String password, String nickname, String phone) {
        User.getInstance(RuntimeEnvironment.getApplication());
        UserRepository repository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
        repository.getVerifyCode(phone).blockingGet();
        String key = repository.register(email, password, nickname, phone, smsCode(phone), true).blockingGet().getResult();
        repository.updateEmailNickPhoneAuthKey(email, nickname, phone, key);
    }

    /** The last code texted to this phone by the backend stand-in. */
    public String smsCode(String phone) {
        List<String> outbox = backend.smsOutbox(phone);
        Matcher matcher = Pattern.compile("\\d{4}").matcher(outbox.get(outbox.size() - 1));
        matcher.find();
        return matcher.group();
    }

    /** Runs the main looper and lets the app's network work (real threads) finish. */
    public static void settle() {
        settleUntil(() -> false);
    }

    /** As settle, returning early once the condition holds. */
    public static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time: the screen's own timers run on real threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            settleUntil(condition);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the player play for the given seconds of the clock. */
    public static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen's screen-bright wake lock is held while it is shown, let go when it is left, and held again on return. */
    public static void assertScreenStaysOnOnlyWhileShown(ActivityController<?> screen) {
        settle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        screen.pause().stop();
        assertFalse(lock.isHeld());
        screen.restart().resume();
        assertTrue(lock.isHeld());
    }

    /** Drops the activities the given one has started so far (e.g. the members' permission request). */
    public static void dropStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types into a field; the checks that ask the server still need a settle. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settleUntil(() -> true);
    }

    /** A view of the dialog shown under this tag. */
    public static View dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    public static String dialogText(FragmentActivity activity, String tag, int id) {
        return ((TextView) dialogView(activity, tag, id)).getText().toString();
    }

    public static void clickInDialog(FragmentActivity activity, String tag, int id) {
        dialogView(activity, tag, id).performClick();
        settle();
    }

    /** The row at this position, scrolled into the list. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every row of the list. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        if (list.getAdapter().getItemCount() > 0) {
            row(list, 0);
        }
        return texts;
    }

    /** Checks that the intent opens step 1 (the lecture) of teacher 5's lecture 301 on media 101. */
    public static void assertOpensLecture301(Intent lecture) {
        assertEquals(LectureMainActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals("LECTURE_STEP", lecture.getStringExtra("STEP_KEY"));
        assertEquals(101, lecture.getIntExtra("MEDIA_ID", 0));
        assertEquals(5, lecture.getIntExtra("TEACHER_ID", 0));
        assertEquals(301, lecture.getIntExtra("TEACHER_LECTURE_ID", 0));
    }

    /** The shown text view under root whose text is the given one. */
    public static TextView find(View root, String text) {
        TextView found = lookUp(root, text);
        if (found == null) {
            throw new AssertionError("not shown: " + text);
        }
        return found;
    }

    private static TextView lookUp(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = lookUp(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item of the list with the given id that holds the view. */
    public static View item(View view, int listId) {
        while (((View) view.getParent()).getId() != listId) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts that are shown on screen under the given view. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
