/*
 * Links block type 6 to PetECNormalLiveBlockFragment from the block.mall package; the fragment
 * comes from its newInstance factory, which receives the params map exactly as the caller supplied
 * it.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECNormalLiveBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetECNormalLiveBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetECNormalLiveBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 6
    }

}
