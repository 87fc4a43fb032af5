package com.rentatix.sinan.engine.network.resp

/**
 * The server's answer to a frequency check: whether to show a template ("upinfo") and which
 * question's template to fetch.
 */
class CheckFrequencyResult {
    var isUpinfo: Boolean = false
    var quesId: String = ""
}
