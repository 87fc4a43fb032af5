/*
 * Follows the same fetch path as the plain wallet cache but calls the v2 wallet endpoint.
 * fetchData builds a WalletInfoV2Request carrying the current ad code and city code from
 * LocationManager. It calls getWalletInfoV2 on a newly created UserInfoService and suspends until
 * the HiResponse arrives. It yields the same WalletAccountInfo type with the same cache duration
 * of 2000.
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
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request

/**
 * 钱包数据缓存,使用v2钱包接口
 */
object WalletAccountV2InfoCache : BaseCacheUserInfo<WalletAccountInfo>() {
    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        val userInfoService = ApiServiceHolder.createService(UserInfoService::class.java)
        val walletInfoV2Request = WalletInfoV2Request()
        walletInfoV2Request.adCode = LocationManager.getInstance().curAdCode
        walletInfoV2Request.cityCode = LocationManager.getInstance().curCityCode
        return userInfoService.getWalletInfoV2(walletInfoV2Request).awaitHiResponse()
    }

    override val cacheDuration: Int = 2000
}
