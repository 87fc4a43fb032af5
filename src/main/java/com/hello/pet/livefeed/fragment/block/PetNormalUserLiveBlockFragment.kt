package com.hello.pet.livefeed.fragment.block

/**
 * The live cat-house block as a normal user sees it (not a guard's anchor view).
 */
class PetNormalUserLiveBlockFragment : PetLiveBlockFragmentV2()
