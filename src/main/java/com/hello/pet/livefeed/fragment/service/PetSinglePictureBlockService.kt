/*
 * Maps block type 4 to PetSinglePictureBlockFragment via its newFragment factory, which is given a
 * fresh mutable copy of params from toMutableMap rather than the caller's own read-only map.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetSinglePictureBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetSinglePictureBlockFragment.newFragment(params.toMutableMap())
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 4
    }

}
