/*
 * Sets up the pet business subsystems when the module is initialized. It reads an environment tag
 * from the launch bundle, switches the environment manager to it, then passes that tag and the
 * application to alert and share setup before starting user center, media, loader, mall, service
 * registration and IM. It then registers an activity lifecycle callback. Five seconds later, on
 * the main thread, it sends one startup tracking event whose name depends on a first-run flag kept
 * in a key-value store. The home-page and configuration hooks do nothing.
 */
package com.pet.business

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.hello.pet.livefeed.service.PetServiceRegistrar
import com.hello.pet.media.PetMediaManager
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.env.config.PetEnvManager
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.deviceinfo.oaid.OaidHelper
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.pet.business.lifecycle.AppLifeCycleCallback
import com.pet.mall.baichuang.BCManager
import com.pet.virtual.main.service.UserCenterInit
import io.rong.pet.service.PetImService

class CynoRexModule : ModuleAdapter(), IActionUpdateConfiguration, IHomePageLoadService {

    override fun initialize(application: Application?, args: Bundle?) {
        // 未传入环境时默认使用 "pro"
        val chooseEnv = args?.getString("envTag") ?: "pro"
        // The environment is switched before any of the init calls below run, and the two inits
        // that take an environment are given the same tag.
        PetEnvManager.switchEnvironment(chooseEnv)
        AlertPreloader.getInstance().init(application, chooseEnv)
        PetShareConfig.getInstance().init(application, chooseEnv)
        // User center setup runs only with a non-null application; the other calls receive the
        // nullable application as it is.
        application?.let { UserCenterInit.init(it) }
        PetMediaManager.INSTANCE.init(application)
        WkLoaderManager.refresh()
        BCManager.initialize(application)
        PetServiceRegistrar.registerServices()
        PetImService.init()
        //activity生命周期监听
        registerActivityLifecycle(application)
        //5秒后开始做打点上报工作
        if (application != null) {
            // The post goes to the main looper whatever thread initialize runs on, and it is
            // scheduled only when the application is non-null.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                reportAppStartUpEvent(application)
            }, 5000)
        }
    }

    /**
     * Empty hook: nothing happens after the home page loads.
     */
    override fun afterHomePageLoad(context: Context?) {}

    /**
     * Empty hook: configuration update requests are ignored.
     */
    override fun asyncUpdateConfiguration(context: Context?) {}

    /**
     * 注册生命周期监听
     */
    private fun registerActivityLifecycle(application: Application?) {
        // The callback receives the application context, not the application itself; with a null
        // application nothing is registered.
        application?.registerActivityLifecycleCallbacks(
            AppLifeCycleCallback(
                application.applicationContext
            )
        )
    }

    /**
     * App启动事件上报
     */
    private fun reportAppStartUpEvent(context: Context) {
        // The whole report is wrapped so that any exception from the store, the ID lookups or the
        // tracker drops the event instead of escaping the delayed runnable.
        try {
            val value: String? = KeyValueStore.INSTANCE.get(PET_FIRST_RUN_KEY, "")
            val eventName: String
            // On the first launch the flag is missing, so it is written and the activation name is
            // used. Every later launch finds "ok" and reports the retained name.
            if (value.isNullOrEmpty()) {
                // The flag is stored before the event is built, so a launch whose tracking throws
                // still counts as the first run.
                KeyValueStore.INSTANCE.put(PET_FIRST_RUN_KEY, "ok")
                //激活
                eventName = "triggerExpose_jiemao_appActivation"
            } else {
                //留存
                eventName = "triggerExpose_jiemao_retained"
            }

            // A null Android ID is sent as an empty string, while the OAID is passed as returned.
            val androidId = ActivityUtils.getAndroidId(context) ?: ""
            val oaid = OaidHelper.getOaid(context)
            val event = ApmErrorEvent(eventName, "miaowa")
            event.putParam("clientId", ClientIdUtil.getClientId(context))
            event.putParam("appSource", "rideApp")
            event.putParam("systemCode", "Mi2")
            event.putParam("imei", "")
            event.putParam("androidId", androidId)
            event.putParam("oaid", oaid)
            UbtTracker.getInstance().track(event)
        } catch (ignore: Exception) {
        }
    }


    companion object {
        /**
         * Renaming this key would make every existing install report activation again.
         */
        const val PET_FIRST_RUN_KEY = "pet_app_first_run"
    }

}
