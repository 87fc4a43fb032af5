/*
 * Gathers the pet circle's navigation entry points in one object: login gating through the account
 * service, full-screen image and video preview, routed jumps to publish, cat house, my-cat,
 * apply-detail and unread-message pages, and resetting the bottom-tab count. Login-gated work is
 * passed as a lambda to checkUserLogin, which runs it only when the account service reports a
 * logged-in user and otherwise starts login, so the lambda is not run after that login finishes.
 * Pages are reached in several ways: direct activity starts, router path requests with extras, a
 * router URI with an appended query, and raw URLs opened through RouterBuilder.
 */
package com.pet.circle.main

import android.content.Context
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetCircleFeedPictureEntity
import com.sankuai.waimai.router.Router
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

object PetCircleUIHelper{
    /**
     * Process-wide mute flag that starts as true; being atomic, any thread can read or flip it.
     */
    val videoIsMute = AtomicBoolean(true)
    /**
     * Resolved on first use; if the router has no account service, every login check here falls to
     * the not-logged-in path and no login screen is started.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    fun checkUserLogin(context: Context?, action: () -> Unit) {
        // Comparing with true makes a null result, from a missing service, count as not logged in.
        if (true == accountService?.isLogin()) {
            action()
        } else {
            // A null context skips both the action and the login prompt.
            context?.let {
                accountService?.startLogin(it)
            }
        }
    }

    /**
     * Returns null rather than false when no account service is registered.
     */
    fun checkIsLogin(): Boolean?{
        return accountService?.isLogin()
    }

    fun startLogin(context: Context?) {
        if (context != null) {
            accountService?.startLogin(context)
        }
    }

    fun preViewImages(
        context: Context,
        selectIndex: Int,
        picture: List<PetCircleFeedPictureEntity>,
        businessId: String,
        adSource: String,
        extraInfo: String
    ) {
        PetCirclePreImageActivity.start(context, selectIndex, picture, businessId, adSource, extraInfo)
    }

    fun preViewVideo(
        context: Context,
        url: String,
        postId: String,
        from: Int,
        adSource: String,
        extraInfo: String,
    ) {
        PetCircleVideoActivity.start(context, url, postId, from, adSource, extraInfo)
    }

    /**
     * 跳转到发帖页面，并携带参数（需先登录）
     */
    fun jumpPublishPostsPage(context: Context, map: Map<String, Any> = mutableMapOf()) {
        PetCircleUIHelper.checkUserLogin(context) {
            // Builds key=value pairs joined by '&', e.g. {a=1, b=x} gives "a=1&b=x&", which is
            // trimmed and prefixed to "?a=1&b=x"; an empty map appends nothing, and values are
            // inserted as their toString without URL encoding.
            var params = ""
            map?.forEach {
                params += "${it.key}=${it.value}" + "&"
            }
            if (params.isNotEmpty()) {
                params = params.substring(0, params.length - 1)
                params = "?$params"
            }
            // The query is appended to the URI of the built path request, and the result is opened
            // through Router.startUri rather than through the request itself.
            Router.startUri(context, "${HelloRouter.buildPathRequest(context, "/pet/publish").uri}$params")
        }
    }

    /**
     * 跳转到猫舍页面
     */
    fun jumpCatHousePage(context: Context, catHouseId: String, adSource: String) {
        HelloRouter.buildPathRequest(context, "/pet/secondflow")
            .putExtra("cathouseId", catHouseId)
            .putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            .start()
    }

    /**
     * 跳转到我的猫页面
     */
    fun jumpMyCatPage(context: Context, targetUserId: String?){
        // The '=' of the nested page query is already written as %3D, so otherOtherId stays inside
        // the page parameter; targetUserId itself is inserted as is.
        val url = ("exampleapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&" +
                "page=pages/user/app-my-cat/app-my-cat?otherUserId%3D$targetUserId")
        RouterBuilder.from(context).url(url).open()
    }
    /**
     * 跳转到猫舍申请详情的页面
     * @param context
     * @param orderId 申请单id
     */
    fun jumpCathouseApplyDetail(context: Context, orderId: Long){
        // The whole nested query is URL-encoded, e.g. catHouseId=42 becomes catHouseId%3D42, so it
        // stays part of the page parameter.
        val url = ("exampleapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO"+
                "&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-apply-detail/cathouse-apply-detail?" +
                URLEncoder.encode("catHouseId=$orderId", "UTF-8"))
        RouterBuilder.from(context).url(url).open()
    }
    /**
     * 通过原生路由跳转到我的猫页面
     * @param context
     * @param userId 用户Id
     */
    fun jumpNativeMyCatPage(context: Context, userId: String){
        val path = "/pet/minePage"
        val request = HelloRouter.buildPathRequest(context, path)
        request.putExtra("userId", userId)
        request.start()
    }


    /**
     * 调用mpass 跳转到未读消息页面
     */
    fun jumpUnReadMessageMPassPage(context: Context){
        RouterBuilder.from(context).url("exampleapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/interaction/unread-message/unread-message").open()
    }

    fun cleanUnReadMsgRedPoint(){
        val service = HelloRouter.getService(IBottomTabService::class.java)
        // Sets the petCircle tab count to 0 in number style; nothing happens when the bottom-tab
        // service is absent.
        service?.showMsgNumberByTag("petCircle", 0, BottomDotStyle.NUMBER)
    }


}
