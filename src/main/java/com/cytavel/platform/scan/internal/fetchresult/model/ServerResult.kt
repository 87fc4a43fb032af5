package com.cytavel.platform.scan.internal.fetchresult.model

/**
 * The server's reading of a scanned code: whether it leads somewhere, and the page (URL) it opens.
 */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
