/*
 * Keeps the data behind a home-screen widget. transData and saveData write typed pairs into the
 * private sp_ec_widget_key preferences file, and transData then broadcasts an update to every
 * placed instance of the given provider. prepareData reads a stored sign-in JSON and the current
 * hour, and returns the title, background drawable id and reward text. It uses checkIfToday to
 * decide whether a recorded sign-in counts for today.
 */
package com.pet.mall.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.text.format.DateUtils
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.mall.service.PetAppWidgetUpdateService
import com.pet.mall.service.model.PetWidgetSignResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppTransData2AppWidgetUtils {

    //发送数据给 app widget
    fun transData(context: Context, appWidgetProviderClass: Class<*>, datas: ArrayList<Pair<String, Any>>) {
        // Each pair is written by its runtime type. Other types match no branch and are dropped
        // silently; for example, a Double from a literal like 1.5 is not a Float. apply() updates
        // the in-memory file at once, so a reader in the same process sees the new values when the
        // broadcast arrives.
        val sp = fetchSpEdit(context)
        datas.forEach {
            if (it.second is String) {
                sp.putString(it.first, it.second as String)
            }
            if (it.second is Int) {
                sp.putInt(it.first, it.second as Int)
            }
            if (it.second is Long) {
                sp.putLong(it.first, it.second as Long)
            }
            if (it.second is Float) {
                sp.putFloat(it.first, it.second as Float)
            }
            if (it.second is Boolean) {
                sp.putBoolean(it.first, it.second as Boolean)
            }
        }
        sp.apply()

        // The provider class is named explicitly, so only that provider is asked to update. With
        // no widget placed, the id array is empty but the broadcast is still sent.
        val manager = AppWidgetManager.getInstance(context)
        val colorIds = manager.getAppWidgetIds(ComponentName(context, appWidgetProviderClass))
        val intent = Intent(context, appWidgetProviderClass)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, colorIds)
        context.sendBroadcast(intent)
    }

    //保持数据
    fun saveData(context: Context, datas: ArrayList<Pair<String, Any>>) {
        // Does the same typed write as transData but sends no widget broadcast.
        val sp = fetchSpEdit(context)
        datas.forEach {
            if (it.second is String) {
                sp.putString(it.first, it.second as String)
            }
            if (it.second is Int) {
                sp.putInt(it.first, it.second as Int)
            }
            if (it.second is Long) {
                sp.putLong(it.first, it.second as Long)
            }
            if (it.second is Float) {
                sp.putFloat(it.first, it.second as Float)
            }
            if (it.second is Boolean) {
                sp.putBoolean(it.first, it.second as Boolean)
            }
        }
        sp.apply()
    }

    //准备数据
    fun prepareData(context: Context): Triple<String, Int, String> {
        val sp = context.let {
            SharedPrefs.getInstance(it.applicationContext, PetAppWidgetUpdateService.WIDGET_INFO_SP_FILE_NAME)
        }
        // Reads from the SharedPrefs file named by the update service, not sp_ec_widget_key. An
        // empty or missing string gives a null response.
        val jsonStr = sp.getString(PetAppWidgetUpdateService.WIDGET_SIGN_INFO_KEY)
        val responseSignIn = if (TextUtils.isEmpty(jsonStr)) null else JSON.parseObject(jsonStr, PetWidgetSignResponse::class.java)
        // Uses a default unsigned response (2 coins, 0 days) when the JSON is absent or its
        // signInStatus is null. A stored false keeps the parsed response and its coinNum.
        val petWidgetSignRes = responseSignIn?.signInStatus.run {
            if (this == null) PetWidgetSignResponse().apply {
                signInStatus = false
                defaultCoin = 2
                coinNum = 2
                signInDay = 0
            } else responseSignIn!!
        }

        val currentDate = Calendar.getInstance().run {
            time = Date()
            time
        }
        var currentHour = Calendar.getInstance().run {
            time = currentDate
            this[Calendar.HOUR_OF_DAY]
        }
        var bg: Int
        // Sets the base style by hour: 5 to 18 prompts sign-in, 19 to 21 is the last-chance
        // prompt, and 0 to 4 or 22 to 23 get the night style. Later blocks may override it.
        var title: String = when (currentHour) {
            //5-18
            in 5..18 -> {
                bg = R.drawable.icon_ec_widget_bg3_guid_sign
                //"白天，引导签到"
                "快来签到，\n领今日份爱心币～"
            }
            //19-21
            in 19..21 -> {
                bg = R.drawable.icon_ec_widget_bg1_request_sign
                "签到最后机会！\n别错过今日爱心币～"
            }
            //22-5
            else -> {
                bg = R.drawable.icon_ec_widget_bg5_night
                //"晚上，引导签到"
                "晚安，\n小猫陪你梦游宇宙"
            }
        }

        var rewardText = "--"
        //拼接额外的数据
        val isSign = petWidgetSignRes.signInStatus == true
        val signDate = petWidgetSignRes.signDate
        // Counts as signed only when the status is true and signDate is today. A true status from
        // yesterday shows the sign-in reward again. The streak title applies only from 5 to 21. A
        // null coinNum shows 2.
        if (isSign && checkIfToday(signDate)) {
            if (currentHour in 5..21) {
                title = "连续签到${petWidgetSignRes.signInDay}天\n么么哒🫰"
                bg = R.drawable.icon_ec_widget_bg2_series_sign
            }
            rewardText = "明日+${petWidgetSignRes.coinNum ?: 2}币"
        } else {
            rewardText = "签到+${petWidgetSignRes.coinNum ?: 2}币"
        }

        // Meal hours override everything above. For example, at hour 12, signed today with coinNum
        // 3, the result is the meal title and background with reward 明日+3币.
        if (currentHour in 11..12 || currentHour in 17..18) {
            bg = R.drawable.icon_ec_widget_bg4_food_time
            //"饭点到了，赚币喂猫猫"
            title = "饭点到了！\n点个外卖，赚币喂猫猫～"
        }

        return Triple(title, bg, rewardText)
    }

    /**
     * Returns false for null or unparseable input. Otherwise it parses a yyyyMMdd string to local
     * midnight and lets DateUtils.isToday compare it with the device's current date.
     */
    fun checkIfToday(dateString: String?): Boolean {
        if (dateString == null) return false
        val old: Date
        val inputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        try {
            old = inputFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }
        val calendar = Calendar.getInstance().apply {
            time = old
        }
        return DateUtils.isToday(calendar.timeInMillis)
    }

    //本地数据
    fun fetchSp(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(
            "sp_ec_widget_key", Context.MODE_PRIVATE
        )

    /**
     * Opens the same file as fetchSp and returns a fresh editor. Nothing is stored until the
     * caller calls apply or commit.
     */
    fun fetchSpEdit(context: Context): SharedPreferences.Editor =
        context.applicationContext.getSharedPreferences(
            "sp_ec_widget_key", Context.MODE_PRIVATE
        ).edit()
}
