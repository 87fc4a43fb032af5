package com.hello.pet.livefeed

/**
 * The home page's refresh when it comes back to the front, kept by [PetLiveFeedHub].
 */
interface IPetHomeEnterFrontRefresh {
    fun needRefresh()
}
