/*
 * Holds one process-wide BridgeConfig. When the object is first initialised, it asks
 * ServiceManager for a BridgeConfigProvider. If that provider returns a config, that config is
 * used. Otherwise a default is built with namespace "nativeapp", native enabled, and debug,
 * extended and legacy modes off.
 */
package com.bytedance.sdk.bridge

import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.service.BridgeConfigProvider

object BridgeManager {

    private val isDebug = false
    private val namespace: String = "nativeapp"
    private val enableNative = true
    private var configProvider: BridgeConfigProvider? =
        ServiceManager.getService(BridgeConfigProvider::class.java)
    private var config: BridgeConfig = configProvider?.getBridgeConfig()
        ?: BridgeConfig.BridgeConfigBuilder().setDebug(isDebug).setNamespace(namespace).setEnableNative(enableNative)
            .setExtendedMode(false).setLegacyMode(false).build()

    @JvmStatic
    fun getConfig(): BridgeConfig {
        return config
    }

    /**
     * 请使用 implements BridgeService 形式进行初始化,这样有利于懒加载,可以不用再 application 阶段初始化.
     */
    @Deprecated("请使用 implements BridgeService 形式进行初始化,这样有利于懒加载,可以不用再 application 阶段初始化.")
    @JvmStatic
    fun setConfig(bridgeConfig: BridgeConfig) {
        // The replacement only happens when no provider config exists, so a provider's config
        // always takes precedence over this setter.
        if (configProvider == null || configProvider?.getBridgeConfig() == null) {
            this.config = bridgeConfig
        }
    }
}
