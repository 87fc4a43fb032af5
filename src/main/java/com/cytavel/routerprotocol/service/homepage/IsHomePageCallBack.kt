package com.cytavel.routerprotocol.service.homepage

/**
 * 首页回调服务，由路由按类型查找
 */
interface IsHomePageCallBack
