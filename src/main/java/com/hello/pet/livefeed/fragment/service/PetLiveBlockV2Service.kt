/*
 * Links block type 0 to PetLiveBlockFragmentV2; unlike the other shown services it builds the
 * fragment through a createBlockFragment factory, handing it the params map as received.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.service.IPetBlockService

class PetLiveBlockV2Service : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetLiveBlockFragmentV2.createBlockFragment(params)
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 0
    }


}
