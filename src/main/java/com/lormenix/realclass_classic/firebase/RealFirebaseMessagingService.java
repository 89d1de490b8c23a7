package com.lormenix.realclass_classic.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lormenix.realclass_classic.R;
import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.splash.SplashActivity;
import com.lormenix.realclass_classic.util.JLog;
import com.zoyi.channel.plugin.android.global.PrefSupervisor;
import com.zoyi.channel.plugin.android.push.ChannelPushManager;
import com.zoyi.com.bumptech.glide.Glide;

import java.util.Map;

/**
 * Channel plugin pushes are handed to ChannelPushManager. All other pushes are reported back
 * through FirebaseNetwork (members only) and shown as a notification that opens SplashActivity.
 */
public class RealFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = RealFirebaseMessagingService.class.getSimpleName();

    public static final String NOTIFICATION_MESSAGE_ID = "MESSAGE_ID";
    public static final String NOTIFICATION_TYPE = "TYPE";
    public static final String NOTIFICATION_BROWSER_URL = "BROWSER_URL";

    private Bitmap mBitmap;

    public static final String TYPE_EMPTY = "EMPTY";

    String type;
    String message;
    String title;
    String thumbnail;
    String url;
    /**
     * The id of the message being handled, 0 when its payload has no "messageId".
     */
    int messageId;

    FirebaseNetwork firebaseNetwork;


    private Intent intentToLoading;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        JLog.d("--------------------Received-----------------");
        JLog.d(remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "Messages " + "->" + data.get("messageId"));

        messageId = 0;
        if(data.get("messageId") != null) {
            // Integer.parseInt throws NumberFormatException if the value is not a number.
            messageId = Integer.parseInt(data.get("messageId"));
        }

        thumbnail = data.get("thumbnail");
        url = data.get("url");
        type = data.get("type");
        title = data.get("title");
        message = data.get("message");

        if(ChannelPushManager.isChannelPushNotification(data)) {
            // Plugin pushes are neither reported to the server nor shown through
            // notificationSetting.
            ChannelPushManager.showPushNotification(this, data);
        }else{

            JLog.d("false");

            // One FirebaseNetwork is created lazily and reused for the life of this service
            // instance.
            if (firebaseNetwork == null) {
                firebaseNetwork = new FirebaseNetwork();
            }
            // FCM can start the process before the Splash has made User. A guest has no key to
            // report with.
            if (!User.getInstance(getApplicationContext()).isGuestUser()) {
                firebaseNetwork.sendNotification(messageId);
            }
            notificationSetting(title, message, thumbnail, type, url, messageId);
        }

    }

    @Override
    public void onNewToken(String s) {

        // User gets every new token, even an empty one. The plugin preference is only written for
        // a non-empty token.
        User.getInstance(getApplicationContext()).updateFirebaseToken(s);

        if (!TextUtils.isEmpty(s)) {
            PrefSupervisor.setDeviceToken(this, s);
        }

    }

    // 단말 : Noti 창에 표시할 메시지 내용
    private void notificationBigStyle(NotificationManager notificationManager, NotificationCompat.Builder builder, String imageUrl, String title, String content) {


        // Glide's get() blocks until the image has loaded. If loading or anything else here fails,
        // the exception is printed and the notification is posted without the picture.
        try {

            // 이미지를 보여주기 위한 생성자 (스타일 지정하기 위해서)
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);

            //Glide로 서버에서 이미지를 Bitmap으로 받아옴
            mBitmap = Glide
                    .with(getApplicationContext())     //현재 어플의 context를 가져옴
                    .load(imageUrl)                   //이미지 URL
                    .asBitmap()                 //Bitmap 형태로 가져옴
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)   //원본 사이즈로 가져옴
                    .get();                     //Future 형태로 가져오므로 예외처리를 해주어야 함..

            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(content);
            bigPictureStyle.bigPicture(mBitmap);

            builder.setStyle(bigPictureStyle);

            // Notification id 0 means each new push replaces the one currently shown.
            notificationManager.notify(0, builder.build());

        } catch (Exception e) {
            e.printStackTrace();
            builder.setStyle(null);
            notificationManager.notify(0, builder.build());
        }
    }

    private void notificationSetting(String title, String message, String thumbnail, String type, String url, int messageId) {

        //푸시 알림을 클릭하면 SplashActivity로 이동
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra(NOTIFICATION_MESSAGE_ID, messageId);

        // Only the show_open_browser type passes its URL on. Any other type, including null, is
        // sent as TYPE_EMPTY.
        if(getString(R.string.show_open_browser).equals(type)){
            intent.putExtra(NOTIFICATION_TYPE, type);
            intent.putExtra(NOTIFICATION_BROWSER_URL, url);
        }else{
            intent.putExtra(NOTIFICATION_TYPE, TYPE_EMPTY);
        }
        // FLAG_ONE_SHOT: the PendingIntent can be sent only once. FLAG_CANCEL_CURRENT: an unsent one
        // of an earlier push under request code 0 is dropped, so this one carries its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.realclass_notification_channel_id);

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.app_logo_test)  //알림 아이콘
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)    //알림을 클릭하면 알림을 지우겠다.
                        .setContentIntent(pendingIntent);   //알림을 클릭하면 SplashActivity를 연다.

        //NotificationManager : Notification을 관리하는 클래스(Notification은 개별 푸시정보)
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists leaves that channel as it is, so this can run
        // for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Oreo 버전 이상이면 채널을 설정해주어야함.
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        //push 알림의 타입으로 썸네일이 있는 경우
        if (thumbnail != null && !thumbnail.equals("")) {
            // A non-empty thumbnail switches to the big picture style. That path posts the
            // notification itself, under the same id 0.
            notificationBigStyle(notificationManager, notificationBuilder, thumbnail, title, message);  //Image가 적용된 notification

        }else{
            //push 알림의 타입으로 사진이 없을 경우
            notificationManager.notify(0, notificationBuilder.build());
        }

    }
}
