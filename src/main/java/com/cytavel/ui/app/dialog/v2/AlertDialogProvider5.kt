/*
 * Builds an alert dialog whose body is a scrollable block of content text, followed by a protocol
 * line made of two texts with a click listener on the second. The Builder fixes style 1, creates a
 * ProtocolParams and fills it through setContentText and setProtocol. build() hands those params
 * to a new provider, which reads them back through the textParams cast. createContentView stacks a
 * ScrollView and an HMUIPartClickView in a vertical LinearLayout. After the inherited layout step,
 * setupLayout measures the whole dialog and caps its height at 70% of the screen by shrinking only
 * the content container.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.util.setLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * 带协议的提示语Dialog
 */

class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    override fun createContentView(context: Context): View? {

        val message = alertParams.title
        // An empty title drops the whole content view only when contentText and the protocol texts
        // are empty too.
        if (message.isNullOrEmpty() && textParams.contentText.isEmpty() &&
            textParams.firstText.isEmpty() && textParams.lastText.isEmpty()
        ) {
            return null
        }

        // The scroll view is added first and the protocol view second, so the protocol line sits
        // below the text.
        val contentLinearLayout = LinearLayout(context)
        contentLinearLayout.orientation = LinearLayout.VERTICAL

        // 添加ScrollView
        val contentWrapper = ContextThemeWrapper(context, R.style.hmui_scrollview_vertical_scrollbar)
        // The themed wrapper applies the hmui_scrollview_vertical_scrollbar style to this
        // ScrollView only; the other views use the plain context.
        val contentScrollView = ScrollView(contentWrapper)
        contentScrollView.isVerticalFadingEdgeEnabled = true
        contentScrollView.setPadding(
            0,
            contentScrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
            0,
            0
        )
        // A 52dp fading edge shows that more text lies beyond the visible part.
        contentScrollView.setFadingEdgeLength(
            contentScrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_52dp)
        )

        val textView = TextView(context)
        initTag(textView, "tag_content_text_view")
        textView.text = textParams.contentText
        textView.setLineSpacing(1.4f)
        textView.setTextColor(Color.parseColor("#5A6066"))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        textView.setPadding(
            textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            0,
            textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            0
        )
        contentScrollView.addView(textView)
        val scrollLayout = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Weight 1 makes this scroll view, rather than the protocol line, take or give up space
        // when the layout's height is limited, as setupLayout can do.
        scrollLayout.weight = 1f
        scrollLayout.rightMargin = contentScrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
        scrollLayout.leftMargin = contentScrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
        contentLinearLayout.addView(contentScrollView, scrollLayout)

        val partClickView = HMUIPartClickView(context)
        initTag(partClickView, "tag_content_protocol_view")
        partClickView.setPadding(
            partClickView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            partClickView.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
            partClickView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            partClickView.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
        )
        // Both texts default to empty strings, so the protocol view is still added when
        // setProtocol was never called.
        partClickView.setText(textParams.firstText, textParams.lastText)
        // The listener is null when setProtocol was never called.
        partClickView.setLastTextOnClickListener(textParams.listener)
        val partClickViewLayout = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentLinearLayout.addView(partClickView, partClickViewLayout)

        return contentLinearLayout
    }

    /**
     * 这个文字样式 如果内容区域过高，截取文字内容
     */
    override fun setupLayout(
        context: Context,
        rootLayout: RelativeLayout,
        headerLayout: View?,
        topLayout: View?,
        contentLayout: View?,
        bottomLayout: View?
    ) {
        super.setupLayout(
            context,
            rootLayout,
            headerLayout,
            topLayout,
            contentLayout,
            bottomLayout
        )

        // The full display size is used as the upper bound for measuring.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        val screenWidth = point.x
        val screenHeight = point.y

        // AT_MOST lets the root report its natural height, up to the screen size, before any cap
        // is applied.
        rootLayout.measure(
            View.MeasureSpec.makeMeasureSpec(
                screenWidth,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST)
        )
        val rootLayoutMaxHeight = rootLayout.measuredHeight

        // Example: on a screen 2000px high the cap is 1400px. A root that measures 1600px, with a
        // 300px top and a 200px bottom, gets a content container of 1400 - 300 - 200 = 900px.
        val alertDialogMaxHeight = (screenHeight * 0.7).toInt()
        if (rootLayoutMaxHeight > alertDialogMaxHeight) {
            // 除了ContentLayout缩小高度外，其他都用自己定义的高度，正好弥补上面的逻辑
            val params = contentContainer.layoutParams
            // The subtraction uses the measured heights of the top and bottom containers, so those
            // heights must already be set, as by the measure pass above.
            params.height = alertDialogMaxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = params
            // The root keeps its full width but is fixed at the capped height.
            rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, alertDialogMaxHeight)
        }
    }

    /**
     * Casts alertParams, so it works only with params made by this file's Builder.
     */
    val textParams: ProtocolParams
        get() = alertParams as ProtocolParams

    /**
     * 协议参数
     */
    class ProtocolParams : BaseTopicParams() {

        var contentText: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var listener: View.OnClickListener? = null

    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setStyle(1)
        }

        override fun createParams(): BaseTopicParams {
            return ProtocolParams()
        }

        fun setContentText(contentText: CharSequence): Builder {
            (alertParams as ProtocolParams).contentText = contentText
            return this
        }

        fun setProtocol(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener): Builder {
            (alertParams as ProtocolParams).firstText = first
            // The cast on the line above smart-casts alertParams to ProtocolParams, so these lines
            // set fields on that same object.
            alertParams.lastText = last
            alertParams.listener = onClickListener
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(this.context, AlertDialogProvider5().also {
                it.alertParams = this.alertParams
            })
        }
    }
}
