/*
 * Creates the search data service and registers it with ServiceManager2 under the
 * PET_SEARCH_SERVICE key.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.ServiceManager2

object SearchModuleInit {
    fun init() {
        val service = PetSearchDataService()
        ServiceManager2.register("PET_SEARCH_SERVICE", service)
    }
}
