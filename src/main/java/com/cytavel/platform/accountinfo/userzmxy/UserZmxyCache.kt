/*
 * Fetches the user's zmxy account info for a cache base class. A UserZmxyAccountRequest is filled
 * with the current ad code and city code from LocationManager and sent through UserInfoService.
 * The awaited HiResponse is returned without inspection.
 */
package com.cytavel.platform.accountinfo.userzmxy

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest

object UserZmxyCache : BaseCacheUserInfo<UserZmxyAccountInfo>() {

    override suspend fun fetchData(context: Context): HiResponse<UserZmxyAccountInfo> {
        val service = ApiServiceHolder.createService(UserInfoService::class.java)
        val reqParams = UserZmxyAccountRequest()
        reqParams.adCode = LocationManager.getInstance().curAdCode
        reqParams.cityCode = LocationManager.getInstance().curCityCode
        return service.getUserZmxyAccountInfo(reqParams).awaitHiResponse()
    }

    /**
     * Overrides the base duration with 5 * 1000 = 5000, matching UserAccountCache and above
     * AutoPayCache's 3000.
     */
    override val cacheDuration: Int get() {
        return 5 * 1000
    }

}
