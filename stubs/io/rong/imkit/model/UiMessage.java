// Stand-in for RongCloud IMKit's message list item (io.rong.imkit.model.UiMessage), not served: a
// message with its sender's info, as the conversation page shows it.
package io.rong.imkit.model;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private final Message message;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    /** The sender's info, from the user info cache. */
    public UserInfo getUserInfo() {
        return RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }
}
