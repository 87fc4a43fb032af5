/*
 * Initializes the Pangolin (CSJ) ad SDK for an app id and merges concurrent requests, so each app
 * id has at most one run in flight. init queues the caller's callback, and only the first caller
 * triggers doLoadDynamicPlugin. That method loads the ads_csj_plugin plugin when a dynamic service
 * is routed, then doInitSDK configures and starts TTAdSdk. doCallSuccess or doCallError reports
 * the timings, then removes and notifies every callback queued for that app id. The callback map,
 * locked on itself, is the only shared state.
 */
package com.cytavel.ads.library_ads_csj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.dynamic.listener.IDynamicLoadListener
import com.cytavel.dynamic.service.ICytaVelDynamic
import com.cytavel.router.HelloRouter

object CSJInitializer {

    /**
     * Holds the pending callbacks for each app id. An entry exists only while a run for that id is
     * in flight and is removed when the run completes.
     */
    private val initCallbacks = HashMap<String, ArrayList<IInitCallback>>()

    fun init(context: Context, appId: String, callback: IInitCallback) {
        synchronized(initCallbacks) {
            val callbacks = initCallbacks[appId]
            // 已有初始化进行中，只追加回调
            if (callbacks != null && callbacks.isNotEmpty()) {
                callbacks.add(callback)
                return
            }
            initCallbacks[appId] = arrayListOf(callback);
        }
        // Runs outside the lock, so plugin loading and SDK start do not hold the map's monitor.
        doLoadDynamicPlugin(context, appId)
    }

    private fun doCallSuccess(appId: String, doInitStartTime: Long, dynamicLoadDuration: Long) {
        // doInitStartTime is the moment plugin loading began, so ads_total_during covers both
        // plugin loading and SDK start.
        val initSdkDuration = System.currentTimeMillis() - doInitStartTime
        val extMap = hashMapOf<String,String>()
        extMap["ads_total_during"] = initSdkDuration.toString()
        extMap["ads_dynamic_load_during"] = dynamicLoadDuration.toString()
        extMap["ads_code"] = "0"
        extMap["ads_message"] = "success"
        extMap["third_partner"] = "Pangolin"
        extMap["third_app_id"] = appId
        logd("穿山甲初始化结果: $extMap")
        AdsBaseUtil.adsReportHelper()?.reportCustom("apmError_otherSDK_info", "market", extMap)
        synchronized(initCallbacks) {
            // Removing the entry means the next init for this app id starts a fresh run instead of
            // appending to a finished list.
            val callbacks = initCallbacks.remove(appId)
            callbacks?.forEach {
                logd("穿山甲初始化成功!", "DynamicLoad");
                it.onSuccess()
            }
        }
    }

    private fun doCallError(appId: String, code: Int, msg: String?, doInitStartTime: Long, dynamicLoadDuration: Long) {
        val initSdkDuration = System.currentTimeMillis() - doInitStartTime
        val extMap = hashMapOf<String,String>()
        extMap["ads_total_during"] = initSdkDuration.toString()
        extMap["ads_dynamic_load_during"] = dynamicLoadDuration.toString()
        extMap["ads_code"] = code.toString()
        extMap["ads_message"] = msg.toString()
        extMap["third_partner"] = "Pangolin"
        extMap["third_app_id"] = appId
        logd("穿山甲初始化结果: $extMap")
        AdsBaseUtil.adsReportHelper()?.reportCustom("apmError_otherSDK_info", "market", extMap)
        synchronized(initCallbacks) {
            val callbacks = initCallbacks.remove(appId)
            callbacks?.forEach {
                logd("穿山甲初始化失败! $code $msg", "DynamicLoad");
                // Every queued callback receives -1001. The SDK's own code and message are carried
                // only in the text.
                it.onError(-1001, "穿山甲初始化失败：${code} ${msg ?: ""}")
            }
        }
    }

    private fun doInitSDK(context: Context, appId: String, doInitStartTime: Long, dynamicLoadDuration: Long) {
        logd("初始化穿山甲SDK...", "DynamicLoad")
        try {
            val ttAdConfig = TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(AdsBaseUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(AdsBaseUtil.hasDebug())
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build()
            TTAdSdk.init(context.applicationContext, ttAdConfig)
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    doCallSuccess(appId, doInitStartTime, dynamicLoadDuration)
                }

                override fun fail(code: Int, msg: String?) {
                    doCallError(appId, code, msg, doInitStartTime, dynamicLoadDuration)
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            // Covers anything thrown while building the config, calling init or registering the
            // start callback. It is reported with the same -1001 code.
            doCallError(appId, -1001, "穿山甲初始化抛出异常：${e.message ?: ""}", doInitStartTime, dynamicLoadDuration)
        }
    }

    private fun loadDynamicService(): ICytaVelDynamic? {
        return try {
            // A failed router lookup is treated as no dynamic service, which leads straight to SDK
            // init.
            HelloRouter.getService(ICytaVelDynamic::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    private fun doLoadDynamicPlugin(context: Context, appId: String) {
        logd("穿山甲开始检查插件 ads_csj_plugin !", "DynamicLoad")
        val startTime = System.currentTimeMillis()
        val dynamic = loadDynamicService()
        if (dynamic != null) {
            dynamic.load("ads_csj_plugin", object : IDynamicLoadListener {
                override fun onLoadResult(success: Boolean): Boolean {
                    logd("穿山甲检查插件 ads_csj_plugin 结果 $success !", "DynamicLoad")
                    // Measured from startTime, so this is the plugin load time reported as
                    // ads_dynamic_load_during.
                    val dynamicLoadDuration = System.currentTimeMillis() - startTime
                    if (success) {
                        doInitSDK(context, appId, startTime, dynamicLoadDuration)
                    } else {
                        doCallError(appId, -1001, "插件校验失败", startTime, dynamicLoadDuration)
                    }
                    return false
                }
            })
        } else {
            logd("ICytaVelDynamic 不存在！跳过动态化!", "DynamicLoad");
            // -1 records in the report that no plugin load took place.
            doInitSDK(context, appId, startTime, -1)
        }
    }

}
