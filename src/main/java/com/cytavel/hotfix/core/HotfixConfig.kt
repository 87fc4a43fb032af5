/*
 * Holds the hotfix settings, which are produced only by Builder2: the enabled flag, server base
 * URL, patch request props, an optional restart callback and the metrics component. build()
 * assigns every lateinit field, so a config must come from the builder before any field is read.
 * initUuid must run after build, because it reads props.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.util.Log
import com.cytavel.hotfix.track.TrackComponent

/**
 * 热修复若干组件配置
 */
class HotfixConfig private constructor() {
    /**
     * 是否开启
     */
    var enabled: Boolean = true
        private set

    /**
     * 热修服务器地址
     */
    lateinit var serverUrl: String

    /**
     * 补丁请求参数，包括UUID
     */
    lateinit var props: HotfixProps
        private set

    /**
     * 热修完成后重启操作
     */
    var restartApp: (() -> Unit)? = null
        private set

    /**
     * 指标组件
     */
    lateinit var trackComponent: TrackComponent
        private set

    fun initUuid(context: Context) {
        if (props.uuid.isNullOrEmpty()) {
            // loadOrCreateUuid returns an empty string when the log file cannot be read or
            // written, so uuid can still be empty after this call.
            props.uuid = HotfixLog.loadOrCreateUuid(context)
        }
        Log.d("hotfix", "hotfix uuid = ${props.uuid}")
    }

    class Builder2(private val enabled: Boolean = true,
                   private val props: HotfixProps) {

        private var serverUrl = ""
        private var restartApp: (() -> Unit)? = null
        private var trackComponent: TrackComponent? = null

        fun withServerUrl(serverUrl: String) = apply {
            this.serverUrl = serverUrl
        }

        fun withRestartApp(applyRestartApp: () -> Unit) = apply {
            this.restartApp = applyRestartApp
        }

        fun withTrackComponent(trackComponent: TrackComponent) = apply {
            this.trackComponent = trackComponent
        }

        fun build(): HotfixConfig {
            val hotfixConfig = HotfixConfig().apply {
                enabled = this@Builder2.enabled
                serverUrl = this@Builder2.serverUrl
                props = this@Builder2.props
                restartApp = this@Builder2.restartApp
                // Falls back to a new TrackComponent when none was supplied, so trackComponent is
                // always initialized after build.
                trackComponent = this@Builder2.trackComponent ?: TrackComponent()
            }
            return hotfixConfig
        }
    }
}
