package com.cytavel.library.lego.support.expose

/**
 * When an item's exposure counts: the share of it that must be on screen (0 to 1).
 */
class ValidExposeStrategy(val validRate: Float = 0.5f)
