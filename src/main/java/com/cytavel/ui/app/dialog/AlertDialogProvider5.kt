/*
 * Builds an alert dialog whose body is scrollable content text followed by a two-part protocol
 * line, and caps the dialog at 60% of the screen height. The Builder's createParams supplies a
 * ProtocolParams, withContent and withProtocol fill it, and build passes the builder's alertParams
 * to a new AlertDialogProvider5 inside an AlertDialog2. createContentView lays out the text and
 * protocol views from textParams. layoutDialog runs the parent's layout first, then measures the
 * root against the screen and, if it is too tall, shrinks contentContainer and fixes the root at
 * the cap.
 */
package com.cytavel.ui.app.dialog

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
import com.cytavel.ui.util.setLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {
    override fun createContentView(context: Context): View? {
        // With no title, no content view is built only when the content and the protocol texts
        // are empty too.
        return if (textParams.title.isNullOrEmpty() && textParams.content.isEmpty() &&
            textParams.firstText.isEmpty() && textParams.lastText.isEmpty()
        ) {
            null
        } else LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The ScrollView gets a themed context so it picks up the vertical scrollbar style,
            // while the text inside uses the plain context.
            ScrollView(
                ContextThemeWrapper(
                    context,
                    R.style.hmui_scrollview_vertical_scrollbar
                )
            ).apply {
                // Fading edges 40dp long mark the top and bottom of the text when more of it can
                // be scrolled into view.
                isVerticalFadingEdgeEnabled = true
                setPadding(
                    0,
                    resources.getDimensionPixelSize(R.dimen.hmui_size_8dp),
                    0,
                    0
                )
                setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))
                TextView(context).apply {
                    initTag(this, "tag_content_text_view")
                    text = textParams.content
                    setLineSpacing(1.4f)
                    setTextColor(Color.BLACK)
                    // The size is already in pixels from getDimensionPixelSize, so PX keeps it
                    // from being scaled again.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                    )
                    setPadding(
                        resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        0,
                        resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        0
                    )
                }.let {
                    addView(it)
                }
            }.let { scrollContainer ->
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                ).apply {
                    // With weight 1 the scroll area takes the height left over after the protocol
                    // view once this layout's height is limited, so long text scrolls while the
                    // protocol line stays in view.
                    weight = 1.0f
                    rightMargin = scrollContainer.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                    leftMargin = scrollContainer.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                }.let {
                    addView(scrollContainer, it)
                }
            }
            // The protocol view is added whenever a content view is built, even if only the title
            // or the content is set and both protocol texts are empty.
            HMUIPartClickView(context).apply {
                initTag(this, "tag_content_protocol_view")
                setPadding(
                    resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                    resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                setText(textParams.firstText, textParams.lastText)
                // The listener comes from withProtocol; it stays null if withProtocol was never
                // called.
                setLastTextOnClickListener(textParams.lastClickListener)
            }.let {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                addView(it, layoutParams)
            }
            // onLayoutChanged runs after every global layout pass of this layout.
            viewTreeObserver.addOnGlobalLayoutListener { onLayoutChanged() }
        }
    }

    private fun onLayoutChanged() {
    }

    override fun layoutDialog(context: Context, rootView: RelativeLayout,
                             titleView: View?, contentView: View?,
                             extraView: View?, buttonView: View?) {
        // The measuring below works on rootView and the containers as the parent's layoutDialog
        // leaves them.
        super.layoutDialog(context, rootView, titleView, contentView, extraView, buttonView)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The display size in pixels is the bound the dialog is measured against.
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        // AT_MOST lets the root wrap its content without growing past the display size, so
        // measuredHeight is its natural height limited to the display height.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
        )
        val rootViewHeight = rootView.measuredHeight
        // For example, a display 2000px high gives a cap of 1200px.
        val maxHeight = (point.y * 0.6).toInt()

        // With a cap of 1200, a root measuring 1500 and top and bottom containers of 200 and 300,
        // the content container is set to 1200 - 200 - 300 = 700 and the root to 1200. A root at
        // or under the cap is left as it is.
        if (rootViewHeight > maxHeight) {
            val contentContainerLayoutParams = contentContainer.layoutParams
            contentContainerLayoutParams.height =
                maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = contentContainerLayoutParams
            // Replaces the root's layout params with new ones: full width, with the height fixed
            // at the cap.
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
    }

    /**
     * The cast works only when alertParams is a ProtocolParams, as createParams returns; any other
     * type throws ClassCastException.
     */
    val textParams: ProtocolParams
        get() = alertParams as ProtocolParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setStyle(1)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams{
            return ProtocolParams()
        }

        fun withContent(contentText: CharSequence): Builder {
            (alertParams as ProtocolParams).content = contentText
            return this
        }

        /**
         * Sets both protocol texts and the click listener, which createContentView passes to the
         * protocol view.
         */
        fun withProtocol(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder {
            (alertParams as ProtocolParams).firstText = first
            alertParams.lastText = last
            alertParams.lastClickListener = onClickListener
            return this
        }

        override fun build(): AlertDialog2 {
            val context = getContext()
            return AlertDialog2(
                context,
                AlertDialogProvider5().apply {
                    alertParams = this@Builder.alertParams
                })
        }
    }

    class ProtocolParams: BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        /**
         * Empty-string defaults let createContentView test these texts with isEmpty and no null
         * checks.
         */
        var content: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var lastClickListener : View.OnClickListener? = null
    }
}
