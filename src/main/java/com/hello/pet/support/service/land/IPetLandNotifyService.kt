package com.hello.pet.support.service.land

/**
 * Told when the landing page's forbid status changes.
 */
interface IPetLandNotifyService {
    fun notifyLandForbidStatus(forbidStatus: Boolean)
}
