package io.rong.imkit.share.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A shared card in a chat: a live room, cat house or post, with its text, picture, source icon and
 * name, and the link it opens.
 */
@MessageTag("PET:ShareLinkMsg")
public class ShareLinkMessage extends MessageContent {
    private String content;
    private String avatar;
    private String icon;
    private String from;
    private String linkUrl;

    public static ShareLinkMessage obtain(String content, String avatar, String icon, String from, String linkUrl) {
        ShareLinkMessage message = new ShareLinkMessage();
        message.content = content;
        message.avatar = avatar;
        message.icon = icon;
        message.from = from;
        message.linkUrl = linkUrl;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIcon() {
        return icon;
    }

    public String getFrom() {
        return from;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
