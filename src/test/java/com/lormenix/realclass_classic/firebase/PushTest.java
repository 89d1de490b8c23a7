/*
 * Exercises the FCM messaging service under Robolectric. The helpers build the service the way the
 * system creates it and deliver data messages built from key-value pairs on a worker thread. They
 * then read the notification posted under id 0 from the shadow NotificationManager. The tests
 * check several cases: a member's push is reported by its messageId and opens SplashActivity with
 * its id, type and URL. A push that arrives before any launch still shows, and a thumbnail adds a
 * big picture. A chat-provider push goes to the ChannelIO listener instead, and a token handed
 * over early survives the launch.
 */
package com.lormenix.realclass_classic.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lormenix.realclass_classic.TestHost;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.splash.SplashActivity;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.ChannelPluginListener;
import com.zoyi.channel.plugin.android.model.etc.PushEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCM hands pushes to RealFirebaseMessagingService: reported, shown as a notification that opens the Splash. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestHost host = new TestHost();

    /** Delivers a data message as FCM does: a RemoteMessage made from the RECEIVE intent's extras, on a worker thread. */
    public static void deliver(String... keyValues) throws InterruptedException {
        // Each call of this overload creates a fresh service; use the other overload to send
        // several messages to one instance.
        deliver(service(), keyValues);
    }

    /** The messaging service, started as FCM starts it. */
    public static RealFirebaseMessagingService service() {
        return Robolectric.buildService(RealFirebaseMessagingService.class).create().get();
    }

    /** As deliver, to a service that is already running (FCM hands it message after message). */
    public static void deliver(RealFirebaseMessagingService service, String... keyValues) throws InterruptedException {
        Bundle extras = new Bundle();
        // The from and google.message_id extras mirror an FCM delivery; nanoTime keeps the message
        // id distinct from one delivery to the next.
        extras.putString("from", "1234567890");
        extras.putString("google.message_id", "0:" + System.nanoTime());
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
        // when the last key is read.
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the lambda hand an exception back, so a failure inside the
        // service is rethrown on the test thread instead of being lost with the worker.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(new RemoteMessage(extras));
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // The main looper is settled while the worker runs, so any work the service posts to the
        // main thread can proceed; join then orders the worker's write to failure before the read
        // below.
        TestHost.settleUntil(() -> !worker.isAlive());
        worker.join();
        // A final settle runs whatever the service posted just before it returned.
        TestHost.settle();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** The notification the app posted (it always uses id 0), or null. */
    public static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 0, and the chat test relies on that.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void memberPushIsReportedAndItsNotificationOpensSplash() throws Exception {
        host.launch();
        host.signUp("push@example.com", "secret1", "푸시", "01012340001");
        RealFirebaseMessagingService service = service();

        deliver(service, "messageId", "42", "type", "OPEN_BROWSER", "url", "https://lessons.example/event",
                "title", "새 강의", "message", "지금 확인하세요");

        // Index 0 of pushReceipt is above 0 only after the service reported message 42 for this
        // member.
        assertTrue(host.backend.pushReceipt("push@example.com", 42)[0] > 0);
        Notification notification = posted();
        assertEquals("새 강의", shadowOf(notification).getContentTitle());
        assertEquals("지금 확인하세요", shadowOf(notification).getContentText());
        assertEquals("realclass_notification", notification.getChannelId());
        // getSavedIntent unwraps the intent held inside the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42, open.getIntExtra("MESSAGE_ID", 0));
        assertEquals("OPEN_BROWSER", open.getStringExtra("TYPE"));
        assertEquals("https://lessons.example/event", open.getStringExtra("BROWSER_URL"));

        // a push without an id touches no earlier receipt, and its notification carries none
        long received = host.backend.pushReceipt("push@example.com", 42)[0];
        deliver(service, "title", "공지", "message", "점검 안내");
        assertEquals(received, host.backend.pushReceipt("push@example.com", 42)[0]);
        // A push without messageId gives MESSAGE_ID 0 rather than leaving it out, since the
        // default of -1 is not returned.
        assertEquals(0, shadowOf(posted().contentIntent).getSavedIntent().getIntExtra("MESSAGE_ID", -1));
    }

    @Test
    public void pushBeforeTheAppWasEverOpenedIsShownAndNotReported() throws Exception {
        // no launch: FCM starts the process, and the device has no member
        deliver("messageId", "7", "type", "NOTICE", "url", "https://lessons.example/notice",
                "title", "공지", "message", "점검 안내");

        // With no launch, the NOTICE type arrives at the Splash as EMPTY with no URL, and the user
        // stays a guest.
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(7, open.getIntExtra("MESSAGE_ID", 0));
        assertEquals("EMPTY", open.getStringExtra("TYPE"));
        assertNull(open.getStringExtra("BROWSER_URL"));
        assertTrue(User.getInstance().isGuestUser());
    }

    @Test
    public void pushWithAThumbnailShowsItsPicture() throws Exception {
        host.launch();

        deliver("messageId", "8", "thumbnail", host.backend.getBaseUrl() + "files/img/banner-before.png",
                "title", "이벤트", "message", "사진 보기");

        Notification notification = posted();
        // EXTRA_PICTURE and EXTRA_TITLE_BIG are set by Notification.BigPictureStyle, so their
        // presence shows that the thumbnail was loaded into that style.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("이벤트", notification.extras.getString(Notification.EXTRA_TITLE_BIG));

        // a thumbnail that can't be loaded still gives a notification, without a picture
        deliver("messageId", "9", "thumbnail", host.backend.getBaseUrl() + "files/none",
                "title", "공지", "message", "사진 없음");
        // The second notification replaces the first under id 0, so posted now returns it.
        notification = posted();
        assertEquals("공지", shadowOf(notification).getContentTitle());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void chatPushGoesToTheChatPluginAndIsNotReported() throws Exception {
        host.launch();
        host.signUp("chat@example.com", "secret1", "채팅", "01012340002");
        List<PushEvent> heard = new ArrayList<>();
        // Only onReceivePush records anything; the other callbacks are required by the interface
        // and do nothing.
        ChannelIO.setChannelPluginListener(new ChannelPluginListener() {
            public void onChangeBadge(int unread) { }
            public void onChangeProfile(String key, Object value) { }
            public void onReceivePush(PushEvent pushEvent) { heard.add(pushEvent); }
            public void willShowMessenger() { }
            public void willHideMessenger() { }
            public boolean onClickChatLink(String url) { return false; }
        });

        // The provider value channel routes the message to the chat plugin.
        deliver("provider", "channel", "messageId", "9", "title", "상담", "message", "답변이 왔어요");

        // Exactly one event reaches the listener, and neither a notification nor a receipt for
        // message 9 is produced.
        assertEquals(1, heard.size());
        assertNull(posted());
        assertEquals(0, host.backend.pushReceipt("chat@example.com", 9)[0]);
    }

    @Test
    public void newTokenIsKeptByUserAcrossTheLaunch() {
        // FCM may hand a token over before the app is opened
        service().onNewToken("fcm-token-1");

        // The token arrives before the app is opened, yet User must still hold it after the
        // launch.
        host.launch();

        assertEquals("fcm-token-1", User.getInstance().getPushId());
    }
}
