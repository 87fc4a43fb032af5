/*
 * Builds the tracking fields of the balance list, with null values sent as empty strings. It sends
 * them as a custom event when something is shown, or as a click on PAGE_ID when it is tapped.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.platform.balance.model.response.BalanceRecord

/**
 * Tracking of the balance list: the page in and out, months and records shown or clicked.
 */
object BalanceDetailListUbtTrack {

    /**
     * Used only for clicks; shown events carry no page.
     */
    private const val PAGE_ID = "platform_balance_list"

    /**
     * True sends "balance_list_page_in", false "balance_list_page_out".
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?, lastRecordDate: String?) {
        UbtUtil.addPlatformCustomEvent(if (pageIn) "balance_list_page_in" else "balance_list_page_out",
            mapOf("fromPage" to fromPage.orEmpty(), "lastRecordDate" to lastRecordDate.orEmpty()))
    }

    /**
     * With expose true this sends "balance_list_month_expose"; with false, a click on
     * "balance_list_month". The month's totals travel as the text they were given.
     */
    fun monthExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, monthTime: String?,
                           income: String?, expend: String?, startDate: String?) {
        val info = mapOf("fromPage" to fromPage.orEmpty(), "tabName" to tabName.orEmpty(), "monthTime" to monthTime.orEmpty(),
            "income" to income.orEmpty(), "expend" to expend.orEmpty(), "startDate" to startDate.orEmpty())
        if (expose) UbtUtil.addPlatformCustomEvent("balance_list_month_expose", info)
        else UbtUtil.addPlatformClickBtn(PAGE_ID, "balance_list_month", info)
    }

    fun recordExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, record: BalanceRecord) {
        // The direction goes as its number, so an income record sends "1".
        val info = mapOf("fromPage" to fromPage.orEmpty(), "tabName" to tabName.orEmpty(), "guid" to record.guid,
            "applyNo" to record.applyNo, "direction" to record.direction.toString())
        if (expose) UbtUtil.addPlatformCustomEvent("balance_list_record_expose", info)
        else UbtUtil.addPlatformClickBtn(PAGE_ID, "balance_list_record", info)
    }
}
