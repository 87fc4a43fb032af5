/*
 * Holds the list-row state of a system conversation: title, portrait, extra and a preview line in
 * mConversationContent. The flow matches the other conversation models: onConversationUpdate swaps
 * in mCore, applies cached group info and rebuilds the preview, and the user and member callbacks
 * refresh the sender name and preview. Here the group lookup always uses the SYSTEM conversation
 * type, whatever the conversation's own type is. The preview never includes a sender name. The
 * latest-message extra is always reset on each conversation update.
 */
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.hello.pet.R;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import io.rong.common.RLog;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class SystemConversation extends BaseUiConversation {

    private String TAG = SystemConversation.class.getSimpleName();
    /**
     * These are the ids of senders whose name came from onGroupMemberUpdate. onUserInfoUpdate
     * skips them so their nickname is kept.
     */
    private Set<String> mNicknameIds;
    /**
     * Holds the draft prefix from the last buildConversationContent, or an empty string when there
     * is no draft. The update callbacks reuse it.
     */
    private SpannableString mPreString;

    public SystemConversation(Context context, Conversation conversation) {
        super(context, conversation);
        RLog.d(TAG, "new group conversation.");
        mNicknameIds = new HashSet<>();

        onConversationUpdate(conversation);
    }

    @Override
    void buildConversationContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String senderName =
                TextUtils.isEmpty(mCore.getSenderUserName()) ? "" : mCore.getSenderUserName();
        boolean showSummaryWithName =
                RongConfigCenter.conversationConfig()
                        .showSummaryWithName(mCore.getLatestMessage());
        // With a draft, the preview is the warning-coloured draft label followed by the draft text
        // with its newlines removed.
        if (!TextUtils.isEmpty(mCore.getDraft())) {
            String draftString =
                    mContext.getString(R.string.rc_conversation_summary_content_draft);
            String draftDetailText = mCore.getDraft().replace("\n", "");
            mPreString = new SpannableString(draftString);
            mPreString.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.rc_warning_color)), 0, draftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(mPreString).append(draftDetailText);
            EasyBikeLog.warn("SystemConversation ---> buildConversationContent --->  getDraft" + spannableStringBuilder);
        } else {
            mPreString = new SpannableString("");
            Spannable messageContent =
                    RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore);
            // Without a draft, the summary is used as it is, with no sender name, whoever sent the
            // message.
            spannableStringBuilder.append(messageContent);
            EasyBikeLog.warn("SystemConversation ---> buildConversationContent --->  else" + spannableStringBuilder);
        }
        mConversationContent = spannableStringBuilder;
    }

    @Override
    public void onUserInfoUpdate(UserInfo info) {
        // This applies only without a draft, only to the latest sender, and only when that sender
        // has no group nickname recorded.
        if (TextUtils.isEmpty(mCore.getDraft())) {
            if (info != null
                    && mCore.getSenderUserId().equals(info.getUserId())
                    && !mNicknameIds.contains(info.getUserId())) {
                String senderName = RongUserInfoManager.getInstance().getUserDisplayName(info);
                mCore.setSenderUserName(senderName);
                // Unlike the private variant, the user's extra is copied onto the latest message
                // here.
                mCore.setLatestMessageExtra(info.getExtra());
                Spannable messageContent =
                        RongConfigCenter.conversationConfig()
                                .getMessageSummary(mContext, mCore.getLatestMessage());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if (messageContent == null) {
                    messageContent = new SpannableString("");
                }
                // Both branches build mPreString plus the summary, so the current-user check does
                // not change the result.
                if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                    spannableStringBuilder.append(mPreString).append(messageContent);
                } else {
                    spannableStringBuilder.append(mPreString).append(messageContent);
                }
                EasyBikeLog.warn("SystemConversation ---> onUserInfoUpdate ---> ()  " + spannableStringBuilder);
                mConversationContent = spannableStringBuilder;
            }
        }
    }

    @Override
    public void onGroupInfoUpdate(Group group) {
        if (group == null) {
            return;
        }
        // Only the matching group is applied. The title, the portrait (null without a URI) and the
        // extra are all overwritten, the extra even when it is null. The preview is not rebuilt.
        if (group.getId().equals(mCore.getTargetId())) {
            RLog.d(TAG, "onGroupInfoUpdate. name:" + group.getName());
            mCore.setConversationTitle(group.getName());
            mCore.setPortraitUrl(group.getPortraitUri() != null ? group.getPortraitUri().toString() : null);
            mCore.setLatestMessageExtra(group.getExtra());
        }
    }

    @Override
    public void onGroupMemberUpdate(GroupUserInfo info) {
        if (info == null) {
            return;
        }
        // The member must be in this conversation's group and be the latest sender. The id is
        // recorded so later user-info updates keep this nickname.
        if (info.getGroupId().equals(mCore.getTargetId())
                && info.getUserId().equals(mCore.getSenderUserId())) {
            mNicknameIds.add(info.getUserId());
            mCore.setSenderUserName(info.getNickname());
            Spannable messageContent =
                    RongConfigCenter.conversationConfig()
                            .getMessageSummary(mContext, mCore.getLatestMessage());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (messageContent == null) {
                messageContent = new SpannableString("");
            }
            // The rebuilt preview is the draft prefix plus the summary. Only the non-current-user
            // branch replaces a null prefix with an empty string.
            if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                spannableStringBuilder.append(mPreString).append(messageContent);
            } else {
                spannableStringBuilder.append(mPreString == null ? "" : mPreString).append(messageContent);
            }
            EasyBikeLog.warn("SystemConversation ---> onGroupMemberUpdate ---> ()  " + spannableStringBuilder);
            mConversationContent = spannableStringBuilder;
        }
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        Group group =
                RongUserInfoManager.getInstance()
                        .getGroupInfo(conversation.getTargetId(), Conversation.ConversationType.SYSTEM);
        if (group != null) {
            RLog.d(TAG, "onConversationUpdate. name:" + group.getName());
        } else {
            RLog.d(TAG, "onConversationUpdate. group info is null");
        }
        // Missing group info gives the target id as title and empty strings for the portrait and
        // extra. The extra is always assigned, so it never keeps a value from before this update.
        mCore.setConversationTitle(group == null ? conversation.getTargetId() : group.getName());
        mCore.setPortraitUrl(group == null || group.getPortraitUri() == null ? "" : group.getPortraitUri().toString());
        mCore.setLatestMessageExtra(group == null || group.getExtra() == null ? "" : group.getExtra());
        EasyBikeLog.warn("SystemConversation ---> onConversationUpdate ---> ()  ");
        // The rebuild comes last, after the title, portrait and extra are in place on the new
        // mCore.
        buildConversationContent();
    }
}
