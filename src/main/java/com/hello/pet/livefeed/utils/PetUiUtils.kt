/*
 * Holds small helpers for the pet feed UI: click throttling, cached share info, relative-time and
 * count formatting, reverse geocoding, screen measurements, styled text, and OSS image URL
 * suffixes. Many accept nullable input and return an empty string, zero or the input itself
 * instead of throwing. checkLoginThenPublish reuses PetNavigator.runIfLoggedIn, so publishing with
 * a challenge topic passes the same login gate as PetNavigator.openPublish.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.response.PetChallengeTopicInfo
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object PetUiUtils {

    private const val MINUTE_MS = 60 * 1000L
    private const val HOUR_MS = 60 * MINUTE_MS
    private const val DAY_MS = 24 * HOUR_MS
    /**
     * Relative times switch to a calendar date once a post is three days old.
     */
    private const val DAYS_SHORT_LIMIT = 3 * DAY_MS

    fun bindClickListeners(views: Array<View>, onClick: (View) -> Unit) {
        views.forEach { view ->
            view.clickWithTrigger { clickedView ->
                onClick(clickedView)
            }
        }
    }

    // Runs the click only if more than [delay] ms passed since the last accepted click on this view
    fun View?.throttleClick(delay: Long = 500, click: (View) -> Unit) {
        if (this == null) return
        // The last accepted click time is stored as a tag on the view, so each view throttles on
        // its own and the state lives as long as the view.
        val key = R.id.tag_key_timestamp
        // -1 stands for no earlier click, so a first click passes.
        val lastClickTime = getTag(key) as? Long ?: -1L
        val currentTime = System.currentTimeMillis()
        // Rejected clicks do not update the tag. For example, with a delay of 500, clicks at
        // t=1000 and t=1400 run only the first, and a third click at t=1600 runs because it is 600
        // ms after the accepted one.
        if (currentTime - lastClickTime > delay) {
            setTag(key, currentTime)
            click(this)
        }
    }


    fun getCachedMiaowaId(context: Context): String? {
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
            .getString("key_miaowa_id")
    }

    fun getCachedMiaowaNickname(context: Context): String? {
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
            .getString("key_miaowa_nickname_info")
    }

    fun getTopicIds(detail: PetUserFeedDetail?) = arrayListOf<String>().apply {
        detail?.topicList?.forEach {
            // A topic without an id keeps its slot as an empty string, so the list matches
            // topicList in length; a null detail or list gives an empty list.
            this.add(it.id ?: "")
        }
    }

    fun formatRelativeTime(time: Long?): String {
        if (time == null) return ""

        val now = System.currentTimeMillis()
        // Example: a diff of 150 minutes is under a day and prints 2小时前 through integer division.
        // A future time gives a negative diff and lands in the first branch.
        val diff = now - time

        return when {
            diff < MINUTE_MS -> "1分钟前"
            diff < HOUR_MS -> "${diff / MINUTE_MS}分钟前"
            diff < DAY_MS -> "${diff / HOUR_MS}小时前"
            diff < DAYS_SHORT_LIMIT -> "${diff / DAY_MS}天前"
            else -> {
                try {
                    // Compares against the device's current year in the default time zone.
                    val format = if (isSameYear(time)) {
                        SimpleDateFormat("MM月dd日")
                    } else {
                        SimpleDateFormat("yyyy年MM月dd日")
                    }
                    format.format(Date(time))
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }

    private fun isSameYear(time: Long): Boolean {
        val now = Calendar.getInstance()
        val target = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
    }

    fun formatDuration(seconds: Long): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return "${padTwoDigits(minutes)}:${padTwoDigits(remainingSeconds)}"
    }

    private fun padTwoDigits(num: Long): String =
        if (num < 10) "0$num" else "$num"


    fun getAddressFromLocation(context: Context, latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(context, Locale.getDefault())
        var addresses: MutableList<Address>? = null
        // If the lookup throws IOException, the exception is printed and addresses stays null, so
        // the method returns an empty string.
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val address = addresses?.firstOrNull() ?: return ""
        // 国家
        val countryName = address.countryName
        Log.i("", "countryName = " + countryName)
        // 城市
        val locality = address.locality
        Log.i("TAG", "locality = $locality")
        var addressLine = ""
        // Concatenates address lines from index 0 until getAddressLine returns null. The result is
        // locality followed by those lines, and a null locality appears as the text null.
        var i = 0
        while (true) {
            if (address.getAddressLine(i) != null) {
                addressLine = addressLine + address.getAddressLine(i)
                Log.i("TAG", "addressLine = $addressLine")
                i++
            } else {
                break
            }
        }
        return locality + addressLine
    }

    fun getNavigationBarHeight(context: Context): Int {
        // Reads the platform's navigation_bar_height dimension and gives 0 when the resource is
        // absent; the value is the configured size, whether or not a bar is showing.
        val resourceId =
            context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun getColumnWidth(context: Context?): Int = context?.let {
        (ScreenUtils.getScreenWidth(it) - ScreenUtils.getScreenPadding(it)).div(3)
    } ?: 0

    fun formatCount(hotNum: Float) : String {
        // Above 10000 the count is shown in units of 万 with two decimals, so 12345 gives 1.23万. At
        // or below 10000 it is truncated toward zero, so 99.9 gives 99.
        return if (hotNum > 10000) {
            String.format("%.2f万", hotNum / 10000)
        } else {
            hotNum.toInt().toString()
        }
    }

    fun formatCountCompact(hotNum: Float): String {
        return if (hotNum > 10000) {
            // Same threshold as formatCount. Both branches add a thin space (U+2009). The "-" is the
            // separator that PetCreatorGroupAdapter splits the count from the unit on.
            String.format("%.2f\u2009-万", hotNum / 10000)
        } else {
            "${hotNum.toInt()}\u2009"
        }
    }

    fun buildStyledText(beforeText: String, afterText: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder().apply {
            append(beforeText)
            // This span covers only beforeText because length is read before afterText is
            // appended. The later pair starts at beforeText.length, so the two styles don't
            // overlap. Sizes are in dp.
            setSpan(ForegroundColorSpan(Color.parseColor("#ff373b3e")), 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(14, true), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            append(afterText)
            setSpan(ForegroundColorSpan(Color.parseColor("#ff879099")), beforeText.length, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(12, true), beforeText.length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    fun checkLoginThenPublish(context: Context, topicInfo: PetChallengeTopicInfo?) {
        PetNavigator.runIfLoggedIn(context) {
            // A missing topic name or id is sent as an empty string, and the route starts only
            // once the login check passes.
            HelloRouter.buildPathRequest(context, "/pet/publish")
                .putExtra("pet_enjoy_topic", topicInfo?.topic ?: "")
                .putExtra("pet_enjoy_topic_id", topicInfo?.id ?: "")
                .putExtra("from", "miaowa_challengetopic")
                .putExtra("sceneSource", "7")
                .putExtra("pet_topic_challenge", true)
                .start()
        }
    }

    fun appendImageFormat(url: String?): String? = url?.run {
        if (TextUtils.isEmpty(this)) return this
        // GIF URLs ask for format src, others for webp. A URL that already has x-oss-process gets
        // /format appended unless it already contains format; otherwise a new query is added, so
        // a.jpg becomes a.jpg?x-oss-process=image/format,webp.
        val format = if (contains(".gif")) "src" else "webp"
        if (contains("x-oss-process")){
            return this + if (contains("format")) "" else "/format,$format"
        }
        return "$this?x-oss-process=image/format,$format"
    }

    fun videoSnapshotUrl(url: String?): String? = url?.run {
        // An empty string comes back unchanged; otherwise OSS is asked for a JPEG snapshot of the
        // video with automatic aspect ratio.
        if (TextUtils.isEmpty(this)) return this
        "$this?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,ar_auto"
    }

    /**
     * The height a block's media shrinks to while a comment sheet covers the rest of the screen:
     * a 16:9 frame across the screen's width, under the status bar.
     */
    fun getDynamicHeight(context: Context?): Int = context?.let {
        // Example: a 1080 px wide screen with a 72 px status bar gives 1080 * 9 / 16 + 72 = 607 +
        // 72 = 679.
        it.resources.displayMetrics.widthPixels * 9 / 16 + ScreenUtils.getStatusBarHeight(it)
    } ?: 0

    /**
     * A null source becomes the text null in the template before ImageUrls builds the 120 by 120
     * URL.
     */
    fun getThumbnailUrl(source: String?): String = ImageUrls.buildImageUrl("$source", 120, 120)
}
