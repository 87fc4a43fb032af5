/*
 * Builds a bottom-sheet dialog that announces a medal, filling it from the `modalDetailData` map
 * of a chat message item, and queues it with PetDialogManager. `showDialog` first runs `initView`,
 * which inflates the layout, starts a light animation and binds texts, images and button handlers
 * through `resetData`; the manager later calls `showSuccess` to actually show it. When
 * `achievementType` is "4", the buttons give way to a MagicBoxLayout page. That page drives the
 * dialog through the actions handled by `magicInfo`: flipping the medal to a claw-mark image,
 * switching to a clock image with the maturity time, asking for notification permission, or
 * closing. Button clicks open an action URL when one is given, otherwise they open
 * GameContainerActivity at `xaxis`/`yaxis`, and they send UbtTracker click events on those
 * fallback paths.
 */
package com.pet.virtual.main.medal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.hello.game.container.GameContainerActivity
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/*
* tcp勋章透出弹窗
* */
class PetMedalTCPDialog(val context: Context, val itemData: BlockChatMessageItemData?) {
    /**
     * Created in `initView`; it stays null if the context is invalid or inflation throws, and then
     * every later `mDialog?.` call does nothing.
     */
    private var mDialog: BottomDialog? = null
    var aniContainer: FrameLayout? = null
    var bottomLayout: LinearLayout? = null
    var mainBottomBtn: TextView? = null
    var leftBottomBtn: TextView? = null
    var rightBottomBtn: TextView? = null
    var titleText: TextView? = null
    var medalName: TextView? = null
    var medalImage: ImageView? = null

    var magicBoxClawProcess: MagicBoxLayout? = null // 爪印进度
    var ivClawMark: ImageView? = null
    var llClawMarkInfo: LinearLayout? = null
    var tvClawMarkInfo: TextView? = null
    var tvDesc: TextView? = null
    var llMedalName:LinearLayout?=null
    /**
     * Kept as a string; "4" selects the claw-mark layout in `resetData`, and it is parsed to Int
     * (0 when non-numeric) for click events.
     */
    var achievementType:String?=null
    var medalId:String?=null
    /**
     * Passed with `yaxis` to `GameContainerActivity.start`; both stay 0 when the map has no value
     * for them.
     */
    var xaxis=0
    var yaxis=0


    /**
     * Reads hour and minute in the device's local time zone and pads each to two digits, so 9:05
     * becomes "09:05".
     */
    private fun formatTime(date: Date): String {
        val hour = date.hours.toString().padStart(2, '0')
        val minute = date.minutes.toString().padStart(2, '0')
        return "$hour:$minute"
    }

    /**
     * Labels a millisecond timestamp relative to the local calendar day: today at 14:30 gives the
     * today prefix plus "14:30", tomorrow at 08:00 gives the tomorrow prefix plus "08:00", and
     * anything earlier than today's midnight or from the day after tomorrow on gives "--".
     */
    private fun formatTimestamp(timestamp: Long): String {
        // 获取当前时间
        var now = Calendar.getInstance()

        // 获取时间戳对应的日期和时间
        val dateCalendar = Calendar.getInstance()
        dateCalendar.timeInMillis = timestamp


        // 获取今天的日期
        val todayCalendar = Calendar.getInstance()
        // Truncating to midnight makes the today window run from 00:00 up to, but not including,
        // the next midnight.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
        todayCalendar.set(Calendar.MINUTE, 0)
        todayCalendar.set(Calendar.SECOND, 0)
        todayCalendar.set(Calendar.MILLISECOND, 0)

        // 获取明天的日期
        val tomorrowCalendar = Calendar.getInstance()
        // Copies today's midnight and moves it forward one day, so the window boundary is the next
        // midnight rather than 24 hours from now.
        tomorrowCalendar.time = todayCalendar.time
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1)

