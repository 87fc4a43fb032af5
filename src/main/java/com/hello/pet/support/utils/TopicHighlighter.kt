/*
 * Turns #topic tokens in post text into colored, clickable spans tied to HotTopicInfo entries.
 * highlightTopics matches complete tokens against the topic list by name, and indexOfTopic maps a
 * text offset back to a topic's list index. highlightTopicsAt and highlightTopicsWithEllipsis
 * color truncated tokens that end in dots, all with the one topic at a caller-chosen index. Each
 * colored match also gets a TopicClickableSpan through addClickSpan; on tap it opens a URL or the
 * topic detail route, then reports a click event chosen by from.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.widget.DynamicTextView
import com.cytavel.router.HelloRouter
import java.util.regex.MatchResult
import java.util.regex.Matcher
import java.util.regex.Pattern

object TopicHighlighter {

    var topicPattern = "#[^#\\s]{1,15}\\ "
    /**
     * Set by highlightTopics on each call; the other highlight methods leave it unchanged.
     */
    var currentFrom = ""

    /**
     * 高亮话题并返回包含高亮话题的 SpannableStringBuilder
     */
    fun highlightTopics(
        textView: TextView,
        text: String,
        topicList: ArrayList<HotTopicInfo>?,
        colorId: Int,
        spannable: SpannableStringBuilder? = null,
        from: String = "",
        extraInfo: String,
        adSource: String
    ): SpannableStringBuilder {
        currentFrom = from;
        // The movement method lets taps reach the ClickableSpans, and the transparent highlight
        // color keeps a tap from painting a selection background.
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)
        // The pattern is compiled from topicPattern on every call, so a change to that var applies
        // from the next call.
        val compileTopic = Pattern.compile(topicPattern)
        val matcherTopic = compileTopic.matcher(text)
        // A builder passed in receives the spans directly, so its text must line up with text for
        // the match offsets to land on the right characters.
        val topicSpannable = spannable ?: SpannableStringBuilder(text)
        while (matcherTopic.find()) {
            val result = matcherTopic.toMatchResult()
            val group = matcherTopic.group()
            topicList?.forEach {
                // The comparison includes the trailing space the pattern captured. If several list
                // entries share the same topic name, each one adds its own color and click span on
                // the same range.
                if ("#${it.topic} " == group) {
                    topicSpannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(textView.context, colorId)),
                        result.start(),
                        result.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    addClickSpan(
                        textView.context, topicSpannable, result, it, colorId,extraInfo,from, adSource
                    )
                }
            }
        }
        // 显示带有高亮标签的 TextView
        textView.text = topicSpannable
        // The returned builder is the same object just set on the TextView.
        return topicSpannable
    }

    /**
     * 根据光标偏移判断选中的话题的下标
     */
    fun indexOfTopic(offset: Int, text: String, topicList: ArrayList<HotTopicInfo>?): Int {
        val compileTopic = Pattern.compile(topicPattern)
        val matcherTopic = compileTopic.matcher(text)
        while (matcherTopic.find()) {
            val result = matcherTopic.toMatchResult()
            val group = matcherTopic.group()
            topicList?.forEachIndexed { index, detailTopic ->
                if ("#${detailTopic.topic} " == group) {
                    // Both ends are inclusive. For example, "#cats " spanning 7 to 13 accepts
                    // offsets 7 through 13, so a cursor just after the trailing space still
                    // selects it.
                    if (offset >= result.start() && offset <= result.end()) {
                        // The first match in text order, then in list order, wins.
                        return index
                    }
                }
            }
        }
        // Also returned when topicList is null or no token matches a listed topic.
        return -1
    }

    /**
     * 高亮话题
     */
    fun highlightTopicsAt(
        index: Int,
        textView: TextView,
        text: String,
        topicList: ArrayList<HotTopicInfo>?,
        colorId: Int,
        spannable: SpannableStringBuilder? = null,
        extraInfo: String,
        from: String,
        adSource: String
    ): SpannableStringBuilder {
        // This local pattern shadows the object-level one: '#', up to 15 non-whitespace
        // characters, then exactly five dots, as in "#cats.....".
        val topicPattern = "#[^\\s]{0,15}\\.{5}"
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)
        val compileTopic = Pattern.compile(topicPattern)
        val matcherTopic = compileTopic.matcher(text)
        val topicSpannable = spannable ?: SpannableStringBuilder(text)
        while (matcherTopic.find()) {
            val result = matcherTopic.toMatchResult()
            // Every match gets the same topic at index rather than one looked up by name. An index
            // outside 0..size-1, or a null list, leaves the text unstyled.
            if (index in 0..((topicList?.size ?: 0) - 1)) {
                val detailTopic = topicList?.get(index)
                topicSpannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            textView.context,
                            colorId
                        )
                    ),
                    result.start(),
                    result.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (detailTopic != null) {
                    addClickSpan(
                        textView.context,
                        topicSpannable,
                        result,
                        detailTopic,
                        colorId,extraInfo,from,adSource
                    )
                }
            }
        }
        // Unlike highlightTopics, this does not set the result on the TextView; the caller must do
        // that.
        return topicSpannable
    }

    /**
     * 高亮以省略号结尾的话题
     */
    fun highlightTopicsWithEllipsis(
        index: Int,
        textView: TextView,
        text: String,
        topicList: ArrayList<HotTopicInfo>?,
        colorId: Int,
        spannable: SpannableStringBuilder? = null,
        extraInfo: String,
        from: String,
        adSource: String
    ): SpannableStringBuilder {
        // Needs at least one character between '#' and the three dots, so a bare "#..." is left to
        // the second pattern below.
        val topicPattern = "#[^\\s]{1,15}\\.{3}"
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)
        val compileTopic = Pattern.compile(topicPattern)
        val plainTopicPattern = "#\\.{3}"
        val compilePlainTopic = Pattern.compile(plainTopicPattern)
        var topicSpannable = spannable ?: SpannableStringBuilder(text)
        val matcherTopic = compileTopic.matcher(text)
        // Both passes write into the same builder, because applySpans returns the one it is given
        // when that is non-null.
        topicSpannable = applySpans(
            matcherTopic,
            index,
            textView,
            text,
            topicList,
            colorId,
            topicSpannable,
            extraInfo,
            from, adSource
        )
        val matcherPlainTopic = compilePlainTopic.matcher(text)
        topicSpannable = applySpans(
            matcherPlainTopic,
            index,
            textView,
            text,
            topicList,
            colorId,
            topicSpannable,
            extraInfo,
            from,
            adSource
        )

        return topicSpannable
    }

    /**
     * Consumes the matcher with find, so each call needs a fresh matcher; reusing one would
     * continue from its last position.
     */
    private fun applySpans(
        matcherTopic: Matcher,
        index: Int,
        textView: TextView,
        text: String,
        topicList: ArrayList<HotTopicInfo>?,
        colorId: Int,
        spannable: SpannableStringBuilder? = null,
        extraInfo: String,
        from: String,
        adSource: String,
    ): SpannableStringBuilder {
        val topicSpannable = spannable ?: SpannableStringBuilder(text)
        while (matcherTopic.find()) {
            val result = matcherTopic.toMatchResult()
            if (index in 0..((topicList?.size ?: 0) - 1)) {
                val detailTopic = topicList?.get(index)
                // 设置话题的样式
                topicSpannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(textView.context, colorId)),
                    result.start(),
                    result.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                if (detailTopic != null) {
                    addClickSpan(
                        textView.context,
                        topicSpannable,
                        result,
                        detailTopic,
                        colorId,extraInfo,from,adSource
                    )
                }
            }
        }
        return topicSpannable
    }


    /**
     * 添加点击事件
     */
    private fun addClickSpan(
        context: Context,
        spannable: SpannableStringBuilder,
        matchResult: MatchResult,
        topic: HotTopicInfo,
        colorId: Int,
        extraInfo: String,
        from: String,
        adSource: String
    ) {
        // Covers exactly the range of the color span, so the whole colored token is tappable.
        spannable.setSpan(
            TopicClickableSpan(topic, context, from, adSource, extraInfo,colorId),
            matchResult.start(),
            matchResult.end(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * The span keeps the context it was built with. The type 3 branch casts that context to
     * Activity, so the TextView's context must be one.
     */
    private class TopicClickableSpan(
        private val topicInfo: HotTopicInfo,
        private val context: Context,
        private val from: String,
        private val adSource: String,
        private val extraInfo: String,
        private val colorRes: Int,
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // Type 3 opens the topic's url, using an empty string when url is null; every other
            // type opens the detail page with topicId.
            if (topicInfo.type == 3) {
                // topic type为3时跳转url
                PetUrlRouter.handleUrl(
                    context as Activity,
                    topicInfo.url ?: ""
                ) { _, _ -> }
            } else {
                HelloRouter.buildPathRequest(
                    context,
                    "/pet/topic/detail"
                ).putExtra("topicId", topicInfo.id).start()
            }
            var tracePage = ""
            var traceEventId = ""
            // from "1" and "2" map to the same page and event. Any other value leaves both strings
            // empty, but the tracking call below still runs.
            when (from) {
                "1" -> {
                    tracePage = "miaowa_app_friends"
                    traceEventId = "miaowa_app_friends_content_topicclick"
                }

                "2" -> {
                    tracePage = "miaowa_app_friends"
                    traceEventId = "miaowa_app_friends_content_topicclick"
                }

                "3" -> {
                    tracePage = "app_miaowa_mine_otherpage_show"
                    traceEventId = "app_miaowa_mine_other_friend_topicclick"
                }

                "4" -> {
                    tracePage = "miaowa_homepage"
                    traceEventId = "miaowa_homepage_content_topic_click"
                }
            }
            // The tracker is looked up by adSource and the call is skipped if it is null; a null
            // topic id is sent as an empty string.
            PetRecTraceManager.getRecTraceManager(adSource)?.topicClickTrack(traceEventId, tracePage, topicInfo.id?:"",extraInfo,from)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Set after super, which applies the default link color and underline, so the topic
            // keeps colorRes and shows no underline.
            ds.color = ContextCompat.getColor(context, colorRes)
            ds.isUnderlineText = false
        }
    }

}
