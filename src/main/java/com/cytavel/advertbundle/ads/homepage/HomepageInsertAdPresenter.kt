/*
 * Shows a home-page popup ad through the same intercept, init-then-request flow as the insert
 * dialog, and notifies the container when the popup is dismissed. The listener here shows the
 * dialog or aborts on load, and then reports onConfirm on every dismissal, whether or not the user
 * clicked. Load failures always abort, and nothing is guarded with try blocks, so a throwing
 * callback propagates out of the listener. adView, buryBlockExposeEvent and showDialog are
 * internal, so the module can reach them directly.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

/**
 * 首页弹窗广告，弹窗关闭后通知弹窗容器
 */
class HomepageInsertAdPresenter : IDialogContainerListener,
    IHomeDialogHandler {
    /**
     * Cleared on every load outcome and on the mutual-exclusion block, so the next intercept
     * creates a new view and a new listener.
     */
    internal var adView: HBInsertAdView? = null
    private val adUnitId = "YOUR_HOME_POPUP_AD_UNIT_ID"

    @Volatile
    private var newDataArrive: Boolean = false
    private val locationManager by lazy { HelloRouter.getService(ILocalCityInfoService::class.java) }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        // An existing view is reused, and it keeps the listener and callback from the earlier
        // intercept.
        if (adView == null) {
            HBInsertAdView(context).apply {
                adView = this
            }.also {
                it.setAdUnitId(adUnitId)
                it.setOnAdInsertEventListener(object : AdInsertEventListener() {
                    override fun onAdSuccessToLoad(dialog: Dialog) {
                        if (callback.canDisplay()) {
                            showDialog(dialog, context)
                            // The dismiss listener is attached after show and sends onConfirm for
                            // every dismissal; the DialogInterface argument is not used.
                            dialog.setOnDismissListener { dismissCallback(callback, it) }
                            callback.onPageShown()
                            adView = null
                        } else {
                            // Code 2 is sent when the container can no longer display the ad that
                            // just loaded.
                            buryBlockExposeEvent(2)
                            callback.onHomeDialogAbort("页面不可见")
                            adView = null
                        }
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        // Unlike the insert dialog, every failure aborts, with no check of whether
                        // a dialog was already shown.
                        callback.onHomeDialogAbort(message)
                        adView = null
                    }

                    private fun dismissCallback(
                        callback: IHomeDialogCallback,
                        di: DialogInterface,
                    ) {

                        callback.onConfirm()
                    }
                })
            }
        }
    }

    /**
     * 按地域请求广告
     */
    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        // The same mutual-exclusion check as the insert dialog: it records code 0, aborts and
        // releases the view before any request.
        if (HBMobileAds.isMutual() && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(
                0
            )
            callback.onHomeDialogAbort("开屏弹窗互斥")
            adView = null
            return
        }
        //根据定位信息获取地域相关参数
        val localCityInfo = locationManager?.getLocalCityInfo(context)
        adView?.apply {
            // A manual city switch passes cityCode and adCode; a null service, null city info or
            // automatic location all use loadAd().
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                //手动切城
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                //未手动切城
                loadAd()
            }
        }
    }

    /**
     * Builds the same home popup expose event as the insert dialog, but with this class's ad unit
     * id.
     */
    internal fun buryBlockExposeEvent(unShownCode: Int) {
        val exposeEvent =
            ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        exposeEvent.putBusinessInfo("popup_noshow", unShownCode.toString())
        exposeEvent.putBusinessInfo("ads_impid", adUnitId)
        UbtTracker.getInstance().track(exposeEvent)
    }

    override fun onDestroy() {
    }

    override fun onPageHide() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    internal fun showDialog(dialog: Dialog, context: Context) {
        // Skips show when the Activity is finishing, because it can no longer host a window.
        if ((context is Activity && (context.isFinishing))) {
            return
        }
        dialog.show()
    }
}
