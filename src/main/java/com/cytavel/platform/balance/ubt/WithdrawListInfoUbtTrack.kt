/*
 * Tracks the withdrawal list in the same way as the balance list, with nulls sent as empty
 * strings. It sends no month totals and no record direction.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.platform.balance.model.response.WithdrawRecord

/**
 * Tracking of the withdrawal list: the page in and out, months and records shown or clicked.
 */
object WithdrawListInfoUbtTrack {

    /**
     * Used only for click events.
     */
    private const val PAGE_ID = "platform_withDraw_list"

    /**
     * True sends "withdraw_list_page_in", false "withdraw_list_page_out".
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?, lastRecordDate: String?) {
        UbtUtil.addPlatformCustomEvent(if (pageIn) "withdraw_list_page_in" else "withdraw_list_page_out",
            mapOf("fromPage" to fromPage.orEmpty(), "lastRecordDate" to lastRecordDate.orEmpty()))
    }

    /**
     * With expose true this sends "withdraw_list_month_expose"; with false, a click on
     * "withdraw_list_month".
     */
    fun monthExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, monthTime: String?, startDate: String?) {
        val info = mapOf("fromPage" to fromPage.orEmpty(), "tabName" to tabName.orEmpty(),
            "monthTime" to monthTime.orEmpty(), "startDate" to startDate.orEmpty())
        if (expose) UbtUtil.addPlatformCustomEvent("withdraw_list_month_expose", info)
        else UbtUtil.addPlatformClickBtn(PAGE_ID, "withdraw_list_month", info)
    }

    fun recordExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, record: WithdrawRecord) {
        // A record is identified by its guid and applyNo.
        val info = mapOf("fromPage" to fromPage.orEmpty(), "tabName" to tabName.orEmpty(),
            "guid" to record.guid, "applyNo" to record.applyNo)
        if (expose) UbtUtil.addPlatformCustomEvent("withdraw_list_record_expose", info)
        else UbtUtil.addPlatformClickBtn(PAGE_ID, "withdraw_list_record", info)
    }
}
