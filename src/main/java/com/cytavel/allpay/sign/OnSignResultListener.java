package com.cytavel.allpay.sign;

/**
 * The answer of a sign or unsign: done, or failed with a code and message.
 */
public interface OnSignResultListener {
    void onSuccess();

    void onFail(int code, String msg);
}
