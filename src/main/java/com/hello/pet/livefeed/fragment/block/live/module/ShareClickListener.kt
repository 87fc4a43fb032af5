/*
 * Shared, stateless callback that accepts a share result and takes no action on it.
 */
package com.hello.pet.livefeed.fragment.block.live.module

internal object ShareClickListener : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
