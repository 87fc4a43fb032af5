/*
 * Waits for a location result on behalf of the recommend fragment. Only the success callback does
 * any work; the others forward to the interface's defaults. On success, if location access is now
 * granted, it clears the fragment's isNeedRefreshTagNear flag, selects the "near" tag in the
 * header widget and refreshes the feed for the tag given at construction. With access still
 * denied, a success changes nothing.
 */
package com.hello.pet.livefeed.fragment

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.livefeed.widget.PetFlowTagWidget
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.util.PermissionHelper
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * tag is the tag to reload once location succeeds.
 */
class PetRecommendLocationListener(private val fragment: PetRecommendFragment,private val tag: InfoFlowTag) : IPetLocationDefaultListener {
    override fun onAuthStatusChanged(status: PetAuthorizationStatus, status1: PetAuthorizationStatus) {
        super.onAuthStatusChanged(status, status1)
    }

    override fun onLocationUpdated(result: PetLocationResult) {
        super.onLocationUpdated(result)
    }

    override fun onLocationError(result: PetLocationResult) {
        super.onLocationError(result)
    }

    override fun onLocationTimeout(result: PetLocationResult) {
        super.onLocationTimeout(result)
    }

    override fun onLocationSuccess(petLocationResult: PetLocationResult) {
        super.onLocationSuccess(petLocationResult)
        EasyBikeLog.debug("细分tag", "定位权限获取成功重新根据tag刷新----${JSON.toJSONString(petLocationResult)}")
        if (PermissionHelper.hasLocationAccess(fragment.context)) {
            fragment.isNeedRefreshTagNear =false
            // The view is null once the fragment's view is gone. The tag selection is then
            // skipped, but the refresh below still runs.
            fragment.view?.findViewById<PetFlowTagWidget>(R.id.recommend_tag_head)?.apply {
                this.selectNearTag()
            }
            EasyBikeLog.debug("细分tag", "定位权限获取成功重新根据tag刷新----${tag?.name}")
            fragment.clickTagRefresh(tag)
        }
    }
}
