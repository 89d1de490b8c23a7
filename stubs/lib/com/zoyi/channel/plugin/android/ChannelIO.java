// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it, and its chat service can't be reached.
package com.zoyi.channel.plugin.android;

import android.content.Context;

/**
 * Keeps the boot state (settings and profile) and the listener, and counts the requests to open
 * the chat. No chat is shown: the chat service is remote.
 */
public class ChannelIO {

    private static ChannelPluginSettings sSettings;
    private static Profile sProfile;
    private static ChannelPluginListener sListener;
    private static int sOpenCount;

    public static void boot(ChannelPluginSettings settings) {
        boot(settings, null);
    }

    public static void boot(ChannelPluginSettings settings, Profile profile) {
        sSettings = settings;
        sProfile = profile;
    }

    public static void shutdown() {
        sSettings = null;
        sProfile = null;
    }

    public static boolean isBooted() {
        return sSettings != null;
    }

    /**
     * Counted only while booted, as the chat opens only then.
     */
    public static void open(Context context) {
        if (isBooted()) {
            sOpenCount++;
        }
    }

    public static int getOpenCount() {
        return sOpenCount;
    }

    public static void setChannelPluginListener(ChannelPluginListener listener) {
        sListener = listener;
    }

    public static ChannelPluginListener getChannelPluginListener() {
        return sListener;
    }
}
