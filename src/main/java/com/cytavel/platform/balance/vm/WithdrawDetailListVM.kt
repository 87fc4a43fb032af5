/*
 * Loads withdrawal records page by page and turns each page into display rows tagged with their
 * month. loadRecords rebuilds all rows from the first page, drives the loading, error, empty and
 * success states, and posts every row. loadMore fetches the page after a given row and posts only
 * the rows it appends. Both share rows and data, and loadMore builds on rows from an earlier load.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.model.request.WithdrawDetailListRequest
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import kotlinx.coroutines.launch

/**
 * The withdrawals of a list page: loads the first page (with loading, empty and error states) and
 * the next pages after the last record, and keeps the rows the page shows, each month opened by its
 * header row.
 */
class WithdrawDetailListVM : ViewModel() {

    private val scope = AppScope()
    private val state = MutableLiveData<ApiState.State>()
    private val result = MutableLiveData<WithdrawPageData>()
    private val rows = mutableListOf<WithdrawDetailListItem>()
    private var data: WithdrawRecordData? = null

    fun stateLiveData(): LiveData<ApiState.State> = state

    fun resultLiveData(): LiveData<WithdrawPageData> = result

    /** The rows shown, in the list's order. */
    fun items(): List<WithdrawDetailListItem?> = rows

    /** The last page's data: the first date to pick from and the date picker's DSL. */
    fun recordData(): WithdrawRecordData? = data

    fun loadRecords(statusList: List<Int>?, startDate: String?, endDate: String?) {
        state.value = ApiState.State.SHOW_LOADING
        scope.launch {
            val response = service().getWithdrawDetailList(request(statusList, startDate, endDate, null)).awaitHiResponse()
            state.value = ApiState.State.HIDE_LOADING
            if (!response.isSuccess) {
                // A token error is reported as 103 in place of the server's code; rows and data
                // stay as they were.
                state.value = ApiState.State.ERROR.with(response.msg, if (response.isTokenError) 103 else response.code)
                return@launch
            }
            val page = response.data
            data = page
            rows.clear()
            // Clearing first makes a reload replace the list; with openMonth null every non-empty
            // month gets a header.
            rows.addAll(toRows(page, null))
            if (rows.isEmpty()) {
                state.value = ApiState.State.EMPTY.with(page?.emptyText, null)
            } else {
                state.value = ApiState.State.SUCCESS
            }
            // The last flag is hasMore, which is true only when the page says more follow and
            // false for a null page; the posted copy does not change when loadMore appends.
            result.value = WithdrawPageData(rows.toList(), false, 0, page?.hasMore == true)
        }
    }

    fun loadMore(statusList: List<Int>?, lastItem: WithdrawDetailListItem, startDate: String?, endDate: String?) {
        scope.launch {
            val response = service().getWithdrawDetailList(request(statusList, startDate, endDate, lastItem)).awaitHiResponse()
            if (!response.isSuccess) {
                // Codes 4 and 2 match the invalid-login and failed cases of WithdrawPageData, and
                // hasMore is reported as true; rows and data are left unchanged.
                result.value = WithdrawPageData(null, true, if (response.isTokenError) 4 else 2, true)
                return@launch
            }
            val page = response.data
            data = page
            // Each row keeps its monthTime, so the last row's month, whether header or record,
            // decides if the page's first month needs a new header.
            val added = toRows(page, rows.lastOrNull()?.monthTime)
            rows.addAll(added)
            val hasMore = page?.hasMore == true
            // Codes 1 and 3 mean "added" and "last page"; added holds only the new rows.
            result.value = WithdrawPageData(added, true, if (hasMore) 1 else 3, hasMore)
        }
    }

    private fun service() = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(BalanceService::class.java)

    private fun request(statusList: List<Int>?, startDate: String?, endDate: String?, after: WithdrawDetailListItem?) =
        WithdrawDetailListRequest().apply {
            // An empty status list is sent as null, like a missing one.
            this.statusList = statusList?.takeIf { it.isNotEmpty() }
            this.startDate = startDate
            this.endDate = endDate
            lastGuid = after?.withdrawRecord?.guid
            // The cursor is the guid and date of the given row's record; both are null when after
            // is null.
            lastCreateDate = after?.withdrawRecord?.createDate
        }

    /** A header row for each month (but the month the list already ends in), then its records. */
    private fun toRows(page: WithdrawRecordData?, openMonth: String?): List<WithdrawDetailListItem> {
        val added = mutableListOf<WithdrawDetailListItem>()
        page?.monthList.orEmpty().forEach { month ->
            val records = month.recordList.orEmpty()
            if (records.isEmpty()) return@forEach
            // A month repeating openMonth later in the same page still gets a header, since added
            // is then non-empty.
            if (month.monthTime != openMonth || added.isNotEmpty()) {
                added.add(WithdrawDetailListItem(month.monthTime, null))
            }
            records.forEach { added.add(WithdrawDetailListItem(month.monthTime, it)) }
        }
        return added
    }

    override fun onCleared() {
        scope.cancel()
    }
}
