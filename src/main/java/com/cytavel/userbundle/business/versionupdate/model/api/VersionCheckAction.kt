package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether a newer version than the installed one (its version name and channel) is out.
 */
@ActionValue("user.app.checkVersion")
class VersionCheckAction(var versionName: String?, var channel: String?) : BaseApiModel()
