package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks the server whether a typed bike number belongs to a bike that can be opened.
 */
@ActionValue("platform.scan.checkBikeNo")
class CheckBikeNoAction(var bikeNo: String?) : BaseApiModel()
