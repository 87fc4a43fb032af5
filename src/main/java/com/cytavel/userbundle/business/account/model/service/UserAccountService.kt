/*
 * Each method POSTs its request object as the body and returns a Retrofit Call.
 * getBindingCardAccountInfo answers with the name and ID card, and getBindAliPayPreVerifyInfo with
 * the verify id and authorisation parameters. bindCard answers with HiResponse<Any>, whose data
 * has no declared type.
 */
package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.BindAliPayPreVerifyInfo
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The withdrawal accounts of the user: the Alipay account and the bank card.
 */
interface UserAccountService {

    @POST
    fun getBindingCardAccountInfo(@Body request: GetAccountBindCardInfoRequest): Call<HiResponse<UserAccountInfoBean>>

    @POST
    fun bindCard(@Body request: BindCardRequest): Call<HiResponse<Any>>

    @POST
    fun getBindAliPayPreVerifyInfo(@Body request: BindAliPayPreVerifyRequest): Call<HiResponse<BindAliPayPreVerifyInfo>>
}
