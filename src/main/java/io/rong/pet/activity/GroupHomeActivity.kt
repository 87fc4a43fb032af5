package io.rong.pet.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.HelloRouter
import io.rong.business.utils.ToastUtils
import io.rong.pet.util.PetImUtil
import io.rong.pet.vm.GroupHomePageViewModel

/**
 * A group's home page (/pet/groupHome, the group by its "groupId" extra): the group's name,
 * members, owner and description from the back end; a user not in the group joins it here, a
 * member goes on to its conversation.
 */
class GroupHomeActivity : BaseActivity() {

    private var mGroupId: String? = null
    private var mUserId: String? = null
    private var mInGroup = false

    private val viewModel by lazy {
        ViewModelProvider(this)[GroupHomePageViewModel::class.java]
    }

    override fun getContentView(): Int {
        return R.layout.rc_group_home_activity
    }

    override fun init() {
        mGroupId = intent.getStringExtra("groupId")
        mUserId = PetImUtil.userId(this)
        findViewById<View>(R.id.tv_group_home_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_group_home_join).setOnClickListener { onJoinClick() }
        viewModel.homePageLiveData.observe(this) { info -> showInfo(info) }
        viewModel.errorCodeLiveData.observe(this) { error -> ToastUtils.showToast(error.errorMsg) }
        // The distance to the group is asked for only while location is on.
        viewModel.getHomePageInfo(this, mGroupId, mUserId, PetImUtil.checkGPSIsOpen(this))
    }

    private fun showInfo(info: HashMap<String, Any>) {
        findViewById<TextView>(R.id.tv_group_home_name).text = info["groupName"]?.toString() ?: ""
        findViewById<TextView>(R.id.tv_group_home_count).text =
            getString(R.string.rc_group_home_member_count, info["groupMemberCount"]?.toString() ?: "0")
        findViewById<TextView>(R.id.tv_group_home_owner).text = info["ownerName"]?.let { getString(R.string.rc_group_home_owner, it.toString()) } ?: ""
        findViewById<TextView>(R.id.tv_group_home_desc).text = info["desc"]?.toString() ?: ""
        Glide.with(this).load(info["avatar"]?.toString()).into(findViewById<ImageView>(R.id.iv_group_home_avatar))
        // Only inGroup 1 is a member, as the conversation page reads it.
        mInGroup = info["inGroup"]?.toString() == "1"
        findViewById<TextView>(R.id.tv_group_home_join).setText(if (mInGroup) R.string.rc_group_home_enter else R.string.rc_group_home_join)
    }

    private fun onJoinClick() {
        if (mInGroup) {
            openConversation()
            return
        }
        viewModel.enjoyGroupRequest(mGroupId, mUserId) { success, msg ->
            if (success) {
                mInGroup = true
                openConversation()
            } else {
                ToastUtils.showToast(msg)
            }
        }
    }

    private fun openConversation() {
        HelloRouter.buildPathRequest(this, "/pet/conversation")
            .putExtra("targetId", mGroupId)
            .putExtra("ConversationType", "group")
            .start()
        finish()
    }
}
