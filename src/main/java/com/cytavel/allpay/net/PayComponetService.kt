/*
 * Retrofit service that asks the pay server for the pay result of a set of business trade numbers
 * and answers with PayResultData.
 */
package com.cytavel.allpay.net

import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayComponetService {

    @POST
    fun getPayResultSwitch(@Body request: GetPayResultSwitchRequest): Observable<HiResponse<PayResultData>>
}
