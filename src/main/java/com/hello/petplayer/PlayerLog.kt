package com.hello.petplayer

import android.util.Log
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * The players' log, under one tag.
 */
object PlayerLog {
    private const val TAG = "PetPlayer"

    fun info(msg: String) = EasyBikeLog.info(TAG, msg)

    fun error(msg: String) = EasyBikeLog.error(TAG, msg)

    fun log(msg: String) = EasyBikeLog.log(TAG, msg)

    /** The stack trace of throwable as text, to record where a player was made. */
    fun stackTraceOf(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
