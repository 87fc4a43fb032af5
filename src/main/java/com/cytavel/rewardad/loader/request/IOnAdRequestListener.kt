/*
 * Callbacks a requester reports to: success carries the loaded result, failure carries the SDK
 * type and an error code with an optional message, and there are notices for cached material and
 * request end.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.result.RewardAdResult

interface IOnAdRequestListener {

    fun onRequestSuccess(
        reqInfo: RequestInfo,
        successResult: RewardAdResult
    )

    fun onRequestFailed(
        reqInfo: RequestInfo,
        sdkType: SDKType,
        code: Int,
        message: String = ""
    )

    /**
     * 广告物料缓存完成回调
     */
    fun onMaterialCached(reqInfo: RequestInfo)


    /**
     * 请求结束回调，请求仅在成功/失败时结束
     */
    fun onRequestEnd(reqInfo: RequestInfo)

}
