package com.cytavel.userbundle.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils {

    /**
     * Whole seconds from [time] to now, both read through [format] first, so the format's fields
     * decide what counts (a pattern without seconds compares whole minutes). Negative for a time to come.
     */
    @JvmStatic
    fun getTimeDiff(format: SimpleDateFormat, time: Long): Long {
        val then = format.parse(format.format(Date(time)))!!
        val now = format.parse(format.format(Date()))!!
        return TimeUnit.MILLISECONDS.toSeconds(now.time - then.time)
    }
}
