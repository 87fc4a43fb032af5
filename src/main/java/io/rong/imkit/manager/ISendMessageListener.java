package io.rong.imkit.manager;

/**
 * Told whether a message handed to the chat for sending went out.
 */
public interface ISendMessageListener {
    void onSuccess();

    void onFail();
}
