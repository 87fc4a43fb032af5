package com.hello.pet.livefeed.dataservice.dataloader.core

/**
 * Which loader a block gets: NORMAL when the feed page is merged, ENTER_BLOCK when the block is
 * entered.
 */
enum class LoaderStrategy {
    NORMAL,
    ENTER_BLOCK
}
