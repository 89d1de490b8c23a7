// Stand-in for the Channel.io Android SDK (chat plugin): no registry serves it.
package com.zoyi.channel.plugin.android.model.etc;

import java.util.Map;

/**
 * A chat push, with the data it came with.
 */
public class PushEvent {

    private final Map<String, String> mData;

    public PushEvent(Map<String, String> data) {
        mData = data;
    }
}
