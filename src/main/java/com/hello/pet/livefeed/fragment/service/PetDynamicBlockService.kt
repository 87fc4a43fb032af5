/*
 * Pairs block type 1004 with PetDynamicBlockFragment: registerBlockFragment forwards the params
 * map as received to its newInstance factory and returns the fragment typed as the shared
 * PetBaseBlockFragment base.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetDynamicBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetDynamicBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetDynamicBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 1004
    }


}
