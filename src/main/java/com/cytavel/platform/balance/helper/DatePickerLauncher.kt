package com.cytavel.platform.balance.helper

import android.app.DatePickerDialog
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The records' date picker: a month from the first date records exist ([minDate]) to today,
 * opened at [selectDate] (or today); picking gives the month's first and last day (yyyy-MM-dd).
 * [datePickerDSL] is the server's description of the picker, which must be there for it to open.
 */
object DatePickerLauncher {

    fun show(
        context: Context,
        datePickerDSL: String,
        minDate: String,
        selectDate: String?,
        onPicked: (startDate: String, endDate: String) -> Unit
    ) {
        if (datePickerDSL.isEmpty()) return
        val min = parse(minDate) ?: return
        val initial = parse(selectDate) ?: Calendar.getInstance()
        val dialog = DatePickerDialog(context, { _, year, month, _ ->
            val first = Calendar.getInstance().apply { clear(); set(year, month, 1) }
            val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
            onPicked(format(first), format(last))
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.minDate = min.timeInMillis
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    private fun parse(date: String?): Calendar? {
        if (date.isNullOrEmpty()) return null
        val parsed = listOf("yyyy-MM-dd", "yyyy-MM", "yyyy年MM月").firstNotNullOfOrNull {
            runCatching { SimpleDateFormat(it, Locale.CHINA).apply { isLenient = false }.parse(date) }.getOrNull()
        } ?: return null
        return Calendar.getInstance().apply { time = parsed }
    }

    private fun format(calendar: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
}
