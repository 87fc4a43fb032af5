/*
 * Builds and shows three dialogs on an Activity context: a centred subscribe prompt handed to
 * PetDialogManager's queue, plus two bottom sheets, a find prompt and a cat-house card with a
 * looping video. Both bottom sheets share the single bottomDialog field, so showBottomDialog
 * re-shows whichever was built last. Every button sends the local "Subscribe_Guide_Dialog_close"
 * broadcast and dismisses its dialog; the bottom-sheet buttons also pass an index to the
 * ClickCallBack registered through setClickCallBack. showLookDialog fills the public view fields
 * before bindCatHouseData reads them, and ties the video player's life to the dialog's show and
 * dismiss listeners. Clicks and exposure are reported through UbtTracker.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.dialog.PetCenterDialog
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.utils.ActivityUtils
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.bumptech.glide.Glide
import com.yanzhenjie.permission.AndPermission

/**
 * The context must be an Activity, because each show method casts it to Activity and would throw a
 * ClassCastException for any other Context.
 */
class PetFindMapDialogManager(val context: Context) {

    /**
     * Holds the most recent sheet built by showFindDialog or showLookDialog; each call assigns a
     * new instance here and does not dismiss the one it replaces.
     */
    private var bottomDialog: BottomDialog? = null

    /**
     * These card views are null until showLookDialog looks them up in its inflated layout;
     * bindCatHouseData writes feed items 0, 1 and 2 into the one, two and three groups.
     */
    var cardTitleOne: TextView? = null
    var cardTitleTwo: TextView? = null
    var cardTitleThree: TextView? = null

    var twoCardTitleOne: TextView? = null
    var twoCardTitleTwo: TextView? = null
    var twoCardTitleThree: TextView? = null

    var threeCardTitleOne: TextView? = null
    var threeCardTitleTwo: TextView? = null
    var threeCardTitleFour: TextView? = null

    /**
     * Receives the progress of the third feed item.
     */
    var progressBar: ProgressBar? = null

    var cardImg: ImageView? = null
    var twoCardImg: ImageView? = null
    var threeCardImg: ImageView? = null

    var textOne: TextView? = null
    var tipsImgOne: ImageView? = null
    var textTwo: TextView? = null

    /**
     * Both containers are hidden when the feed list is null or empty.
     */
    var cardLlOne: LinearLayout? = null
    var cardRlOne: RelativeLayout? = null

    /**
     * Created by preparePlayer and cleared by releasePlayer; playerView belongs to the look
     * dialog's layout.
     */
    var player: IPlayer? = null
    var playerView: PlayerView? = null




    /**
     * Does nothing until a bottom sheet has been built. Re-showing the look sheet fires its show
     * listener, which builds a new player if a dismiss released the old one.
     */
    fun showBottomDialog() {
        bottomDialog?.show()
    }

