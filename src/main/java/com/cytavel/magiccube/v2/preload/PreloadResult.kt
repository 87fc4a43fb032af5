/*
 * Carries one preload's code, message, request and payload; success needs both a success code and
 * non-null data.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.parser.error.ErrorCodes

class PreloadResult<T> {
    var code: Int = ErrorCodes.success()
    var message: String? = null
    var request: PreloadRequest? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = code == ErrorCodes.success() && data != null

    fun summary(): String = "code=$code, message=$message, url=${request?.url}"
}
