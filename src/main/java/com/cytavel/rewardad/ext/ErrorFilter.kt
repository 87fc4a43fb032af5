package com.cytavel.rewardad.ext

/**
 * Load failures the user is not told of: an activity or context that is gone.
 */
object ErrorFilter {
    private val filtered = setOf(-2002, -3004)

    fun isFiltered(code: Int): Boolean = code in filtered
}
