package io.rong.pet.net.entity

/**
 * A failed answer's message and code, as the chat pages show or check them.
 */
data class ErrorResp(
    val errorMsg: String? = null,
    val errorCode: Int? = null
)
