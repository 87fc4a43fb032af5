// Stand-in for RongCloud IMKit's group conversation item (io.rong.imkit.conversationlist.model.
// GroupConversation), not served: the group's name and portrait, and "sender: summary" of the
// latest message (the sender's nickname in the group when known).
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class GroupConversation extends BaseUiConversation {

    public GroupConversation(Context context, Conversation conversation) {
        super(context, conversation);
        onConversationUpdate(conversation);
    }

    @Override
    void buildConversationContent() {
        // No draft or mention mark is put ahead of the summary in this stub, unlike IMKit's group
        // item, which shows one when the conversation has a draft or mentions the user.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Spannable summary = RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore);
        String sender = mCore.getSenderUserName();
        boolean mine = TextUtils.equals(mCore.getSenderUserId(), RongIMClient.getInstance().getCurrentUserId());
        if (!mine && !TextUtils.isEmpty(sender) && RongConfigCenter.conversationConfig().showSummaryWithName(mCore.getLatestMessage())) {
            builder.append(sender).append(": ");
        }
        builder.append(summary);
        mConversationContent = builder;
    }

    @Override
    public void onUserInfoUpdate(UserInfo info) {
        if (info != null && TextUtils.equals(info.getUserId(), mCore.getSenderUserId())
                && RongUserInfoManager.getInstance().getGroupUserInfo(mCore.getTargetId(), info.getUserId()) == null) {
            mCore.setSenderUserName(RongUserInfoManager.getInstance().getUserDisplayName(info));
            buildConversationContent();
        }
    }

    @Override
    public void onGroupInfoUpdate(Group group) {
        if (group != null && group.getId().equals(mCore.getTargetId())) {
            mCore.setConversationTitle(group.getName());
            mCore.setPortraitUrl(group.getPortraitUri() != null ? group.getPortraitUri().toString() : null);
        }
    }

    @Override
    public void onGroupMemberUpdate(GroupUserInfo info) {
        if (info != null && info.getGroupId().equals(mCore.getTargetId()) && info.getUserId().equals(mCore.getSenderUserId())) {
            mCore.setSenderUserName(info.getNickname());
            buildConversationContent();
        }
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId(), Conversation.ConversationType.GROUP);
        mCore.setConversationTitle(group == null ? conversation.getTargetId() : group.getName());
        mCore.setPortraitUrl(group == null || group.getPortraitUri() == null ? "" : group.getPortraitUri().toString());
        GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(conversation.getTargetId(), conversation.getSenderUserId());
        if (member != null) {
            mCore.setSenderUserName(member.getNickname());
        } else {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(conversation.getSenderUserId());
            mCore.setSenderUserName(RongUserInfoManager.getInstance().getUserDisplayName(sender));
        }
        buildConversationContent();
    }
}
