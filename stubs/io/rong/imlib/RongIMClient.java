// Stand-in for RongCloud IMLib's client (io.rong.imlib), not served here: no IM server can be
// reached, so there are no conversations and nothing is unread.
package io.rong.imlib;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Answers the number of unread messages over all conversations: none here. */
    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(0);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode code);
    }

    public enum ErrorCode {
        UNKNOWN
    }
}
