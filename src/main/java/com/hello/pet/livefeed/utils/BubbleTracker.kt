/*
 * Records a bubble exposure event and stores the bubble type in shared preferences; every
 * exception is swallowed so callers never see a failure.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.storage.SharedPrefs

object BubbleTracker {
    fun trackBubbleShow(con:Context?, type: Int?){
        try {
            val event = ExposeEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_app_tab_friend_bubble_show",
                "miaowa_app_tab_friend_bubble_show",
                1
            )
            // A null type leaves the previously stored value untouched, while the event below
            // reports "0".
            if (type!=null) {
                SharedPrefs.getInstance(con).putString("tipBubbleType", type.toString())
            }
            event.putBusinessInfo("bubble_type",(type?:0).toString() )
            UbtTracker.getInstance().track(event)
        }catch (e:Exception){
        }
    }
}
