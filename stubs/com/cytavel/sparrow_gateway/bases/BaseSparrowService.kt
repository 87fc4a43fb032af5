// Stand-in for the maker's internal Sparrow bridge library (gateway), which can't be had: the base of services that pages call; dispatches a call to the method named by its @SparrowMethod.
package com.cytavel.sparrow_gateway.bases

import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.util.concurrent.ConcurrentHashMap

abstract class BaseSparrowService {

    /** Runs this service's method named [method]; false when it has none. */
    fun call(method: String, entity: ServiceEntity): Boolean {
        val target = javaClass.methods.firstOrNull { it.getAnnotation(SparrowMethod::class.java)?.value == method }
            ?: return false
        target.invoke(this, entity)
        return true
    }

    companion object {
        private val services = ConcurrentHashMap<String, BaseSparrowService>()

        /** Makes [service] callable under the name of its @SparrowService. */
        fun register(service: BaseSparrowService) {
            services[service.javaClass.getAnnotation(SparrowService::class.java).value] = service
        }

        /** Runs [method] of the service registered as [service]; false when there is none. */
        fun dispatch(service: String, method: String, entity: ServiceEntity): Boolean =
            services[service]?.call(method, entity) ?: false
    }
}
