// Stand-in for RongCloud IMKit's conversation settings (io.rong.imkit.config.ConversationConfig),
// not served: the message providers (the kit's text provider and those the app adds) and the
// summaries they give for the conversation list.
package io.rong.imkit.config;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {
    private final List<BaseMessageItemProvider<?>> providers = new CopyOnWriteArrayList<>();

    ConversationConfig() {
        providers.add(new TextMessageItemProvider());
    }

    /** Adds a provider; one added later wins over the earlier ones for the same kind. */
    public void addMessageProvider(BaseMessageItemProvider<?> provider) {
        providers.add(0, provider);
    }

    public List<BaseMessageItemProvider<?>> getMessageListProvider() {
        return providers;
    }

    /** The provider that draws this content; null when none does. */
    public BaseMessageItemProvider<?> findProvider(MessageContent content) {
        if (content == null) {
            return null;
        }
        for (BaseMessageItemProvider<?> provider : providers) {
            if (provider.isItemViewType(content)) {
                return provider;
            }
        }
        return null;
    }

    /** Whether the list shows the sender's name before the summary of this content. */
    public boolean showSummaryWithName(MessageContent content) {
        return content != null;
    }

    public Spannable getMessageSummary(Context context, Conversation conversation) {
        return getMessageSummary(context, conversation.getLatestMessage());
    }

    /** The summary of a message content, from its provider; empty when none draws it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Spannable getMessageSummary(Context context, MessageContent content) {
        BaseMessageItemProvider provider = findProvider(content);
        if (provider == null) {
            return new SpannableString("");
        }
        return provider.getSummarySpannable(context, content);
    }
}
