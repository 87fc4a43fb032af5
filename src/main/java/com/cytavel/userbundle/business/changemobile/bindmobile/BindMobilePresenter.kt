/*
 * Binds a new mobile number to the signed-in account, or cancels a rebind notice, through
 * ChangeMobileService. Both flows show loading, await the call in a coroutine and, on success,
 * merge the returned credentials into the stored login info, restart the network connection with
 * them and then close the view. The bind flow branches on two API failure codes into dialogs. One
 * dialog only acknowledges the failure. The other lets the user resend the same request with
 * continueBindMobile set, which re-enters sendBindMobileRequest. Each dialog's text has a
 * clickable span at a fixed offset from its end that tracks a click, opens a page and dismisses
 * the dialog.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ColorUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.corebundle.net.NetManager
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.environment.UserEnvironmentManager
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.check.zmfree.ZmFreeLoginCheckPresenter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.utils.AccountStatusUtils
import kotlinx.coroutines.launch

/**
 * The constructor's view goes both to the base presenter and to changeView, which carries the
 * loading and finish calls made here.
 */
class BindMobilePresenter(context: Context, private val view: IChangeBindMobile.View) : LoginRedirectPresenter(context, view), INewChangeBindMobile {

    /**
     * Only showSuccessAndFinish uses this, so the checker is never created when a bind ends
     * without the zmFree check.
     */
    private val zmFreeChecker by lazy {
        // The checker is built only when it is first used.
        ZmFreeLoginCheckPresenter(context, this.changeView)
    }

    val changeView: IChangeBindMobile.View
        get() = view

    /**
     * Only mobile, userIdEncrypt and rebindMobile go into the request. authMobile, aliMobile and
     * the flag travel alongside so that a 7003 retry can resend the same action object with the
     * same context.
     */
    override fun bindMobileForOffLine(mobile: String, authMobile: String, aliMobile: String, userIdEncrypt: String, rebindMobile: String, isNeedCheckZmFree: Boolean) {
        val action = BindMobileForOffLineAction(mobile, userIdEncrypt, rebindMobile)
        sendBindMobileRequest(action, mobile, authMobile, aliMobile, isNeedCheckZmFree)
    }

    override fun cancelRebindNotice(mobile: String, authMobile: String, userIdEncrypt: String, rebindMobile: String) {
        requestCancelRebind(mobile, authMobile, userIdEncrypt, rebindMobile)
    }

    private fun sendBindMobileRequest(action: BindMobileForOffLineAction, mobile: String, authMobile: String, aliMobile: String, isNeedCheckZmFree: Boolean) {
        // hideLoading below runs before any branching, so it runs for every response, and any
        // dialog or error appears without the loading indicator.
        changeView.showLoading()
        coroutine.launch {
            // Suspends until the service replies; nothing here catches a thrown failure.
            val hiResponse = ServiceLocator
                    .createPlatformService(ChangeMobileService::class.java)
                    .bindMobileForOffLine(action).awaitHiResponse()
            changeView.hideLoading()
            if (hiResponse.isSuccess) {
                EasyBikeLog.warn("Login bindMobileForOffLine success , mobile:" + action.mobile)
                val info = hiResponse.data
                // A success without data is reported as code -1 with the network_error text.
                if (info == null) {
                    onFailed(-1, context.resources.getString(R.string.network_error))
                } else {
                    // 修改登录信息
                    val loginInfo = saveLoginInfo(info, action.mobile)
                    // Runs after saving, so it uses the merged object: the guid comes from the
                    // stored info when there is one, and the token and key come from this
                    // response.
                    reconnectTcp(loginInfo)
                    showSuccessAndFinish(loginInfo, isNeedCheckZmFree)
                }
            } else if (hiResponse.isApiFailed()) {
                EasyBikeLog.warn("Login bindMobileForOffLine fail ,  mobile:" + mobile + ",code:" + hiResponse.code + ",msg:" + hiResponse.msg)
                // Any other code goes to onFailed with the server's code and message. A response
                // that is neither a success nor an API failure only hides the loading indicator.
                when (hiResponse.code) {
                    7002 -> {
                        // 不可更换手机号
                        showAliMobileDialog(aliMobile)
                    }
                    7003 -> {
                        // 可更换手机号，需用户确认
                        showCanChangeDialog(action, mobile, authMobile, aliMobile, isNeedCheckZmFree)
                    }
                    else -> onFailed(hiResponse.code, hiResponse.msg)
                }
            }
        }
    }

