// Stand-in for RongCloud IMKit's conversation list item (io.rong.imkit.conversationlist.model.
// BaseUiConversation), not served: a conversation with the title, portrait and summary the list
// shows, kept up to date with the user, group and member info.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public abstract class BaseUiConversation {
    protected Context mContext;
    public Conversation mCore;
    public Spannable mConversationContent = new SpannableString("");

    public BaseUiConversation(Context context, Conversation conversation) {
        this.mContext = context;
        this.mCore = conversation;
    }

    abstract void buildConversationContent();

    public abstract void onUserInfoUpdate(UserInfo info);

    public abstract void onGroupInfoUpdate(Group group);

    public abstract void onGroupMemberUpdate(GroupUserInfo info);

    public abstract void onConversationUpdate(Conversation conversation);
}
