package com.cytavel.middleware.tablibrary.entity

/**
 * The server's tab configuration: one TabInfo per tab and the bar's background.
 */
class TabInfoEntity {
    var tabInfoList: List<TabInfo>? = null
    var backgroundInfo: TabSkinData? = null
}
