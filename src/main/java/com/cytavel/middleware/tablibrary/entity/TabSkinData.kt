package com.cytavel.middleware.tablibrary.entity

/**
 * Background of the tab bar: a picture or, with suffix "json", a Lottie animation, shown until
 * endTime; the server sends it as TabInfoEntity.backgroundInfo with the titles' colours.
 */
class TabSkinData {
    var picUrl: String? = null
    var suffix: String? = null
    var endTime: Long? = null
    var checkedColor: String? = null
    var uncheckedColor: String? = null
}
