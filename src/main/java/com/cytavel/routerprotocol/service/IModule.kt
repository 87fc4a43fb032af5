/*
 * A module's single set-up entry; both arguments may be null.
 */
package com.cytavel.routerprotocol.service

import android.app.Application
import android.os.Bundle

/**
 * 业务模块，启动时由 ModuleInitializer 以启动参数初始化
 */
interface IModule {
    fun initialize(application: Application?, args: Bundle?)
}
