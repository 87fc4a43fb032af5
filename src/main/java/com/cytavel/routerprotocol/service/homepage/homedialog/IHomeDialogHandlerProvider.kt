/*
 * Maps a dialog type string to a handler, or null when it has none.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 按弹窗类型提供 handler，先于路由与注册表查找
 */
interface IHomeDialogHandlerProvider {
    fun provideHandler(type: String): IHomeDialogHandler?
}
