/*
 * Installs a root URI handler as the global router, either built from a RegisterConfig or passed
 * in ready-made. Both paths turn off router logging and debugging and store the config in a shared
 * field. They attach a completion listener that passes only HelloRequest results to
 * config.listener, set the activity launcher, and call Router.init last, so the handler is fully
 * set up when it becomes global.
 */
package com.cytavel.router.register

import android.app.Application
import com.cytavel.router.DefaultUriInterceptor
import com.cytavel.router.HelloActivityLauncher
import com.cytavel.router.HelloRequest
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.components.RouterComponents
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

object RouterRegistrar {

    private val DEFAULT_ROUTE_SCHEME: String = ""
    private val DEFAULT_ROUTE_HOST: String = ""
    /**
     * Each setup call overwrites this, so the latest config wins; reading it before any setup
     * throws because it is lateinit.
     */
    lateinit var config: RegisterConfig

    /**
     * 初始化HelloRouter并注册为全局路由
     *
     * @param context context
     * @param config 路由配置，提供scheme、host、拦截器及完成回调
     */
    fun setupRouter(context: Application, config: RegisterConfig): DefaultRootUriHandler {
        //关闭路由调试
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)

        RouterRegistrar.config = config

        // A null host falls back to both defaults; a host with only a null scheme or a null host
        // falls back for that part alone.
        val routeScheme = config.host?.scheme ?: DEFAULT_ROUTE_SCHEME
        val routeHost = config.host?.host ?: DEFAULT_ROUTE_HOST

        val router = DefaultRootUriHandler(context, routeScheme, routeHost)
        router.setGlobalOnCompleteListener(RouterCompleteListener(config))

        // The default interceptor is added ahead of the configured ones, and all of them are added
        // before Router.init.
        router.addInterceptor(DefaultUriInterceptor())
        config.interceptors.forEach {
            router.addInterceptors(it)
        }

        //注入activity跳转
        RouterComponents.setActivityLauncher(HelloActivityLauncher())
        //注册路由
        Router.init(router)

        return router
    }

    /**
     * Adopts a handler that is already built: unlike setupRouter, it ignores config.host and
     * config.interceptors and uses config only for completion callbacks.
     */
    fun setupDefaultHandler(
        config: RegisterConfig,
        defaultHandler: DefaultRootUriHandler
    ) {
        //关闭路由调试
        Debugger.setEnableLog(false)
        Debugger.setEnableDebug(false)

        RouterRegistrar.config = config

        defaultHandler.setGlobalOnCompleteListener(DefaultHandlerCompleteListener(config))
        //注入activity跳转
        RouterComponents.setActivityLauncher(HelloActivityLauncher())
        //注册路由
        Router.init(defaultHandler)
    }

    /**
     * Forwards completion only for HelloRequest; other UriRequest results reach no listener. It
     * reads config.listener at call time, so later changes to it take effect.
     */
    private class RouterCompleteListener(private val config: RegisterConfig) : OnCompleteListener {
        override fun onSuccess(request: UriRequest) {
            if (request is HelloRequest) {
                config.listener?.onSuccess(request)
            }
        }

        override fun onError(request: UriRequest, resultCode: Int) {
            if (request is HelloRequest) {
                config.listener?.onError(request, resultCode)
            }
        }

    }

    private class DefaultHandlerCompleteListener(private val config: RegisterConfig) :
        OnCompleteListener {
        override fun onSuccess(request: UriRequest) {
            if (request is HelloRequest) {
                config.listener?.onSuccess(request)
            }
        }

        override fun onError(request: UriRequest, resultCode: Int) {
            if (request is HelloRequest) {
                config.listener?.onError(request, resultCode)
            }
        }

    }


}