    private fun showAliMobileDialog(mobile: String) {
        // The masked number is filled into all three placeholders of login_civilian_hint at the
        // format call below.
        val aliMobile = AccountStatusUtils.maskMobile(mobile)
        val contentView = View.inflate(context, R.layout.dialog_context_change_phone, null)
        // If the layout has no such id, the text setup is skipped but the dialog is still shown.
        val contentText: TextView? = contentView?.findViewById<TextView>(R.id.login_civilian_hint)
        val dialogView = HMUIDialogHelper.ContentViewBuilder(context)
                .setContentView(contentView)
                .addButton(DialogContentProvider().apply {
                    setText(getString(R.string.user_str_know))
                    setType(0)
                    setOnClickListener(View.OnClickListener {
                        dismissCannotChangeDialog(it)
                    })
                })
        // The dialog is built before the span because DialogLinkSpan needs it to dismiss the
        // dialog after a link tap.
        val dialog = dialogView.build()
        val content = getString(R.string.login_civilian_hint, aliMobile, aliMobile, aliMobile)
        val spannableStr = SpannableString(content)
        val clickSpan = DialogLinkSpan(View.OnClickListener {
            openActivityLink(it)
        }, dialog)
        // The span covers the last six characters. For example, for a 50-character text it covers
        // 44 to 50. The formatted text must be at least six characters long, since setSpan rejects
        // a negative start.
        spannableStr.setSpan(clickSpan, spannableStr.length - 6, spannableStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentText?.text = spannableStr
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        contentText?.movementMethod = LinkMovementMethod.getInstance()
        hideAndShow(dialog, "usr_cannot_change_window")
    }

    private fun openActivityLink(v: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_plan"))
        RouterBuilder.from(context).url(ACTIVITY_URL).start()
    }

    private fun openPlanLink(v: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_can_change_window_plan"))
        RouterBuilder.from(context).url(PLAN_URL).start()
    }

    /**
     * Mutates the caller's action rather than copying it. A further 7003 reply shows the dialog
     * again with the flag already set.
     */
    private fun continueBindMobile(request: BindMobileForOffLineAction, mobile: String, authMobile: String, aliMobile: String, isNeedCheckZmFree: Boolean) {
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_can_change_window_continue"))
        //继续绑定新手机号的流程
        request.continueBindMobile = true
        sendBindMobileRequest(request, mobile, authMobile, aliMobile, isNeedCheckZmFree)
    }

    private fun dismissCannotChangeDialog(view: View) {
        //设置为点击确认直接关闭弹窗
        HMUIDialogHelper.dismissDialog(view)
    }

    private fun dismissCanChangeDialog(view: View) {
        // The cancel tap is tracked before the dialog closes. The request is not resent.
        UbtTracker.getInstance().track(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_can_change_window_cannel"))
        //设置为点击取消直接关闭弹窗
        HMUIDialogHelper.dismissDialog(view)
    }

    private fun showCanChangeDialog(request: BindMobileForOffLineAction, mobile: String, authMobile: String, aliMobile: String, isNeedCheckZmFree: Boolean) {
        // Unlike the other dialog, this one masks aliMobile and fills it into a single
        // placeholder.
        val maskedMobile = AccountStatusUtils.maskMobile(aliMobile)
        val contentView = View.inflate(context, R.layout.dialog_context_change_phone, null)
        val contentText: TextView? = contentView?.findViewById<TextView>(R.id.login_civilian_hint)
        val dialogView = HMUIDialogHelper.ContentViewBuilder(context)
                .setContentView(contentView)
                .addButton(DialogContentProvider().apply {
                    setText(getString(R.string.cancel))
                    setType(1)
                    setOnClickListener(View.OnClickListener {
                        dismissCanChangeDialog(it)
                    })
                })
                .addButton(DialogContentProvider().apply {
                    setText(getString(R.string.easybike_pay_continue))
                    setType(0)
                    setOnClickListener(View.OnClickListener {
                        // The dialog is dismissed first so that only the loading indicator shows
                        // while the request is resent.
                        HMUIDialogHelper.dismissDialog(it)
                        continueBindMobile(request, mobile, authMobile, aliMobile, isNeedCheckZmFree)
                    })
                })
        val dialog = dialogView.build()

        val content = getString(R.string.login_not_civilian_hint, maskedMobile)
        val clickSpan = DialogLinkSpan(View.OnClickListener {
            openPlanLink(it)
        }, dialog)
        // This span stops one character before the end. For example, for a 40-character text it
        // covers 31 to 39, so the text must be at least nine characters long.
        val start = content.length - 9
        val end = content.length - 1
        val spannableStr = SpannableString(content).apply {
            setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        contentText?.text = spannableStr
        contentText?.movementMethod = LinkMovementMethod.getInstance()
        hideAndShow(dialog, "usr_can_change_window")
    }

    /**
     * If the context is finishing, the dialog is never shown and only a platform event is
     * recorded. The exposure event, with windowName used for both of its names, is sent only after
     * show().
     */
    private fun hideAndShow(dialog: AlertDialog2, windowName: String) {
        if (AccountStatusUtils.isFinishing(context)) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
        } else {
            dialog.show()
            UbtTracker.getInstance().track(
                    ExposeEvent(
                            "usr",
                            "usr_AlipayLogin_Check_Code",
                            windowName,
                            windowName,
                            1))
        }
    }

    /**
     * Follows the bind pattern, but all four values go into the request. On success it saves under
     * mobile and finishes the view directly, with no toast, broadcast or zmFree check.
     */
    private fun requestCancelRebind(mobile: String, authMobile: String, userIdEncrypt: String, rebindMobile: String) {
        changeView.showLoading()
        coroutine.launch {
            val hiResponse = ServiceLocator
                    .createPlatformService(ChangeMobileService::class.java)
                    .newCancelRebindNotice(NewCancelRebindNoticeAction(mobile, authMobile, userIdEncrypt, rebindMobile))
                    .awaitHiResponse()
            changeView.hideLoading()
            if (hiResponse.isSuccess) {
                EasyBikeLog.warn("Login bindMobileForOffLine success , mobile:" + mobile + ",aliMobile:" + rebindMobile)
                val info = hiResponse.data
                if (info == null) {
                    onFailed(-1, context.resources.getString(R.string.network_error))
                } else {
                    // 修改登录信息
                    val loginInfo = saveLoginInfo(info, mobile)
                    reconnectTcp(loginInfo)
                    changeView.finish()
                }
            } else if (hiResponse.isApiFailed()) {
                EasyBikeLog.warn("Login bindMobileForOffLine fail , mobile:" + mobile + ",aliMobile:" + rebindMobile + ",code:" + hiResponse.code + ",msg:" + hiResponse.msg)
                onFailed(hiResponse.code, hiResponse.msg)
            }
        }
    }

    /**
     * 修改登录信息
     */
    private fun saveLoginInfo(info: LoginInfo, newMobile: String): LoginInfo {
        // 原有的登录信息
        val sp = SharedPrefs.getInstance(context, "sp_user_login_success_userinfo")
        // Reads the login info saved earlier as JSON under the same key that is written below.
        val userInfo = JsonParser.fromJson(sp.getString("user_login_success_userinfo"), LoginInfo::class.java)
        // When stored info parses, only token, key and ticket are copied from the response, so
        // every other stored field survives. Otherwise the response object itself is stored.
        if (userInfo != null) {
            userInfo.token = info.token
            userInfo.key = info.key
            userInfo.ticket = info.ticket
        }
        // 更新用户的mobile
        val loginInfo = userInfo ?: info
        // The mobile is overwritten with newMobile on whichever object was chosen.
        loginInfo.mobile = newMobile
        // The same JSON goes both to shared prefs and to the user accessor. The mobile is also
        // pushed to the accessor separately.
        val userJson = JsonParser.toJson(loginInfo)
        // 保存登录信息
        sp.putString2("user_login_success_userinfo", userJson)

        //for DbBundle
        DbAccessorManager.getInstance().getUserAccessor().updateLoginInfo(userJson)
        DbAccessorManager.getInstance().getUserAccessor().updateMobile(newMobile)
        // Returns the object that was persisted, which callers pass on to reconnectTcp and the
        // success handler.
        return loginInfo
    }

    private fun reconnectTcp(loginInfo: LoginInfo) {
        // With no environment set, the connection is left as it was, although the new credentials
        // are already saved.
        val server = UserEnvironmentManager.getInstance().getEnvironment()
        if (server != null) {
            // The connection is reinitialised with the new guid, client id, token and key plus the
            // environment's TCP host and port.
            val netData = NetData().setGuid(loginInfo.guid)
                    .setClientId(ClientIdUtil.getClientId(context))
                    .setToken(loginInfo.token)
                    .setKey(loginInfo.key)
            val tcpInfo = TcpInfo()
            tcpInfo.setTcpServer(server.getTcpServer())
            tcpInfo.setTcpPort(server.getTcpPort())
            NetManager.init(context, false, netData, tcpInfo)
        }
    }

    /**
     * Toasts success and sends a local broadcast with the new mobile under newMobile before
     * deciding where to go next.
     */
    private fun showSuccessAndFinish(loginInfo: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        val intent = Intent("com.cheyaoshi.mobile.change")
        intent.putExtra("newMobile", loginInfo.mobile)
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent)
        // When the check is requested and applies, the checker takes over navigation and the view
        // is not finished here.
        if (isNeedCheckZmFree && AccountStatusUtils.isZmFree(loginInfo)) {
            zmFreeChecker.checkAccountAndJump(2, loginInfo.zmxyFreeResult, null)
        } else {
            changeView.finish()
        }
    }


    /**
     * Pages opened by the link spans of the two dialogs through RouterBuilder.
     */
    companion object {
        const val PLAN_URL = "https://short.example/1rQ5r9"

        const val ACTIVITY_URL = "https://m.rideshare.example/h5-activity/latest/activity20210817094230185869.html"
    }

    /**
     * Reports destroyed only when a lifecycle owner exists and its state is DESTROYED. Without an
     * owner, the base implementation decides.
     */
    override fun isDestroy(): Boolean = lifecycleOwner?.run { lifecycle.currentState == Lifecycle.State.DESTROYED }
            ?: super.isDestroy()

    /**
     * Runs the listener first, so tracking and navigation start, and then dismisses the owning
     * dialog.
     */
    internal class DialogLinkSpan(private val listener: View.OnClickListener, private val dialog: AlertDialog2) : ClickableSpan() {
        override fun onClick(v: View) {
            listener.onClick(v)
            dialog.dismiss()
        }

        // Only the color is set and super is not called, so the default link underline is not
        // applied.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ColorUtils.getColor(R.color.color_0b82f1)
        }
    }


}
