package com.hello.pet.support.widget.highlight.parameter

/**
 * How far (px) the tips view is moved from where its constraints put it.
 */
class MarginOffset(val start: Int = 0, val top: Int = 0, val end: Int = 0, val bottom: Int = 0)
