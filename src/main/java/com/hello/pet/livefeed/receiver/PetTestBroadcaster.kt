/*
 * A test helper that injects fake live-feed events a few seconds after being started. It reads
 * JSON from fixed files on external storage or builds items in code, then dispatches them to
 * ChatMessageCenter or sends the same local broadcasts that CatHouseTCPReceiver produces. Each
 * start method spawns a background thread whose run method posts a send call to the main looper
 * after a delay and then sleeps. The shared started flag makes the start methods that set it
 * launch at most once per process.
 */
package com.hello.pet.livefeed.receiver

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.chat.ChatMessageCenter
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import java.io.File

object PetTestBroadcaster {
    /**
     * Set by every start method except startNotifyTest, which only reads it. Once it is true,
     * later start calls that check it do nothing.
     */
    var started = false
    /**
     * Entry point that launches the action test.
     */
    fun start(context: Context) {
        startActionTest(context)
    }

    private fun startBubbleTest(context: Context){
        if(!started){
            started = true
            // The test runs on a plain thread so its sleep does not block the caller.
            Thread{
                runBubbleTest()
            }.start()
        }
    }

    private fun startPushTest(context: Context){
        if(!started){
            started = true
            Thread{
                runPushTestLoop(context)
            }.start()
        }
    }

    private fun startNotifyTest(context: Context){
        if(!started){
            Thread{
                runNotifyTest()
            }.start()
        }
    }

    private fun startSubscribeTip(){
        if(!started){
            started = true
            Thread{
                runSubscribeTip()
            }.start()
        }
    }
    /**
     * Sends a bubble broadcast whose body is an empty JSON object and which has no sockettype
     * extra.
     */
    private fun sendEmptyBubble(context: Context){

        val blockInfo = "{}"

                        val broadcast = Intent("com.hello.pet.catgarden.bubble")
                        broadcast.putExtra("body", blockInfo)
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(broadcast)
    }

    /**
     * A null blockInfo sends nothing. The link and distance extras come from modalDetailData and
     * default to an empty string when the map or key is missing.
     */
    private fun sendBlockModal(context: Context, blockInfo: BlockChatMessageItemData?){
        if(blockInfo != null){
            val broadcast = Intent("com.hello.pet.block.modal")
            broadcast.putExtra("level", blockInfo.level)
            broadcast.putExtra("modalName", blockInfo.modalName)
            broadcast.putExtra("catHouseId", blockInfo.catHouseId)
            broadcast.putExtra("showTime", blockInfo.showTime)
            var item = blockInfo.modalDetailData?.get("applyKeeperLink")?.toString() ?: ""
            broadcast.putExtra("applyKeeperLink", item)
            item = blockInfo.modalDetailData?.get("distance")?.toString() ?: ""
            broadcast.putExtra("distance", item)
            item = blockInfo.modalDetailData?.get("keeperDefineLink")?.toString() ?: ""
            broadcast.putExtra("keeperDefineLink", item)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(broadcast)
        }
    }

    private fun runBubbleTest(){
        // The Handler is bound to the main looper, so the send runs on the main thread about 10
        // seconds later. The worker's sleep only keeps the thread alive for that span and does not
        // delay the post.
        Handler(Looper.getMainLooper()).postDelayed({
            sendCatManTest()
        }, 10000)
        Thread.sleep(10_000)
    }

    private fun runSubscribeTip() {
        Handler(Looper.getMainLooper()).postDelayed({
            sendSubscribeTip()
        }, 10000)
        Thread.sleep(10_000)
    }

    private fun runPushTestLoop(context: Context) {
        // Repeats indefinitely: every 10 seconds it posts a push broadcast due 2 seconds later, so
        // broadcasts fire at about 2, 12, 22 seconds and so on.
        while (true) {
            Handler(Looper.getMainLooper()).postDelayed({
                sendPushNotify(context)
            }, 2 * 1000)
            Thread.sleep(10_000)
        }
    }

    private fun runNotifyTest() {
        Handler(Looper.getMainLooper()).postDelayed({
            sendNotifyTest()
        }, 10*1000)
        Thread.sleep(10_000)
    }

    private fun sendNotifyTest(){
        val file = File("/sdcard/1/0notify.txt")
        // When the file is absent, nothing is sent.
        if(file.exists()){

            val text = file.readText()
            val item = JSONObject.parseObject(text, BlockChatMessageItemData::class.java)
            // The cat house ID and message type are overridden regardless of the file's contents,
            // and the file supplies every other field.
            item.catHouseId = "4107568699629110946"
            item.messageType = 13
            ChatMessageCenter.getInstance().dispatch(item)
        }
    }

    /**
     * Fires the same push-prompt broadcast that CatHouseTCPReceiver emits for popupNotify, using
     * fixed test text.
     */
    private fun sendPushNotify(context: Context){
        Log.d("pet1", "start")
        val broadcast = Intent("com.hello.pet.pushopen.notify")
        broadcast.putExtra("title", "testTitle")
        broadcast.putExtra("subTitle", "testContent")
        broadcast.putExtra("guideType", "pet")

        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(broadcast)
    }

    private fun sendSubscribeTip(){
        // Builds a subscription-tip item entirely in code, without reading any file.
        val item = BlockChatMessageItemData()
        item.sockettype = "subscribeCatHouseTip"
        item.title = "粉色小猫咪"
        item.catHouseId = "4455804963931553869"
        item.catHouseName = "真猫屋_mcok优化测试"
        item.image = "https://cdn.example//1688471936785-63ae0345-87eb-4386.jpg"
        ChatMessageCenter.getInstance().dispatch(item)
    }

    private fun sendCatManTest(){
        val file = File("/sdcard/1/0.txt")
        if(file.exists()){

            val text = file.readText()
            val item = JSONObject.parseObject(text, BlockChatMessageItemData::class.java)
            item.catHouseId = "4209170828462915585"
            // The modal name is forced to a fixed value whatever the file contains.
            item.modalName = "pet_live_feed_catMan"
            ChatMessageCenter.getInstance().dispatch(item)
        }
    }

    private fun startActionTest(context: Context){
        // Guarded by started, like most of the other launchers.
        if(!started){
            started = true
            Thread{
                runActionTest()
            }.start()
        }
    }

    private fun runActionTest(){
        Handler(Looper.getMainLooper()).postDelayed({
            sendActionTest()
        }, 10000)
        Thread.sleep(10_000)
    }

    private fun sendActionTest(){
        val actionFile = File("/sdcard/1/0action.txt")
        if(actionFile.exists()){
            val text = actionFile.readText()
            val item = JSONObject.parseObject(text, BlockChatMessageItemData::class.java)
            item.catHouseId = "4107568699629110946"
            // Uses the same overrides as sendNotifyTest plus a fixed nickname.
            item.messageType = 13
            item.nickname = "未接诶阿拉丁拉三等奖阿斯拉"
            ChatMessageCenter.getInstance().dispatch(item)
        }
    }
}