    /**
     * Builds the dialog but does not show it here: the item goes to PetDialogManager's queue, and
     * the dialog appears only when the queue calls showSuccess.
     */
    fun showSubscribeDialog() {
        if (context == null) return
        // A finishing or destroyed Activity cannot host a new dialog window, so the method stops
        // before inflating anything.
        if ((context as Activity).isFinishing || context.isDestroyed) return
        val view = LayoutInflater.from(context).inflate(R.layout.pet_new_user_subscribe_dialog_layout, null)
        val dialog = PetCenterDialog(context, R.style.petCenterDialog)
        dialog.setContentView(view)
        val window = dialog.window!!
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        window.setDimAmount(0f)
        val subscribeTxt = view.findViewById<TextView>(R.id.subscribe_txt)
        val cancelImg = view.findViewById<ImageView>(R.id.cancel_img)
        val animationView = view.findViewById<LottieAnimationView>(R.id.animation_view)
        animationView.playAnimation()
        // Closes first, then asks for notification permission through AndPermission; the granted
        // result is ignored, and the click is reported whatever the user chooses.
        subscribeTxt.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog.dismiss()
            AndPermission.with(context)
                .notification()
                .permission()
                .onGranted {
                    doNothing()
                }
                .start()
            reportPushClick()
        }
        cancelImg.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog.dismiss()
            reportCloseClick()
        }
        PetDialogManager.enqueue(
            PetDialogItem().apply {
                name = "首次订阅未开启通知提醒弹框"
                level = 8000
                policy = PetDialogPolicy.DISCARD
                dialogObj = dialog
                modeType = PetDialogModeType.ASYNC
                dialogCallBack = object : PetDialogCallBack {
                    override fun showSuccess(item: PetDialogItem) {
                        // The Activity may have died while the item waited in the queue, so the
                        // check runs again here and neither broadcasts nor shows in that case.
                        if (ActivityUtils.isActivityDestroy(context)) return
                        // The show broadcast goes out only when the dialog is shown, so a dialog the
                        // queue drops (it calls no callback then) leaves no show without its close.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("Subscribe_Guide_Dialog_show"))
                        dialog.show()
                    }

                    // Sent when the queue itself asks to remove the dialog, so listeners get the
                    // same close broadcast as after a button click.
                    override fun dismissDialog(item: PetDialogItem?) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("Subscribe_Guide_Dialog_close"))
                        dialog.dismiss()
                    }

                    // If the queue rejects the item, the dialog is never shown and no show
                    // broadcast was sent, so no close is sent either.
                    override fun showFail(item: PetDialogItem) {
                    }
                }
            }
        )

    }

    /**
     * Null until setClickCallBack is called; clicks made before that still dismiss and broadcast
     * but report no index.
     */
    private var callBack: ClickCallBack? = null

    /**
     * A non-empty String under "cardRemind" in businessInfo replaces the layout's distance text;
     * any other value, or a null map, leaves the layout text in place.
     */
    fun showFindDialog(businessInfo: HashMap<String, Any?>?) {
        if (context == null) return
        if ((context as Activity).isFinishing || context.isDestroyed) return
        val view = LayoutInflater.from(context).inflate(R.layout.pet_find_dialog_layout, null)
        val distance_Tv = view.findViewById<TextView>(R.id.distance_Tv)

        val cardRemind = businessInfo?.get("cardRemind")
        if (cardRemind is String && cardRemind.isNotEmpty()) {
            distance_Tv.text = cardRemind
        }

        // Being neither cancelable nor cancelable by outside touch, the sheet closes only through
        // its two buttons.
        bottomDialog = BottomDialog(context, R.style.payDialog)
        bottomDialog?.setCancelable(false)
        bottomDialog?.setCanceledOnTouchOutside(false)
        bottomDialog?.setContentView(view)
        val window = bottomDialog?.window!!
        window.setDimAmount(0f)


        val laterStartTv = view.findViewById<TextView>(R.id.later_start_tv)
        val startLocationTv = view.findViewById<TextView>(R.id.start_location_tv)
        // Reports index 1 along with isCard as a string: businessInfo["isCard"] = true becomes
        // "true", and a missing key or null map becomes "".
        laterStartTv.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            bottomDialog?.dismiss()
            callBack?.onResult(1)

            val param = HashMap<String, String>()
            var isCard = ""
            if (businessInfo != null && businessInfo["isCard"] != null) {
                isCard = businessInfo["isCard"].toString()
            }
            param["isCard"] = isCard
            reportRandomClick(param)
        }
        // Reports index 0 and sends no tracking event.
        startLocationTv.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            bottomDialog?.dismiss()
            callBack?.onResult(0)
        }
        bottomDialog?.show()
    }

    /**
     * A null res returns before anything is inflated or assigned, so bottomDialog keeps its
     * earlier value.
     */
    fun showLookDialog(res: PetFindWithMapRes?) {
        if (context == null) return
        if ((context as Activity).isFinishing || context.isDestroyed) return
        if (res == null) return
        val view = LayoutInflater.from(context).inflate(R.layout.pet_find_look_dialog_layout, null)
        bottomDialog = BottomDialog(context, R.style.payDialog)
        bottomDialog?.setCancelable(false)
        // Dismiss releases the player. The show listener builds one only when player is null, so
        // the first show keeps the player prepared at initPlayer below, and a later re-show after
        // a dismiss creates a fresh one.
        bottomDialog?.setOnDismissListener { releasePlayer() }
        bottomDialog?.setOnShowListener { if (player == null) initPlayer() }
        bottomDialog?.setContentView(view)
        val window = bottomDialog?.window!!
        window.setDimAmount(0f)

        val distance_Tv = view.findViewById<TextView>(R.id.distance_Tv)
        val pet_house_name_tv = view.findViewById<TextView>(R.id.pet_house_name_tv)
        val pet_name_tv = view.findViewById<TextView>(R.id.pet_name_tv)

        val subscribeTxt = view.findViewById<TextView>(R.id.subscribe_txt)
        val pet_map_back = view.findViewById<ImageView>(R.id.pet_map_back)


        // The outline provider plus clipToOutline confine video drawing to the view's rectangle.
        playerView = view.findViewById<PlayerView>(R.id.playerView)
        playerView?.outlineProvider = PetFindMapOutlineProvider()
        playerView?.clipToOutline = true

        // Playback is prepared and started before the sheet is shown.
        initPlayer()


        distance_Tv?.text = res.title
        pet_house_name_tv?.text = res.descText
        subscribeTxt?.text = res.buttonText

        // Reports index 2 and a click event carrying res.businessInfo.
        subscribeTxt.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            bottomDialog?.dismiss()
            callBack?.onResult(2)
            reportCatHouseClick(res)
        }

        // The sub-description appears only when it is non-null and ThreadUtils.isNotEmpty accepts
        // it; otherwise it is set to GONE, so it takes no space.
        if (res.subDescText != null && ThreadUtils.isNotEmpty(res.subDescText!!)) {
            pet_name_tv?.visibility = View.VISIBLE
            pet_name_tv?.text = res.subDescText
        } else {
            pet_name_tv?.visibility = View.GONE
        }

        //init
        cardTitleOne = view.findViewById<TextView>(R.id.card_title_one)
        // These lookups must finish before bindCatHouseData runs, because that method writes only
        // through the fields and skips any that are still null.
        cardTitleTwo = view.findViewById<TextView>(R.id.card_title_two)
        cardTitleThree = view.findViewById<TextView>(R.id.card_title_three)

        twoCardTitleOne = view.findViewById<TextView>(R.id.two_card_title_one)
        twoCardTitleTwo = view.findViewById<TextView>(R.id.two_card_title_two)
        twoCardTitleThree = view.findViewById<TextView>(R.id.two_card_title_three)

        threeCardTitleOne = view.findViewById<TextView>(R.id.three_card_title_one)
        // This field is filled from the third item's subTitle, not from a unit.
        threeCardTitleFour = view.findViewById<TextView>(R.id.three_card_title_four)
        threeCardTitleTwo = view.findViewById<TextView>(R.id.three_card_title_two)

        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

        cardImg = view.findViewById<ImageView>(R.id.card_img)
        twoCardImg = view.findViewById<ImageView>(R.id.two_card_img)
        threeCardImg = view.findViewById<ImageView>(R.id.three_card_img)

        textOne = view.findViewById<TextView>(R.id.text_one)
        tipsImgOne = view.findViewById<ImageView>(R.id.tips_img_one)
        textTwo = view.findViewById<TextView>(R.id.text_two)

        cardLlOne = view.findViewById<LinearLayout>(R.id.card_ll_one)
        cardRlOne = view.findViewById<RelativeLayout>(R.id.card_rl_one)
        //end

        bindCatHouseData(res)

        // Data is bound before show, and the exposure event is sent once for each showLookDialog
        // call, right after show is requested.
        bottomDialog?.show()

        reportCatHouseExpose(res)

    }

    /**
     * Null text values become "", and images load through Glide only when their URL is non-null.
     * Items past index 2 are ignored. With a list of two, the first two cards are filled and the
     * third keeps its layout defaults. Any exception is swallowed, so bindings done before the
     * failure remain.
     */
    private fun bindCatHouseData(res: PetFindWithMapRes?) {
        try {
            if (res != null) {
                textOne?.text = if (res.catHouseName == null) "" else res.catHouseName
                textTwo?.text = if (res.region == null) "" else res.region

                if (res.catFlag != null) {
                    tipsImgOne?.let {
                        Glide.with(context).load(res.catFlag).into(it)
                    }
                }

                val list = res.houseFeedList
                if (list != null && list.size > 0) {
                    cardTitleOne?.text = if (list[0].title == null) "" else list[0].title
                    cardTitleTwo?.text = if (list[0].num == null) "" else list[0].num
                    cardTitleThree?.text = if (list[0].unit == null) "" else list[0].unit
                    if (list[0].iconUrl != null) {
                        cardImg?.let {
                            Glide.with(context).load(list[0].iconUrl).into(it)
                        }
                    }
                }

                if (list != null && list.size > 1) {
                    twoCardTitleOne?.text = if (list[1].title == null) "" else list[1].title
                    twoCardTitleTwo?.text = if (list[1].num == null) "" else list[1].num
                    twoCardTitleThree?.text = if (list[1].unit == null) "" else list[1].unit
                    if (list[1].iconUrl != null) {
                        Glide.with(context).load(list[1].iconUrl).into(twoCardImg!!)
                    }
                }

                if (list != null && list.size > 2) {
                    threeCardTitleOne?.text = if (list[2].title == null) "" else list[2].title
                    threeCardTitleTwo?.text = if (list[2].num == null) "" else list[2].num
                    threeCardTitleFour?.text = if (list[2].subTitle == null) "" else list[2].subTitle
                    // A null progress sets the bar to 0.
                    progressBar?.progress = list[2].progress?.toInt() ?: 0
                    if (list[2].iconUrl != null) {
                        Glide.with(context).load(list[2].iconUrl).into(threeCardImg!!)
                    }
                }

                // Both containers are hidden for a null or empty list; a non-empty list leaves
                // their visibility as the layout set it.
                if (list == null) {
                    cardLlOne?.visibility = View.GONE
                    cardRlOne?.visibility = View.GONE
                }

                if (list != null && list.size < 1) {
                    cardLlOne?.visibility = View.GONE
                    cardRlOne?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }
    }


    /**
     * The indices passed are 0 for the start-location button, 1 for the later button and 2 for the
     * look sheet's button.
     */
    interface ClickCallBack {
        fun onResult(index: Int)
    }

    fun setClickCallBack(callBack: ClickCallBack) {
        this.callBack = callBack
    }


    private fun initPlayer() {
        preparePlayer()
    }

    /**
     * The view is detached before the player is released; with no player, only the view's
     * reference is cleared.
     */
    private fun releasePlayer() {
        playerView?.player = null
        player?.release()
        player = null
    }

    /**
     * Any earlier player is released first, so at most one player this manager holds is alive.
     * Caching is off, playback repeats forever, and every controller element is hidden and
     * disabled, so the video plays as a silent-looking backdrop with no controls.
     */
    private fun preparePlayer() {
        val config = PlayerConfig().apply {
            cacheEnabled = false
        }
        val finalConfig = config
        releasePlayer()
        player = ExoMediaPlayer(context, finalConfig).apply {
        }
        // The view receives the inner ExoPlayer only through the ExoMediaPlayer cast, which holds
        // for the instance created just above.
        playerView?.player = (player as? ExoMediaPlayer)?.player
        (player as? ExoMediaPlayer)?.player?.repeatMode = Player.REPEAT_MODE_ALL
        playerView?.apply {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            controllerAutoShow = false
            hideController()
            useController = false
            controllerHideOnTouch = true
            controllerAutoShow = false
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
        }

        var assetPath = ""
        // The bundled asset is picked by DayNightUtils.isDayMode at preparation time; a theme
        // switch while the sheet is open does not change the clip.
        if (DayNightUtils.isDayMode()) {
            assetPath = "asset:///pet_find_map_light.mp4"
        } else {
            assetPath = "asset:///pet_find_map_night.mp4"
        }
        // The player is reset and given its source before prepare and start, in that order.
        player?.reset()
        player?.setDataSource(assetPath)
        player?.prepare()
        player?.start()
    }

    /**
     * Sent only from the subscribe dialog's cancel button.
     */
    private fun reportCloseClick() {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_homepage_push_close")
        UbtTracker.getInstance().track(event)
    }

    private fun reportPushClick() {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_hompage_push")
        UbtTracker.getInstance().track(event)
    }

    //找猫屋露出
    private fun reportCatHouseExpose(res: PetFindWithMapRes?) {
        // Every businessInfo entry is copied as a string, with null values sent as "". Exceptions
        // are caught here, so a tracking failure never reaches showLookDialog.
        try {
            val event = ExposeEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_cathouse_show", "miaowa_app_radar_cathouse_show", 1)
            res?.businessInfo?.let {
                it.entries.forEach { entry ->
                    event.putBusinessInfo(entry.key, entry.value?.toString() ?: "")
                }
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    //找猫屋点击
    private fun reportCatHouseClick(res: PetFindWithMapRes?) {
        try {
            // Uses the same businessInfo copying as the exposure event, so click and exposure
            // carry matching keys.
            val event = ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_cathouse_cli")
            res?.businessInfo?.let {
                it.entries.forEach { entry ->
                    event.putBusinessInfo(entry.key, entry.value?.toString() ?: "")
                }
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    // 随便走一走
    private fun reportRandomClick(params: HashMap<String, String>) {
        // Receives only the isCard entry built by the later button's listener.
        try {
            val event = ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_random_cli")
            event.putAllBusinessInfo(params)
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {

        }
    }

    /**
     * Serves as the permission granted handler, so a grant triggers no further step.
     */
    private fun doNothing() {}

    // Clips the player view to its bounds
    private class PetFindMapOutlineProvider : ViewOutlineProvider() {
        /**
         * For a 300 by 200 view, the outline is the rect (0, 0, 300, 200); it has no corner
         * radius, so clipping trims only what falls outside the bounds.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRect(0, 0, view.width, view.height)
        }
    }

}
