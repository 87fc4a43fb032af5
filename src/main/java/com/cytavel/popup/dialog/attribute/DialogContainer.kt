/*
 * Describes how a dialog container lays out its content. Besides the constructor values it holds
 * mutable text, items, orientation and alignment strings that are chosen from the constants below.
 */
package com.cytavel.popup.dialog.attribute

// type：排版方式，单一元素或是其他
data class DialogContainer(val type: Int, val attribute: PositionAttribute) {

    companion object {
        const val MODE_NONE: Int = 0
        const val MODE_SINGLE: Int = 1
        const val ORIENTATION_HORIZONTAL: String = "horizontal"
        const val ORIENTATION_VERTICAL: String = "vertical"
        const val ALIGN_LEFT: String = "left"
        const val ALIGN_TOP: String = "top"
        const val ALIGN_RIGHT: String = "right"
        const val ALIGN_BOTTOM: String = "bottom"
        const val ALIGN_CENTER: String = "center"
    }

    /**
     * Starts empty, with items null, horizontal orientation and center alignment until a caller
     * assigns them.
     */
    var text: String = ""
    var items: ArrayList<Any>? = null
    var orientation: String = ORIENTATION_HORIZONTAL
    var align: String = ALIGN_CENTER
}
