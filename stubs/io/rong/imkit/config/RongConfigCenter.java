// Stand-in for RongCloud IMKit's settings centre (io.rong.imkit.config.RongConfigCenter), not served.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }
}
