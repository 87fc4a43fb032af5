/*
 * Passes message media-info changes to the module by wrapping each change in a PetModuleData with
 * type "onMsgMediaInfoChanged" and sending it through notifyData.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange
import com.hello.pet.livefeed.fragment.block.msg.PendingMessage

class PetLiveMsgDataChange(private val module: PetLiveBottomViewModule) : IMsgDataChange {
    /**
     * uuid is unused. msg is forwarded as the payload.
     */
    override fun onMsgMediaInfoChanged(uuid: String, msg: PendingMessage) {
        // A new PetModuleData is built for every call, so no instance is reused between
        // notifications.
        val purrfectMoment = PetModuleData()
        purrfectMoment.dataType = "onMsgMediaInfoChanged"
        purrfectMoment.data = msg
        module.notifyData(purrfectMoment)
    }
}
