/*
 * Loads balance records page by page and turns each page into display rows. loadData replaces all
 * rows from the first page, moves the state LiveData through loading, then error, empty or
 * success, and posts the whole row list. loadMore asks for the page after a given row and posts
 * only the rows it adds. Both methods share rows and data, and loadMore builds on the rows
 * loadData left, so its month-header check depends on them.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.request.BalanceDetailListRequest
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import kotlinx.coroutines.launch

/**
 * The balance records of a list page: loads the first page (with loading, empty and error states)
 * and the next pages after the last record, and keeps the rows the page shows, each month opened
 * by its header row.
 */
class BalanceDetailListVM : ViewModel() {

    private val scope = AppScope()
    private val state = MutableLiveData<ApiState.State>()
    private val result = MutableLiveData<BalanceDetailListResult>()
    private val rows = mutableListOf<BalanceDetailListItem>()
    private var data: BalanceRecordData? = null

    fun stateLiveData(): LiveData<ApiState.State> = state

    fun resultLiveData(): LiveData<BalanceDetailListResult> = result

    /** The rows shown, in the list's order. */
    fun detailList(): List<BalanceDetailListItem?> = rows

    /** The last page's data: the first date to pick from and the date picker's DSL. */
    fun recordData(): BalanceRecordData? = data

    fun loadData(type: Int?, startDate: String?, endDate: String?) {
        state.value = ApiState.State.SHOW_LOADING
        scope.launch {
            val response = service().getBalanceDetailList(request(type, startDate, endDate, null)).awaitHiResponse()
            state.value = ApiState.State.HIDE_LOADING
            if (!response.isSuccess) {
                // A token error is reported as code 103 instead of the server's code, and rows and
                // data keep the previous page.
                state.value = ApiState.State.ERROR.with(response.msg, if (response.isTokenError) 103 else response.code)
                return@launch
            }
            val page = response.data
            data = page
            // Clearing first makes a reload replace the list; passing openMonth as null gives
            // every month its own header.
            rows.clear()
            rows.addAll(toRows(page, null))
            // Months with no records add no rows, so a page made only of empty months also shows
            // EMPTY.
            if (rows.isEmpty()) {
                state.value = ApiState.State.EMPTY.with(page?.emptyText, null)
            } else {
                state.value = ApiState.State.SUCCESS
            }
            // A copy is posted, so later appends from loadMore leave the observer's list
            // unchanged; a null page counts as the end.
            result.value = BalanceDetailListResult(rows.toList(), false, 0, page?.hasMore != true)
        }
    }

    fun loadMore(type: Int?, lastItem: BalanceDetailListItem, startDate: String?, endDate: String?) {
        scope.launch {
            val response = service().getBalanceDetailList(request(type, startDate, endDate, lastItem)).awaitHiResponse()
            if (!response.isSuccess) {
                val code = if (response.isTokenError) BalanceDetailListResult.TOKEN_ERROR else BalanceDetailListResult.PAGE_FAILED
                // A failed page leaves rows and data as they were, so loadMore can be called again
                // with the same last row.
                result.value = BalanceDetailListResult(null, true, code, false)
                return@launch
            }
            val page = response.data
            data = page
            // The last row's month prevents a second header. If rows end in month A and the page
            // holds A (2 records) and B (1), added is A, A, B header, B.
            val added = toRows(page, rows.lastOrNull()?.headData?.monthTime)
            rows.addAll(added)
            val code = if (page?.hasMore == true) BalanceDetailListResult.PAGE_ADDED else BalanceDetailListResult.PAGE_END
            result.value = BalanceDetailListResult(added, true, code, code == BalanceDetailListResult.PAGE_END)
        }
    }

    private fun service() = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(BalanceService::class.java)

    private fun request(type: Int?, startDate: String?, endDate: String?, after: BalanceDetailListItem?) =
        BalanceDetailListRequest().apply {
            // A type of -1 is sent as null, so the request carries no type.
            this.type = type?.takeIf { it != -1 }
            this.startDate = startDate
            this.endDate = endDate
            // The last row's record guid and date form the cursor; both are null when after is
            // null, which asks for the first page.
            lastGuid = after?.balanceRecord?.guid
            lastCreateDate = after?.balanceRecord?.createDate
        }

    /** A header row for each month (but the month the list already ends in), then its records. */
    private fun toRows(page: BalanceRecordData?, openMonth: String?): List<BalanceDetailListItem> {
        val added = mutableListOf<BalanceDetailListItem>()
        page?.monthList.orEmpty().forEach { month ->
            val records = month.recordList.orEmpty()
            if (records.isEmpty()) return@forEach
            // A repeat of openMonth later in the same page still gets a header, because added is
            // no longer empty by then.
            if (month.monthTime != openMonth || added.isNotEmpty()) {
                added.add(BalanceDetailListItem(month, null))
            }
            records.forEach { added.add(BalanceDetailListItem(month, it)) }
        }
        return added
    }

    override fun onCleared() {
        scope.cancel()
    }
}
