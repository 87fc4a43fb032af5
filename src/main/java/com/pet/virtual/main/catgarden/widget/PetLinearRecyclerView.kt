/*
 * A horizontally paging list of cat items that handles drags itself instead of using
 * RecyclerView's default scrolling. Move events are intercepted once they pass a small gap, then
 * each gesture is classed once as horizontal or vertical. Horizontal moves scroll the list by the
 * finger's delta and, on release, snap to an item's stored offset; vertical moves are passed as a
 * drag to the item view at currentShowIndex. myScrollX, kept up to date by onScrolled, is the
 * offset every snap is measured against, so items must be set, with their layoutInfo, before a
 * snap runs. A snap to the next item also sends exposure reports.
 */
package com.pet.virtual.main.catgarden.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.utils.DensityUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlin.math.abs

class PetLinearRecyclerView: RecyclerView {

    companion object {
        const val STATE_INVALIDATE = 1
        const val STATE_HORIZONTAL= 2
        const val STATE_VERTICAL = 3

        const val TRIGGER_PERCENT = 1f/9f

        /**
         * Minimum movement in pixels, on either axis, before a move is taken from child views.
         */
        var MOVE_GAP_VALUE : Int = DensityUtils.dpToPx(2)
    }

    constructor(context: Context, attrs: AttributeSet? = null):super(context, attrs)

    /**
     * Looked up once per view when it is constructed; the cast throws if the returned service is
     * not this interface.
     */
    val userRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    var prevX = -1f
    var prevY = -1f

    /**
     * Horizontal content offset summed from onScrolled and held at zero or above; snapping
     * compares it with each item's layoutInfo.scrollX.
     */
    var myScrollX:Int = 0
    var touchStartX = -1f
    var touchStartY = -1f
    var touchStartScrollX = 0
    var items:ArrayList<PetPanelSubscribeCatItem>? = null
    /**
     * A release whose horizontal travel from touchStartX is at most this many pixels snaps back to
     * the current item instead of moving on.
     */
    var triggerValue = DensityUtils.dpToPx(15).toInt()
    /**
     * Index into items of the item treated as shown; it is also the adapter position used to find
     * the view for vertical drags.
     */
    var currentShowIndex = 0

    var orientationState = STATE_INVALIDATE // 1:初始态 2:横向滚动 3:竖直滚动

    var moveStartValueX = -1f
    var moveStartValueY = -1f

