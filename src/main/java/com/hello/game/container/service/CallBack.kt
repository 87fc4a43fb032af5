package com.hello.game.container.service

/**
 * The answer to one call of the game page: its data as JSON text.
 */
interface CallBack {
    fun onSuccess(data: String?)

    fun onFailure(data: String?)
}
