/*
 * Keeps one shared hub that passes chat messages to registered ICatHouseChatMessage listeners.
 * Once register is given a context, the hub also keeps a CatHouseTCPReceiver listening for the
 * socket notify broadcast. Callers get the hub from getInstance, add listeners, then call dispatch
 * or dispatchAll, which deliver on the caller's thread. handleRoomData can replay the newest room
 * message as two test copies through a supplied callback after fixed delays. The companion also
 * holds list helpers, and one of them locks on the singleton.
 */
package com.hello.pet.livefeed.dataservice.chat

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.cytavel.bundlelibrary.util.BroadcastHelper
import com.cytavel.publicbundle.logger.EasyBikeLog

//聊天消息中心，用来传递直播间聊天消息
class ChatMessageCenter {
    /**
     * Non-null once register has run, and it is the guard that stops the receiver from being
     * registered twice.
     */
    private var appContext: Context? = null
    private var tcpReceiver: CatHouseTCPReceiver? = null
    /**
     * This is a plain ArrayList with no locking, so adding or removing listeners inside
     * onNewMessage, or from another thread during a dispatch, can throw
     * ConcurrentModificationException. Duplicates are allowed, so a callback added twice hears
     * each message twice.
     */
    private val listeners: ArrayList<ICatHouseChatMessage> = arrayListOf()
    var lastMessage: BlockChatMessageItemData? = null

    fun register(context: Context) {
        if (appContext != null) {
            return
        }
        appContext = context.applicationContext
        val receiver = CatHouseTCPReceiver()
        tcpReceiver = receiver
        BroadcastHelper.registerReceiver(context, receiver, IntentFilter("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"))
    }

    fun dispatchAll(msgList: List<BlockChatMessageItemData>) {
        // Messages are delivered one at a time to every listener: for messages A and B and
        // listeners L1 and L2, the calls run L1(A), L2(A), L1(B), L2(B).
        msgList.forEach { msg ->
            listeners.forEach {
                it.onNewMessage(msg)
            }
        }
    }

    fun dispatch(msg: BlockChatMessageItemData?) {
        msg ?: return
        listeners.forEach {
            it.onNewMessage(msg)
        }
    }

    fun addListener(callback: ICatHouseChatMessage) {
        listeners.add(callback)
    }

    fun removeListener(callback: ICatHouseChatMessage) {
        // Only the first matching entry is removed, so a callback that was added twice stays
        // subscribed once.
        listeners.remove(callback)
    }

    /**
     * Acts only when DEBUG is set, on type 1 room data with a non-empty list. The last message is replayed twice, as
     * a combined message after 3 s and as an appended one after 5 s, both through messageCallback.
     */
    fun handleRoomData(
        context: Context,
        catHouseRoomData: BlockRoomData?,
        messageCallback: ((dataType: PetRoomSubDataType, message: Any?) -> Unit)?
    ) {
        catHouseRoomData ?: return
        if (catHouseRoomData.type != 1) {
            return
        }
        val messageList = catHouseRoomData.messageList ?: return
        if (messageList.isEmpty()) {
            return
        }
        if (!DEBUG) {
            return
        }
        // The message is turned into JSON so that each delayed step parses its own copy, and
        // changing isCombineMessage or message never touches the item held in the room's list.
        val lastMessage = messageList[messageList.size - 1]
        val messageJson = JSONObject.toJSONString(lastMessage)
        //添加用户合并消息
        Handler().postDelayed({
            sendCombinedMessage(messageJson, messageCallback)
        }, 3000)
        //添加追加消息
        Handler().postDelayed({
            sendAppendedMessage(messageJson, messageCallback)
        }, 5000)
    }

    companion object {
        /**
         * Created eagerly with the companion, and getInstance always returns this one object.
         */
        private val instance = ChatMessageCenter()

        fun getInstance() = instance

        const val DEBUG = false

        fun addAllMessages(
            srcMsgList: ArrayList<BlockChatMessageItemData>,
            appendMsgList: ArrayList<BlockChatMessageItemData>
        ) {
            // Locking on the singleton keeps appends made through this method in order with each
            // other, but other code that touches srcMsgList is not locked.
            synchronized(instance) {
                srcMsgList.addAll(appendMsgList)
            }
        }

        fun wrapInList(msg: BlockChatMessageItemData): List<BlockChatMessageItemData> {
            val messageList = arrayListOf<BlockChatMessageItemData>()
            messageList.add(msg)
            return messageList
        }

        fun pickNewList(
            list: ArrayList<BlockChatMessageItemData>?,
            newList: ArrayList<BlockChatMessageItemData>
        ): ArrayList<BlockChatMessageItemData>? {
            // Gives newList only when list is null or empty, and null otherwise; for example, a
            // list holding 3 items gives null.
            return if (list.isNullOrEmpty()) {
                newList
            } else {
                null
            }
        }

        private fun addMessageIfVisible(
            list: ArrayList<BlockChatMessageItemData>,
            data: BlockChatMessageItemData?
        ) {
            if (data == null) {
                return
            }
            if (data.sockettype == "onopen"
                || data.sockettype == "emptyPlatePrompt"
                || data.sockettype == "outCatHouse"
                || (data.messageType == 1 && (data.messageType == 1 && data.isCombineMessage))
            ) {
                return
            }
            EasyBikeLog.debug(
                "chat",
                "add new message to list socket type = " + data.sockettype +
                    " type " + data.messageType + ", " + data.message +
                    ", iscombine = " + data.isCombineMessage + ", name = " + data.nickname
            )
            list.add(data)
        }

        private fun sendCombinedMessage(
            messageJson: String?,
            messageCallback: ((dataType: PetRoomSubDataType, message: Any?) -> Unit)? = null
        ) {
            val lastItem = JSONObject.parseObject(messageJson, BlockChatMessageItemData::class.java)
            lastItem.isCombineMessage = true
            lastItem.message = "我是合并消息 - 测试"
            val msgList = arrayListOf(lastItem)
            // When the callback is null nothing is sent, though the JSON has already been parsed.
            messageCallback?.invoke(PetRoomSubDataType.USER_CHAT_DATA_COMBINE, msgList)
        }

        private fun sendAppendedMessage(
            messageJson: String?,
            messageCallback: ((dataType: PetRoomSubDataType, message: Any?) -> Unit)? = null
        ) {
            val lastItem =
                JSONObject.parseObject(messageJson, BlockChatMessageItemData::class.java)
            lastItem.isCombineMessage = false
            lastItem.message = "我是追加消息 - 测试"
            val msgList = arrayListOf(lastItem)
            // Sent as ordinary USER_CHAT_DATA, two seconds after the combined copy because the
            // delays are 5000 and 3000 ms.
            messageCallback?.invoke(PetRoomSubDataType.USER_CHAT_DATA, msgList)
        }

        private fun buildGiftText(type: Int, num: Int, name: String?): String {
            val gift = if (type == 0) "猫粮" else "冻干"
            if (name.isNullOrEmpty()) {
                return if (gift == "冻干") {
                    "投喂了" + num + "克" + gift
                } else {
                    "投喂了" + num / 10 + "次猫粮(约" + num + "克)"
                }
            }
            return name
        }
    }
}
