package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.query.OrderQueryPoller
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.JsonUtils2
import java.lang.ref.WeakReference

/**
 * Base of the pay modules: one module pays one order through one channel and tells its listener
 * once. The order comes in the bundle under "preOrderInfo": the pre-order answer
 * ([ComponentData]) or, on the mini-program path, the request as JSON.
 */
abstract class BasePayModule(val activity: Activity) {

    private var bundle: Bundle? = null
    private var payTypeBean: PayTypeBean? = null
    private var hasComposeInfo = false
    private var channelCode: String? = null
    private var allPayListener: IAllPayListener? = null
    private var channelResultListener: IChannelResultListener? = null
    var extension: Map<String, Any>? = null

    fun setBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    fun setPayTypeBean(payTypeBean: PayTypeBean?) {
        this.payTypeBean = payTypeBean
    }

    fun setHasComposeInfo(hasComposeInfo: Boolean) {
        this.hasComposeInfo = hasComposeInfo
    }

    fun setChannelCode(channelCode: String?) {
        this.channelCode = channelCode
    }

    fun setAllPayListener(listener: IAllPayListener) {
        this.allPayListener = listener
    }

    fun setChannelResultListener(listener: IChannelResultListener) {
        this.channelResultListener = listener
    }

    /** Hands the order to the channel. */
    abstract fun start()

    protected fun preOrderData(): ComponentData? = bundle?.getSerializable(PRE_ORDER_INFO) as? ComponentData

    protected fun preOrderJson(): String? = bundle?.getString(PRE_ORDER_INFO)

    protected fun payType(): PayTypeBean? = payTypeBean

    /** The order number, from the pre-order answer or else from the request. */
    protected fun orderNo(): String? =
        preOrderData()?.tradeNo ?: JsonUtils2.fromJson(preOrderJson(), CCbPayConfigRequest::class.java)?.tradeNo

    protected fun channelResult(result: String?) {
        channelResultListener?.onChannelResult(result)
    }

    protected fun notifySuccess() {
        val listener = allPayListener ?: return
        allPayListener = null
        listener.onPaySuccess(preOrderData()?.channel ?: payTypeBean?.channelCode ?: "")
    }

    protected fun notifyFail(code: Int, msg: String) {
        val listener = allPayListener ?: return
        allPayListener = null
        listener.onPayFail(code, msg)
    }

    /** Opens [url] in the app that takes it; false when none does. */
    protected fun openUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    /** Asks the pay server whether the order is paid, and tells the listener. */
    protected fun queryOrder() {
        val orderNo = orderNo()
        val request = QueryOrderRequest().apply { guid = orderNo }
        OrderQueryPoller(WeakReference(activity)).startQuery(orderNo, request, {
            channelResult("paid")
            notifySuccess()
        }, { code, msg ->
            channelResult(msg)
            notifyFail(code, msg)
        })
    }

    /** Queries the order once the user is back on [activity] from the channel's app. */
    protected fun queryOrderWhenBack() {
        val application = activity.application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(resumed: Activity) {
                if (resumed !== activity) return
                application.unregisterActivityLifecycleCallbacks(this)
                queryOrder()
            }

            override fun onActivityDestroyed(destroyed: Activity) {
                if (destroyed === activity) application.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityPaused(paused: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
        })
    }

    /** The channel's app is missing or did not take the order. */
    protected fun notifyNotInstalled() {
        channelResult(PayErrorTypes.NOT_INSTALL.errorMsg)
        notifyFail(PayErrorTypes.NOT_INSTALL.errorCode, PayErrorTypes.NOT_INSTALL.errorMsg)
    }

    companion object {
        const val PRE_ORDER_INFO = "preOrderInfo"
    }
}
