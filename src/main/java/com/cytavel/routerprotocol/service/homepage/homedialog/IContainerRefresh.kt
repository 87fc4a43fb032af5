/*
 * A single callback for fresh dialog data arriving during a display.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * 弹窗展示中新的弹窗数据到达
 */
interface IContainerRefresh {
    fun onNewDataArrived()
}
