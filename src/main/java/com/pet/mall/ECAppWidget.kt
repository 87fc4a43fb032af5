/*
 * Home-screen widget provider that shows sign-in and coin information from a cached response and
 * routes taps to a portal activity. onEnabled records in shared preferences that a widget was
 * added, tracks the event and starts a data refresh and background work. onUpdate redraws each
 * widget id through updateAppWidget. That method reads the cached JSON response and drops it if it
 * is older than five minutes. When no usable text is left, it falls back to locally prepared data,
 * then picks the text and background and sets click PendingIntents that carry an "app_widget_type"
 * extra naming the tapped area.
 */
package com.pet.mall

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.mall.service.PetAppWidgetUpdateService
import com.pet.mall.service.PetAppWidgetUpdateWorker
import com.pet.mall.service.model.PetWidgetResponse
import com.pet.mall.utils.AppTransData2AppWidgetUtils

import java.util.HashMap

class ECAppWidget : AppWidgetProvider() {


    /**
     * Every id is redrawn from the same cached data, so all instances show identical content.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Logger.debug("签到赚币", "小组件onUpdate-----")
        // 更新所有小部件
        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }

    }

    override fun onEnabled(context: Context) {
        Logger.debug("签到赚币", "小组件添加")
        // The flag goes into the same preferences file that updateAppWidget reads the cached
        // response from.
        SharedPrefs.getInstance(context.applicationContext, PetAppWidgetUpdateService.WIDGET_INFO_SP_FILE_NAME)
            .putBoolean2(PetAppWidgetUpdateService.ADD_WIDGET_KEY, true)
        // isfirst is always "1" because the system calls onEnabled when the first instance of this
        // provider is added.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_mall_widgets101_complete", "miaowa_app_mall"), HashMap<String, String>().apply { put("isfirst", "1") })

        try {
            // Refreshes the cached widget info first, then starts the worker; an exception from
            // either is caught and dropped.
            PetAppWidgetUpdateService.updateAppWidgetInfo(context.applicationContext)
            PetAppWidgetUpdateWorker.startWork(context.applicationContext)
        } catch (e: Exception) {

        }
    }

    override fun onDisabled(context: Context) {
        Logger.debug("签到赚币", "小组件onDisabled")
        // Runs when the last instance is removed and only tracks the removal event.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_mall_widgets101_remove", "miaowa_app_mall"), HashMap<String, String>())
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                appWidgetId: Int) {
        Log.d("UpdateServiceEC", "app小组件更新被触发了: ")

        var model: PetWidgetResponse?
        val sp = SharedPrefs.getInstance(context.applicationContext, PetAppWidgetUpdateService.WIDGET_INFO_SP_FILE_NAME)
        // The empty-string default means nothing is cached, which leads to a null model below.
        val dataSp = sp.getString(PetAppWidgetUpdateService.WIDGET_INFO_SP_KEY,"")

        model = if(!TextUtils.isEmpty(dataSp)) {
            val modelSp = JSON.parseObject(dataSp, PetWidgetResponse::class.java)
            // signTime is compared with the current time in milliseconds, with a limit of 300000
            // ms (five minutes); data signed 400000 ms ago is discarded, while a signTime of 0 or
            // less skips the age check, so that data never expires.
            if (modelSp.signTime > 0 && (System.currentTimeMillis() - modelSp.signTime) > 300000L) {
                Logger.debug("签到赚币", "接口数据超过20分钟失效:"+ JSON.toJSON(dataSp))
                null
            } else {
                Logger.debug("签到赚币", "接口数据20分钟内可用:"+ JSON.toJSON(modelSp))
                modelSp
            }
        } else null

        // The fallback also runs when the cached model has empty text; prepareData's Triple maps
        // to text, imageName and signText, and type is not set.
        if (model == null || TextUtils.isEmpty(model.text)) {
            val kt = AppTransData2AppWidgetUtils.prepareData(context)
            Logger.debug("签到赚币", "获取本地准备数据小组件:"+ JSON.toJSON(kt))
            model = PetWidgetResponse().apply {
                text = kt.first
                imageName = kt.second
                signText = kt.third
            }

        }

        // 构建小组件的视图
        val views = RemoteViews(context.packageName, R.layout.e_c_app_widget)

        val tips = model?.text
        val type = model?.type

        // 更新小组件的内容
        if (!TextUtils.isEmpty(tips) && (type != null && type == 3)) {
            views.setTextViewText(R.id.tv_tips_ec_widget, tips)
        } else {
            views.setTextViewText(R.id.tv_tips_ec_widget, "")
        }
        // The coin text is set only when signText is non-empty; otherwise the layout's existing
        // text stays.
        if (!TextUtils.isEmpty(model?.signText)) {
            views.setTextViewText(R.id.tv_coin_ec_widget, model?.signText ?: "")
        }

        var bg : Int
        // A non-null imageName is used directly as the background, and the type branch, including
        // the tips visibility changes, is skipped.
        if(model?.imageName != null) {
            bg = model?.imageName ?: R.drawable.icon_ec_widget_bg1_request_sign
        } else {
            // Type 3 makes the tips visible; types 1, 2, 4 and 5 hide and clear them; any other
            // type leaves visibility unchanged and uses the request-sign background.
            bg = when (model?.type) {
                1 -> {
                    views.setViewVisibility(R.id.tv_tips_ec_widget, View.GONE)
                    views.setTextViewText(R.id.tv_tips_ec_widget,"")
                    R.drawable.icon_ec_widget_bg5_night
                }
                2 -> {
                    views.setViewVisibility(R.id.tv_tips_ec_widget, View.GONE)
                    views.setTextViewText(R.id.tv_tips_ec_widget,"")
                    R.drawable.icon_ec_widget_bg4_food_time
                }
                3 -> {
                    views.setViewVisibility(R.id.tv_tips_ec_widget, View.VISIBLE)
                    R.drawable.icon_ec_widget_bg2_series_sign
                }
                4 -> {
                    views.setViewVisibility(R.id.tv_tips_ec_widget, View.GONE)
                    views.setTextViewText(R.id.tv_tips_ec_widget,"")
                    R.drawable.icon_ec_widget_bg3_guid_sign
                }
                5 -> {
                    views.setViewVisibility(R.id.tv_tips_ec_widget, View.GONE)
                    views.setTextViewText(R.id.tv_tips_ec_widget,"")
                    R.drawable.icon_ec_widget_bg1_request_sign
                }

                else -> R.drawable.icon_ec_widget_bg1_request_sign
            }
        }
        // RemoteViews calls setBackgroundResource on the background view by method name.
        views.setInt(R.id.rl_bg_ec_widget, "setBackgroundResource", bg)

        // 设置点击事件
        views.setOnClickPendingIntent(R.id.ll_sign_widget, fetchIntent(context, "sign_click", 0))
        views.setOnClickPendingIntent(R.id.ll_buy_food, fetchIntent(context, "buy_food_click", 1))
        views.setOnClickPendingIntent(R.id.rl_bg_ec_widget, fetchIntent(context, "buy_food_click", 1))

        // 更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun fetchIntent(context: Context, type: String, code: Int): PendingIntent {
        // The activity class is looked up by name, so Class.forName throws ClassNotFoundException
        // if it is absent from the app.
        val portalAc = Class.forName("com.cytavel.atlas.business.portal.PortalActivity")
        val intent = Intent(context, portalAc)
        intent.putExtra("app_widget_type", type)
        Logger.debug("小组件点击","点击type--"+ type)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // intent's extras.
        return PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
