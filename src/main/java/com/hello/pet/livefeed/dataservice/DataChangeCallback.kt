/*
 * Delivers the cached model's data as a DATA_CHANGE event, then resets the model's state to 0,
 * even when no callback is set.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel

internal class DataChangeCallback(
    private val callback: ((PetRoomSubDataType, Any?) -> Unit)?,
    private val model: BlockCacheModel
) : () -> Unit {
    override fun invoke() {
        callback?.invoke(PetRoomSubDataType.DATA_CHANGE, model.data)
        model.state = 0
    }
}
