/*
 * Shared helpers for the pet circle screens. They read the current user's nickname, id and avatar
 * from one SharedPrefs file, and the token from the user database accessor. They format relative
 * times and large counts with Chinese units, append size, quality and format parameters to image
 * and video URLs, and map circleType integers to tracking strings. The output of getAdSource is
 * the input that getCommentSource translates into a numeric comment source.
 */
package com.pet.circle.main.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.entity.PetCircleFeedListRecord
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar

object PetCircleUtils {

    /**
     * 获取用户名
     */
    fun userName(context: Context): String? {
        // The nickname, id and avatar getters each read a different key of the same preference
        // file.
        val miaowaShareInfo = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
        return miaowaShareInfo.getString("key_miaowa_nickname_info");
    }

    /**
     * 获取用户id
     */
    fun userId(context: Context): String? {
        val miaowaShareInfo = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
        return miaowaShareInfo.getString("key_miaowa_id");

    }

    /**
     * 获取用户头像
     */
    fun userAvatarUrl(context: Context): String? {
        val miaowaShareInfo = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
        return miaowaShareInfo.getString("key_miaowa_avatar_info");
    }

    /**
     * 获取token
     */
    fun userToken(): String? {
        return DbAccessorManager.getInstance().getUserAccessor().getToken()
    }

    /**
     * 时间转换  3天以内展示 前  某月某日  某年某月某日
     */
    fun convertCreateTime(createTime: Long?): String {
        if (createTime == null) return ""
        // Age in milliseconds, bucketed by minute, hour, day and a three-day cutoff using integer
        // division: 90 minutes (5,400,000 ms) gives 1 hour ago. Every age under a minute shows 1
        // minute ago, including negative ages from future timestamps.
        val current = System.currentTimeMillis() - createTime
        if (current < 60000L) return "1分钟前"
        if (current < 3600000L) return "${current / 60000}分钟前"
        if (current < 86400000L) return "${current / 3600000}小时前"
        if (current < 259200000L) return "${current / 86400000}天前"
        // Anything older than three days shows a date, with the year only when it differs from the
        // current year; a formatting failure yields an empty string.
        val time = try {
            java.text.SimpleDateFormat(if (isThisYear(createTime)) "MM月dd日" else "yyyy年MM月dd日").format(java.util.Date(createTime))
        } catch (e: Exception) {
            ""
        }
        return time
    }


