/*
 * Wraps LocalBroadcastManager for in-app events: one helper posts a comment-deleted broadcast with
 * the comment id, and registerListener wires a callback to a set of actions. Each returned
 * listener keeps the context it was registered with so it can unregister itself, and carries an
 * actionId tag. ListenerManager collects listeners so a group sharing one tag, or all of them, can
 * be unregistered and dropped together.
 */
package com.hello.pet.livefeed.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object PetBlockEvent {
    //动态删除
    const val ACTION_COMMENT_DELETED = "action_comment_deleted"
    //关注拉黑
    const val ACTION_REFRESH_FOLLOW_STATUS = "action_refresh_follow_status"
    const val ACTION_POSTCARD = "com.cytavel.pet.postcard.action"

    const val KEY_COMMENT_ID = "key_comment_id"

    /**
     * Null or empty ids are dropped silently, so receivers always find a non-empty KEY_COMMENT_ID.
     */
    fun sendCommentDeletedBroadcast(context: Context, commentId: String?) {
        if(TextUtils.isEmpty(commentId)){
            return
        }
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(ACTION_COMMENT_DELETED).putExtra(KEY_COMMENT_ID, commentId))
    }

    /**
     * actionId is only a grouping tag for ListenerManager; which broadcasts arrive is decided by
     * the IntentFilter in registerListener.
     */
    class PetCircleEventListener(private val context: Context, var actionId: String? = "", private val callback: (action: String?, extras: Bundle?) -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored; otherwise the callback gets the action and extras, either
            // of which may be null.
            intent?.let {
                callback.invoke(it.action, it.extras)
            }
        }

        fun unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

    /**
     * Every entry in actions goes into one filter, so one receiver handles them all; keep the
     * returned listener to unregister it.
     */
    fun registerListener(context: Context, actions: Array<String>, actionId: String? = "", callback: (action: String?, extras: Bundle?) -> Unit): PetCircleEventListener {
        val petCircleEventListener = PetCircleEventListener(context, actionId, callback)
        LocalBroadcastManager.getInstance(context).registerReceiver(petCircleEventListener, IntentFilter().apply {
            actions.forEach {
                addAction(it)
            }
        })
        return petCircleEventListener
    }

    class ListenerManager {

        private val listeners = arrayListOf<PetCircleEventListener>()

        fun add(l: PetCircleEventListener) {
            listeners.add(l)
        }

        /**
         * A null id removes nothing, while an empty id matches every listener created with the
         * default tag.
         */
        fun removeByActionId(id: String?) {
            id?.let {
                val it = listeners.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    if (id == next.actionId) {
                        next.unregister()
                        it.remove()
                    }
                }
            }

        }

        fun removeAll() {
            val it = listeners.iterator()
            while (it.hasNext()) {
                val next = it.next()
                next.unregister()
                it.remove()
            }
        }

    }

}
