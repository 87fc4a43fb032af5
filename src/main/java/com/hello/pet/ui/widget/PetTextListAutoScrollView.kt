/*
 * Shows maxLines rows of text that scroll upward one row at a time, looping through a list of
 * strings. initView must run before start, because initView creates the Handler. start builds
 * maxLines + 1 rows on first use, fills them from index 0 and begins the tick loop. Each
 * MSG_UPDATE tick moves every row up one pixel until the offset equals one row plus its gap.
 * playNext then advances the index, refills the rows and restarts from offset 0.
 */
package com.hello.pet.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.hello.pet.R

class PetTextListAutoScrollView : FrameLayout {
    private val dataList = ArrayList<DrawItem>()
    private var srcStrings = ArrayList<String>()
    private var currentIndex: Int = 0
    private var lastAdjustValue = -1
    private var handler: MyHandler? = null
    private var isLocked: Boolean = false
    private var isStopped: Boolean = false

    private var totalHeight: Int = 0
    private var currentAnimValue: Float = 0f
    //外部传入的数据
    private var maxLines: Int = 0
    private var itemHeight = 0

    private var gapValue = 0
    private var textBgDrawableID: Int = 0
    private var textColor: Int = 0
    private var textSize: Int = 0
    private var alignRight = true

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    fun initView(
            maxLines: Int,
            textBgDrawableID: Int,
            textColor: Int,
            textSize: Int,
            gapValue: Int,
            alignRight: Boolean = true
    ) {
        // Removing the old rows and clearing childViewInited makes the next start inflate new rows
        // with the new styling.
        for (p in dataList) {
            this.removeView(p.contentView)
        }
        dataList.clear()

        handler?.run {
            removeMessages(MSG_UPDATE)
        }
        if (handler == null) {
            handler = MyHandler()
        }

        this.maxLines = maxLines
        this.gapValue = gapValue
        this.textBgDrawableID = textBgDrawableID
        this.textColor = textColor
        this.textSize = textSize
        this.alignRight = alignRight
        childViewInited = false
    }

    private fun initChildView() {
        childViewInited = true
        // The range is inclusive, so one extra row sits below the visible height and scrolls in.
        // With maxLines 3, row height 40 and gap 10, the tops are 0, 50, 100 and 150.
        for (i in 0..maxLines) {
            val item = DrawItem()
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_block_text_bg_layout, this, false)
            var lp = view.layoutParams as FrameLayout.LayoutParams
            //use item height to calculate
            lp.topMargin = i * gapValue + lp.height * i
            itemHeight = lp.height

            item.contentView = view
            val textBgCard = view.findViewById<View>(R.id.pet_run_textview_bg) as CardView
            var lp2 = textBgCard.layoutParams as RelativeLayout.LayoutParams
            if (alignRight) {
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            } else {
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            textBgCard.background = context.getDrawable(textBgDrawableID)
            item.textView = view.findViewById<TextView>(R.id.pet_run_textview)
            item.textView?.setTextColor(textColor)
            item.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

            this.addView(view)
            dataList.add(item)
        }

        // For the same example the height is 3 * 40 + 2 * 10 = 140, which clips the fourth row.
        layoutParams.height = (itemHeight * maxLines + gapValue * (maxLines - 1))
    }

    fun stop() {
        isStopped = true
        handler?.removeMessages(MSG_UPDATE)
        // Once handler is null, start still fills the text but does not animate until initView
        // creates a new handler.
        handler = null
    }

    private var childViewInited: Boolean = false
    fun start(list: ArrayList<String>) {
        // This return keeps getNextSubStrings from reading index 0 of an empty list.
        if (list.size == 0) return
        if (!childViewInited) {
            initChildView()
        }

        isStopped = false
        srcStrings = list
        currentIndex = 0
        resetItemsByIndex(currentIndex)

        startAnimation()
    }


    private fun playNext() {
        isLocked = true
        // The index advance and text refill are queued with post, while startAnimation below sends
        // the next tick right away.
        this.post {
            currentIndex++
            if (currentIndex == srcStrings.size) {
                currentIndex = 0
            }

            resetItemsByIndex(currentIndex)
            isLocked = false
        }

        startAnimation()
    }

    private fun startAnimation() {
        // Each step scrolls exactly one row plus its gap, and then every row's text shifts by one.
        totalHeight = (itemHeight + gapValue)
        currentAnimValue = 0f

        handler?.removeMessages(MSG_UPDATE)
        handler?.sendEmptyMessage(MSG_UPDATE)
    }

    private fun resetItemsByIndex(index: Int) {
        if (index >= srcStrings.size) {
            return
        }

        var subStrings = getNextSubStrings(index)
        for (i in 0..maxLines) {
            dataList[i].textView!!.setText(subStrings[i])
        }
    }

    /**
     * The index wraps to 0 at the end, so short lists repeat. For A..E from index 4 with maxLines
     * 3, it returns E, A, B, C.
     */
    private fun getNextSubStrings(index: Int): ArrayList<String> {
        var retVal = ArrayList<String>()
        var _tmpIndex = index
        for (i in 0..maxLines) {
            if (_tmpIndex == srcStrings.size) {
                _tmpIndex = 0
            }

            retVal.add(srcStrings[_tmpIndex])
            _tmpIndex++
        }

        return retVal
    }


    private fun adjustTextViewPosition(top: Int) {
        if (lastAdjustValue == top) {
            return
        }

        lastAdjustValue = top
        var i = 0
        for (item in dataList) {
            var lp = item.contentView!!.layoutParams as FrameLayout.LayoutParams
            var index = lp.topMargin
            // Each row keeps its base position and is shifted by the same offset, top, which is
            // zero or negative.
            lp.topMargin = (i * gapValue) + lp.height * i + top
            i++
        }
        invalidate()
    }

    private inner class DrawItem {
        var contentView: View? = null
        var textView: TextView? = null
    }


    /**
     * super is not called, so children are painted only through onMyDraw, at their topMargin.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        onMyDraw(canvas)
    }

    private fun onMyDraw(canvas: Canvas?) {
        if (canvas != null) {
            canvas.save()
        }

        var index = 0f
        for (item in dataList) {
            val lp = item.contentView?.layoutParams as FrameLayout.LayoutParams
            if (canvas != null) {
                // index holds minus the previous row's topMargin, which makes each translate
                // relative. The net shift is this row's topMargin: tops 0 then 50 give
                // translations of 0 and then -0 + 50.
                canvas.translate(0f, (index + lp.topMargin))
            }
            item.contentView?.draw(canvas)
            index = (-lp.topMargin).toFloat()
        }
        if (canvas != null) {
            canvas.restore()
        }
    }


    private inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_UPDATE && !isStopped) {
                currentAnimValue = currentAnimValue + SETP_HEIGHT
                // Clamping makes the last tick land exactly on totalHeight, so the rows line up
                // before the refill.
                if (currentAnimValue.toFloat() >= totalHeight) {
                    currentAnimValue = totalHeight.toFloat()
                }
                adjustTextViewPosition(-currentAnimValue.toInt())

                if (currentAnimValue.toFloat() >= totalHeight) {
                    //finish move, 移动完成，准备好下一次移动的数据，开始移动
                    playNext()
                } else {
                    // At 1 px per tick with a 25 ms delay, a 50 px step takes 50 ticks, about 1.25
                    // s.
                    sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DELAY)
                }
            }
        }
    }

    //------------------static-------------------
    companion object {
        private const val MSG_UPDATE = 1
        private const val UPDATE_DELAY = 25L
        private var SETP_HEIGHT = 1
    }
}
