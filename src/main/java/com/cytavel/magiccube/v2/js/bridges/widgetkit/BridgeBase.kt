/*
 * Shared base for WK bridges: it holds the loader and config only through weak references set by
 * bindCard and bindConfig, plus a strongly held CardData set by bindData, and derives node lookup,
 * session checks, resources, context and activity from them. Until bindCard runs, or after the
 * loader is collected, card-derived lookups yield null or false and post does nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.MagicCubeLoader
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.magiccube.v2.node.CardNode
import java.lang.ref.WeakReference

/**
 * WK 相关 Bridge 的基础类
 */
open class BridgeBase {
    fun getNode(name: String?): CardNode? {
        if (name.isNullOrBlank()) return null
        return card?.findNode(name)
    }

    /**
     * True only when the card and config are both still alive, the config has a non-null session,
     * and the card's style state contains that session.
     */
    fun hasSession(): Boolean {
        return card?.let { card ->
            config?.session?.let { session ->
                card.styleState.containsSession(session)
            }
        } ?: false
    }

    /**
     * Missing data, resource data or key all give an empty string, as getLocalizedResource does
     * too.
     */
    fun getResource(key: String): String {
        return cardData?.resourceData?.getString(key) ?: ""
    }

    fun getLocalizedResource(key: String): String {
        return cardData?.resourceData?.getLocalizedString(key) ?: ""
    }

    fun post(runnable: Runnable) {
        card?.styleState?.post(runnable)
    }

    /**
     * 卡片的弱引用
     */
    private var cardRef: WeakReference<MagicCubeLoader>? = null
    protected val card: MagicCubeLoader?
        get() = cardRef?.get()

    fun bindCard(magicCard: MagicCubeLoader) {
        cardRef = WeakReference(magicCard)
    }

    /**
     * config 的弱引用
     */
    private var configRef: WeakReference<CubeConfig>? = null
    val config: CubeConfig?
        get() = configRef?.get()

    fun bindConfig(magicConfig: CubeConfig) {
        configRef = WeakReference(magicConfig)
    }

    /**
     * 魔方上下文
     */
    val context: Context?
        get() = card?.context

    /**
     * Activity
     */
    protected val activity: Activity?
        get() = card?.activity

    /**
     * 当前 context 是否支持UI操作
     */
    protected fun isContextSupported(): Boolean {
        return ContextUtils2.supportsUI(context)
    }

    /**
     * 数据类
     */
    protected var cardData: CardData? = null
        private set

    fun bindData(data: CardData) {
        cardData = data
    }

    /**
     * The UI-support check runs inside the posted block, not at call time, so a context that stops
     * supporting UI before the block runs drops the call silently; only then is the JS method
     * invoked on the main thread.
     */
    fun callMethod(jsObject: IWKJSObject, methodName: String, args: JSBridgeResult?) {
        jsObject.post {
            if (!isContextSupported()) {
                return@post
            }
            ThreadUtils.runOnMain {
                jsObject.callMethod(methodName, args)
            }
        }
    }

    open fun onCreate() {}
    open fun onResume() {}
    open fun onDestroy() {}
}
