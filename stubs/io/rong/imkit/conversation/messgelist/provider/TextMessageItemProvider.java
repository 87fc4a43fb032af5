// Stand-in for RongCloud IMKit's text message provider (io.rong.imkit.conversation.messgelist.
// provider.TextMessageItemProvider), not served.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.parseColor("#222222"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return new ViewHolder(parent.getContext(), text);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText(AndroidEmoji.ensure(content.getContent()));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        return new SpannableString(AndroidEmoji.ensure(content.getContent() == null ? "" : content.getContent().replace("\n", " ")));
    }
}
