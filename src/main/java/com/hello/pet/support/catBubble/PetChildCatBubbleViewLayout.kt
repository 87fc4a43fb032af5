/*
 * Shows up to six bubble views for a list of claw mark infos, picking a layout variant by count
 * and revealing the bubbles one after another at 250 ms steps. A right swipe, seen through the
 * gesture handler, starts a one-click collect for the host. A successful collect animates
 * collectable bubbles out, then refills and repeats until the list runs out of collectable marks
 * or ten rounds pass, and finally calls the reload listener. The list, the container and the
 * listeners are shared state copied into each bubble while it animates in. So the listener setters
 * must run before initView for the first bubbles to receive them. The lifecycle methods forward to
 * the bubbles in the current container.
 */
package com.hello.pet.support.catBubble

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.hello.pet.R
import com.hello.pet.support.net.PetSupportServiceProvider
import com.hello.pet.support.repo.model.ClawMarkInfo
import com.hello.pet.support.repo.model.ClawMarkOnClickCollectResp
import com.hello.pet.support.repo.request.ClawMarkOneClickCollectRequest
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor needs a non-null AttributeSet, so this view can only be created by XML
 * inflation.
 */
class PetChildCatBubbleViewLayout(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    /**
     * The cl_views view of the current bubble layout; its children are walked in index order by
     * both animations and by the lifecycle methods.
     */
    private var containerLayout: ConstraintLayout? = null
    private var bubbleView1: BubbleView? = null
    private var bubbleView2: BubbleView? = null
    private var bubbleView3: BubbleView? = null
    private var bubbleView4: BubbleView? = null
    private var bubbleView5: BubbleView? = null
    private var bubbleView6: BubbleView? = null
    /**
     * Only true enables swipe collect and makes the container as wide as this layout.
     */
    private var isHost: Boolean? = false
    private var clawMarkList: MutableList<ClawMarkInfo>? = null
    private var reloadListener: (() -> Unit)? = null
    private var toMatureListener: ((item: ClawMarkInfo?) -> Unit)? = null
    private var collectListener: ((count: Int?) -> Unit)? = null
    /**
     * Null until the first setBubbleViewCount, so the first call always inflates a layout, even
     * for a count of 0.
     */
    private var currentViewCount: Int? = null
    /**
     * Handed to each bubble's showIn, and reset to false whenever the layout is re-inflated or a
     * refill round starts.
     */
    private var isUpdate: Boolean = false
    private val gestureHandler = SlideGestureHandler(context)

    init {
        // setBubbleViewCount later calls removeAllViews, which also drops what is inflated here.
        LayoutInflater.from(context).inflate(R.layout.pet_child_cat_bubble_view_layout, this)
    }

    /**
     * 显示爪印视图
     */
    fun initView(
        isHost: Boolean? = false,
        clawMarkList: MutableList<ClawMarkInfo>?,
        isUpdate: Boolean = false
    ) {
        this.isUpdate = isUpdate
        this.isHost = isHost
        this.clawMarkList = clawMarkList
        // A clickable layout returns true from super.onTouchEvent on down, so it keeps getting the
        // rest of a swipe that no child took.
        isClickable = true

        // Each initView call replaces the previous direction listener.
        gestureHandler.setDirectionListener { direction ->
            if (direction == SlideGestureHandler.Direction.RIGHT) {
                Log.d("CatBubbleViewLayout", "从左至右滑动了")
                if (this.isHost == true) {
                    oneClickCollect()
                }
            } else {
                Log.d("CatBubbleViewLayout", "滑动了")
            }
        }

        setBubbleViewCount(clawMarkList?.size ?: 0)
        // Starts the staggered reveal at child 0 with no completion callback.
        executeChildAnimationIn(0, false)
    }

    /**
     * 一键收集
     */
    private fun oneClickCollect() {
        val blockRectList = mutableListOf<RectF>().apply {
            containerLayout?.let {
                add(getViewScreenRect(it))
            }
        }
        // A shown guide ends the action, and the blocked area is the bottom band of the container
        // from getViewScreenRect.
        if (PetClawMarkGuide.showGuide(context as? AppCompatActivity, blockRectList, 2, 1) != null) return

        // Without a status 2 or 4 mark there is nothing to collect, so no request is sent.
        if (!hasCollectableStatus()) return

        // The callback only runs on success, and round counting starts at 1.
        onClickCollect { resp ->
            setAnimationCount(1)
            collectListener?.invoke(resp?.totalCollectQuantity)
        }

        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_mine_collect_all_cli",
                "miaowa_app_mine"
            ),
            hashMapOf<String, String>()
        )
    }

    /**
     * 一键收集
     */
    private fun onClickCollect(callback: (ClawMarkOnClickCollectResp?) -> Unit) {
        // GlobalScope is not tied to this view, so the callback may run after the view is
        // detached. On failure the server message is toasted unless the activity is finishing.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val req = ClawMarkOneClickCollectRequest()
                val call =
                    PetSupportServiceProvider.service.collectClawMarkOneClick(req)
                val resp = call.awaitHiResponse()
                withContext(Dispatchers.Main) {
                    if (resp.isSuccess()) {
                        callback(resp.data)
                    } else {
                        if (!ActivityUtils.isActivityFinishing(context)) {
                            HMUIToast.toast(context, resp.msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新剩余爪印
     */
    fun setReloadListener(block: (() -> Unit)? = null) {
        this.reloadListener = block
    }

    /**
     * 开始收集
     */
    private fun setAnimationCount(pageCount: Int) {
        // Example: round 1 animates out. If no collectable mark remains (true), reload. Otherwise
        // the bubbles are refilled and round 2 starts. Round 10 reloads whatever the result.
        executeChildAnimationOut { isSuccess ->
            if (pageCount >= 10) {
                reloadListener?.invoke()
                return@executeChildAnimationOut
            }
            if (isSuccess) {
                reloadListener?.invoke()
            } else {
                isUpdate = false
                executeChildAnimationIn(0, true) { isCancel ->
                    if (isCancel) return@executeChildAnimationIn
                    setAnimationCount(pageCount + 1)
                }
            }
        }
    }

    private fun setBubbleViewCount(count: Int) {
        if (ActivityUtils.isActivityFinishing(context)) return
        // Example: 9 marks give 6 views, and 0 marks pick pet_bubble_views_0.
        val viewCount = if (count >= 6) 6 else count
        // An unchanged count keeps the existing views, and only executeChildAnimationIn refreshes
        // their data.
        if (currentViewCount != null && viewCount == currentViewCount) {
            EasyBikeLog.debug("count", "mCurrentViewCount $currentViewCount return")
        } else {
            isUpdate = false
            currentViewCount = viewCount
            EasyBikeLog.debug("count", "mCurrentViewCount $currentViewCount")
            removeAllViews()
            val inflater = LayoutInflater.from(context)
            // With a null root, the layout_* attributes of the inflated root are ignored, and
            // addView gives it default params.
            val inflate = inflater.inflate(getBubbleLayoutRes(viewCount), null)

            containerLayout = inflate?.findViewById(R.id.cl_views)

            bubbleView1 = inflate?.findViewById(R.id.bv_view1)
            // Odd-numbered bubbles tilt to -14 degrees and even-numbered ones to 14.
            bubbleView1?.setClawMarkRotation(-14f)

            bubbleView2 = inflate?.findViewById(R.id.bv_view2)
            bubbleView2?.setClawMarkRotation(14f)

            bubbleView3 = inflate?.findViewById(R.id.bv_view3)
            bubbleView3?.setClawMarkRotation(-14f)

            bubbleView4 = inflate?.findViewById(R.id.bv_view4)
            bubbleView4?.setClawMarkRotation(14f)

            bubbleView5 = inflate?.findViewById(R.id.bv_view5)
            bubbleView5?.setClawMarkRotation(-14f)

            bubbleView6 = inflate?.findViewById(R.id.bv_view6)
            bubbleView6?.setClawMarkRotation(14f)

            // Posted so this layout's width and height are measured. Outside host mode the width
            // is the screen width minus 40 dp. If the activity is finishing, the height is left
            // unset.
            post {
                containerLayout?.layoutParams?.let { layoutParams ->
                    if (isHost == true) {
                        layoutParams.width = width
                    } else {
                        if (ActivityUtils.isActivityFinishing(context)) {
                            layoutParams.width = width
                            return@post
                        }
                        layoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp(40)
                    }
                    layoutParams.height = height
                    containerLayout?.layoutParams = layoutParams
                }

            }
            inflate?.let {
                addView(inflate)
            }
        }
    }

    /**
     * 递归开始展开动画
     */
    private fun executeChildAnimationIn(
        position: Int,
        isUpdate: Boolean = false,
        block: ((isCancel: Boolean) -> Unit)? = null
    ) {
        // Recursion ends past the last child and reports false.
        if (position > (containerLayout?.childCount ?: 0) - 1) {
            block?.invoke(false)
            return
        }
        val child = containerLayout?.getChildAt(position)
        if (child is BubbleView) {
            // Each bubble gets the first entry not yet showing, and when none is left the reveal
            // stops early.
            val clawMarkInfo = getShowClawMarkInfo()
            if (clawMarkInfo == null) {
                block?.invoke(false)
                return
            }
            child.setIsHost(isHost)
            child.setClawMarkList(clawMarkList)
            child.setSourceFrom(1)
            child.setReloadListener(reloadListener)
            child.setCollectListener(collectListener)
            child.showIn(clawMarkInfo, this.isUpdate)
            child.setShowGuideLineListener {
                val blockRectList = mutableListOf<RectF>().apply {
                    containerLayout?.let {
                        add(getViewScreenRect(it))
                    }
                }
                PetClawMarkGuide.showGuide(context as? AppCompatActivity, blockRectList, 2, 1)
            }
            child.setToMatureListener(toMatureListener)
            // 250 ms stagger between bubbles. If the activity is finishing the chain stops here
            // and block is never called.
            child.postDelayed({
                if (ActivityUtils.isActivityFinishing(context)) return@postDelayed
                executeChildAnimationIn(position + 1, isUpdate, block)
            }, 250)
        } else {
            // Non-bubble children are skipped at once with no delay.
            executeChildAnimationIn(position + 1, isUpdate, block)
        }
    }

    /**
     * Full container width, from 90 dp to 5 dp above its bottom edge. Example at density 3 with a
     * top of 1000 and a height of 300: the band spans 1030 to 1285.
     */
    private fun getViewScreenRect(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        return RectF(
            location[0].toFloat(),
            location[1].toFloat() + view.height - DensityUtils.dp(90),
            location[0].toFloat() + view.width,
            location[1].toFloat() + view.height - DensityUtils.dp(5),
        )
    }

    fun setToMatureListener(listener: ((item: ClawMarkInfo?) -> Unit)? = null) {
        this.toMatureListener = listener
    }

    fun setCollectListener(listener: (count: Int?) -> Unit) {
        this.collectListener = listener
    }

    /**
     * Returns null for a null or empty list, or when every entry is already showing.
     */
    private fun getShowClawMarkInfo(): ClawMarkInfo? {
        clawMarkList?.forEach { clawMarkInfo ->
            if (!clawMarkInfo.isShowing) {
                return clawMarkInfo
            }
        }
        return null
    }

    /**
     * 监听透明度动画完成事件
     */
    private fun animateAlphaThen(view: View, onAnimationEnd: () -> Unit) {
        // Going from alpha 1 to 1 leaves the view unchanged, so this only waits 250 ms before
        // onAnimationEnd.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
        alphaAnimator.duration = 250

        alphaAnimator.addListener(AnimationEndCallback(alphaAnimator, onAnimationEnd))
        alphaAnimator.start()
    }

    class AnimationEndCallback(
        private val animator: ObjectAnimator,
        private val callback: () -> Unit
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Dropping the listeners after the end stops a restart of the same animator from
            // calling the callback again.
            animator.removeAllListeners()
            callback()
        }
    }

    /**
     * Bubbles that can be removed animate out, drop their collected mark and wait 250 ms, in child
     * order. After each child, running out of collectable marks ends the pass with true. Reaching
     * the last child waits 500 ms and reports false. An empty container never calls endBack.
     */
    private fun executeChildAnimationOut(endBack: ((isCancel: Boolean) -> Unit)? = null) {

        // Runs on Dispatchers.Main in GlobalScope, so it is not cancelled with the view. showOut,
        // removeCollectClawMark and the 250 ms delay all run on Main.
        GlobalScope.launch(Dispatchers.Main) {
            var position = 0
            containerLayout?.children?.forEach { view ->
                if (view is BubbleView) {
                    if (view.canRemoveBubble()) {
                        withContext(Dispatchers.Main) {
                            view.showOut(true)
                        }
                        view.removeCollectClawMark()
                        delay(250)
                    }
                }

                if (!hasCollectableStatus()) {
                    withContext(Dispatchers.Main) {
                        endBack?.invoke(true)
                    }
                    return@launch
                }
                // position counts every child, bubble or not, so it matches childCount.
                if (position == (containerLayout?.childCount ?: 0) - 1) {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        endBack?.invoke(false)
                    }
                }
                position++
            }
        }
    }

    /**
     * 是否有可收集的爪印
     */
    private fun hasCollectableStatus(): Boolean {
        // Statuses 2 and 4 count as collectable, and a null list gives false.
        clawMarkList?.forEach {
            if (it.status == 2 || it.status == 4) {
                return true
            }
        }
        return false
    }


    /**
     * Down always reaches the handler, since this runs before children see it. Once a move is a
     * slide, the parent may no longer intercept.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                gestureHandler.onTouchEvent(motionEvent)
            }

            MotionEvent.ACTION_MOVE -> {
                gestureHandler.onTouchEvent(motionEvent)
                if (gestureHandler.isSliding()) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (gestureHandler.isSliding()) {
                    // 如果正在滑动，触发滑动事件
                    gestureHandler.onTouchEvent(motionEvent)
                    // Intercepting on release sends ACTION_CANCEL to the child that held the
                    // gesture, so a swipe does not also click a bubble.
                    return true  // 消费事件
                }
                // 否则恢复父容器处理
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(motionEvent)
    }

    /**
     * When no child takes the down event, later events reach this layout here instead of through
     * onInterceptTouchEvent, so they are passed to the gesture handler too.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Down is not forwarded here because onInterceptTouchEvent already passed it on.
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                gestureHandler.onTouchEvent(event)
                if (gestureHandler.isSliding()) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (gestureHandler.isSliding()) {
                    gestureHandler.onTouchEvent(event)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 页面恢复回调
     */
    fun onResume() {
        // Only bubbles in the current container are reached; bubbles from a replaced layout get no
        // further lifecycle calls.
        containerLayout?.children?.forEach { child ->
            if (child is BubbleView) {
                child.onResume()
            }
        }
    }

    /**
     * 页面暂停回调
     */
    fun onPause() {
        containerLayout?.children?.forEach { child ->
            if (child is BubbleView) {
                child.onPause()
            }
        }
    }

    /**
     * 页面销毁回调
     */
    fun onRelease() {
        containerLayout?.children?.forEach { child ->
            if (child is BubbleView) {
                child.onRelease()
            }
        }
    }

    /**
     * 获取气泡布局ID
     */
    private fun getBubbleLayoutRes(viewCount: Int): Int {
        // Counts are already limited to 0..6, and 0 falls through to the empty variant.
        return when (viewCount) {
            1 -> R.layout.pet_bubble_views_1
            2 -> R.layout.pet_bubble_views_2
            3 -> R.layout.pet_bubble_views_3
            4 -> R.layout.pet_bubble_views_4
            5 -> R.layout.pet_bubble_views_5
            6 -> R.layout.pet_bubble_views_6
            else -> R.layout.pet_bubble_views_0
        }
    }
}
