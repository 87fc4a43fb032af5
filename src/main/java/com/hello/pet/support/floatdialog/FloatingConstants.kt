/*
 * Integer codes for floating-view kinds and display states, kept as companion constants so no
 * instance is needed. FloatingViewManager reads none of them, because its ordering depends only on
 * each item's level.
 */
package com.hello.pet.support.floatdialog

class FloatingConstants {
    companion object{
        const val TYPE_SYSTEM = 1001
        const val TYPE_BASE = 9001
        const val TYPE_ALERT = 9101
        const val TYPE_ALERT_EXT = 9102
        const val TYPE_LOW = 89999
        const val TYPE_LARGE = 100001
        /**
         * 用户可见中的view：已显示
         */
        const val STATE_SHOWN=2
        /**
         * 用户不可见中的view：已消失
         */
        const val STATE_HIDDEN=5
        /**
         * 不可见,消失
         */
        const val STATE_DISMISSED=6
        /**
         * 验证完成等待展示
         */
        const val STATE_PENDING=7
    }
}
