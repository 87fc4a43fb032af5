/*
 * Inflates a tips layout, fills in its title and body text, and returns the root view for a caller
 * to place in a dialog. All child views are looked up lazily from that single inflated layout, so
 * repeated show calls reuse and refill the same view. Before returning, show measures the dialog
 * against the display size and may cap the height of the scrollable content area.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.userbundle.business.versionupdate.view.CustomNestedScrollView

class ExceptionTipsDialog(private val activity: Activity) {
    private val contentView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.user_dialog_exception_tips, null) }
    private val titleTv: TextView by lazy { contentView.findViewById<TextView>(R.id.titleTv) }
    private val dialogRl: RelativeLayout by lazy { contentView.findViewById<RelativeLayout>(R.id.dialogRl) }
    private val contentScroll: CustomNestedScrollView by lazy { contentView.findViewById<CustomNestedScrollView>(R.id.contentScro) }
    private val contentTv: TextView by lazy { contentView.findViewById<TextView>(R.id.contentTv) }
    private val btnTv: TextView by lazy { contentView.findViewById<TextView>(R.id.btnTv) }

    /**
     * One Point is reused and refilled with the display size on each height update.
     */
    private val screenSize by lazy { Point() }
    private var widthSpec = 0
    private var heightSpec = 0


    fun show(title: String, content: String): View {
        contentTv.text = content
        titleTv.text = title

        updateContentHeight()

        return contentView
    }

    // 弹窗高度超过屏幕高度 30% 时，限制内容滚动区域的高度
    private fun updateContentHeight() {
        activity.windowManager.defaultDisplay.getSize(screenSize)
        widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST)
        heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST)
        // AT_MOST with the full display size gives the dialog's natural height, bounded by the
        // screen.
        dialogRl.measure(widthSpec, heightSpec)
        val dialogHeight = dialogRl.measuredHeight
        // Example: a display 2000 px tall gives a cap of 600; if the dialog measures 800, the
        // scroll area gets 600 minus the title and button heights with their margins.
        val maxHeight = (screenSize.y * 0.30).toInt()
        if (dialogHeight > maxHeight) {
            contentScroll.layoutParams.height = maxHeight - measureWithMargins(titleTv) - measureWithMargins(btnTv)
        }
    }

    /**
     * Returns the vertical space a view takes, for example a measured 120 plus margins of 20 and
     * 10 gives 150; GONE views and views without RelativeLayout params count as 0.
     */
    private fun measureWithMargins(view: View): Int {
        if (view.visibility == View.GONE) {
            return 0
        }

        val layoutParams = view.layoutParams
        return if (layoutParams is RelativeLayout.LayoutParams) {
            view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
        } else 0
    }
}
