/*
 * Base class for ad requesters. startRequest logs the request and then hands it to the subclass's
 * doRequest. The default success and failure callbacks log and then route into onRequestEnd.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.LogUtil
import com.cytavel.rewardad.loader.result.RewardAdResult

abstract class AdRequester : IOnAdRequestListener {

    fun startRequest(reqInfo: RequestInfo) {
        LogUtil.info("DSP 开始请求 >> $reqInfo")
        doRequest(reqInfo)
    }

    abstract fun doRequest(reqInfo: RequestInfo)

    override fun onRequestEnd(reqInfo: RequestInfo) {
        LogUtil.info("DSP 请求结束 >> $reqInfo")
    }

    override fun onRequestSuccess(
        reqInfo: RequestInfo,
        successResult: RewardAdResult
    ) {
        LogUtil.info("DSP 请求成功 >> $reqInfo")
        // A subclass that overrides this must call super or call onRequestEnd itself, or the
        // request is never marked as ended.
        onRequestEnd(reqInfo)
    }

    override fun onRequestFailed(
        reqInfo: RequestInfo,
        sdkType: SDKType,
        code: Int,
        message: String
    ) {
        LogUtil.error("DSP 请求失败 >> $code : $message $reqInfo")
        onRequestEnd(reqInfo)
    }

    override fun onMaterialCached(reqInfo: RequestInfo) {
        LogUtil.info("DSL 物料缓存完成 >> $reqInfo")
    }
}
