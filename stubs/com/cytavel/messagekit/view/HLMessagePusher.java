// Stand-in for the maker's message kit (pushes over the TCP channel to the open page), which can't be had: no TCP server
// is reached here, so no message arrives; the pages registered for a scheme are kept (getRegisteredUrl).
package com.cytavel.messagekit.view;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class HLMessagePusher {

    private static final HLMessagePusher INSTANCE = new HLMessagePusher();

    private final Map<Activity, String> pages = new WeakHashMap<>();

    public static HLMessagePusher getInstance() {
        return INSTANCE;
    }

    /** Registers the page for the TCP messages of the scheme URL. */
    public synchronized void receiveMessageTCP(Activity activity, String schemeUrl) {
        pages.put(activity, schemeUrl);
    }

    /** The scheme URL the page registered for, or null. */
    public synchronized String getRegisteredUrl(Activity activity) {
        return pages.get(activity);
    }
}
