/*
 * Body of PaySignService.getBalanceSign, asking the balance sign state; actionOrigin is optional.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("com.alphapay.sign.getBalanceSign")
class GetBalanceSignRequest : BaseApiModel() {
    var actionOrigin: String? = null
}
