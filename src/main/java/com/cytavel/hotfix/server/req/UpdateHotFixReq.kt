package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue

/**
 * Reports a step of a patch update (type) for the release, with an optional message.
 */
@ActionValue("hotfix.patch.update")
class UpdateHotFixReq(
    val appName: String,
    val releaseId: String?,
    val uuid: String?,
    val clientId: String,
    val appVersion: String,
    val platform: String
) {
    var type: String? = null
    var message: String? = null
}
