/*
 * Base for block loaders, holding the key the manager matches results by and a scope that
 * bindScope must set before launchScope is read.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import kotlinx.coroutines.CoroutineScope

abstract class AbstractBlockDataLoader<T> : IBlockDataLoader<T> {

    protected lateinit var launchScope : CoroutineScope
    var uniqueKey : String = ""

    override fun bindScope(scope: CoroutineScope) {
        this.launchScope = scope
    }

    override fun getStrategy(): LoaderStrategy {
        return LoaderStrategy.NORMAL
    }

}
