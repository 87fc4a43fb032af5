/*
 * Starts and stops the pet live-push stream through the router-provided IPetGoHomePushLiveService.
 * Starting first ends any current push, then opens the /pet/pureStartLive route with ids read from
 * the params object of data.
 */
package com.hello.pet.support.utils

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.service.goHome.IPetGoHomePushLiveService
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import java.lang.ref.WeakReference

object PushLiveLauncher {

    /**
     * 开启直播间
     */
    fun startPushLiveWindow(context: WeakReference<Context>, data: JSONObject?) {
        //停止推流服务
        HelloRouter.getService(IPetGoHomePushLiveService::class.java)?.endPushLive()
        //启动推流服务
        val params = data?.getJSONObject("params")
        // When data, params or a key is missing, the value here is null, and it goes into the
        // route map as null.
        val businessId = params?.getString("businessId")
        val anchorId = params?.getString("anchorId")
        val userId = params?.getString("userId")
        val routeParams = HashMap<String, String?>()
        routeParams["businessId"] = businessId
        routeParams["anchorId"] = anchorId
        routeParams["userId"] = userId
        routeParams["source"] = "smallWindow"
        val routerUrl = PetRoutes.buildUrl("/pet/pureStartLive", routeParams)
        // The context is held weakly. If it has been collected, the route is not opened, although
        // the earlier push has already been ended.
        val currentContext = context.get()
        if(currentContext != null){
            RouterBuilder.from(currentContext)
                .url(routerUrl)
                .start()
        }
    }


    /**
     * 结束推流
     */
    fun stopPushLive(context: WeakReference<Context>, data: JSONObject?) {
        val params = data?.getJSONObject("params")
        val businessId = params?.getString("businessId")
        val anchorId = params?.getString("anchorId")
        //停止推流服务
        HelloRouter.getService(IPetGoHomePushLiveService::class.java)?.endPushLive()
    }
}
