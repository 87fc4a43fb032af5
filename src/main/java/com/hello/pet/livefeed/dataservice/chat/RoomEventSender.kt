/*
 * Runs room enter and exit events one at a time on a background HandlerThread, so that an enter
 * that follows an exit too closely is held back. Action 5 fires its callback only while no exit is
 * recorded for that live id. Action 4 waits 500 ms when that exit came under half a second ago,
 * then clears the record and fires. start must run first, because until then handler is null and
 * events are dropped.
 */
package com.hello.pet.livefeed.dataservice.chat

import android.os.Handler
import android.os.HandlerThread
import com.cytavel.publicbundle.logger.EasyBikeLog

//主播间进出房间事件，避免进出房间同时发送
class RoomEventSender {
    @Volatile
    var running = false
    var handler: Handler? = null
    /**
     * Keys have the form "liveId-5". A non-null value blocks repeat exit callbacks until an enter
     * sets it back to null.
     */
    var enterTimes = hashMapOf<String?, Long?>()
    fun start() {
        if (running) {
            return
        }
        running = true
        val readThread = HandlerThread("BlockMessageSender")
        readThread.start()
        handler = Handler(readThread.looper)
    }

    fun dispatchRoomAction(liveId: String?, action: Int, callback: () -> Unit) {
        val liveId = liveId ?: return
        // All event handling runs on the single handler thread, which keeps reads and writes of
        // enterTimes in order.
        handler?.post {
            processRoomEvent(action, liveId, this, callback)
        }
    }

    companion object {
        val instance = RoomEventSender()

        private fun processRoomEvent(
            action: Int,
            liveId: String,
            sender: RoomEventSender,
            callback: () -> Unit
        ) {
            when (action) {
                5 -> {
                    val key = "$liveId-$action"
                    val latestValue = sender.enterTimes[key]
                    EasyBikeLog.debug("msg", "exit room key = $key, value = $latestValue")
                    if (latestValue == null) {
                        sender.enterTimes[key] = System.currentTimeMillis()
                        callback.invoke()
                    }
                }

                4 -> {
                    val key = "$liveId-5"
                    // With no recorded exit, latest is 0, so offset is huge and delay is 0. An
                    // exit at t=1000 and an enter at t=1300 give offset 300 and a 500 ms wait.
                    val latest = sender.enterTimes[key] ?: 0
                    val offset = System.currentTimeMillis() - latest
                    val delay = if (offset <= 500) {
                        500L
                    } else {
                        0L
                    }
                    EasyBikeLog.debug("msg", "enter room key = $key, delay = $delay")
                    sender.handler?.postDelayed({
                        clearExitKey(sender, key, callback)
                    }, delay)
                }

                else -> {
                    callback.invoke()
                }
            }
        }

        private fun clearExitKey(
            sender: RoomEventSender,
            key: String,
            callback: () -> Unit
        ) {
            sender.enterTimes[key] = null
            callback.invoke()
        }
    }
}
