/*
 * Fieldless request body of AuthService.initVolcApp; ActionValue names its action.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("platform.face.auth.volc.init")
class AuthAppVolcInitRequest : BaseApiModel()
