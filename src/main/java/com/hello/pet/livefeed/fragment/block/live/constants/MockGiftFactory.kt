/*
 * Builds fake live-room data: an empty chat message item and a fixed gift list for display. Each
 * call creates new objects, so a caller may change the returned list without affecting later
 * calls. Every gift uses the test gift icon from LiveResourceUrls and a coin text string, not a
 * number.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS

/**
 * 模拟直播间礼物信息工厂类
 */
class MockGiftFactory {

    companion object {

        /**
         * 模拟新的首页信息发送数据
         */
        fun createChatMessageItem() : BlockChatMessageItemData {
            // Returns a freshly constructed item; no field is set after construction.
            return BlockChatMessageItemData()
        }

        /**
         * 创建模拟的礼物信息
         * @return 模拟的礼物信息
         */
        fun createMockGiftList(): MutableList<LiveRondaGiftDTOS> {
            // The list ends with 106 entries: five with explicit ids, one without an id, then 100
            // identical entries from the loop.
            val mutableList = mutableListOf<LiveRondaGiftDTOS>()

            // temp is reassigned for each entry. apply sets the fields on the new object and
            // returns that object, so each add stores a distinct instance.
            var temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "点赞"
                coinNumStr = "10枚爱心币"
                id = "11111"
            }
            mutableList.add(temp)

            temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "点赞"
                coinNumStr = "100枚爱心币"
                id = "11112"
            }
            mutableList.add(temp)

            temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "点赞"
                coinNumStr = "120枚爱心币"
                id = "11112"
            }
            mutableList.add(temp)

            temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "手套"
                coinNumStr = "210枚爱心币"
                id = "11114"
            }
            mutableList.add(temp)

            temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "点赞"
                coinNumStr = "90枚爱心币"
                id = "21111"
            }
            mutableList.add(temp)

            temp = LiveRondaGiftDTOS().apply {
                giftImage = LiveResourceUrls.testGiftUrl
                giftName = "点赞"
                coinNumStr = "10枚爱心币"
            }
            // This entry has no id set and matches the loop entries below field for field.
            mutableList.add(temp)

            // 再追加100条相同的数据
            for (i in 1..100) {
                // A new object is built on each pass, so the 100 entries are distinct instances
                // with equal field values.
                temp = LiveRondaGiftDTOS().apply {
                    giftImage = LiveResourceUrls.testGiftUrl
                    giftName = "点赞"
                    coinNumStr = "10枚爱心币"
                }
                mutableList.add(temp)
            }

            // Returned as MutableList so a caller can add or remove gifts.
            return mutableList
        }
    }
}
