package com.cytavel.abtest.core.bean

/**
 * The version to use for an experiment. type is 1 when the server gave it and 2 when it is the
 * default because of error.
 */
class AbTestResult(
    val experimentId: String,
    val versionID: String,
    val versionArgs: Map<String, String>?,
    val type: Int,
    val error: AbTestErrorInfo?
)
