/*
 * Adds container teardown to the page-hide and new-data callbacks it inherits.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 弹窗 handler 对容器的监听：页面隐藏、新数据到达、容器销毁
 */
interface IDialogContainerListener : IContainerLife, IContainerRefresh {
    fun onDestroy()
}
