// Stand-in for RongCloud IMLib's message content base (io.rong.imlib.model.MessageContent), not
// served: a message's body; its object name comes from the class's @MessageTag.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public abstract class MessageContent {
    private boolean destruct;
    private UserInfo userInfo;

    /** Whether the message burns after reading. */
    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    /** The sender's info carried in the message, if any. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The object name of this content's type, from its {@link MessageTag}. */
    public String getObjectName() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : getClass().getSimpleName();
    }
}
