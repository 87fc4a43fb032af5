package com.pet.circle.main.utils

/**
 * Values the circle's pages pass each other.
 */
object CircleConstants {
    /** The comment sheet was opened from a post's comment area. */
    const val FROM_SOURCE_COMMENT = "comment"
}
