/*
 * Reports home tag exposure and click events. Each event carries whether the app currently has
 * location access, encoded as "1" or "0".
 */
package com.hello.pet.livefeed.fragment.presenter

import android.content.Context
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.location.util.PermissionHelper
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

class HomeTagReporter {


    // 根据上下文整理、上报用户是否允许定位相关信息
    fun trackTagExpose(context: Context?) {
        // With a null context nothing is reported, because location access cannot be checked.
        context?.let { it ->

            val getCityInfo = PermissionHelper.hasLocationAccess(it)

            PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage",
                    "miaowa_homepage_hometag_show"),
                    hashMapOf("isLocation" to (if (getCityInfo) "1" else "0")))
        }
    }

    fun trackTagClick(context: Context?, tag: InfoFlowTag?) {
        context?.let { it ->
            val getCityInfo = PermissionHelper.hasLocationAccess(it)

            PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_hometag_cli"
                    , "miaowa_homepage")
                    , hashMapOf("tag_id" to (tag?.recommendTagId ?: "")
                    , "isLocation" to (if (getCityInfo) "1" else "0")))

        }
    }

}
