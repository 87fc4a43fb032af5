package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the latest patch of this app version; releaseId is the patch already applied.
 */
@ActionValue("hotfix.patch.check")
class CheckHotFixReq(
    val appName: String,
    val releaseId: String,
    val uuid: String?,
    val clientId: String,
    val appVersion: String,
    val platform: String
)
