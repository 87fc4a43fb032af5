package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Tells the server that the user opened the scanner: the user's id, the scan's record id and the
 * device's client id.
 */
@ActionValue("platform.scan.reportScanEvent")
class ScanEventRequest(var userNewId: String?, var recordId: String?) : BaseApiModel() {
    var clientId: String? = null
}
