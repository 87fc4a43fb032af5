/*
 * Gives every callback of IPetLocationListener a default body that only writes a debug log under
 * one shared tag, so an implementer overrides just the callbacks it needs. Routing by result type
 * still comes from the inherited onLocationUpdated, which calls into these defaults.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.cytavel.publicbundle.logger.EasyBikeLog

interface IPetLocationDefaultListener : IPetLocationListener {
    /**
     * Logs the old and the new status joined by dashes, in that order.
     */
    override fun onAuthStatusChanged(originStatus: PetAuthorizationStatus,
                                     nowStatus: PetAuthorizationStatus) {
        EasyBikeLog.debug(
                "街猫定位组件",
                "onChangeAuthCallBack-$originStatus-$nowStatus")
    }

    /**
     * 处理获取成功回调
     *
     * @param petLocationResult 返回的结果类
     */
    override fun onLocationSuccess(petLocationResult: PetLocationResult) {
        EasyBikeLog.debug("街猫定位组件", "updateLocationSuccessCallBack--")
    }

    /**
     * 定位获取失败
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    override fun onLocationError(petLocationResult: PetLocationResult) {
        EasyBikeLog.debug("街猫定位组件", "updateLocationFailCallBack--")
    }

    /**
     * 定位获取超时
     *
     * @param petLocationResult 定位组件返回的位置信息
     */
    override fun onLocationTimeout(petLocationResult: PetLocationResult) {
        EasyBikeLog.debug("街猫定位组件", "updateLocationTimeOut--")
    }
}
