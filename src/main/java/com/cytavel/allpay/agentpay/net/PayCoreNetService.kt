package com.cytavel.allpay.agentpay.net

import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayCoreNetService {

    /** Places the order with the pay server; the answer is the order for the channel. */
    @POST
    fun preOrder(@Body request: CCbPayConfigRequest): Observable<HiResponse<ComponentData>>
}
