/*
 * Turns a finished anchor live detail response into a callback: success passes true with the
 * response data, and any failure passes false with null.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.cytavel.networking.http.core.HiResponse

internal class AnchorLiveDetailResultAction(
    private val res: HiResponse<BlockAnchorLiveDetailResponse?>,
    private val callback: (Boolean, BlockAnchorLiveDetailResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
