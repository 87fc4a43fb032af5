package com.cytavel.library.lego.utils

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The lego switches of the "Platform" config: on when "true"; a page switch names the pages it is
 * on for ("all" for every page).
 */
object FeatureToggles {

    private const val MODULE = "Platform"

    @JvmStatic
    fun isEnabled(name: String): Boolean =
        ConfigCenterManager.getInstance().getModuleConfig(MODULE).getValue(name, false)

    @JvmStatic
    fun isEnabledForPage(name: String, pageKey: String?): Boolean {
        val pages = ConfigCenterManager.getInstance().getModuleConfig(MODULE).getString(name, null) ?: return false
        return pages.split(',').map { it.trim() }.any { it == "all" || (!pageKey.isNullOrEmpty() && it == pageKey) }
    }
}
