/*
 * Binds one row of a follow or fans list in a RecyclerView, where the constructor's type picks one
 * of three layouts: a recommendation view (1), a user row (0) or a generic box layout (any other
 * value). For user rows, bindData stores the item and fills the avatar, texts, claw-mark icon and
 * follow button, and the click listeners read that stored item only when they fire. Tapping the
 * follow button logs a click event, then either follows at once through the user-relation data
 * service or asks for confirmation before unfollowing, showing and hiding loading on the owning
 * fragment. parentViewType separates the follow page (0), the fans page (1) and other parents for
 * logging and button state.
 */
package com.pet.virtual.main.widget.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.imageloader.load
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.support.ui.ext.runDelayed
import com.pet.virtual.main.PetFollowFansActivity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.PetFocusFansRecommendView
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

class FollowFansListItemViewHolder(
    private var parentViewType: Int,
    private var fragment: BaseFragment?,
    view: View,
    type: Int,
    private var isHost: Boolean
) : RecyclerView.ViewHolder(view) {

    /**
     * Set by bindData and read by the click listeners when they fire, so a recycled holder acts on
     * the last item bound.
     */
    var data: PetFocusFansItem? = null

    var layout: MagicBoxLayout? = null
    var recommendListView: PetFocusFansRecommendView? = null
    var avatar: ImageView? = null
    var nickname: TextView? = null
    var desc: TextView? = null
    var dynamicinfo: TextView? = null
    var focus_button: ImageView? = null
    var pet_focus_list_content: View? = null

    /**
     * Looked up once when the holder is built; bindData compares its main user ID with the row's
     * ID to decide whether the follow button shows.
     */
    var userRelativeDataService: IPetUserRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE")
        as IPetUserRelativeDataService

    private var ivClawMark: ImageView? = null

    init {
        when (type) {
            1 -> {
                // Type 1 expects the item view itself to be a PetFocusFansRecommendView; a view of
                // another class makes this cast throw ClassCastException.
                recommendListView = (view as PetFocusFansRecommendView?)?.apply {
                    setFragment(fragment)
                }
            }
            0 -> {
                avatar = view.findViewById(R.id.avatar)
                nickname = view.findViewById(R.id.nickname)
                desc = view.findViewById(R.id.desc)
                dynamicinfo = view.findViewById(R.id.dynamicinfo)
                focus_button = view.findViewById(R.id.focus_button)
                pet_focus_list_content = view.findViewById(R.id.pet_focus_list_content)

                ivClawMark = view.findViewById(R.id.iv_claw_mark)
                // Row and avatar taps both open the user's page, with navigation deferred through
                // runDelayed.
                pet_focus_list_content?.setOnClickListener {
                    runDelayed {
                        gotoUserCenter()
                    }
                }
                avatar?.setOnClickListener {
                    runDelayed {
                        gotoUserCenter()
                    }
                }
                focus_button?.setOnClickListener {
                    data?.let {
                        // Maps the relation status to the logged button type: 10 gives 1, 30 gives
                        // 2, 20 gives 3, 40 gives 4, and any other status also gives 3.
                        var focusType = 0
                        when (it.status) {
                            10 -> {
                                focusType = 1
                            }
                            20 -> {
                                focusType = 3
                            }
                            30 -> {
                                focusType = 2
                            }
                            40 -> {
                                focusType = 4
                            }
                            else -> {
                                focusType = 3
                            }
                        }
                        // The follow page (0) and fans page (1) log the button type with the user
                        // ID; any other parent logs the recommend event with only the user ID.
                        if (parentViewType == 0) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_followpage_butt_cli",
                                    "app_miaowa_mine_followpage_show"
                                ),
                                Pair("followButtType", focusType.toString()),
                                Pair("userId", getUserID())
                            )
                        } else if (parentViewType == 1) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_fanspage_butt_cli",
                                    "app_miaowa_mine_fanspage_show"
                                ),
                                Pair("followButtType", focusType.toString()),
                                Pair("userId", getUserID())
                            )
                        } else {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_followpage_recommend_butt_cli",
                                    "app_miaowa_mine_followpage_show"
                                ),
                                Pair("userId", getUserID())
                            )
                        }
                        // Statuses 10 and 30 follow straight away; any other status, including 20
                        // and 40, goes through the unfollow confirmation.
                        if (it.status == 10 || it.status == 30) {
                            focusUser()
                        } else {
                            promptUnFocus()
                        }
                    }
                }
            }
            else -> {
                // Other types only hold the box layout, so the user-row views stay null and
                // bindData's null-checked view updates are skipped.
                layout = view.findViewById(R.id.magiclayout)
            }
        }
    }

    /**
     * Stores the item for the listeners, then fills the views; the button is refreshed from status
     * before its visibility is set, and it is hidden when the row's user ID equals the main user's
     * ID.
     */
    fun bindData(item: PetFocusFansItem?) {
        this.data = item
        avatar?.load(item?.avatar)
        nickname?.text = item?.nickname
        dynamicinfo?.run {
            text = item?.dynamicInfo
        }
        // The claw-mark icon is shown and loaded only when the flag is true; null or false hides
        // it.
        if (item?.clawMarkFlag == true) { // 有脚印墙动态
            ivClawMark?.visible()
            ivClawMark?.load("https://static.example/resource/gallery/104/_TK8__Q4_taichi_image.png")
        } else {
            ivClawMark?.gone()
        }

        // Hides the dynamic line for both null and empty text.
        if (item?.dynamicInfo.isNullOrEmpty()) {
            dynamicinfo?.gone()
        } else {
            dynamicinfo?.visible()
        }
        updateFocusButton(item?.status)
        if (userRelativeDataService.getMainUserID() == getUserID()) {
            focus_button?.gone()
        } else {
            focus_button?.visible()
        }
    }

    /**
     * Sets the button image for statuses 10, 20, 30 and 40 and, unless changedDesc is false,
     * rewrites desc: 10 and 30 use composeContentStr(), 20 and 40 use descriptionInfo. A null
     * status changes nothing; any other value keeps the old image and text but still updates desc
     * visibility.
     */
    fun updateFocusButton(status: Int?, changedDesc: Boolean = true) {
        status?.run {
            // Precondition: focus_button must be set, which only type-0 holders do; otherwise the
            // !! throws.
            val resources = focus_button!!.context!!.resources!!
            when (status) {
                10 -> {
                    focus_button?.background = resources.getDrawable(R.mipmap.pet_mine_focus)
                    if (changedDesc) desc?.run {
                        text = data?.composeContentStr()
                    }
                }
                20 -> {
                    focus_button?.background = resources.getDrawable(R.mipmap.pet_mine_has_focus)
                    if (changedDesc) desc?.run {
                        text = data?.descriptionInfo
                    }
                }
                30 -> {
                    focus_button?.background = resources.getDrawable(R.mipmap.pet_mine_be_focus)
                    if (changedDesc) desc?.run {
                        text = data?.composeContentStr()
                    }
                }
                40 -> {
                    focus_button?.background = resources.getDrawable(R.mipmap.pet_mine_both_focus)
                    if (changedDesc) desc?.run {
                        text = data?.descriptionInfo
                    }
                }
            }

            // On parent type 2 the button is clickable only in status 10; for example, status 20
            // leaves it disabled.
            if (parentViewType == 2) {
                focus_button?.isEnabled = status == 10
            }

            // desc is hidden whenever its resulting text is null, empty or whitespace, whichever
            // branch above ran.
            if (desc?.text.isNullOrBlank()) {
                desc?.gone()
            } else {
                desc?.visible()
            }
        }
    }

    /**
     * Uses the static PetFollowFansActivity.followActivity as the dialog host; when it is null no
     * dialog appears. Confirming shows loading, asks the service to unfollow this row's user, then
     * hides loading and dismisses the alert in the callback.
     */
    private fun promptUnFocus() {
        val activity = PetFollowFansActivity.followActivity
        activity?.run {
            val confirmBlockAlert = PetUserConfirmBlockAlert(this, getUserID(), 1)
            confirmBlockAlert.setConfirmCallback {
                this@FollowFansListItemViewHolder.fragment?.showLoading()
                userRelativeDataService.cancelFocusUser(getUserID()) {
                    this@FollowFansListItemViewHolder.fragment?.hideLoading()
                    confirmBlockAlert.dismiss()
                }
            }
            confirmBlockAlert.show()
        }
    }

    /**
     * Opens the user's mine page with the resolved user ID only when an item is bound, and needs
     * avatar to be non-null for its context. The click event is logged even without an item, with
     * showfootprint 1 when the claw-mark flag is true and 0 otherwise.
     */
    fun gotoUserCenter() {
        data?.let {
            val userId = getUserID()
            RouterBuilder.from(avatar!!.context).url(PetRoutes.buildUrl("/pet/minePage", hashMapOf("userId" to userId))).start()
        }

        // 脚印影响 1-点亮 0-未点亮
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_mine_friend_cli",
                "miaowa_app_mine"
            ), HashMap<String, String>().apply {
                put("showfootprint", if (data?.clawMarkFlag == true) "1" else "0")
                put("pageid", getPageType())
            }
        )
    }

    /**
     * 1-主页我关注的 2-主页关注我的 3-他人关注的 4-他人粉丝
     */
    private fun getPageType(): String {
        // Host pages map parent types 0 and 1 to 1 and 2, other users' pages map them to 3 and 4,
        // and any other parent type gives an empty string.
        if (isHost) {
            return when (parentViewType) {
                0 -> "1"
                1 -> "2"
                else -> ""
            }
        } else {
            return when (parentViewType) {
                0 -> "3"
                1 -> "4"
                else -> ""
            }
        }
    }

    /**
     * Prefers followUserId, falls back to fansUserId when ThreadUtils.isNotEmpty rejects it, then
     * to userId when the result is null or empty; for example, empty followUserId, null fansUserId
     * and userId 42 yields 42. With no item bound it returns an empty string.
     */
    private fun getUserID(): String {
        return data?.run {
            var userId = if (ThreadUtils.isNotEmpty(followUserId)) followUserId else fansUserId
            if (userId.isNullOrEmpty()) {
                userId = this.userId
            }
            userId
        } ?: ""
    }

    private fun focusUser() {
        data?.run {
            val followUserId = getUserID()
            // Resolves the service again into a local that shadows the field of the same name.
            val userRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE")
                as IPetUserRelativeDataService
            fragment?.showLoading()
            // On completion hides loading and redraws the button from the item's status field.
            userRelativeDataService.focusUser(followUserId) {
                fragment?.hideLoading()
                updateFocusButton(status)
            }
        }
    }

    /**
     * A null list is ignored; otherwise the recommendation view receives the list, the main user's
     * ID and the host flag. Only type-1 holders set that view, so for other types the call does
     * nothing.
     */
    fun updateRecommendListData(list: List<PetFocusFansItem>?) {
        list?.run {
            recommendListView?.updateRecommendList(this, userRelativeDataService.getMainUserID(), isHost)
        }
    }
}
