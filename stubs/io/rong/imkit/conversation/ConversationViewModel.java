// Stand-in for RongCloud IMKit's conversation page model (io.rong.imkit.conversation.
// ConversationViewModel), not served: the messages of one conversation (its history, then each
// message sent or received in it) and the typing state of the other side.
package io.rong.imkit.conversation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.TypingInfo;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ConversationViewModel extends AndroidViewModel implements RongIMClient.MessageEventListener {
    private static final int HISTORY_COUNT = 50;

    private final MutableLiveData<TypingInfo> typingStatusInfo = new MutableLiveData<>();
    private final MutableLiveData<List<UiMessage>> messages = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<RongIMClient.ErrorCode> sendError = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType conversationType;
    private String targetId;

    public ConversationViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<TypingInfo> getTypingStatusInfo() {
        return typingStatusInfo;
    }

    public MutableLiveData<List<UiMessage>> getUiMessageLiveData() {
        return messages;
    }

    public MutableLiveData<RongIMClient.ErrorCode> getSendErrorLiveData() {
        return sendError;
    }

    /** Shows this conversation: its latest messages, read from now on. */
    public void bindConversation(Conversation.ConversationType type, String targetId) {
        if (this.targetId != null) {
            return;
        }
        this.conversationType = type;
        this.targetId = targetId;
        RongIMClient.getInstance().addMessageEventListener(this);
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, HISTORY_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                List<UiMessage> ui = new ArrayList<>();
                for (Message message : list) {
                    ui.add(new UiMessage(message));
                }
                messages.setValue(ui);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    /** Sends a message content to this conversation. */
    public void sendMessage(MessageContent content) {
        // Both send callbacks below are empty in this stub, so a sent message joins the list only
        // if onMessage is later called for it, and a failure only reaches sendError; IMKit's
        // conversation page shows an outgoing message at once, with its sending state.
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new RongIMClient.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        sendError.setValue(errorCode);
                    }
                });
    }

    @Override
    public void onMessage(Message message) {
        if (message.getConversationType() != conversationType || !TextUtils.equals(message.getTargetId(), targetId)) {
            return;
        }
        Runnable add = () -> {
            List<UiMessage> list = new ArrayList<>(messages.getValue());
            list.add(new UiMessage(message));
            messages.setValue(list);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            add.run();
        } else {
            main.post(add);
        }
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
    }

    @Override
    public void onConversationRemoved(Conversation.ConversationType type, String targetId) {
    }

    @Override
    protected void onCleared() {
        RongIMClient.getInstance().removeMessageEventListener(this);
    }
}
