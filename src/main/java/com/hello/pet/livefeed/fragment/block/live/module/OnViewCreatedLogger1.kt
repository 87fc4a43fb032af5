/*
 * Debug-logs a nullable Retrofit response, serialized to JSON with fastjson, under the feed tag
 * with a sound-control message prefix.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.EasyBikeLog
import retrofit2.Response

internal object OnViewCreatedLogger1 : (Response<Any>?) -> Unit {
    override fun invoke(it: Response<Any>?) {
        EasyBikeLog.debug("信息流", "声音控制" + JSON.toJSONString(it))
    }
}
