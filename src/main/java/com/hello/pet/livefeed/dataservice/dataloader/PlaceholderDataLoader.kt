/*
 * Serves a block that needs no data: loadData makes no request and calls onDataLoaded at once on
 * the caller's thread, passing serviceKey, blockId and null data.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback

class PlaceholderDataLoader(private val blockId: String,
                            private val type: Int,
                            var serviceKey: String)
    :AbstractBlockDataLoader<Any>() {

    override fun getLoaderType(): Int {
        return type
    }

    override fun getBlockId(): String = blockId

    override fun loadData(callback: IDataLoaderCallback) {
        callback?.onDataLoaded(serviceKey,blockId, 0,this, null)
    }
}
