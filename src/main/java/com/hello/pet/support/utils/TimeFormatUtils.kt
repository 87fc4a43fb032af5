package com.hello.pet.support.utils

import java.util.Calendar

/**
 * Time texts of the pages.
 */
object TimeFormatUtils {

    /**
     * Drops this year from the dates in [time] ("2026-03-01 10:00" reads "03-01 10:00" in 2026);
     * dates of other years stay as they are.
     */
    fun formatTime(time: String): String {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return time.replace(Regex("\\b$year-(?=\\d)"), "")
    }
}
