/*
 * Shows live-room gift and repeated-feed messages as a banner that slides in from the left, holds
 * and slides back out, one message at a time. resumeRefreshBlockData handles each incoming message
 * in one of three ways: it adds a repeat of the shown gift to that banner's counter, merges it
 * into the last queued entry, or queues it. A new entry starts runAnim only when it is the sole
 * queued entry and no AnimatorSet is running. runAnim fills the banner and builds the enter, stay
 * and hide animators, and the set's end listener starts the queue head again, so the queue drains
 * by chaining. currentGiftData, isRunningStayAnim, animStartTime and tempRunnable are shared by
 * these paths, and realOnPause and onDestroyView stop the timer and animators.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.PagHelper
import com.cytavel.ads.ext.gone
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import org.libpag.PAGImageView

/**
 * 直播间送礼动画
 */
class PetLiveRewardGiftAnimViewModuleV2(
    container: ViewGroup,
    iPetFlowView: IPetFlowContext
) : PetBaseViewModule(container, iPetFlowView) {

    /**
     * Banner view whose alpha and translationX every animator drives; the delayed hide Runnable is
     * posted on and removed from this view.
     */
    private var clRewardUserLayout: ConstraintLayout? = null
    private var giftAnimBg: LinearLayout? = null
    private var giftTextCount: TextView? = null
    private var pagIntimacy: PAGImageView?=null
    private var clLayoutChild: ConstraintLayout? = null
    private var ivIntimacyLevel: ImageView? = null


    /**
     * 从左侧进入视图的时间
     */
    private val enterAnimDuration = 500L

    /**
     * 停留时间
     */
    private val stayAnimDuration = 3000L

    /**
     * 向左隐藏视图的时间
     */
    private val hideAnimDuration = 500L

    /**
     * Delayed hide scheduled when a repeat extends the stay; it is kept so the next repeat,
     * realOnPause or onDestroyView can remove it before it fires.
     */
    private var tempRunnable: Runnable? = null

    /**
     * 当前是否在执行停留动画
     */
    private var isRunningStayAnim: Boolean? = false


    /**
     * 当前的动画
     */
    var animatorSet: AnimatorSet? = null

    /**
     * 队列
     */
    private var giftAnimList: MutableList<BlockChatMessageItemData> = mutableListOf()

    /**
     * 当前的送礼数据
     */
    private var currentGiftData: BlockChatMessageItemData? = null


    /**
     * 当前用户的id 自己的送礼在队列中排在第一个位置
     */
    private var currentUserId: String? = null

    /**
     * 当前的动画开始时间
     */
    private var animStartTime = System.currentTimeMillis()
    /**
     * 初始化视图
     */
    override fun initView() {
        super.initView()
        clRewardUserLayout = getView().findViewById(R.id.cl_reward_user_layout)
        giftAnimBg =  getView().findViewById(R.id.gift_anim_bg)
        giftTextCount = getView().findViewById(R.id.gift_count_tv)
        pagIntimacy =  getView().findViewById(R.id.pag_intimacy)
        clLayoutChild = getView().findViewById(R.id.cl_layout_child)
        ivIntimacyLevel=getView().findViewById(R.id.iv_intimacy_level)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        giftTextCount?.typeface = PagHelper.createTypeface(context)
    }


    /**
     * Listeners are removed before cancel, so the set's end listener cannot hide views or start
     * the next queued message during teardown.
     */
    override fun onDestroyView() {
        tempRunnable?.let { clRewardUserLayout?.removeCallbacks(it) }
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
    }

    /**
     * 滑动业务模块名称
     */
    override fun fetchModuleName(): String {
        return PetLiveRewardGiftAnimViewModuleV2::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_continue_feed_anim_layout
    }

    /**
     * Both notify types hide the background strip, but only the cat house one is stored in
     * isHideGiftBg; after the big-window switch, the next runAnim can show the strip again.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "change_anchor_live_big_full_window"){//切换到主播大窗时，隐藏动画背景
            EasyBikeLog.debug("设置动画背景取消","动画背景隐藏")
            giftAnimBg?.apply {
                gone()
            }
        }else if (petModuleData.dataType=="live_cat_house_background_show"){//猫舍背景显示时,隐藏底部的背景
            isHideGiftBg=true
            giftAnimBg?.apply {
                gone()
            }
        }

    }

    /**
     * Set only by the cat house notification and never reset in this class, so every later banner
     * runs without the background strip.
     */
    private var isHideGiftBg:Boolean=false

    /**
     * 业务处理逻辑
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // Gift and repeat-feed messages follow the same flow; the data type only selects the
        // background and whether PAG tail animations play.
        if (isActivityDestroy()) return
        if (dataType == PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE||dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE) {
            val newData=(data as? BlockChatMessageItemData)
            //在判断一层 如果是小窗直播间类型的动画 并且当前不是猫舍小窗样式 那么拦截住
            val isSmallWindowBigScreen = newData?.liveRoomType==2
            // Messages with liveRoomType 2 are dropped unless the room is in the cat small window
            // style.
            if (isSmallWindowBigScreen&&isCatSmallWindowStyle()!=true) return

            newData?.run {
                EasyBikeLog.debug("礼物动画","收到连续投喂动画----${JSON.toJSONString(data)}")

                //判断是不是继续投喂
                currentGiftData?.run {
                    // A message continues the shown banner only when both gift id and user id
                    // match and isRunningStayAnim is true; otherwise it falls through to the
                    // queueing logic below.
                    if (this.giftId == newData.giftId && currentGiftData?.userId == newData.userId) {
                        //当前执行停留动画
                        if (isRunningStayAnim==true) {
                            clRewardUserLayout?.run {

                                // The count comes from the shown banner, not from the message: if
                                // the banner shows 3, this message becomes 4 and replaces
                                // currentGiftData, so the next repeat counts from 4.
                                newData.giftNum= (currentGiftData?.giftNum ?:0)+1
                                EasyBikeLog.debug("礼物动画","连续执行--数量${newData.giftNum}")
                                val findViewById = findViewById<TextView>(R.id.gift_count_tv)
                                findViewById?.run {
                                    text = "*${newData.giftNum ?: 1}"
                                }
                                //设置当前数据为新的数据
                                currentGiftData = newData

                                // 500 ms equals enterAnimDuration; once the slide-in is over, the
                                // set is paused so its own stay and hide steps stop and the
                                // delayed hide below decides when the banner leaves.
                                if ((System.currentTimeMillis() - animStartTime) > 500L) {
                                    //暂停，然后重新计算停留时间
                                    animatorSet?.pause()
                                }

                                //停止原有定时器
                                tempRunnable?.apply {
                                    // The earlier delayed hide is dropped, so each repeat restarts
                                    // the full stay instead of stacking several hides.
                                    removeCallbacks(this)
                                }
                                // Manual hide: it slides from the stay offset 20 to the negative
                                // layout width, the same path as the set's last step, then shuts
                                // down the paused set.
                                tempRunnable=Runnable {
                                    val parentWidth = clRewardUserLayout?.width?:400
                                    ObjectAnimator.ofFloat(
                                        clRewardUserLayout!!,
                                        "translationX",
                                        20F,
                                        -parentWidth.toFloat()
                                    ).setDuration(hideAnimDuration).apply {
                                        interpolator = LinearInterpolator()
                                    }.apply {
                                        addListener(object :PetAnimatorListener{
                                            override fun onAnimationEnd(animator: Animator?) {
                                                // Listeners are removed first, so cancelling the set
                                                // does not also run its own end listener and start
                                                // the queue head twice; this listener starts the
                                                // head itself.
                                                animatorSet?.removeAllListeners()
                                                animatorSet?.pause()
                                                animatorSet?.cancel()
                                                currentGiftData = null
                                                clRewardUserLayout?.visibility = View.GONE
                                                giftAnimBg?.visibility=View.GONE

                                                EasyBikeLog.debug("动画停止","我是停止的")
                                                if (giftAnimList.size > 0) {
                                                    runAnim(dataType,giftAnimList[0])
                                                }
                                            }
                                        })
                                    }.start()
                                }

                                // Each repeat moves the hide to stayAnimDuration (3000 ms) after
                                // the latest repeat.
                                clRewardUserLayout?.postDelayed(tempRunnable,stayAnimDuration)

                                //数字有回弹效果
                                if (findViewById<TextView>(R.id.gift_count_tv) != null) {
                                    findViewById<TextView>(R.id.gift_count_tv).let {
                                        ObjectAnimator.ofFloat(it, "scaleX", 0F, 1.2F, 1F).setDuration(100)
                                            .start()
                                        ObjectAnimator.ofFloat(it, "scaleY", 0F, 1.2F, 1F).setDuration(100)
                                            .start()
                                    }
                                }

                                // Repeat-feed messages also play the PAG tail chosen by the new
                                // count.
                                if (dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE){
                                    loadEndPag(newData)
                                }

                                // The repeat is fully absorbed into the shown banner, so it is
                                // neither queued nor merged.
                                return
                            }
                        }else{
                            EasyBikeLog.debug("礼物动画","动画执行完了要重新计算了")
                        }

                    }else{
                        EasyBikeLog.debug("礼物动画","不是连续投喂--${currentGiftData == null}")
                    }
                }?: kotlin.run {
                    EasyBikeLog.debug("礼物动画","不是连续投喂--${currentGiftData == null}")
                }

                //如果队列末尾存在相同礼物和用户的  不追加自己,只累加数量
                if (giftAnimList.isNotEmpty()&&(giftAnimList[giftAnimList.size-1].giftId==giftId&&giftAnimList[giftAnimList.size-1].userId==userId)){

                    giftAnimList[giftAnimList.size-1].run {
                        giftNum=(giftNum ?: 1) + 1
                    }
                    //提前记录结束pag动画地址
                    loadBeforePagUrl(newData)
                }else{
                    //如果队列中没有的话，那么检查现在的数据
                    if (currentUserId == userId) {
                        //插到队列首位
                        giftAnimList.add(0, newData)
                    } else {
                        //其他人的插入到队尾
                        giftAnimList.add(newData)
                    }

                    // Messages from the current user were just put at the front, so they play next
                    // ahead of other users. A new entry starts only when it is the sole queued
                    // entry and no AnimatorSet exists or the existing one is not running;
                    // otherwise the running set's end listener reaches it.
                    if (giftAnimList.size==1){
                        animatorSet?.run {
                            if (!isRunning){
                                runAnim(dataType,newData)
                            }
                        }?: kotlin.run {
                            //为null的话直接执行
                            runAnim(dataType,newData)
                        }
                    }
                }

            }
        }

    }

    /**
     * 提前记录pag url
     */
    private fun loadBeforePagUrl(newData:BlockChatMessageItemData?){
        // Stores, for loadEndPag, the URL of the tail entry whose number equals giftNum modulo 10
        // (giftNum 13 matches number 3, a null giftNum matches 0); a match with no URL stores an
        // empty string, and with several matches the last one wins.
        newData?.let {
            // Sorting by number, done in place on the message's own tail list, only happens when
            // it holds at least two entries.
            if (it.tail!=null&&it.tail!!.isNotEmpty()&&it.tail!!.size>1){
                it.tail!!.sortBy { tail -> tail.number }
            }
            val giftCount = (it.giftNum?:0)%10
            it.tail?.let {tails->
                tails.forEach {
                    if (it.number == giftCount){
                        it.url?.let {have->
                            loadBeforePagUrl=have
                        }?:kotlin.run {
                            loadBeforePagUrl=""
                        }
                    }
                }

            }
        }

    }

    /**
     * 设置背景
     */
    private fun setBackground(dataType: PetRoomSubDataType,newData:BlockChatMessageItemData){

        // Repeat-feed banners pick the background by medal level: 4 or above uses bg2, 1 to 3 the
        // intimacy background, and 0, a missing medal or a negative level the plain feed
        // background. All other types use the user gift background; each branch returns early
        // without a context or clLayoutChild.
        when(dataType){
            PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE -> {
                val context = context?:return
                val siv = clLayoutChild?:return
                val medalLevel = newData.catMedal?.medalLevel ?: 0
                if (medalLevel >=4){
                    siv.background = ContextCompat.getDrawable(context,R.drawable.pet_live_continue_feed_intimacy_gift_anim_bg2)
                }else {
                    if (medalLevel in 1..3) {
                        siv.background = ContextCompat.getDrawable(context, R.drawable.pet_live_continue_feed_intimacy_gift_anim_bg)
                    } else {
                        siv.background = ContextCompat.getDrawable(context, R.drawable.pet_live_continue_feed_gift_anim_bg)
                    }
                }
            }
            PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE -> {
                val context = context?:return
                val siv = clLayoutChild?:return
                siv.background = ContextCompat.getDrawable(context,R.drawable.pet_live_gift_user_anim_bg)
            }
            else -> {
                val context = context?:return
                val siv = clLayoutChild?:return
                siv.background = ContextCompat.getDrawable(context,R.drawable.pet_live_gift_user_anim_bg)
            }
        }

    }

    /**
     * 设置亲密度
     */
    private fun setIntimacyLevel(newData:BlockChatMessageItemData) {
        // Loads the medal level image into the level icon; nothing happens without a context or
        // the icon view.
        context?.run {
            val imageView = ivIntimacyLevel ?: return
            Glide.with(this)
                .load(newData.catMedal?.medalLevelImage)
                .into(imageView)

        }
    }

    /**
     * 当前的用户id
     */
    override fun realOnResume() {
        // The user id is fetched once and kept; resumeRefreshBlockData uses it to put this user's
        // own messages at the head of the queue.
        if (TextUtils.isEmpty(currentUserId)) {
            this.currentUserId = fetchUserId()
        }

    }

    /**
     * 执行动画
     */
    private fun runAnim(dataType: PetRoomSubDataType, data: BlockChatMessageItemData?) {
        // Binds data to the banner views, then replaces the AnimatorSet; with null data the views
        // keep their previous content but the animation still runs.
        if (isActivityDestroy()) return
        EasyBikeLog.debug("礼物动画","当前的数据:${currentGiftData?.giftId}--${currentGiftData?.userId}---新的数据:${data?.giftId}--${data?.userId}---${isRunningStayAnim}")
        data?.apply {
            //设置背景
            this@PetLiveRewardGiftAnimViewModuleV2.setBackground(dataType,data)
            //设置亲密度等级图标
            this@PetLiveRewardGiftAnimViewModuleV2.setIntimacyLevel(data)
            clRewardUserLayout?.apply {
                Glide.with(this.context)
                    .load(
                        ImageUrls.buildImageUrl(
                            data.avatar,
                            50,
                            50
                        )
                    )
                    .into(this.findViewById<RoundedImageView>(R.id.iv_reward_user_head))
                this.findViewById<TextView>(R.id.tv_reward_user_name)
                    ?.text = data.nickname
                this.findViewById<TextView>(R.id.tv_praise_text)
                    ?.text = data.message

                Glide.with(this.context)
                    .load(data.giftImage)
                    .into(this.findViewById<ImageView>(R.id.iv_anim_gift))

                EasyBikeLog.debug("礼物动画","重新执行--数量${data.giftNum}")
                findViewById<TextView>(R.id.gift_count_tv)?.run {
                    // A missing count is shown as *1.
                    text = "*${data.giftNum?.toString() ?: "1"}"
                }


            }
        }

        // The previous set is ended before a new one is created, so animatorSet only ever refers
        // to the newest banner set.
        animatorSet?.apply {
            end()
        }
        animatorSet = AnimatorSet()
        val clRewardUserLayout = clRewardUserLayout ?: return
        // Width is read once here and gives the off-screen offset for entering and leaving: a 600
        // px banner enters from -600 and leaves to -600. If the view has not been laid out yet,
        // the width is 0.
        val parentWidth = clRewardUserLayout.width
        //从左侧进入动画,左边,0透明度=》1
        val alphaAnimator = ObjectAnimator.ofFloat(
            clRewardUserLayout,
            "alpha",
            0F,
            1F
        ).setDuration(enterAnimDuration).apply {
            // The fade-in runs alongside enterAnimator with the same 500 ms duration.
            interpolator = LinearInterpolator()
        }
        //左边开始动画,左边滑动
        val enterAnimator = ObjectAnimator.ofFloat(
            clRewardUserLayout,
            "translationX",
            -parentWidth.toFloat(),
            40F,
            20F
        ).setDuration(enterAnimDuration).apply {
            // Overshoots to 40 and settles at 20, the offset the stay holds and both hide
            // animations start from.
            interpolator = DecelerateInterpolator()
        }
        //停留动画
        val stayAnim = ObjectAnimator.ofFloat(
            clRewardUserLayout,
            "translationX",
            20F,
            20F
        ).setDuration(stayAnimDuration).run {
            // This 3000 ms step only holds translationX at 20; its start and end callbacks set the
            // isRunningStayAnim flag that resumeRefreshBlockData checks.
            addListener(object : PetAnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    isRunningStayAnim = true
                    EasyBikeLog.debug("礼物动画","设置true")
                    // Repeat-feed banners start their PAG tail at the beginning of the stay.
                    if (dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE) {
                        data?.run {
                            loadEndPag(this)
                        }
                    }
                }
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    isRunningStayAnim = false
                    EasyBikeLog.debug("礼物动画","onAnimationEnd---设置false")
                    removeAllListeners()
                }
                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    removeAllListeners()
                    isRunningStayAnim = false
                    EasyBikeLog.debug("礼物动画","onAnimationCancel---设置false")
                }
            })
            this
        }
        //继续向左移动及隐藏
        val paddingLeft = ObjectAnimator.ofFloat(
            clRewardUserLayout,
            "translationX",
            20F,
            -parentWidth.toFloat()
        ).setDuration(hideAnimDuration).apply {
            // Last step, matching the manual hide in resumeRefreshBlockData, leaves the banner at
            // the negative width.
            interpolator = LinearInterpolator()
        }

        animatorSet?.apply {
            // When the whole set ends, the banner and strip are hidden, the PAG view made
            // invisible, currentGiftData cleared and the queue head started; this chaining is how
            // queued messages play one after another.
            addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    clRewardUserLayout?.visibility = View.GONE
                    giftAnimBg?.visibility = View.GONE
                    animatorSet?.removeAllListeners()
                    currentGiftData = null
                    pagIntimacy?.visibility= View.INVISIBLE
                    if (giftAnimList.size > 0) {
                        runAnim(dataType,giftAnimList[0])
                    }
                }
            })
        }
        animatorSet?.apply {
            // play with no dependency starts the fade together with the first sequential step;
            // playSequentially then chains enter, stay and hide, 500 + 3000 + 500 ms in total.
            play(alphaAnimator)
            playSequentially(enterAnimator, stayAnim, paddingLeft)
            clRewardUserLayout.visibility = View.VISIBLE
            // In cat small window style the strip is always hidden; otherwise it shows unless
            // isHideGiftBg is set or the current block is a TV live room.
            if (isCatSmallWindowStyle()!=true){
                if (isHideGiftBg){
                    giftAnimBg?.visibility = View.GONE
                }else{
                    giftAnimBg?.visibility = View.VISIBLE
                }
                if (fetchCurrentBlockData()?.isTVLiveRoom==true){
                    giftAnimBg?.gone()
                }

            }else{
                giftAnimBg?.visibility = View.GONE
            }
            //设置正在执行
            currentGiftData = data

            start()

            // Set right after start, so repeats are also absorbed during the slide-in, not only
            // during the stay step.
            isRunningStayAnim = true
            //设置当前显示的时间
            animStartTime = System.currentTimeMillis()
            data?.run {
                // The shown message leaves the queue only now; while queued, further counts could
                // be merged into it.
                giftAnimList.remove(data)
            }
        }
    }

    /**
     * pag 动画
     */
    private fun loadEndPag(newData:BlockChatMessageItemData){
        // Sorted in place, as in loadBeforePagUrl.
        if (newData.tail!=null && newData.tail!!.isNotEmpty()&&newData.tail!!.size>1){
            newData.tail!!.sortBy { it.number }
        }
        // Picks the tail entry by giftNum modulo 10, so counts of 10 or 20 select number 0.
        val giftCount = (newData.giftNum?:0)%10
        newData.tail?.let {tails->
            tails.forEach {
                // The matching entry plays its own URL (empty if none). At the first non-matching
                // entry, a URL stored by loadBeforePagUrl plays once and is cleared, so two
                // animations can load into the same view one after the other.
                if (it.number == giftCount){
                    PagHelper.loadPagAnimation(it.url ?: "",pagIntimacy)
                }else{
                    if (loadBeforePagUrl.isNotEmpty()){
                        PagHelper.loadPagAnimation(loadBeforePagUrl,pagIntimacy)
                        loadBeforePagUrl=""
                    }
                }
            }
        }
    }

    /**
     * The queue is cleared first, so ending the set, whose end listener reads the queue, starts
     * nothing new; the pending manual hide is removed as well.
     */
    override fun realOnPause() {
        //清空动画
        giftAnimList.clear()
        tempRunnable?.let { clRewardUserLayout?.removeCallbacks(it) }
        animatorSet?.end()
        currentGiftData = null
    }

    /**
     * Shared by loadBeforePagUrl, which sets it when counts merge into a queued entry, and
     * loadEndPag, which plays and clears it; an empty string means nothing is stored.
     */
    private var loadBeforePagUrl=""
}
