/*
 * Handles socket-notification broadcasts by parsing each JSON body into a BlockChatMessageItemData
 * with fastjson and routing it by its notify code. Medal payloads go to BlockChatMessageReceiver
 * display calls, to a local bubble broadcast, or to ChatMessageCenter. Bubble payloads become
 * local broadcasts or ChatMessageCenter dispatches, and interaction messages also update a stored
 * count and notify the user-relation data service. Online-confirm payloads are posted back to the
 * server in a coroutine. Exceptions thrown synchronously in onReceive are caught and printed, but
 * the coroutine runs outside that try block.
 */
package com.hello.pet.livefeed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockOnlineConfirmRequest
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CatHouseTCPReceiver : BroadcastReceiver(){
    companion object {
        /**
         * Notify codes arrive as string extras, so they are matched as strings, not numbers.
         */
        const val CODE_MEDAL = "6501"
        const val CODE_BUBBLE = "6502"
        const val CODE_ONLINE_CONFIRM = "6503"
        /**
         * Bubble socket type that also updates the invite-tab count and sends the new-fans
         * notification.
         */
        const val INTERACTION_TYPE = "interaction"
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Only the socket manager's notify action is handled; any other action returns without
            // effect.
            if("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" == intent.action ){
                val code = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")
                val body = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody")
                Log.d("tcp", "code = $code, body = $body")
                when(code){
                    CODE_MEDAL -> {
                        val item = JSONObject.parseObject(body, BlockChatMessageItemData::class.java)
                        item.notifyBody = body
                        // A message type of 1 forces feedType to 0, and any other type keeps the
                        // parsed feedType.
                        if(item.messageType == 1) item.feedType = 0
                        // Both cat-level medal names take one path: show the medal, show the
                        // bubble, then send a bubble broadcast. That broadcast is tagged
                        // garden_cat_level_medal even for the live variant and carries no body.
                        if(item.modalName == "live_cat_level_medal"
                            || item.modalName == "garden_cat_level_medal"){
                            BlockChatMessageReceiver.getInstance().showCatLevelMedal(item)

                            BlockChatMessageReceiver.getInstance().showCatLevelBubble(item)

                            val broadcast = Intent("com.hello.pet.catgarden.bubble")
                            broadcast.putExtra("sockettype", "garden_cat_level_medal")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
                        }else if(item.modalName == "live_user_medal"){
                            BlockChatMessageReceiver.getInstance().showUserMedal(item)

                            BlockChatMessageReceiver.getInstance().showUserMedalBubble(item)

                        }else if(item.modalName == "ecommorce_boarding_medal"){
                            BlockChatMessageReceiver.getInstance().showBoardingMedal(item)
                        }else{
                            // Any modal name not matched above falls back to the general chat
                            // dispatch.
                            ChatMessageCenter.getInstance().dispatch(item)
                        }
                    }

                    CODE_BUBBLE -> {
                        val item = JSONObject.parseObject(body, BlockChatMessageItemData::class.java)
                        // popupNotify becomes a push-prompt broadcast carrying only title,
                        // subtitle and guide type, and is not dispatched to ChatMessageCenter.
                        if(item.sockettype == "popupNotify"){
                            val broadcast = Intent("com.hello.pet.pushopen.notify")
                            broadcast.putExtra("title", item.title)
                            broadcast.putExtra("subTitle", item.subTitle)
                            broadcast.putExtra("guideType", item.guideType)

                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
                        }else if(item.sockettype == "catTextBubbleMessage"
                            || item.sockettype == "catOnlineStatusMessage"){
                            // The raw body and socket type are forwarded so the bubble listener
                            // can parse the payload itself.
                            val broadcast = Intent("com.hello.pet.catgarden.bubble")
                            broadcast.putExtra("body", body)
                            broadcast.putExtra("sockettype", item.sockettype)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
                        }else {
                            // lastMessage is set before dispatch, so it already holds this bigFeed
                            // item while dispatch runs.
                            if(item.sockettype == "bigFeed"){
                                ChatMessageCenter.getInstance().lastMessage = item
                            }
                            ChatMessageCenter.getInstance().dispatch(item)
                            if(INTERACTION_TYPE == item.sockettype){
                                // A null totalValue counts as 0, so only positive totals are
                                // stored, as strings. For example, 3 stores "3", while 0 or null
                                // leaves the stored value unchanged.
                                if(item.totalValue ?: 0 > 0){
                                    KeyValueStore.INSTANCE.put("key_prompt_invited_tab_count", (item.totalValue ?: 0).toString())
                                }
                                // Runs for every interaction message, even when totalValue was not
                                // positive.
                                notifyNewFans(item.addFansNum, context)
                            }
                        }
                    }

                    CODE_ONLINE_CONFIRM -> {
                        // Only bodies that ThreadUtils.isNotEmpty accepts are confirmed; other
                        // bodies are dropped silently.
                        if(ThreadUtils.isNotEmpty(body)){
                            // The suspending network call runs in a GlobalScope coroutine, so
                            // onReceive returns at once and the request is not tied to any
                            // lifecycle. Failures inside it are not caught by the surrounding try.
                            GlobalScope.launch {
                                val request = BlockOnlineConfirmRequest()
                                // The raw notify body is sent back unchanged as the confirmation
                                // data.
                                request.data = body!!
                                PetLiveFeedServiceProvider.getService().confirmOnline(request).awaitHiResponse()
                            }
                        }
                    }

                    else ->{}
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends the new-fans count as the string parameter "number" to the onNewFansNotify route and
     * ignores the callback. If the lookup returns null or another type, the cast throws, and the
     * exception reaches onReceive's catch because this runs synchronously.
     */
    private fun notifyNewFans(addFansNum: Int, context: Context){
        val serv = ServiceManager2.queryDataService("USERRELATION_DATESERVICE")
        val pamas = HashMap<String, String>()
        pamas["number"] = "$addFansNum"
        (serv as IPetDataService).routerInService("onNewFansNotify", pamas){ _, _, _ ->
        }
    }
}
