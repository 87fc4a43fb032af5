/*
 * Retrofit service for the order query: the request names the operation and the order's guid, and
 * the answer's payStatus tells whether the order is paid.
 */
package com.cytavel.allpay.base.net

import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayBaseService {

    @POST
    fun queryOrder(@Body request: QueryOrderRequest): Observable<HiResponse<QueryOrderData>>
}
