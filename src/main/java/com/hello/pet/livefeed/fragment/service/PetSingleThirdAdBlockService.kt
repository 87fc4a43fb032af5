/*
 * Registers PetSingleThirdAdBlockFragment as block type 1002 with a Chinese description;
 * registerBlockFragment calls the fragment's newInstance with the params map as given and returns
 * it as PetBaseBlockFragment.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSingleThirdAdBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetSingleThirdAdBlockService : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetSingleThirdAdBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return "第三方广告类型的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1002
    }

}
