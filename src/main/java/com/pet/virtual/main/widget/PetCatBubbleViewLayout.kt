/*
 * Builds a claw-mark scene that looks different for a host and a guest. It inflates a layout,
 * loads the background, door and floor images through Glide, and plays Lottie animations for the
 * cat, the falling leaves and a slide hint. initView is the entry point: it passes the claw-mark
 * list and callbacks to the inner bubble view, and for the host it also fills in the balance, the
 * red dots and the entry buttons, then schedules an exchange guide. setReloadListener has to run
 * before initView, because initView hands the stored listener on. Two SharedPrefs keys limit how
 * many times the slide hint shows and let the door animation run once per day, while onResume,
 * onPause and onRelease pass the lifecycle on to the inner view.
 */
package com.pet.virtual.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.RectF
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.support.repo.model.PetUserClawMarkResp
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.ui.guide.PetClawMarkCollectPushRemind
import com.hello.pet.ui.guide.PetMineFirstExchangeClawMarkGiftsGuide
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.pet_cat_bubble_view_layout.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class PetCatBubbleViewLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {

    /**
     * Counter of slide-hint showings, read and incremented only in showSlideLottie.
     */
    private val SP_KEY_SHOW_SLIDE_COUNT = "SP_KEY_SHOW_SLIDE_COUNT"
    /**
     * Holds the "yyyy-MM-dd" date of the last door animation, compared against today in
     * showDoorAnimation.
     */
    private val SP_KEY_SHOW_DOOR_DAY = "SP_KEY_SHOW_DOOR_DAY"

    /**
     * Nullable, so checks differ: initView treats null as a guest (`== true`), while
     * showDoorAnimation's `== false` guest check lets null reach the animation path.
     */
    private var mIsHost: Boolean? = false
    private var mReloadListener: (() -> Unit)? = null
    /**
     * Created lazily by playOpenDoorAudio, reused through reset on later calls, and released and
     * nulled in onRelease.
     */
    private var backIconPlayer: MediaPlayer? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.pet_cat_bubble_view_layout, this)
    }

    /**
     * Can be called again to refresh; isUpdate is only forwarded to the inner view, and nothing
     * happens once the hosting activity is destroyed.
     */
    fun initView(isHost: Boolean? = false, clawMarkResp: PetUserClawMarkResp?, isUpdate: Boolean = false) {
        if (ActivityUtils.isDestroyed(context)) return
        mIsHost = isHost
        cbvl_view?.setReloadListener(mReloadListener)
        // Adds each collected amount to the shown balance, treating unparsable text or a null
        // amount as 0; for example, "12" plus 3 becomes "15".
        cbvl_view?.setCollectListener {
            val blance = tv_blance.text?.toString()?.toIntOrNull() ?: 0
            tv_blance.text = (blance + (it ?: 0)).toString()
        }
        // Only the host gets the push-reminder dialog; matureTime is sent only when present, next
        // to a fixed source of 2.
        cbvl_view?.setToMatureListener { clawMarkInfo ->
            if (isHost == true) {
                val activity = context as? AppCompatActivity
                val params = HashMap<String, Any>().apply {
                    clawMarkInfo?.matureTime?.let { put("matureTime", it) }
                    put("source", 2)
                }
                PetClawMarkCollectPushRemind.showNow(activity, params)
            }
        }
        // toMutableList copies the list, so the inner view gets its own instance rather than the
        // response's list.
        cbvl_view?.initView(isHost, clawMarkResp?.clawMarkList?.toMutableList(), isUpdate)
        // Each of these three images uses a fixed default when its config field is null.
        iv_bg?.also {
            Glide.with(it.context)
                .load(clawMarkResp?.animationConfig?.bgImageUrl ?: "https://m.app.example/resource/gallery/673/ck-jyiXZ_taichi_image.png")
                .into(it)
        }
        iv_door?.also {
            Glide.with(it.context)
                .load(clawMarkResp?.animationConfig?.openDoorUrl ?: "https://m.app.example/resource/gallery/104/5tioz6ut_taichi_image.png")
                .into(it)
        }
        iv_floor?.also {
            Glide.with(it.context)
                .load(clawMarkResp?.animationConfig?.floorUrl ?: "https://m.app.example/resource/gallery/104/03GUZiP__taichi_image.png")
                .into(it)
        }

        if (isHost == true) {
            cl_dynamic_view?.visibility = View.VISIBLE
            iv_dynamic?.also {
                Glide.with(it.context)
                    .load("https://m.app.example/resource/gallery/104/Mq2uUqSF_taichi_image.png")
                    .into(it)
            }
            iv_exchange?.also {
                Glide.with(it.context)
                    .load("https://m.app.example/resource/gallery/104/rQ9U53FN_taichi_image.png")
                    .into(it)
            }
            iv_guide?.also {
                Glide.with(it.context)
                    .load("https://m.app.example/resource/gallery/104/gKLHburv_taichi_image.png")
                    .into(it)
            }
            tv_blance?.text = "${clawMarkResp?.clawMarkBalance.toString()}"
            // A dot shows only when its flag is exactly true, so a null response or flag hides it.
            if (clawMarkResp?.praiseRedPoint == true) {
                view_dynamic_red?.visibility = View.VISIBLE
            } else {
                view_dynamic_red?.visibility = View.GONE
            }
            if (clawMarkResp?.consumptionRedPoint == true) {
                view_balance_red?.visibility = View.VISIBLE
            } else {
                view_balance_red?.visibility = View.GONE
            }
            // For the host, showDoorAnimation can call showSlideLottie again in the same initView
            // pass.
            showSlideLottie(clawMarkResp)
            pcmrv_remind_view?.showView(clawMarkResp)
        } else {
            cl_dynamic_view?.visibility = View.GONE
        }
        // These run for both roles; showDoorAnimation itself handles the guest case.
        showCherryLottie(clawMarkResp)
        showDoorAnimation(clawMarkResp)
        showCatLottie(clawMarkResp)
        showMineFirstExchangeClawMarkGiftsGuide(clawMarkResp)

        // The 1000 ms debounce collapses quick repeat taps into a single page open, and each
        // accepted tap logs one click event.
        ll_dynamic?.setDebouncedClickListener(1000) {
            RouterBuilder.create(context)
                .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/claw-share-record/claw-share-record")
                .open()
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_mine_footprint_record_cli", "miaowa_app_mine"),
                hashMapOf()
            )
        }

        ll_balance?.setDebouncedClickListener(1000) {
            RouterBuilder.create(context)
                .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/claw-exchange/claw-exchange")
                .open()
            // Sends the server report before the click is tracked; report does not block, so the
            // page opens without waiting.
            report()
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_mine_shop_cli", "miaowa_app_mine"),
                hashMapOf()
            )
        }

        ll_guide?.setDebouncedClickListener(1000) {
            val guideUrl = clawMarkResp?.animationConfig?.guideUrl ?: ""
            RouterBuilder.create(context).url(guideUrl).open()
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_mine_footprint_instruction_cli", "miaowa_app_mine"),
                hashMapOf()
            )
        }
    }

    /**
     * Only stores the callback, which takes effect at the next initView.
     */
    fun setReloadListener(callback: (() -> Unit)? = null) {
        mReloadListener = callback
    }

    private fun showMineFirstExchangeClawMarkGiftsGuide(resp: PetUserClawMarkResp?) {
        // Only an explicit false skips the guide, so a null response or flag still schedules it.
        if (resp?.exchangeGiftTipsFlag == false) return
        // Highlight the balance entry once the layout has been measured
        ll_balance?.postDelayed({
            val activity = context as? AppCompatActivity
            val list = ArrayList<RectF>()
            // A single highlight rect is built around the balance entry by getViewRect.
            list.add(getViewRect(ll_balance))
            PetMineFirstExchangeClawMarkGiftsGuide.createIfEligible(activity, list)
        }, 800)
    }

    /**
     * Returns the view's on-screen bounds padded by 5dp on the left, top and bottom and by 20dp on
     * the right; at density 2, a view at (100,200) sized 300x80 gives RectF(90,190,440,290).
     */
    private fun getViewRect(view: View): RectF {
        val point = IntArray(2)
        view.getLocationOnScreen(point)
        val left = point[0] - DensityUtils.dp(5)
        val top = point[1] - DensityUtils.dp(5)
        val right = point[0] + view.width + DensityUtils.dp(20)
        val bottom = point[1] + view.height + DensityUtils.dp(5)
        return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }

    /**
     * Fire-and-forget: businessType 50 is sent on the IO dispatcher in GlobalScope, so the call
     * can outlive this view, and its response is ignored.
     */
    private fun report() {
        val request = PetGeneralReportV2Request().apply {
            businessType = 50
        }
        GlobalScope.launch(Dispatchers.IO) {
            val call = PetLiveFeedServiceProvider.getService().reportGeneralV2(request)
            call.awaitHiResponse()
        }
    }

    private fun showCatLottie(resp: PetUserClawMarkResp?) {
        // A cat that is already playing is left alone, so repeated initView calls neither reload
        // the animation nor add another listener.
        if (lottie_cat?.isAnimating == true) return
        lottie_cat?.visibility = View.VISIBLE
        // -1 repeats forever, so in practice the listener below runs its removal on cancel, as in
        // onRelease.
        lottie_cat?.repeatCount = -1
        lottie_cat?.repeatMode = LottieDrawable.RESTART
        lottie_cat?.setAnimationFromUrl(
            resp?.animationConfig?.aiGcCatUrl ?: "https://resource.assets.example/bgcats.json"
        )
        lottie_cat?.playAnimation()
        // Clearing every listener on end or cancel means a later start does not pile up old
        // listeners.
        lottie_cat?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                lottie_cat?.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                lottie_cat?.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    private fun showSlideLottie(resp: PetUserClawMarkResp?) {
        val catchClawList = resp?.clawMarkList
        // Counts the items whose status is 2; with fewer than two the hint is not touched at all.
        val count = catchClawList?.count {
            it.status == 2
        } ?: 0
        if (count < 2) return
        // The slide hint is only shown a limited number of times
        val shownCount = SharedPrefs.getInstance(context).getInt(SP_KEY_SHOW_SLIDE_COUNT)
        // The hint plays while the stored count is 2 or less; a stored 2 plays once more and
        // stores 3, and after that the hint stays hidden.
        if (shownCount > 2) {
            lottie_slide?.visibility = View.GONE
            return
        }
        lottie_slide?.visibility = View.VISIBLE
        // Two repeats mean three plays in total before onAnimationEnd fires.
        lottie_slide?.repeatCount = 2
        lottie_slide?.repeatMode = LottieDrawable.RESTART
        lottie_slide?.setAnimationFromUrl("https://resource.assets.example/collect2.json")
        lottie_slide?.playAnimation()
        lottie_slide?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                lottie_slide?.visibility = View.VISIBLE
            }

            // After the last play, the hint stays on screen for another 10 seconds before it is
            // hidden.
            override fun onAnimationEnd(animation: Animator) {
                lottie_slide?.removeAllAnimatorListeners()
                lottie_slide?.postDelayed({
                    lottie_slide?.visibility = View.GONE
                }, 10000)
            }

            override fun onAnimationCancel(animation: Animator) {
                lottie_slide?.removeAllAnimatorListeners()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

        // The counter goes up when playback starts, not when it finishes, so a hint cut short
        // still counts.
        SharedPrefs.getInstance(context).putInt2(SP_KEY_SHOW_SLIDE_COUNT, shownCount + 1)

    }

    /**
     * Unlike the cat, there is no isAnimating guard, so each call reloads and restarts the leaves.
     */
    private fun showCherryLottie(resp: PetUserClawMarkResp?) {
        lottie_cherry?.visibility = View.VISIBLE
        lottie_cherry?.repeatCount = -1
        lottie_cherry?.setAnimationFromUrl(
            resp?.animationConfig?.fallenLeafUrl ?: "https://resource.assets.example/cherry2.json"
        )
        lottie_cherry?.playAnimation()
    }

    private fun showDoorAnimation(resp: PetUserClawMarkResp?) {
        if (iv_door == null) return
        if (ActivityUtils.isDestroyed(context)) return
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // The door's open position is the screen width minus 40dp; for example, 1080 px at density
        // 3 gives 960.
        val screenDx = (screenWidth - DensityUtils.dp(40f)).toFloat()
        // A guest gets the door already open, with no animation, sound or slide hint.
        if (mIsHost == false) {
            iv_door.translationX = screenDx
            return
        }
        // The door opening animation plays at most once per day
        val date = DateUtils2.format(Date(), "yyyy-MM-dd")
        val showDate =
            SharedPrefs.getInstance(context).getString(SP_KEY_SHOW_DOOR_DAY)
        // Already shown today: the door snaps open and the slide hint runs right away instead of
        // after the slide.
        if (date == showDate) {
            iv_door.translationX = screenDx
            showSlideLottie(resp)
            return
        }

        // Slides the door from closed to open over 1.5 s, and the slide hint follows when it ends.
        val animator =
            ObjectAnimator.ofFloat(iv_door, "translationX", 0f, screenDx).apply {
                duration = 1500
            }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showSlideLottie(resp)
                animator.removeAllListeners()
            }
        })

        animator.start()

        playOpenDoorAudio()

        // The date is saved as the animation starts, so a view torn down mid-slide still counts as
        // today's showing.
        SharedPrefs.getInstance(context).putString2(SP_KEY_SHOW_DOOR_DAY, date)
    }


    /**
     * Preparation is asynchronous and the sound starts from the prepared callback; any exception
     * is swallowed, so the door animation goes on without sound.
     */
    private fun playOpenDoorAudio() {
        try {
            if (backIconPlayer == null)
                backIconPlayer = MediaPlayer()
            else
                backIconPlayer?.reset()
            backIconPlayer?.setDataSource("https://resource.assets.example/open_door_audio.mp3")
            backIconPlayer?.prepareAsync()
            backIconPlayer?.setOnPreparedListener {
                backIconPlayer?.start()
            }
        } catch (ignore: Exception) {
        }

    }

    fun onResume() {
        cbvl_view?.onResume()
    }

    fun onPause() {
        cbvl_view?.onPause()
    }

    /**
     * Cancelling the infinite Lottie loops triggers their cancel listeners, and nulling the player
     * makes the next playOpenDoorAudio build a new one.
     */
    fun onRelease() {
        cbvl_view?.onRelease()
        lottie_cherry?.cancelAnimation()
        lottie_cat?.cancelAnimation()
        lottie_slide?.cancelAnimation()
        backIconPlayer?.release()
        backIconPlayer = null
    }
}
