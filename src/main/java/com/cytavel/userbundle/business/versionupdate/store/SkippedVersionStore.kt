package com.cytavel.userbundle.business.versionupdate.store

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * Small values the app keeps between runs (the last chat opened, groups with a new announcement).
 */
object SkippedVersionStore {
    private const val PREFS = "skipped_version_store"
    private const val GROUP_ANNOUNCEMENT = "group_announcement_"

    @JvmStatic
    fun save(context: Context, key: String, value: String?) {
        SharedPrefs.getInstance(context, PREFS).putString(key, value)
    }

    @JvmStatic
    fun get(context: Context, key: String, defaultValue: String): String {
        return SharedPrefs.getInstance(context, PREFS).getString(key, defaultValue)
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return SharedPrefs.getInstance(context, PREFS).getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        SharedPrefs.getInstance(context, PREFS).putBoolean(key, value)
    }

    /** Marks whether the group has an announcement the user has not seen; nothing without a context or group. */
    @JvmStatic
    fun markGroupAnnouncement(context: Context?, groupId: String?, hasNewAnnouncement: Boolean?) {
        if (context == null || groupId == null) {
            return
        }
        SharedPrefs.getInstance(context, PREFS).putBoolean(GROUP_ANNOUNCEMENT + groupId, hasNewAnnouncement == true)
    }
}
