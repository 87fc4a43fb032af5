/*
 * Runs one aggregate payment from start to finish. pay() first checks that the target channel is
 * installed or supported. It then either hands a trimmed pre-order request straight to a
 * mini-program module, or posts the request to the pre-order service behind a loading dialog the
 * user cannot cancel. On a successful pre-order, the response's channel picks a module through
 * PayModuleFactory, which is set up and started with listeners that pass outcomes to
 * resultListener and record tracking events. aggregateData must be set before pay(), because it is
 * dereferenced with !! once the install check passes.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.check.ChannelInstallChecker
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.error.PayErrorMapper
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.agentpay.net.PayCoreNetService
import com.cytavel.allpay.agentpay.request.PayRequestBuilder
import com.cytavel.allpay.agentpay.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.agentpay.ubt.HBPayTrack
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.paycomponent.listener.AgentArearCallBackListener
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AggregatePayController(context: Activity) {

    var resultListener: AggregateResultListener? = null
    var arearCallBackListener: AgentArearCallBackListener? = null
    var aggregateData: AggregateData? = null
    var payTypeBean: PayTypeBean? = null

    var activity: Activity = context

    fun pay() {
        val checkResult = ChannelInstallChecker.checkInstall(activity, aggregateData?.channel, payTypeBean?.installExtendInfo)
        // Only an explicit false stops the flow here; a null first element counts as passing, and
        // a missing error code becomes -1 before mapping.
        if (checkResult.first == false) {
            // 未安装或不支持，通知失败回调，不下单不拉起
            val mapped = PayErrorMapper.mapPreCheckError(
                checkResult.second ?: -1,
                checkResult.third
            )
            resultListener?.onFail(mapped.first, mapped.second)
            HBAllPayManagerTrack.preCheckError(aggregateData, checkResult.second, checkResult.third)
            return
        }
        // Throws NullPointerException if aggregateData was never assigned, so callers must set it
        // before calling pay().
        val preOrderInfo: CCbPayConfigRequest = PayRequestBuilder.build(activity, aggregateData!!)
        // The mini-program path skips both the pre-order network call and the loading dialog.
        if (isMiniProgramPay()) {
            launchMiniProgram(preOrderInfo)
            return
        }
        // Because the dialog cannot be cancelled, only the PreOrderObserver callbacks that call
        // dismiss() remove it.
        val payLoading = PayLoading(activity)
        payLoading.isCancelable = false
        payLoading.show()
        // The request runs on the IO scheduler, and results come back on the main thread so the
        // observer can touch the dialog and listeners safely.
        PayServiceFactory.createService(PayCoreNetService::class.java)
            .preOrder(preOrderInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PreOrderObserver(payLoading, this, preOrderInfo))
    }

    /**
     * True when userName is non-empty and channelCode is not WX_MINI_PROGRAM_LKL. Otherwise it is
     * true only when indirectAppId is non-empty and the channel is not ALI_NO_PWD_PAY. For
     * example, an LKL bean with a userName falls through to the indirectAppId test, and with no
     * indirectAppId it takes the normal pre-order path.
     */
    private fun isMiniProgramPay(): Boolean {
        val userName = payTypeBean?.userName
        if (!userName.isNullOrEmpty() && payTypeBean?.channelCode != PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode) {
            return true
        }
        val indirectAppId = payTypeBean?.indirectAppId
        return !indirectAppId.isNullOrEmpty() && !isAliNoPwdPay()
    }

    private fun isAliNoPwdPay(): Boolean {
        return aggregateData?.channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
    }

    private fun launchMiniProgram(preOrderInfo: CCbPayConfigRequest) {
        // The request's extension entries go in first and payTypeBean's second, so on a shared key
        // the payTypeBean value wins.
        val mergeExtension = mutableMapOf<String, Any?>()
        preOrderInfo.extension?.takeIf { it.isNotEmpty() }?.let { mergeExtension.putAll(it) }
        payTypeBean?.extension?.takeIf { it.isNotEmpty() }?.let { mergeExtension.putAll(it) }
        preOrderInfo.extension = HashMap(mergeExtension)
        // These fields are blanked to empty strings before the request is serialized into the
        // bundle.
        preOrderInfo.actionOrigin = ""
        preOrderInfo.currentSdkOS = ""
        preOrderInfo.action = ""
        preOrderInfo.token = ""
        preOrderInfo.ticket = ""
        preOrderInfo.version = ""
        val preOrderInfoJson = JsonUtils2.toJson(preOrderInfo)
        val bundle = Bundle()
        bundle.putString("preOrderInfo", preOrderInfoJson)
        val userName = payTypeBean?.userName
        // A non-empty userName selects the WeChat mini-program module even if the indirectAppId
        // test is what made this a mini-program payment; otherwise the Alipay one is used.
        if (!userName.isNullOrEmpty()) {
            startPayModule(activity, PayTypeEnum.WX_MINI_PROGRAM.channelCode, bundle, null, resultListener)
        } else {
            startPayModule(activity, PayTypeEnum.ALI_MINI_PROGRAM.channelCode, bundle, null, resultListener)
        }
    }

    /**
     * Shared by both paths: the mini-program path passes a null extension and a JSON string
     * bundle, while the pre-order path passes the request's extension and a Serializable response.
     */
    private fun startPayModule(activity: Activity, channel: String?, bundle: Bundle, extension: Map<String, Any>?, listener: AggregateResultListener?) {
        // An unmatched channel reports UNKNOWN_ERROR to the listener and returns before any
        // tracking or module setup.
        val payModule = PayModuleFactory.createModule(activity, channel) ?: run {
            listener?.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        HBPayTrack.payAndSignCall(aggregateData)
        payModule.setBundle(bundle)
        payModule.setPayTypeBean(payTypeBean)
        // The flag and the compose channel code both come from aggregateData.composeInfo, so the
        // module sees false and null when it is absent.
        payModule.setHasComposeInfo(aggregateData?.composeInfo != null)
        payModule.setChannelCode(aggregateData?.composeInfo?.channelCode)
        payModule.extension = extension
        // Wraps the caller's listener so that every final outcome is also recorded through
        // HBPayTrack.payAndSignResult.
        payModule.setAllPayListener(AllPayResultListener(listener, this))
        // Intermediate channel results are only traced; they never reach resultListener.
        payModule.setChannelResultListener(object : IChannelResultListener {
            override fun onChannelResult(result: String?) {
                HBAllPayManagerTrack.traceChannelResult(result, aggregateData)
            }
        })
        payModule.start()
    }

    /*--------------------------- inner class ----------------------------*/

    class AllPayResultListener(
        private val listener: AggregateResultListener?,
        private val controller: AggregatePayController
    ) : IAllPayListener {

        /**
         * Success is tracked with an empty ResultTrackBean, while failure fills in errorCode and
         * errorMsg.
         */
        override fun onPaySuccess(type: String) {
            listener?.onSuccess()
            HBPayTrack.payAndSignResult(controller.aggregateData, HBPayTrack.ResultTrackBean())
        }

        override fun onPayFail(code: Int, msg: String) {
            listener?.onFail(code, msg)
            val eventBean = HBPayTrack.ResultTrackBean().apply {
                errorCode = code
                errorMsg = msg
            }
            HBPayTrack.payAndSignResult(controller.aggregateData, eventBean)
        }
    }

    /**
     * Holds the loading dialog so that each of the three outcomes below can dismiss it.
     */
    class PreOrderObserver(
        private val loading: PayLoading,
        private val controller: AggregatePayController,
        private val request: CCbPayConfigRequest
    ) : ApiObserver<ComponentData>() {

        /**
         * Reports NOT_LOGIN to the caller first, then traces the same code and message.
         */
        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            loading.dismiss()
            controller.resultListener?.onFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
            HBAllPayManagerTrack.traceConfirmPayFail(
                PayErrorTypes.NOT_LOGIN.errorCode.toString(),
                PayErrorTypes.NOT_LOGIN.errorMsg,
                controller.aggregateData
            )
        }

        /**
         * The raw server code is traced before mapping, while the caller receives the pair
         * produced by PayErrorMapper.map.
         */
        override fun onApiFailed(code: Int, msg: String?) {
            super.onApiFailed(code, msg)
            loading.dismiss()
            HBAllPayManagerTrack.traceConfirmPayFail(code.toString(), msg, controller.aggregateData)
            val mapped = PayErrorMapper.map(code, msg)
            controller.resultListener?.onFail(mapped.first, mapped.second)
        }

        override fun onApiSuccess(resp: ComponentData?) {
            super.onApiSuccess(resp)
            loading.dismiss()
            // A null response dismisses the dialog and returns without calling any listener.
            resp ?: return
            // The area listener receives the response before the pay module is created.
            controller.arearCallBackListener?.onLoadArear(resp)
            val bundle = Bundle()
            bundle.putSerializable("preOrderInfo", resp)
            controller.startPayModule(
                controller.activity,
                resp.channel,
                bundle,
                request.extension,
                controller.resultListener
            )
        }
    }
}
