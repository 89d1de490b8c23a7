// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.ChannelPluginListener;
import com.zoyi.channel.plugin.android.model.etc.PushEvent;

import java.util.Map;

/**
 * Tells chat pushes from the app's own, and hands chat pushes to the plugin listener.
 */
public class ChannelPushManager {

    /**
     * A chat push carries this key with this value in its data.
     */
    private static final String PROVIDER_KEY = "provider";
    private static final String PROVIDER_CHANNEL = "channel";

    public static boolean isChannelPushNotification(Map<String, String> data) {
        return data != null && PROVIDER_CHANNEL.equals(data.get(PROVIDER_KEY));
    }

    /**
     * Pushes arrive on a worker thread; the listener hears them on the main thread.
     */
    public static void showPushNotification(Context context, Map<String, String> data) {
        final PushEvent pushEvent = new PushEvent(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChannelPluginListener listener = ChannelIO.getChannelPluginListener();
                if (listener != null) {
                    listener.onReceivePush(pushEvent);
                }
            }
        });
    }
}
