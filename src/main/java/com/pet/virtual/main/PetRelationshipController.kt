/*
 * Sends the user to the cat garden, a city card page or the land map, chosen from PetUserInfo
 * flags. It records the choice in clickType and then sends a click event that reads clickType.
 * That order means the event always reports the destination just opened.
 */
package com.pet.virtual.main

import android.content.Context
import com.hello.pet.support.utils.PetPageLauncher
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.service.model.PetUserInfo
import java.net.URLEncoder

class PetRelationshipController constructor(val context:Context) {
    //0 园子 1城市卡 2地图
    var clickType = "0"

    /**
     * hasCatFlag leads to the garden ("0"). Otherwise, a non-null user without openCityFlag gets
     * the card ("1"). A null user, or one with a city but no cat, gets the map ("2").
     */
    fun doAction(petUserInfo: PetUserInfo?, clickFrom:String = "1"){
        if(petUserInfo != null && petUserInfo.hasCatFlag){
            toPetGarden(petUserInfo)
            clickType = "0"
        }else if(petUserInfo!= null && !petUserInfo.openCityFlag){
            toPetCard()
            clickType = "1"
        }else{
            toMap()
            clickType = "2"
        }

        toGardenClickEvent(clickFrom, petUserInfo)
    }

    fun toPetGarden(petUserInfo: PetUserInfo?) {
        PetCatGardenActivity.start(this.context, petUserInfo?.bubbleType ?: 0)
    }

    fun toPetCard() {
        // The whole query is URL-encoded, so '=' becomes %3D. The default route ends in
        // sameCityQueryFlag%3D0.
        var strRouter = "pages/cathouse/cat-detail-card/cat-detail-card?" +
                URLEncoder.encode("sameCityQueryFlag=" + URLEncoder.encode("0", "UTF-8"), "UTF-8")
        // While the stored "toPetCard" value is "1" or absent, the route adds source=1 and the
        // value is then set to "2". Later calls use the default route.
        val values = SharedPrefs.getInstance(context).getString("toPetCard", "1")
        if(values == "1"){
            val source = URLEncoder.encode("0", "UTF-8")
            val item = URLEncoder.encode(values, "UTF-8")
            strRouter = "pages/cathouse/cat-detail-card/cat-detail-card?" +
                    URLEncoder.encode("sameCityQueryFlag=" + source + "&source=" + item, "UTF-8")

            SharedPrefs.getInstance(context).putString("toPetCard", "2")
        }

        PetPageLauncher.openPage(context, strRouter.trim())
    }

    fun toMap() {
        val request = HelloRouter.buildPathRequest(context, "/pet/landMap")
        request.putExtra("fromSource", "1")
        request.start()
    }

    /**
     * Garden clicks always report bubble_type, defaulting to 0. Other clicks report it only when
     * it equals 4. Exceptions are swallowed, and navigation has already happened by then.
     */
    private fun toGardenClickEvent(clickFrom:String = "1", petUserInfo: PetUserInfo?){
        try {
            val event = ClickButtonEvent(
                "miaowa",
                "app_miaowa_mine_show",
                "miaowa_app_mine_entergarden"
            )
            event.putBusinessInfo("clickType", clickType)
            event.putBusinessInfo("clickFrom", clickFrom)

            val isGarden = clickType == "0";
            if(isGarden){
                event.putBusinessInfo("bubble_type", (petUserInfo?.bubbleType?: 0).toString())
            }else{
                if (petUserInfo?.bubbleType == 4){
                    event.putBusinessInfo("bubble_type", petUserInfo.bubbleType.toString())
                }
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    private fun testPetGrade() {}

}
