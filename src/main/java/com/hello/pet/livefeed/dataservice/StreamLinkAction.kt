/*
 * Reports a stream link to an optional callback, always with true. The link and its type come from
 * the room data, and the view comes from the response, falling back to an empty string.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.networking.http.core.HiResponse
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data

internal class StreamLinkAction(
    private val callback: ((Boolean, String?, String, Int?) -> Unit)?,
    private val roomData: BlockRoomData,
    private val res: HiResponse<PetStreamLinkV2Data?>
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(
            true,
            roomData.streamLink,
            res.data?.view ?: "",
            roomData.streamLinkType
        )
    }
}