        // Calendar is Comparable, so these operators compare the two instants through `compareTo`.
        if (dateCalendar >= todayCalendar && dateCalendar < tomorrowCalendar) {
            // 今天的时间
            return "今天${formatTime(dateCalendar.time)}"
        } else if (dateCalendar >= tomorrowCalendar) {
            // 明天的时间
            val nextDayCalendar = Calendar.getInstance()
            nextDayCalendar.time = tomorrowCalendar.time
            nextDayCalendar.add(Calendar.DAY_OF_YEAR, 1)
            // The upper bound is the midnight after tomorrow; a timestamp two or more days ahead
            // falls through to "--".
            if (dateCalendar < nextDayCalendar) {
                return "明天${formatTime(dateCalendar.time)}"
            }
        }

        return "--"
    }

    /**
     * Listener config handed to `loadByUrl`; the page calls back with a `params["action"]` string,
     * and unknown actions are ignored.
     */
    private val magicInfo = CubeConfig2.CubeConfigBuilder().withCallNativeListener(object : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any?>) {
            Log.d("PrivateMsgSetting", "onCallNative $params")
            when (params["action"]) {
                "flipMedal" -> {
                    // 翻转勋章
                    rotationView()
                }
                "continue" -> {
                    showClockView()
                }
                "remind" -> {
                    // 提醒
                    var isPermitted = "0"
                    // With notifications off, a permission request starts; the toast and dismiss
                    // run only if a re-check inside the grant callback finds them enabled, so a
                    // refusal leaves the dialog open.
                    if(!NotificationUtils.isNotificationEnabled(context)){
                        AndPermission.with(context).notification().permission().onGranted {
                            if(NotificationUtils.isNotificationEnabled(context)){
                                mDialog?.dismiss()
                                HMUIToast.toast(context, "好的，爪印成熟将会通知你～")
                            }
                        }.start()
                    }else{
                        HMUIToast.toast(context, "好的，爪印成熟将会通知你～")
                        mDialog?.dismiss()
                        // Only this branch reports "1", because the grant callback above runs
                        // after the click event below has already been sent with "0".
                        isPermitted = "1"
                        // This exposure event is tracked only when notifications were already on.
                        val exposeEvent = PetExposeEvent(
                            "miaowa_homepage",
                            "miaowa_app_home_footprint_notification_permission_toast_show")

                        val map = HashMap<String, String>()
                        map["scene"] = "0"
                        PetUbt.trackExposeHash(exposeEvent, map)
                    }
                    // Sent for both branches of the remind action, carrying whether notifications
                    // were already enabled.
                    val event = PetClickEvent(
                        "miaowa_app_home_medal_page_footprint_ripe_intro_popup_cli",
                        "miaowa_homepage"
                    )
                    val map = HashMap<String, String>()
                    map["ispermitted"] = isPermitted
                    PetUbt.trackClickHash(event, map)
                }
                "laterSpeak" -> {
                    mDialog?.dismiss()
                }
            }
        }
    }).build()

    /**
     * Flips the medal card to show the claw-mark image and the feed count; it is started by the
     * page's "flipMedal" action.
     */
    private fun rotationView() {

        // Records in shared preferences that the flip has happened.
        SharedPrefs.getInstance(context).putBoolean2("ROTATION_CLAW_MARK", true)

        llClawMarkInfo?.visibility = View.VISIBLE
        val clawMarkInfo = itemData?.modalDetailData?.get("firstFeedClawMark") as? JSONObject
        // Shows the count or "--" when the JSON object or its key is missing; a count of 3 reads
        // "3个投喂爪印".
        tvClawMarkInfo?.text = "${clawMarkInfo?.get("clawMarkCount") ?: "--"}个投喂爪印"
        // INVISIBLE rather than GONE keeps the name row's space, so the card does not shift during
        // the flip.
        llMedalName?.visibility = View.INVISIBLE

        // 执行翻转勋章,显示爪印图片

        val animator1 = ObjectAnimator.ofFloat(medalImage, "rotationY", 0f, -90f)
        animator1.duration = 500

        animator1.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                medalImage?.visibility = View.INVISIBLE
                animator1.removeAllListeners()
            }
        })

        // The second half starts the claw image edge-on from the other side at 90° and turns it to
        // face the user; played in sequence with the first, this gives a one-second card flip.
        val animator2 = ObjectAnimator.ofFloat(ivClawMark, "rotationY", 90f, 0f)
        animator2.duration = 500

        // 在开始动画之前显示新内容
        animator2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // 显示新的 ImageView
                ivClawMark?.alpha = 1f
                ivClawMark?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                animator2.removeAllListeners()
            }
        })

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(animator1, animator2)
        animatorSet.start()
    }


    /**
     * Run by the page's "continue" action: it swaps the claw image for a clock image and shows
     * when the claw mark can be collected.
     */
    private fun showClockView() {
        if(ActivityUtils.isContextInvalid(context)){
            return
        }
        // 切换钟表的view
        ivClawMark?.let {
            Glide.with(it.context)
                .load("https://m.cytavel.com/resource/gallery/104/7AzrpWno_taichi_image.png")
                .into(it)
        }
        val clawMarkInfo = itemData?.modalDetailData?.get("firstFeedClawMark") as? JSONObject
        // The safe cast accepts only a Long; a missing value or one of any other type gives null,
        // and the text reads "--" followed by the collect suffix.
        val endTime = clawMarkInfo?.get("matureTime") as? Long
        tvClawMarkInfo?.text = "${endTime?.let { formatTimestamp(it) } ?: "--"}可收取"
    }

    /**
     * `initView` must come first so that `dialogObj` refers to the created dialog; the manager
     * then decides, through the level, policy and mode, when `showSuccess` is called.
     */
    fun showDialog(){
        initView()
        val dialogItem = PetDialogItem()
        dialogItem.name = "勋章等级弹框"
        dialogItem.level = 7000
        dialogItem.policy = PetDialogPolicy.LINE_UP
        dialogItem.dialogObj = mDialog
        dialogItem.modeType = PetDialogModeType.ASYNC
        dialogItem.dialogCallBack = object : PetDialogCallBack {
            override fun showSuccess(petDialogItem: PetDialogItem) {
                if(ActivityUtils.isContextInvalid(context)){
                    return
                }
                // Any exception from `show` is swallowed, so in that case the dialog just stays
                // hidden.
                try {
                    mDialog?.show()
                }catch (throwe:Exception){

                }
            }

            override fun showFail(petDialogItem: PetDialogItem) {

            }

            override fun dismissDialog(currentDialogItem: PetDialogItem?) {
                mDialog?.dismiss()
            }
        }
        PetDialogManager.enqueue(dialogItem)
        // Exposure is tracked when the dialog is queued, not when it is shown, so a queued dialog
        // the manager never shows is still counted.
        medalExposeEvent()
    }

    private fun initView(){
        if(ActivityUtils.isContextInvalid(context)){
            return
        }
        try {
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent; the dialog becomes its parent through `setContentView`
            // below.
            val view = inflater.inflate(R.layout.medal_tcp_dialog_layout, null)
            mDialog = BottomDialog(context, R.style.payDialog)
            aniContainer = view.findViewById(R.id.aniContainer)
            bottomLayout = view.findViewById(R.id.bottomLayout)
            mainBottomBtn = view.findViewById(R.id.mainBottomBtn)
            leftBottomBtn = view.findViewById(R.id.leftBottomBtn)
            rightBottomBtn = view.findViewById(R.id.rightBottomBtn)
            titleText = view.findViewById(R.id.titleText)
            medalName = view.findViewById(R.id.medalName)
            medalImage = view.findViewById(R.id.medalIcon)

            magicBoxClawProcess = view.findViewById(R.id.mbl_claw_process)
            ivClawMark = view.findViewById(R.id.iv_feed_claw_mark)
            llClawMarkInfo = view.findViewById(R.id.ll_claw_mark_info)
            tvClawMarkInfo = view.findViewById(R.id.tv_claw_mark_info)
            tvDesc = view.findViewById(R.id.tv_desc)
            llMedalName = view.findViewById(R.id.ll_medal_name)


            // Not cancelable, so back presses and outside taps do not close it; only the button
            // handlers, page actions and the manager's `dismissDialog` do.
            mDialog?.setCancelable(false)
            mDialog?.setContentView(view!!)
            mDialog?.setOnDismissListener {  }

            ivClawMark?.let {
                // The claw image loads now but stays fully transparent until the flip reveals it.
                it.alpha = 0f
                Glide.with(it.context)
                    .load("https://m.cytavel.com/resource/gallery/104/txPienhZ_taichi_image.png")
                    .into(it)
            }


            // `loadAni` needs `aniContainer` to be bound above; `resetData` binds data into the
            // views found here.
            loadAni()
            resetData()
            val dialogWindow = mDialog?.window
            // A dim amount of 0 leaves the screen behind the sheet undarkened.
            dialogWindow?.setDimAmount(0f)
        }catch (e:Exception){

        }
    }

    private fun resetData(){
        try {
            var img = itemData?.modalDetailData?.get("medalImage") ?: ""
            var title = itemData?.modalDetailData?.get("modelName") ?: ""
            val dialogTitle = itemData?.modalDetailData?.get("title")
            val mainBtnText = itemData?.modalDetailData?.get("buttonText")
            val leftBottomText = itemData?.modalDetailData?.get("closeButtonText")
            val iconUrl = itemData?.modalDetailData?.get("iconBackUrl")
            achievementType = itemData?.modalDetailData?.get("achievementType")?.toString()
            medalId = itemData?.modalDetailData?.get("medalId")?.toString()
            // Compared with `== true`, so only a Boolean true shows the two-button layout; any
            // other value shows the single main button.
            val closeFlag = itemData?.modalDetailData?.get("closeFlag") ?: false
            xaxis = (itemData?.modalDetailData?.get("xaxis")?:0) as Int
            yaxis = (itemData?.modalDetailData?.get("yaxis")?:0) as Int
            // 添加desc
            val desc = itemData?.modalDetailData?.get("subDesc")
            titleText?.text = dialogTitle?.toString() ?: ""
            mainBottomBtn?.text = mainBtnText?.toString() ?: ""
            leftBottomBtn?.text = leftBottomText?.toString() ?: ""
            rightBottomBtn?.text = mainBtnText?.toString() ?: ""
            medalName?.text = title.toString()
            tvDesc?.text = desc?.toString() ?: ""
            Glide.with(context).load(img).into(medalImage!!)
            // Type "4" hides the description and the main button and shows the claw progress page;
            // `bottomLayout` is left at its layout default in this branch.
            if(achievementType == "4") {

                tvDesc?.visibility = View.GONE
                mainBottomBtn?.visibility = View.GONE
                magicBoxClawProcess?.visibility = View.VISIBLE
            }else{
                if (closeFlag == true) {
                    bottomLayout?.visibility = View.VISIBLE
                    mainBottomBtn?.visibility = View.GONE
                } else {
                    mainBottomBtn?.visibility = View.VISIBLE
                    bottomLayout?.visibility = View.GONE
                }
                tvDesc?.visibility = View.VISIBLE
                magicBoxClawProcess?.visibility = View.GONE
            }

            mainBottomBtn?.clickWithTrigger {
                // 跳转
                val actionUrl = itemData?.modalDetailData?.get("actionUrl") as String?
                if (!TextUtils.isEmpty(actionUrl)) {
                    RouterBuilder
                        .from(context)
                        .url(actionUrl!!)
                        .start()
                }else{
                    // Non-numeric types are sent as 0 and a missing medal id as an empty string.
                    toAchievementPageClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")
                    GameContainerActivity.start(context,xaxis,yaxis)
                }
                mDialog?.dismiss()
            }
            // The right button ignores `actionUrl` and always opens the game container.
            rightBottomBtn?.clickWithTrigger {
                // 跳转
                toAchievementPageClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")
                GameContainerActivity.start(context,xaxis,yaxis)
                mDialog?.dismiss()
            }
            leftBottomBtn?.clickWithTrigger {
                // Without an action URL, the left button only tracks the close event before
                // dismissing.
                val actionUrl = itemData?.modalDetailData?.get("actionUrl") as String?
                if (!TextUtils.isEmpty(actionUrl)) {
                    RouterBuilder
                        .from(context)
                        .url(actionUrl!!)
                        .start()
                }else{
                    closeAchievementClickEvent(achievementType?.toIntOrNull() ?: 0,medalId ?: "")

                }
                mDialog?.dismiss()
            }
        }catch (e:Exception){

        }
        // Called outside the try, so the progress page loads even if binding threw; for types
        // other than "4" it loads into a view that is GONE.
        loadMagicBoxClawProcess()
    }

    private fun loadMagicBoxClawProcess() {
        // The URL lookup runs on the IO dispatcher, and the load then switches to Main because it
        // touches views.
        GlobalScope.launch(Dispatchers.IO) {
            val url = WkLoaderManager.getUrl("pet_first_feed_success_claw_mark_process")
            withContext(Dispatchers.Main){
                val clawMarkInfo = itemData?.modalDetailData?.get("firstFeedClawMark") as? JSONObject
                // `timeStr` comes from `matureInterval`, or an empty string when the claw-mark
                // object or key is missing; `magicInfo` receives the page's callbacks.
                magicBoxClawProcess?.loadByUrl(url, hashMapOf(
                    "timeStr" to (clawMarkInfo?.get("matureInterval") ?: "")
                ), magicInfo) { }
            }
        }
    }

    /**
     * Tracks the "go to achievement" click with the numeric type and the id; any exception from
     * building or tracking the event is swallowed.
     */
    private fun toAchievementPageClickEvent(achievementType:Int,achievementId:String){
        try {
            val clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_cli"
            )
            clickButtonEvent.putBusinessInfo("achievementType", achievementType)
            clickButtonEvent.putBusinessInfo("achievementId", achievementId)
            UbtTracker.getInstance().track(clickButtonEvent)
        }catch (e: Exception){

        }
    }

    /**
     * Same payload as the click above but with the close event id; it is used only by the left
     * button when there is no action URL.
     */
    private fun closeAchievementClickEvent(achievementType:Int,achievementId:String){
        try {
            val clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_close_cli"
            )
            clickButtonEvent.putBusinessInfo("achievementType", achievementType)
            clickButtonEvent.putBusinessInfo("achievementId", achievementId)
            UbtTracker.getInstance().track(clickButtonEvent)
        }catch (e: Exception){

        }
    }


    /**
     * Plays a PAG light animation inside `aniContainer`; the cast requires the context to be an
     * Activity, and a failure only skips the animation.
     */
    private fun loadAni() {
        try {
            val url = "https://resource.51downapp.cn/pet_medal_dialog_light.pag"
            val commandBuilder = AniCommandBuilder().uri(url).viewContainer(aniContainer)
            val command = commandBuilder.build(context as Activity)
            AniHolder(command).create()
        }catch (e:Exception){

        }
    }


    /**
     * Unlike the click events, this sends `achievementId` and `achievementType` as strings, and
     * each is added only when the map has a non-null value for it.
     */
    private fun medalExposeEvent(){
        try {
            val exposeEvent = ExposeEvent(
                "miaowa",
                "miaowa_mp_live",
                "miaowa_app_live_achievement_show",
                "miaowa_app_live_achievement_show",
                1)
            itemData?.modalDetailData?.get("medalId")?.let {
                exposeEvent.putBusinessInfo("achievementId",it.toString())
            }
            itemData?.modalDetailData?.get("achievementType")?.let {
                exposeEvent.putBusinessInfo("achievementType",it.toString())
            }
            UbtTracker.getInstance().track(exposeEvent)
        }catch (e: Exception){

        }
    }

}
