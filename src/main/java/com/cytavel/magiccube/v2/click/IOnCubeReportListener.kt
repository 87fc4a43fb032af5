/*
 * Hands report events to a listener through an IReportAdapter and expects a Boolean result; the
 * open empty implementation returns false for every event.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.report.IReportAdapter

/**
 * 上报监听器
 */
interface IOnCubeReportListener {

    /**
     * 处理上报事件
     * @param adapter 上报数据适配器
     */
    fun onCubeReport(adapter: IReportAdapter): Boolean

    /**
     * 空实现
     */
    open class EmptyReportListener : IOnCubeReportListener {
        override fun onCubeReport(adapter: IReportAdapter): Boolean {
            return false
        }
    }
}
