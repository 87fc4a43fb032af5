/*
 * Tracks the feed flow with single events before and after a feed or continued-feed request, plus
 * one summary event built from shared state. initFeedFlow resets that state, callers then add
 * stages and set code and failMsg, and uploadUbt sends the summary. Because the object is a
 * singleton, all callers share one flow at a time.
 */
package com.hello.pet.support.ubt

import com.alibaba.fastjson.JSON
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

object PetFeedCoreUbt {

    // 投喂主流程id
    var feedTraceId: String? = null
    // 错误状态码
    var code: Int? = -1
    // 错误描述
    var failMsg: String? = null
    // 业务code 列表
    private var businessCodeList: MutableList<PetFeedStage>? = mutableListOf()

    /**
     * 投喂前调用埋点
     */
    fun feedBefore() {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_feed_request_before", "miaowa").apply {
            putParam("opType", "1")
        })
    }

    /**
     * 投喂后调用埋点
     */
    fun feedAfter(code: Int?, msg: String?, businessStatus: String? = null) {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_feed_request_after", "miaowa").apply {
            putParam("code", code?.toString() ?: "")
            putParam("msg", msg ?: "")
            putParam("businessStatus", businessStatus ?: "")
            putParam("opType", "1")
        })
    }

    /**
     * 连续投喂前调用埋点
     */
    fun continueFeedBefore() {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_continue_feed_request_before", "miaowa").apply {
            putParam("opType", "1")
        })
    }

    /**
     * 连续投喂后调用埋点
     */
    fun continueFeedAfter(code: Int?, msg: String?, businessStatus: String? = null) {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_continue_feed_request_after", "miaowa").apply {
            putParam("code", code?.toString() ?: "")
            putParam("msg", msg ?: "")
            putParam("businessStatus", businessStatus ?: "")
            putParam("opType", "1")
        })
    }

    /**
     * Returns the object itself, so a call such as initFeedFlow().addStage(stage) can be chained;
     * code goes back to -1, which counts as not yet successful.
     */
    fun initFeedFlow() = apply {
        feedTraceId = System.currentTimeMillis().toString()
        code = -1
        failMsg = ""
        businessCodeList?.clear()
    }

    fun addStage(stage: PetFeedStage) = apply {
        businessCodeList?.add(stage)
    }

    fun uploadUbt() {
        // If no stages were recorded since the last reset, nothing is sent.
        if (businessCodeList?.isEmpty() == true) return
        UbtTracker.getInstance().track(ApmErrorEvent("pet_feed_core_ubt", "miaowa").apply {
            putParam("code", code?.toString() ?: "")
            putParam("fail_msg", failMsg ?: "")
            // The stage list is serialized to JSON with fastjson and attached only when code is
            // not 0, for example after a reset that left code at -1.
            if (code == null || code != 0){
                putParam("business_code_list", JSON.toJSONString(businessCodeList))
            }
        })
    }
}
