/*
 * Retrofit service for the account, wallet, auto-pay and Zhima credit calls. Each method posts its
 * request model through the gateway converter, which writes the action from the model's
 * ActionValue and adds the token. Each answer is read as a HiResponse envelope, and
 * HttpClientManager's call listeners are told of it.
 */
package com.cytavel.platform.accountinfo.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The account data the app keeps for a while: the user account, the wallet, auto-pay and Zhima credit.
 */
interface UserInfoService {

    @POST
    fun getUserAccountInfo(@Body request: UserAccountRequest): Call<HiResponse<UserAccountInfo>>

    /**
     * WalletInfoRequest and WalletInfoV2Request differ only in their action, user.wallet.info or
     * user.wallet.info.v2, and both are read as WalletAccountInfo.
     */
    @POST
    fun getWalletInfo(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo>>

    @POST
    fun getWalletInfoV2(@Body request: WalletInfoV2Request): Call<HiResponse<WalletAccountInfo>>

    @POST
    fun getAutoPayInfo(@Body request: AutoPayRequest): Call<HiResponse<AutoPayInfo>>

    /**
     * The only Zhima credit call here; its envelope carries UserZmxyAccountInfo as it is sent,
     * with unknown fields ignored by the converter.
     */
    @POST
    fun getUserZmxyAccountInfo(@Body request: UserZmxyAccountRequest): Call<HiResponse<UserZmxyAccountInfo>>
}
