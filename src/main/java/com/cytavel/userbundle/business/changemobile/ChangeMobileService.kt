/*
 * Declares the change-mobile calls. The three binds return Retrofit Calls of LoginInfo, while the
 * two mobile checks return RxJava Observables with an untyped payload, so the two kinds are
 * consumed differently.
 */
package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Changing the account's mobile: checks of the old and new mobile, and the binds that answer the
 * new session.
 */
interface ChangeMobileService {

    /**
     * Its body carries continueBindMobile, which is false unless set.
     */
    @POST
    fun bindMobileForOffLine(@Body request: BindMobileForOffLineAction): Call<HiResponse<LoginInfo>>

    @POST
    fun newCancelRebindNotice(@Body request: NewCancelRebindNoticeAction): Call<HiResponse<LoginInfo>>

    @POST
    fun bindMobile(@Body request: ChangeMobileBindAction): Call<HiResponse<LoginInfo>>

    /**
     * Sends the old-mobile check; the next method, whose name is similar, sends the new-mobile
     * check.
     */
    @POST
    fun changeMobileValidate(@Body request: ChangeMobileValidateAction): Observable<HiResponse<Any>>

    @POST
    fun changeMobileValid(@Body request: ChangeMobileValidAction): Observable<HiResponse<Any>>
}
