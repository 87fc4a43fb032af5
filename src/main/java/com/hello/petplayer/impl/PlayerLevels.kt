/*
 * Holds four process-wide mutable integer levels, starting at 1 through 4, exposed as static
 * members to Java.
 */
package com.hello.petplayer.impl

// 全局可配置的级别数值
class PlayerLevels {
    companion object{
        @JvmStatic
         var levelA = 1
        @JvmStatic
        var levelB2 = 2
        @JvmStatic
        var levelC2 = 3
        @JvmStatic
        var levelD = 4
    }
}
