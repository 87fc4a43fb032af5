/*
 * Combines a scrolling text field and a count label into the body editor for a post. One
 * TextWatcher, attached in the constructor, forwards the before-change and after-change events to
 * optional listeners set by the host. That watcher never touches the count label, so hosts refresh
 * it through setRenderLimitText or setTextSize. Before publishing, isEnabledPublish checks the
 * length limit and then whether the text holds nothing but selected topic tags, and shows a toast
 * for the first rule broken.
 */
package com.pet.circle.main.view

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.support.utils.TopicHighlighter
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.model.TopicInfo
import kotlinx.android.synthetic.main.mt_view_publish_input.view.*
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 正文编辑输入控件
 */
class MTPublishInputView : LinearLayout {

    /**
     * 输入框输入内容长度限制
     */
    private var textLength = 1000

    private var oldText = ""
    /**
     * Receives the text, the start, the number of characters being replaced and their replacement
     * length, in that order, from beforeTextChanged.
     */
    private var beforeTextChange: ((s: CharSequence, start: Int, before: Int, count: Int) -> Unit)? = null
    private var textChange: ((s: Editable) -> Unit)? = null
    /**
     * Kept in one field so that adding and removing act on the same instance.
     */
    private var textWatcherAdapter = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            beforeTextChange?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            textChange?.invoke(s)
        }
    }
    private var isUnderlineSpan = false

    /**
     * 构造函数
     * @param context Context
     * @constructor
     */
    constructor(context: Context) : this(context, null)

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet?
     * @constructor
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet?
     * @param defStyleAttr Int
     * @constructor
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The synthetic contentEdt, limitTv, rl_limit and mask_view refer to children of this
        // inflated layout, so they cannot be used before this line.
        View.inflate(context, R.layout.mt_view_publish_input, this)
        contentEdt.addTextChangedListener(textWatcherAdapter)
        limitTv.text = renderLimitText(textLength, contentEdt?.text?.length ?: 0)
    }
    /**
     * Recomputes the count label from the current text; typing alone does not update it.
     */
    fun setRenderLimitText() {
        limitTv.text = renderLimitText(textLength, contentEdt?.text?.length ?: 0)
    }
    /**
     * 设置输入框hint
     * @param hint String
     */
    fun setInputHint(hint: String) {
        contentEdt.hint = hint
    }
    fun setInputText(text: String?) {
        contentEdt.setText(text)
    }

    /**
     * 设置输入框输入内容长度限制
     * @param size Int
     */
    fun setTextSize(size: Int) {
        // Changes the length limit, not the font size, and redraws the count against the current
        // text.
        textLength = size
        limitTv.text = renderLimitText(textLength, contentEdt?.text?.length ?: 0)
    }

    /**
     * 设置输入框输入内容长度限制
     * @param maxSize Int
     * @param currentSize Int
     */
    fun setTextSize(maxSize: Int, currentSize: Int) {
        // Uses the count the caller passes instead of measuring the field, so the label can differ
        // from the real text length.
        textLength = maxSize
        limitTv.text = renderLimitText(textLength, currentSize)
    }

    /**
     * 设置文本改变监听
     * @param listener Function1<Editable, Unit>
     */
    fun setTextChangeListener(listener: (s: Editable) -> Unit) {
        textChange = listener
    }

    /**
     * input改变之前回调
     * @param listener (s: CharSequence, start: Int, before: Int, count: Int) -> Unit
     */
    fun setBeforeChangeListener(listener: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit) {
        beforeTextChange = listener
    }

    /**
     * 获取输入框内容
     * @return String
     */
    val inputText: String
        get() = contentEdt.text.toString()

    /**
     * 获取输入框
     * @return MTScrollEditText
     */
    val editText: MTScrollEditText
        get() = contentEdt
    val maskView: View
        get() = mask_view

    /**
     * setIsUnderLine
     */
    fun setIsUnderlineSpan(isUnderLine: Boolean) {
        this.isUnderlineSpan = isUnderLine
    }

    /**
     * add TextWatcher
     */
    fun addTextWatcherListener() {
        // The constructor already attaches this watcher, so call this only after
        // removeTextWatcherListener; a second add makes each listener fire twice per edit.
        contentEdt.addTextChangedListener(textWatcherAdapter)
    }
    /**
     * remove TextWatcher
     */
    fun removeTextWatcherListener() {
        contentEdt.removeTextChangedListener(textWatcherAdapter)
    }


    /**
     * setSelectionListener
     */
    fun setOnSelectionChangedListener(onTextContextMenuListener: MTScrollEditText.OnSelectionChangedListener?) {
        contentEdt.setOnSelectionChangedListener(onTextContextMenuListener)
    }


    /**
     * 是否显示话题
     */
    fun setTopicView(isShow: Boolean) {
        // With topics shown, the count row is hidden and the field shrinks from five lines to
        // four.
        if (isShow) {
            rl_limit.visibility = View.GONE
            contentEdt.setLines(4)
        } else {
            rl_limit.visibility = View.VISIBLE
            contentEdt.setLines(5)
        }
    }

    /**
     * Text made only of whitespace also counts as empty.
     */
    fun isInputEmpty() = inputText.isBlank()


    /**
     * 渲染字数上限文案
     * @param maxTextLength Int
     * @param currentTextLength Int
     * @return Spanned
     */
    fun renderLimitText(maxTextLength: Int, currentTextLength: Int): Spanned {
        // Only a count above the limit is red; a count equal to the limit stays black. For
        // example, 1005 against a limit of 1000 gives a red 1005 followed by a black /1000.
        return if (currentTextLength > maxTextLength) {
            Html.fromHtml(
                String.format(
                    "<font color=\"#FF0000\">%d</font>/<font color=\"#000000\">%d</font>",
                    currentTextLength, maxTextLength
                )
            )
        } else {
            Html.fromHtml(
                String.format(
                    "<font color=\"#000000\">%d</font>/<font color=\"#000000\">%d</font>",
                    currentTextLength, maxTextLength
                )
            )
        }
    }

    /**
     * 是否可发布
     */
    fun isEnabledPublish(checkTopicList: MutableList<TopicInfo>): Boolean {
        // The length check runs first, so an over-long text reports the limit even when it is also
        // only topics.
        return if ((contentEdt.text?.length ?: 0) > textLength) {
            HMUIToast.toast(context, String.format("最多只能输入%d字呦", textLength))
            false
        } else if (checkOnlyTopic(checkTopicList)) {
            HMUIToast.toast(context, "输入正文内容后即可发布哦")
            false
        } else {
            true
        }
    }


    /**
     * 检测是否只有话题内容, 是返回true
     */
    private fun checkOnlyTopic(checkTopicList: MutableList<TopicInfo>): Boolean {
        // Sums the lengths of matches that exactly equal a selected topic written as #, the topic
        // and one trailing space; other matches add nothing.
        var topicLength = 0
        val pattern: Pattern = Pattern.compile(TopicHighlighter.topicPattern)
        val matcher: Matcher = pattern.matcher(inputText)
        while (matcher.find()) {
            val result = matcher.group()
            for (topicInfo in checkTopicList) {
                val topic = "#${topicInfo.topic} "
                if (topic == result) {
                    topicLength += result.length
                    // Stops at the first equal topic, so each match is counted once even if the
                    // list repeats it.
                    break
                }
            }
        }
        // Empty text gives 0 <= 0 and counts as only topics. For example, with topic cat selected
        // and the pattern matching "#cat ", that text gives 5 <= 5 and is rejected, while "#cat
        // hi" gives 7 > 5 and passes.
        return inputText.length <= topicLength
    }


}
