/*
 * Queues intimacy-gain chat messages and plays them one at a time as a staged animation over the
 * live room view. resumeRefreshBlockData appends each message to giftAnimList and calls runAnim
 * only when none of the four AnimatorSet fields is running. runAnim fills the bonus rows, avatars,
 * title and score, then chains enter-and-hold for the outer layout, enter-and-hold for the bonus
 * container, and two parallel exits; the end of the last exit starts the next queued message.
 * realOnPause cancels all four sets and empties the queue, while onReceiveNotifyData separately
 * toggles the big-r-feed view.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.support.utils.PagHelper
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.makeramen.roundedimageview.RoundedImageView

class PetLiveIntimacyGiftAnimViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :PetBaseViewModule(container,
    iPetFlowView) {

    private var mViewBigRFeed: View? = null
    private var tvIntimacyScore: TextView? = null
    private var tvIntimacyText: TextView? = null
    private var ivLikeIcon: ImageView? = null
    private var giftTextCount: TextView? = null

    //亲密度增加的动画
    private val enterAnimDuration: Long = 250L
    /**
     * Both durations are 250 ms, so in playOutAnimation the translation (hideAnimDuration) and the
     * fade (enterAnimDuration) end together.
     */
    private val hideAnimDuration: Long = 250L

    /**
     * Holds the enter-and-hold run of clIntimacy, the first stage of runAnim.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Holds the enter-and-hold run of the bonus container, started when animatorSet ends.
     */
    private var animatorSet2: AnimatorSet? = null
    /**
     * Holds the exit of the bonus container, which runs at the same time as animatorSet4.
     */
    var animatorSet3: AnimatorSet? = null
    /**
     * Holds the exit of clIntimacy; only its end callback dequeues the next message.
     */
    var animatorSet4: AnimatorSet? = null
    /**
     * Set true when a hold animator starts and false when it ends or is cancelled.
     */
    private var isRunningStayAnim: Boolean? = false

    private var llIntimcayAddContainer: LinearLayout? = null
    private var llAvatarContainer: LinearLayout? = null
    /**
     * Waiting messages in arrival order; runAnim removes the one it plays, so whatever is left is
     * picked up by the end of animatorSet4.
     */
    var giftAnimList: MutableList<BlockChatMessageItemData> = mutableListOf()
    private var clIntimacy:ConstraintLayout? = null


    /**
     * Filled lazily on resume and kept for later resumes while it is non-empty.
     */
    private var currentUserId: String? = null

    override fun initView() {
        super.initView()
        clIntimacy = view.findViewById(R.id.cl_intimacy)
        llIntimcayAddContainer = view.findViewById(R.id.ll_intimacy_add_container)
        llAvatarContainer = view.findViewById(R.id.ll_avatar_container)
        ivLikeIcon = view.findViewById(R.id.iv_like_icon)
        tvIntimacyText = view.findViewById(R.id.tv_intimacy_text)
        tvIntimacyScore = view.findViewById(R.id.tv_intimacy_score)
        mViewBigRFeed = view.findViewById(R.id.view_big_r_feed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        giftTextCount?.typeface = PagHelper.createTypeface(context)
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_intimacy_anim_layout
    }

    override fun fetchModuleName(): String {
        return PetLiveIntimacyGiftAnimViewModule::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "pet_live_big_r_feed_progress_show") {
            val extraData = petModuleData.extraData
            // A missing key or a null value hides the view; only an explicit true shows it.
            if (extraData?.get("show_big_r_feed_text_progress") as Boolean? == true) {
                mViewBigRFeed?.isVisible = true
            } else {
                mViewBigRFeed?.isVisible = false
            }
        }
    }


    /**
     * 刷新给定的区块数据
     * @param data 外部传入的最新数据
     * @param dataType 数据类型
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // isDestroyActivity also returns true when context is null, so such messages are neither
        // queued nor played.
        if (isDestroyActivity()) return
        when (dataType) {
            PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE -> {
                // Data that is not a BlockChatMessageItemData is ignored without queueing.
                val messageData = data as? BlockChatMessageItemData
                messageData?.let {
                    EasyBikeLog.debug("礼物动画", "收到亲密度动画----${JSON.toJSONString(data)}")
                    // The message is queued even when it plays at once, because runAnim removes it
                    // from the list before animating.
                    giftAnimList.add(messageData)
                    //当前没有正在播放的动效，直接播放，否则等待
                    if (animatorSet?.isRunning != true
                        && animatorSet2?.isRunning != true
                        && animatorSet3?.isRunning != true
                        && animatorSet4?.isRunning != true
                    ) {
                        runAnim(messageData)
                    }
                }
            }
            else -> {
            }
        }

    }

    /**
     * A null icon is passed to Glide as an empty string.
     */
    private fun setBottomBonuseData(bonusInfo: BlockChatMessageItemData) {
        setAvatar(bonusInfo)
        tvIntimacyText?.text = bonusInfo.intimacyTitle
        tvIntimacyScore?.text = "+${bonusInfo.intimacyScore}"
        context?.let {
            ivLikeIcon?.apply {
                Glide.with(it)
                    .load((bonusInfo.icon ?: ""))
                    .into(this)
            }

        }
    }

    private fun setAvatar(bonusInfo: BlockChatMessageItemData) {
        if (isDestroyActivity()) return
        llAvatarContainer?.removeAllViews()
        //设置头像
        val avatarCount = Math.min(3, bonusInfo.catAvatars?.size ?: 0)
        for (i in 0 until avatarCount) {
            // A null entry is skipped, so fewer than avatarCount avatars can be added.
            val url = bonusInfo.catAvatars?.get(i) ?: continue
            val avatarSize = DpUtils.dp2px(14f)
            val avatarMargin = DpUtils.dp2px(5f)
            val bonusAvatar =
                RoundedImageView(context).apply {
                    val bonusAvatarLP =
                        LinearLayout.LayoutParams(
                            avatarSize, avatarSize
                        )
                    if (i != 0) {
                        // A negative left margin of 5 dp on a 14 dp avatar makes each one overlap
                        // the previous one.
                        bonusAvatarLP.leftMargin = -avatarMargin
                    }
                    layoutParams = bonusAvatarLP
                    // A radius equal to the full size is at least half the side, so the image is
                    // drawn as a circle.
                    cornerRadius = avatarSize.toFloat()
                    // Raising Z by index draws later avatars above the earlier ones they overlap.
                    translationZ = i.toFloat()

                    Glide.with(context)
                        .load(url)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.pet_circle_default_photo)
                        .error(R.drawable.pet_circle_default_photo)
                        .into(this)

                }
            llAvatarContainer?.addView(bonusAvatar)
        }
    }

    private fun setBonusData(bonusInfo: BlockChatMessageItemData) {
        if (isDestroyActivity()) return
        llIntimcayAddContainer?.removeAllViews()
        //bonus
        if ((bonusInfo.bonusInfos ?: emptyList<List<String>>()).isEmpty()) {
            llIntimcayAddContainer?.isVisible = false
        } else {
            bonusInfo.bonusInfos?.forEach {
                //设置bonus
                val bonusInfo =
                    LayoutInflater.from(context).inflate(R.layout.pet_live_intimacy_add_item_layout, null)
                val tvBonusTitle = bonusInfo.findViewById<TextView>(R.id.tv_bonus_title)
                val tvBonusScore = bonusInfo.findViewById<TextView>(R.id.tv_bonus_score)
                tvBonusTitle.text = it.bonusTitle
                tvBonusScore.text = "+${it.bonusScore}"
                llIntimcayAddContainer?.addView(bonusInfo)
            }
        }
    }


    override fun onDestroyView() {

    }

    /**
     * Treats a null context as destroyed; a context that is not an AppCompatActivity is treated as
     * alive.
     */
    private fun isDestroyActivity(): Boolean {
        return context?.let {
            if (it is AppCompatActivity && it.isDestroyed) {
                true
            } else false
        } ?: true
    }


    override fun realOnResume() {
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = fetchUserId()
        }
    }

    /**
     * Sends show_intimacy_status before animating. Timing per message: outer enter 250 ms plus
     * hold 250 ms, then bonus enter 250 ms plus hold 800 ms, then both exits in 250 ms, about 1800
     * ms in total.
     */
    fun runAnim(it: BlockChatMessageItemData) {
        val subData = PetModuleData().apply {
            dataType = "show_intimacy_status"
            extraData = HashMap<String, Any>().apply {
                put(
                    "show_intimacy", true
                )
            }
        }
        notifyData(subData)

        // Removes the first element equal to it; the queue has to be updated before the chain can
        // take the next one.
        giftAnimList.remove(it)
        // Filled here, not on receipt, so each run shows its own message's data.
        setBonusData(it)
        setBottomBonuseData(it)
        view.isVisible = true
        animatorSet = AnimatorSet()
        clIntimacy?.let { intimacy ->
            animatorSet?.let { set ->
                playInAnimator(intimacy, 250L, set) {
                    animatorSet2 = AnimatorSet()
                    val addBonusContainer = llIntimcayAddContainer
                    addBonusContainer?.let {
                        animatorSet2?.let { set2 ->
                            playInAnimator(it, 800L, set2) {
                                //停留结束后出场，再播放等待中的下一条
                                animatorSet3 = AnimatorSet()
                                // animatorSet3 and animatorSet4 start back to back, so both
                                // containers leave together.
                                animatorSet3?.let { set3 ->
                                    playOutAnimation(addBonusContainer, set3)
                                }
                                animatorSet4 = AnimatorSet()
                                animatorSet4?.let { set4 ->
                                    playOutAnimation(intimacy, set4) {
                                        // Takes the oldest waiting message; when the queue is
                                        // empty the chain stops and the next received message
                                        // starts a fresh run.
                                        giftAnimList.firstOrNull()?.let { next -> runAnim(next) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 入场动画的执行
     * @param bottomView 执行动画的view
     * @param animatorSet 动画执行的set
     * @param animationEnd 动画结束后的回调
     */
    private fun playInAnimator(
        bottomView: View, stayAnimDuration: Long, animatorSet: AnimatorSet, animationEnd: () -> Unit
    ) {
        bottomView.apply {
            // Made visible first so the fade from alpha 0 can be seen.
            isVisible = true

            //入场动画
            val enterAlpha =
                ObjectAnimator.ofFloat(bottomView, "alpha", 0f, 1f).setDuration(enterAnimDuration).apply {
                    interpolator = LinearInterpolator()
                }
            // Values are pixels: the view starts 20 px low, overshoots 10 px above its place and
            // settles at 0.
            val enterTrans = ObjectAnimator.ofFloat(bottomView, "translationY", 20f, -10f, 0f)
                .setDuration(enterAnimDuration).apply {
                    interpolator = DecelerateInterpolator()
                }

            //停留动画
            val stayAnim = ObjectAnimator.ofFloat(bottomView, "translationY", 0f, 0f).setDuration(stayAnimDuration).apply {
                addListener(object : PetAnimatorListener{
                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        isRunningStayAnim = false
                        // Clears the listeners of this hold animator once it is cancelled.
                        removeAllListeners()
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        isRunningStayAnim = false
                        EasyBikeLog.debug("礼物动画", "设置false")
                        // Clears the listeners of this hold animator once it has ended.
                        removeAllListeners()
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        isRunningStayAnim = true
                        EasyBikeLog.debug("礼物动画", "设置true")
                    }
                })
            }

            //动画链接,入场-》停留，结束动画后通知外部回调
            animatorSet.apply {
                addListener(object : PetAnimatorListener{
                    override fun onAnimationEnd(animation: Animator?) {
                        // Clears the set's listeners before the callback, so it runs once per set.
                        removeAllListeners()
                        animationEnd()
                    }
                })

                // play adds the fade on its own so it starts at time 0, in parallel with the
                // translation.
                play(enterAlpha)
                // The hold runs only after the translation, so the set lasts 250 ms plus
                // stayAnimDuration: 500 ms for clIntimacy and 1050 ms for the bonus container.
                playSequentially(enterTrans, stayAnim)


                start()
            }

        }
    }


    /**
     * The default callback does nothing, which is how the bonus container exit is run without
     * follow-up.
     */
    fun playOutAnimation(
        bottomView: View,
        animatorSet: AnimatorSet,
        endAnimator: () -> Unit = {}
    ) {
        bottomView.apply {
            // Moves the view up 20 px from its rest position while the alpha animator fades it
            // out.
            val hideAnimTrans = ObjectAnimator.ofFloat(bottomView, "translationY", 0f, -20f)
                .setDuration(hideAnimDuration)
                .apply {
                    interpolator = LinearInterpolator()
                }

            val hideAnimAlpha = ObjectAnimator.ofFloat(bottomView, "alpha", 1f, 0f)
                .setDuration(enterAnimDuration)
                .apply {
                    interpolator = LinearInterpolator()
                }

            animatorSet.apply {
                addListener(object : PetAnimatorListener{
                    override fun onAnimationEnd(animation: Animator?) {
                        // Clears the set's listeners before the callback, so it runs once per set.
                        removeAllListeners()
                        endAnimator()
                    }
                })
                // Two separate play calls start both animators together rather than in sequence.
                play(hideAnimTrans)
                play(hideAnimAlpha)
                start()
            }

        }
    }

    /**
     * Stops every stage of the chain and drops all waiting messages when the module pauses.
     */
    override fun realOnPause() {
        animatorSet?.cancel()
        animatorSet2?.cancel()
        animatorSet3?.cancel()
        animatorSet4?.cancel()
        giftAnimList?.clear()
    }
}
