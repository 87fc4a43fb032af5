package com.cytavel.allpay.utils

import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/**
 * Reads a channel's query settings from the host's sign handler.
 */
object ChannelConfigUtil {

    /** The settings of [channelCode], or null when there is no handler or no entry. */
    @JvmStatic
    fun getChannelConfig(channelCode: String?): ChannelQueryConfig? {
        if (channelCode.isNullOrEmpty()) return null
        val handler = AllPayConfigHolder.config?.payWithSignHolder?.payWithSignHandler ?: return null
        return handler.getChannelConfigs()[channelCode]
    }
}
