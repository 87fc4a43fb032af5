/*
 * Invoking it tells the callback that a load was a duplicate, by passing the DUPLICATE state with
 * a null room list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class DuplicateLoadingCallbackA(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(PetLoadingState.DUPLICATE, null)
    }
}
