package com.cytavel.magiccube.v2.configs

/** Opens the page a card names by url. */
interface IRouter {
    fun navigator(url: String)
}
