package com.cytavel.allpay.paycomponent.listener;

/**
 * The caller's answer of an aggregate payment: paid, or failed with a code and message.
 */
public interface AggregateResultListener {
    void onSuccess();

    void onFail(int code, String msg);
}
