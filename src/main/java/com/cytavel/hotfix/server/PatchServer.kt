/*
 * Talks to the hotfix server through a Retrofit service built lazily on first use. fetchPatchInfo
 * asks for the latest patch synchronously, and reportUpdate sends a tracking event asynchronously.
 * Both build their requests from HotfixManager.config.props, so the config, including the uuid
 * from initUuid, must be set up before either is called. Failures are only logged: fetchPatchInfo
 * then returns null, and reportUpdate does nothing more.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HotfixManager
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.utils.JsonUtils
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 与服务器端交互的API Service，包括获取补丁信息、上报补丁更新情况等。
 */
object PatchServer {
    private const val TAG = "Tinker.HelloApiServer"

    /**
     * 与服务端交互的Retrofit实例
     */
    private val retrofitLazy = lazy {
        Networking.createService(object : NetworkingProvider() {

            override fun url(): String {
                // The base URL is read from the config, so serverUrl must be set before the
                // service is first created.
                return HotfixManager.config.serverUrl
            }

            override fun onTestFailed() {}

            // Crypto is switched off for this service by returning a toggle with enabled set to
            // false.
            override fun customCryptoConfig(): NetworkingProvider.ToggleState = NetworkingProvider.ToggleState().apply { enabled = false }
        })
    }

    /**
     * 与服务端交互的API Service实例
     */
    private val apiServiceLazy = lazy { retrofitLazy.value.create(HelloApiService::class.java) }

    /**
     * 从服务器获取最新版本补丁信息，耗时链接，此方法内不要做弹窗询问操作
     */
    fun fetchPatchInfo(releaseId: String): PatchInfo? {
        val hotfixProps = HotfixManager.config.props
        CheckHotFixReq(hotfixProps.appName, releaseId, hotfixProps.uuid, hotfixProps.clientId, hotfixProps.appVersion, hotfixProps.platform)
            .let { request ->
                val response = apiServiceLazy.value.check(request).execute()
                // execute() above blocks the calling thread, and its exceptions reach the caller.
                // A patch is returned only when the HTTP call succeeds and the body reports
                // isSuccess.
                if (response.isSuccessful) {
                    val responseData = response.body()
                    if (responseData != null && responseData.isSuccess) {
                        val patchInfo = responseData.data
                        ShareTinkerLog.i(TAG, "补丁信息获取成功: ${JsonUtils.getInstance().toJson(patchInfo)}")
                        return patchInfo
                    }
                    // Reached when HTTP succeeded but the body is null or not a success; control
                    // then falls through to return null.
                    ShareTinkerLog.w(TAG, "补丁信息获取失败: request = ${JsonUtils.getInstance().toJson(request)}\nresponse = $responseData")
                } else {
                    ShareTinkerLog.w(TAG, "补丁信息Http请求异常, request = ${JsonUtils.getInstance().toJson(request)}\nresponse = $response")
                }
            }
        return null
    }

    /**
     * 上报补丁更新情况
     */
    fun reportUpdate(event: TrackEvent) {
        val hotfixProps = HotfixManager.config.props
        UpdateHotFixReq(hotfixProps.appName, event.releaseId, hotfixProps.uuid, hotfixProps.clientId, hotfixProps.appVersion, hotfixProps.platform)
            .also {
                // Type and message are not constructor arguments, so they are copied from the
                // event after the request is built.
                it.type = event.type
                it.message = event.message
            }.let { request ->
                apiServiceLazy.value.update(request).enqueue(object : Callback<HiResponse<PatchInfo>> {
                    // Both callbacks only log the result. No retry is made, and the caller is
                    // never told the outcome.
                    override fun onFailure(call: Call<HiResponse<PatchInfo>>, t: Throwable) {
                        ShareTinkerLog.w(TAG, "updateHotfix Http请求异常, request = ${JsonUtils.getInstance().toJson(request)}\n${t.printStackTrace()}")
                    }

                    override fun onResponse(call: Call<HiResponse<PatchInfo>>, response: Response<HiResponse<PatchInfo>>) {
                        val responseData = response.body()
                        // With Retrofit, an HTTP error response has a null body, so it also ends
                        // in the failure branch here.
                        if (responseData != null && responseData.isSuccess) {
                            ShareTinkerLog.i(TAG, "updateHotfix成功: ${JsonUtils.getInstance().toJson(responseData.data)}")
                        } else {
                            ShareTinkerLog.w(TAG, "updateHotfix失败: request = ${JsonUtils.getInstance().toJson(request)}\nresponse = $responseData")
                        }
                    }
                })
            }
    }
}
