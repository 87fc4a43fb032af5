package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.hello.pet.R

/**
 * The activity messages of the message centre, newest first; a line marks where the user had read
 * them, older ones load from the button under the list.
 */
class UserPushMsgActivity : BaseBackActivity(), UserPushMsgPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UserPushMsgActivity::class.java))
        }
    }

    private lateinit var presenter: UserPushMsgPresenter
    private lateinit var list: LinearLayout
    private val messages = ArrayList<ActivityMsgInfo>()

    override fun getContentView(): Int = R.layout.user_activity_push_msg

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        list = findViewById(R.id.ll_messages)
        findViewById<View>(R.id.tv_load_more).setOnClickListener { presenter.loadMore() }
        presenter = UserPushMsgPresenterImpl(this, this)
        setPresenter(presenter)
    }

    override fun refreshView(messages: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            this.messages.clear()
            list.removeAllViews()
        }
        messages.forEach { message ->
            this.messages += message
            val row = LayoutInflater.from(this).inflate(R.layout.user_item_push_msg, list, false)
            row.findViewById<View>(R.id.tv_old_title).visibility = if (message.hasOldMsgTitle) View.VISIBLE else View.GONE
            row.findViewById<TextView>(R.id.tv_title).text = message.title
            row.findViewById<TextView>(R.id.tv_content).text = message.content
            val position = this.messages.size - 1
            row.setOnClickListener { presenter.onItemClick(this.messages, position) }
            list.addView(row)
        }
    }

    override fun setLoadingMessageViewVisiable(visible: Boolean) {
        if (visible) showLoading() else hideLoading()
    }

    override fun onFinishLoad() {
        hideLoading()
    }
}
