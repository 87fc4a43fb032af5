/*
 * Shows the cat-house trap door panel in a live room and sends lock and unlock commands for it.
 * Room data arrives through onReceiveNotifyData, which stores trapSwitch and calls displayLogic.
 * displayLogic chooses the guardian layout (a toggle that slides a door image in and out) or the
 * TNR layout (an alternating button that opens a URL), then wires the click handlers. Tapping the
 * door image calls sendLockCommand. A successful submit shows an in-progress image and blocks
 * further commands until a trap lock socket message reaches resumeRefreshBlockData and
 * transformUI. transformUI shows the result, and delayTime1s restores the resting image a second
 * later. trapSwitch, isClickAgain, needDisplay and job are shared by these paths.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapServiceHolder
import com.hello.pet.livefeed.attribution.PetLockCommandReq
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetAnxiousViewModule(container: ViewGroup, iPetFlowView : IPetFlowContext): PetBaseViewModule(container,iPetFlowView){

    companion object{
        /**
         * trapSwitch values as they arrive in trapInfo and as transformUI writes them; the door
         * click handler compares against the same literals "on" and "off".
         */
        const val trapSwitch_0_close = "off"        //0 关  1 开
        const val trapSwitch_1_open = "on"

        const val operationType_1_unlock = "1"      //1 开锁  2 关锁
        const val operationType_2_lock = "2"

        /**
         * lockResult values from a trap lock socket message; transformUI acts only on 1 and 2.
         */
        const val lockResult_0_submit = "0"          //0 提交   1 锁成功   2 锁失败
        const val lockResult_1_success = "1"
        const val lockResult_2_fail = "2"

        /**
         * commandType is sent in PetLockCommandReq and also picks the in-progress image in
         * switchLockMidState; it uses the same values as operationType.
         */
        const val commandType_1_unlock = "1"      //1 开锁  2 关锁
        const val commandType_2_lock = "2"

    }

    /**
     * Gates the TNR image rotation: displayLogic starts myRunnable only while this is true, and
     * myRunnable reposts itself only while it is true. onViewCreated sets it; the guardian branch
     * of displayLogic and onDestroyView clear it.
     */
    private var isExecuteSwitch = false

    /**
     * Only one 10-second idle timer runs at a time, because delayTime10s cancels the previous one
     * before starting a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    private var mIsOpen = false
    private var mBlockRoomData : BlockRoomData ?= null

    /**
     * True once cancelAni has finished hiding the door image, and false once openAni has finished
     * showing it. It starts false, so the first translationShow hides the image.
     */
    private var needDisplay = false
    /**
     * Last known door state, "on" or "off". It is set from trapInfo on each room data refresh and
     * updated by transformUI after a successful lock result. It is null until room data arrives.
     */
    private var trapSwitch : String?= null
    private var commandType = ""
    /**
     * True when a new lock command may be sent. A successful submit clears it; a success or fail
     * result, or defaultUI with a known trapSwitch, sets it again.
     */
    private var isClickAgain = true
    /**
     * Parent of the delayTime1s coroutines and the flag sendLockCommand checks before touching the
     * UI; onDestroyView cancels it.
     */
    var job = Job()
    override fun fetchModuleName() = PetAnxiousViewModule::class.java.simpleName

    override fun fetchContentViewLayoutId() = R.layout.fragment_cat_anxious

    override fun initView() {
        super.initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isExecuteSwitch = true
        // A coroutine launched with a cancelled Job as parent is cancelled at once, so without a
        // fresh Job the delayed image restore would never run after the view is recreated.
        if (job.isCancelled) job = Job()
        EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData onViewCreated")
    }

    /**
     * Returns false for a null detail as well as for a detail without trapInfo.
     */
    fun showAnxiousView(catHouseDetail: CatHouseDetail?): Boolean {
        return catHouseDetail?.trapInfo != null
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        EasyBikeLog.warn("PetAnxiousViewModel ---> resumeRefreshBlockData ---> receiveTcp :" + data + " dataType "+dataType)


        // Only trap lock messages are handled. A null payload passes this check and is then
        // treated as a message with a null catHouseId.
        if(dataType == PetRoomSubDataType.DATA_CHANGE_TRAP_LOCK_MESSAGE
                && (data == null || data is BlockChatMessageItemData)){
            // Results for other cat houses are ignored. A null payload matches only when the
            // current block data also has no catHouseId, and transformUI then receives three nulls
            // and changes nothing.
            if(fetchCurrentBlockData()?.catHouseId == (data as BlockChatMessageItemData?)?.catHouseId ){
                EasyBikeLog.warn("PetAnxiousViewModel ---> resumeRefreshBlockData ---> receiveTcp :" + data?.lockResult + " dataType "+dataType)
                transformUI(data?.operationType,data?.lockResult,data?.failedDesc)
            }
            EasyBikeLog.warn("---> sockettype ${data?.sockettype} siteId ${data?.catHouseId} commandNo ${data?.commandNo} " +
                    " lockResult ${data?.lockResult} operationType ${data?.operationType}")

        }
    }

    override fun realOnPause() {
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

        if(petModuleData.dataType == "refresh_subscribe_view_data" && petModuleData.data != null){

            // The cast assumes every refresh_subscribe_view_data payload is a BlockRoomData; any
            // other type throws ClassCastException.
            mBlockRoomData = (petModuleData.data as BlockRoomData)

            mBlockRoomData?.let {

                // Stored before displayLogic runs, because displayLogic draws the door image from
                // it and the door click handler reads it when tapped.
                trapSwitch = it.catHouseDetail?.trapInfo?.trapSwitch
                EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 onReceiveNotifyData")
                displayLogic(it)

            }

            EasyBikeLog.warn("PetAnxiousViewModel ---> onReceiveNotifyData --->petModuleData ${petModuleData.data}")
        }
    }

     /**
      * Runs on every room data refresh, so it reapplies visibility and replaces the click
      * listeners each time; the door listener captures the blockRoomData of the latest call.
      */
     fun displayLogic(blockRoomData: BlockRoomData) {

         if(isActivityDestroy()){
             return
         }

        val catHouseDetail = blockRoomData.catHouseDetail
        val isDuty = catHouseDetail?.catHouseGuardian
        EasyBikeLog.debug("pet","displayLogic PetAnxiousViewModel ---> onViewCreated ---> catHouseDetail 1 " + catHouseDetail)
        EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 " + blockRoomData)

        if(showAnxiousView(catHouseDetail)){

            EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 绑定了猫屋")

                mRootView.findViewById<RelativeLayout>(R.id.fragment_cat_anxious_ll)?.visibility = View.VISIBLE

                // Guardians see the toggle button. translationShow(0) with needDisplay still false
                // slides the door image out of view, and clearing isExecuteSwitch keeps the TNR
                // rotation from starting.
                if (isDuty == true) {                                                                   //是守护人
                    EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 是守护人")

                    ubtCatAnxiousExpose(mBlockRoomData?.catHouseId)
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.visibility = View.VISIBLE
                    translationShow(0)
                    isExecuteSwitch = false          //不用倒计时
                }else{
                    //非守护人
                    EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 非守护人")
                    // Non-guardians see only the TNR button, which begins alternating its image 3
                    // seconds later if isExecuteSwitch is still true from onViewCreated.
                    ubtCatAnxiousTNRExpose(mBlockRoomData?.catHouseId)
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.visibility = View.VISIBLE
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.visibility = View.GONE
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.visibility = View.GONE
                    if(isExecuteSwitch){
                            myHandler.postDelayed(myRunnable,3000)
                    }
                }
        }else{
            //未绑定猫屋，不显示
            EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 未绑定了猫屋")
            mRootView.findViewById<RelativeLayout>(R.id.fragment_cat_anxious_ll)?.visibility = View.GONE

        }

        // With a known door state the resting image is drawn and the idle timer restarted; with a
        // null trapSwitch the door image is left as it was.
        if(trapSwitch != null){
            defaultUI(trapSwitch)
            delayTime10s()
        }

        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setOnClickListener {
                (mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv))?.isClickable = false
                ubtCatAnxiousClick(mBlockRoomData?.catHouseId)
                    // translationShow(1) opens the door image when it is hidden and hides it when
                    // it is showing.
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.post {
                        translationShow(1) }
                (mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv))?.postDelayed({
                    mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.isClickable = true},600)

             }

            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.clickWithTrigger {
                val siteId = blockRoomData.catHouseId
                // The door state is inverted into the command: an open trap ("on") sends lock "2",
                // and a closed one ("off") sends unlock "1". Any other trapSwitch, including null,
                // leaves commandType empty, and switchLockMidState then draws no in-progress
                // image.
                commandType = ""
                EasyBikeLog.warn("PetAnxiousViewModel ---> displayLogic ---> trapSwitch $trapSwitch")
                if(trapSwitch == "on"){
                    commandType = commandType_2_lock
                }else if(trapSwitch == "off"){
                    commandType = commandType_1_unlock
                }
                sendLockCommand(siteId,commandType,"1")

            }

            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setOnClickListener {

                ubtCatAnxioutTNRClick(mBlockRoomData?.catHouseId)

                // Read from the catHouseDetail of the displayLogic call that set this listener.
                val mpassurl = catHouseDetail?.trapInfo?.tnrDetailUrl
                EasyBikeLog.warn("PetAnxiousViewModule ---> mpassurl ---> $mpassurl")

                RouterBuilder.from(context).url(mpassurl).start()

            }
    }


    override fun realOnResume() {

            // Only refreshes the cached room data; nothing is redrawn until the next
            // onReceiveNotifyData.
            mBlockRoomData = fetchCurrentBlockData()

        mBlockRoomData?.let {
                EasyBikeLog.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 realOnResume")
        }
    }

    override fun onDestroyView() {
        // Stops myRunnable from reposting after its next run, cancels pending delayTime1s
        // restores, and makes sendLockCommand skip its UI update.
        isExecuteSwitch = false
        job?.cancel()

    }

    //发起请求
    fun sendLockCommand(siteId: String?, commandType: String?, businessSource: String?) {

        // While an earlier command still awaits its result, a tap redraws the in-progress image
        // for the tapped command and sends nothing.
        EasyBikeLog.warn("PetAnxiousViewModule --->sendLockCommand ---> isClickAgain $isClickAgain ")

        if(!isClickAgain){         //开锁、关锁进行中，只显示中间状态
            EasyBikeLog.warn("PetAnxiousViewModule --->sendLockCommand ---> isClickAgain 1 $isClickAgain ")

            switchLockMidState(commandType)
            return
        }
            // The network call runs on IO and is not cancelled with the view, so a command the user
            // sent still reaches the cat house. UI changes switch to Main and are skipped once
            // onDestroyView has cancelled job.
            CoroutineScope(Dispatchers.IO).launch {

                val petLockCommandReq = PetLockCommandReq()
                petLockCommandReq.run {
                    this@run.siteId = siteId
                    this@run.commandType = commandType
                    this@run.businessSource = businessSource
                }


                EasyBikeLog.warn("PetAnxiousViewModel ---> sendLockCommand() --->petLockCommandReq $petLockCommandReq")

                val petLockCommandRes = PetFindWithMapServiceHolder.getPetFindWithMapService().lockCommand(petLockCommandReq)

                val res = petLockCommandRes.awaitHiResponse()

                EasyBikeLog.warn("PetAnxiousViewModel ---> sendLockCommand() --->res $res")

                withContext(Dispatchers.Main) {
                    if (job.isCancelled) return@withContext
                    //指令已提交，等待锁结果前显示中间状态
                    if (res.isSuccess) {
                        // A successful response only means the command was accepted. isClickAgain
                        // stays false until transformUI receives a success or failure message; on
                        // an error response the message is shown and isClickAgain stays true.
                        isClickAgain = false
                        switchLockMidState(commandType)
                    } else {
                        toast(res.msg)
                    }
                }

            }

    }


    //加载时显示门的状态
    fun defaultUI(trapSwitch: String?) {
        // Draws the resting door image for "off" or "on" and re-enables commands. Any other value,
        // including null, changes neither the image nor isClickAgain.
        if(trapSwitch == "off"){
            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_open)
            isClickAgain = true
        }else if(trapSwitch == "on"){
            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_close)
            isClickAgain = true
        }
    }

    //状态转变--判断什么失败或者成功
    fun transformUI(operationType: String?, lockResult: String?, failedDesc: String?) {

        // A submit result ("0") changes nothing. A failure shows failedDesc and restores the door image.
        if(lockResult == lockResult_1_success){
            //显示开门
            if(operationType == operationType_1_unlock){
                // Example: an unlock success shows the opened image and sets trapSwitch to "on"
                // below. One second later, delayTime1s calls defaultUI("on"), which draws the
                // close image. The coroutine reads trapSwitch only after its delay, so it sees the
                // updated value.
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_opened)

                delayTime1s()
            }
            //显示关门
            else if(operationType == operationType_2_lock){
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_closed)

                delayTime1s()

            }

            if(operationType == operationType_1_unlock){                  //1 开锁  2 关锁
                trapSwitch = trapSwitch_1_open
            }else if(operationType == operationType_2_lock){
                trapSwitch = trapSwitch_0_close
            }
            isClickAgain = true
        }
        else if(lockResult == lockResult_2_fail){
            //显示失败
            toast(failedDesc)
            // On failure trapSwitch is unchanged, so the image returns to the state it had before
            // the command.
            defaultUI(trapSwitch)
            isClickAgain = true
        }
    }


    fun translationShow(fromSource : Int = 0){

        if(isActivityDestroy()){
            return
        }
        Log.d("pet","fragment_cat_anxious_anim_ll = ${mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width}, translationX = ${mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.translationX}")

        // fromSource 0 can only hide: it runs cancelAni when the image is showing and does nothing
        // when it is hidden. fromSource 1 also opens a hidden image. In every case the idle timer
        // restarts.
        if(!needDisplay){
            cancelAni()
        }
        else if (fromSource == 1) {                                        //fromSource 点击才展开
            openAni()
        }
        delayTime10s()
    }


    /**
     * 监测无操作动画超时
     */
    fun delayTime10s(){
        countDownTimer?.cancel()
        // Ticks every second only to log. After 10 seconds with no newer call, a door image that
        // is still showing is hidden.
        countDownTimer =  object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                EasyBikeLog.warn(" ----- > onTike $millisUntilFinished")
            }

            override fun onFinish() {
                EasyBikeLog.warn(" ----- > onfinish")
                if(isActivityDestroy()){
                    return
                }
                if (!needDisplay) {
                    cancelAni()
                }

            }
        }
        countDownTimer?.start()
    }


    /**
     * 开锁 关锁中  中间状态   1s显示 关门or开门
     */
    fun delayTime1s(){

        // Bound to job so that onDestroyView cancels a pending restore. After 1000 ms it redraws
        // the resting image from the current trapSwitch on the main thread.
        CoroutineScope(Dispatchers.IO + job).launch {
            delay(1000)
            withContext(Dispatchers.Main){
                defaultUI(trapSwitch)
            }

        }

    }

    //点击中间状态 开锁、关锁
    fun switchLockMidState(commandType: String?) {

        EasyBikeLog.warn("PetAnxiousViewModule --->switchLockMidState ---> commandType $commandType ")

        // "1" draws the opening image and "2" the closing image; other values change nothing.
        if(commandType == commandType_1_unlock){
            openDoorIngUI()
        }else if(commandType == commandType_2_lock){
            closeDoorIngUI()
        }
    }

    fun openDoorIngUI(){
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_open_ing)
    }

    fun closeDoorIngUI(){
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_close_ing)
    }


    /**
     * Each ubt method builds a click or exposure event carrying the cat house id as business info
     * and passes it to UbtTracker.
     */
    fun ubtCatAnxiousClick(catHouseId: String?) {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "app_miaowa_homepage_tnrswitch")
        event.putBusinessInfo("cathouseId", catHouseId)
        UbtTracker.getInstance().track(event)
    }
    fun ubtCatAnxioutTNRClick(cathouseId: String?) {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "app_miaowa_homepage_understandtnr")
        event.putBusinessInfo("cathouseId", cathouseId)
        UbtTracker.getInstance().track(event)

    }

     fun ubtCatAnxiousExpose(cathouseId: String?) {
        //miaowa_homepage开门 绑定了猫屋之后有曝光
        val event = ExposeEvent("miaowa", "miaowa_homepage", "app_miaowa_homepage_tnrswitch",
                "app_miaowa_homepage_tnrswitch", 1)
        event.putBusinessInfo("cathouseId", cathouseId)
        UbtTracker.getInstance().track(event)

    }

    fun ubtCatAnxiousTNRExpose(cathouseId: String?) {

        val event = ExposeEvent("miaowa", "miaowa_homepage", "app_miaowa_homepage_understandtnr",
                "app_miaowa_homepage_understandtnr", 1)
        event.putBusinessInfo("cathouseId", cathouseId)
        UbtTracker.getInstance().track(event)
    }

    private fun initAnxiousView() {
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.visibility = View.VISIBLE
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setOnClickListener{

            if(!mIsOpen){
                mIsOpen = true
                openAni()
            }else{
                mIsOpen = false
                cancelAni()
            }
        }

    }



    private fun openAni() {
        // Falls back to 64 dp when the view is missing. translationX is an absolute target: with a
        // 64 dp width the image moves to -49 dp, while cancelAni moves it to +49 dp.
        val width = mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width?: DpUtils.dp2px(64F)
        val translationWidth = -(width.toFloat() - DpUtils.dp2px(15F))
        val animation = ObjectAnimator
                .ofFloat(mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "translationX", translationWidth)
        val alphaAni = ObjectAnimator
                .ofFloat(mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "alpha", 0F, 1F)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 600
        animatorSet.playTogether(animation, alphaAni)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.run { visibility = View.VISIBLE }
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The image takes clicks again only once it is fully in place, and needDisplay
                // then marks it as showing.
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.run { isClickable = true }
                needDisplay = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        animatorSet.start()
    }

    private fun cancelAni() {
        val width = mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width?: DpUtils.dp2px(64F)
        val translationWidth = width.toFloat()- DpUtils.dp2px(15F)

        val animation = ObjectAnimator
                .ofFloat(mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "translationX", translationWidth)
        val alphaAni = ObjectAnimator
                .ofFloat(mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "alpha", 1F, 0F)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 600
        animatorSet.playTogether(animation, alphaAni)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // The image stops taking clicks as soon as hiding starts; needDisplay turns true
                // only when hiding ends.
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.run { isClickable = false }
            }

            override fun onAnimationEnd(animation: Animator?) {
                needDisplay = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        animatorSet.start()
    }


    private var myHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * isKnow starts false, so the first run shows the know image, the next the catch image, and so
     * on every 3 seconds. removeCallbacks drops any other pending post of this runnable before
     * reposting, so exactly one is queued after each run.
     */
    var myRunnable : Runnable = object : Runnable {
        var isKnow = false

        override fun run() {

            //在两张TNR按钮图之间轮换
            if (isKnow) {
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setBackgroundResource(R.drawable.icon_btn_tnr_catch)
            } else {
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setBackgroundResource(R.drawable.icon_btn_tnr_know)

            }

            EasyBikeLog.warn("PetAnxiousViewModule ---> handler ---> isKnow $isKnow ")

            isKnow = !isKnow
            if(isExecuteSwitch){
                myHandler.removeCallbacks(this)
                myHandler.postDelayed(this, 3000)
            }

        }
    }

}
