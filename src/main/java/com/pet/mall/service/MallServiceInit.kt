/*
 * Keeps one PetMallDataService in ServiceManager2 under a fixed key. init registers it, and
 * getMallService creates and registers it on demand when nothing is found.
 */
package com.pet.mall.service

import android.content.Context

import com.hello.pet.support.servicemanager.ServiceManager2

object MallServiceInit {

    fun init(context: Context?) {
        ServiceManager2.registerService("MALL_DATESERVICE", PetMallDataService())
    }

    /**
     * 获取商城数据服务
     */
    fun getMallService(): IPetMallDataService {
        // If the lookup returns null, a new instance is created and stored, so later calls get
        // that same one.
        var walletDataService = ServiceManager2.getService("MALL_DATESERVICE") as PetMallDataService?
        if (walletDataService == null) {
            walletDataService = PetMallDataService()
            ServiceManager2.registerService("MALL_DATESERVICE", walletDataService)
        }

        return walletDataService
    }
}
