package io.rong.imkit.share

import android.content.Context
import android.widget.Toast
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares a post (type 5), a cat house or a live room into the user's chat groups: the back end
 * posts the share card, the conversation list refreshes the next time it shows, and [done] runs
 * once the share went through.
 */
class PetShareService {

    fun doShare(
        context: Context,
        catHouseId: String?,
        userId: String,
        shareType: Int,
        businessId: String?,
        source: Int,
        done: () -> Unit
    ) {
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetShareApi::class.java)
                    .share(PetShareRequest(userId, catHouseId, shareType, businessId, source))
                    .awaitHiResponse()
            }
            if (response.isSuccess) {
                ConversationListViewModel.setShareMessage(true)
                Toast.makeText(appContext, "已分享到群聊", Toast.LENGTH_SHORT).show()
                done()
            } else {
                Toast.makeText(appContext, response.msg ?: "分享失败，请稍后再试", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
