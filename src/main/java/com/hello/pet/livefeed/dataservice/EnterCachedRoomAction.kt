/*
 * Notifies the service's optional data callback about a cached room. A null data value reports
 * FAILED and any other value reports DATA_CHANGE, and both pass the room model's data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel

internal class EnterCachedRoomAction(
    private val data: Any?,
    private val service: BlockDataService,
    private val roomModel: BlockCacheModel?
) : () -> Unit {
    override fun invoke() {
        if (data == null) {
            service.dataCallback?.invoke(PetRoomSubDataType.FAILED, roomModel?.data)
        } else {
            service.dataCallback?.invoke(PetRoomSubDataType.DATA_CHANGE, roomModel?.data)
        }
    }
}
