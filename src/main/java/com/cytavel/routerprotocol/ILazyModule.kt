/*
 * A module that sets itself up later, given the Application and an optional Bundle.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle

/**
 * 模块的延迟初始化与页面结束回调
 */
interface ILazyModule {
    fun onActivityFinish()

    fun onLazyInitialize(app: Application, bundle: Bundle?)
}
