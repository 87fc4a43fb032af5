/*
 * Signs and unsigns payment contracts through the sign service. sign checks its input, then
 * requestSignContract verifies the channel and sends the request; a success opens
 * SignHelperActivity with the returned string. A failure is mapped to success, a confirm dialog or
 * an error depending on the server code. Confirming in the dialog sends the same request again
 * with confirmed set. Results decided here are sent to the listener and tracked, while results
 * from the helper arrive through ContractSignCallBack untracked and are tracked through
 * ModuleTrackCallback. Unsigning copies four fields into a request and leaves the response to
 * UnSignObserver.
 */
package com.cytavel.allpay.sign.action

import android.app.Activity
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignConfig
import com.cytavel.allpay.sign.channel.SignChannelResolver
import com.cytavel.allpay.sign.model.HBSignConstants
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.net.PaySignService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContractSignAction : BaseSignAction() {

    fun sign(activity: Activity?, bean: SignContractBean?, listener: OnSignResultListener?) {
        if (bean == null || activity == null) {
            // Missing input is reported without tracking, since no bean exists to track against.
            listener?.onFail(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
        } else {
            requestSignContract(activity, bean, listener, false)
        }
    }

    fun unsign(bean: UnSignContractBean?, listener: OnSignResultListener?) {
        if (bean == null) {
            listener?.onFail(SignCommonError.OTHER_ERROR.code, "解约失败")
        } else {
            val unSignRequest = UnSignContractRequest()
            unSignRequest.businessType = bean.businessType
            unSignRequest.actionOrigin = bean.actionOrigin
            unSignRequest.unsignReason = bean.unsignReason
            unSignRequest.sceneType = bean.sceneType
            PayServiceFactory.createService(PaySignService::class.java)
                    .unSignContract(unSignRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UnSignObserver(listener))
        }
    }

    private fun requestSignContract(activity: Activity, bean: SignContractBean, listener: OnSignResultListener?, confirmed: Boolean) {
        //检测签约渠道可用性
        val signChannel = bean.signChannel
        // A channel outside the supported set fails immediately and is tracked, with no loading
        // dialog and no request sent.
        if (!HBSignConstants.PFP_SIGN_CHANNEL.contains(signChannel)) {
            notifyFailure(SignCommonError.UNSUPPORTED_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message, bean, true, listener)
            return
        }

        val contractBean = bean
        val signListener = listener
        // Some callers suppress the loading dialog; dismissLoading in the callbacks is then a
        // no-op unless an earlier call on this instance created one.
        if (bean.needLoadingView) {
            showLoading(activity)
        }
        //请求
        val request = SignContractRequest()
        request.businessType = bean.businessType
        request.actionOrigin = bean.actionOrigin
        request.creditModel = bean.creditModel
        request.aliPayReturnUrl = SignConfig.getAliPayReturnUrl()
        request.signChannel = bean.signChannel
        request.sceneType = bean.sceneType
        request.memo = bean.memo
        request.paySignOrderNo = bean.paySignOrderNo
        // False on the first attempt and true only when resent from the confirm dialog.
        request.confirmed = confirmed
        request.useSDK = "NATIVE"
        request.periodRuleParams = bean.periodRuleParams
        request.extInfo = bean.agreementOperationInfo
        request.supportCompose = bean.supportCompose
        request.extension = bean.extras
        request.tenantId = bean.tenantId
        PayServiceFactory.createService(PaySignService::class.java)
                .signContract(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<String>() {

                    override fun onApiSuccess(ext: String?) {
                        super.onApiSuccess(ext)
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        //调起对应SDK
                        val type = SignChannelResolver.getSignType(signChannel) ?: ""
                        // The server's response string becomes the helper's sign URL, and the bean
                        // is serialized to JSON as the extra info.
                        startSignHelper(activity, type, ext, contractBean, ContractSignCallBack(this@ContractSignAction, contractBean, signListener), ModuleTrackCallback(contractBean))
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        when (code) {
                            // Code 2302 or 2306 is treated as a tracked success, not a failure.
                            ERROR_SIGN_ALREADY,  ERROR_SIGN_RETRY -> {
                                notifySuccess(contractBean, true, signListener)
                                return
                            }
                            ERROR_SIGN_NEED_CONFIRM -> {
                                // For 2305 the server message is shown to the user, who decides
                                // whether to resend with confirmation.
                                showConfirmDialog(activity, contractBean, msg?: "", signListener)
                                return
                            }
                        }
                        // Any other code is reported with the OTHER_ERROR code rather than the
                        // server's code, with a fixed text when the message is empty.
                        notifyFailure(SignCommonError.OTHER_ERROR.code, if (msg.isNullOrEmpty()) "签约失败" else msg, contractBean, true, signListener)
                    }

                    override fun notLoginOrTokenInvalid() {
                        if (isActivityInvalid(activity)) {
                            return
                        }
                        dismissLoading()
                        notifyFailure(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message, contractBean, true, signListener)
                    }
                })
        // This is tracked as soon as the request is subscribed, before any response, and again on
        // each resend.
        HBSignTrack.pfpCall(bean)
    }

    /**
     * "算了" reports a tracked USER_CANCEL failure. "同意" calls requestSignContract again with
     * confirmed = true; for example, after a 2305 reply, tapping it and then getting 2302 ends in
     * notifySuccess.
     */
    private fun showConfirmDialog(activity: Activity, bean: SignContractBean, msg: String, listener: OnSignResultListener?) {
        val dialog = HMUIDialogHelper.Builder02(activity)
                .setMessage(msg)
        val negative = IDialogContentProvider.DialogContentProvider()
        negative.setText("算了")
        negative.setType(1)
        negative.setOnClickListener { view ->
            HMUIDialogHelper.dismissDialog(view)
            notifyFailure(SignCommonError.USER_CANCEL.code, PFPErrorMsg.USER_CANCEL.message, bean, true, listener)
        }
        dialog.addButton(negative)
        val positive = IDialogContentProvider.DialogContentProvider()
        positive.setText("同意")
        positive.setType(0)
        positive.setOnClickListener { view ->
            HMUIDialogHelper.dismissDialog(view)
            requestSignContract(activity, bean, listener, true)
        }
        dialog.addButton(positive)
        dialog.build().apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            show()
        }
    }

    /**
     * Always notifies the listener. The track flag only controls whether a success record is also
     * sent to HBSignTrack.
     */
    internal fun notifySuccess(bean: SignContractBean, track: Boolean, listener: OnSignResultListener?) {
        listener?.onSuccess()
        if (track) {
            val successInfo = SignResultCommonBean()
            successInfo.isSuccess = true
            HBSignTrack.pfpResult(bean, successInfo)
        }
    }

    /**
     * The tracked failure record carries the same code and message that the listener received.
     */
    internal fun notifyFailure(code: Int, msg: String, bean: SignContractBean, track: Boolean, listener: OnSignResultListener?) {
        listener?.onFail(code, msg)
        if (track) {
            val failureInfo = SignResultCommonBean()
            failureInfo.isSuccess = false
            failureInfo.errorMsg = msg
            failureInfo.errorCode = code
            HBSignTrack.pfpResult(bean, failureInfo)
        }
    }

    companion object {
        private const val ERROR_SIGN_ALREADY = 2302
        private const val ERROR_SIGN_NEED_CONFIRM = 2305
        private const val ERROR_SIGN_RETRY = 2306
    }
}
