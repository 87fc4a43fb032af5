/*
 * Posts action user.autopay.info; a null adCode or cityCode is left out of the JSON.
 */
package com.cytavel.platform.accountinfo.autopay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.autopay.info")
class AutoPayRequest : BaseApiModel() {
    var adCode: String? = null
    var cityCode: String? = null
}
