/*
 * Maps block type 5 to PetRecommendLiveBlockFragmentV2 with a Chinese description; the fragment
 * comes from its create factory, which, unlike PetRecommendCatFragment.create, receives the
 * original params map rather than a copy.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragmentV2
import com.hello.pet.livefeed.service.IPetBlockService

class PetRecommendLiveBlockV2Service : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetRecommendLiveBlockFragmentV2.create(params)
    }

    override fun registerBlockDesc(): String {
        return "老的猫屋订阅推荐列表的block fragment"
    }

    override fun registerBlockType(): Int {
        return 5
    }
}
