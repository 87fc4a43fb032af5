package com.hello.pet.support.share

import android.app.Application
import com.alibaba.fastjson.JSON
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The share settings the config center gives (module "live", key "pet_share_config", a JSON
 * object): the share link's domain format, titles, share mode and switches.
 */
class PetShareConfig private constructor() {

    /** The setting named [key], "" when the config center has none. */
    fun getConfig(key: String): String = try {
        val json = ConfigCenterManager.getInstance().getModuleConfig("live").getString(CONFIG_KEY, null)
        if (json.isNullOrEmpty()) "" else JSON.parseObject(json)?.getString(key) ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getConfigValue(key: String): String = getConfig(key)

    /** Fetches the share settings' module again, so that the start reads the current ones. */
    fun init(application: Application?, envTag: String) {
        ConfigCenterManager.getInstance().refreshModule("live")
    }

    /** "0" shares a mini program card, anything else a web page. */
    fun shareMode(): String = getConfig("shareMode")

    /** "1" swaps the web page share's title and description. */
    fun swapTitleFlag(): String = getConfig("swapTitleFlag")

    fun getShareSwitchType(): String = getConfig("shareSwitchType")

    fun getShareTitle(): String = getConfig("shareTitle")

    /** "1" shows the share card's main title with its subtitle. */
    fun getMainSubtitleSwitch(): String = getConfig("mainSubtitleSwitch")

    fun getDefaultShareTitle(): String = getShareTitle()

    fun getDefaultTitle(): String = getShareTitle()

    companion object {
        private const val CONFIG_KEY = "pet_share_config"

        private val instance = PetShareConfig()

        @JvmStatic
        fun getInstance(): PetShareConfig = instance
    }
}
