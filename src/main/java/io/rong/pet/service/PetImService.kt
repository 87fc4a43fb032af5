/*
 * Registers an IMManager with ServiceManager2 under the key "PET_IM_SERVICE".
 */
package io.rong.pet.service

import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.ServiceManager2
import io.rong.imkit.IMManager

object PetImService {
    fun init(){
        // Each call builds a new IMManager, and the cast throws ClassCastException if it is not an
        // IPetDataService.
        ServiceManager2.register("PET_IM_SERVICE", IMManager() as IPetDataService)
    }

}
