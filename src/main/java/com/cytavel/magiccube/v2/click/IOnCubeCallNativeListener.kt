/*
 * Passes a card's parameter map to native code; the no-op base class adds an overridable variant
 * that also gets a JSNotifier.
 */
package com.cytavel.magiccube.v2.click

/**
 * 卡片主动回调Native的监听器
 */
fun interface IOnCubeCallNativeListener {
    /**
     * @param params 带入的参数
     */
    fun onCallNative(params: Map<String, Any?>)

    open class EmptyCallNativeListener : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any?>) {
        }

        open fun onCallNativePro(params: Map<String, Any?>, notifier: JSNotifier) {

        }

    }
}
