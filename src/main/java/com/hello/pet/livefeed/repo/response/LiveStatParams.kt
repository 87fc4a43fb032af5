/*
 * Collects the common parameters of live room statistics events as nullable mutable strings and
 * turns them into a snake_case keyed string map; callers set the fields before calling toParamMap.
 */
package com.hello.pet.livefeed.repo.response

import java.util.HashMap

class LiveStatParams {

    /**
     * @Description: liveroom统计事件公共参数
     *
     */
    var recInfo: String? = null
    var tvid: String? = null

    var reserved1: String? = null
    var catHouseId: String? = null
    var liveUserCount: String? = null

    var reserved2: String? = null
    /**
     * Starts as "0", so screen_state is sent as "0" unless a caller changes it.
     */
    var screenState: String? = "0"
    var bgmSwitchState: String? = null
    var liveVolumeState: String? = null

    var bgmId: String? = null
    var reserved3: String? = null
    var reserved4: String? = null
    var reserved5: String? = null

    var reserved6: String? = null
    var reserved7: String? = null
    var reserved8: String? = null
    var reserved9: String? = null

    var reserved10: String? = null
    var reserved11: String? = null
    var reserved12: String? = null


    /**
     * Builds a new map on each call; a null field becomes an empty string rather than a missing
     * key, so all eight listed keys are present every time.
     */
    fun toParamMap(): HashMap<String, String> {
        val paramMap = HashMap<String, String>()
        paramMap["rec_info"] = recInfo ?: ""
        paramMap["tvid"] = tvid ?: ""
        paramMap["cat_house_id"] = catHouseId ?: ""
        paramMap["live_user_count"] = liveUserCount ?: ""

        paramMap["rec_info"] = recInfo ?: ""
        paramMap["screen_state"] = screenState ?: ""
        paramMap["bgmswitch_state"] = bgmSwitchState ?: ""
        paramMap["livevolume_state"] = liveVolumeState ?: ""
        paramMap["bgmid"] = bgmId ?: ""                         //背景bgmid

        return paramMap
    }
}
