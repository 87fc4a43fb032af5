// Stand-in for RongCloud IMKit's page routing (io.rong.imkit.utils.RouteUtils), not served: opens
// the conversation page the app registered.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class RouteUtils {
    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    public enum RongActivityType {
        ConversationActivity
    }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    /** Opens a conversation; nothing happens while no conversation page is registered. */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ConversationActivity);
        // With no conversation page registered, this stub opens nothing, whereas IMKit falls back
        // to its own built-in conversation activity.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(CONVERSATION_TYPE, type.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
