/*
 * Renders a DatePicker after the base style and reads the chosen day back as a Date.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.DatePicker
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template
import java.util.Calendar
import java.util.Date

/** A date picker starting at "value" (epoch milliseconds), limited by "minDate" and "maxDate". */
class DatePickerWidget(context: Context) : BaseWidget<DatePicker>(context) {

    override fun initView(): DatePicker = DatePicker(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val attrs = baseViewModel.attrs
        // The bounds are set before the start date. An attribute that is neither a number nor
        // integer text is skipped and leaves the current setting.
        millis(template.resolve(attrs["minDate"]).raw)?.let { view.minDate = it }
        millis(template.resolve(attrs["maxDate"]).raw)?.let { view.maxDate = it }
        millis(template.resolve(attrs["value"]).raw)?.let {
            val calendar = Calendar.getInstance().apply { timeInMillis = it }
            view.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
    }

    /**
     * Takes a Number or numeric text: "5000" gives 5000L, while "abc" or null gives null.
     */
    private fun millis(value: Any?): Long? = (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull()

    /** The chosen day, at its start. */
    fun getCurrentSelectDate(): Date? {
        val calendar = Calendar.getInstance()
        // clear() zeroes every field, so the result is midnight of the picked day in the default
        // time zone. DatePicker months are 0-based, like Calendar's.
        calendar.clear()
        calendar.set(view.year, view.month, view.dayOfMonth)
        return calendar.time
    }
}
