/*
 * Delivers a message detail response as SUCCESS with its data, or as FAILED with null. The
 * callback is optional, and when it is absent the result is dropped.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.networking.http.core.HiResponse

internal class MessageDetailResultAction(
    private val res: HiResponse<BlockChatMessageItemData?>,
    private val callback: ((PetLoadingState, BlockChatMessageItemData?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback?.invoke(PetLoadingState.SUCCESS, res.data)
        } else {
            callback?.invoke(PetLoadingState.FAILED, null)
        }
    }
}
