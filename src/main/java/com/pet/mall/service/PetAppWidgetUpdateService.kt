/*
 * Refreshes the data behind the home-screen ECAppWidget. Every entry point in the companion first
 * checks through AppWidgetManager that at least one widget is placed. It then launches a coroutine
 * on a new ComponentScope to call a MallNetService endpoint. Widget info and sign-in info are
 * stored as fastjson strings in the pet_widget SharedPrefs file. An explicit APPWIDGET_UPDATE
 * broadcast then tells ECAppWidget to update. A boolean flag in the same file keeps the add-widget
 * report running until one general report succeeds.
 */
package com.pet.mall.service

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.hello.pet.support.scope.ComponentScope
import com.cytavel.publicbundle.logger.EasyBikeLog as AppLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.mall.ECAppWidget
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetAddWidgetRequest
import com.pet.mall.request.PetSignInfoRequest
import com.pet.mall.request.PetWidgetRequest
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request

import com.alibaba.fastjson.JSON

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.launch

class PetAppWidgetUpdateService {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    var counter = 0

    //停止计时器
    private fun stopTimerTask() {
        // Cancels and clears the timer and then the task. The null checks make repeated calls do
        // nothing.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    companion object {
        //app widget sp文件名
        val WIDGET_INFO_SP_FILE_NAME = "pet_widget"
        /**
         * Holds the requestWidgetInfo data serialized by fastjson.
         */
        val WIDGET_INFO_SP_KEY = "widget_data"

        //app widget sp签到信息名
        val WIDGET_SIGN_INFO_KEY = "widget_sign_info"

        /**
         * Reads default to true, so reporting is attempted until a successful report writes false.
         */
        val ADD_WIDGET_KEY = "need_add_widget_report_key"
        /**
         * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
         */
        var APP_WIDGET_UPDATE_INTERVAL_TIME: Long = 10 * 60 * 1000

        //判断是否有添加appwidget
        fun isAddWidget(context: Context?): Boolean {
            // A null context returns false. Otherwise the number of ECAppWidget ids decides, and a
            // null id array counts as zero.
            context?.let {
                val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
                val componentName = ComponentName(
                    context.applicationContext,
                    ECAppWidget::class.java
                )
                val ids = appWidgetManager.getAppWidgetIds(componentName)

                AppLog.debug("小组件问题", "小组件数量--" + ids?.size)
                return (ids?.size ?: 0) > 0
            }
            return false

        }

        //发送广播通知小组件更新数据
        internal fun sendWidgetUpdate(applicationContext: Context?) {
            // Targets ECAppWidget explicitly and passes every currently bound widget id. A null
            // context sends nothing.
            applicationContext?.let {
                val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
                val componentName = ComponentName(applicationContext, ECAppWidget::class.java)
                val ids = appWidgetManager.getAppWidgetIds(componentName)
                val intent = Intent(applicationContext, ECAppWidget::class.java)
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                applicationContext.sendBroadcast(intent)
            }
        }

        /**
         * 刷新小组件信息
         */
        fun updateAppWidgetInfo(applicationContext: Context?)  {

            // With no context or no placed widget, the return leaves the whole function, so
            // neither the fetch nor the report runs.
            applicationContext?.let {
                if (!isAddWidget(applicationContext)) {
                    return
                }

                // The fetch runs asynchronously, so the flag check below proceeds without waiting
                // for it.
                ComponentScope().launch {
                    val response = MallNetClient.fetchMineService().requestWidgetInfo(PetWidgetRequest())
                        .awaitHiResponse()

                    AppLog.debug("小组件问题", "启动调用查询小组件")
                    // Only success overwrites the cached JSON, and a failure keeps the previous
                    // value. The broadcast is sent in both cases.
                    if (response.isSuccess) {
                        SharedPrefs.getInstance( applicationContext,
                            WIDGET_INFO_SP_FILE_NAME
                        )
                            .putString(WIDGET_INFO_SP_KEY, JSON.toJSONString(response.data))
                    }
                    sendWidgetUpdate(applicationContext)
                }
                //小组件数据增加
                if (SharedPrefs.getInstance(applicationContext, WIDGET_INFO_SP_FILE_NAME)
                        .getBoolean(ADD_WIDGET_KEY, true)) {
                    // Runs only while the flag is still true, which is its default before any
                    // successful report.
                    addWidgetReport(applicationContext)
                }
            }
        }

        /**
         * Repeats the placed-widget check, so calling it directly with no widget placed does
         * nothing.
         */
        fun addWidgetReport( applicationContext: Context?) {
            applicationContext?.let {
                if (!isAddWidget(applicationContext)) {
                return
            }

                AppLog.debug("签到赚币", "调用添加小组件接口------")
                // Calls addAppWidget and then reportGeneralV2 with business type 35 and an empty
                // business id. The second call runs whatever the first returns.
                ComponentScope().launch {
                val response = MallNetClient.fetchMineService().addAppWidget(PetAddWidgetRequest())
                    .awaitHiResponse()
                    response.isSuccess

                    val completionInfo = PetLiveFeedServiceProvider.getService().reportGeneralV2(PetGeneralReportV2Request().apply {
                        businessId = ""
                        businessType = 35
                    }).awaitHiResponse()

                    // Only the general report's success clears the flag. A failure leaves it true,
                    // so the next updateAppWidgetInfo tries again.
                    if (completionInfo.isSuccess) {
                        SharedPrefs.getInstance(
                            applicationContext,
                            WIDGET_INFO_SP_FILE_NAME
                        )
                            .putBoolean(ADD_WIDGET_KEY, false)
                    }
            }
        }
        }


        /**
         * Skips the work when no widget is placed. Unlike updateAppWidgetInfo, it sends no update
         * broadcast afterwards.
         */
        fun querySignInModule(applicationContext: Context?){

            applicationContext?.let {

                if (!isAddWidget(applicationContext)) {
                    return
                }

                ComponentScope().launch {
                val response = MallNetClient.fetchMineService().querySignInModule(PetSignInfoRequest())
                    .awaitHiResponse()

                // On success the sign-in data is stored under WIDGET_SIGN_INFO_KEY, and a failure
                // leaves the stored value unchanged.
                if (response.isSuccess) {
                    SharedPrefs.getInstance( applicationContext,
                        WIDGET_INFO_SP_FILE_NAME
                    )
                        .putString(WIDGET_SIGN_INFO_KEY, JSON.toJSONString(response.data))
                }
            }
            }
        }

    }


}
