/*
 * Groups integer error-code constants in a companion object for module-internal use.
 */
package com.hello.petplayer.livevideo.errors

internal class ErrorCodes {
    companion object{
        const val errorBase = -2304
        const val errorTimeout = -8
        const val errorCancel = -7
    }
}
