// Stand-in for the callback of the maker's internal networking library, which can't be had.
package com.cheyaoshi.cknetworking.socketmanager;

public interface NetCallback<T> {
    void onSuccess(T response);

    void onFail(int errCode, String msg);

    void onCancel();
}
