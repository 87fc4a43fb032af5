/*
 * Registers PetMoviesRoomBlockFragment as block type 7 with a Chinese description string;
 * registerBlockFragment delegates to the fragment's newInstance and passes the params map along
 * without copying it.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetMoviesRoomBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetMoviesRoomBlockService : IPetBlockService {
    override fun registerBlockFragment(params: Map<String, Any>): PetBaseBlockFragment {
        return PetMoviesRoomBlockFragment.newInstance(params)
    }

    override fun registerBlockDesc(): String {
        return "放映厅 block fragment"
    }

    override fun registerBlockType(): Int {
        return 7
    }
}
