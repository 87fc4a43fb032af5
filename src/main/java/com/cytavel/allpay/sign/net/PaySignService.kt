/*
 * Each call posts one request model and gets a HiResponse in an RxJava Observable. The @POST
 * annotations carry no path, so the calls differ only by their body class and its ActionValue.
 */
package com.cytavel.allpay.sign.net

import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.QueryPfpResultRequest
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.model.entity.QueryResultInfo
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PaySignService {

    /**
     * Polled by SignRetryHelper until applyStatus is AUTHORIZED.
     */
    @POST
    fun getBalanceSign(@Body request: GetBalanceSignRequest): Observable<HiResponse<BalanceSignData>>

    /** The answer is the sign string for the channel's SDK. */
    @POST
    fun signContract(@Body request: SignContractRequest): Observable<HiResponse<String>>

    @POST
    fun unSignContract(@Body request: UnSignContractRequest): Observable<HiResponse<String>>

    /**
     * Polled by PfpResultPoller until signed is true.
     */
    @POST
    fun queryPfpResult(@Body request: QueryPfpResultRequest): Observable<HiResponse<QueryResultInfo>>
}
