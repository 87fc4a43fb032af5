package com.cytavel.homepage.preload.protocal

import android.content.Context

/**
 * Data the home page loads ahead of showing, so that its card can show it at once.
 */
interface IHomePreload {
    fun preload(context: Context)
}
