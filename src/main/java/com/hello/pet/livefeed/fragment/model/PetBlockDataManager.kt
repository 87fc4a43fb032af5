package com.hello.pet.livefeed.fragment.model

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse

/**
 * Keeps the live feed's last block config and the room data last entered, for pages that open
 * before a new answer comes.
 */
class PetBlockDataManager private constructor() {

    var configData: PetBlockConfigDataResponse? = null
        private set

    var blockRoomData: BlockRoomData? = null
        private set

    fun refreshConfigData(data: PetBlockConfigDataResponse?) {
        configData = data
    }

    /** Keeps the data when it is a room's data. */
    fun refreshRoomData(data: Any?) {
        (data as? BlockRoomData)?.let { blockRoomData = it }
    }

    companion object {
        private val instance = PetBlockDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
