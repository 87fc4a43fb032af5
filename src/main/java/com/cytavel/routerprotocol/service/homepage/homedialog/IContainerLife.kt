/*
 * Lets a dialog handler hear that its container page was hidden.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 弹窗容器页面的生命周期
 */
interface IContainerLife {
    fun onPageHide()
}
