package com.hello.pet.livefeed.service

import androidx.fragment.app.Fragment

/**
 * A block type of the feed and the fragment that shows it; the feed adapter picks the service by
 * [registerBlockType].
 */
interface IPetBlockService {

    fun registerBlockFragment(params: Map<String, Any>): Fragment

    fun registerBlockDesc(): String

    fun registerBlockType(): Int
}
