/*
 * Retrofit contract for the Alipay no-password payment: sign answers with the page to open, and
 * unSign ends the payment.
 */
package com.cytavel.userbundle.business.zmsign.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ZmsignService {

    /** The answer is the Alipay page that signs the no-password payment. */
    @POST
    fun sign(@Body request: AliNoPwdPaySignRequest): Observable<HiResponse<String>>

    /**
     * The answer's data is typed Any.
     */
    @POST
    fun unSign(@Body request: AliNoPwdPayUnSignRequest): Observable<HiResponse<Any>>
}
