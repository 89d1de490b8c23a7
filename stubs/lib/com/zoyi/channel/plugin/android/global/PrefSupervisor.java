// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android.global;

import android.content.Context;

/**
 * The chat plugin's own preferences.
 */
public class PrefSupervisor {

    private static final String PREF_NAME = "CHANNEL_PLUGIN";
    private static final String DEVICE_TOKEN_KEY = "DEVICE_TOKEN";

    public static void setDeviceToken(Context context, String deviceToken) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_TOKEN_KEY, deviceToken)
                .apply();
    }
}
