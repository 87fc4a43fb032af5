/*
 * Lets card code show and hide a loading indicator, and show toasts and alert dialogs described by
 * an AlertDescriptor.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor

interface ILoading {

    /**
     * 展示loading
     */
    fun showLoading(text: String? = null)

    /**
     * 关闭loading
     */
    fun hideLoading()

    /**
     * 显示toast
     */
    fun showToast(text: String?)

    /**
     * 显示alert弹窗
     * @param descriptor 弹窗描述信息，包含标题、按钮等配置
     */
    fun showAlert(descriptor: AlertDescriptor)

}
