/*
 * Debug-logs a nullable error serialized to JSON by fastjson, using the same tag and prefix as the
 * response logger.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.EasyBikeLog

internal object OnViewCreatedLogger2 : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        EasyBikeLog.debug("信息流", "声音控制" + JSON.toJSONString(error))
    }
}
