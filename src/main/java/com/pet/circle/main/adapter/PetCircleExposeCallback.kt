/*
 * Reports a feed item's exposure once the exposure layout calls show with the visible time. The
 * report goes to the recommendation trace manager picked by the holder's ad source. The holder's
 * target user is compared with the current user to choose the source code, and the topic id list
 * is sent as a JSON string.
 */
package com.pet.circle.main.adapter

import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.utils.PetCircleUtils

class PetCircleExposeCallback(
    private val exposureLayout: ExposureFrameLayout,
    private val holder: PetCircleViewHolder,
    private val position: Int,
    private val dynamicId: String,
    private val topicIdList: List<String>,
    private val tabType: String,
    private val extraInfo: String
) : IExposureCallback {

    override fun show(exposeTime: Int) {
        EasyBikeLog.debug("circleExposeV2---> exposeTime = $exposeTime")
        val userId = PetCircleUtils.userId(exposureLayout.context)
        // isSelf only selects which source code the holder returns; it is true when the post's
        // target user equals the signed-in user.
        val isSelf = holder.targetUserid == userId
        // With no trace manager for this ad source, the ?. call makes the whole report a no-op.
        PetRecTraceManager.getRecTraceManager(holder.adSource)
            ?.circleContentExposeV2(
                position.toString(),
                dynamicId,
                JSON.toJSONString(topicIdList),
                tabType,
                exposeTime.toString(),
                extraInfo,
                holder.getSourceCode(isSelf),
                holder.mBelongTopIdId
            )
    }
}
