/*
 * Requests a new stream link for a cat house at the view selected by streamIndex. A successful
 * reply is copied into the room item. The outcome then reaches the callback through runOnMain and
 * DispatchStreamLinkV2.
 */
package com.hello.pet.livefeed.dataservice

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlin.jvm.internal.Ref

suspend fun BlockDataService.switchCatHouseCameraCoroutine(streamIndex: Ref.IntRef, item: BlockRoomData, fromSource: Int?, callback: (success: Boolean, data: PetStreamLinkV2Data?) -> Unit) {
    EasyBikeLog.debug("mock请求", "switchCatHouseCamera----${streamIndex.element}")
    val request = CatHouseStreamLinkRequestV2(
        item.catHouseId,
        streamIndex.element,
        this.userId,
        angleOfView = item.angleOfView
    )
    // If fromSource is null, the request uses source 1.
    request.source = fromSource?:1
    val response = liveFeedService.fetchCatHouseStreamLinkV2(request).awaitHiResponse()
    EasyBikeLog.debug("mock视频", "切换视角-${JSON.toJSONString(response)}--视角-${item.streamIndex}")
    if (response.checkResponseSuccess()) {
        // A missing link becomes an empty string. Type and availability are copied as they are,
        // and may be null.
        item.streamLink = response.data?.streamLink ?: ""
        item.streamLinkType = response.data?.streamLinkType
        // The item stores the next index: if streamIndex.element is 2, item.streamIndex becomes 3.
        // The Ref itself is left unchanged.
        item.streamIndex = streamIndex.element + 1
        item.available = response.data?.available
    }
    // The result is dispatched after every reply, so the callback also hears of failures. In that
    // case the item keeps its old values.
    runOnMain(DispatchStreamLinkV2(callback, response))
}
