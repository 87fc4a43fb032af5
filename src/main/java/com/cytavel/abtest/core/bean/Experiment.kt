package com.cytavel.abtest.core.bean

/**
 * One experiment as the server gives it and as it is reported back: the version the user is in,
 * its arguments, and how the result came about (resultType, ubtResultType).
 */
data class Experiment(
    var experimentId: String? = null,
    var versionId: String? = null,
    var startTime: Long = 0,
    var resultType: String? = null,
    var params: Map<String, String>? = null,
    var ubtResultType: String? = null
)
