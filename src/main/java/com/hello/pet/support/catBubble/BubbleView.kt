/*
 * Shows one claw mark as a floating bubble and lets the user collect it. The host sets the source,
 * host flag, shared mark list, house id and listeners, then calls showIn: refreshBubble derives
 * state flags from the mark's status, loadBackground picks an image through Glide, and a scale-in
 * animation hands over to an endless floating animator. A tap first checks two guide flags in
 * SharedPrefs, then collectSingle posts the request on IO and returns to Main, where the
 * quantities are updated and the bubble either fades in place or disappears and advances to the
 * next unshown mark in the list. While a mark is counting down, a 30-second timer rewrites the
 * remaining time and turns the mark mature when time runs out. The host is expected to forward
 * onPause, onResume and onRelease so the animator and timer follow the screen's lifecycle.
 */
package com.hello.pet.support.catBubble

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.net.PetSupportServiceProvider
import com.hello.pet.support.repo.model.ClawMarkCollectSingleResp
import com.hello.pet.support.repo.model.ClawMarkInfo
import com.hello.pet.support.repo.request.ClawMarkCollectSingleRequest
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.PeriodicTimer
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.json.JsonParser
import com.cytavel.ui.widget.HMUIToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only a constructor taking a non-null AttributeSet exists, so the view is created from XML or
 * with an explicit attribute set.
 */
