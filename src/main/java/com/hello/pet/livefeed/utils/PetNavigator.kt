/*
 * Opens the pet feature's other screens in three ways: native pages by path through HelloRouter,
 * mini-program pages through a bifrost URL passed to RouterBuilder, and the publish screen by URI
 * through Router. Actions that need a signed-in user go through runIfLoggedIn. It checks the
 * lazily fetched account service and starts its login flow when no user is signed in. Query values
 * go into the page parameter either raw or URL-encoded as UTF-8, depending on the method.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.Router
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

object PetNavigator {
    /**
     * Shared flag handed out by getLoginState for callers to read or set; it starts as true.
     */
    private val loginState = AtomicBoolean(true)

    @get:JvmName("accountServiceLazy")
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    fun getLoginState(): AtomicBoolean = loginState

    private fun getAccountService(): IAccountService? = accountService


    /**
     * Runs action only when the service reports a logged-in user; otherwise it starts login, and
     * with a null context or no service nothing happens at all. The action does not run after
     * login completes.
     */
    fun runIfLoggedIn(context: Context?, action: () -> Unit) {
        if (getAccountService()?.isLogin() == true) {
            action()
            return
        }
        context?.let { getAccountService()?.startLogin(it) }
    }

    /**
     * Null, not false, when no account service is available.
     */
    fun isLogin(): Boolean? = getAccountService()?.isLogin()

    fun openPublish(context: Context){
        runIfLoggedIn(context){
            Router.startUri(context, "petapp://app.example/pet/publish")
        }
    }

    fun openSecondFlow(context: Context, catHouseId: String) {
        HelloRouter.buildPathRequest(context, "/pet/secondflow")
            .putExtra("cathouseId", catHouseId)
            .start()
    }

    fun openCatHouse(context: Context, catHouseId: String) {
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-index/cathouse-index?catHouseId%3D$catHouseId")
            .start()
    }

    fun openUserCat(context: Context, otherUserId: String?){
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat?otherUserId%3D$otherUserId")
            .start()
    }

    fun openUnreadMessages(context: Context) {
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/interaction/unread-message/unread-message")
            .start()
    }

    fun showPetCircleDot() {
        // Sets the petCircle bottom tab's badge to number style with a count of 0.
        HelloRouter.getService(IBottomTabService::class.java)?.showMsgNumberByTag(
            "petCircle",
            0,
            BottomDotStyle.NUMBER
        )
    }

    fun openCatHouseApplyList(context: Context) {
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-apply-list/cathouse-apply-list")
            .start()
    }

    fun openPaySuccess(context: Context, applyOrderId: String?, name: String?, money: String?, coinQuantity: String?, supportDays: String?, isPermitFlag: Boolean?, nickname: String?) {
        // Values are joined raw, so the encode below also turns the & and = separators into %26
        // and %3D; a null argument appears as the text null.
        val urlParams = "applyOrderId=$applyOrderId&name=$name&money=$money&coinQuantity=$coinQuantity&supportDays=$supportDays&isPermitFlag=$isPermitFlag&nickname=$nickname"
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-pay-success/cathouse-pay-success?${java.net.URLEncoder.encode(urlParams, "UTF-8")}")
            .start()
    }

    fun openMarkingDetail(context: Context, id: String?, avatar: String?, name: String?, userNickname: String?, createTime: String?) {
        // These three are encoded here and again inside the query string below, so they arrive
        // encoded twice, while id and createTime are encoded once.
        val getName = URLEncoder.encode(name.orEmpty(), "UTF-8")
        val getUserNickname = URLEncoder.encode(userNickname.orEmpty(), "UTF-8")
        val getAvatar = URLEncoder.encode(avatar.orEmpty(), "UTF-8")
        RouterBuilder.from(context)
            .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cat/marking-detail/marking-detail?" +
                    java.net.URLEncoder.encode("id=$id&avatar=$getAvatar&name=$getName&userNickname=$getUserNickname&createTime=$createTime", "UTF-8")
            )
            .start()
    }

    fun openMinePage(context: Context, userId: String){
        HelloRouter.buildPathRequest(context,"/pet/minePage")
            .apply { putExtra("userId",userId) }
            .start()
    }
}
