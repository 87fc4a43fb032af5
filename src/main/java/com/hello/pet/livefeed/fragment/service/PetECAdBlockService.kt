/*
 * Registers PetECAdBlockFragment, from the block.mall package, under block type 1003; each
 * registerBlockFragment call delegates to its newInstance factory with the params map passed
 * through uncopied.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECAdBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetECAdBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetECAdBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 1003
    }

}
