package com.hello.pet.support.widget.highlight.parameter

/**
 * How far (px) a tip is moved from where its constraints put it.
 */
data class MarginOffset(
    val start: Int = 0,
    val top: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0
)
