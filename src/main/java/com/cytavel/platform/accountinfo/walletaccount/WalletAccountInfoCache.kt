/*
 * Fetches wallet account info for the base user-info cache. fetchData creates a UserInfoService
 * and fills a WalletInfoRequest with the current ad code and city code from LocationManager. It
 * then suspends until the wallet info call returns a HiResponse. The cache duration handed to the
 * base class is 2000.
 */
package com.cytavel.platform.accountinfo.walletaccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest

object WalletAccountInfoCache : BaseCacheUserInfo<WalletAccountInfo>() {
    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        val userInfoService = ApiServiceHolder.createService(UserInfoService::class.java)
        val walletInfoRequest = WalletInfoRequest()
        // Both codes are read from LocationManager on every fetch, so each request carries the
        // location current at that moment.
        walletInfoRequest.adCode = LocationManager.getInstance().curAdCode
        walletInfoRequest.cityCode = LocationManager.getInstance().curCityCode
        return userInfoService.getWalletInfo(walletInfoRequest).awaitHiResponse()
    }

    override val cacheDuration: Int = 2000
}
