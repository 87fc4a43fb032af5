package com.hello.pet.support.service.land

/**
 * A landing page that may forbid operating the rest of the app while it shows.
 */
interface IPetLandService {
    fun fetchIsForbidOperate(): Boolean?
}
