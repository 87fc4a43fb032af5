package com.hello.pet.livefeed.dataservice

/**
 * Stateless singleton; passing it discards the Boolean result.
 */
object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // No-op callback
    }
}
