/*
 * Returns a new PetNormalUserLiveBlockFragment, typed as PetBaseBlockFragment, on every call.
 */
package com.hello.pet.livefeed.fragment.block

object BlockFragmentFactory {
    fun createBlockFragment(): PetBaseBlockFragment {
        return PetNormalUserLiveBlockFragment()

    }
}
