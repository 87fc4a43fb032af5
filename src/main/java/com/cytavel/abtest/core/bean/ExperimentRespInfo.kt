package com.cytavel.abtest.core.bean

/**
 * The server's experiments, or its error code and message.
 */
class ExperimentRespInfo {
    var code: Int = 0
    var msg: String? = null
    var experiment: List<Experiment>? = null
}
