/*
 * Decides when to ask the user for an app-store review and shows that prompt. recordTodayFeed and
 * resetFeedCount keep a per-day counter and its date in SharedPrefs. shouldShowGuide combines that
 * counter with the time the prompt was last shown. showAppMarketGuide wires the alert's three
 * actions and hands it to PetDialogManager, and the show time is stored only once the queue
 * displays it. launchMarket and tryLaunchMarket open a store page chosen by device brand: the
 * first shows a toast on failure, the second returns false.
 */
package com.hello.pet.support.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.hello.pet.support.alert.wukong.PetAppMarketGuidAlert
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.ui.widget.HMUIToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppMarketGuidManager {


    // 应用市场引导弹框显示日期key
    private const val appMarketGuidDateKey = "PET_SHOW_APP_MARKET_GUID_ALERT_DATE"

    // 今日发送信息次数key
    private const val feedCountKey = "PET_TODAY_FEED_COUNT"

    // 记录喂食的日期key
    private const val feedDataKey = "PET_FEED_TODAY_DATA"

    // 华为应用市场跳转地址 华为和荣耀品牌的手机优先跳转华为应用市场
    private const val appMarketUri =
        "hiapplink://com.huawei.appmarket?appId=YOUR_HUAWEI_APP_ID&channelId=app%E5%BC%95%E5%AF%BC%E5%BA%94%E7%94%A8%E5%B8%82%E5%9C%BA%E5%A5%BD%E8%AF%84&id=YOUR_APP_LINK_ID&s=YOUR_APP_LINK_SIGNATURE&detailType=0&v=&callType=AGDLINK&installType=0000"

    // 显示应用市场引导弹框
    fun showAppMarketGuide(activity: Activity?) {

        if (ActivityUtils.isActivityInvalid(activity)) {
            return
        }


        if (!shouldShowGuide(activity)) {
            return
        }

        // Each of the three actions ends with dismiss(), so the alert closes itself whatever the
        // user picks.
        val alert = PetAppMarketGuidAlert(activity, hashMapOf())
        alert.setActionListener(object : PetAppMarketGuidAlert.ActionListener {
            override fun onClose() {
                alert.dismiss()
            }

            override fun onOpenSystemComment() {
                launchMarket(activity)
                alert.dismiss()
            }

            override fun onOpenPetFeedBack() {
                // 跳转到小程序意见反馈页
                activity?.let {
                    RouterBuilder.from(it)
                        .url("petapp://pet-router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_MINI_APP_ID&page=pages/feedback/problem-suggestion/problem-suggestion%3Fsource%3D1")
                        .start()
                }

                alert.dismiss()
            }
        })

        // PetDialogManager decides when the alert appears. Its display and the saved time both
        // happen in showSuccess, so a show that fails or never happens leaves the 90-day window
        // unchanged.
        val petDialogItem = PetDialogItem().apply {
            name = "应用市场引导好评引导弹框"
            level = 1010
            policy = PetDialogPolicy.LINE_UP
            dialogObj = alert
            modeType = PetDialogModeType.ASYNC // ASYNC：异步弹框
            dialogCallBack = object : PetDialogCallBack {
                override fun showSuccess(petDialogItem: PetDialogItem) {
                    alert.show()
                    // 弹框显示后记录显示日期
                    SharedPrefs.getInstance(activity)
                        .putLong2(appMarketGuidDateKey, System.currentTimeMillis())
                }

                // Nothing is recorded on failure, so a later call that meets the same conditions
                // can enqueue the prompt again.
                override fun showFail(petDialogItem: PetDialogItem) {

                }

                override fun dismissDialog(petDialogItem: PetDialogItem?) {
                    alert.dismiss()
                }
            }

        }
        PetDialogManager.enqueue(petDialogItem)
    }

    // 判断是否需要显示引导弹框
    fun shouldShowGuide(context: Context?): Boolean {

        if (ActivityUtils.isActivityInvalid(context)) {
            return false
        }

        val todayFeedCount = SharedPrefs.getInstance(context).getInt(
            feedCountKey
        )
        // The count must equal 3 exactly. A call made while the counter reads 3 qualifies, but
        // once it reaches 4 that day, no prompt is offered until a later day's count climbs back
        // to 3.
        return isDueForPrompt(context) && todayFeedCount == 3
    }

    // 判断距离上次显示是否超过90天
    private fun isDueForPrompt(context: Context?): Boolean {
        val lastPromptTime = SharedPrefs.getInstance(context).getLong(
            appMarketGuidDateKey
        )
        // Elapsed milliseconds are divided by one day's 86,400,000 and truncated. So 90 days and
        // 23 hours gives 90 and fails, while 91 full days passes. Math.abs means a stored time in
        // the future is also judged by its distance.
        return Math.abs(System.currentTimeMillis() - lastPromptTime) / (24 * 60 * 60 * 1000) > 90
    }

    // 记录今日发送信息次数
    fun recordTodayFeed(context: Context?) {

        if (ActivityUtils.isActivityInvalid(context)) {
            return
        }


        context?.let {
            val lastRecordedDate = SharedPrefs.getInstance(context).getString(
                feedDataKey
            )
            val today = getTodayDate()

            // Dates are compared as zero-padded yyyy-MM-dd strings. Any mismatch starts a new day:
            // the count goes to 1 and today's date is stored.
            if (lastRecordedDate == today) {
                // 如果是同一天，增加计数
                val currentCount = SharedPrefs.getInstance(context).getInt(
                    feedCountKey
                )
                SharedPrefs.getInstance(context).putInt2(
                    feedCountKey, currentCount + 1
                )
            } else {
                // 如果不是同一天，重置计数并保存新的日期
                SharedPrefs.getInstance(context).putString2(feedDataKey, today)
                SharedPrefs.getInstance(context).putInt2(
                    feedCountKey, 1
                )
            }
        }

    }

    // 重置今日发送信息次数
    fun resetFeedCount(context: Context?) {

        if (ActivityUtils.isActivityInvalid(context)) {
            return
        }

        // Only the count is zeroed and the stored date stays, so a later record on the same day
        // goes from 0 to 1.
        context?.let {
            SharedPrefs.getInstance(context).putInt2(feedCountKey, 0)
        }
    }

    // 获取当前日期（不包含时间）
    private fun getTodayDate(): String {
        val date = Date()
        // Uses the device's default time zone, so "today" rolls over at local midnight.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(date)
    }


    // 处理应用市场跳转
    private fun launchMarket(activity: Activity?) {

        if (ActivityUtils.isActivityInvalid(activity)) {
            return
        }


        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val uriStr = if (brand == "huawei" || brand == "honor") {
            appMarketUri
        } else {
            "market://details?id=${activity?.packageName}"
        }

        try {
            val uri = Uri.parse(uriStr)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果没有应用市场，提示用户
            activity?.let {
                HMUIToast.toast(it.applicationContext, "您的手机没有安装Android应用市场")
            }
        }
    }


    // 尝试去应用市场跳转，返回是否成功
    fun tryLaunchMarket(context: Context?): Boolean {

        if (ActivityUtils.isActivityInvalid(context)) {
            return false
        }



        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val uriStr = if (brand == "huawei" || brand == "honor") {
            appMarketUri
        } else {
            "market://details?id=${context?.packageName}"
        }

        // Picks the link the same way as launchMarket, but reports failure by returning false
        // instead of showing a toast.
        return try {
            val uri = Uri.parse(uriStr)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the intent start even when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
