package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the contract of a scene is signed.
 */
@ActionValue("com.alphapay.sign.queryPfpResult")
class QueryPfpResultRequest : BaseApiModel() {
    var sceneType: String? = null
    var extension: Map<String, Any?>? = null
}
