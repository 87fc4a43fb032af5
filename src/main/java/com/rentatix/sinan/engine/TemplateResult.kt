package com.rentatix.sinan.engine

/**
 * Why a template was not shown: a code and a message.
 */
class TemplateResult(private val code: Int, private val msg: String?) {

    constructor(e: SNException) : this(e.getCode(), e.getMsg())

    fun getCode() = code

    fun getMsg() = msg

    companion object {
        /** An unexpected error, code -100. */
        fun fromException(e: Exception) = TemplateResult(-100, e.message)
    }
}
