/*
 * Returns whatever HelloRouter.getService resolves for the IsHomePageCallBack interface.
 */
package com.cytavel.routerprotocol.service.homepage

import com.cytavel.router.HelloRouter

object HomePageCallBackProvider {
    fun getHomePageCallBack(): IsHomePageCallBack {
        return HelloRouter.getService(IsHomePageCallBack::class.java)
    }
}
