/*
 * Builds a fixed list of nine sample chat messages. Each entry is a BlockChatMessageItemData with
 * only its message and nickname set. A new list is created on every call, so a caller may modify
 * it without affecting later calls.
 */
package com.hello.pet.livefeed.fragment.presenter

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

class MockChatMessages {

    companion object {
        /**
         * Entries keep insertion order. Texts and nicknames may repeat: the sixth and ninth
         * messages share text, and the last two share a nickname.
         */
        fun createMockMessages(): ArrayList<BlockChatMessageItemData> {

            val list = arrayListOf<BlockChatMessageItemData>()

            list.add(BlockChatMessageItemData().apply {
                this.message = "上班摸鱼的我从此开始摸猫了"
                this.nickname = "猫屋守护人"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "搞钱搞钱我要给猫猫买粮"
                this.nickname = "猫屋云监工"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "终于有良心企业出手救猫孩子了！你们一定要越做越大"
                this.nickname = "莘城苑猫屋守护人"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "刚还刷到了刺猬、小鸟来吃，一猫得道鸡犬升天"
                this.nickname = "黎安二村猫屋守护人"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "猫友圈刷得停不下来，猫宝宝太可爱了"
                this.nickname = "爱猫的大大"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "刚刚投喂了1次猫粮(约10克)"
                this.nickname = "养猫阿狸"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "我要报名成为猫屋云监工\ud83d\ude4b\ud83c\udffb\u200d\u2640\ufe0f\ud83d\ude4b\ud83c\udffb\u200d\u2640\ufe0f"
                this.nickname = "守护人"
            })

            list.add(BlockChatMessageItemData().apply {
                this.message = "怎么申请？求求看到杭州"
                this.nickname = "猫粮贡献王者"
            })

            // Repeats an earlier message and nickname, so consumers must not treat either one as a
            // unique key.
            list.add(BlockChatMessageItemData().apply {
                this.message = "刚刚投喂了1次猫粮(约10克)"
                this.nickname = "猫粮贡献王者"
            })


            return list
        }
    }
}
