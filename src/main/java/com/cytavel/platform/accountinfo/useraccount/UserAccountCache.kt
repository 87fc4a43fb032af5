/*
 * Fetches user account info for a cache base class, using a request that carries the current ad
 * and city codes. As a side effect, it clears a shared-preferences store when a successful
 * response reports an account status other than -2 or -1. The response is returned unchanged
 * either way.
 */
package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.ApiServiceHolder
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.publicbundle.storage.SharedPrefs

object UserAccountCache : BaseCacheUserInfo<UserAccountInfo>() {

    override suspend fun fetchData(context: Context): HiResponse<UserAccountInfo> {
        val service = ApiServiceHolder.createService(UserInfoService::class.java)
        val reqParams = UserAccountRequest()
        reqParams.adCode = LocationManager.getInstance().curAdCode
        reqParams.cityCode = LocationManager.getInstance().curCityCode
        val hiResponse = service.getUserAccountInfo(reqParams).awaitHiResponse()
        // A failed response skips the status check, so the preferences are left alone, and data is
        // read only on success.
        if (hiResponse.isSuccess) {
            val status = hiResponse.data.accountStatus
            // Example: status 0 clears the store, while -1 or -2 keep it.
            if (status != -2 && status != -1) {
                SharedPrefs.getInstance(
                    context,
                    "sp_last_deposit_success"
                ).clear()
            }
        }

        return hiResponse
    }

    /**
     * A stored value of 5000, computed once, unlike the getters in the sibling caches.
     */
    override val cacheDuration: Int = 5 * 1000

}
