package com.cytavel.platform.accountinfo.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The account data the app keeps for a while: the user account and the wallet.
 */
interface UserInfoService {

    @POST
    fun getUserAccountInfo(@Body request: UserAccountRequest): Call<HiResponse<UserAccountInfo>>

    @POST
    fun getWalletInfo(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo>>
}
