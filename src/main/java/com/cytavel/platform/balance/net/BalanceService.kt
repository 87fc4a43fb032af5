/*
 * Fetches a page of balance or withdrawal records by POSTing a request model as the body; each
 * answer comes wrapped in the gateway's HiResponse.
 */
package com.cytavel.platform.balance.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.request.BalanceDetailListRequest
import com.cytavel.platform.balance.model.request.WithdrawDetailListRequest
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The balance and withdrawal records on the platform gateway.
 */
interface BalanceService {

    /**
     * The request's type, dates and lastGuid pick the page, and hasMore in the answer says whether
     * another page can be asked for.
     */
    @POST
    fun getBalanceDetailList(@Body request: BalanceDetailListRequest): Call<HiResponse<BalanceRecordData>>

    @POST
    fun getWithdrawDetailList(@Body request: WithdrawDetailListRequest): Call<HiResponse<WithdrawRecordData>>
}
