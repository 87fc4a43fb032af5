/*
 * Base for pop-up cards that WKInsertLoaderFactory loads from a URL. A subclass calls initLoader
 * from its constructor, and its show() goes through waitAlertReady, so the card appears only once
 * the loader has delivered an IWKInsert. Layout options come from overridable hooks that are read
 * once, at load time. Native calls from the card's script go first to actionCallback, then to
 * doAction, onCallFromJS and js2NativeCallback. Show and dismiss events from the insert are
 * forwarded as "wukong.showing" and "wukong.dismiss" actions and to the optional listeners.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.magiccube.loader.factory.WKInsertLoaderFactory
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.loader.model.WKInsertLoaderModel
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 悟空弹窗基类
 */
abstract class AbstractWuKongAlert : IPetAlert, IWKInsertDialogListener {
    /**
     * Set only on the first successful load, and later onLoadSuccess calls are ignored;
     * waitAlertReady treats a non-null value as ready.
     */
    protected var wkInsert: IWKInsert? = null
    protected var readyCallback: ((Boolean) -> Unit)? = null
    /**
     * Gets first refusal on every string action from the card; returning true stops all further
     * handling of that call.
     */
    protected var actionCallback: IPetAlertCallback? = null
    protected var js2NativeCallback: ((Map<String, Any?>) -> Unit)? = null
    private var activity: Activity? = null
    private var dismissListener: (() -> Unit)? = null
    private var showListener: (() -> Unit)? = null

    override val isValid: Boolean
        get() = true

    fun setOnDismissListener(listener: (() -> Unit)?) {
        this.dismissListener = listener
    }

    fun setOnShowListener(listener: (() -> Unit)?) {
        this.showListener = listener
    }

    /**
     * 初始化loader
     * 1.dimAmount背景遮罩透明度
     * 2.cancelOnTouchOutside是否点击外部可消失
     * 3.cancelable是否可以消失
     * 4.showGravity显示位置
     */
    protected open fun initLoader(activity: Activity?, url: String?, data: Map<String, Any?>) {
        // A null activity also returns here, since null != false, and afterwards activity is
        // smart-cast to non-null. Nothing is stored or loaded, so waitAlertReady callbacks never
        // fire.
        if (activity?.isDestroyed != false || activity.isFinishing) {
            return
        }
        if (url.isNullOrEmpty()) {
            return
        }
        this.activity = activity
        WKInsertLoaderFactory.create(activity, object : IWKInsertLoaderListener {
            override fun onLoadSuccess(wk: IWKInsert) {
                EasyBikeLog.debug(TAG, "onLoadSuccess - $wk")
                if (wkInsert == null) {
                    wkInsert = wk
                    wkInsert?.setDialogListener(this@AbstractWuKongAlert)
                    readyCallback?.invoke(true)
                }
            }

            override fun onLoadFailed(libCode: Int, msg: String) {
                // A failure is not recorded when no callback is registered yet, so a later
                // waitAlertReady call gets no answer.
                readyCallback?.invoke(false)
            }

            override fun onLoadStart() {

            }
        })
            .load(WKInsertLoaderModel()
                .setGravity(showGravity())
                .setUrl(url)
                .setData(cardData(data))
                .setDimAmount(fetchDimAmount())
                .setCancelOnTouchOutside(cancelOnTouchOutside())
                .setCancelable(cancelable())
                .setOnCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any?>) {
                        Log.d(
                            TAG,
                            "onCallNative, action = ${params["action"]}, $actionCallback, $params"
                        )
                        // Example: for {"action": "feed.cancel"}, if actionCallback returns false,
                        // doAction dismisses the insert and the raw map then goes to onCallFromJS
                        // and js2NativeCallback; if it returns true, the return skips all three. A
                        // missing or non-string action goes straight to onCallFromJS and
                        // js2NativeCallback.
                        params["action"].let {
                            if (it is String) {
                                val actionParams = composeActionParams(params)
                                if (actionCallback?.doAction(it, actionParams) == true) {
                                    return
                                }

                                doAction(it, actionParams)
                            }
                        }
                        onCallFromJS(params)
                        js2NativeCallback?.invoke(params)
                    }
                })
                .build())
    }


    /**
     * The caller's data as the card takes it; values may be null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun cardData(data: Map<String, Any?>): HashMap<String, Any> = HashMap(data) as HashMap<String, Any>

    /**
     * 从JS发来的参数再次组装成动作参数，默认直接发往actionCallback
     */
    protected open fun composeActionParams(map: Map<String, Any?>): Map<String, Any?>? {
        // Passes the map unchanged; a null result from an override reaches both actionCallback and
        // doAction as null data.
        return map
    }

    /**
     * 等待弹窗就绪，已加载则立即回调
     */
    protected fun waitAlertReady(callback: (Boolean) -> Unit) {
        // Stores the callback first so that a load finishing later still reaches it; if the insert
        // is already loaded, the callback gets true at once.
        readyCallback = callback
        wkInsert?.let { callback(true) }
    }

    /**
     * 取消调用
     */
    override fun dismiss() {

    }


    /**
     * 获取遮罩透明度
     */
    open fun fetchDimAmount(): Float {
        return 0.5f
    }

    /**
     * 超出区域点击消失
     */
    protected open fun cancelOnTouchOutside() = true

    /**
     * 是否可以取消消失
     */
    protected open fun cancelable() = true

    /**
     * 是否已显示
     */
    open fun isShowing(): Boolean {
        return wkInsert?.isShowing() == true
    }

    /**
     * 显示框的位置，默认显示在底部
     */
    protected open fun showGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * 监听JS交互
     */
    protected open fun onCallFromJS(params: Map<String, Any?>) {

    }

    /**
     * 执行点击后的动作
     */
    protected open fun doAction(action: String, data: Any?) {
        // Only "feed.cancel" is handled here; each shown subclass either inherits this or calls
        // super first, so that action dismisses all of them.
        when (action) {
            "feed.cancel" -> wkInsert?.dismiss()
        }
    }


    fun onAlertClickCallback(callback: IPetAlertCallback?) {
        actionCallback = callback
    }

    fun onCallNativeCallback(callback: (Map<String, Any?>) -> Unit) {
        this.js2NativeCallback = callback
    }

    /**
     * Called by the insert through setDialogListener; actionCallback gets null data for both
     * forwarded events.
     */
    override fun onShowing() {
        actionCallback?.doAction("wukong.showing", null)
        showListener?.invoke()
    }

    override fun onDismiss(byUser: Boolean) {
        actionCallback?.doAction("wukong.dismiss", null)
        dismissListener?.invoke()
    }

    protected open fun isDestroy(): Boolean {
        // True when no activity was stored, which happens whenever initLoader returned early.
        return activity?.isDestroyed != false || activity?.isFinishing == true
    }

    companion object {
        private const val TAG = "alert"
    }
}
