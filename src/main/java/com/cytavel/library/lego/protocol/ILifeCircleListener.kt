package com.cytavel.library.lego.protocol

/**
 * The page's lifecycle as a card sees it.
 */
interface ILifeCircleListener {
    fun onResume()

    fun onPause()

    fun onStop()
}
