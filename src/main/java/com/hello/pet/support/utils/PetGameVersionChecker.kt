/*
 * Reads a version-blocking config from the platform config module on an IO coroutine, parses it
 * into GameAppVersionConfig and compares this install's source id and app version name with its
 * entries. A match delivers false to the callback on the main thread; a blank config, a null parse
 * result, a null entry list or no matching entry delivers true. Either way, the callback runs
 * exactly once, unless an exception ends the coroutine first.
 */
package com.hello.pet.support.utils

import android.content.Context
import android.text.TextUtils

import com.hello.pet.support.entity.GameAppVersionConfig
import com.cytavel.bundlelibrary.util.AppVersionUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PetGameVersionChecker {

    // 当前渠道的版本命中配置时回调 false，否则回调 true
    fun checkGameVersion(context: Context?, callback: (Boolean) -> Unit) {
        // GlobalScope ties this coroutine to no lifecycle, so the callback can fire after the
        // caller's screen has gone.
        GlobalScope.launch(Dispatchers.IO) {
            val platform = ConfigCenterManager.getInstance().getModuleConfig("platform")
            val versionTickets = platform.getString("game_app_version_config", "")
            EasyBikeLog.debug("PetGameUtil", versionTickets)
            if (!TextUtils.isEmpty(versionTickets)) {
                val versionConfig = JsonParser.fromJson(
                    versionTickets, GameAppVersionConfig::class.java
                )
                versionConfig?.also { version ->
                    val sourceId = PetAppUtil.getSourceId(context)
                    EasyBikeLog.debug("PetGameUtil", "sourceId ----> $sourceId")
                    val versionName = context?.let { AppVersionUtils.getAppVersion(it) } ?: ""
                    version.config?.let { list ->
                        for (item in list) {
                            // The first entry whose channel equals sourceId and whose version
                            // value contains versionName decides the result. Entries after it are
                            // not checked.
                            if (item.channel == sourceId) {
                                item.version?.let {
                                    if (it.contains(versionName)) {
                                        withContext(Dispatchers.Main) {
                                            callback.invoke(false)
                                        }
                                        // Ends the whole coroutine here, so the true callback
                                        // below is not delivered as well.
                                        return@launch
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Fallthrough for every case that found no matching entry.
            withContext(Dispatchers.Main) {
                callback.invoke(true)
            }
        }
    }

}
