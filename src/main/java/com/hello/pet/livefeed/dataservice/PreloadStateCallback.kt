/*
 * Reports a stored loading state together with a prepared room list to the preload callback,
 * without touching the data service's own state.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class PreloadStateCallback(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val state: PetLoadingState,
    private val newlist: ArrayList<BlockRoomData>
) : () -> Unit {
    override fun invoke() {
        callback(state, newlist)
    }
}
