package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks whether the event of a business may show a template now, from where the user is.
 */
@ActionValue("sinan.template.checkAntiFatigueInfo")
class CheckAntiFatigueInfoReq(
    val business: String,
    val eventKey: String,
    val lat: Double?,
    val lng: Double?
)
