/*
 * Registers PetRecommendCatFragment as block type 1001 with a Chinese description; params are
 * copied with toMutableMap before create, so changes the fragment makes to its map never reach the
 * caller's map.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetRecommendCatFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetRecommendCatBlockService : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetRecommendCatFragment.create(params.toMutableMap())
    }

    override fun registerBlockDesc(): String {
        return "新的订阅列表推荐猫屋的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1001
    }
}
