/*
 * Sends AB experiment requests through a Retrofit service that is built for one environment tag,
 * with both suspend and callback-style calls. Before awaiting a HiResponse, the two suspend fetch
 * calls copy location fields from the shared AbTestConfigHolder settings into the request. The
 * callback path enqueues the call and passes the result on through OnResult. There it gets null on
 * a network failure or a non-2xx response.
 */
package com.cytavel.abtest.core

import com.cheyaoshi.cknetworking.logger.Logger
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.config.AbTestConfigHolder
import com.cytavel.abtest.core.net.AbService
import com.cytavel.abtest.core.net.AbTestUrls
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.http.core.awaitHiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * AB实验网络请求
 */
internal class AbTestApi(envTag: String) {

    /**
     * The service is built once per AbTestApi instance, and its base URL comes from
     * AbTestProvider's url().
     */
    private val abService: AbService = Networking.createService(AbTestProvider(envTag))
            .create(AbService::class.java)

    class AbTestProvider(private val envTag: String) : NetworkingProvider() {
        override fun url(): String {
            // An unknown env tag falls back to the entry keyed by the empty string. The !! throws
            // a NullPointerException if that entry is missing too.
            return AbTestUrls.instance.urls[envTag] ?: AbTestUrls.instance.urls[""]!!
        }

        override fun onTestFailed() {
            // ignore
        }
    }

    suspend fun fetchExperimentListAwait(abRequest: AbRequest): HiResponse<List<Experiment>> {
        // This changes the caller's request in place. If the settings or location info are
        // missing, it sends empty codes and 0f coordinates.
        abRequest.adCode =
            AbTestConfigHolder.instance.settings?.locationInfo?.adCode ?: ""
        abRequest.cityCode =
            AbTestConfigHolder.instance.settings?.locationInfo?.cityCode ?: ""
        abRequest.lat = AbTestConfigHolder.instance.settings?.locationInfo?.lat ?: 0f
        abRequest.lng = AbTestConfigHolder.instance.settings?.locationInfo?.lng ?: 0f
        return abService.fetchExperimentList(abRequest).awaitHiResponse()
    }

    suspend fun sendFeedbackAwait(feedbackRequest: AbFeedbackRequest): String? {
        val response = abService.sendFeedback(feedbackRequest).awaitHiResponse()
        // Any response that is not isSuccess becomes null, so the caller cannot tell a failure
        // apart from a success with null data.
        return if (response.isSuccess) response.data else null
    }

    /**
     * 获取实验信息，失败时带回错误码和信息
     */
    suspend fun fetchExperimentInfoAwait(abRequest: AbRequest): ExperimentRespInfo {
        abRequest.adCode =
            AbTestConfigHolder.instance.settings?.locationInfo?.adCode ?: ""
        abRequest.cityCode =
            AbTestConfigHolder.instance.settings?.locationInfo?.cityCode ?: ""
        abRequest.lat = AbTestConfigHolder.instance.settings?.locationInfo?.lat ?: 0f
        abRequest.lng = AbTestConfigHolder.instance.settings?.locationInfo?.lng ?: 0f
        val response = abService.fetchExperimentInfo(abRequest).awaitHiResponse()
        // The code is always copied. The experiment is set only on success and msg only on
        // failure, so the other field keeps its ExperimentRespInfo default.
        val abResponse = ExperimentRespInfo()
        abResponse.code = response.code
        if (response.isSuccess) {
            abResponse.experiment = response.data
        } else {
            abResponse.msg = response.msg
        }
        return abResponse
    }


    fun requestExperiments(
        abRequest: AbRequest,
        resultCallback: (List<Experiment>?) -> Unit
    ) {
        // Adapts the lambda to OnResult so both public entry points share one enqueue path.
        requestExperimentsCallback(abRequest, ResultCallbackWrapper(resultCallback))
    }

    fun requestExperimentsCallback(abRequest: AbRequest, resultCallback: OnResult) {
        abService.fetchExperimentList(abRequest).enqueue(ResponseCallback(resultCallback))
    }

    class ResultCallbackWrapper(private val callback: ((List<Experiment>?) -> Unit)?) :
        OnResult {
        override fun onResult(list: List<Experiment>?) {
            // A null lambda is accepted, and the result is dropped.
            callback?.invoke(list)
        }
    }

    class ResponseCallback(private val result: OnResult?) :
        Callback<HiResponse<List<Experiment>>> {
        override fun onFailure(call: Call<HiResponse<List<Experiment>>>, t: Throwable) {
            Logger.d("abtest", "onFailure")
            result?.onResult(null)
        }

        override fun onResponse(
            call: Call<HiResponse<List<Experiment>>>,
            response: Response<HiResponse<List<Experiment>>>
        ) {
            Logger.d("abtest", "onResponse , " + response.isSuccessful)
            // isSuccessful only checks for an HTTP 2xx status. The body's data is passed on as is,
            // so it may still be null.
            if (response.isSuccessful) {
                result?.onResult(response.body()?.data)
            } else {
                result?.onResult(null)
            }
        }

    }
}
