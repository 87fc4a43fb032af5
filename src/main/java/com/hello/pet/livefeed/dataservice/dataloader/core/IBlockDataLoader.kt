package com.hello.pet.livefeed.dataservice.dataloader.core

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the detail of one block of type T and reports it to a callback.
 */
interface IBlockDataLoader<T> {
    fun getBlockId(): String

    fun getLoaderType(): Int

    fun bindScope(scope: CoroutineScope)

    fun getStrategy(): LoaderStrategy

    fun loadData(callback: IDataLoaderCallback)
}
