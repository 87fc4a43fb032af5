/*
 * Ties block type 2 to PetPictureBlockFragment, whose newInstance factory receives the params map
 * unchanged; the result is returned as PetBaseBlockFragment, the type declared by
 * IPetBlockService.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetPictureBlockService : IPetBlockService {

    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetPictureBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return ""
    }

    override fun registerBlockType(): Int {
        return 2
    }

}
