package io.rong.imkit.conversation.messgelist.provider;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * Base of the system conversation's message kinds: a card across the page, without the sender's
 * portrait, name or bubble; the card handles its own taps.
 */
public abstract class BaseSystemMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {

    public BaseSystemMessageItemProvider() {
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }
}
