package com.cytavel.magiccube.v2.configs

/** Takes the clicks of cards whose own listeners leave them. */
interface IGlobalClickHandler {
    fun onCardClick(url: String)
}
