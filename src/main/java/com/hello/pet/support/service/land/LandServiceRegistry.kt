/*
 * A process-wide singleton that holds two sets of registered land services and some shared flags
 * that any caller can read or write. Services join through the add methods and stay in the sets
 * until they are removed explicitly. isForbidOperate polls the first set, while
 * dispatchForbidStatus pushes a status to the second.
 */
package com.hello.pet.support.service.land

/**
 * 管理地产相关服务的注册，并分发禁止操作状态
 */
object LandServiceRegistry {

    var recommendFragmentService: IPetRecommendFragmentService? = null

    /**
     * 推荐开关，默认打开
     */
    var recommendEnabled: Boolean = true

    /**
     * 禁止状态
     */
    var forbidStatus: Boolean = false

    /**
     * Whether the new user's earn-coin sign-in has been handled (shown, or found not due).
     */
    var earnCoinHandled: Boolean = false

    /**
     * Because these are sets, adding the same instance twice keeps only one entry, so a single
     * remove call drops it. Iteration follows insertion order.
     */
    private val landServices = mutableSetOf<IPetLandService>()
    private val landNotifyServices = mutableSetOf<IPetLandNotifyService>()

    fun addLandService(iPetLandService: IPetLandService) {
        landServices.add(iPetLandService)
    }

    fun removeLandService(iPetLandService: IPetLandService) {
        if (landServices.contains(iPetLandService)) {
            landServices.remove(iPetLandService)
        }
    }

    fun addLandNotifyService(iPetLandService: IPetLandNotifyService) {
        landNotifyServices.add(iPetLandService)
    }

    fun removeLandNotifyService(iPetLandNotifyService: IPetLandNotifyService) {
        if (landNotifyServices.contains(iPetLandNotifyService)) {
            landNotifyServices.remove(iPetLandNotifyService)
        }
    }

    /**
     * 任一已注册服务禁止操作时返回true
     */
    fun isForbidOperate(): Boolean? {
        // Every service is checked, with no early exit. A null or false answer does not count as
        // forbidding, and an empty set yields false, so the result is never null.
        var isForbidOperate = false
        landServices.forEach {
            if (it.fetchIsForbidOperate() == true) {
                isForbidOperate = true
            }
        }
        return isForbidOperate
    }

    /**
     * Each notify service is called in registration order. This does not update the forbidStatus
     * field.
     */
    fun dispatchForbidStatus(forbidStatus: Boolean) {
        landNotifyServices.forEach {
            it.notifyLandForbidStatus(forbidStatus)
        }
    }
}
