/*
 * Stateless callback for an int and text pair; both are ignored, nothing happens.
 */
package com.pet.circle.main

internal object PostCardPublishConfigCallback4 : (Int, String) -> Unit {
    override fun invoke(value: Int, text: String) {
    }

}
