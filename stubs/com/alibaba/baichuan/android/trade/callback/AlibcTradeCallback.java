// Stands in for Alibaba Baichuan's trade callback (not served).
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
