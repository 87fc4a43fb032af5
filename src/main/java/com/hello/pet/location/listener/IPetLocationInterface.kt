/*
 * Implementers can override onLocationUpdated for plain handling, or override onLocationResult to
 * act before or instead of that forwarding.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetLocationResult

/**
 * 定位结果回调：定位组件以 onLocationResult 交付结果，默认交给 onLocationUpdated 处理
 */
interface IPetLocationInterface {

    /**
     * 定位组件返回结果
     */
    fun onLocationResult(petLocationResult: PetLocationResult) {
        onLocationUpdated(petLocationResult)
    }

    /**
     * 定位结果更新
     */
    fun onLocationUpdated(petLocationResult: PetLocationResult) {
    }
}
