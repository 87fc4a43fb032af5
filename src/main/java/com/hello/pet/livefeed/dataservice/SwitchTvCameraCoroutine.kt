/*
 * Works like the cat house switch but fetches a TV stream link by live room id and view index. On
 * success, the link type is forced to 1, and the availability in the response is forced to true.
 */
package com.hello.pet.livefeed.dataservice

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.repo.request.CatHouseTVStreamLinkRequest
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlin.jvm.internal.Ref

suspend fun BlockDataService.switchTvCameraCoroutine(streamIndex: Ref.IntRef, liveRoomId: String, item: BlockRoomData, callback: (success: Boolean, data: PetStreamLinkV2Data?) -> Unit) {
    EasyBikeLog.debug("mock请求", "switchCatHouseCamera----${streamIndex.element}")
    // Unlike the cat house request, this one sends no user id, source or angle of view.
    val request = CatHouseTVStreamLinkRequest(liveRoomId, streamIndex.element)
    val response = liveFeedService.fetchCatHouseTVStreamLink(request).awaitHiResponse()
    EasyBikeLog.debug("mock视频", "切换视角-${JSON.toJSONString(response)}--视角-${item.streamIndex}")
    if (response.checkResponseSuccess()) {
        // These writes happen only when checkResponseSuccess passes. On failure, the item keeps
        // its previous link and index.
        item.streamLink = response.data?.streamLink ?: ""
        item.streamLinkType = 1
        item.streamIndex = streamIndex.element + 1
        item.available = response.data?.available
        // The response data is patched as well, so the callback sees type 1 and available true.
        // item.available still holds the server's value, because it was copied before this
        // overwrite.
        response.data?.streamLinkType = 1
        response.data?.available = true
    }
    runOnMain(DispatchTvStreamLink(callback, response))
}
