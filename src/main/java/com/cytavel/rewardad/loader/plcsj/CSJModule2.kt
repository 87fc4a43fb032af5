/*
 * Starts the CSJ ad SDK once per process through a companion object and reports the outcome to an
 * optional IModuleInitCallback. init returns early once the shared initialized flag is true.
 * Otherwise it hands TTAdSdk.init, built from ModuleConfig's app id and debug setting, to
 * ModuleConfig.runInit and runSafely. The flag turns true only in the SDK's success callback and
 * is reset on any failure, so a failed start leaves later calls free to try again. getType tags
 * the module as TYPE_CSJ.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.util.AppNameHelper
import com.cytavel.rewardad.configs.ModuleConfig
import com.cytavel.rewardad.configs.module.BaseSDKModule
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.LogUtil
import com.cytavel.rewardad.ext.runSafely
import java.util.concurrent.atomic.AtomicBoolean

class CSJModule2 : BaseSDKModule(){
    companion object Initializer2 {
        /**
         * Shared by every instance and every call, since it lives in the companion object.
         */
        private val initialized = AtomicBoolean(false)
        val isInitialized: Boolean
            get() = initialized.get()

        fun init(application: Context, callback: IModuleInitCallback?) {
            if (initialized.get()) {
                return
            }
            ModuleConfig.runInit {
                runSafely {
                    try {
                    TTAdSdk.init(
                        application,
                        TTAdConfig.Builder()
                            .appId(ModuleConfig.appId)
                            .useTextureView(true)
                            .titleBarTheme(1)
                            .appName(AppNameHelper.getAppName(application))
                            .allowShowNotify(true)
                            .debug(ModuleConfig.debug)
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)
                            .asyncInit(true)
                            .build(),
                        object : TTAdSdk.InitCallback{
                            override fun success() {
                                LogUtil.info("穿山甲初始化成功")
                                initialized.set(true)
                                callback?.onInitSuccess()
                            }

                            // A failure from the SDK passes the SDK's own code on, and a null
                            // message becomes a fixed default text.
                            override fun fail(code: Int, msg: String?) {
                                initialized.set(false)
                                LogUtil.info("穿山甲初始化失败！$code : $msg")
                                callback?.onInitFailed(code, msg ?: "穿山甲SDK初始化失败")
                            }
                        })
                    } catch (e: Exception) {
                        // An exception thrown while starting the SDK is reported with code -1 and
                        // the exception's message, or the same default text.
                        initialized.set(false)
                        LogUtil.info("穿山甲初始化失败！${e.message}")
                        callback?.onInitFailed(-1, e.message ?: "穿山甲SDK初始化失败")
                    }
                }
            }
        }
    }
    override fun getType(): SDKType = SDKType.TYPE_CSJ
}
