/*
 * A no-argument function that reports SUCCESS with no payload for its action to the request
 * callback, and does nothing when that callback is null.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult

internal class CatHouseRequestCallback(
    private val callback: IPetRequestCallback?,
    private val action: String
) : () -> Unit {
    override fun invoke() {
        callback?.requestCallback(action, PetServiceResult.SUCCESS, null)
    }
}
