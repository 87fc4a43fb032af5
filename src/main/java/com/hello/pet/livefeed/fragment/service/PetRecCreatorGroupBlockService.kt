/*
 * Registers block type 8: the override narrows its return type to PetRecCreatorGroupFragment, and
 * toMutableMap hands the factory a new mutable copy of params, leaving the caller's map untouched.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetRecCreatorGroupFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetRecCreatorGroupBlockService : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetRecCreatorGroupFragment {
        return PetRecCreatorGroupFragment.newInstance(params.toMutableMap())
    }

    override fun registerBlockDesc(): String {
        return "推荐创作者组block fragment"
    }

    override fun registerBlockType(): Int {
        return 8
    }
}
