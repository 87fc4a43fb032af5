// Stand-in for the JPush SDK (cn.jiguang), a push channel that can't be had here: keeps the tags,
// the alias and the opened notifications in memory and logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile String alias;
    private static volatile int badgeNumber;
    private static final List<String> openedMessages = Collections.synchronizedList(new ArrayList<String>());

    private JPushInterface() {
    }

    /** Replaces the device's tags. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) tags.addAll(newTags);
        Log.i(TAG, "setTags #" + sequence + " " + newTags);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias #" + sequence + " " + newAlias);
    }

    /** Reports that the user opened the notification of the message, sent through the given channel. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedMessages.add(msgId);
        Log.i(TAG, "notification opened " + msgId + " via " + whichPushSDK);
    }

    /** Sets the number on the launcher icon's badge. */
    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
        Log.i(TAG, "badge " + number);
    }

    public static Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public static String getAlias() {
        return alias;
    }

    public static List<String> getOpenedMessages() {
        return new ArrayList<>(openedMessages);
    }
}
