package com.hello.petplayer.manager

import java.util.concurrent.ConcurrentHashMap

/**
 * The players alive now, each with the stack trace of where it was made, to find players never
 * released.
 */
class PlayerManager private constructor() {
    private val players = ConcurrentHashMap<Int, String>()

    fun register(key: Int, createdAt: String) {
        players[key] = createdAt
    }

    fun unregister(key: Int) {
        players.remove(key)
    }

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance(): PlayerManager = instance
    }
}
