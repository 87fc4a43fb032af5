/*
 * Starts an Alipay deduct-agreement signing through OpenAuthTask and turns its callback into
 * either a poll of the signing result or a failure callback. doSign parses the request into a
 * SignContractBean and keeps it in contractBean. It then launches Alipay with sceneCode as the
 * sign_params value. A successful callback and each onResume both hand that same contractBean to
 * pollPfpResult, so doSign must run first or the poll receives null.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import org.json.JSONObject

internal class AliSignModule(activity: Activity) : BaseSignModule(activity) {

    private var contractBean: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        launchAliPay(sceneCode)
    }

    override fun onResume() {
        super.onResume()
        pollPfpResult(contractBean)
    }

    /**
     * 发起支付宝签约
     */
    private fun launchAliPay(signStr: String) {
        val params = mutableMapOf<String, String>()
        params["sign_params"] = signStr

        //拉起支付宝
        val scheme = getScheme() ?: ""
        // The scheme comes from AllPayConfigHolder and is an empty string when the config, its
        // schemePayConfig or the scheme is absent.
        OpenAuthTask(activity).execute(
            scheme,
            OpenAuthTask.BizType.Deduct,
            params,
            { resultCode, errorMsg, bundle ->
                onAuthResult(this, resultCode, errorMsg, bundle)
            },
            false
        )
    }

    private fun onAuthResult(
        module: AliSignModule,
        resultCode: Int,
        errorMsg: String?,
        bundle: Bundle?
    ) {
        // These defaults are reported when no branch below overrides them: OTHER_ERROR with the
        // generic OTHER message.
        var errorCode = SignCommonError.OTHER_ERROR.code
        var failText: String? = PFPErrorMsg.OTHER.message

        val result = bundle?.getString("alipay_user_agreement_page_sign_response")
        //resultCode == 9000时需要判断返回结果JSON中的code字段
        if (resultCode == 9000 && !result.isNullOrEmpty()) {
            try {
                val code = JSONObject(result).optString("code")
                when {
                    code.equals("10000", ignoreCase = true) -> {
                        module.pollPfpResult(module.contractBean)
                        return
                    }
                    code.equals("60001", ignoreCase = true) -> {
                        errorCode = SignCommonError.USER_CANCEL.code
                        failText = PFPErrorMsg.USER_CANCEL.message
                    }
                    else -> {}
                }
                PayLogger.logError("HBAliSignModule aliErrorMsg=$errorMsg failText=$failText")
                module.callbackFailed(errorCode, failText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        // Outside that branch, 4001 reports NOT_INSTALL with a fixed message. 5000 with a
        // non-empty errorMsg keeps OTHER_ERROR but shows errorMsg. Any other code, including 9000
        // with an empty response, reports the defaults.
        if (resultCode == 4001) {
            errorCode = SignCommonError.NOT_INSTALL.code
            failText = "未安装支付宝APP，请下载后重试"
        }
        if (resultCode == 5000 && !errorMsg.isNullOrEmpty()) {
            failText = errorMsg
        }
        module.callbackFailed(errorCode, failText)
        PayLogger.logError("HBAliSignModule resultCode=$resultCode aliErrorMsg=$errorMsg failText=$failText")
    }

    private fun getScheme(): String? {
        return AllPayConfigHolder.config?.schemePayConfig?.scheme
    }

}
