package com.rentatix.sinan.engine

/**
 * A failure of the template engine with its code (-3 bad template data, -4 unsupported template,
 * -101 refused by the server).
 */
class SNException(private val code: Int, private val msg: String?) : Exception(msg) {

    fun getCode() = code

    fun getMsg() = msg
}
