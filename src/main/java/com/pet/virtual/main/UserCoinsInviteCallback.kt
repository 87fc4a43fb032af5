/*
 * Handles a JSON response as a function object: it marks the fragment as back from an ad, logs the
 * response, and may toast the reward description read from the nested result object.
 */
package com.pet.virtual.main

import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import com.pet.virtual.main.service.model.PetUserInfo

class UserCoinsInviteCallback(val fragment: PetUserCenterFragment, private val info: PetUserInfo) : (JSONObject) -> Unit {
    // Shows the reward description when the ad is displayed and the response code is 5000
    override fun invoke(it: JSONObject) {
        // The flag is set before parsing, so it is raised even when the response is malformed or
        // has no result.
        fragment.isAdBack = true;
        Logger.warn("--------> root $it")
        try {
            val code = it.getInteger("code")
            val result = it.getJSONObject("result")
            // Without a result object, nothing else happens, not even the code check.
            if (result != null) {
                val num = result.getInteger("userRewardNum")
                val userRewardDesc = result.getString("userRewardDesc")
                Logger.warn("PetUserCenterFragment ---> ad: code $code -- result $result  -- userRewardDesc $userRewardDesc")
                Logger.warn("--------display------> ${info.advertisementInfoDto?.display}")
                if (info.advertisementInfoDto != null && info.advertisementInfoDto!!.display) {
                    if (code != null && code == 5000) {
                        fragment.toast(userRewardDesc)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while reading the fields is printed and swallowed, so the
            // caller never sees it.
            e.printStackTrace()
        }
    }
}
