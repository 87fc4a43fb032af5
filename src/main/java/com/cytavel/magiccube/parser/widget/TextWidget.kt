/*
 * Renders a text node: the base style first, then text, size, colour, weight, line limit and
 * alignment from the resolved attributes.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template

/**
 * A text: "text", "fontSize" (design units), "color", "fontWeight" ("bold"), "maxLines" and
 * "textAlign" ("left", "center", "right").
 */
class TextWidget(context: Context) : BaseWidget<TextView>(context) {

    override fun initView(): TextView = TextView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val attrs = baseViewModel.attrs
        // A missing text clears the view rather than keeping the previous text.
        view.text = template.resolve(attrs["text"]).asString() ?: ""
        // fontSize goes through the base class's length conversion to pixels, so it is set in
        // COMPLEX_UNIT_PX to avoid a second scaling.
        length(template.resolve(attrs["fontSize"]).raw)?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        template.resolve(attrs["color"]).asString()?.let { view.setTextColor(ColorParser.parseColor(it)) }
        // Any weight other than "bold", such as "700", gives the default typeface.
        view.typeface = if (template.resolve(attrs["fontWeight"]).asString() == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        template.resolve(attrs["maxLines"]).asString()?.toIntOrNull()?.let { view.maxLines = it }
        // Every alignment also centres vertically; a missing or unknown value gives start.
        view.gravity = when (template.resolve(attrs["textAlign"]).asString()) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.START or Gravity.CENTER_VERTICAL
        }
    }
}
