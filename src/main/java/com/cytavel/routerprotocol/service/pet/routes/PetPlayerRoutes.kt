package com.cytavel.routerprotocol.service.pet.routes

/**
 * Settings the app's video players share.
 */
object PetPlayerRoutes {
    /** A stall is reported after this long without frames, ms. */
    const val stallThresholdMs = 2500
}
