/*
 * Implements IPetBlockService for block type 1000, building a PetApplyCatHeroFragment from the
 * caller's params map unchanged and supplying a Chinese description; among the shown block
 * services, each type code differs.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetApplyCatHeroFragment
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetApplyCatHeroBlockService : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetApplyCatHeroFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return "申请猫猫侠的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1000
    }
}
