package com.hello.pet.support.servicemanager

/**
 * A data service registered by name in [ServiceManager2]; other modules reach it by routing an
 * action with its parameters into it.
 */
interface IPetDataService {
    fun routerInService(action: String?, params: Map<String, Any?>?, callback: IPetRequestCallback?)
}
