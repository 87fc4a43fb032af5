// Stand-in for RongCloud IMLib's client (io.rong.imlib.RongIMClient), not served, and for the IM
// server it talks to, which can't be reached here. It keeps the conversations and messages on this
// machine (in this process): connect takes a token that the IM server issued for a user (the tokens
// it knows are registered with registerToken, as the app's back end would have asked the IM server
// for them); a sent message goes into its conversation, a message from another user or the system
// comes in through insertIncomingMessage; both are delivered to the message listeners (the open
// conversation pages and the conversation list). Callbacks run on the calling thread.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, String> ISSUED_TOKENS = new HashMap<>();

    private String appKey;
    private String currentUserId;
    private int nextMessageId = 1;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatuses = new HashMap<>();
    private final List<MessageEventListener> listeners = new CopyOnWriteArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Sets the client up with the app's key. */
    public static void init(Context context, String appKey) {
        synchronized (INSTANCE) {
            INSTANCE.appKey = appKey;
        }
    }

    /** The IM server's record that it issued token to userId. */
    public static void registerToken(String token, String userId) {
        synchronized (ISSUED_TOKENS) {
            ISSUED_TOKENS.put(token, userId);
        }
    }

    /** Connects as the user the token was issued for. */
    public void connect(String token, ConnectCallback callback) {
        String userId;
        synchronized (ISSUED_TOKENS) {
            userId = token == null ? null : ISSUED_TOKENS.get(token);
        }
        synchronized (this) {
            if (appKey == null) {
                callback.onError(ConnectionErrorCode.RC_CONN_APP_KEY_INVALID);
                return;
            }
            if (userId == null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            if (currentUserId != null && !currentUserId.equals(userId)) {
                clearStore();
            }
            currentUserId = userId;
        }
        callback.onSuccess(userId);
    }

    /** Disconnects and forgets the user's conversations. */
    public synchronized void logout() {
        currentUserId = null;
        clearStore();
    }

    private void clearStore() {
        conversations.clear();
        messages.clear();
        notificationStatuses.clear();
    }

    /** The connected user's id; null before a connect succeeded. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Adds a listener of the messages sent and received and of conversation changes. */
    public void addMessageEventListener(MessageEventListener listener) {
        listeners.add(listener);
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        listeners.remove(listener);
    }

    /** Answers the number of unread messages over all conversations. */
    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int count = 0;
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                count += conversation.getUnreadMessageCount();
            }
        }
        callback.onSuccess(count);
    }

    /** Answers the conversations of the given types (all when none given), latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                if (types.length == 0 || contains(types, conversation.getConversationType())) {
                    list.add(conversation.copy());
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        callback.onSuccess(list);
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Answers up to count messages of a conversation older than oldestMessageId (-1: newest), oldest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            if (list != null) {
                for (Message message : list) {
                    if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                        result.add(message);
                    }
                }
            }
        }
        if (result.size() > count) {
            result = new ArrayList<>(result.subList(result.size() - count, result.size()));
        }
        callback.onSuccess(result);
    }

    /** Sends a message to its conversation as the connected user. */
    public void sendMessage(Message message, String pushContent, String pushData, ISendMessageCallback callback) {
        Conversation conversation;
        synchronized (this) {
            if (currentUserId == null) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                }
                return;
            }
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            conversation = store(message, false);
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        for (MessageEventListener listener : listeners) {
            listener.onMessage(message);
            listener.onConversationChanged(conversation.copy());
        }
    }

    /** Puts a message from senderUserId (another user or the system) into the conversation as received. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(sentTime);
        Conversation conversation;
        synchronized (this) {
            conversation = store(message, true);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        for (MessageEventListener listener : listeners) {
            listener.onMessage(message);
            listener.onConversationChanged(conversation.copy());
        }
    }

    private Conversation store(Message message, boolean unread) {
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(nextMessageId++);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
            conversations.put(key, conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setObjectName(message.getObjectName());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        conversation.setNotificationStatus(status(key));
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return conversation;
    }

    /** Marks every message of a conversation read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation;
        synchronized (this) {
            conversation = conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        if (conversation != null) {
            for (MessageEventListener listener : listeners) {
                listener.onConversationChanged(conversation.copy());
            }
        }
    }

    /** Removes a conversation from the list; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        if (callback != null) {
            callback.onSuccess(removed);
        }
        if (removed) {
            for (MessageEventListener listener : listeners) {
                listener.onConversationRemoved(type, targetId);
            }
        }
    }

    /** Deletes every message of a conversation. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            messages.remove(key(type, targetId));
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** Answers a conversation's notification status (NOTIFY unless set otherwise). */
    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (TextUtils.isEmpty(targetId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            status = status(key(type, targetId));
        }
        callback.onSuccess(status);
    }

    /** Sets a conversation's notification status; needs a connection, as the IM server keeps it. */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation conversation;
        synchronized (this) {
            if (currentUserId == null) {
                callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                return;
            }
            String key = key(type, targetId);
            notificationStatuses.put(key, status);
            conversation = conversations.get(key);
            if (conversation != null) {
                conversation.setNotificationStatus(status);
            }
        }
        callback.onSuccess(status);
        if (conversation != null) {
            for (MessageEventListener listener : listeners) {
                listener.onConversationChanged(conversation.copy());
            }
        }
    }

    private Conversation.ConversationNotificationStatus status(String key) {
        Conversation.ConversationNotificationStatus status = notificationStatuses.get(key);
        return status != null ? status : Conversation.ConversationNotificationStatus.NOTIFY;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode code);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);
    }

    public interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    /** Messages sent and received, and conversations changed or removed. */
    public interface MessageEventListener {
        void onMessage(Message message);

        void onConversationChanged(Conversation conversation);

        void onConversationRemoved(Conversation.ConversationType type, String targetId);
    }

    public enum ErrorCode {
        UNKNOWN,
        PARAMETER_ERROR,
        RC_NET_CHANNEL_INVALID
    }

    public enum ConnectionErrorCode {
        RC_CONN_APP_KEY_INVALID,
        RC_CONN_TOKEN_INCORRECT
    }

    /** The conversation types under the client's own name; they match Conversation.ConversationType by name. */
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }
}
