/*
 * Posts action user.account.info; a null adCode or cityCode is left out of the JSON.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.info")
class UserAccountRequest : BaseApiModel() {
    var adCode: String? = null
    var cityCode: String? = null
}
