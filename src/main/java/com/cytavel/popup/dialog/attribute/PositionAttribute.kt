/*
 * Holds where an element is placed: its coordinates, the anchor code from the POS_ constants, and
 * offsets that may take the OFFSET_ sentinels.
 */
package com.cytavel.popup.dialog.attribute

class PositionAttribute {
    // 元素x,y坐标
    var x: Int = -1
    /**
     * Both coordinates start at -1 until a caller sets them.
     */
    var y: Int = -1
    // 以x,y为原点的定位方式 tl,tc,tr,cr,br,bc,bl,cl,c
    var position: String = POS_CENTER
    // 水平或是垂直偏移，相对于正常排列时，和align有关系，默认为0
    var offsetX: Int = 0
    var offsetY: Int = 0

    companion object {
        /**
         * Offset sentinels are negative. AUTO shares its value -1 with the unset x and y defaults.
         */
        const val OFFSET_AUTO: Int = -1
        const val OFFSET_FILL: Int = -2
        const val POS_TOP_LEFT: String = "tl"
        const val POS_TOP_CENTER: String = "tc"
        const val POS_TOP_RIGHT: String = "tr"
        const val POS_CENTER_RIGHT: String = "cr"
        const val POS_BOTTOM_RIGHT: String = "br"
        const val POS_BOTTOM_CENTER: String = "bc"
        const val POS_BOTTOM_LEFT: String = "bl"
        const val POS_CENTER_LEFT: String = "cl"
        const val POS_CENTER: String = "c"
    }
}
