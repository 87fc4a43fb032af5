/*
 * Stateless callback with no arguments; invoking it has no effect at all.
 */
package com.pet.circle.main

internal object PostCardSelectCatHouseTipCallback : () -> Unit {
    override fun invoke() {
    }
}
