package com.hello.pet.reward

/**
 * The slot whose reward video closed last; a closed flow leaves the cache, so the page's next call
 * starts a new task.
 */
object RewardAdState {

    var closedSlotId: String? = null
        private set

    fun onClose(slotId: String?) {
        closedSlotId = slotId
        PetRewardCache.remove(slotId)
    }

    fun reset() {
        closedSlotId = null
    }
}
