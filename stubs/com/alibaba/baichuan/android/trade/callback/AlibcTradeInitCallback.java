// Stands in for Alibaba Baichuan's trade SDK (not served): the callback of its start.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
