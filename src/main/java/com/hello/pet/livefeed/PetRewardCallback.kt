/*
 * Reports reward-video outcomes through the fragment. Success toasts the message it receives,
 * failure toasts a fixed text and releases the fragment's petRewardNewVideo if set, and stage
 * updates are ignored.
 */
package com.hello.pet.livefeed

import com.hello.pet.reward.PetRewardListener
import com.cytavel.publicbundle.logger.EasyBikeLog

internal class PetRewardCallback(private val fragment: PetHomeBaseFragment): PetRewardListener {
    override fun onSuccess(code: Int?, msg: String) {
        EasyBikeLog.debug("首页赚币", "视频奖励发放完成")
        fragment.toast(msg)
    }

    override fun onFail(code: Int, msg: String) {
        fragment.toast("广告加载失败")
        fragment.petRewardNewVideo?.release()
    }

    override fun onStage(code: Int, msg: String) {}

}
