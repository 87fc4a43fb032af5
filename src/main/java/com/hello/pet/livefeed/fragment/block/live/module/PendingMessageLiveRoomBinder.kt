/*
 * Stamps each pending message it receives with the module's current live room id, replacing any id
 * the message already had.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.fragment.block.msg.PendingMessage

internal class PendingMessageLiveRoomBinder(private val module: PetLiveBottomViewModule) : (PendingMessage) -> Unit {
    override fun invoke(it: PendingMessage) {
        it.liveRoomId = module.fetchLiveRoomId()
    }
}