    /**
     * 转换网络图片，大小及格式
     */
    fun convertPreImageUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) return url
        // GIF URLs request the src format; all others request webp.
        val format = if (url?.contains(".gif") == true) "src" else "webp"
        // When the URL already carries x-oss-process, only the missing resize, quality and format
        // steps are appended, each detected by a substring match anywhere in the URL. For example,
        // ...?x-oss-process=image/resize,w_100 gets /quality,q_80/format,webp added.
        return if (url?.contains("x-oss-process") == true) {
            var preset = ""
            if (url.contains("resize").not()) preset = "$preset/resize,w_300"
            if (url.contains("quality").not()) preset = "$preset/quality,q_80"
            if (url.contains("format").not()) preset = "$preset/format,$format"

            "$url$preset"
        } else {
            "$url?x-oss-process=image/resize,w_300/auto-orient,1/quality,q_80/format,$format"
        }
    }

    /**
     * 转换网络头像图片
     */
    fun convertPreUserAvatar(url: String?): String {
        return ImageUrls.buildImageUrl(url ?: "", 120, 120)
    }

    /**
     * 转换网络图片，大小
     */
    fun convertPreVideoUrl(url: String?): String? {
        // Empty or null input is returned as is; otherwise the snapshot parameters are appended
        // after a question mark, even if the URL already has a query.
        return if (TextUtils.isEmpty(url)) url else "$url?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,ar_auto"
    }

    /**
     * 是否是同一年
     */
    private fun isThisYear(ts: Long): Boolean {
        val instanceNow = Calendar.getInstance()
        val instanceArg = Calendar.getInstance()
        instanceArg.time = java.util.Date(ts)
        return instanceNow.get(Calendar.YEAR) == instanceArg.get(Calendar.YEAR)
    }

    /**
     * 设置text
     * @param beforeText 输入前文字
     * @param afterText 输入后文字
     * @return SpannableStringBuilder
     */
    fun setSpannableStringComment(beforeText: String, afterText: String): SpannableStringBuilder {
        val spboy = SpannableStringBuilder(beforeText)
        // The before-text gets a dark color at 14dp; after the append, the added range gets a
        // lighter color at 12dp. The after-text spans are set last, so they win over the first
        // color span, whose inclusive end grows over the appended text.
        spboy.setSpan(ForegroundColorSpan(Color.parseColor("#ff373b3e")), 0, spboy.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spboy.setSpan(AbsoluteSizeSpan(14, true), 0, spboy.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spboy.append(afterText)
        spboy.setSpan(ForegroundColorSpan(Color.parseColor("#ff879099")), beforeText.length, spboy.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spboy.setSpan(AbsoluteSizeSpan(12, true), beforeText.length, spboy.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spboy
    }

    /**
     * 弹出问题上报弹窗
     */
    fun copyToClipBoard(context: Context, text: String, hashMap: HashMap<String, Any>) {
        // Only forwards hashMap to PetCircleFragment.showIssueReportDialog; context and text are
        // not used.
        PetCircleFragment.showIssueReportDialog(hashMap)
    }

    /**
     * 关注粉丝
     */
    fun getFansCount(count: Long): String {
        // Counts below 10,000 are shown as is. Larger counts are divided into 万 or 亿 units with
        // one decimal, truncated: 12,345 gives 1.2万 and 10,000 gives 1.0万.
        val format = DecimalFormat("#.0")
        format.roundingMode = RoundingMode.DOWN
        return if (count < 10000) count.toString()
        else if (count < (10000 * 10000)) "${format.format((count / (10000f)))}万"
        else "${format.format((count / (10000f * 10000f)))}亿"
    }

    /**
     * 格式化带小数的单位
     */
    fun getFormatCount(count: Long): String {
        try {
            val format = DecimalFormat("#.0")
            format.roundingMode = RoundingMode.DOWN
            var unit = ""
            val floatNumber = when {
                count < 10000 -> (count / 1f)
                count < (10000 * 10000) -> (count / (10000f)).also { unit = "万" }
                else -> (count / (10000f * 10000f)).also { unit = "亿" }
            }
            // The truncated one-decimal text is kept only when it exceeds the integer part, so
            // 15,000 gives 1.5万 while 10,000 gives 1万. If formatting or parsing throws, the raw
            // count is returned.
            return if (format.format(floatNumber).toDouble() > floatNumber.toInt()) {
                "${format.format(floatNumber)}$unit"
            } else {
                "${floatNumber.toInt()}$unit"
            }
        } catch (e: Exception) {
            return count.toString()
        }
    }

    /**
     * 格式化带小数的单位
     */
    fun getFormatWCount(count: Long): String {
        try {
            val format = DecimalFormat("#.0")
            format.roundingMode = RoundingMode.DOWN
            var unit = ""
            val floatNumber = when {
                count < 10000 -> (count / 1f)
                count < (10000 * 10000) -> (count / (10000f)).also { unit = "w" }
                else -> (count / (10000f * 10000f)).also { unit = "亿" }
            }
            // Same as getFormatCount, except that the 万 unit is written as w.
            return if (format.format(floatNumber).toDouble() > floatNumber.toInt()) {
                "${format.format(floatNumber)}$unit"
            } else {
                "${floatNumber.toInt()}$unit"
            }
        } catch (e: Exception) {
            return count.toString()
        }
    }

    /**
     * 记录饲喂单位转换
     */
    fun getFeedCount(count: Long): String {
        // Input is in grams and is shown with two decimals using DecimalFormat's default rounding:
        // 2,500 gives 2.50kg and 150,000 gives 15.00万g.
        val format = DecimalFormat("#.00")
        return when {
            count < 1000 -> "${count}g"
            count < 100000 -> "${format.format((count / (1000f)))}kg"
            count < 1000000 -> "${format.format((count / (10000f)))}万g"
            else -> "${format.format((count / (1000000f)))}吨"
        }
    }

    /**
     * 广告来源  miaowa_app_index_rec_moment_tab  :推荐动态 miaowa_app_index_topic_detail : 话题详情
     * miaowa_app_index_rec_moment_its ： 他的喵圈
     * miaowa_app_index_rec_moment_my : 我的喵圈
     */
    fun getAdSource(context: Context, circleType: Int, targetUserid: String) = when (circleType) {
        // Type 7 tells the user's own circle apart from another user's by comparing targetUserid
        // with the stored user id.
        7 -> {
            if (targetUserid == userId(context)) "miaowa_app_index_rec_moment_my" else "miaowa_app_index_rec_moment_its"
        }
        8, 9 -> "miaowa_app_index_topic_detail"
        11 -> "miaowa_app_index_home_page_video"
        12 -> "miaowa_app_index_home_page_picture"
        else -> "miaowa_app_index_rec_moment_tab"
    }

    /**
     * 防快速点击的统一处理
     */
    fun mergeClick(views: Array<View>, block: (View) -> Unit) {
        // Every view gets the same block through clickWithTrigger, and block receives the view
        // that was clicked.
        views.forEach { data ->
            data.clickWithTrigger {
                block(it)
            }
        }

    }

    /**
     * 喜欢转化为格式
     */
    fun likeCountConvert(count: Long?): String {
        // One optional decimal, truncated: 15,999 gives 1.5万 and 10,000 gives 1万; null gives 0.
        val format = DecimalFormat("0.#")
        format.roundingMode = RoundingMode.DOWN
        if (count == null) return "0"
        if (count < 10000) return count.toString()
        return "${format.format(count / 10000.0)}万"
    }

    /***
     * 评论埋点source来源
     * 评论来源： 0 默认  1 喵喵圈tab  2视频/图片详情 3 话题频道页
     * 4主页群聊 5 我的个人主页动态
     */
    fun getCommentSource(adSource: String) = when (adSource) {
        "miaowa_app_index_rec_moment_tab" -> "1"
        "miaowa_app_index_home_page_video", "miaowa_app_index_home_page_picture" -> "2"
        "miaowa_app_index_topic_detail" -> "3"
        "miaowa_app_index_group_chat" -> "4"
        "miaowa_app_index_rec_moment_my" -> "5"
        else -> adSource
    }

    /**
     * 获取话题id
     */
    fun getTopicIdList(entity: PetCircleFeedListRecord): ArrayList<String> {
        val list = ArrayList<String>()
        // A null topicList yields an empty list. A topic without an id adds an empty string, so
        // positions still match topicList.
        entity.topicList?.forEach {
            list.add(it.id ?: "")
        }
        return list
    }

    /**
     * 视频or图片
     */
    fun isFromLiveVideoOrPic(circleType: Int?): Boolean {
        // Types 11 and 12 are the types that getAdSource maps to home page video and picture.
        return circleType == 12 || circleType == 11
    }

    /**
     * 点击cli_source 来源	1:推荐；3.他的喵圈；4.话题频道页
     */
    fun getCliSource(circleType: Int) = when (circleType) {
        // Unlisted types map to an empty string, and no type maps to 5.
        5 -> "1"
        6 -> "2"
        7 -> "3"
        8, 9 -> "4"
        14 -> "6"
        else -> ""
    }

    /**
     * 根据srcWidth 及 dstWidth 利用srcHeight求dstHeight
     */
    fun getDstHeight(srcWidth: Int, dstWidth: Int, srcHeight: Int): Int {
        // Both branches compute srcHeight * dstWidth / srcWidth and truncate the result, differing
        // only in the order of float operations. Example: 1080x1920 scaled to width 540 gives 960.
        return if (srcWidth > dstWidth) {
            (srcHeight / (srcWidth.toFloat() / dstWidth)).toInt()
        } else {
            (dstWidth.toFloat() / srcWidth * srcHeight).toInt()
        }
    }

    /**
     * 根据srcHeight 及 dstHeight 利用srcWidth求dstWidth
     */
    fun getDstWidth(srcHeight: Int, dstHeight: Int, srcWidth: Int): Int {
        // Mirror of getDstHeight with the axes swapped: srcWidth * dstHeight / srcHeight,
        // truncated.
        return if (srcHeight > dstHeight) {
            (srcWidth / (srcHeight.toFloat() / dstHeight)).toInt()
        } else {
            (dstHeight.toFloat() / srcHeight * srcWidth).toInt()
        }
    }

    /**
     * from  来源 	喵喵圈 = miaowa_app_friends 、个人中心 = app_miaowa_mine、话题 = miaowa_topic
     */
    fun getFrom(circleType: Int) = when (circleType) {
        // Types 8 and 9 and type 7 get their own values; every other type falls back to
        // miaowa_app_friends.
        8, 9 -> "miaowa_topic"
        7 -> "app_miaowa_mine"
        else -> "miaowa_app_friends"
    }

    /**
     * sub_source埋点上报：
     *//**
     * 场景来源	1:号位关注；2:号位推荐 ；3:话题频道页；4:标签页；5:我的个人主页
     */
    fun getSceneSource(circleType: Int) = when (circleType) {
        // Unlisted types report -1.
        5, 6 -> "1"
        7 -> "5"
        8, 9 -> "3"
        else -> "-1"
    }

    /**
     * 来源场景	1:话题频道页；2：标签页；3:我的个人主页；4：他的个人主页；5：查看全部；6：全校
     */
    fun getViewType(circleType: Int, isHost: Boolean) = when (circleType) {
        5 -> "1"
        6 -> "2"
        // Type 7 splits on isHost, and unlisted types give an empty string.
        7 -> {
            if (isHost) "3"
            else "4"
        }
        14 -> "6"
        8, 9 -> "5"
        else -> ""
    }
}
