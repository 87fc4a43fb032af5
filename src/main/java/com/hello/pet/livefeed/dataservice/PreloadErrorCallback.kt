/*
 * Handles a failed preload: it logs, sets the service's loading state to FAILED, then reports
 * INVALID_TOKEN or FAILED to the callback with no list.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

internal class PreloadErrorCallback(
    private val service: BlockDataService,
    private val result: () -> HiResponse<List<BlockRoomData>>?,
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        EasyBikeLog.debug(BlockDataService.TAG, "new fetchBlockPreloadList, callback failed")
        service.updateLoadingState(PetLoadingState.FAILED)
        // The response is read only now, through the supplier; a null response counts as a plain
        // failure, not a token error.
        val res = result()
        if (res != null && res.isTokenError()) {
            callback(PetLoadingState.INVALID_TOKEN, null)
        } else {
            callback(PetLoadingState.FAILED, null)
        }
    }
}
