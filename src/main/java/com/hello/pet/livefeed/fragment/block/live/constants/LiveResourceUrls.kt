/*
 * Remote resource addresses for live-room visuals. The .pag animation files show, hide or loop the
 * reward and gift boards and play cleaning effects. The .png icons are requested at quality 80,
 * and two small integer codes sit alongside them. Callers load these by address, so each file must
 * stay reachable at its path.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

class LiveResourceUrls {

    companion object {

        /** 隐藏礼物看板 */
        const val hideGiftBoardUrl = "https://res.petlive.example/resource/08210/DiIdg_hide_gift_borad_with_icon.pag"

        /** 激励看板循环动画 */
        const val rewardMianBanUrl = "https://res.petlive.example/resource/08210/9A04P_reward_mian_ban_no_front_time.pag"

        /** 隐藏激励看板 */
        const val rewardHideUrl = "https://res.petlive.example/resource/08210/GKmIu_reward_hide_with_icon.pag"

        /** 猫猫点击时候的动画 */
        const val clickRewardAnimUrl = "https://res.petlive.example/resource/08210/piQ8W_click_reward_anim.pag"

        /** 激励礼物Icon */
        const val liveRewardIconUrl = "https://res.petlive.example/resource/08210/_O_6j_live_reward_icon.png?x-oss-process=image/quality,q_80"

        /** 显示激励看板 */
        const val rewardShowUrl = "https://res.petlive.example/resource/08210/xImEa_reward_show_with_icon.pag"

        /** 激励看板页面icon */
        const val rewardStaticIconUrl = "https://res.petlive.example/resource/08210/Or7Du_reward_static_icon.png?x-oss-process=image/quality,q_80"

        /**
         * Cleaning animation; clearAnimUrl below is a separate file for the clear effect.
         */
        const val cleaningAnimUrl = "https://res.petlive.example/resource/08210/6lHHj_cleaning_anime.pag"

        const val clearAnimUrl = "https://res.petlive.example/resource/08210/a2DLk_clear_anim_no_last_time.pag"

        /** 测试用的喂养礼物的图标 */
        const val testGiftUrl = "https://res.petlive.example/resource/08210/2bKVl_test_gift.png?x-oss-process=image/quality,q_80"

        // 隐藏守护直播礼物看板
        const val guardLiveHideBoardUrl = "https://res.petlive.example/resource/08210/JRobl_guard_live_hide_board.pag"

        // 显示守护直播礼物看板
        const val guardLiveShowBoardUrl = "https://res.petlive.example/resource/08210/IgXri_guard_live_show_board.pag"

        /**
         * zeroCode and oneCode are the plain integers 0 and 1; nothing in this object ties them to
         * any resource.
         */
        const val zeroCode = 0
        const val oneCode = 1

    }
}
