/*
 * A Boolean callback that ignores its value, for callers that need one.
 */
package com.hello.pet.livefeed.dataservice

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
