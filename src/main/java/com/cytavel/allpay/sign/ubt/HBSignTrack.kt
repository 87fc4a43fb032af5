/*
 * Builds flat string maps from sign models and results, and sends each map as a UBT event under
 * the single category allpay_sign. Null model fields become empty strings, while an absent error
 * code, message or failMsg leaves its key out, so a tracked map never holds a null.
 */
package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.hiubt.UbtTracker

/**
 * Tracks the sign calls and their results.
 */
object HBSignTrack {

    private const val CATEGORY = "allpay_sign"

    /** A result as tracked: 1 signed, 3 cancelled, 0 failed. */
    class SignResultTrackBean {
        /**
         * The default 0 is the failed value.
         */
        var resultCode: Int = 0
        var failMsg: String? = null
    }

    @JvmStatic
    fun pfpCall(bean: SignContractBean) {
        track("allpay_pfp_call", contractInfo(bean))
    }

    @JvmStatic
    fun pfpResult(bean: SignContractBean, result: SignResultCommonBean) {
        // Map plus joins the two maps; resultInfo's keys do not overlap contractInfo's, so none is
        // overwritten.
        track("allpay_pfp_result", contractInfo(bean) + resultInfo(result))
    }

    @JvmStatic
    fun wxPayScoreConfirmJLResult(model: WxPayScoreConfirmJLModel, result: SignResultCommonBean) {
        val info = mapOf("channelCode" to (model.channelCode ?: ""), "orderNo" to (model.orderVoucherNo ?: ""))
        track("allpay_wx_pay_score_confirm_result", info + resultInfo(result))
    }

    @JvmStatic
    fun authFreezeResult(model: FreezeModel, bean: SignResultTrackBean) {
        // mutableMapOf infers MutableMap<String, String>, which lets failMsg be added afterwards.
        val info = mutableMapOf("orderNo" to (model.outOrderNo ?: ""), "resultCode" to bean.resultCode.toString())
        bean.failMsg?.let { info["failMsg"] = it }
        track("allpay_auth_freeze_result", info)
    }

    private fun contractInfo(bean: SignContractBean) = mapOf(
        "signChannel" to (bean.signChannel ?: ""),
        "businessType" to (bean.businessType ?: ""),
        "sceneType" to (bean.sceneType ?: "")
    )

    private fun resultInfo(result: SignResultCommonBean): Map<String, String> {
        // A success tracks only as success=true; a failure bean from the pollers also adds code
        // and msg, for example code=-6 for TIMEOUT_ERROR.
        val info = mutableMapOf("success" to result.isSuccess.toString())
        result.errorCode?.let { info["code"] = it.toString() }
        result.errorMsg?.let { info["msg"] = it }
        return info
    }

    private fun track(eventId: String, info: Map<String, String>) {
        UbtTracker.getInstance().trackEvent(eventId, CATEGORY, info)
    }
}
