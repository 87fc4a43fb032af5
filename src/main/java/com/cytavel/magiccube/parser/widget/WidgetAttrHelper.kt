package com.cytavel.magiccube.parser.widget

import android.view.View
import android.widget.TextView

/**
 * A node's attributes as scripts read them (getNodeAttrById): "text", "width" and "height" (in
 * pixels), "visible", else what the node recorded (such as an image's "src").
 */
object WidgetAttrHelper {
    @JvmStatic
    fun getAttrWithWidget(widget: BaseWidget<View>, attrName: String): Any? {
        val view = widget.view
        return when (attrName) {
            "text", "value" -> (view as? TextView)?.text?.toString()
            "width" -> view.width
            "height" -> view.height
            "visible" -> view.visibility == View.VISIBLE
            else -> widget.nodeAdapter?.node?.attrs?.get(attrName)
        }
    }
}
