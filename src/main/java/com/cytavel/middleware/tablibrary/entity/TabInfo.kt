package com.cytavel.middleware.tablibrary.entity

/**
 * The server's marketing look of one bottom tab, matched to a registered tab by tabType.
 */
class TabInfo {
    var guid: String? = null
    var tabType: String? = null
    var tabName: String? = null
    var showType: String? = null
    var content: String? = null
    var checkedPicUrl: String? = null
    var checkedSuffix: String? = null
    var uncheckedPicUrl: String? = null
    var uncheckedSuffix: String? = null
    var alwaysShow: Boolean? = null
    var showMomentRedPoint: Int? = null
    var endTime: Long? = null
}
