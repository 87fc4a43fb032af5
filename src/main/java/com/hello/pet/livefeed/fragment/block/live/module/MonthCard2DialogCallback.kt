/*
 * Clears the module's monthCard2Dialog reference when invoked with false; a true argument leaves
 * it in place.
 */
package com.hello.pet.livefeed.fragment.block.live.module

internal class MonthCard2DialogCallback(private val module: PetLiveVideoViewModule) : (Boolean) -> Unit {
    override fun invoke(isFreezed: Boolean) {
        if (!isFreezed) {
            module.monthCard2Dialog = null
        }
    }
}
