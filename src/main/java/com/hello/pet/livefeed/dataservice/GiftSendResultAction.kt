/*
 * Turns a gift send response into a callback: success passes true with the gift data, and any
 * failure passes false with null.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.cytavel.networking.http.core.HiResponse

internal class GiftSendResultAction(
    private val res: HiResponse<LiveGiftTcpData?>,
    private val callback: (Boolean, LiveGiftTcpData?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
