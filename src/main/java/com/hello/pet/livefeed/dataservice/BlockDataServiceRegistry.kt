/*
 * Wraps ServiceManager2 so that a block data service can be built from a BlockBuildConfig and
 * fetched later by the key the manager returns.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.support.servicemanager.ServiceManager2

object BlockDataServiceRegistry {
    /**
     * 注册Block数据服务，返回服务key
     */
    fun registerService(config: BlockBuildConfig): String {
        val service = BlockDataService(
            config.pageSize,
            config.liveCacheSize,
            config.type
        )
        return ServiceManager2.registerDataService(
            "BLOCK_DATASERVICE",
            service
        )
    }

    /**
     * 根据注册时返回的key获取数据服务
     */
    fun getService(key: String): IBlockDataService {
        // A key that maps to nothing, or to a service of another type, makes this cast throw.
        return ServiceManager2.getDataService(key) as IBlockDataService
    }
}
