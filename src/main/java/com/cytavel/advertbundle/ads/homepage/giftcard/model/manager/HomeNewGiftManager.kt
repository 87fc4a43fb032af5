/*
 * Keeps a per-user list of the three most recent activity codes in shared preferences, stored as a
 * JSON string list. The key is a fixed prefix plus the Base64 form of the current user id. Both
 * methods do nothing when no user id is available, and getCache then returns null.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.manager

import android.util.Base64
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.Advert
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.publicbundle.storage.SharedPrefs

object HomeNewGiftManager {

    private val spHandle =
        SharedPrefs.getInstance(Advert.Companion.getContext(), "sp_guide_home_new_award")

    fun getCache(): List<String>? {
        val userId = DbAccessorManager.getInstance().userAccessor?.userId ?: return null
        // Base64.DEFAULT ends its output with a line break, so the key ends in one as well;
        // putCache builds the key the same way, so the two match.
        val spKey = "guide_home_new_award_info" + Base64.encodeToString(
            userId.toByteArray(),
            Base64.DEFAULT
        )
        if (spHandle.contains(spKey)) {
            val json = spHandle.getString(spKey)
            return JsonUtils.getObjectListFromStr(json, String::class.java)
        }

        return null
    }

    /**
     * A null activityCode skips everything, and codes already in the list are appended again.
     */
    fun putCache(activityCode: String?): Unit? = activityCode?.let {
        val userId = DbAccessorManager.getInstance().userAccessor?.userId ?: return@let
        val spKey = "guide_home_new_award_info" + Base64.encodeToString(
            userId.toByteArray(),
            Base64.DEFAULT
        )
        val json = spHandle.getString(spKey)
        val activitCodeList =
            (JsonUtils.getObjectListFromStr(json, String::class.java) ?: arrayListOf()) as ArrayList<String>
        // Keep at most three recent activity codes per user
        if (activitCodeList.isNotEmpty() && activitCodeList.size >= 3) {
            activitCodeList.removeAt(0)
        }
        activitCodeList.add(activityCode)
        spHandle.putString2(spKey, JsonUtils.toJson(activitCodeList))
    }
}
