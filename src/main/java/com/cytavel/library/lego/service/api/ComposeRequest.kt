package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks the platform for a page's modules (all, or those of moduleKey), where the user is.
 */
@ActionValue("platform.lego.composeModules")
class ComposeRequest(var pageKey: String?) : BaseApiModel() {
    var uid: String = ""
    var lat: String = ""
    var lng: String = ""
    var originCityCode: String = ""
    var originAdCode: String = ""
    var cityCode: String = ""
    var adCode: String = ""
    var moduleKey: Array<String>? = null
    var params: Map<String, Any?>? = null
}
