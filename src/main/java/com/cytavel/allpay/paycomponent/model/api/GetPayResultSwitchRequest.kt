/*
 * Asks for the pay results of several trade numbers; the operation name comes from the
 * @ActionValue annotation.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("com.alphapay.facade.payResultSwitch")
class GetPayResultSwitchRequest : BaseApiModel() {
    var businessTradeNos: Array<String>? = null
}
