/*
 * Reports the stored loading state to the preload callback with a null room list when invoked.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class PreloadNullCallback(
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit,
    private val state: PetLoadingState
) : () -> Unit {
    override fun invoke() {
        callback(state, null)
    }
}
