/*
 * Checks whether the user may send messages in a conversation. It builds a lock-down request from
 * the conversation type and awaits the server reply. On the UI thread it then toasts a shield tip,
 * shows a blocking alert that finishes the activity, or passes the data to the callback. No
 * request is sent when the user id is null or empty.
 */
package io.rong.pet.task

import android.app.Activity
import android.text.TextUtils

import com.hello.pet.support.alert.wukong.ForbidSendMsgAlert
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast

import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMGroupLockDownRequest
import io.rong.pet.net.entity.response.IMLockDownResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.checkIMLockDown(
    userId: String?,
    type: Conversation.ConversationType?,
    targetId: String?,
    task: PetChatTask,
    activity: Activity,
    callback: (IMLockDownResponse) -> Unit,
    errorBack: (String?) -> Unit
) {
    if (TextUtils.isEmpty(userId)) return
    val req = IMGroupLockDownRequest()
    req.userId = userId
    // Only private chats send the target as the receiving user, and each branch sets its own scene
    // value.
    if (type == Conversation.ConversationType.PRIVATE) {
        req.receiveUserId = targetId
        req.scene = "5"
    } else {
        req.scene = "4"
    }
    val resp = PetChatApiService.instance()
        .checkGroupLockDown(req)
        .awaitHiResponse()
    if (isActive) {
        task.runOnUIThread {
            if (resp.isSuccess()) {
                resp.data?.let {
                    // Shield types 1 and 2 take precedence over the lock-down flag, and the
                    // callback is then skipped. The toast is left out if the activity is already
                    // destroyed.
                    if (it.shieldType == 1 || it.shieldType == 2) {
                        if (!ActivityUtils.isActivityDestroyed(activity)) {
                            HMUIToast.toast(activity, it.shieldTips)
                        }
                    } else if (it.lockDown != null && it.lockDown == 1) {
                        //锁定状态，展示弹窗
                        val map: MutableMap<String?, String?> = HashMap()
                        map["releaseTime"] = it.releaseTime
                        map["title"] = it.title
                        map["reason"] = it.reason
                        val alert = ForbidSendMsgAlert(
                            activity, map as HashMap<String, Any>
                        )
                        alert.show()
                        // When the alert triggers its native callback, the host activity is
                        // finished.
                        alert.onCallNativeCallback { activity.finish() }
                    } else {
                        //没有锁定状态，回调出去
                        callback(it)
                    }
                }
            } else {
                // The error callback fires only when a message is present, so a failed reply with
                // a null message reaches no callback.
                resp.msg?.let {
                    errorBack(it)
                }
            }
        }
    } else {
        // An inactive scope hands the response to the error callback
        task.runOnUIThread {
            resp.msg?.let {
                errorBack(it)
            }
        }
    }
}
