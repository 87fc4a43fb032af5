/*
 * Requests launch data and, when the response succeeds, reports its city map as a base-point
 * tracking event. Each entry with a non-empty value becomes an event parameter. A failed response
 * sends nothing.
 */
package com.hello.pet.livefeed

import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetLaunchDataRequest
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

internal suspend fun fetchLaunchUbtInfo(){
    val petUbtApi = PetLiveFeedServiceProvider.getService()
    val fetchPetLaunchData =
        petUbtApi.fetchPetLaunchData(PetLaunchDataRequest())
    val response = fetchPetLaunchData.awaitHiResponse()

    if (response.isSuccess) {
        // A null city map is logged as an empty string.
        EasyBikeLog.debug(
            "triggerExpose_userAddress",
            JSON.toJSONString(if (response.data?.cityMap == null) "" else response.data?.cityMap)
        )
        val apmErrorEvent = ApmErrorEvent("triggerExpose_userAddress", "miaowa")
        // Both branches copy the same non-empty entries; API 24 and above use forEach, and older
        // versions walk the entry iterator by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (response.data?.cityMap != null) {
                response.data?.cityMap?.forEach { (key, value) ->
                    if (!TextUtils.isEmpty(value)) {
                        apmErrorEvent.putParam(key, value)
                    }
                }
            }
        } else {
            val entries: MutableIterator<MutableMap.MutableEntry<String, String>>? =
                (if (response.data?.cityMap != null) response.data?.cityMap!!.entries.iterator() else null)
            if (entries != null) {
                while (entries.hasNext()) {
                    val next = entries.next()
                    if (!TextUtils.isEmpty(next.value)) {
                        apmErrorEvent.putParam(next.key, next.value)
                    }
                }
            }
        }
        // The event is sent even when the city map is null or all its values are empty; it then
        // carries no parameters from the response.
        PetUbt.trackBasePointUbt(apmErrorEvent)
    }
}
