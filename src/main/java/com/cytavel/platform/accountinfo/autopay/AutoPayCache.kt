/*
 * Supplies auto-pay data to a cache base class. fetchData builds a request stamped with the
 * current ad code and city code from LocationManager, calls the user-info service, and returns its
 * response unchanged.
 */
package com.cytavel.platform.accountinfo.autopay

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.accountinfo.net.UserInfoService

object AutoPayCache : BaseCacheUserInfo<AutoPayInfo>() {

    override suspend fun fetchData(context: Context): HiResponse<AutoPayInfo> {
        val service = ApiServiceHolder.createService(UserInfoService::class.java)
        val reqParams = AutoPayRequest()
        reqParams.adCode = LocationManager.getInstance().curAdCode
        reqParams.cityCode = LocationManager.getInstance().curCityCode
        return service.getAutoPayInfo(reqParams).awaitHiResponse()
    }

    /**
     * Overrides the base duration with 3 * 1000 = 3000, lower than the 5000 used by the account
     * caches.
     */
    override val cacheDuration: Int get() {
        return 3 * 1000
    }

}
