/*
 * Persists tab data in one SharedPrefs file under two keys. The first holds the whole
 * TabInfoEntity as JSON; the second holds a TabInfoConfig whose guidList records which tab guids
 * have been shown. The shown-guid config is read once, kept in cachedTabConfig and written back in
 * full for each new guid. The tab entity is parsed afresh on every getTabInfo call.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.publicbundle.storage.SharedPrefs

object TabInfoCache {
    private const val tabInfoSpName = "CACHE_TAB_INFO_SP"
    private const val tabInfoKey = "CACHE_TAB_INFO_KEY"
    private const val tabItemShowKey = "CACHE_TAB_ITEM_SHOW_KEY"
    private const val maxGuidCount = 100

    private var cachedTabConfig: TabInfoConfig? = null

    fun containsGuid(context: Context?, guid: String?): Boolean {
        if (context != null && guid != null) {
            // The config is loaded lazily and only once, so changes made to the stored string
            // outside this object are not seen afterwards.
            if (cachedTabConfig == null) {
                cachedTabConfig = JsonParser.fromJson(SharedPrefs.getInstance(context, tabInfoSpName).getString(tabItemShowKey), TabInfoConfig::class.java)
            }
            if (cachedTabConfig?.guidList?.contains(guid) == true) {
                return true
            }
        }
        return false
    }

    fun saveShownGuid(context: Context?, guid: String?) {
        if (context != null && guid != null) {
            if (cachedTabConfig == null) {
                cachedTabConfig = JsonParser.fromJson(SharedPrefs.getInstance(context, tabInfoSpName).getString(tabItemShowKey), TabInfoConfig::class.java)
            }
            val cachedConfig = cachedTabConfig ?: TabInfoConfig()
            cachedConfig.run {
                // A guid that is already present causes no write at all.
                if (guidList?.contains(guid) == true) {
                    return
                }
                // Drop the oldest entry once the list has grown past the limit
                if ((guidList?.size ?: 0) > maxGuidCount) {
                    guidList?.removeAt(0)
                }
                guidList?.add(guid)
            }
            SharedPrefs.getInstance(context, tabInfoSpName).putString(tabItemShowKey, JsonParser.toJson(cachedConfig))
        }
    }

    fun getTabInfo(context: Context?): TabInfoEntity? {
        return if (context == null) null else loadTabInfo(context)
    }

    /**
     * The stored JSON is parsed on each call, and no in-memory copy is kept.
     */
    private fun loadTabInfo(context: Context?): TabInfoEntity? {
        if (context != null) {
            SharedPrefs.getInstance(context, tabInfoSpName).getString(tabInfoKey)?.let {
                return JsonParser.fromJson(it, TabInfoEntity::class.java)
            }
        }
        return null
    }

    fun saveTabInfo(context: Context?, tabInfoConfig: TabInfoEntity?) {
        if (context != null && tabInfoConfig != null) {
            SharedPrefs.getInstance(context, tabInfoSpName).putString(tabInfoKey, JsonParser.toJson(tabInfoConfig))
        }
    }
}
