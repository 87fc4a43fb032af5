package com.hello.pet.support.servicemanager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide registry of the modules' data services, by name.
 */
object ServiceManager2 {

    private val services = ConcurrentHashMap<String, IPetDataService>()

    private val keyCounter = AtomicInteger()

    /** Registers [service] under [name], replacing the one registered before. */
    fun register(name: String, service: IPetDataService) {
        services[name] = service
    }

    fun registerService(name: String, service: IPetDataService) = register(name, service)

    /**
     * Registers one more instance of a service kind: the key returned ("prefix_n") is unique for
     * the process and is the only way to reach that instance.
     */
    fun registerDataService(prefix: String, service: IPetDataService): String {
        val key = prefix + "_" + keyCounter.incrementAndGet()
        register(key, service)
        return key
    }

    fun getService(name: String): IPetDataService? = services[name]

    fun queryDataService(name: String): IPetDataService? = services[name]

    fun getDataService(name: String): IPetDataService? = services[name]

    fun unregister(name: String) {
        services.remove(name)
    }

    fun removeService(name: String) = unregister(name)
}
