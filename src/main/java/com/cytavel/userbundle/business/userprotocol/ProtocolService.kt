package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The user protocol: whether it changed since the user agreed, and agreeing to the new one.
 */
interface ProtocolService {

    @POST
    fun getProtocolChange(@Body request: ProtocolChangeAction): Observable<HiResponse<ProtocolChangeInfo>>

    @POST
    fun confirmProtocol(@Body request: ProtocolConfirmAction): Observable<HiResponse<Any>>
}
