/*
 * Three integer constants in a companion object, numbered zero to two.
 */
package com.hello.petplayer

class PlayerConstants {
    companion object {
        const val TYPE_IDLE = 0
        const val TYPE_PLAYING = 1
        const val TYPE_ERROR = 2
    }
}
