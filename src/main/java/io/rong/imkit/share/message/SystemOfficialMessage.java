package io.rong.imkit.share.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A notice of the official account: its text, an optional picture and an optional link with its
 * label; the notice's id and type are tracked.
 */
@MessageTag("PET:SystemOfficialMsg")
public class SystemOfficialMessage extends MessageContent {
    private String content;
    private String imageUrl;
    private String url;
    private String urlDesc;
    private String noticeId;
    private String noticeType;

    public static SystemOfficialMessage obtain(String content, String imageUrl, String url, String urlDesc,
                                               String noticeId, String noticeType) {
        SystemOfficialMessage message = new SystemOfficialMessage();
        message.content = content;
        message.imageUrl = imageUrl;
        message.url = url;
        message.urlDesc = urlDesc;
        message.noticeId = noticeId;
        message.noticeType = noticeType;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlDesc() {
        return urlDesc;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    @Override
    public String toString() {
        return "SystemOfficialMessage{content='" + content + "', url='" + url + "', noticeId='" + noticeId + "'}";
    }
}
