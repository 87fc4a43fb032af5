package com.hello.pet.support.servicemanager

/**
 * Answer of a data service to an action routed into it: the action, its outcome and its data.
 */
fun interface IPetRequestCallback {
    fun requestCallback(action: String?, result: PetServiceResult, data: Any?)
}
