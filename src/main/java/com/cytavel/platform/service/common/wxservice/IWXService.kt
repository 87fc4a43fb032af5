/*
 * Declares how to launch a mini program by user name, page path and version type, which defaults
 * to 0, and how callers add and remove WxMiniProgramCallback listeners.
 */
package com.cytavel.platform.service.common.wxservice

import android.content.Context

interface IWXService {

    /**
     * 启动小程序
     * @param path 小程序页面路径
     * @param miniprogramType 小程序版本类型，默认为0
     */
    fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int = 0)

    /**
     * 添加小程序跳转回调
     */
    fun addMiniProgramCallback(wxMiniProgramCallback: WxMiniProgramCallback)

    /**
     * 移除小程序回调
     */
    fun removeMiniProgramCallback(wxMiniProgramCallback: WxMiniProgramCallback)

}
