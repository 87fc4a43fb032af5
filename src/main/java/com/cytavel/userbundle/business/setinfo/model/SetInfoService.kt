package com.cytavel.userbundle.business.setinfo.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import com.cytavel.userbundle.business.setinfo.model.api.SetSecurityPSWAction
import retrofit2.Call
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface SetInfoService {

    @POST
    fun getUserConfigsApollo(@Body request: UserConfigsApolloPlusAction): Observable<HiResponse<UserConfigsApolloModel>>

    /** True when the account has set a security password. */
    @POST
    fun checkSecurityPSWStatus(@Body request: CheckSecurityPSWStatusAction): Observable<HiResponse<Boolean>>

    @POST
    fun setSecurityPSW(@Body request: SetSecurityPSWAction): Call<HiResponse<Any>>
}
