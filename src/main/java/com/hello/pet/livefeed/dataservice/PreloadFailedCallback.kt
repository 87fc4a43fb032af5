/*
 * Reports a failed live-detail preload: it shows the response message as a short toast when the
 * message is non-empty, then gives the callback FAILED with an empty list rather than null.
 */
package com.hello.pet.livefeed.dataservice

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.response.BlockTVLiveDetailResponse
import com.cytavel.networking.http.core.HiResponse

internal class PreloadFailedCallback(
    private val res: HiResponse<BlockTVLiveDetailResponse>,
    private val callback: (PetLoadingState, List<BlockRoomData>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!TextUtils.isEmpty(res.msg)) {
            ToastUtils.showShort(res.msg)
        }
        callback(PetLoadingState.FAILED, ArrayList())
    }
}
