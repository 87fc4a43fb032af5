/*
 * Holds the list-row state of one conversation: title, portrait, extra and a preview line built
 * into mConversationContent. The constructor and onConversationUpdate swap in a new Conversation
 * as mCore. They then look up cached group info for its target, using the conversation's own type,
 * and rebuild the preview. The preview is either a coloured draft prefix followed by the draft
 * text, or the latest message summary, optionally preceded by the sender name. onUserInfoUpdate
 * and onGroupMemberUpdate refresh the sender name and rebuild the preview themselves, reusing the
 * prefix from the last build. A group nickname then takes priority over later user-info names.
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

public class PrivateConversation extends BaseUiConversation {

    private String TAG = PrivateConversation.class.getSimpleName();
    /**
     * These are the ids of senders whose name came from onGroupMemberUpdate. onUserInfoUpdate
     * skips them so a display name does not overwrite the group nickname. Nothing shown here ever
     * removes an entry.
     */
    private Set<String> mNicknameIds;
    /**
     * Holds the draft prefix from the most recent buildConversationContent, or an empty string
     * when there is no draft. The update callbacks put it in front of their rebuilt preview.
     */
    private SpannableString mPreString;

    public PrivateConversation(Context context, Conversation conversation) {
        super(context, conversation);
        RLog.d(TAG, "new group conversation.");
        mNicknameIds = new HashSet<>();

        // Running the first update here means the title, portrait, preview and mPreString are all
        // set once construction finishes.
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
        // The draft prefix is coloured over its whole length with the warning colour. Newlines in
        // the draft are removed, not replaced, so "a\nb" shows as "ab".
        if (!TextUtils.isEmpty(mCore.getDraft())) {
            String draftString =
                    mContext.getString(R.string.rc_conversation_summary_content_draft);
            String draftDetailText = mCore.getDraft().replace("\n", "");
            mPreString = new SpannableString(draftString);
            mPreString.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.rc_warning_color)), 0, draftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(mPreString).append(draftDetailText);
            EasyBikeLog.warn("PrivateConversation ---> buildConversationContent --->  getDraft " + spannableStringBuilder);
        } else {
            mPreString = new SpannableString("");
            Spannable messageContent =
                    RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore);
            // A message sent by the current user shows its summary alone. Otherwise, with sender
            // "Ann", summary "hi" and the name option on, the result is "Ann: hi". An empty
            // summary leaves just "Ann", a hidden or missing name leaves just "hi", and if all are
            // empty the builder stays empty.
            if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                spannableStringBuilder.append(messageContent);
            } else if (!TextUtils.isEmpty(senderName)
                    && !TextUtils.isEmpty(messageContent)
                    && showSummaryWithName) {
                spannableStringBuilder.append(senderName).append(": ").append(messageContent);
            } else if (!TextUtils.isEmpty(senderName) && showSummaryWithName) {
                spannableStringBuilder.append(senderName);
            } else if (!TextUtils.isEmpty(messageContent)) {
                spannableStringBuilder.append(messageContent);
            }
            EasyBikeLog.warn("PrivateConversation ---> buildConversationContent --->  else " + spannableStringBuilder);
        }
        // Every path replaces the preview, so nothing from an earlier build survives.
        mConversationContent = spannableStringBuilder;
    }

    @Override
    public void onUserInfoUpdate(UserInfo info) {
        // This runs only when there is no draft, so a draft preview is not replaced. The user must
        // be the latest sender and must not already carry a group nickname.
        if (TextUtils.isEmpty(mCore.getDraft())) {
            if (info != null
                    && mCore.getSenderUserId().equals(info.getUserId())
                    && !mNicknameIds.contains(info.getUserId())) {
                // The display name is stored on mCore so the next buildConversationContent can put
                // it in front of the summary. The preview rebuilt here is only mPreString plus the
                // summary, without the name.
                String senderName = RongUserInfoManager.getInstance().getUserDisplayName(info);
                mCore.setSenderUserName(senderName);
                Spannable messageContent =
                        RongConfigCenter.conversationConfig()
                                .getMessageSummary(mContext, mCore.getLatestMessage());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if (messageContent == null) {
                    messageContent = new SpannableString("");
                }
                spannableStringBuilder.append(mPreString).append(messageContent);
                EasyBikeLog.warn("PrivateConversation ---> onUserInfoUpdate ---> " + spannableStringBuilder + " extra=" + info.getExtra() + " name = " + info.getName());
                mConversationContent = spannableStringBuilder;
            }
        }
    }

    @Override
    public void onGroupInfoUpdate(Group group) {
        if (group == null) {
            return;
        }
        RLog.d(
                TAG,
                "onGroupInfoUpdate. group.getId() = :"
                        + group.getId()
                        + " , mCore.getTargetId() = "
                        + mCore.getTargetId()
                        + " , mCore.getSenderUserId() = "
                        + mCore.getSenderUserId());
        // Only the group matching this conversation's target is applied. The portrait becomes null
        // when the group has no URI, and the extra is overwritten only when the group has one. The
        // preview is not rebuilt here.
        if (group.getId().equals(mCore.getTargetId())) {
            RLog.d(TAG, "onGroupInfoUpdate. name:" + group.getName() + "group.getId() = " + group.getId());
            mCore.setConversationTitle(group.getName());
            mCore.setPortraitUrl(group.getPortraitUri() != null ? group.getPortraitUri().toString() : null);
            if (group.getExtra() != null)
                mCore.setLatestMessageExtra(group.getExtra());
            EasyBikeLog.warn("PrivateConversation ---> onGroupInfoUpdate ---> ()  "  +group.getExtra() + "name = " + group.getName());
        }
    }

    @Override
    public void onGroupMemberUpdate(GroupUserInfo info) {
        if (info == null) {
            return;
        }
        // The member must belong to this conversation's group and be the latest sender. Recording
        // the id makes later onUserInfoUpdate calls leave this nickname alone. The member's extra
        // is copied as it is, including null.
        if (info.getGroupId().equals(mCore.getTargetId())
                && info.getUserId().equals(mCore.getSenderUserId())) {
            mNicknameIds.add(info.getUserId());
            mCore.setSenderUserName(info.getNickname());
            mCore.setLatestMessageExtra(info.getExtra());
            Spannable messageContent =
                    RongConfigCenter.conversationConfig()
                            .getMessageSummary(mContext, mCore.getLatestMessage());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (messageContent == null) {
                messageContent = new SpannableString("");
            }
            // A null mPreString is replaced by an empty string before the summary is appended.
            spannableStringBuilder.append(mPreString == null ? "" : mPreString).append(messageContent);
            EasyBikeLog.warn("PrivateConversation ---> onGroupMemberUpdate ---> ()  " + spannableStringBuilder);
            mConversationContent = spannableStringBuilder;
        }
        // This logs every non-null member update, whether or not it matched this conversation.
        EasyBikeLog.warn("PrivateConversation ---> onGroupMemberUpdate --->  getExtra = " + info.getExtra() + " name = " + info.getNickname());
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        // mCore is replaced first, because the group lookup, the setters and the build below all
        // read it.
        mCore = conversation;
        Group group =
                RongUserInfoManager.getInstance()
                        .getGroupInfo(conversation.getTargetId(), conversation.getConversationType());
        if (group != null) {
            EasyBikeLog.warn("PrivateConversation ---> onConversationUpdate ---> name = " + group.getName() + " extra = " + group.getExtra());
        } else {
            RLog.d(TAG, "PrivateConversation ---> onConversationUpdate  group info is null");
        }
        // Without cached group info, the title falls back to the target id and the portrait to an
        // empty string. The extra keeps whatever the conversation already holds unless the group
        // supplies one.
        mCore.setConversationTitle(group == null ? conversation.getTargetId() : group.getName());
        mCore.setPortraitUrl(group == null || group.getPortraitUri() == null ? "" : group.getPortraitUri().toString());
        if (group != null && group.getExtra() != null)
            mCore.setLatestMessageExtra(group.getExtra());
        buildConversationContent();
    }
}
