package com.cytavel.platform.scan.kernal.config

/**
 * The environment the scanner works in: its server's address, and its set-up.
 */
interface IScanEnvironment {
    fun getBaseUrl(): String

    fun init()
}
