/*
 * Builds a page request from the page key, the initializer's common parameters, the module keys
 * and the caller's parameters, then sends it through the platform Retrofit service. Requests run
 * on the IO dispatcher inside a lazily created ModuleScope. The callback is called on the main
 * dispatcher, with the module list on success, or with the server code, or -1 when an exception
 * was thrown. Mock data is used only when mockEnabled is set in a debug build, and start cancels
 * whatever is still running.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.InitializerHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.PreLoadKeys
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.service.tracker.RequestTracker
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlatformDataProviderV2(var context: Context?) : IDataProvider, IDataProviderExtension {


    private var params: Map<String, Any?>? = null
    private var moduleKeys: Array<String>? = null
    private val coroutineSupport by lazy {
        ModuleScope()
    }

    fun putParam(key: String, value: Any?): PlatformDataProviderV2 {
        if (params == null)
            params = HashMap()
        // Only a map created here is writable; a map set from outside is left unchanged
        (params as? HashMap<String, Any?>)?.put(key, value)
        return this
    }

    override fun addParam(key: String, value: Any?) {
        putParam(key, value)
    }

    override fun setParamMap(params: Map<String, Any?>?) {
        this.params = params
    }

    fun withModuleKeys(vararg moduleKeys: String): PlatformDataProviderV2 {
        // Copies the varargs into a new array. These keys are used only when the PreLoadKeys
        // passed to loadData carry no module key list.
        this.moduleKeys = moduleKeys.asList().toTypedArray()
        return this
    }

    /**
     * 是否使用mock数据
     */
    var mockEnabled = false

    private fun <T> createService(clazz: Class<T>): T {
        return ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(clazz)
    }

    override fun loadData(keys: PreLoadKeys, callback: IDataProvider.DataCallback) {
        // Without a context, nothing is sent and the callback is never called.
        val context = this.context ?: return
        // Outside debug builds this clears the flag for good, so a release build never reaches
        // mockData.
        if (!DebugConfig.isDebug()) mockEnabled = false
        val request = ComposeRequest(keys?.pageKey)

        val initializer = InitializerHolder.getInitializer()
        // When a common parameter is missing or null, the request gets an empty string for it
        // rather than null.
        val initMap = initializer?.getCommonParams(context)
        if (initMap != null) {
            request.uid = initMap["uid"]?.toString() ?: ""
            request.lat = initMap["lat"]?.toString() ?: ""
            request.lng = initMap["lng"]?.toString() ?: ""
            request.originCityCode = initMap["originCityCode"]?.toString() ?: ""
            request.originAdCode = initMap["originAdCode"]?.toString() ?: ""
            request.cityCode = initMap["cityCode"]?.toString() ?: ""
            request.adCode = initMap["adCode"]?.toString() ?: ""
        }

        // Keys from the call take precedence. For example, PreLoadKeys with a list such as ["a"]
        // overrides withModuleKeys("b"), while a null list falls back to ["b"].
        request.moduleKey = keys?.moduleKeyList ?: moduleKeys
        // The request holds the same map object, so putParam calls made before the request is
        // serialized can still change what is sent.
        request.params = params

        if (mockEnabled) {
            mockData(request, callback)
        } else {
            loadData(request, callback)
        }
    }

    private fun loadData(request: ComposeRequest, callback: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val start = System.currentTimeMillis()
                val response =
                    createService(LegoDataService::class.java).loadModules(request).awaitHiResponse()
                // Timing is tracked only for real loads, not mock loads, and only after a response
                // has arrived.
                RequestTracker.track(request, response, start)
                withContext(Dispatchers.Main) {
                    dispatchResponse(response, callback)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dispatchError(callback, e)
                }
            }
        }
    }

    private fun mockData(request: ComposeRequest, callback: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val response =
                    createService(LegoDataService::class.java).mockModules(request).awaitHiResponse()
                withContext(Dispatchers.Main) {
                    dispatchMockResponse(response, callback)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dispatchError(callback, e)
                }
            }
        }
    }


    /**
     * A successful answer gives its modules (none when it has no data); a failed one its code and
     * message.
     */
    private fun dispatchResponse(response: HiResponse<List<ModuleEntity>>, callback: IDataProvider.DataCallback) {
        if (response.isSuccess) {
            callback.onSuccess(response.data ?: emptyList())
        } else {
            callback.onError(response.code, response.msg)
        }
    }

    /**
     * Mock responses follow the same success and error rules as real ones.
     */
    private fun dispatchMockResponse(response: HiResponse<List<ModuleEntity>>, callback: IDataProvider.DataCallback) {
        dispatchResponse(response, callback)
    }

    /**
     * A request that could not be made or read.
     */
    private fun dispatchError(callback: IDataProvider.DataCallback, e: Exception) {
        callback.onError(ERROR_CODE, e.message)
    }

    override fun start() {
        // Cancels every load or mock request still running in this provider's scope; the scope
        // stays open for the next loadData.
        coroutineSupport.cancelChildren()
    }

    companion object {
        const val REQUEST_CODE = 8111
        /**
         * Reported for exceptions, so the callback can tell them apart from a server error code.
         */
        private const val ERROR_CODE = -1
    }
}
