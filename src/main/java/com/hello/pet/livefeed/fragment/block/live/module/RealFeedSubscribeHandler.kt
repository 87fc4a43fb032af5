/*
 * Handles the result of a subscribe request made while feeding. A result of 1 counts as success:
 * it shows a toast, marks the current block as subscribed, notifies
 * "click_feed_auto_subscribe_success", and asks the hub to refresh the subscription list while
 * keeping position. Every result, including null, then notifies "subscribe_refresh_block_data".
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.module.PetModuleData

internal class RealFeedSubscribeHandler(private val module: PetLiveBottomViewModule) : (Any?) -> Unit {

    override fun invoke(any: Any?) {
        // This is an equals check against a boxed Int, so only an Int 1 matches; a Long 1L or the
        // string "1" does not.
        if (any == 1) {
            module.toast("订阅猫屋成功")
            module.fetchCurrentBlockData()?.subscribeFlag = true // 注意这里设置订阅成功
            val data = PetModuleData()
            data.dataType = "click_feed_auto_subscribe_success"
            module.notifyData(data)
            PetLiveFeedHub.dispatchCatListRefresh(
                0,
                hashMapOf(
                    "pageName" to "订阅",
                    "isStayPosition" to "true"
                )
            )
        }
        val data = PetModuleData()
        data.dataType = "subscribe_refresh_block_data"
        module.notifyData(data)
    }

}
