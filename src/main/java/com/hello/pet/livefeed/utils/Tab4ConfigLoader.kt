/*
 * Reads the tab4 entry from the "live" module config's JSON and builds a Tab4Config from its name,
 * link and link widget, falling back to built-in defaults.
 */
package com.hello.pet.livefeed.utils

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.EasyBikeLog

object Tab4ConfigLoader {
    private const val TAB4_KEY = "tab4"
    private const val NAME_KEY = "name"
    private const val LINK_KEY = "link"
    private const val LINK_WIDGET_KEY = "link_widget"
    private const val DEFAULT_EMPTY = ""

    // 默认跳转参数
    private const val DEFAULT_LINK_PATH = "pages/market/market-home/market-home"
    private const val DEFAULT_BIFROST_LINK = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=APP_ID_PLACEHOLDER&page=pages/market/market-home/market-home%3Fanchor%3Ddiamond%26anchorDelay%3D2500%26source%3Ddesktop"

    /**
     * 解析配置字符串
     */
    fun loadTab4Config(): Tab4Config {
        try {
            // An absent key yields an empty string, which skips parsing and leads straight to the
            // defaults.
            val config = ConfigCenterManager.getInstance().getModuleConfig("live").getString("android_miaowa_config", "")
            // 解析JSON
            EasyBikeLog.debug("", "${config}")
            if (!TextUtils.isEmpty(config)) {
                val jsonObject = JSONObject.parseObject(config)
                val tab4 = jsonObject?.getJSONObject(TAB4_KEY)
                if (tab4 != null) {
                    val name = tab4.getString(NAME_KEY)
                    val link = tab4.getString(LINK_KEY)
                    val linkWidget = tab4.getString(LINK_WIDGET_KEY)
                    
                    // Both name and link must be non-empty; linkWidget may be null and is passed
                    // through as is.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(link)) {
                        // Percent escapes in the link are decoded, e.g. "a%3Fb%3D1" becomes
                        // "a?b=1".
                        val decodedLink = Uri.decode(link)
                        return Tab4Config(name, decodedLink, linkWidget)
                    }
                }
            }
        }catch (e:Exception){
            EasyBikeLog.verbose("", "${e.message}")
        }
        // Reached on any failure, including malformed JSON caught above, a missing tab4 object, or
        // an empty name or link.
        return Tab4Config(DEFAULT_EMPTY, DEFAULT_LINK_PATH, DEFAULT_BIFROST_LINK)
    }
}
