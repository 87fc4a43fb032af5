// Stand-in for RongCloud IMKit's message item provider base (io.rong.imkit.conversation.messgelist.
// provider.BaseMessageItemProvider), not served: draws one message kind in the conversation page,
// its content inside the kit's frame (sender's portrait and name, the content on the sender's side),
// and gives the kind's summary for the conversation list.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content,
                                                         UiMessage uiMessage, int position, List<UiMessage> list,
                                                         IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T content);

    /** Whether the content sits in the kit's bubble. */
    public boolean showBubble() {
        return mConfig.showContentBubble;
    }

    public boolean isItemViewType(UiMessage item) {
        return isMessageViewType(item.getContent());
    }

    public boolean isItemViewType(MessageContent content) {
        return isMessageViewType(content);
    }

    /** True when every view is there. */
    protected boolean checkViewsValid(View... views) {
        for (View view : views) {
            if (view == null) {
                return false;
            }
        }
        return true;
    }

    /** The frame around the content: portrait, name and the content's holder. */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout frame = new LinearLayout(context);
        frame.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(context, 8);
        frame.setPadding(pad, pad, pad, pad);
        ImageView portrait = new ImageView(context);
        portrait.setId(R.portrait);
        portrait.setBackgroundColor(Color.parseColor("#DDDDDD"));
        frame.addView(portrait, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, pad, 0);
        TextView name = new TextView(context);
        name.setId(R.name);
        name.setTextColor(Color.parseColor("#999999"));
        column.addView(name);
        FrameLayout content = new FrameLayout(context);
        content.setId(R.content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.itemView);
        content.setTag(contentHolder);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new ViewHolder(context, frame);
    }

    /** Binds the frame (the sender's side, portrait and name), then the content. */
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        LinearLayout frame = (LinearLayout) holder.itemView;
        ImageView portrait = holder.getView(R.portrait);
        TextView name = holder.getView(R.name);
        FrameLayout content = holder.getView(R.content);
        ViewHolder contentHolder = (ViewHolder) content.getTag();
        // The frame drawn here has no message time or sending state, and mConfig.showReadState is
        // never read, unlike IMKit's frame, which shows these beside the content.
        boolean send = uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
        frame.setLayoutDirection(send ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        content.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        frame.setGravity(mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        portrait.setVisibility(mConfig.showPortrait && !mConfig.centerInHorizontal ? View.VISIBLE : View.GONE);
        UserInfo sender = uiMessage.getUserInfo();
        name.setVisibility(mConfig.showPortrait && !send && sender != null ? View.VISIBLE : View.GONE);
        if (sender != null) {
            name.setText(sender.getName());
            Uri uri = sender.getPortraitUri();
            if (uri != null && portrait.getVisibility() == View.VISIBLE) {
                Glide.with(holder.getContext()).load(uri).into(portrait);
            }
        }
        contentHolder.itemView.setBackgroundColor(showBubble()
                ? Color.parseColor(send ? "#FFE27A" : "#FFFFFF") : Color.TRANSPARENT);
        T message = (T) uiMessage.getContent();
        contentHolder.itemView.setOnClickListener(v -> onItemClick(contentHolder, message, uiMessage, position, list, listener));
        bindMessageContentViewHolder(contentHolder, holder, message, uiMessage, position, list, listener);
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Ids of the frame's views. */
    private static final class R {
        static final int portrait = View.generateViewId();
        static final int name = View.generateViewId();
        static final int content = View.generateViewId();
    }
}
