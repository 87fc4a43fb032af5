// Stand-in for RongCloud IMKit's typing state (io.rong.imkit.model.TypingInfo), not served: who is
// typing in a conversation (no typing list: nobody is).
package io.rong.imkit.model;

import java.util.List;

import io.rong.imlib.model.Conversation;

public class TypingInfo {
    public Conversation.ConversationType conversationType;
    public String targetId;
    public List<TypingUserInfo> typingList;

    public static class TypingUserInfo {
        public String userId;
        public Type type;

        public enum Type {
            text, voice
        }
    }
}
