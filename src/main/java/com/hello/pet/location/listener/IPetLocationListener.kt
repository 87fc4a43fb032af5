/*
 * Splits the single onLocationUpdated callback of IPetLocationInterface into separate success,
 * error and timeout callbacks, next to a callback for authorization changes. The component reports
 * one PetLocationResult, and onLocationUpdated reads its resultType to pick the method to call.
 * Implementers supply those methods, either directly or through the logging defaults of
 * IPetLocationDefaultListener.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationResultType

interface IPetLocationListener : IPetLocationInterface {
    /**
     * 授权状态变更回调
     *
     * @param originStatus 原授权状态
     * @param nowStatus 现在授权状态
     */
    fun onAuthStatusChanged(originStatus: PetAuthorizationStatus,
                            nowStatus: PetAuthorizationStatus)

    /**
     * 获取定位信息成功，或成功获取缓存信息渲染
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    fun onLocationSuccess(petLocationResult: PetLocationResult)

    /**
     * 按结果类型分发到成功、失败或超时回调
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    override fun onLocationUpdated(petLocationResult: PetLocationResult) {
        // Any result type not listed below falls into the empty else branch, so no callback fires
        // for it.
        when (petLocationResult.resultType) {
            // Fresh fixes and cached positions both arrive at onLocationSuccess, so a listener
            // that must tell them apart has to read resultType itself.
            PetLocationResultType.LOCATION_SUCCESS, PetLocationResultType.CACHE_LOCATION -> onLocationSuccess(petLocationResult)
            PetLocationResultType.LOCATION_ERROR -> onLocationError(petLocationResult)
            PetLocationResultType.LOCATION_TIMEOUT -> onLocationTimeout(petLocationResult)
            else -> {
            }
        }
    }

    /**
     * 定位获取失败
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    fun onLocationError(petLocationResult: PetLocationResult)

    /**
     * 定位获取超时
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    fun onLocationTimeout(petLocationResult: PetLocationResult)
}
