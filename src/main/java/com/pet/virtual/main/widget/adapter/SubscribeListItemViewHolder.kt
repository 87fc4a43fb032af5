/*
 * Shows one subscribed cat house in a remotely styled layout and reacts to the clicks that the
 * layout reports back. bindMagicLayout stores the item in itemData before loading. The magicInfo
 * callback later reads itemData to subscribe or to open a feed-count dialog. Only type 0 rows look
 * up a MagicBoxLayout, and other types are adjusted once for visitors.
 */
package com.pet.virtual.main.widget.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.support.alert.wukong.AchievementAlert
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.gone
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.pet.virtual.main.model.entity.PetSubscribeItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.ConfigData

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SubscribeListItemViewHolder(view: View, type:Int,private val activity: Activity?,private val isHost:Boolean) : RecyclerView.ViewHolder(view) {
    var layout: MagicBoxLayout? = null
    /**
     * The click callback reads this, so a click acts on whichever item was bound last.
     */
    var itemData : PetSubscribeItem? =null

    init {
        if(type == 0){
            layout = view.findViewById(R.id.magiclayout)
        }else{
            // The findViewById results are used without null checks, so these ids must exist in
            // non-zero-type layouts shown on a visitor's page.
            if(!isHost){
                // 取消消息角标
                val notifyMsgView = view.findViewById<View>(R.id.pet_subscribe_notify_msg)
                notifyMsgView.gone()

                (view.findViewById<View>(R.id.pet_subscribe_text1) as TextView).text = "TA还没有订阅任何猫屋"

            }
        }
    }

    var magicInfo: CubeConfig2 = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {

                Log.d("uc", "onCallNative $params")
                // Only the presence of a key matters here. A subscribe click logs a host- or
                // visitor-specific event and then sends the request.
                if(params.containsKey("clickSubscribe")){
                    // 自己主页
                    if(isHost){
                        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_subscribe_cli", "app_miaowa_mine_show"))
                    }else{
                        // 他人主页
                        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_other_subscribe_cli", "app_miaowa_mine_otherpage_show"))

                    }
                    doSubscribeCatHouse()
                }else if(params.containsKey("clickFeedCount")){
                    //Dialog
                    if(activity != null){
                        val subscribeDialog = AchievementAlert(activity, hashMapOf("feedCountDesc" to fetchDescCount(itemData?.feedCount),
                            "achivementCycle" to "0",
                            "accurateFeedCount" to (itemData?.feedCount ?: 0),
                            "feedCatFullCount" to "0"))
                        subscribeDialog.show()

                    }
                }
            }
        })
        .build()


    /**
     * Truncates to one decimal: 999 stays "999", 1550 gives "1.5K", 12345 gives "1.2W", null gives
     * "0", and negatives print in full.
     */
    private fun fetchDescCount(count:Int?):String{
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.DOWN
        if(count == null){
            return "0"
        }else if(count < 1000){
            return count.toString()
        }else if(count < 10000){
            return df.format(count.toDouble() / 1000) + "K"
        }else{
            return df.format(count.toDouble() /10000) + "W"
        }
    }


    /**
     * The cast throws if the returned object is not an IPetUserRelativeDataService, and with no
     * bound item nothing is sent.
     */
    private fun doSubscribeCatHouse() {
        val serviceDS = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
        itemData?.let {
            serviceDS.subscribeCatHouse(it.catHouseId) { }
        }
    }

    fun bindMagicLayout(item: PetSubscribeItem){

        // status and feedCount go in as strings, and isSelf passes isHost as a Boolean.
        val params = hashMapOf(
            "url" to item.url,
            "catHouseName" to  item.catHouseName,
            "catHouseId" to  item.catHouseId,
            "distance" to  item.distance,
            "subscribeNumber" to  item.subscribeNumber,
            "subscribeTime" to  item.subscribeTime,
            "status" to  item.status.toString(),
            "address" to "",
            "system" to "android",
            "feedCount" to item.feedCount.toString(),
            "isSelf" to isHost
        )

        this.itemData = item

        // This runs after the method returns and does nothing when layout is null.
        GlobalScope.launch(Dispatchers.Main) {
            layout?.loadWithStyleUrl(ConfigData.subscriptionDsdlUrl,  params, magicInfo) { }
        }
    }


}
