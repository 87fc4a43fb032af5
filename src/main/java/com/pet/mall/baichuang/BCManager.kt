package com.pet.mall.baichuang

import android.app.Application
import android.util.Log
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback

/**
 * The mall's access to Alibaba Baichuan (Taobao): starts its SDK with the app.
 */
object BCManager {

    private const val TAG = "BCManager"

    fun initialize(application: Application?) {
        AlibcTradeSDK.asyncInit(application, object : AlibcTradeInitCallback {
            override fun onSuccess() {
                Log.d(TAG, "baichuan init success")
            }

            override fun onFailure(code: Int, msg: String?) {
                Log.e(TAG, "baichuan init failed: $code $msg")
            }
        })
    }
}
