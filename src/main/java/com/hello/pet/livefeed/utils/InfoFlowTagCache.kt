/*
 * Reads and clears a list of InfoFlowTag kept as a JSON array string in shared preferences under
 * CONFIG_TAG_KEY.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs

class InfoFlowTagCache {
    companion object {
        const val CONFIG_TAG_KEY = "config_tag"

        /**
         * 获取缓存的tag
         */
        fun getInfoFlowTags(con: Context?): List<InfoFlowTag>? {
            // Null results: a missing context, an empty or absent stored string, or a parse error
            // caught below.
            con ?: return null
            try {
                val json =
                    con?.let { SharedPrefs.getInstance(it).getString(CONFIG_TAG_KEY) }
                if (!TextUtils.isEmpty(json)) {
                    val list = JSON.parseArray(json, InfoFlowTag::class.java)
                    EasyBikeLog.debug("", "${list?.size}")
                    return list
                }
            } catch (e: Exception) {
            }
            return null
        }

        /**
         * 清除缓存的tag
         */
        fun clearInfoFlowTags(con: Context?) {
            con?.let {
                // Writing an empty string rather than removing the key is enough, because
                // getInfoFlowTags treats an empty value as no cache.
                SharedPrefs.getInstance(con).putString(CONFIG_TAG_KEY, "")
            }
        }
    }
}
