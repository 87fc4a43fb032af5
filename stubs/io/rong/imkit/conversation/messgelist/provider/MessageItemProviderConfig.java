// Stand-in for RongCloud IMKit's message item settings (io.rong.imkit.conversation.messgelist.
// provider), not served: what the message frame shows around a message's content.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showReadState = false;
    public boolean showContentBubble = true;
}
