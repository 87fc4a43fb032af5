package com.hello.pet.livefeed.base

/**
 * One item of a block feed; its block type picks the fragment that shows it.
 */
interface IBlockModel {
    fun fetchBlockType(): Int
}
