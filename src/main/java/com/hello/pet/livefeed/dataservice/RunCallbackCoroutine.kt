/*
 * Runs the callback at once in the calling coroutine, and nothing in it suspends.
 */
package com.hello.pet.livefeed.dataservice

suspend fun runCallbackCoroutine(callback: () -> Unit) {
    callback.invoke()
}
