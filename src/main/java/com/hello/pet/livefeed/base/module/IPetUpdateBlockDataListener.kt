package com.hello.pet.livefeed.base.module

/**
 * Receives the events a view module sends, to hand them on to the block's other modules.
 */
interface IPetUpdateBlockDataListener {
    fun onUpdateData(petModuleData: PetModuleData)
}
