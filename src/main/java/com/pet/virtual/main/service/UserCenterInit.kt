/*
 * Creates the user relation data service, initialises it with the context and registers it with
 * ServiceManager2. It then preloads the user info URL through MagicCube on a separate thread.
 */
package com.pet.virtual.main.service

import android.content.Context
import android.util.Log
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.magiccube.v2.configs.MagicCube
import com.pet.virtual.main.utils.ConfigData

object UserCenterInit {
    fun init(context: Context) {
        val dataService = PetUserRelativeDataService()
        // The service is initialised before it is registered, so lookups never get an
        // uninitialised service.
        dataService.init(context)
        ServiceManager2.register("USERRELATION_DATESERVICE", dataService)
        Log.d("uc", "UserCenterInit")
        
        // The preload runs on its own thread, so init returns without waiting for it.
        val thread = Thread {
            val urls = ArrayList<String>()
            urls.add(ConfigData.USER_INFO_WUKONG_URL)
            MagicCube.preloadUrls(urls)
        }
        thread.start()
    }
}
