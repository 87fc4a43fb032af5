/*
 * Tells the callback that a load is a duplicate: it passes the DUPLICATE state and a null room
 * list, never room data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class DuplicateLoadingCallbackB(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(PetLoadingState.DUPLICATE, null)
    }
}
