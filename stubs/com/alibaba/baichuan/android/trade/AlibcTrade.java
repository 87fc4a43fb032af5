// Stands in for Alibaba Baichuan's trade pages (not served). No Taobao client can be reached here, so a
// page is opened as the SDK's fall-back does: the URL as a web page (ACTION_VIEW) when the show
// parameters allow H5; no trade is ever completed.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;

import java.util.Map;

public class AlibcTrade {

    public static final int OPEN_FAILED = -1;
    public static final int OPEN_H5 = 1;

    /** Opens [url]; answers OPEN_H5 when the page was started, else OPEN_FAILED (and tells the callback). */
    public static int openByUrl(Activity activity, String url, AlibcShowParams showParams,
                                AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                                AlibcTradeCallback callback) {
        if (activity == null || TextUtils.isEmpty(url)) {
            if (callback != null) callback.onFailure(OPEN_FAILED, "url is empty");
            return OPEN_FAILED;
        }
        if (showParams != null && showParams.degradeType == AlibcDegradeType.NONE) {
            if (callback != null) callback.onFailure(OPEN_FAILED, "taobao client not installed");
            return OPEN_FAILED;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return OPEN_H5;
        } catch (Exception e) {
            if (callback != null) callback.onFailure(OPEN_FAILED, String.valueOf(e.getMessage()));
            return OPEN_FAILED;
        }
    }
}
