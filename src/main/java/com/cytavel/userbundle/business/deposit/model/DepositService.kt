/*
 * Retrofit service that posts a ZmxyFreeAction for a region and emits the answer as an RxJava
 * Observable wrapping a ZmxyResult.
 */
package com.cytavel.userbundle.business.deposit.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult
import com.cytavel.userbundle.business.deposit.model.fetch.ZmxyFreeAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface DepositService {

    @POST
    fun zmxyFree(@Body request: ZmxyFreeAction): Observable<HiResponse<ZmxyResult>>
}
