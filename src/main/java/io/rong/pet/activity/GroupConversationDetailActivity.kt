/*
 * Builds the group chat detail screen: it reads the group id and owner flag from the launching
 * Intent, asks GroupInfoDetailModel for the group's home page data and member list, and redraws
 * views each time one of its LiveData values emits. Owner and member get different rows, texts and
 * click handlers, all chosen from mIsGroupOwner, which initData sets before setMemberlimit,
 * avaterUI and initEvent read it. Values from the latest home page answer are kept in fields
 * (mCatHouse, mOwnerId, mOwnerName, mConfigKey, mGroupHomeResponse) for later use by click
 * handlers, the share flow and the dissolve request. The mute switch reads and writes state
 * through RongIMClient and PetChatTask. Quitting or dissolving the group ends the screen with
 * RESULT_QUIT_GROUP_OK, and the companion object keeps a static reference to the latest instance.
 */
package io.rong.pet.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.carkey.module.pay.toast.MidToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.alert.wukong.SocialChatShareAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.imageloader.load
import com.cytavel.library.lego.click.ClickThrottle
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.PageRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.chat.utils.GroupUtil
import io.rong.business.utils.ToastUtils
import io.rong.imkit.IMManager
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.utils.StatusBarUtil
import io.rong.imkit.widget.IMLimitShareDialogFragment
import io.rong.imkit.widget.WrapHeightGridView
import io.rong.imkit.widget.dialog.PetChatQuitGroupCenterDialog
import io.rong.imkit.widget.switchbutton.SwitchButton
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.pet.activity.adapter.GridGroupMemberAdapter
import io.rong.pet.activity.adapter.GroupLabelAdapter
import io.rong.pet.net.entity.response.AnnouncementInfo
import io.rong.pet.net.entity.response.CatHouse
import io.rong.pet.net.entity.response.Config
import io.rong.pet.net.entity.response.IMGroupHomeResponse
import io.rong.pet.net.entity.response.Label
import io.rong.pet.net.entity.response.UserInfo
import io.rong.pet.task.PetChatTask
import io.rong.pet.util.AutoNewLineLayoutManager
import io.rong.pet.util.CustomToolBar
import io.rong.pet.util.OffScrollLineLayoutManager
import io.rong.pet.util.PetImUtil
import io.rong.pet.vm.GroupInfoDetailModel
import java.net.URLEncoder
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupConversationDetailActivity : BaseActivity() {

    /**
     * Group id from the Intent extra "groupId". It is the key for every request, route and
     * tracking call below, and it may be null when the extra is absent.
     */
    var mGroupId: String? = null
    /**
     * Id of the logged-in user from PetImUtil. It is matched against member ids to pick tracking
     * arguments and to find the user's role type before a dissolve.
     */
    var mUserId: String? = null
    /**
     * Owner id and name are copied from each home page answer. They are sent to the avatar page
     * and to the dissolve request.
     */
    var mOwnerId: String? = null
    var mOwnerName: String? = null
    /**
     * Read once from the Intent extra "GROUP_IS_OWNER" (default false). Later data never changes
     * it, so the owner-only handlers attached in initEvent stay as they were first chosen.
     */
    var mIsGroupOwner = false
    /**
     * Avatar URL from the latest home page answer. An empty or null value switches the header to
     * text initials built from the group name.
     */
    var portraitUri: String? = ""
    /**
     * Cat house bound to the group, or null. A catHouseId that is null, empty or the literal
     * "null" counts as not bound.
     */
    var mCatHouse: CatHouse? = null

    /**
     * Local file path of a newly picked avatar, taken from viewModel.editAvatar. It is shown in
     * place of the initials only while the home page data still has no avatar.
     */
    private var mEditAvatar: String? = null
    /**
     * Created on first access and scoped to this activity's ViewModelStore, so every observer and
     * request below shares one GroupInfoDetailModel.
     */
    val viewModel by lazy {
        ViewModelProvider((this))[GroupInfoDetailModel::class.java]
    }
    /**
     * Rebuilt on each member list emission, together with its click listener.
     */
    private var memberAdapter: GridGroupMemberAdapter? = null
    /**
     * Number of members passed to the grid adapter. setMemberlimit sets it to 19 for the owner and
     * 20 for a member, and the "more" row appears only when the member count is above it.
     */
    private var SHOW_GROUP_MEMBER_LIMIT = 19

    /**
     * Assigned first thing in initData. quitGroup depends on it, so it must not be called before
     * init.
     */
    private lateinit var petChatTask: PetChatTask
    /**
     * Last home page answer. Its group name is paired with the uploaded avatar URL when the IM
     * group cache is updated.
     */
    private var mGroupHomeResponse: IMGroupHomeResponse? = null
    /**
     * Key of the first config entry in the home page answer. modifyIMGroupInfo does nothing while
     * it is null.
     */
    private var mConfigKey: String? = null
    /**
     * Per-person daily share limit shown as "N次/每日/每人". It starts at "5" and is replaced by the
     * first config entry and by a successful modifyIMGroupInfo.
     */
    private var mConfigValue: String = "5"

    /**
     * initData must run before initEvent, because initEvent reads mIsGroupOwner and mGroupId,
     * which initData sets. setDistrubStatus runs last and also needs mGroupId.
     */
    override fun init() {

        // The newest instance is stored in the companion, replacing any earlier reference.
        groupConversationDetailActivity = this

        initData()
        initEvent()
        setDistrubStatus()

    }

    override fun getContentView(): Int {
        return R.layout.rc_conversation_detail_activity
    }


    /**
     * Reads the Intent, applies owner-dependent layout and registers the LiveData observers, then
     * issues the first home page and member requests. initShareData comes last and adds the share
     * observer.
     */
    private fun initData() {

        petChatTask = PetChatTask(this)

        // Makes the status bar transparent with dark icons on API 23 and above. fitsSystemWindows
        // is false, so content can extend under the status bar.
        initNavigation(this, false)

        StatusBarUtil.getStatusBarHeight(this)

        mGroupId = intent.getStringExtra("groupId")
        mIsGroupOwner = intent.getBooleanExtra("GROUP_IS_OWNER", false)
        mUserId = PetImUtil.userId(this)


        // These three calls depend on mIsGroupOwner, so they must come after the Intent extras are
        // read.
        setMemberlimit()
        setIsGroupOwnerStatus()
        avaterUI()
        // Only records the path. The avatar views pick it up on the next home page emission, and
        // only in the branch where the group has no remote avatar.
        viewModel.editAvatar.observe((this as LifecycleOwner)) { localFilePath ->
            EasyBikeLog.d("----------------------> 修改群头像 ：${localFilePath}")
            mEditAvatar = localFilePath
        }

        // After the upload returns a remote URL, it is written into IMManager's group info cache
        // together with the cached group name. That name is null if no home page answer has
        // arrived yet.
        viewModel.editAvatarRemoteUrl.observe((this as LifecycleOwner)) { remoteUrl ->
            EasyBikeLog.d("------------editAvatarRemoteUrl--------------------> ${remoteUrl}")
            IMManager.getInstance().updateGroupInfoCache(mGroupId, mGroupHomeResponse?.groupName, Uri.parse(remoteUrl), "")
        }

        // Each home page emission refreshes the title and description, the cached fields, the cat
        // house row, the owner or member rows, the avatar views and the share limit text, in that
        // order.
        viewModel.homePageLiveData.observe((this as LifecycleOwner)) { info ->
            Log.i("hello", "-----------------> 观察数据 ${info}")

            findViewById<TextView>(R.id.tv_group_title).text = info.groupName
            findViewById<TextView>(R.id.tv_group_description).text = info.desc

            portraitUri = info.avatar  // 初始化  默认头像 群头像

            mCatHouse = info.catHouse
            mOwnerId = info.ownerId
            mOwnerName = info.ownerName

            mGroupHomeResponse = info

            // catHouseUI reads mCatHouse rather than its argument, so it has to run after the
            // field is updated a few lines above.
            catHouseUI(info)


            initOwnerAndClientStatus(info, info.groupName, info.desc, info.labels)

            // 没有群图片的时候 根据首字显示 群名称
            if (!TextUtils.isEmpty(portraitUri)) {
                updateTopTitleStyle(true)


                findViewById<RoundedImageView>(R.id.iv_group_avatar).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_group_avatar).setVisibility(View.INVISIBLE)

                // The small avatar views get a 160x160 image URL from ImageUrls, while the
                // background view loads the unscaled portraitUri.
                val avatorUrl = portraitUri?.let { ImageUrls.buildImageUrl(it, 160, 160) }
                Glide.with(this).load(avatorUrl).centerCrop().into(findViewById<RoundedImageView>(R.id.iv_group_avatar))
                Glide.with(this).load(portraitUri).centerCrop().into(findViewById<ImageView>(R.id.iv_conversation_detail_group_bg))
                findViewById<TextView>(R.id.tv_group_info_avater).setVisibility(View.GONE)
                findViewById<RoundedImageView>(R.id.riv_group_info_avater).setVisibility(View.VISIBLE)
                findViewById<RoundedImageView>(R.id.riv_group_info_avater).load(avatorUrl)


            } else {
                updateTopTitleStyle(false)

                findViewById<RoundedImageView>(R.id.iv_group_avatar).setVisibility(View.INVISIBLE)
                findViewById<TextView>(R.id.tv_group_avatar).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_group_info_avater).setVisibility(View.VISIBLE)
                findViewById<RoundedImageView>(R.id.riv_group_info_avater).setVisibility(View.GONE)

                if (!TextUtils.isEmpty(info.groupName)) {
                    // When the first character is an emoji, two UTF-16 units are taken so that a
                    // surrogate-pair emoji stays whole. A name only one unit long shows blank text
                    // instead.
                    if (GroupUtil.isFirstCharEmoji(info.groupName)) {
                        if ((info.groupName?.length
                                        ?: 0) > 1) {
                            findViewById<TextView>(R.id.tv_group_avatar).text = (info.groupName)?.substring(0,2)
                            findViewById<TextView>(R.id.tv_group_info_avater).text = (info.groupName)?.substring(0,2)

                        } else {
                            findViewById<TextView>(R.id.tv_group_avatar).text = ""
                            findViewById<TextView>(R.id.tv_group_info_avater).text = ""

                        }
                    } else {
                        // For an ordinary name the first character is used. For example, "猫咪之家"
                        // shows "猫".
                        findViewById<TextView>(R.id.tv_group_avatar).text = (info.groupName)?.substring(0,1)
                        findViewById<TextView>(R.id.tv_group_info_avater).text = (info.groupName)?.substring(0,1)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_group_avatar).text = ""
                    findViewById<TextView>(R.id.tv_group_info_avater).text = ""
                }

                // The field is copied into a local val so that Kotlin can smart-cast it to
                // non-null in the check below.
                val mEditAvatar = mEditAvatar
                // The literal string "null" is treated as no local avatar, just like null or
                // empty.
                if (mEditAvatar != null && mEditAvatar != "" && mEditAvatar != "null") {
                    findViewById<TextView>(R.id.tv_group_avatar).setVisibility(View.INVISIBLE)
                    findViewById<RoundedImageView>(R.id.iv_group_avatar).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_group_info_avater).setVisibility(View.GONE)
                    findViewById<RoundedImageView>(R.id.riv_group_info_avater).setVisibility(View.VISIBLE)
                    findViewById<RoundedImageView>(R.id.riv_group_info_avater).load(mEditAvatar)
                    findViewById<RoundedImageView>(R.id.iv_group_avatar).load(mEditAvatar)
                }
            }

            // Only the first config entry is used. Its value replaces mConfigValue only when it is
            // non-null, but its key always replaces mConfigKey, even with null.
            val configs = info.configs
            if (configs != null && configs.size > 0) {
                val config: Config? = configs.get(0)
                if (config != null) {
                    config.configValue?.let { mConfigValue = it }
                    findViewById<TextView>(R.id.tv_group_limit_live_roome_share_des).text = "${mConfigValue}次/每日/每人"
                    mConfigKey = config.configKey
                }
            }

        }

        // A new adapter is built on every emission, using the current limit and owner flag, and
        // the listeners are attached again.
        viewModel.groupUserLiveData.observe((this as LifecycleOwner)) { info ->
            memberAdapter = GridGroupMemberAdapter(this, SHOW_GROUP_MEMBER_LIMIT, mIsGroupOwner)
            findViewById<WrapHeightGridView>(R.id.gv_group_member).setAdapter(memberAdapter)
            memberAdapter?.setOnItemClickedListener(object : GridGroupMemberAdapter.OnItemClickedListener {
                // Opens the member list in EDIT_MODE 1. The isAdd argument is not used, so add and
                // delete go to the same page.
                override fun onDeleteMemberClicked(isAdd: Boolean) {
                    PageRouter.build(this@GroupConversationDetailActivity, "/pet/user/list")
                            .appendParameter("groupId", mGroupId)
                            .appendParameter("EDIT_MODE", 1)
                            .appendParameter("is_group_owner", mIsGroupOwner)   // 群主 true  //群成员 false
                            .navigate()
                }

                // Opens the tapped member's profile, then tracks the tap. The first argument is
                // "2" when the user tapped their own avatar and "1" for anyone else.
                override fun onMemberClicked(groupMember: UserInfo?) {
                    PageRouter.build(this@GroupConversationDetailActivity, "/pet/minePage")
                            .appendParameter("userId", groupMember?.userId)
                            .navigate()
                    if (mUserId != null && mUserId == groupMember?.userId) {
                        ChatUbtUtils.trackButtonClickAvatarEvent("2", groupMember?.userId, "2")
                    } else {
                        ChatUbtUtils.trackButtonClickAvatarEvent("1", groupMember?.userId, "2")
                    }
                }
            })

            memberAdapter?.updateListView(info.list)

            // A null list counts as 0. For example, an owner's group with 25 members gives 25 >
            // 19, so the "more" row is shown.
            if ((info.list?.size
                            ?: 0) > SHOW_GROUP_MEMBER_LIMIT) {
                findViewById<RelativeLayout>(R.id.rl_group_link_more).setVisibility(View.VISIBLE)
            } else {
                findViewById<RelativeLayout>(R.id.rl_group_link_more).setVisibility(View.GONE)
            }

        }

        // Both observers only log or do nothing. The dissolve button later removes the dissolve
        // observer and registers its own.
        viewModel.removeUserLiveData.observe((this as LifecycleOwner)) {
            HLog.i("removeUserLiveData success = success ")
        }

        viewModel.dissolveGroupLiveData.observe((this as LifecycleOwner)) {

        }


        // First load, with both flags false. share() repeats this call with the fourth argument
        // set to true, and onRestart repeats it unchanged.
        viewModel.getHomePageInfo(this, mGroupId, mUserId, false, false)
        viewModel.getGroupUserInfo(mGroupId)

        initShareData()

    }

    /**
     * The owner sees the avatar edit row and the share limit arrow. For a member the row is GONE,
     * and the arrow is INVISIBLE so that it keeps its space.
     */
    private fun avaterUI() {
        if (mIsGroupOwner) {
            findViewById<RelativeLayout>(R.id.rl_group_info_avater).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_group_limit_live_room_share).setVisibility(View.VISIBLE)
        } else{
            findViewById<RelativeLayout>(R.id.rl_group_info_avater).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_group_limit_live_room_share).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Sets the cat house row text from mCatHouse. The owner always sees a link or change prompt. A
     * member sees the bound house with "去看看", or a placeholder with the arrow hidden and taps
     * disabled.
     */
    private fun catHouseUI(mGroupHomeResponse: IMGroupHomeResponse) {

        if (mIsGroupOwner) {
            if (mCatHouse?.catHouseId != null && mCatHouse?.catHouseId != "" && mCatHouse?.catHouseId != "null") {
                findViewById<TextView>(R.id.tv_group_bind_cat_house_des).text = ("更换关联")
                findViewById<TextView>(R.id.tv_group_bind_cat_house_name).text = (mCatHouse?.catHouseName)
            } else {
                findViewById<TextView>(R.id.tv_group_bind_cat_house_name).text = ("暂未关联猫屋")
                findViewById<TextView>(R.id.tv_group_bind_cat_house_des).text = ("去关联")
            }
        } else {
            if (mCatHouse?.catHouseId != null && mCatHouse?.catHouseId != "" && mCatHouse?.catHouseId != "null") {
                findViewById<TextView>(R.id.tv_group_bind_cat_house_des).text = ("去看看")
                findViewById<TextView>(R.id.tv_group_bind_cat_house_name).text = (mCatHouse?.catHouseName)
                findViewById<RelativeLayout>(R.id.rl_group_bind_cat_house).isClickable = true
            } else {
                findViewById<TextView>(R.id.tv_group_bind_cat_house_name).text = ("暂未关联猫屋")
                // In this branch mIsGroupOwner is false, so the row stops accepting taps. The
                // click handler in initEvent is therefore not reached for a member whose group has
                // no cat house.
                findViewById<RelativeLayout>(R.id.rl_group_bind_cat_house).isClickable = mIsGroupOwner
                findViewById<TextView>(R.id.tv_group_bind_cat_house_des).text = ("")
                findViewById<ImageView>(R.id.iv_group_bind_cat_house_arrow).visibility = View.GONE

            }
        }
    }

    /**
     * Sends a new share limit for the group. It returns early until home page data has supplied
     * mConfigKey. On success it shows a toast and updates both the label and mConfigValue; on
     * failure nothing changes on screen.
     */
    fun modifyIMGroupInfo(configValue: String) {
        if (mGroupId == null || mUserId == null || mConfigKey == null) {
            return
        }
        // The nested lets re-read the three mutable fields as non-null locals, which the null
        // check above cannot do for var properties.
        mGroupId?.let { groupId ->
            mUserId?.let { userId ->
                mConfigKey?.let { configKey ->
                    viewModel.modifyIMGroupInfo(groupId, userId, configKey, configValue, 5) { result ->
                        if (result) {
                            MidToast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show()
                            findViewById<TextView>(R.id.tv_group_limit_live_roome_share_des).text = ("${configValue}次/每日/每人")
                            mConfigValue = configValue
                        }
                    }
                }
            }
        }
    }

    /**
     * The owner gets edit arrows, single-line ellipsized name and description, a horizontal label
     * row and the dissolve row. A member gets hidden arrows, no threshold row, wrapping labels and
     * the quit row. The clear-history row is hidden in both cases. Labels are redrawn only when
     * the list is non-null.
     */
    private fun initOwnerAndClientStatus(info: IMGroupHomeResponse, groupName: String?, groupDes: String?, groupLabels: List<Label>?) {

        if (mIsGroupOwner
        ) {
            findViewById<View>(R.id.view_devide).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.tv_group_name_arrow).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.tv_group_about_arrow).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.tv_group_label_arrow).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.tv_group_name_des).ellipsize = TextUtils.TruncateAt.END
            findViewById<TextView>(R.id.tv_group_name_des).maxLines = 1
            findViewById<TextView>(R.id.tv_group_about_des).ellipsize = TextUtils.TruncateAt.END
            findViewById<TextView>(R.id.tv_group_about_des).maxLines = 1

            findViewById<TextView>(R.id.tv_group_name_des).text = (groupName)
            findViewById<TextView>(R.id.tv_group_about_des).text = (groupDes)

            if (groupLabels!=null){
                initLabelGroupOwner(groupLabels)
            }

            findViewById<LinearLayout>(R.id.ll_group_clear_im_record).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_group_dissolve).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_quit_group).setVisibility(View.GONE)

            isShowGroupNoticeSetting(mIsGroupOwner, info)
        } else {
            findViewById<View>(R.id.view_devide).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.tv_group_name_arrow).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.tv_group_about_arrow).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.tv_group_label_arrow).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_group_doorsill).setVisibility(View.GONE)

            findViewById<TextView>(R.id.tv_group_name_des).text = (groupName)
            findViewById<TextView>(R.id.tv_group_about_des).text = (groupDes)

            if (groupLabels!=null){
                initLabelClientStatus(groupLabels)
            }

            findViewById<LinearLayout>(R.id.ll_group_clear_im_record).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_group_dissolve).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_quit_group).visibility = View.VISIBLE

            isShowGroupNoticeSetting(mIsGroupOwner, info)

        }

    }

    /**
     * When the announcement content is not null, empty or "null", it is shown and the row is
     * clickable for everyone. Otherwise the owner sees the "去设置" prompt with an arrow, while a
     * member sees "暂无公告" and the row stops taking taps.
     */
    private fun isShowGroupNoticeSetting(mIsGroupOwner: Boolean, info: IMGroupHomeResponse) {

        val mGroupNoticeInfo: AnnouncementInfo? = info.announcementInfo
        if (mGroupNoticeInfo?.content != null && (mGroupNoticeInfo?.content) != "" && (mGroupNoticeInfo?.content) != "null") {
            findViewById<TextView>(R.id.tv_group_notice_des).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_group_notice_content).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_group_notice_content).setText(mGroupNoticeInfo?.content)
            findViewById<LinearLayout>(R.id.cstl_group_notice).isClickable = true
        } else {
            findViewById<TextView>(R.id.tv_group_notice_des).setVisibility(View.VISIBLE)
            if (mIsGroupOwner) {
                findViewById<TextView>(R.id.tv_group_notice_des).text = ("去设置")
                findViewById<LinearLayout>(R.id.cstl_group_notice).isClickable = true
                findViewById<ImageView>(R.id.tv_group_notice_arrow).setVisibility(View.VISIBLE)

            } else {
                findViewById<TextView>(R.id.tv_group_notice_des).text = ("暂无公告")
                findViewById<LinearLayout>(R.id.cstl_group_notice).isClickable = false
                findViewById<ImageView>(R.id.tv_group_notice_arrow).setVisibility(View.INVISIBLE)
            }
            findViewById<TextView>(R.id.tv_group_notice_content).setVisibility(View.GONE)
        }
    }


    /**
     * Holds the share alert currently on screen, so that a repeat share can dismiss it before
     * building a new one.
     */
    var petIMChatShareAlert: SocialChatShareAlert? = null

    /**
     * Every emission of homePageShareLiveData, after a login check, builds DynamicShareData from
     * the emitted map and shows a new share alert. The image is the group avatar resized to 80x80
     * jpg, or shareInfo's imgUrl when the avatar is null or empty.
     */
    private fun initShareData() {
        viewModel.homePageShareLiveData.observe(this) {
            PetImUtil.checkUserLogin(this) {
                val data = DynamicShareData()
                data.shareUserId = PetImUtil.userId(this@GroupConversationDetailActivity).toString()

                if (null != it) {
                    data.groupChatId = it["groupId"] as String?
                    val shareInfo = it["shareInfo"] as HashMap<*, *>
                    data.title = (shareInfo["shareTitle"] as String?)
                    data.desc = shareInfo["shareSubTitle"] as String?
                    val avatar = it["avatar"] as String?
                    if (avatar.isNullOrEmpty()) {
                        data.imgPath = shareInfo["imgUrl"] as String?
                    } else {
                        data.imgPath = ImageUrls.buildOssUrl(avatar, 80, 80, "jpg")
                    }
                }
                // The URL, type and form fields are set even when the map is null, so an alert is
                // still shown, just with no group fields.
                data.shareUrl = AlertPreloader.getInstance().formatUrl("domainFormat")
                data.shareType = "4"
                data.shareForm = "group_chat_home_page_share"



                if (petIMChatShareAlert != null) {
                    petIMChatShareAlert?.dismiss()
                }

                petIMChatShareAlert = SocialChatShareAlert(
                    this,
                    data
                )

                petIMChatShareAlert?.onAlertClickCallback(object : IPetAlertCallback {
                    override fun doAction(action: String, alertData: Map<String, Any?>?): Boolean {
                        Log.d("petIMChatShareAlert", "action = ${action}alertData = ${alertData}")

                        // Only "doShareCatCircle" opens the publish page, passing the
                        // ChatShareData built from the same share map, and then closes the alert.
                        // Every action returns true after being logged.
                        if (action == "doShareCatCircle") {
                            PageRouter.build(this@GroupConversationDetailActivity, "/pet/publish")
                                    .appendParameter("group_share_circle_key", this@GroupConversationDetailActivity.getChatShareData())
                                    .appendParameter("from", "4")
                                    .appendParameter("ChatGroup_id", data.groupChatId)
                                    .appendParameter("sceneSource", "4")
                                    .navigate()
                            petIMChatShareAlert?.dismiss()
                        }

                        return true
                    }
                })

                petIMChatShareAlert?.show()
            }
        }
    }

    private fun setIsGroupOwnerStatus() {
        //如果是群主显示的View,群无法退出
        if (mIsGroupOwner) {
            findViewById<TextView>(R.id.tv_quit_group).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_quit_group).visibility = View.VISIBLE

        }
    }


    /**
     * Example: in a group of 20, a member sees no "more" row because 20 is not above 20, while the
     * owner does because 20 is above 19.
     */
    private fun setMemberlimit() {
        if (mIsGroupOwner) {
            SHOW_GROUP_MEMBER_LIMIT = 19
        } else {
            SHOW_GROUP_MEMBER_LIMIT = 20
        }
    }

    /**
     * Requests the home page data with the fourth flag set to true and tracks the click with
     * source_code "1". The alert itself is built in initShareData when homePageShareLiveData
     * emits.
     */
    private fun share() {
        viewModel.getHomePageInfo(this, mGroupId, mUserId, true, false)
        var map: HashMap<String, String> = HashMap()
        map.put("source_code", "1")

        PetUbt.trackClickHash(PetClickEvent("App_miaowa_grouphome_share_cli", "App_miaowa_grouphome"), map)
    }

    /**
     * Reads the latest share map from the ViewModel. If nothing has been emitted yet, it returns
     * an empty ChatShareData.
     */
    fun getChatShareData(): ChatShareData {
        val data = ChatShareData()
        val it: HashMap<String, Any?>? = viewModel.homePageShareLiveData.value
        if (null != it) {
            data.groupId = it["groupId"] as String?
            data.groupName = it["groupName"] as String?
            data.desc = it["desc"] as String?
            data.avatar = it["avatar"] as String?
            data.labels = it["labels"] as ArrayList<com.hello.pet.support.alert.wukong.model.Label>
            data.shareContent = ((it["shareInfo"] as HashMap<*, *>)["shareContent"]) as String?
        }
        return data
    }


    /**
     * Handlers common to both roles are attached first. Owner-only rows (name, avatar, about,
     * label, threshold, dissolve) get handlers only when mIsGroupOwner is true. Page-view tracking
     * also fires here, once per init.
     */
    private fun initEvent() {

        findViewById<CustomToolBar>(R.id.tb_conversation_customToolBar).leftButton?.setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.cl_group_info).setOnClickListener {
            EasyBikeLog.d("------------- GroupConversationDetailActivity cl_group_info---------> ${mGroupId}")
            PageRouter.build(this, "/pet/groupHome")
                    .appendParameter("groupId", mGroupId)
                    .appendParameter("source", "conversation")
                    .navigate()
        }

        findViewById<CustomToolBar>(R.id.tb_conversation_customToolBar).rightButton?.let {
            it.setDebouncedClickListener {
                share()
            }

        }

        // The quit tracking call fires on every tap, before the user confirms or cancels the
        // dialog.
        findViewById<TextView>(R.id.tv_quit_group).setDebouncedClickListener {
            quitGroup()
            ChatUbtUtils.trackButtonQuitGroupEvent(mGroupId.toString())
        }

        // Opens the member list read-only with request code 1000. onActivityResult reloads the
        // members when that page returns result code 1001.
        findViewById<RelativeLayout>(R.id.rl_group_link_more).setDebouncedClickListener {
            PageRouter.build(this, "/pet/user/list")
                    .appendParameter("groupId", mGroupId)
                    .appendParameter("EDIT_MODE", 0)    //展示
                    .appendParameter("is_group_owner", mIsGroupOwner)   // 群主 true  //群成员 false
                    .requestCode(1000)
                    .navigate()
            EasyBikeLog.d("-----------mGroupId------>$mGroupId+------->$mIsGroupOwner")
        }

        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewGroupDetailEvent("1")
        } else {
            ChatUbtUtils.trackPageViewGroupDetailEvent("2")
        }

        if (mIsGroupOwner) {
            findViewById<RelativeLayout>(R.id.rl_group_name).setOnClickListener {
                ClickThrottle.throttle {
                    startMpassGroupDesPage(this, mGroupId, BIZTYPE_GROUP_NAME)
                }
            }

            findViewById<RelativeLayout>(R.id.rl_group_info_avater).setOnClickListener {
                ClickThrottle.throttle {
                    PetUbt.trackClickHash(PetClickEvent("miaowa_app_chatgroup_groupdetail_edithead", "miaowa_app_chatgroup_groupdetail"), HashMap<String, String>())
                    if (!isInit()) {
                        groupConversationDetailActivity = this
                    }
                    // Passes the group id, the owner id and name, and the current avatar URL to
                    // the avatar page.
                    PageRouter.build(this, "/pet/chat/avater")
                            .appendParameter("GROUP_ID", mGroupId.toString())
                            .appendParameter("OPERATE_ID", mOwnerId.toString())
                            .appendParameter("OPERATE_NAME", mOwnerName)
                            .appendParameter("PORTRAIT_URI", portraitUri)
                            .navigate()
                }
            }

            findViewById<RelativeLayout>(R.id.rl_group_about).setOnClickListener {
                ClickThrottle.throttle {
                    startMpassGroupDesPage(this, mGroupId, BIZTYPE_GROUP_DES)
                }

            }

            findViewById<RelativeLayout>(R.id.rl_group_label).setOnClickListener {
                ClickThrottle.throttle {
                    startMpassGroupDesPage(this, mGroupId, BIZTYPE_GROUP_LABEL)

                }
            }


            findViewById<RelativeLayout>(R.id.rl_group_doorsill).setOnClickListener {
                ClickThrottle.throttle {
                    startMpassGroupDesPage(this, mGroupId, BIZTYPE_GROUP_DOOESILL)

                }
            }


            // Opens a bottom sheet. Only its confirm button starts the dissolve request, while
            // cancel just closes the sheet.
            findViewById<LinearLayout>(R.id.ll_group_dissolve).setOnClickListener {
                ClickThrottle.throttle {
                    val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
                    dialog.setContentView(R.layout.dialog_bottom_sheet)

                    dialog.findViewById<TextView>(R.id.dialog_bottom_sheet_confirm)!!.setOnClickListener {
                        showLoading()
                        // The current user's role type is found by scanning the loaded member
                        // list. It stays "" if the list is not loaded or the user is not in it.
                        var mRoleType = ""
                        val value = viewModel.groupUserLiveData.value
                        val groupUserList = value?.list
                        groupUserList?.forEach { member ->
                            if (member.userId == mUserId) {
                                mRoleType = member.roleType.toString()
                            }
                        }

                        // Removing every observer this activity holds on the LiveData, including
                        // the empty one from initData, means that only this tap's handler reacts
                        // to the answer.
                        viewModel.dissolveGroupLiveData.removeObservers(this@GroupConversationDetailActivity as LifecycleOwner)
                        // A value left by an earlier tap (false, or null for an answer without a
                        // flag) reaches a new observer at once, inside observe(); it is skipped.
                        var skipStale = true
                        viewModel.dissolveGroupLiveData.observe((this@GroupConversationDetailActivity as LifecycleOwner)) { result ->
                            if (skipStale) {
                                return@observe
                            }
                            hideLoading()
                            // On true, the conversation is removed locally, the sheet is closed
                            // and the screen finishes with RESULT_QUIT_GROUP_OK. On false or null,
                            // a toast is shown and the sheet stays open.
                            if (result != null && result) {
                                EasyBikeLog.d("-----------------> 解散成功")

                                // Runs on the IO dispatcher with no callback, so finish() below
                                // does not wait for the removal.
                                coroutine.launch(Dispatchers.IO) {
                                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, mGroupId, null)
                                }

                                dialog.dismiss()
                                setResult(RESULT_QUIT_GROUP_OK)
                                finish()

                            } else {
                                EasyBikeLog.d("-----------------> 解散失败")
                                ToastUtils.showToast("解散失败")
                            }
                        }
                        // The flag must be cleared after observe() returns and before
                        // groupDissolve runs, so that the replayed old value is skipped but the
                        // new answer is handled.
                        skipStale = false
                        viewModel.groupDissolve(mGroupId.toString(), mOwnerId.toString(), mOwnerName.toString(), mRoleType)
                    }

                    dialog.findViewById<TextView>(R.id.dialog_bottom_sheet_cancel)!!.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }

        }

        // setOnClickListener makes the row clickable. isShowGroupNoticeSetting later sets
        // isClickable from the data, and that decides whether taps reach this handler. The cat
        // house row below works the same way.
        findViewById<LinearLayout>(R.id.cstl_group_notice).setOnClickListener {
            startMpassGroupNotice(this, mGroupId, BIZTYPE_GROUP_NOTICE)
        }

        // The owner goes to the bind page. A member goes to the bound cat house page using
        // mCatHouse's id.
        findViewById<RelativeLayout>(R.id.rl_group_bind_cat_house).setOnClickListener {
            if (mIsGroupOwner) {
                ClickThrottle.throttle {
                    PageRouter.build(baseContext, "/pet/chat/bindCatHouse")
                            .appendParameter("groupId", mGroupId)
                            .navigate()
                }
            } else {
                ClickThrottle.throttle {
                    PageRouter.build(baseContext, "/pet/secondflow")
                            .appendParameter("cathouseId", mCatHouse?.catHouseId)
                            .navigate()
                }
            }
        }

        // Only the owner gets the dialog. It opens with the current limit, or "5" when
        // mConfigValue is empty.
        findViewById<RelativeLayout>(R.id.rl_group_limit_live_room_share).setOnClickListener {
            if (mIsGroupOwner) {
                val dialog = IMLimitShareDialogFragment()
                dialog.show(supportFragmentManager, "limit_dialog", if (TextUtils.isEmpty(mConfigValue)) "5" else mConfigValue)
            }
        }
    }

    /**
     * Last known mute state. It is compared in the switch listener so that programmatic setChecked
     * calls do not trigger a request.
     */
    private var mCurrentNotificationStatus: Conversation.ConversationNotificationStatus? = null

    /**
     * 设置聊天免打扰状态
     */
    private fun setDistrubStatus() {
        // Reads the current mute state. On success the switch is checked only for DO_NOT_DISTURB;
        // on error the state is treated as NOTIFY and the switch is cleared.
        RongIMClient.getInstance().getConversationNotificationStatus(
                Conversation.ConversationType.GROUP,
                mGroupId,
                object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    override fun onSuccess(conversationNotificationStatus: Conversation.ConversationNotificationStatus) {
                        //更新消息通知开关状态
                        mCurrentNotificationStatus = conversationNotificationStatus

                        findViewById<SwitchButton>(R.id.sb_group_switch).setChecked(mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    }

                    override fun onError(onError: RongIMClient.ErrorCode) {
                        mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY
                        findViewById<SwitchButton>(R.id.sb_group_switch).setChecked(false)
                    }
                })
        findViewById<SwitchButton>(R.id.sb_group_switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, check: Boolean) {
                // The callbacks above store the status before calling setChecked, so the listener
                // sees a match and returns. For example, with status DO_NOT_DISTURB,
                // setChecked(true) gives true == true and no request is sent.
                if (check == (mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    return
                }
                // The new status is recorded before the request. The request's callback is empty,
                // so neither the switch nor the status changes whatever the answer.
                mCurrentNotificationStatus = if (check) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB else Conversation.ConversationNotificationStatus.NOTIFY
                mGroupId?.let {
                    PetChatTask().requestGroupDistrub(it, RongIMClient.getInstance().getCurrentUserId(), check) {
                    }
                }
                if (check) {
                    // The first argument is "1" when muting and "2" when unmuting, and the
                    // conversation type comes from ChatConversationType.Group.
                    ChatUbtUtils.trackButtonChatDisturbEvent("1", "2", mGroupId, ChatConversationType.Group.typeValue)
                } else {
                    ChatUbtUtils.trackButtonChatDisturbEvent("2", "2", mGroupId, ChatConversationType.Group.typeValue)
                }
            }
        })
    }

    /**
     * Shows a confirm dialog. On confirm, petChatTask.quitGroup runs, and its callback closes the
     * dialog and finishes with RESULT_QUIT_GROUP_OK. Tracking fires when the dialog opens, not on
     * confirm.
     */
    private fun quitGroup() {
        val dialog = PetChatQuitGroupCenterDialog()
        dialog.setTitle("确认退出当前群聊？")
        dialog.setSubTitle("退出群聊后将删除聊天记录")
        dialog.setCancelStr("是我手滑")
        dialog.setConfirmStr("确定")
        dialog.setOnClickListener {
            petChatTask.quitGroup(mGroupId.toString(), mUserId.toString()) {
                dialog.dismiss()
                setResult(RESULT_QUIT_GROUP_OK)
                finish()
            }
        }
        ChatUbtUtils.trackButtonGroupQuitEvent("1", mGroupId)
        dialog.show(supportFragmentManager, "");
    }

    /**
     * Dark status bar icons are requested only on API 23 and above, because the light status bar
     * flag does not exist on older versions. Any exception from ImmersionBar is printed and
     * ignored, so the screen still opens.
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(fitSystem).init()
                } else {
                    ImmersionBar.with(context).fitsSystemWindows(fitSystem).init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun hasTransition(): Boolean {
        return false
    }


    /**
     * The BIZTYPE values are passed as the biztype query value to the group edit and notice pages.
     */
    companion object {

        const val BIZTYPE_GROUP_NAME = "1"
        const val BIZTYPE_GROUP_DES = "2"
        const val BIZTYPE_GROUP_LABEL = "3"
        const val BIZTYPE_GROUP_DOOESILL = "4"
        const val BIZTYPE_GROUP_NOTICE = "5"

        /**
         * Checks the lateinit reference without reading it, since reading it before the first
         * assignment throws UninitializedPropertyAccessException.
         */
        fun isInit(): Boolean {
            return this::groupConversationDetailActivity.isInitialized
        }

        /**
         * Set in init and, if still unset, in the avatar handler. Callers outside this class
         * should check isInit() before reading it.
         */
        lateinit var groupConversationDetailActivity: GroupConversationDetailActivity

        const val REQUEST_DETAIL_CODE = 100
        /**
         * Result code set after a successful quit or dissolve, just before finish().
         */
        const val RESULT_QUIT_GROUP_OK = 10
    }

    /**
     * Reloads home page data and members whenever the screen comes back from a stopped state, so
     * changes made on pages opened from here are shown.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.getHomePageInfo(this, mGroupId, mUserId, false, false)
        viewModel.getGroupUserInfo(mGroupId)
    }

    /**
     * Only request code 1000 with result code 1001 (the member list page) triggers a reload, and
     * it reloads the members only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                when (resultCode) {
                    1001 -> {
                        viewModel.getGroupUserInfo(mGroupId)
                    }
                }
            }
        }
    }

    /**
     * Tracks leaving the page on every stop, with "1" for the owner and "2" for a member.
     */
    override fun onStop() {
        super.onStop()
        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewOutGroupDetailEvent("1")
        } else {
            ChatUbtUtils.trackPageViewOutGroupDetailEvent("2")
        }
    }

    /**
     * typeValue is the conversation type sent with mute tracking. Only Group ("3") is used in this
     * screen.
     */
    enum class ChatConversationType(val typeValue: String) {
        Private("1"), Group("3")
    }

    /**
     * Shows the labels in one horizontal row. isLayoutFrozen stops further layout passes and
     * scrolling once the adapter is set.
     */
    fun initLabelGroupOwner(data : List<io.rong.pet.net.entity.response.Label>){

        val linearLayoutManager = OffScrollLineLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rcv_group_label).setLayoutManager(linearLayoutManager)
        val adapter = GroupLabelAdapter(this,data)
        findViewById<RecyclerView>(R.id.rcv_group_label).adapter = adapter
        findViewById<RecyclerView>(R.id.rcv_group_label).isLayoutFrozen = true
    }

    /**
     * AutoNewLineLayoutManager wraps labels onto new lines, and auto-measure lets the RecyclerView
     * take the height of its content.
     */
    fun initLabelClientStatus(data : List<io.rong.pet.net.entity.response.Label>){

        val layoutManager = AutoNewLineLayoutManager()
        layoutManager?.setAutoMeasureEnabled(true)
        findViewById<RecyclerView>(R.id.rcv_group_label).setLayoutManager(layoutManager)
        val adapter = GroupLabelAdapter(this,data)
        findViewById<RecyclerView>(R.id.rcv_group_label).adapter = adapter
    }


    /**
     * 咪paas 群介绍页面
     * @param context
     * @param biztype biztype
     */
    fun startMpassGroupDesPage(context: Context, groupId: String?, biztype: String) {
        // Only the inner query is URL-encoded, so group id and biztype reach the page as one
        // value. For example, groupId=12&biztype=2 becomes groupId%3D12%26biztype%3D2.
        val url = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=APP_ID_PLACEHOLDER&page=pages/socialize/group-chat-modify/group-chat-modify?" + URLEncoder.encode(
                "groupId=$groupId&biztype=$biztype", "UTF-8")
        HLog.d("------------> qunmpass url " + url + " ")
        RouterBuilder.with(context)
                .url(url)
                .start()
    }

    /**
     * 咪paas 群公告页面
     * @param context
     * @param biztype biztype
     */
    fun startMpassGroupNotice(context: Context, groupId: String?, biztype: String) {
        // Builds the same URL as startMpassGroupDesPage, differing only in the biztype passed in
        // (BIZTYPE_GROUP_NOTICE from the notice row), and writes no log.
        val url = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=APP_ID_PLACEHOLDER&page=pages/socialize/group-chat-modify/group-chat-modify?" + URLEncoder.encode(
                "groupId=$groupId&biztype=$biztype", "UTF-8")
        RouterBuilder.with(context)
                .url(url)
                .start()
    }

    private fun updateTopTitleStyle(existBg: Boolean) {
    }
}
