package com.cytavel.platform.service.common.wxservice

/**
 * A caller waiting for the user to come back from a WeChat mini program that [IWXService] launched;
 * added with [IWXService.addMiniProgramCallback] and removed by the same instance.
 */
interface WxMiniProgramCallback
