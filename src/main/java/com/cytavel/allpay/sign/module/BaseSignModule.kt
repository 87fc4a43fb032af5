/*
 * Runs a channel-specific sign step, then can poll for its result and report it to two listeners
 * at most once. startSign asks canSign and only then calls the subclass's doSign. pollPfpResult
 * reads polling settings from the channel config for channelCode, shows a loading dialog and hands
 * the query to PfpResultPoller. The querying flag and the clearing of resultListener and
 * resultCallback keep the result from being delivered twice: callbacks are dropped while a query
 * runs, and once the listener is cleared pollPfpResult does nothing.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.hello.pet.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.helper.PfpResultPoller
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.utils.ChannelConfigUtil
import com.cytavel.allpay.utils.PayLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseSignModule(val activity: Activity) {

    private var loadingDialog: PayLoading? = null
    var resultListener: OnSignResultListener? = null // 结果监听
    var resultCallback: SignModuleResultCallback? = null
    var sceneCode = ""
    var channelCode = "" // 据此存取 config
    /**
     * True from the start of a poll until its outcome arrives. Both callback methods return early
     * while it is set, so poller handlers must clear it before calling them.
     */
    private val querying: AtomicBoolean = AtomicBoolean(false) //每次调用 pollingPfpResult 前是否是正在进行查询

    fun startSign(originRequest: String) {
        if (!canSign()) {
            return
        }
        doSign(originRequest)
    }

    abstract fun doSign(originRequest: String)

    open fun canSign() = true

    /**
     * --------------------------   loading 处理   --------------------------------------------
     */

    fun showLoading(loadingText: String) {
        // The dialog is created on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = PayLoading(activity)
        }
        loadingDialog?.show(loadingText, false)
    }

    fun dismissLoading() {
        // Any exception from dismiss is printed and swallowed, so the result callback that follows
        // still runs.
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * --------------------------   签约结果处理   --------------------------------------------
     */

    fun pollPfpResult(bean: SignContractBean?) {
        // 查询进行中，不重复处理
        if(querying.get()){
            PayLogger.warn("pollingPfpResult is running do nothing...")
            return
        }
        // 之前已经返回回调，后续再次调用将不再处理
        if(resultListener == null){
            PayLogger.warn("pollingPfpResult listener empty maybe has result ")
            return
        }
        // Set before the null check, so the null branch must reset it first; callbackFailed would
        // otherwise drop this failure.
        querying.set(true)
        if (bean == null) {
            querying.set(false)
            callbackFailed(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
            return
        }
        val signContractConfig = ChannelConfigUtil.getChannelConfig(channelCode)?.agreementSign
        // With no config these defaults apply: retry count 3, first query after 2000 ms, then 1000
        // ms between queries.
        val retryCount = signContractConfig?.retryCount ?: 3
        val firstQueryDelayMillisecond = signContractConfig?.firstQueryDelayMillisecond ?: 2000L
        val intervalMillisecond = signContractConfig?.intervalMillisecond ?: 1000L
        var loadingText = activity.getString(R.string.sign_ali_wx_querying)
        if (signContractConfig != null && signContractConfig.loadingText?.isNotEmpty() == true) {
            loadingText = signContractConfig.loadingText!!
        }
        showLoading(loadingText)
        PfpResultPoller(WeakReference(activity), firstQueryDelayMillisecond, intervalMillisecond, retryCount).start(
            bean.sceneType, bean.extras,
            { result ->
                querying.set(false)
                // querying was cleared just above; without that, callbackSuccess would ignore this
                // result.
                dismissLoading()
                callbackSuccess(result.queryInfo)
            },
            { errorCode, errorMsg, result ->
                querying.set(false)
                dismissLoading()
                var finalErrorMsg = errorMsg
                // Only a timeout takes the config's failText, and only when it is non-empty; other
                // errors keep the poller's message.
                if (errorCode == SignCommonError.TIMEOUT_ERROR.code) {// 超时显示对接方文案
                    if (signContractConfig?.failText?.isNotEmpty() == true) {
                        finalErrorMsg = signContractConfig.failText
                    }
                }
                callbackFailed(errorCode, finalErrorMsg, result.queryInfo)
            })
    }

    fun callbackFailed(code: Int, errMsg: String?, info: QueryResultInfo? = null) {
        // 正在重试当前查询状态
        if(querying.get()){
            PayLogger.warn("PFP callbackFailed query is running so do nothing...")
            return
        }
        // Each target is notified and then cleared, so a second call reports nothing more to
        // either one.
        resultListener?.onFail(code, errMsg)
        resultListener = null
        resultCallback?.onResult(SignResultCommonBean().apply {
            errorCode = code
            errorMsg = errMsg
            queryInfo = info
        })
        resultCallback = null
    }

    fun callbackSuccess(info: QueryResultInfo? = null) {
        // 正在重试当前查询状态
        if(querying.get()){
            PayLogger.warn("PFP callbackSuccess query is running so do nothing... ")
            return
        }
        resultListener?.onSuccess()
        resultListener = null
        resultCallback?.onResult(SignResultCommonBean().apply {
            isSuccess = true
            queryInfo = info
        })
        resultCallback = null
    }

    fun isActivityGone(): Boolean {
        // True once the activity is finishing or already destroyed.
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * --------------------  life cycle function   ------------------------------
     */
    open fun onResume() {}

    open fun onDestroy() {}

}
