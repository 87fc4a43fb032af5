/*
 * Sends crowdfunding analytics events straight to the UbtTracker singleton, one event per call,
 * with no shared state.
 */
package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

/**
 * 众筹埋点
 */
object PetCrowFundingUbt {

    /**
     * 点击支持按钮
     */
    fun supportClickUbt() = UbtTracker.getInstance().track(ApmErrorEvent("pet_crowd_click_support", "miaowa"))
    /**
     * 点击去支付按钮
     */
    fun goPayClickUbt() = UbtTracker.getInstance().track(ApmErrorEvent("pet_crowd_click_go_pay", "miaowa"))

    /**
     * 流程运行状态
     * @param msg 描述
     */
    fun flowStatusClickUbt(code: Int?, msg: String?, businessStatus: String?) = UbtTracker.getInstance().track(ApmErrorEvent("pet_crowd_flow_status", "miaowa").apply {
        // Null arguments become empty strings, so all three keys are always present; a code of
        // 500, for example, is sent as "500".
        putParam("code", code?.toString() ?: "")
        putParam("msg", msg ?: "")
        putParam("businessStatus", businessStatus ?: "")
    })
}
