// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android;

import com.zoyi.channel.plugin.android.model.etc.PushEvent;

/**
 * Events of the chat plugin.
 */
public interface ChannelPluginListener {

    void onChangeBadge(int unread);

    void onChangeProfile(String key, Object value);

    void onReceivePush(PushEvent pushEvent);

    void willShowMessenger();

    void willHideMessenger();

    boolean onClickChatLink(String url);
}
