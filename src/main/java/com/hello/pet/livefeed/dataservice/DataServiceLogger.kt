package com.hello.pet.livefeed.dataservice

import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * Debug log of the block data services' flow, under one tag.
 */
object DataServiceLogger {
    private const val TAG = "信息流数据服务"

    fun log(msg: String) {
        EasyBikeLog.debug(TAG, msg)
    }
}
