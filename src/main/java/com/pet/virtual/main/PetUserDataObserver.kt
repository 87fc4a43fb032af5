package com.pet.virtual.main

import com.pet.virtual.main.model.entity.PetUserCenterEntity

/**
 * Told by [PetUserDataManager] of the user centre's cards: from the cache, from the server, or
 * that the server had none or failed.
 */
interface PetUserDataObserver {
    fun onCacheDataSuccess(entity: PetUserCenterEntity?)
    fun onNetDataSuccess(entity: PetUserCenterEntity?)
    fun onNetDataEmpty()
    fun onNetDataError(msg: String?)
}
