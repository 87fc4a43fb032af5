/*
 * Renders a container node with the base style, then sets the layout's orientation and gravity
 * from the view model and the style.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.MagicYogaLayout

/**
 * A container: its children in a column (or a row for orientation "row"), placed by the style's
 * "alignItems" and "justifyContent" ("start", "center", "end").
 */
open class ContainerWidget(context: Context) : BaseWidget<ViewGroup>(context) {

    override fun initView(): ViewGroup = MagicYogaLayout(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        // Orientation and gravity are set only when the view is a LinearLayout; otherwise only the
        // base style applies.
        val layout = view as? LinearLayout ?: return
        val row = (baseViewModel as? LayoutViewModel)?.orientation == "row"
        layout.orientation = if (row) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val style = baseViewModel.layout.orEmpty()
        // alignItems acts on the cross axis, so it is horizontal in a column, while justifyContent
        // uses the main axis. A row with justifyContent "end" and alignItems "center" gets END or
        // CENTER_VERTICAL.
        val cross = place(template.resolve(style["alignItems"]).asString(), !row)
        val main = place(template.resolve(style["justifyContent"]).asString(), row)
        layout.gravity = cross or main
    }

    /**
     * Missing or unknown values fall back to START or TOP.
     */
    private fun place(value: String?, horizontal: Boolean): Int = when (value) {
        "center" -> if (horizontal) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
        "end" -> if (horizontal) Gravity.END else Gravity.BOTTOM
        else -> if (horizontal) Gravity.START else Gravity.TOP
    }
}