    /**
     * Kept for one vertical drag and cleared when it finishes, so the next drag looks the view up
     * again.
     */
    var currentDragView:PetDragViewGroup? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        Log.d("pet", "onInterceptTouchEvent, action = ${event?.action}, ${moveStartValueX}, ${moveStartValueY}")
        // The first move of a gesture sets the reference point, and later moves are measured
        // against it.
        if (event?.action == MotionEvent.ACTION_MOVE) {
            if (moveStartValueX == -1f) {
                moveStartValueX = event.x
            }
            if (moveStartValueY == -1f) {
                moveStartValueY = event.y
            }

            // Interception is judged only while both reference coordinates are positive. Once the
            // gap is passed, the reference is cleared and returning true hands the rest of the
            // gesture to onTouchEvent.
            if (moveStartValueX > 0 && moveStartValueY > 0) {
                val diffX = abs(event.x - moveStartValueX)
                val diffY = abs(event.y - moveStartValueY)
                Log.d("pet", "diffX = $diffX, $diffY")
                if (diffX < MOVE_GAP_VALUE && diffY < MOVE_GAP_VALUE) {
                    return false
                }

                moveStartValueX = -1f
                moveStartValueY = -1f
                return true
            }
        }

        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            moveStartValueX = -1f
            moveStartValueY = -1f
        }

        // A down resets the gesture so orientation is chosen afresh; returning false lets children
        // still receive it.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            prevX = event.x
            prevY = event.y

            touchStartX = event.x
            touchStartY = event.y
            touchStartScrollX = myScrollX

            orientationState = STATE_INVALIDATE

            return false
        }

        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("pet", "onTouchEvent, action = ${event.action}")
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = event.x
                prevY = event.y

                touchStartX = event.x
                touchStartY = event.y
                touchStartScrollX = myScrollX

                orientationState = STATE_INVALIDATE
            }
            MotionEvent.ACTION_MOVE -> {
                // prevX is -1 after an up or cancel, so a move that arrives without a down seen by
                // this view starts the gesture here.
                if (prevX == -1f) {
                    prevX = event.x
                    prevY = event.y

                    touchStartX = event.x
                    touchStartY = event.y
                    touchStartScrollX = myScrollX

                    orientationState = STATE_INVALIDATE
                }

                determineOrientation(event)

                scrollDiff(event.x, event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // A cancelled gesture only ends a vertical drag; it doesn't scroll or snap.
                if (orientationState == STATE_HORIZONTAL && event.action == MotionEvent.ACTION_UP) {
                    scrollDiff(event.x, event.y)
                    autoAdjustScroll(event.x)
                } else if (orientationState == STATE_VERTICAL) {
                    finishDragRecyclerItemView(event.y)
                }

                // Clearing prevX makes the next move that arrives without a down set up the
                // gesture again.
                prevX = -1f
                orientationState = STATE_INVALIDATE

                moveStartValueX = -1f
                moveStartValueY = -1f

                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Decides only once per gesture. After either axis travels 6 pixels from the touch start, the
     * larger axis wins and ties go horizontal; e.g. dx 8, dy 3 is horizontal, while dx 4, dy 7 is
     * vertical and starts an item drag.
     */
    fun determineOrientation(event: MotionEvent) {

        if (orientationState == STATE_INVALIDATE) {
            var diffY = abs(event.y - touchStartY)
            var diffX = abs(event.x-touchStartX)
            if (diffY >= 6 || diffX >= 6) {
                // 确定方向
                orientationState = STATE_HORIZONTAL
                if (diffY > diffX) {
                    orientationState = STATE_VERTICAL
                    startDragRecyclerItemView(event.x)
                }
            }
            Log.d("pet", "determineOrientation = ${orientationState}, prevY = ${prevX}, cur y = ${event.y}," +
                    " prevX = ${prevX}, curX${event.x}")
        }
    }

    fun scrollDiff(x:Float, y:Float) {

        // In a vertical drag the list does not scroll; prevX still tracks x, and only y reaches
        // the drag view.
        if (orientationState == STATE_VERTICAL) {

            prevX = x

            moveDragRecyclerItemView(y)

            return
        }

        if (orientationState == STATE_HORIZONTAL && x != prevX) {
            var now = x
            var diff = now - prevX
            prevX = now

            // Content moves opposite to the finger: a move from x 100 to 90 gives diff -10 and
            // scrollBy(10).
            var dx = -diff.toInt()
            Log.d("pet", "scrollDiff = $dx， now = $now, prev = $prevX, diff = $diff")

            scrollBy(dx, 0)
        }
    }

    private fun startDragRecyclerItemView(now:Float) {
        if (currentDragView == null) {
            // This is null if the view at that position is not laid out or is not a
            // PetDragViewGroup, and then the drag calls do nothing.
            currentDragView = layoutManager?.findViewByPosition(currentShowIndex) as? PetDragViewGroup
        }
        currentDragView?.startDrag(now)
    }


    private fun moveDragRecyclerItemView(now:Float) {
        currentDragView?.dragMove(now)
    }

    private fun finishDragRecyclerItemView(now:Float) {
        currentDragView?.stopDrag(now)
        currentDragView = null
    }


    private fun autoAdjustScroll(cur:Float) {
        if (orientationState != STATE_HORIZONTAL) {
            return
        }

        // Negative travel means the finger moved left, which advances to the next item.
        var diff = cur - touchStartX

        var toNext = false
        if (diff < 0) {
            toNext = true
        }

        if (abs(diff) <= triggerValue) {
            // 根据ItemLayoutInfo调整scrollx
            var currentItem = items?.takeIf { currentShowIndex < it.size }?.get(currentShowIndex)
            Log.d("pet", "current show index = $currentShowIndex， diff = $diff")
            currentItem?.run {
                val info = layoutInfo
                info?.run {
                    // Inside info.run, scrollX is the item's stored offset, so dx is that offset
                    // minus myScrollX; e.g. offset 300 and myScrollX 320 give dx -20, which
                    // scrolls back onto the item.
                    val dx = -(myScrollX-scrollX)
                    smoothScrollBy(dx, 0)
                }
            }
            return
        }

        // 取到下一个Item
        var adjustPos = if (toNext) {
            findNextAdjustPosition()
        } else {
            findPrevAdjustPosition()
        }

        // If no target is found, adjustPos equals myScrollX and the animation moves nothing.
        mySmoothScroll(myScrollX, adjustPos)
    }

    fun mySmoothScroll(start:Int, end:Int) {
        Log.d("pet", "mySmoothScroll $start , end = $end")

        // true: to next; false: to prev
        val direct:Boolean = end > start

        // Animates the distance rather than the target and applies only each frame's increment in
        // the chosen direction; e.g. going from 320 to 600 animates 0..280 over 250 ms, and the
        // scrollBy steps add up to 280.
        val valueAnim = ValueAnimator.ofInt(0, abs(end - start))
        valueAnim.repeatCount = 0
        valueAnim.duration = 250
        valueAnim.interpolator = LinearInterpolator()

        var prevScrollX = 0
        valueAnim.addUpdateListener { valueAnimator ->
            var scrollX = valueAnimator.animatedValue as Int
            var dx = scrollX - prevScrollX

            if (direct) {
                scrollBy(dx, 0)
            } else {
                scrollBy(-dx, 0)
            }

            prevScrollX = scrollX
        }
        valueAnim.start()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Summing each reported dx keeps the offset that the snap methods compare against; it is
        // held at zero so it never goes negative.
        myScrollX += dx

        Log.d("pet", "onScrolled = $dx, myscroll = $myScrollX")

        if (myScrollX <= 0) {
            myScrollX = 0
        }
    }

    /**
     * Returns the first item offset at or beyond myScrollX and marks that item as shown and
     * reports it; e.g. offsets 0, 300, 600 with myScrollX 320 give 600 and index 2. An item with
     * null layoutInfo throws.
     */
    fun findNextAdjustPosition():Int {
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")

        // 从头查，第一个不小于当前myscroll的即为目标位置
        items?.forEachIndexed { index, petPanelSubscribeCatItem ->
            Log.d("pet", "next index = $index, scroll = ${petPanelSubscribeCatItem.layoutInfo!!.scrollX}")
            if (petPanelSubscribeCatItem.layoutInfo!!.scrollX >= myScrollX) {
                currentShowIndex = index
                reportWatch(index)
                return petPanelSubscribeCatItem.layoutInfo!!.scrollX
            }
        }
        return myScrollX
    }

    fun reportWatch(index: Int) {

        try {
            if (items != null && index < items!!.size) {
                var catItem: PetPanelSubscribeCatItem = items!![index]
                // The callback ignores the result, and any exception from either report is caught
                // and dropped.
                userRelativeDataService.generalReport(19, catItem.catArchiveId?:"", "") { }

                val exposeEvent = ExposeEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_cat_information_window_show","miaowa_app_garden_cat_information_window_show",1)

                // Score trend: 1 when afterScore rose above beforeScore, 2 when it fell, 3 when
                // they are equal.
                var state = 3
                if (catItem.afterScore > catItem.beforeScore) {
                    state = 1
                } else if (catItem.afterScore < catItem.beforeScore) {
                    state = 2
                }

                exposeEvent.putBusinessInfo("state", state)
                exposeEvent.putBusinessInfo("cat_name", catItem.catName)
                exposeEvent.putBusinessInfo("catId", catItem.catArchiveId)

                UbtTracker.getInstance().track(exposeEvent)
            }
        } catch (e:Exception) {

        }
    }

    /**
     * Finds the first item at or beyond myScrollX and returns the offset of the item before it;
     * e.g. offsets 0, 300, 600 with myScrollX 280 give 0 and index 0. A match at index 0 is passed
     * over, so at myScrollX 0 the match at index 1 still returns item 0's offset. No exposure
     * report is sent.
     */
    fun findPrevAdjustPosition():Int {
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")
        items?.forEachIndexed { index, petPanelSubscribeCatItem ->
            if (petPanelSubscribeCatItem.layoutInfo!!.scrollX >= myScrollX) {
                Log.d("pet", "prev index = $index, scroll = ${petPanelSubscribeCatItem.layoutInfo!!.scrollX}")
                if (index>0) {
                    currentShowIndex = index - 1
                    return items!![index-1].layoutInfo!!.scrollX
                }
            }
        }
        return myScrollX
    }
}
