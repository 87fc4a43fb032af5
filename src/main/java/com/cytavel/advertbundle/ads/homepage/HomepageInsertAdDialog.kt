/*
 * Shows an interstitial ad dialog on the home page when the home-dialog container calls intercept.
 * intercept first builds an HBInsertAdView and a listener that captures this call's callback, then
 * requests an ad, either for a manually switched city or by default location. When the ad loads,
 * the listener shows the dialog or aborts, depending on whether the container can still display.
 * When the dialog closes, it reports onDisappear if the user clicked anything and onConfirm
 * otherwise. adView is cleared on most outcomes so that the next intercept starts from a new view,
 * and blocked showings are tracked as expose events.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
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
 * 首页插屏广告弹窗
 */
class HomepageInsertAdDialog : IDialogContainerListener, IHomeDialogHandler {
    @Volatile
    private var newDataArrived: Boolean = false
    /**
     * Lives only between intercept and the load outcome; every show, abort and first failure path
     * sets it back to null, so the next intercept builds a new view and a listener bound to its
     * own callback.
     */
    private var adView: HBInsertAdView? = null
    private val adUnitId = "YOUR_HOME_INSERT_AD_UNIT_ID"

    /**
     * Resolved on first use; the service may be null, and requestData then falls back to loadAd().
     */
    private val locationManager by lazy { HelloRouter.getService(ILocalCityInfoService::class.java) }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        // A view left over from an earlier intercept is reused as is, keeping its old listener and
        // the callback captured with it.
        if (adView == null) {
            HBInsertAdView(context).apply {
                adView = this
            }.also {
                it.setAdUnitId(adUnitId)
                it.setOnAdInsertEventListener(object : AdInsertEventListener() {
                    // loaded stops a later failure report from aborting a dialog that was already
                    // shown, and clicked selects which close callback onCancel sends.
                    private var adapter: IAdsResponseAdapter? = null
                    private var loaded: Boolean = false
                    private var clicked: Boolean = false
                    override fun onAdSuccessToLoad(dialog: Dialog) {
                        super.onAdSuccessToLoad(dialog)
                        try {
                            // The container may have become hidden while the ad loaded; in that
                            // case the ad is dropped and the block is tracked with code 2.
                            if (callback.canDisplay()) {
                                loaded = true
                                showDialog(dialog, context)
                                callback.onPageShown()
                                adView = null
                            } else {
                                buryBlockExposeEvent(
                                    2
                                )
                                callback.onHomeDialogAbort("页面不可见")
                                adView = null
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            adView = null
                            // The container is told to abort only if the dialog never appeared;
                            // the nested try keeps a throwing callback inside the listener.
                            if (!dialog.isShowing) {
                                try {
                                    callback.onHomeDialogAbort(e.message)
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        // Once a load has succeeded, a late failure is ignored, so a visible
                        // dialog is not reported as aborted.
                        if (!loaded) {
                            callback.onHomeDialogAbort(message)
                            adView = null
                        }
                    }

                    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                        super.onAdClicked(view, position, creative)
                        // Each of the three click callbacks sets the same flag, so any kind of
                        // click counts.
                        clicked = true
                    }

                    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                        super.onAdClicked(position, creative)
                        clicked = true
                    }

                    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                        super.onAdInteractiveResult(adapter)
                        this.adapter = adapter
                    }

                    override fun onAdInnerClick(url: String) {
                        super.onAdInnerClick(url)
                        clicked = true
                    }

                    override fun onCancel() {
                        super.onCancel()
                        try {
                            // Any click before closing reports onDisappear, and a plain close
                            // reports onConfirm; errors are printed rather than thrown.
                            if (clicked) {
                                callback.onDisappear()
                            } else {
                                callback.onConfirm()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * 按地域请求广告
     */
    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        // When the mutual-exclusion mode is on and that ad has already been shown, no request is
        // made: the block is tracked with code 0 and the container is released.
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
            // Only a city the user switched to manually overrides the default; for example, null
            // city info or isManualSwitchSource false both go to loadAd().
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
     * Sends one expose event for the home popup slot carrying the reason code and this ad unit id,
     * so skipped showings can be counted.
     */
    private fun buryBlockExposeEvent(unShownCode: Int) {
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
        newDataArrived = true
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        // A finishing Activity can no longer host a window, so show is skipped there.
        if (context is Activity && context.isFinishing) {
            return
        }
        dialog.show()
    }
}
