/*
 * Shows a short-lived promotional bubble popup above the bottom tab bar and opens its scheme URL
 * through HelloRouter. The popup is filled from a Bubble, and exposure and click tracking events
 * are recorded for it. The singleton keeps one popup and the last shown bubble across calls, and
 * each call dismisses the current popup before doing anything else. With isShow false no popup is
 * built; if the incoming bubble has no scheme URL, the last bubble's URL is opened instead.
 * Routing copies every query parameter of the URL into the request and mirrors the sourceFrom and
 * id values into AppConfig.
 */
package com.cytavel.atlas.business.portal.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.UrlUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.router.HelloRouter

object BubbleViewManager {

    /**
     * Written when a bubble is shown and replaced after a pending URL is opened on the hide path,
     * which is the only place that reads it.
     */
    private var mLastBubble: Bubble? = null
    /**
     * Replaced on each shown bubble; the previous instance is dismissed first, so at most one
     * bubble window is tracked here.
     */
    var popWindow: EasyBikePopWindow? = null

    /**
     * These references are re-bound from each newly inflated layout, so they point at the views of
     * the most recent bubble.
     */
    private var ctBubbleContainer: ConstraintLayout? = null
    private var ivBubblePicture: ImageView? = null
    private var tvBubbleTitle: TextView? = null
    private var ivBubbleIcon: ImageView? = null
    private var tvBubbleDetail: TextView? = null

    fun showBubbleDialog(context: Context, bubble: Bubble, isShow: Boolean) {
        // Only Activity contexts are checked for destroyed or finishing state; any other context
        // goes straight on.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }
        HLog.log(
            "BubbleViewManager", "bubble.title() =  ${bubble.title} " +
                ",bubble.icon = ${bubble.icon}" +
                " ,bubble.picture = ${bubble.picture}" +
                ",bubble.schemeUrl =  ${bubble.schemeUrl}"
        )
        // Inflated before the branch, but only the isShow branch uses it.
        val mContentView = LayoutInflater.from(context)
            .inflate(R.layout.pet_circle_bubble_guid_layout, null)
        // Because this runs before the branch, a call with isShow false also closes any bubble on
        // screen.
        popWindow?.dismiss()
        if (isShow) {
            mLastBubble = bubble
            popWindow =
                EasyBikePopWindow.PopupWindowBuilder(context).size(WRAP_CONTENT, WRAP_CONTENT)
                    .setView(mContentView).setFocusable(false).setOutsideTouchable(false)
                    .setOnDismissListener {}.create()

            exposeEvent(bubble.thirdId, bubble.thirdId, bubble.type, bubble.schemeUrl)

            // For petCircle with 6 registered tabs the popup is shifted by DensityUtils.toPx(-35);
            // with 5 tabs, or any other count, x stays 0. Other listed tabs use x 0, and a tab
            // value not listed creates the popup without showing it.
            val tabList = TabRegisterManager.getInstance().registers
            var x = 0
            when (bubble.tab) {
                "petCircle" -> {
                    when (tabList.size) {
                        5 -> x = 0
                        6 -> x = DensityUtils.toPx(-35)
                    }
                    showAtLocation(context, x, popWindow)
                }
                "petChat" -> showAtLocation(context, 0, popWindow)
                "petMain" -> showAtLocation(context, 0, popWindow)
                "petMe" -> showAtLocation(context, 0, popWindow)
                "petApplyHouse" -> showAtLocation(context, 0, popWindow)
            }

            ctBubbleContainer = mContentView.findViewById(R.id.ct_bubble_container)
            ivBubblePicture = mContentView.findViewById(R.id.iv_bubble_picture)
            tvBubbleTitle = mContentView.findViewById(R.id.tv_bubble_title)
            ivBubbleIcon = mContentView.findViewById(R.id.iv_bubble_icon)
            tvBubbleDetail = mContentView.findViewById(R.id.tv_bubble_detail)

            // A tap navigates first, then dismisses, then logs the click, passing thirdId as both
            // the item id and the business id.
            ctBubbleContainer?.setOnClickListener {
                skipSchemeUrl(context, bubble)
                popWindow?.dismiss()

                clickButtonEvent(
                    bubble.thirdId,
                    bubble.thirdId,
                    bubble.type,
                    bubble.schemeUrl
                )
            }

            // A null picture or icon skips loading and leaves the view as inflated; the !! relies
            // on the layout containing these ids.
            bubble.picture?.let {
                Glide.with(context).load(Uri.parse(bubble.picture)).into(ivBubblePicture!!)
            }

            tvBubbleTitle?.text = bubble.title

            bubble.icon?.let {
                Glide.with(context).load(Uri.parse(bubble.icon)).into(ivBubbleIcon!!)
            }

            tvBubbleDetail?.text = bubble.detail

            // Duration is taken as seconds, so 5 becomes 5000 ms; a null duration means the bubble
            // is never dismissed on a timer.
            val milliseconds = bubble.duration?.let { it * 1000 }

            // Captured in a local so the delayed dismiss closes this bubble's window even if
            // popWindow has since been replaced.
            val shownPopWindow = popWindow
            milliseconds?.let { mContentView.postDelayed({ shownPopWindow?.dismiss() }, it) }
        } else {
            // The last URL is opened only when the incoming URL is null or empty and the last one
            // is non-empty; mLastBubble then becomes the incoming bubble, so a repeated call opens
            // nothing.
            if (TextUtils.isEmpty(bubble.schemeUrl)) {
                mLastBubble?.schemeUrl?.let {
                    if (it.isNotEmpty()) {
                        skipSchemeUrl(context, mLastBubble)
                        mLastBubble = bubble
                    }
                }
            }
        }
    }

