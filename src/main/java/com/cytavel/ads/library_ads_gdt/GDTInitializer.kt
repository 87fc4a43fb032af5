/*
 * Initialises the Tencent GDT SDK once per app id and shares the result with every caller who asks
 * in the meantime. The first init for an app id queues its callback and starts a plugin check.
 * Later calls only append their callback until the result arrives. If no dynamic-load service is
 * available, the SDK starts directly. Otherwise the ads_gdt_plugin load must succeed first. Both
 * outcomes report timing parameters and then notify the queued callbacks. The app id's entry is
 * removed at that point, so the next init starts over.
 */
package com.cytavel.ads.library_ads_gdt

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.dynamic.listener.IDynamicLoadListener
import com.cytavel.dynamic.service.ICytaVelDynamic
import com.cytavel.router.HelloRouter
import com.qq.e.comm.managers.GDTAdSdk

internal object GDTInitializer {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Maps an app id to the callbacks waiting on its initialisation. It is guarded by its own
     * lock, and an entry exists only while a run is pending.
     */
    private val initCallbacks = HashMap<String, ArrayList<IInitCallback>>()

    /**
     * For example, two init calls for the same app id before completion trigger one plugin check,
     * and both callbacks are notified. The load itself starts outside the lock.
     */
    fun init(context: Context, appId: String, callback: IInitCallback) {
        synchronized(initCallbacks) {
            val callbackList = initCallbacks[appId]
            if (!callbackList.isNullOrEmpty()) {
                callbackList.add(callback)
                return
            }else{
                initCallbacks[appId] = arrayListOf(callback)
            }
        }
        doLoadDynamicPlugin(context, appId)
    }

    /**
     * Any failure from the router is swallowed and becomes null, so plugin loading is skipped
     * rather than failing the init.
     */
    private fun loadDynamicService(): ICytaVelDynamic? {
        return try {
            HelloRouter.getService(ICytaVelDynamic::class.java)
        }catch (ignore: Throwable) {
            null
        }
    }

    private fun doLoadDynamicPlugin(context: Context, appId: String) {
        logd("优量汇开始检查插件 ads_gdt_plugin !", "DynamicLoad")
        val startTime = System.currentTimeMillis()
        val dynamicService: ICytaVelDynamic? =
            loadDynamicService()
        if (dynamicService == null) {
            logd("ICytaVelDynamic 不存在！跳过动态化!", "DynamicLoad")
            // A dynamic load duration of -1 marks that the plugin step was skipped.
            doInitSDK(context, appId, startTime, -1)
            return
        }

        dynamicService.load(
            "ads_gdt_plugin",
            object : IDynamicLoadListener {
                override fun onLoadResult(success: Boolean): Boolean {
                    logd("优量汇检查插件 ads_gdt_plugin 结果 $success !", "DynamicLoad")
                    val endTime = System.currentTimeMillis()
                    val dynamicLoadDuration = endTime - startTime
                    if (success) {
                        doInitSDK(context, appId, startTime, dynamicLoadDuration)
                    } else {
                        doCallError(appId, -1001, "插件校验失败", startTime, dynamicLoadDuration)
                    }
                    // The load time is measured from the same startTime that later feeds the total
                    // duration.
                    return false
                }
            }
        )
    }

    private fun doInitSDK(context: Context, appId: String, startTime: Long, dynamicLoadDuration: Long) {
        logd("初始化优量汇SDK...", "DynamicLoad")
        // initWithoutStart has to run before start, which reports its outcome asynchronously
        // through the listener.
        GDTAdSdk.initWithoutStart(context.applicationContext, appId)
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                // The result is posted to the UI thread, so the queued callbacks run there.
                AdsBaseUtil.runOnUiThread {
                    doCallSuccess(appId, startTime, dynamicLoadDuration)
                }
            }

            override fun onStartFailed(exception: Exception?) {
                AdsBaseUtil.runOnUiThread {
                    doCallError(appId, -1001, exception?.message, startTime, dynamicLoadDuration)
                }
            }
        })
    }

    /**
     * The report keeps the original code. The callbacks always receive -1001, with the original
     * code and message embedded. A null msg is reported as "null" but left out of the callback
     * text.
     */
    fun doCallError(appId: String, code: Int, msg: String?, startTime: Long, dynamicLoadDuration: Long) {
        val endTime = System.currentTimeMillis()
        val totalDuration = endTime - startTime
        val params = HashMap<String, String>()
        params["ads_total_during"] = totalDuration.toString()
        params["ads_dynamic_load_during"] = dynamicLoadDuration.toString()
        params["ads_code"] = code.toString()
        params["ads_message"] = msg.toString()
        params["third_partner"] = "TencentGDT"
        params["third_app_id"] = appId
        logd("优量汇初始化结果: $params")
        AdsBaseUtil.adsReportHelper()?.reportCustom("apmError_otherSDK_info", "market", params)

        synchronized(initCallbacks) {
            // The entry is removed under the lock before notifying, so a later init for this app
            // id starts a fresh run.
            initCallbacks.remove(appId)?.forEach {
                logd("优量汇初始化失败 $code $msg!", "DynamicLoad")
                it.onError(-1001, "优量汇初始化失败：$code ${msg ?: ""}")
            }
        }
    }

    /**
     * Reports code 0 and the timings in the same format as failures, then notifies and clears the
     * waiting callbacks.
     */
    fun doCallSuccess(appId: String, startTime: Long, dynamicLoadDuration: Long) {
        val endTime = System.currentTimeMillis()
        val totalDuration = endTime - startTime
        val params = HashMap<String, String>()
        params["ads_total_during"] = totalDuration.toString()
        params["ads_dynamic_load_during"] = dynamicLoadDuration.toString()
        params["ads_code"] = "0"
        params["ads_message"] = "success"
        params["third_partner"] = "TencentGDT"
        params["third_app_id"] = appId
        logd("优量汇初始化结果: $params")
        AdsBaseUtil.adsReportHelper()?.reportCustom("apmError_otherSDK_info", "market", params)

        synchronized(initCallbacks) {
            initCallbacks.remove(appId)?.forEach {
                logd("优量汇初始化成功!", "DynamicLoad")
                it.onSuccess()
            }
        }
    }
}
