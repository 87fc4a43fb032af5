package com.pet.chat

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cytavel.router.HelloRouter
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.pet.chat.utils.GroupUtil
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.viewmodel.ConversationRecommendedViewModel
import io.rong.pet.net.entity.response.IMGroupRecommendedResponse

/**
 * The chat tab's list: the groups recommended to the user above the conversations (private, group
 * and system) with their last messages and unread counts.
 */
class PetConversationListFragment : ConversationListFragment() {

    private var firstLoadList = true
    private lateinit var recommendedViewModel: ConversationRecommendedViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recommendedViewModel = ViewModelProvider(this)[ConversationRecommendedViewModel::class.java]
        recommendedViewModel.recommenedLiveData.observe(viewLifecycleOwner) { showRecommended(it) }
        recommendedViewModel.getRecommendGroupInfo(PAGE_SIZE, "", GroupUtil.userId(requireContext()) ?: "")
    }

    override fun onConversationListLoaded(list: List<BaseUiConversation>) {
        if (firstLoadList) {
            firstLoadList = false
            trackPageViewChange(true)
        }
    }

    /** True until the conversations have loaded once. */
    fun isFirstLoadList(): Boolean = firstLoadList

    /** Loads the conversations again. */
    fun updateConversationList() {
        mConversationListViewModel?.getConversationList()
    }

    /** Tracks the list coming into view or leaving it (fromHidden: the tab was switched). */
    @JvmOverloads
    fun trackPageViewChange(visible: Boolean, fromHidden: Boolean = false) {
        val params = hashMapOf("from_hidden" to if (fromHidden) "1" else "0")
        if (visible) {
            PetUbt.trackPageHash(PetPageEvent(PAGE_ID), params)
        } else {
            PetUbt.trackPageOutHash(PetPageOutEvent(PAGE_ID), params)
        }
    }

    private fun showRecommended(response: IMGroupRecommendedResponse) {
        mHeaderContainer.removeAllViews()
        val groups = response.list ?: return
        if (groups.isEmpty()) return
        val context = requireContext()
        val pad = (12 * resources.displayMetrics.density).toInt()
        mHeaderContainer.addView(TextView(context).apply {
            text = "推荐群聊"
            setTextColor(Color.parseColor("#999999"))
            setPadding(pad, pad, pad, pad / 2)
        })
        groups.forEach { group ->
            mHeaderContainer.addView(LinearLayout(context).apply {
                setPadding(pad, pad / 2, pad, pad / 2)
                addView(TextView(context).apply {
                    text = group.groupName
                    setTextColor(Color.parseColor("#222222"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(context).apply {
                    text = "${group.groupMemberCount ?: 0}人"
                    setTextColor(Color.parseColor("#999999"))
                })
                setOnClickListener {
                    HelloRouter.buildPathRequest(context, "/pet/groupHome")
                        .putExtra("groupId", group.groupId)
                        .putExtra("source", "conversationList")
                        .start()
                }
            })
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val PAGE_ID = "App_miaowa_chat_list"
    }
}
