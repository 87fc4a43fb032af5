// Stand-in for RongCloud IMLib's text message (io.rong.message.TextMessage), not served.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Unlike the library class, this one has no setContent and no encode.
 */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }
}
