package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * A service told once the home page has loaded.
 */
interface IHomePageLoadService {
    fun afterHomePageLoad(context: Context?)
}
