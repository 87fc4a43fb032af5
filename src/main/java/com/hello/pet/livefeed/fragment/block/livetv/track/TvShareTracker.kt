/*
 * Sends a share panel option click to PetUbt with the TV detail source tag, merging the room's ubt
 * parameters with the chosen share type.
 */
package com.hello.pet.livefeed.fragment.block.livetv.track

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.response.LiveStatParams
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent

class TvShareTracker {

    companion object {
        /**
         * 点击分享选项埋点
         */
        fun trackShareOption(data: BlockRoomData?, shareType: String) {
            PetUbt.trackClickHash(
                PetClickEvent(
                    eventButton = "miaowa_app_tvdetail_sharepanel_option_cli",
                    sourceTag = "miaowa_app_tvdetail"
                ), HashMap<String, String>().apply {
                    // A missing room, tvDetail or ubtInfo yields an empty map, so only shareoption
                    // is sent; because it is set after putAll, it overrides any ubtInfo key with
                    // the same name.
                    putAll(data?.tvDetail?.ubtInfo?.toParamMap() ?: mapOf())
                    set("shareoption", shareType)
                }
            )
        }
    }
}
