// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android;

/**
 * Boot settings: the plugin key, the member id of a signed-in user, and whether the default
 * in-app push is hidden.
 */
public class ChannelPluginSettings {

    private final String mPluginKey;
    private String mMemberId;
    private boolean mHideDefaultInAppPush;

    public ChannelPluginSettings(String pluginKey) {
        mPluginKey = pluginKey;
    }

    public ChannelPluginSettings setMemberId(String memberId) {
        mMemberId = memberId;
        return this;
    }

    public ChannelPluginSettings setHideDefaultInAppPush(boolean hideDefaultInAppPush) {
        mHideDefaultInAppPush = hideDefaultInAppPush;
        return this;
    }
}
