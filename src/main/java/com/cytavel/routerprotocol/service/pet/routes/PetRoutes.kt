package com.cytavel.routerprotocol.service.pet.routes

import android.net.Uri
import com.cytavel.router.register.RouterRegistrar

/**
 * 宠物业务的路由地址
 */
object PetRoutes {

    /**
     * The app's own route url of [path] (scheme and host of the registered router) with [params]
     * as its query; null values are left out.
     */
    @JvmStatic
    fun buildUrl(path: String, params: Map<String, String?>?): String {
        val host = RouterRegistrar.config.host
        val builder = Uri.Builder().scheme(host?.scheme).authority(host?.host).path(path)
        params?.forEach { (key, value) ->
            if (value != null) builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }
}
