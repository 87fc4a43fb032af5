/*
 * Posts action user.zmxy.account.info; a null adCode or cityCode is left out of the JSON.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.zmxy.account.info")
class UserZmxyAccountRequest : BaseApiModel() {
    var adCode: String? = null
    var cityCode: String? = null
}
