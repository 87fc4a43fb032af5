package com.cytavel.magiccube.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Whether this time (epoch millis or "yyyy-MM-dd HH:mm:ss") lies on today and has passed; false
 * for text that is no time.
 */
fun String.isThisDayActivityExpire(): Boolean {
    val time = toLongOrNull() ?: try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)?.time
    } catch (e: Exception) {
        null
    } ?: return false
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { timeInMillis = time }
    return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
        now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) &&
        time <= now.timeInMillis
}
