/*
 * Renders official system notices in a conversation's message list and produces their one-line
 * summary. isMessageViewType decides which message contents this provider accepts.
 * onCreateMessageContentViewHolder inflates the item layout, and bindMessageContentViewHolder
 * fills it from a SystemOfficialMessage. Binding shows or hides the picture and the link row, sets
 * the bottom margin of the last item, and wires click and long press to open the notice URL and
 * record a click event. Each bind also records an exposure event. getSummarySpannable builds the
 * preview text, flattened to one line and cut to 100 characters.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hello.pet.R;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.bundlelibrary.util.RouterBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;

import io.rong.common.RLog;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.share.message.SystemOfficialMessage;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SystemMessageItemProvider extends BaseSystemMessageItemProvider<SystemOfficialMessage> {
    private static final String TAG = "SystemMessageItemProvider";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(final ViewGroup group, int viewType) {
        // Passing group as the root, with attachToRoot false, makes the inflated view get layout
        // params generated by group. The margin code below casts those params to
        // MarginLayoutParams.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rc_system_message_item, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, final SystemOfficialMessage content, final UiMessage uiMessage, int position, List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        ConstraintLayout container = holder.getView(R.id.rc_container);
        TextView contentView = holder.getView(R.id.rc_content);
        RoundedImageView pictureView = holder.getView(R.id.rc_picture);
        TextView linkDescView = holder.getView(R.id.rc_link_desc);
        View line = holder.getView(R.id.rc_line);
        ImageView linkSkipView = holder.getView(R.id.rc_link_skip);
        // Binding goes ahead only when the base check accepts the content, picture, divider and
        // arrow views. Otherwise it logs the message's object name and leaves the holder
        // untouched.
        if(!this.checkViewsValid(new View[]{contentView, pictureView, line, linkSkipView})) {
            RLog.e("SystemMessageItemProvider", "checkViewsValid error," + uiMessage.getObjectName());
        } else {
            if(content != null) {
                HLog.log("SystemMessageItemProvider", "system message = " + content);
            }

            // The picture is shown only when the URL is non-empty and is not the literal text
            // "null", so a missing value written as text hides the image as well.
            if(!TextUtils.isEmpty(content.getImageUrl()) && !"null".equals(content.getImageUrl())) {
                pictureView.setVisibility(View.VISIBLE);
                Glide.with(holder.getContext()).load(content.getImageUrl()).into(pictureView);
            } else {
                pictureView.setVisibility(View.GONE);
            }

            // Holders are recycled, so each branch sets every view it touches. With no target URL,
            // the description, arrow and divider are hidden and the line limit is lifted to
            // Integer.MAX_VALUE. With a URL, the text is capped at three lines and the link row is
            // shown.
            if(TextUtils.isEmpty(content.getUrl())) {
                linkDescView.setText("");
                contentView.setMaxLines(2147483647);
                linkDescView.setVisibility(View.GONE);
                linkSkipView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                contentView.setMaxLines(3);
                if(TextUtils.isEmpty(content.getUrlDesc())) {
                    // A fixed fallback label is used when the notice has a URL but no description.
                    linkDescView.setText("点击详情");
                } else {
                    linkDescView.setText(content.getUrlDesc());
                }

                linkDescView.setVisibility(View.VISIBLE);
                linkSkipView.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }

            ViewGroup.MarginLayoutParams layoutParams;
            // Only the last row gets a 12dp bottom margin. For example, with 5 items, position 4
            // gets 12dp and positions 0 to 3 get 0. Setting 0 explicitly clears a margin left over
            // on a recycled holder.
            if(list != null && position == list.size() - 1) {
                layoutParams = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = DpUtils.dip2px(12.0F);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = DpUtils.dip2px(0.0F);
                holder.itemView.setLayoutParams(layoutParams);
            }

            contentView.setText(content.getContent());
            // The holder's context must be a RongConversationActivity, because the cast throws
            // otherwise. Its getSystemFrom value tags both the click and the exposure events.
            RongConversationActivity conversationActivity = (RongConversationActivity)holder.getContext();

            // A tap routes to the notice URL and then records the message id, notice id and notice
            // type.
            holder.itemView.setOnClickListener(v -> {
                RouterBuilder.with(holder.getContext()).url(content.getUrl()).start();
                ChatUbtUtils.trackClickSystemMessEvent(conversationActivity.getSystemFrom(), String.valueOf(uiMessage.getMessageId()), content.getNoticeId(), content.getNoticeType());
            });

            // Long press does the same as click. Returning true consumes it, so the click
            // listener does not also run on release.
            holder.itemView.setOnLongClickListener(v -> {
                RouterBuilder.with(holder.getContext()).url(content.getUrl()).start();
                ChatUbtUtils.trackClickSystemMessEvent(conversationActivity.getSystemFrom(), String.valueOf(uiMessage.getMessageId()), content.getNoticeId(), content.getNoticeType());
                return true;
            });

            // Exposure is recorded on every bind, so an item scrolled back into view is counted
            // again.
            ChatUbtUtils.trackExposeSystemMessEvent(conversationActivity.getSystemFrom(), String.valueOf(uiMessage.getMessageId()));
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only SystemOfficialMessage contents that are not flagged as destruct are accepted.
        boolean isMessageViewType = messageContent instanceof SystemOfficialMessage;
        HLog.log("SystemMessageItemProvider", "messageContent instanceof OfficialNoticeMessage = " + isMessageViewType + " ,messageContent.isDestruct() = " + messageContent.isDestruct());
        return isMessageViewType && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, SystemOfficialMessage message) {
        // Null or empty content gives an empty summary. Otherwise newlines become spaces, the text
        // is cut to its first 100 chars, and emoji are handled by AndroidEmoji.ensure. For
        // example, "Hi\nthere" becomes "Hi there".
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            String content = message.getContent().replace("\n", " ");
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        } else {
            return new SpannableString("");
        }
    }
}
