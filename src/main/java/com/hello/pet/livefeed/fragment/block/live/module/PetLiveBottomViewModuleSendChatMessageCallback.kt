/*
 * Handles the result of sending a live-room chat message. On success it updates the pending
 * message's cover URL for media of type 2 and deletes the local file named in the shared path
 * holder. It then checks the response for a grey-list flag and a speaking ban before recording an
 * analytics event. On failure it shows a toast and records a failure event.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.text.TextUtils
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.support.alert.wukong.ForbidSendMsgAlert
import com.hello.pet.support.ubt.PetLiveMsgSendUbt
import com.hello.pet.support.utils.VerifyDialogHelper
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.FileUtils2
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The path is a Ref shared with the caller, so the value read on invocation is whatever the caller
 * stored last, not the value at construction.
 */
internal class PetLiveBottomViewModuleSendChatMessageCallback constructor(private val path: Ref.ObjectRef<String>,
                                                                          private val minfo: MsgMediaInfo?,
                                                                          private val module: PetLiveBottomViewModule,
                                                                          private val id: String?,
                                                                          private val request: CatHouseSendMessageRequest) : (Boolean, PetCatHouseSendMessageResponse?) -> Unit {
    override fun invoke(success: Boolean,
                        response: PetCatHouseSendMessageResponse?) {

        EasyBikeLog.debug("信息流", "发送直播消息后的回调--$success---${path.element}---${File(path.element).exists()}")
        if (success) {
            minfo?.let {
                if (it.type == 2) {
                    val pmm = PendingMessageManager.instance
                    // The cover URL comes from the request's imgPath; a null id is passed as an
                    // empty string instead of skipping the update.
                    pmm.updateCoverUrl(id ?: "", request.imgPath)
                }
            }
            // The local file is removed only after a successful send, so a failed send leaves it
            // on disk; any exception from deletion is swallowed so the response checks below still
            // run.
            if (!TextUtils.isEmpty(path.element)) {
                try {
                    FileUtils2.deleteFile(File(path.element))
                } catch (e: java.lang.Exception) {
                }
            }
            //发送成功
            val isGrey = response?.greyListResponse?.isGrey == 1
            // A grey-listed response ends handling here, so the ban check and the success event
            // never run; without a title, no dialog and no event are produced at all.
            if (isGrey) {
                val title = response?.greyListResponse?.greyInfoResponse?.title
                val content = response?.greyListResponse?.greyInfoResponse?.text
                if (title != null) {
                    module.activity?.fragmentManager?.let {
                        // The dialog needs the activity's fragmentManager, so it is skipped when
                        // the activity is null; null content becomes an empty string.
                        VerifyDialogHelper.showVerifyDialog(it, title, content
                                ?: "", "我知道了")
                    }
                    PetLiveMsgSendUbt.liveSendMsgUbt(-1, "灰度名单（风险账号提示）（中断）", "10")
                }
                return
            }
            // Comparing with == true treats a missing speakBanInfo or a null flag as not banned.
            val showIsUnderBlocket = response?.speakBanInfo?.underLockDown == true
            if (showIsUnderBlocket) {
                // Ban details go into the alert as a map whose values may be null when the
                // response omits them.
                ForbidSendMsgAlert(module.activity, HashMap<String, String?>().apply {
                    put("releaseTime", response?.speakBanInfo?.banInfo?.releaseTime)
                    put("title", response?.speakBanInfo?.banInfo?.title)
                    put("reason", response?.speakBanInfo?.banInfo?.reason)
                }).show()
                PetLiveMsgSendUbt.liveSendMsgUbt(-1, "禁言提示框（中断）", "11")
            } else {
                PetLiveMsgSendUbt.liveSendMsgUbt(0, "发送成功", "13")
            }
        } else {
            // Only the failure path shows a toast; the grey-list and ban paths report through
            // dialogs instead.
            module.toast("发送失败")
            PetLiveMsgSendUbt.liveSendMsgUbt(1, "发送失败", "12")
        }
    }
}
