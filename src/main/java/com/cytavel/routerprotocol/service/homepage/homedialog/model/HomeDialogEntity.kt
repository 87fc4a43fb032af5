package com.cytavel.routerprotocol.service.homepage.homedialog.model

/**
 * 首页弹窗数据：弹窗类型、交给 handler 的数据，以及 showIfExist（只在已有弹窗时跟着展示）
 */
class HomeDialogEntity(
    var popupWindowType: String? = null,
    var popupWindowData: Any? = null,
    var showIfExist: Boolean = false
)
