/*
 * Asks the chat API whether a group announcement has been read and publishes the answer through
 * isRead. Requests run in a lazily created AppScope that onCleared cancels, so a request still
 * pending when the ViewModel is cleared is cancelled.
 */
package io.rong.imkit.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import io.rong.imkit.conversation.bean.AnnouncementReadReq
import io.rong.imkit.conversation.bean.AnnouncementReadRes
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConversationRequestViewModel : ViewModel() {

    /**
     * Lazy, so the scope exists only after first use; the cancel in onCleared creates it if no
     * request was ever made.
     */
    private val coroutine: AppScope by lazy {
        AppScope()
    }

    val isRead = MutableLiveData<Boolean>()

    fun getGroupNoticeInfo(announcementId: String = "", userId: String = "") {

        coroutine.launch {

            AnnouncementReadReq(
                announcementId,
                userId
            ).apply {
                EasyBikeLog.warn("--------------announcementRead req----------->$this")
            }.run {
                PetChatApiService.instance()
                    .groupNoticeStates(this)
            }.awaitHiResponse<AnnouncementReadRes>().run {
                EasyBikeLog.warn("--------------announcementRead res----------->${this?.data?.result}")

                // When the response carries no data, isRead keeps its previous value.
                this.data?.let {
                    isRead.value = it.result
                }
            }
        }
    }

    override fun onCleared() {
        coroutine.cancel()
        super.onCleared()
    }

}