    /**
     * Splits the URL into path and query parameters and copies each parameter into the route
     * request as an extra.
     */
    private fun skipSchemeUrl(context: Context, bubble: Bubble?) {
        val url = bubble?.schemeUrl

        val path = UrlUtils.getUrlPath(url)
        val paramsMap = UrlUtils.getUrlParams(url)

        val request = HelloRouter.buildPathRequest(context, path)
        for ((key, value) in paramsMap) {
            request.putExtra(key, value)

            if ("sourceFrom" == key) {
                AppConfig.lastSearchKeyword = value

                val isMiaowaTab = value.equals(AppConfig.TAB_TYPE_THREE)

                // lastSearchKeyword is TAB_TYPE_TWO while the home request on the petCircle tab
                // starts, then reset to TAB_TYPE_THREE before the loop goes on.
                if (isMiaowaTab) {
                    val tabRequest = HelloRouter.buildPathRequest(context, "/app/home")
                    tabRequest.putExtra("bottomTab", "petCircle")
                    AppConfig.lastSearchKeyword = AppConfig.TAB_TYPE_TWO
                    tabRequest.start()
                    AppConfig.lastSearchKeyword = AppConfig.TAB_TYPE_THREE
                }

            }

            if ("id" == key) {
                AppConfig.lastSearchSource = value
            }
        }

        // Starts only after all extras are copied and after any home-tab request has started.
        request.start()
    }

    /**
     * Handles the parameters exactly as skipSchemeUrl does, including starting the home-tab
     * request, but the target request built here is not started.
     */
    private fun setIdFromUrl(context: Context, bubble: Bubble?) {
        val url = bubble?.schemeUrl

        val path = UrlUtils.getUrlPath(url)
        val paramsMap = UrlUtils.getUrlParams(url)

        val request = HelloRouter.buildPathRequest(context, path)
        for ((key, value) in paramsMap) {
            request.putExtra(key, value)

            if ("sourceFrom" == key) {
                AppConfig.lastSearchKeyword = value

                val isMiaowaTab =
                    value.equals(AppConfig.TAB_TYPE_THREE)

                if (isMiaowaTab) {
                    val tabRequest = HelloRouter.buildPathRequest(context, "/app/home")
                    tabRequest.putExtra("bottomTab", "petCircle")
                    AppConfig.lastSearchKeyword = AppConfig.TAB_TYPE_TWO
                    tabRequest.start()
                    AppConfig.lastSearchKeyword = AppConfig.TAB_TYPE_THREE
                }

            }

            if ("id" == key) {
                AppConfig.lastSearchSource = value
            }
        }
    }

    /**
     * 展示气泡展示
     */
    private fun showAtLocation(
        context: Context,
        x: Int,
        popWindow: EasyBikePopWindow?
    ) {
        // The cast requires a FragmentActivity context; the popup sits at bottom gravity, 74 dp up
        // from the decor view's bottom and offset horizontally by x.
        popWindow?.showAtLocation(
            (context as FragmentActivity).window.decorView,
            Gravity.BOTTOM,
            x,
            DpUtils.dp2px(74f)
        )
    }

    private fun exposeEvent(
        itemId: String?,
        businessId: String?,
        type: String?,
        url: String?
    ) {
        // Sent once per shown bubble, carrying the same four business fields as the click event.
        val event = ExposeEvent(
            "miaowa",
            "miaowa_homepage",
            "miaowa_app_tab_tips_expo",
            "miaowa_app_tab_tips_expo",
            1
        )
        event.putBusinessInfo("itemId", itemId)
        event.putBusinessInfo("businessId", businessId)
        event.putBusinessInfo("type", type)
        event.putBusinessInfo("url", url)
        //提交
        UbtTracker.getInstance().track(event)
    }

    private fun clickButtonEvent(
        itemId: String?,
        businessId: String?,
        type: String?,
        url: String?
    ) {
        val event = ClickButtonEvent(
            "miaowa", "miaowa_homepage",
            "miaowa_app_tab_tips_clk"
        )
        event.putBusinessInfo("itemId", itemId)
        event.putBusinessInfo("businessId", businessId)
        event.putBusinessInfo("type", type)
        event.putBusinessInfo("url", url)
        //提交
        UbtTracker.getInstance().track(event)
    }
}
