/*
 * When run, reports PetLoadingState.DUPLICATE with no room list, so the callback receives the
 * state but no data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class DuplicateLoadingCallbackC(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(PetLoadingState.DUPLICATE, null)
    }
}
