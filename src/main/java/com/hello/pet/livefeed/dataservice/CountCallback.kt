/*
 * Always reports true, together with a count that is read when invoked rather than when built.
 */
package com.hello.pet.livefeed.dataservice

internal class CountCallback(
    private val callback: (Boolean, Int) -> Unit,
    private val count: () -> Int
) : () -> Unit {
    override fun invoke() = callback(true, count())
}
