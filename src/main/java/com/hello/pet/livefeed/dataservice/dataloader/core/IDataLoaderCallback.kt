package com.hello.pet.livefeed.dataservice.dataloader.core

/**
 * Receives what a block data loader loaded; state 0 is a finished load, data null when nothing
 * came back.
 */
interface IDataLoaderCallback {
    fun onDataLoaded(serviceKey: String, blockId: String, state: Int, loader: AbstractBlockDataLoader<*>, data: Any?)
}