class BubbleView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    /**
     * Compared against sourceFrom. SOURCE_LIVE picks the live-room backgrounds and tracking, and
     * any other value, including null, takes the personal-center path in loadBackground,
     * clickTrack and trackExposure. The tap handler, however, matches only these two values: with
     * any other source it still updates texts and notifies listeners, but plays neither the
     * disappear nor the dim animation.
     */
    companion object {
        // 来自个人中心（我的）
        const val SOURCE_MINE = 1

        // 来自直播间
        const val SOURCE_LIVE = 2
    }

    /**
     * Host callbacks, all optional and invoked with ?.invoke so an unset one is skipped: toMature
     * on a tap during countdown, showGuideLine when neither guide flag is set, reload when the
     * list runs empty, and collect and singleCollect after each successful or code-4006
     * collection.
     */
    private var toMatureListener: ((ClawMarkInfo?) -> Unit)? = null
    private var showGuideLineListener: (() -> Unit)? = null
    private var reloadListener: (() -> Unit)? = null
    private var collectListener: ((collectQuantity: Int?) -> Unit)? = null
    private var singleCollectListener: ((collectSingleResp: ClawMarkCollectSingleResp?, data: HashMap<String, Any?>?, clawMarkInfo: ClawMarkInfo?) -> Unit)? =
        null
    /**
     * Mark currently shown, replaced on each showIn. It is mutated in place (status, quantities),
     * and the objects come from clawMarkList, so the list entry sees the same changes.
     */
    private var clawMarkInfo: ClawMarkInfo? = null
    /**
     * Each of these three flags is reset to false and then derived only from status in
     * refreshBubble, apart from markCollected, which sets isCollected directly after a viewer's
     * collection.
     */
    private var isCollected: Boolean = false // 是否已收取 true:已收取 false:未收取
    private var isCountingDown: Boolean = false // 是否在倒计时 true:倒计时开始，未产出 false:正常显示
    private var isSpecial: Boolean = false // 是否是特殊爪印 true:特殊爪印 false:普通爪印
    /**
     * Ticks every 30 s while a countdown mark is shown. Once formatRemainTime returns null, the
     * timer stops itself, marks the mark mature (status 2) and calls showIn again, which redraws
     * it as a normal bubble with a fresh birth animation and a new exposure event.
     */
    private val timer = PeriodicTimer(30 * 1000L) {
        val remainTime = formatRemainTime(
            clawMarkInfo?.matureTime ?: 0L
        )
        EasyBikeLog.debug("BubbleView", "remainTime = $remainTime")
        if (!TextUtils.isEmpty(remainTime)) {
            findViewById<TextView?>(R.id.tv_time)?.text = remainTime
        } else {
            stopCountdown() // 倒计时结束，停止倒计时
            clawMarkInfo?.status = 2
            clawMarkInfo?.let { showIn(it) }
        }
    }
    /**
     * List shared by reference with the host. showNextBubble removes the collected entry by id and
     * shows the first entry whose isShowing is still false.
     */
    private var clawMarkList: MutableList<ClawMarkInfo>? = null
    private var sourceFrom: Int? = null // 区分个人主页还是直播间
    private var catHouseId: String? = null
    /**
     * Vertical floating amplitude in pixels, used as ±floatOffset for translationY. A change only
     * affects animators created after it, because a running animator keeps its values.
     */
    private var floatOffset: Float = 10f // 可外部设置的距离
    /**
     * Floating animator. It is null until the first startFloating and after onRelease.
     * animateDisappearEffect cancels it but keeps the reference, so the next startFloating sees it
     * is not running and builds a new one.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Fired only when the scale-in animation ends. The update path in animateBirthEffect, which
     * snaps the card to its resting state, does not fire it.
     */
    private var showInEndCallback: (() -> Unit)? = null // 动画结束回调
    /**
     * 0.5 for a collected mark and 1.0 otherwise. The birth animation and the update path both end
     * the card at this alpha.
     */
    private var restingAlpha = 1.0f // 动画结束后的透明度

    /** 是否是主持人 true 是，false 否 */
    private var isHost: Boolean? = false

    init {
        // The card starts invisible (alpha 0) until showIn animates it in. refreshBubble runs here
        // with no mark, so the number view is shown empty and the timer is stopped.
        LayoutInflater.from(context).inflate(R.layout.pet_bubble_view, this)
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.alpha = 0f
        refreshBubble()
        initListener()
    }

    /**
     * 刷新气泡，根据爪印状态刷新
     */
    private fun refreshBubble() {
        // 提前检查上下文是否有效，避免后续操作
        if (ActivityUtils.isContextInvalid(context)) return
        // Reset before the status switch so that a bubble reused for another mark does not keep
        // the previous mark's flags. Status 2 and unknown values leave all three flags false and
        // fall into the normal branch.
        isCountingDown = false
        isSpecial = false
        isCollected = false
        restingAlpha = 1.0f
        when (clawMarkInfo?.status) {
            1 -> { // status == 1 倒计时爪印
                isCountingDown = true
            }

            3 -> { // status == 3 已收取爪印
                isCollected = true
            }

            4 -> { // status == 4 特殊爪印
                isSpecial = true
            }
        }
        // Countdown branch. If maturity has already passed, the number view is shown and the
        // status becomes 2. isCountingDown stays true for the rest of this call, though, so the
        // timer is still started below, and its next tick re-runs showIn with status 2.
        if (isCountingDown) {
            // 正在倒计时时，显示时间，隐藏数字
            findViewById<ConstraintLayout?>(R.id.ll_time)?.visibility = VISIBLE
            findViewById<TextView?>(R.id.tv_bubble_num)?.visibility = GONE
            // 更新时间
            val remainTime = formatRemainTime(
                clawMarkInfo?.matureTime ?: 0L
            )
            if (!TextUtils.isEmpty(remainTime)) {
                findViewById<TextView?>(R.id.tv_time)?.text = remainTime
            } else {
                findViewById<ConstraintLayout?>(R.id.ll_time)?.visibility = GONE
                findViewById<TextView?>(R.id.tv_bubble_num)?.visibility = VISIBLE
                clawMarkInfo?.status = 2
            }
        } else if (isCollected) { // 已收取，半透明显示
            findViewById<ConstraintLayout?>(R.id.ll_time)?.visibility = GONE
            findViewById<TextView?>(R.id.tv_bubble_num)?.visibility = VISIBLE
            restingAlpha = 0.5f
        } else {
            findViewById<ConstraintLayout?>(R.id.ll_time)?.visibility = GONE
            findViewById<TextView?>(R.id.tv_bubble_num)?.visibility = VISIBLE
        }
        // 刷新背景
        loadBackground()
        // A null residualQuantity yields a null text, which leaves the number blank.
        findViewById<TextView?>(R.id.tv_bubble_num)?.text =
            clawMarkInfo?.residualQuantity?.toString()
        findViewById<TextView?>(R.id.tv_text)?.text = clawMarkInfo?.clawMarkTypeDesc ?: ""
        // Only counting-down marks keep the timer alive. Every other state stops it so that a
        // reused bubble does not keep ticking for an old mark.
        if (isCountingDown) { // 定时倒计时器
            timer.start()
        } else {
            stopCountdown()
        }
    }

    /**
     * 加载背景
     */
    internal fun loadBackground() {
        // 如果当前Context无效，不加载背景
        if (ActivityUtils.isContextInvalid(context)) return

        // In the live room, the background depends only on ownership: your own marks use the
        // progress set and others' marks use the alternate set. Elsewhere, special marks (status
        // 4) get one fixed image and all others use the progress set, so isSpecial has no effect
        // on the live-room backgrounds.
        when (sourceFrom) {
            SOURCE_LIVE -> {
                when (clawMarkInfo?.isOwn) {
                    true -> { // 自己的爪印
                        loadProgressBackground()
                    }

                    else -> { // 他人的爪印
                        loadProgressBackgroundAlt()
                    }
                }
            }

            else -> {
                if (isSpecial) {
                    findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                        val url =
                            "https://m.pet-assets.example/resource/gallery/104/F2xy_Mt7_taichi_image.png"
                        Glide.with(imageView.context)
                            .load(url)
                            .into(imageView)
                    }
                } else {
                    loadProgressBackground()
                }
            }
        }
    }


    /**
     * 设置爪印旋转角度
     */
    fun setClawMarkRotation(rotation: Float) {
        // Only the background image rotates, and the texts stay upright. The number and time views
        // get a 4 dp offset on the side the image leans toward: right and bottom for positive
        // angles, left and bottom for negative ones. A rotation of 0 leaves the margins as they
        // were. LayoutParams here resolves to ConstraintLayout.LayoutParams.
        findViewById<ImageView?>(R.id.iv_bubble_bg)?.rotation = rotation
        findViewById<TextView?>(R.id.tv_bubble_num)?.apply {
            (layoutParams as LayoutParams?)?.apply {
                if (rotation > 0) {
                    setMargins(0, 0, DensityUtils.dpToPx(4), DensityUtils.dpToPx(4))
                } else if (rotation < 0) {
                    setMargins(DensityUtils.dpToPx(4), 0, 0, DensityUtils.dpToPx(4))
                }
            }
        }
        findViewById<ConstraintLayout?>(R.id.ll_time)?.apply {
            (layoutParams as LayoutParams?)?.apply {
                if (rotation > 0) {
                    setMargins(0, 0, DensityUtils.dpToPx(4), DensityUtils.dpToPx(2))
                } else if (rotation < 0) {
                    setMargins(DensityUtils.dpToPx(4), 0, 0, DensityUtils.dpToPx(2))
                }
            }
        }
    }

    /**
     * 加载背景图
     */
    private fun loadProgressBackground() {
        // 计算进度
        fun getProgress(): Float {
            // Fill ratio of residual to base. For example, 8 of 10 gives 0.8 and selects the
            // second band. A missing or zero base makes the Float division yield Infinity or NaN,
            // which pass none of the range tests and land in the last branch, as does any ratio
            // above 1.
            val residualQuantity = clawMarkInfo?.residualQuantity?.toFloat() ?: 0f
            val baseQuantity = clawMarkInfo?.baseQuantity?.toFloat() ?: 0f
            return residualQuantity / baseQuantity.toFloat()
        }
        val progress = getProgress()
        // Bands: exactly 1 (an untouched mark), [0.8, 1), [0.6, 0.8), and everything else,
        // including below 0.6. For example, 6 of 10 gives 0.6 and selects the third image.
        when {
            progress == 1f -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/z9mTp4hB_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            progress >= 0.8 && progress < 1f -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/kS81TFV6_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            progress >= 0.6 && progress < 0.8 -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/pcYn_tWz_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            else -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/nqbqVuy-_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }
        }
    }

    /**
     * 加载背景图(直播间-他人的爪印)
     */
    private fun loadProgressBackgroundAlt() {
        // 计算进度
        fun getProgress(): Float {
            // Same ratio and same bands as loadProgressBackground, but with the image set for
            // other users' marks in the live room.
            val residualQuantity = clawMarkInfo?.residualQuantity?.toFloat() ?: 0f
            val baseQuantity = clawMarkInfo?.baseQuantity?.toFloat() ?: 0f
            return residualQuantity / baseQuantity.toFloat()
        }
        val progress = getProgress()
        // The last two branches load the same image, so every ratio below 0.8 has one look in this
        // set.
        when {
            progress == 1f -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/spYIxLuF_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            progress >= 0.8 && progress < 1f -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/zzCqWjST_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            progress >= 0.6 && progress < 0.8 -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/kKaxaISg_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }

            else -> {
                findViewById<ImageView?>(R.id.iv_bubble_bg)?.let { imageView ->
                    val url =
                        "https://m.pet-assets.example/resource/gallery/104/kKaxaISg_taichi_image.png"
                    Glide.with(imageView.context)
                        .load(url)
                        .into(imageView)
                }
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private fun initListener() {
        // 点击收取爪印
        setDebouncedClickListener(interval = 1000) {
            // Until either guide flag is true, every tap only opens the guide and never collects.
            val isGuidedLine =
                SharedPrefs.getInstance(this.context.applicationContext).getBoolean(
                    "CLAW_MARK_GUIDE_KEY"
                )
            val isRotationGuidedLine =
                SharedPrefs.getInstance(this.context.applicationContext).getBoolean(
                    "ROTATION_CLAW_MARK"
                )
            if (!isGuidedLine && !isRotationGuidedLine) {
                showGuideLineListener?.invoke()
                return@setDebouncedClickListener
            }
            // Collection is attempted only for mature, special or status-less marks. Inside the
            // callback, isCollected shadows the field: it is true only when the server answered
            // with code 4006, and false on success.
            if (!isCountingDown && !isCollected) { // 倒计时中或已收取时，不能点击收取
                collectSingle { collectSingleResp, data, isCollected ->
                    clawMarkInfo?.baseQuantity = collectSingleResp?.baseQuantity
                    clawMarkInfo?.residualQuantity = collectSingleResp?.residualQuantity
                    findViewById<TextView>(R.id.tv_num).text =
                        collectSingleResp?.collectQuantity?.toString()
                    findViewById<TextView>(R.id.tv_bubble_num).text =
                        collectSingleResp?.residualQuantity?.toString()

                    // The host on the personal page, or the owner in the live room, removes the
                    // bubble and advances to the next one. Everyone else sees the bubble dim in
                    // place, unless the server returned 4006, in which case the bubble is removed
                    // as well.
                    when (sourceFrom) {
                        SOURCE_MINE -> { // 个人中心
                            when (isHost) {
                                true -> { // 主持人
                                    masterCollectClawMark(isCollected)
                                }

                                else -> { // 观察者
                                    if (isCollected) {
                                        masterCollectClawMark(isCollected)
                                    } else {
                                        markCollected()
                                    }
                                }
                            }
                        }

                        SOURCE_LIVE -> { // 直播间
                            when (clawMarkInfo?.isOwn) {
                                true -> { // 自己的爪印才真正收取
                                    masterCollectClawMark(isCollected)
                                }

                                else -> {
                                    if (isCollected) {
                                        masterCollectClawMark(isCollected)
                                    } else {
                                        markCollected()
                                    }
                                }
                            }
                        }
                    }

                    // 刷新背景
                    (loadBackground())
                    singleCollectListener?.invoke(
                        collectSingleResp,
                        data,
                        clawMarkInfo
                    )
                    collectListener?.invoke(collectSingleResp?.collectQuantity)
                    clickTrack(collectSingleResp)
                }
                return@setDebouncedClickListener
            }
            // Reached only when collection was not attempted. A countdown tap asks the host to
            // handle the still-maturing mark, and a tap on a collected mark shows a toast.
            if (isCountingDown) {
                toMatureListener?.invoke(clawMarkInfo)
            }
            if (isCollected && context != null) {
                HMUIToast.toast(context, "你已经收取过这个爪印啦")
            }
        }
    }

    /**
     * 整合收取爪印后返回结果
     * @param isError 收取是否返回错误
     */
    private fun masterCollectClawMark(isError: Boolean?) {
        // Chooses what drives the advance. Special marks and errors advance when the 500 ms shrink
        // ends. Otherwise, the number float-up (1 s rise plus 1 s fade) triggers showNextBubble,
        // so a normal collection shows the next bubble about 2 s after the tap rather than 0.5 s.
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.let { clBubbleView ->
            animateDisappearEffect(clBubbleView) {
                if (isSpecial || isError == true) {
                    showNextBubble()
                }
            }
        }
        if (!isSpecial && isError != true) {
            findViewById<LinearLayout?>(R.id.ll_num)?.let { llNum ->
                bottomToTopAlphaAnimation(llNum, 1000) { showNextBubble() }
            }
        }
    }

    /**
     * 标记为已收取
     */
    internal fun markCollected() {
        // 收取动画
        findViewById<LinearLayout?>(R.id.ll_num)?.let { llNum ->
            bottomToTopAlphaAnimation(llNum, 1000)
        }
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.let { clBubbleView ->
            pulseAlpha(clBubbleView)
        }
        clawMarkInfo?.status = 3
        isCollected = true
    }

    /**
     * 埋点-点击收取
     */
    private fun clickTrack(collectSingleResp: ClawMarkCollectSingleResp?) {
        // Runs after the quantities have been updated, so the remaining values are
        // post-collection. Kotlin's toString on a null value writes the text "null" into the
        // parameter.
        when (sourceFrom) {
            SOURCE_LIVE -> { // 直播间
                val petClickEvent =
                    PetClickEvent("miaowa_app_home_footprint_cli", "miaowa_homepage")
                val params = HashMap<String, String>()
                params["collected_value"] = collectSingleResp?.collectQuantity.toString() // 收取数量
                params["remaining_persantage"] = getRemainPercentage(clawMarkInfo) // 爪印剩余数 / 初始数
                params["remaining_value"] = clawMarkInfo?.residualQuantity.toString()
                params["user_type"] = if (clawMarkInfo?.isOwn == true) "1" else "2" // 1：主人 2：观察者
                params["footprint_type"] = clawMarkInfo?.clawMarkType.toString()
                params["cathouseId"] = catHouseId.toString()
                PetUbt.trackClickHash(petClickEvent, params)
            }

            else -> { // 个人中心
                var petClickEvent =
                    PetClickEvent("miaowa_app_mine_footprint_cli", "miaowa_app_mine")
                val params = HashMap<String, String>()
                params["footprintstatus"] = clawMarkInfo?.status.toString()
                params["footprint_type"] = clawMarkInfo?.clawMarkType.toString()
                params["user_type"] = if (isHost == true) "1" else "2" // 1：主播 2：观察者
                params["remaining_value"] = clawMarkInfo?.residualQuantity.toString()
                params["remaining_persantage"] = getRemainPercentage(clawMarkInfo)
                params["collected_value"] = collectSingleResp?.collectQuantity.toString()
                params["footprintowner_type"] = collectSingleResp?.collectedUserType ?: ""
                params["footprint_owner_name"] = collectSingleResp?.collectedUserNickname ?: ""
                PetUbt.trackClickHash(petClickEvent, params)
            }
        }
    }

    /**
     * 获取爪印剩余比例
     */
    private fun getRemainPercentage(clawMarkInfo: ClawMarkInfo?): String {
        // Residual over base, as Float text. For example, 3 of 10 gives "0.3". A null mark or a
        // zero base gives "0", which avoids a division by zero here.
        val remainPercentage = if (clawMarkInfo != null) {
            val residualQuantity = clawMarkInfo.residualQuantity?.toFloat() ?: 0f
            val baseQuantity = clawMarkInfo.baseQuantity?.toFloat() ?: 0f
            if (baseQuantity == 0f) {
                "0"
            } else {
                (residualQuantity / baseQuantity).toString()
            }
        } else {
            "0"
        }
        return remainPercentage
    }

    /**
     * 在数组中，移除被收取的爪印
     */
    fun removeCollectClawMark() {
        // Removes the first entry whose id equals the current mark's id, straight from the host's
        // list. Any exception during iteration or removal is logged and swallowed, leaving the
        // list as it was at that point.
        var iterator: MutableIterator<ClawMarkInfo>? = null
        try {
            iterator = clawMarkList?.iterator()
            while (iterator?.hasNext() == true) {
                val markInfo = iterator.next()
                if (clawMarkInfo?.id == markInfo.id) {
                    iterator.remove()
                    break
                }
            }
        } catch (exception: Exception) {
            EasyBikeLog.verbose("BubbleView","$exception")
        }
    }


    /**
     * 转为成熟爪印
     */
    fun setToMatureListener(listener: ((ClawMarkInfo?) -> Unit)? = null) {
        toMatureListener = listener
    }

    fun setSingleCollectListener(listener: (collectSingleResp: ClawMarkCollectSingleResp?, data: HashMap<String, Any?>?, clawMarkInfo: ClawMarkInfo?) -> Unit) {
        singleCollectListener = listener
    }

    /**
     * 显示引导弹框
     */
    fun setShowGuideLineListener(listener: (() -> Unit)? = null) {
        showGuideLineListener = listener
    }

    /**
     * 收取爪印
     */
    fun setCollectListener(listener: ((collectQuantity: Int?) -> Unit)? = null) {
        collectListener = listener
    }

    /**
     * 判断爪印是否已隐藏
     */
    fun isHide(): Boolean {
        // True only once the card sits at scale 0, i.e. after a disappear animation has finished.
        // It is false while that animation is running, and also after hideView, which changes only
        // the alpha.
        return findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.scaleX == 0f
    }

    /**
     * 展示下一个气泡
     */
    private fun showNextBubble() {
        // If entries remain but all are already marked isShowing, nothing is shown and the bubble
        // stays shrunk at scale 0.
        removeCollectClawMark()

        if (clawMarkList.isNullOrEmpty()) {
            reloadListener?.invoke()
            return
        }

        clawMarkList?.forEach {
            if (!it.isShowing) { // 为未展示过爪印
                showIn(it)
                return
            }
        }
    }

    /**
     * 重新拉取 坑位(数组)
     */
    fun setReloadListener(listener: (() -> Unit)? = null) {
        reloadListener = listener
    }

    /**
     * 单独收取爪印
     */
    private fun collectSingle(callback: (collectSingleResp: ClawMarkCollectSingleResp?, data: HashMap<String, Any?>?, isCollected: Boolean) -> Unit) {
        // The network call runs on IO and the results are delivered on Main. The raw data map is
        // turned into the typed model by serialising it with fastjson and parsing it back. On
        // failure, only code 4006 reaches the callback (flagged as collected), and every failure
        // also shows the server message as a toast while the context is still valid.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val params = ClawMarkCollectSingleRequest().apply {
                    this.clawMarkId = clawMarkInfo?.id
                    this.collectChannel = sourceFrom
                }
                val resp =
                    PetSupportServiceProvider.service.collectClawMarkSingle(params)
                        .awaitHiResponse()
                val respObjData = JsonParser.fromJson(
                    JSON.toJSONString(resp.data),
                    ClawMarkCollectSingleResp::class.java
                )
                withContext(Dispatchers.Main) {
                    if (resp.isSuccess) {
                        callback(respObjData, resp.data, false)
                    } else {
                        if (resp.code == 4006) {
                            callback(respObjData, resp.data, true)
                        }
                        // 提前检查上下文是否有效，避免后续操作
                        if (!ActivityUtils.isContextInvalid(context)) {
                            HMUIToast.toast(context, resp.msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * 半透明动画
     */
    private fun pulseAlpha(targetView: View?) {
        // Always starts from 1, not from the current alpha, and dims to 0.5 over 500 ms.
        if (targetView != null) {
            val animator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.5f)
            animator.duration = 500
            animator.start()
        }
    }

    /**
     * 控件轻微移动的动画
     */
    internal fun startFloating() {
        // 提前检查上下文是否有效，避免后续操作
        if (ActivityUtils.isContextInvalid(context)) return

        // 使用临时变量捕获动画实例，避免空指针
        val currentAnimator = animator

        // A running animator is reused: it is resumed if paused and nothing else changes, so
        // repeated calls do not stack animators.
        if (currentAnimator != null && currentAnimator.isRunning) {
            if (currentAnimator.isPaused) {
                currentAnimator.resume()
            }
            return
        }

        // Drifts between -floatOffset and +floatOffset forever, reversing each time. Each half
        // cycle lasts a random 2000 to 3000 ms (inclusive), so several bubbles created together
        // drift out of step.
        animator = ObjectAnimator.ofFloat(
            this,
            "translationY",
            -floatOffset,
            floatOffset
        ).apply {
            duration = (2000L..3000L).random()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    /**
     * 点击立即收取爪印
     * isOnClickCollect 是否是点击收取爪印，如果是主动点击收取爪印需要更新收取值
     */
    fun showOut(isOnClickCollect: Boolean? = true) {
        // When triggered by a tap, the full base quantity is shown as the collected amount. The
        // disappear animation gets no callback here, so no next bubble is chosen and the list is
        // not touched.
        if (isOnClickCollect == true) { // 如果是点击收取爪印，需要更新收取值
            val collectCount = clawMarkInfo?.baseQuantity
            findViewById<TextView?>(R.id.tv_num)?.text = collectCount?.toString()
        }
        if (!isSpecial) {
            // 收取动画
            findViewById<LinearLayout?>(R.id.ll_num)?.let { llNum ->
                bottomToTopAlphaAnimation(llNum, 1000)
            }
        }
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.let { clBubbleView ->
            animateDisappearEffect(clBubbleView)
        }
    }

    /**
     * 显示爪印
     */
    fun showIn(clawMarkInfo: ClawMarkInfo?, isUpdate: Boolean = false) {
        // isShowing is set before the mark is stored, so showNextBubble will not pick it again.
        // Every call, including the timer's re-show at maturity, plays an animation and sends an
        // exposure event.
        EasyBikeLog.debug("BubbleView", "id = ${clawMarkInfo?.id} num = ${clawMarkInfo?.baseQuantity} desc = ${clawMarkInfo?.clawMarkTypeDesc}")
        // 提前检查上下文是否有效，避免后续操作
        if (ActivityUtils.isContextInvalid(context)) return
        clawMarkInfo?.isShowing = true // 标记为已展示
        this.clawMarkInfo = clawMarkInfo
        refreshBubble()
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.let { clBubbleView ->
            animateBirthEffect(clBubbleView, isUpdate)
        }
        // 埋点
        trackExposure(clawMarkInfo)
    }

    /**
     * 埋点-曝光
     */
    private fun trackExposure(clawMarkInfo: ClawMarkInfo?) {
        // The live room reports ownership through isOwn, while the personal page reports it
        // through isHost. Only the live room includes the house id.
        when (sourceFrom) {
            SOURCE_LIVE -> { // 直播间
                val petExposeEvent =
                    PetExposeEvent(
                        "miaowa_homepage",
                        "miaowa_app_home_footprint_show"
                    )

                val params = HashMap<String, String>()
                params["remaining_persantage"] = getRemainPercentage(clawMarkInfo)
                params["remaining_value"] = clawMarkInfo?.residualQuantity.toString()
                params["user_type"] = if (clawMarkInfo?.isOwn == true) "1" else "2" // 1：主播 2：观察者
                params["footprint_type"] = clawMarkInfo?.clawMarkType.toString()
                params["cathouseId"] = catHouseId.toString()
                PetUbt.trackExposeHash(petExposeEvent, params)
            }

            else -> { // 个人中心
                val petExposeEvent =
                    PetExposeEvent(
                        "miaowa_app_mine",
                        "miaowa_app_mine_footprint_show"
                    )

                val params = HashMap<String, String>()
                params["footprint_type"] = clawMarkInfo?.clawMarkType.toString()
                params["user_type"] = if (isHost == true) "1" else "2" // 1：主播 2：观察者
                params["remaining_value"] = clawMarkInfo?.residualQuantity.toString()
                params["remaining_persantage"] = getRemainPercentage(clawMarkInfo)
                PetUbt.trackExposeHash(petExposeEvent, params)
            }
        }
    }

    /**
     * 是否可以移除气泡
     */
    fun canRemoveBubble(): Boolean {
        // Only mature (2) or special (4) marks can be removed, and only at exactly scale 1. This
        // excludes the birth overshoot to 1.05 and any disappear in progress.
        return when (clawMarkInfo?.status) {
            2, 4 -> { // 当显示状态为展示的时候，尝试移除气泡
                findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.scaleX == 1f
            }

            else -> false
        }
    }

    /**
     * 展示动画结束
     */
    fun setShowInEndCallback(callback: (() -> Unit)? = null) {
        showInEndCallback = callback
    }

    /**
     * 隐藏气泡
     */
    fun hideView() {
        // 提前检查上下文是否有效，避免后续操作
        if (ActivityUtils.isContextInvalid(context)) return
        // Only the alpha changes, so scale, floating and the timer carry on. The next showIn
        // restores visibility through its animations.
        findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.alpha = 0f
    }

    /**
     * 气泡出现时的动画效果
     * @param view 动画目标视图
     */
    private fun animateBirthEffect(view: View, isUpdate: Boolean = false) {
        // An update on a card that is visible keeps the current position. translationY is taken
        // from the floating animator's last value (or -floatOffset if there is none), the card
        // snaps to full scale and resting alpha, and floating resumes without a scale-in. A card
        // that is already shrunk needs the full birth animation.
        if (isUpdate) { // 如果是触发更新气泡->普通气泡，此时不用播放展示动画
            EasyBikeLog.debug("BubbleView","cl_bubble_view?.alpha = ${findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.alpha}")
            if (view.scaleX == 0f) { // 在隐藏扩大爪印过程中，要改为展示状态
                animateBirthScale(view)
            } else {
                // 设定初始状态
                this@BubbleView.translationY = (animator?.animatedValue as? Float) ?: -floatOffset
                findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.scaleX = 1f
                findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.scaleY = 1f
                findViewById<ConstraintLayout?>(R.id.cl_bubble_view)?.alpha = restingAlpha
                startFloating()
            }
        } else { // 做一个出生的动画
            animateBirthScale(view)
        }
    }

    private fun animateBirthScale(view: View) {
        // The translation is reset to -floatOffset so that the floating animator, which starts at
        // -floatOffset, begins without a jump.
        this@BubbleView.translationY = -floatOffset

        // 放大缩小的动画
        val scaleAnimator =
            ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.05f, 1f)
        val scaleYAnimator =
            ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.05f, 1f)

        // 透明度从 0.5 到 restingAlpha 的动画
        val alphaAnimator =
            ObjectAnimator.ofFloat(view, "alpha", 0.5f, restingAlpha)

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnimator, scaleYAnimator, alphaAnimator)
        animatorSet.duration = 500 // 动画持续时间
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // 动画监听器
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE // 设置视图可见
            }

            // Floating starts only after the scale-in, so the two animations never fight over the
            // view. The host is then told the bubble is fully shown.
            override fun onAnimationEnd(animation: Animator) {
                animatorSet.removeAllListeners()
                startFloating()
                showInEndCallback?.invoke()
            }
        })
        animatorSet.start()
    }

    /**
     * 填充进度条动画
     */
    private fun animateProgressFill(targetView: View) {
        val residualQuantity =
            clawMarkInfo?.residualQuantity
        val baseQuantity =
            clawMarkInfo?.baseQuantity

        if (residualQuantity != baseQuantity && !isSpecial) {
            findViewById<CardView?>(R.id.cv_view)?.post {
                animateProgressLayout(targetView, this)
            }
        } else {
            targetView.visibility = View.GONE
        }
    }

    /**
     * 填充进度条
     */
    private fun animateProgressLayout(targetView: View, bubbleView: BubbleView) {
        targetView.visibility = View.VISIBLE
        // 按剩余比例计算高度
        val progressWidth = (bubbleView.clawMarkInfo?.residualQuantity?.toFloat()
            ?: 0f) / (bubbleView.clawMarkInfo?.baseQuantity?.toFloat() ?: 0f)
        val progressHeight =
            progressWidth * (bubbleView.findViewById<CardView?>(R.id.cv_view)?.height ?: 0)
        val translateY =
            (bubbleView.findViewById<CardView?>(R.id.cv_view)?.height ?: 0) - progressHeight

        val animator = ObjectAnimator.ofFloat(targetView, "translationY", 0f, translateY)
        animator.duration = 500
        animator.start()
    }

    /**
     * 消失动画
     * @param view 动画目标视图
     */
    private fun animateDisappearEffect(view: View, callback: (() -> Unit)? = null) {
        // 设定初始状态
        view.scaleX = 1f
        // Starting from full scale and opacity gives every disappear the same shape, even on a
        // dimmed or mid-animation card. The floating animator is cancelled first, so the bubble
        // shrinks at its current height.
        view.scaleY = 1f
        view.alpha = 1f
        animator?.removeAllUpdateListeners()
        animator?.cancel()

        // 放大缩小的动画
        val scaleAnimator =
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
        val scaleYAnimator =
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)

        // 透明度从 1.0 到 0.5 的动画
        val alphaAnimator =
            ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f)

        // 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnimator, scaleYAnimator, alphaAnimator)
        animatorSet.duration = 500 // 动画持续时间
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // 动画监听器
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke() // 执行回调
                animatorSet.removeAllListeners() // 清除监听器
            }
        })
        animatorSet.start()
        // Stops the countdown immediately rather than when the animation ends, so no timer tick
        // can re-show this mark while it is disappearing.
        stopCountdown()
    }

    /**
     * 设置气泡浮动值
     */
    fun setFloatValue(floatValue: Float) {
        // Applies from the next animator built by startFloating or the next birth animation, not
        // to one already running.
        floatOffset = floatValue
    }

    /**
     * 设置爪印数组
     */
    fun setClawMarkList(clawMarkList: MutableList<ClawMarkInfo>?) {
        // Stores the caller's list itself, so removals by this view are visible to the host and
        // vice versa.
        this.clawMarkList = clawMarkList
    }

    /**
     * 设置是否是主人
     */
    fun setIsHost(isHost: Boolean?) {
        this.isHost = isHost
    }

    /**
     * 设置是从哪里(直播间 or 个人中心)来的
     */
    fun setSourceFrom(source: Int?) {
        this.sourceFrom = source
    }

    /**
     * 设置猫屋id
     */
    fun setCatHouseId(catHouseId: String?) {
        this.catHouseId = catHouseId
    }

    /**
     * 从下至上的透明度动画
     */
    private fun bottomToTopAlphaAnimation(
        targetView: View,
        duration: Long = 500,
        callback: (() -> Unit)? = null
    ) {
        // Resetting the view to visible and opaque lets the animation replay after an earlier run
        // left it faded out.
        targetView.visibility = View.VISIBLE
        targetView.alpha = 1f
        // 创建平移动画，从0移动到-30dp
        val translateAnim = ObjectAnimator.ofFloat(
            targetView, "translationY", 0f, DensityUtils.dip2px(-30.0f).toFloat()
        )
        translateAnim.duration = duration

        // 创建透明度动画，从1渐变到0
        val alphaAnim = ObjectAnimator.ofFloat(
            targetView, "alpha", 1f, 0f
        )
        alphaAnim.duration = duration

        // 将平移和透明度动画组合起来
        val animatorSet = AnimatorSet()
        // The rise up by 30 dp and the fade run one after the other, so the total time is twice
        // the duration. For example, 1000 gives about 2 s before the callback.
        animatorSet.playSequentially(translateAnim, alphaAnim)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke()
            }
        })
        animatorSet.start()
    }

    /**
     * 格式化倒计时
     * @param expTime 毫秒数
     */
    private fun formatRemainTime(expTime : Long): String? {
        // 计算剩余时间
        val remainingMillis = expTime - System.currentTimeMillis()
        // Null once the maturity time has passed, which tells both callers to treat the mark as
        // mature.
        if (remainingMillis <= 0) return null

        EasyBikeLog.debug("BubbleView","remainingMillis = $remainingMillis")

        // 将毫秒转换为小时和分钟
        val totalMinutes = remainingMillis / (1000 * 60) + 1L
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60

        // 格式化剩余时间为时分形式
        return String.format(
            "%02d:%02d",
            hours,
            minutes
        )
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdown() {
        timer.stop() // 停止并清理定时器
    }

    /**
     * 生命周期恢复，播放动画
     */
    fun onResume() {
        // Resumes only the floating animator, and only if it was paused. The countdown timer is
        // not affected.
        animator?.resume()
    }

    /**
     * 生命周期回收，暂停动画
     */
    fun onPause() {
        // Pauses the floating animation only. The countdown timer keeps running, so a mark can
        // mature while the screen is paused.
        animator?.pause()
    }

    /**
     * 生命周期回收，销毁动画
     */
    fun onRelease() {
        // Stops the timer, then cancels and drops the floating animator, so a later startFloating
        // builds a fresh one.
        timer.stop()
        val currentAnimator = animator

        currentAnimator?.removeAllUpdateListeners()
        currentAnimator?.cancel()
        animator = null
    }
}
