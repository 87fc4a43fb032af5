/*
 * Groups string keys, shared-preference file names, remote JSON resource locations, fixed
 * numeric-string identifiers and four integer type codes as compile-time constants in a companion
 * object.
 */
package com.hello.pet.livefeed.fragment.settings

class PetConstants {
    companion object {
        const val gestureScrollGuideKey = "pet_live_gesture_scroll_guide_key"

        const val msgSendUnselectPictureKey = "pet_live_msg_send_un_select_picture"

        //展示赚猫币引导日期
        const val showEarnCoinDateKey = "pet_show_earn_coin_date"

        const val showLandGuideKey = "pet_show_land_guid"

        /**
         * These are internal, unlike the rest, so only code in this module can refer to these two
         * names.
         */
        internal const val landSpName = "pet_land_sp"

        internal const val batterMockHintSpName = "sp_pet_batter_mock_hint"

        const val audioMuteKey = "pet_live_audio_mute_key"

        const val tvAudioMuteKey = "pet_live_tv_audio_mute_key"

        const val bgmMuteKey = "pet_live_bgm_mute_key"

        /**
         * Both point at JSON files on the same remote asset host.
         */
        const val topLoadingDataUrl =
            "https://m.pet-assets.example/resource/cdn/08210/tHJLf_pet_top_loading_data.json"

        const val homeBottomLoadingUrl =
            "https://m.pet-assets.example/resource/cdn/08210/N-NvX_pet_home_bottom_loading.json"

        const val landIsDisplayKey = "pet_land_is_display_key"

        /**
         * Three groups of three 18-character numeric strings, kept as String rather than as
         * numbers.
         */
        const val stampMar24A = "202303241110337756"
        const val stampMar24B = "202303241110350947"
        const val stampMar24C = "202303241110351467"

        const val stampApr20A = "202304201632333357"
        const val stampApr20B = "202304201632336278"
        const val stampApr20C = "202304201632337099"

        const val stampMay17A = "202305171142376903"
        const val stampMay17B = "202305171142385875"
        const val stampMay17C = "202305171142386551"

        /**
         * Consecutive codes 1 to 4.
         */
        const val typeFirst = 1
        const val typeSecond = 2
        const val typeThird = 3
        const val typeFourth = 4
    }
}
