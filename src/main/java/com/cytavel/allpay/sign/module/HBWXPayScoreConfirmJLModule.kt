/*
 * Drives a WeChat pay-score confirmation through a mini program. doSign parses the JSON request
 * into model, launches the mini program and registers a local broadcast receiver for the outcome.
 * The outcome comes either as a broadcast carrying a code, or, when the activity resumes with no
 * result yet, from SignResultPoller querying by orderVoucherNo. pollingResult keeps these paths
 * from both finishing: the receiver ignores broadcasts while a poll runs, and onResume starts no
 * second poll. The finish methods unregister the receiver, notify resultListener and clear it; the
 * broadcast path reports through them, while polling reports through its own result hook.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.sign.helper.SignResultPoller
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.ChannelConfigUtil
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.MiniProgramUtils
import com.cytavel.allpay.utils.PayLogger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

class HBWXPayScoreConfirmJLModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Starts as a default instance because canSign can fail and report before doSign has parsed
     * the request.
     */
    private var model = WxPayScoreConfirmJLModel()
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, AllPayConfigHolder.config?.wxAppId)
    private var receiver: PayFinishReceiver? = null
    /**
     * True from startQuery until the poller calls its success or failure handler.
     */
    private var pollingResult = false

    companion object {
        /**
         * Matched against the "code" extra; a missing extra reads as -1 and lands in the failure
         * branch.
         */
        const val RESULT_SUCCESS = 0
        const val RESULT_FAILURE = -1
        const val RESULT_CANCELLED = -2
    }

    override fun doSign(originRequest: String) {
        model = JsonUtils2.fromJson(originRequest, WxPayScoreConfirmJLModel::class.java)
        try {
            val req = WXLaunchMiniProgram.Req()
            req.userName = model.userName
            req.path = model.path
            req.miniprogramType = MiniProgramUtils.getMiniProgramType(activity)
            wxApi.sendReq(req)
            // Registered only after sendReq; if anything above throws, receiver is still null, so
            // the unregister inside finishWithFailure does nothing.
            receiver = PayFinishReceiver()
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver!!, IntentFilter("com.cytavel.pay.wechat.payscoreconfirmjl"))
        } catch (e: Exception) {
            finishWithFailure(SignCommonError.OTHER_ERROR.code, WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // A null listener means the flow has already finished, for example by broadcast. Otherwise
        // a resume without a result starts a status query.
        if (resultListener == null || pollingResult) {
            return
        }
        startQuery()
    }

    override fun canSign(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            // Reports the missing-app failure here; startSign then returns without calling doSign.
            finishWithFailure(SignCommonError.UNSUPPORTED_ERROR.code, WxPayScoreConfirmJLResultMessage.UNINSTALL_ERROR.message, true)
            return false
        }
        return super.canSign()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the receiver if the activity dies before any result arrives.
        unregisterPayReceiver()
    }

    private fun finishWithSuccess(report: Boolean) {
        unregisterPayReceiver()
        // The safe call means a repeat finish no longer reaches the listener, though it is still
        // reported when report is true.
        resultListener?.onSuccess()
        resultListener = null
        if (report) {
            reportResult(null, null, true)
        }
    }

    private fun finishWithFailure(errorCode: Int, errorMsg: String, report: Boolean) {
        unregisterPayReceiver()
        resultListener?.onFail(errorCode, errorMsg)
        resultListener = null
        if (report) {
            reportResult(errorCode, errorMsg, false)
        }
    }

    /**
     * --------------------------   上报处理逻辑   --------------------------------------------
     */

    private fun reportResult(errorCode: Int?, errorMsg: String?, isSuccess: Boolean) {
        // Tracks the outcome with the current model; on success both error fields are null.
        HBSignTrack.wxPayScoreConfirmJLResult(model, SignResultCommonBean().apply {
            this.isSuccess = isSuccess
            this.errorCode = errorCode
            this.errorMsg = errorMsg
        })
    }

    /**
     * --------------------------   广播接收 - 处理逻辑     --------------------------------------------
     */

    inner class PayFinishReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.wechat.payscoreconfirmjl" == intent.action) {
                // Once polling has started, the poller alone decides the outcome.
                if (pollingResult) {
                    PayLogger.info("HBWXPayScoreConfirmJLModule receive result but isQuerying ignore")
                    return
                }
                when (intent.getIntExtra("code", -1)) {
                    RESULT_SUCCESS -> finishWithSuccess(true)
                    RESULT_CANCELLED -> finishWithFailure(SignCommonError.USER_CANCEL.code, WxPayScoreConfirmJLResultMessage.USER_CANCEL.message, true)
                    else -> finishWithFailure(SignCommonError.OTHER_ERROR.code, WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message, true)
                }
                unregisterPayReceiver()
            }
        }
    }

    private fun unregisterPayReceiver() {
        // The null check makes repeated calls harmless; the finish methods and onDestroy may all
        // reach this.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver!!)
            receiver = null
        }
    }

    private fun startQuery() {
        pollingResult = true
        // Config is keyed by the channelCode parsed into model, not the base class's channelCode
        // field.
        val signContractConfig = ChannelConfigUtil.getChannelConfig(model.channelCode)?.wxPayScoreConfirmJL
        // Defaults: retry count 3, first query after 2000 ms, then 1000 ms between queries.
        val retryCount = signContractConfig?.retryCount ?: 3
        val firstQueryDelayMillisecond = signContractConfig?.firstQueryDelayMillisecond ?: 2000L
        val intervalMillisecond = signContractConfig?.intervalMillisecond ?: 1000L
        var loadingText = activity.getString(R.string.sign_wx_pay_score_confirm_jl_query)
        if (signContractConfig != null && signContractConfig.loadingText?.isNotEmpty() == true) {
            loadingText = signContractConfig.loadingText!!
        }
        showLoading(loadingText)
        SignResultPoller(WeakReference(activity), firstQueryDelayMillisecond, intervalMillisecond, retryCount).start(model.orderVoucherNo,
            {
                pollingResult = false
                dismissLoading()
                // No report here because the result hook passed last to the poller tracks query
                // results.
                finishWithSuccess(false)
            },
            { code, _ ->
                pollingResult = false
                dismissLoading()
                // The poller's own message is dropped; text comes from the code, e.g.
                // TIMEOUT_ERROR maps to the timeout message.
                finishWithFailure(code, getErrorMessage(code), false)
            }
        ) { result ->
            if (!result.isSuccess) {
                // Failed results get the same mapped text the listener receives, so tracked and
                // delivered messages match.
                result.errorMsg = getErrorMessage(result.errorCode)
            }
            //上报查询结果
            HBSignTrack.wxPayScoreConfirmJLResult(model, result)
        }
    }

    /**
     * Maps a sign error code to this flow's message; null and unlisted codes fall through to
     * SIGN_FAIL.
     */
    private fun getErrorMessage(errorCode: Int?): String {
        return when (errorCode) {
            SignCommonError.NOT_LOGIN.code -> { // 用户未登录
                WxPayScoreConfirmJLResultMessage.NOT_LOGIN.message
            }
            SignCommonError.TIMEOUT_ERROR.code -> { // 查询结果超时
                WxPayScoreConfirmJLResultMessage.TIMEOUT_ERROR.message
            }
            SignCommonError.USER_CANCEL.code -> { // 用户取消
                WxPayScoreConfirmJLResultMessage.USER_CANCEL.message
            }
            else -> {
                WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message
            }
        }
    }
}
