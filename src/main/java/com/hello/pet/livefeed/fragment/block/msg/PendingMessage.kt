/*
 * Holds one outgoing media chat message while its cover and video are uploaded and then sent.
 * PendingMessageManager keys it by msgId, finds it by uuid, and moves state between idle,
 * uploading and failed.
 */
package com.hello.pet.livefeed.fragment.block.msg

class PendingMessage {

    companion object{
        const val STATE_IDLE = 0
        const val STATE_UPLOADING = 1
        const val STATE_FAILED = 2

        /**
         * Copies only some fields. The copy keeps the default mediaType and a null catHouseId and
         * liveRoomId, and it shares the original's listener object.
         */
        fun buildByOther(message: PendingMessage): PendingMessage {
            val pendingMessage = PendingMessage()
            pendingMessage.apply {
                cover = message.cover
                messageType = message.messageType
                msgId = message.msgId
                uuid = message.uuid
                url = message.url
                changeListener = message.changeListener
                state = message.state
            }
            return pendingMessage
        }
    }

    var url: String? = null
    var cover: String? = null
    var mediaType = 0
    var messageType = 2
    var msgId = ""
    var catHouseId: String? = null
    var liveRoomId: String? = null
    /**
     * addMessage sets it to msgId; updateUuid may change it later.
     */
    var uuid = ""
    var changeListener: IMsgDataChange? = null
    var state = STATE_IDLE
}
