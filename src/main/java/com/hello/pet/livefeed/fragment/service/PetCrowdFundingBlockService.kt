/*
 * Pairs block type 3 with a factory that hands the params map, without copying it, to
 * PetCrowdFundingFragment.newInstance and returns the result as a PetBaseBlockFragment.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetCrowdFundingBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetCrowdFundingFragment.newInstance(params)
    }

    override fun registerBlockDesc() = ""

    override fun registerBlockType(): Int {
        return 3
    }

}
