/*
 * Runs a short "searching, then found" landing screen for a cat house whose data sits in the
 * shared companion field findResult. onCreate binds the views, starts a video player and slide
 * animations, and posts one delayed task. When that task runs it fills three feed cards from
 * findResult, swaps the searching layout for the result layout and logs an exposure event. The
 * subscribe button sends a subscription request, logs a click, broadcasts a locally scoped finish
 * intent on success and then closes the screen. Lifecycle callbacks only add page tracing around
 * the framework calls.
 */
package com.hello.pet.livefeed.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.efs.sdk.launch.LaunchManager
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.utils.PlayerController
import com.hello.pet.reward.RewardVideoController
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.bumptech.glide.Glide
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.net.MineNetClient
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * View fields are nullable and filled in initViews and initCardViews, so any use before onCreate
 * finishes sees null and is skipped by the safe calls.
 */
class PetLandingRecommendActivity : AppCompatActivity() {

    var layoutOne: LinearLayout? = null
    var layoutTwo: LinearLayout? = null

    var titleOne: TextView? = null
    var titleTwo: TextView? = null
    var titleOneImg: ImageView? = null

    var imgOne: ImageView? = null
    var imgTwo: ImageView? = null
    var imgThree: ImageView? = null

    var playerController: PlayerController? = null
    var cardTitleOne: TextView? = null

    var cardTitleTwo: TextView? = null
    var cardTitleThree: TextView? = null
    var twoCardTitleOne: TextView? = null
    var twoCardTitleTwo: TextView? = null
    var twoCardTitleThree: TextView? = null

    var threeCardTitleOne: TextView? = null
    var threeCardTitleTwo: TextView? = null
    var threeCardTitleFour: TextView? = null
    var cardImg: ImageView? = null
    var twoCardImg: ImageView? = null
    var threeCardImg: ImageView? = null
    var textOne: TextView? = null
    var tipsImgOne: ImageView? = null
    var textTwo: TextView? = null
    var progressBar: ProgressBar? = null
    var subscribeText: TextView? = null
    var player: IPlayer? = null
    var playerView: PlayerView? = null
    /**
     * Bound to the main looper, so the delayed reveal touches views on the UI thread; onDestroy
     * clears it so a pending reveal cannot run after the screen is gone.
     */
    var handler = android.os.Handler(Looper.getMainLooper())
    private val mineService: MineService = MineNetClient.fetchMineService()

    companion object {
        // Static and shared by every instance; it is read at bind, subscribe and tracking time,
        // never copied, so a value replaced while the screen is open is picked up by later reads.
        var findResult: PetFindWithMapRes? = null
        // Starts the screen with a plain intent that carries no extras, so all data must already
        // be in findResult.
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, PetLandingRecommendActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(
            this,
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        // This flag and the stored false preference are written before the layout is inflated, and
        // nothing on this screen sets them back.
        PetLiveFeedHub.isLiveFeedVisible = true
        SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", false)
        setContentView(R.layout.pet_landing_recommend_activity_layout)
        AccountStatusUtils.bindPage(this, "PetLandingRecommend")
        // Order matters: views must be found before scheduleReveal and resetLayout use them, and
        // resetLayout then starts the slides that run while the reveal is still pending.
        initViews()
        scheduleReveal()
        resetLayout()
        PageManger.onTracePageEnd(
            this,
            "onCreate",
            true
        )
    }

    /**
     * Caching is turned off in the player config; the controller is created only when both player
     * and playerView exist, so a layout without the player view leaves playerController null.
     */
    private fun initPlayer() {
        player = ExoMediaPlayer(this, PlayerConfig().apply { cacheEnabled = false })
        if (player != null && playerView != null) {
            playerController = PlayerController(player!!, playerView!!)
            playerController?.start()
        }
    }

    /**
     * Starts in the searching state: result layout hidden, the first and third images slide left
     * and the second slides right.
     */
    private fun resetLayout() {
        layoutOne?.visibility = View.VISIBLE
        layoutTwo?.visibility = View.GONE

        slideLeft(imgOne)
        slideRight(imgTwo)
        slideLeft(imgThree)
    }

    private fun initViews() {
        layoutOne = findViewById(R.id.layout_one_ll)
        layoutTwo = findViewById(R.id.layout_two_ll)
        imgOne = findViewById(R.id.img_one)
        imgTwo = findViewById(R.id.img_two)
        imgThree = findViewById(R.id.img_three)
        titleOneImg = findViewById(R.id.title_one_img)
        playerView = findViewById(R.id.playerView)
        subscribeText = findViewById(R.id.subscribe_txt)
        titleOne = findViewById(R.id.title_one_tv)
        titleTwo = findViewById(R.id.title_two_tv)

        // One handler both sends the subscription and logs the click, so each accepted tap
        // produces one request and one click event.
        subscribeText?.clickWithTrigger {
            subscribe()
            trackClick()
        }
        titleOneImg?.let {
            Glide.with(this).load("https://resource.cdn.example/pet_cat_map_recom.gif").into(it)
        }
        initCardViews()
        initPlayer()
    }

    private fun initCardViews() {
        cardTitleOne = findViewById(R.id.card_title_one)
        cardTitleTwo = findViewById(R.id.card_title_two)
        cardTitleThree = findViewById(R.id.card_title_three)

        twoCardTitleOne = findViewById(R.id.two_card_title_one)
        twoCardTitleTwo = findViewById(R.id.two_card_title_two)
        twoCardTitleThree = findViewById(R.id.two_card_title_three)
        textOne = findViewById(R.id.text_one)
        tipsImgOne = findViewById(R.id.tips_img_one)
        textTwo = findViewById(R.id.text_two)
        // The flag image is loaded only when catFlag is set, so a missing value leaves the image
        // as defined in the layout.
        if (findResult?.catFlag != null) {
            tipsImgOne?.let {
                Glide.with(this).load(findResult?.catFlag).into(it)
            }
        }
        threeCardTitleOne = findViewById(R.id.three_card_title_one)
        threeCardTitleFour = findViewById(R.id.three_card_title_four)
        threeCardTitleTwo = findViewById(R.id.three_card_title_two)

        cardImg = findViewById(R.id.card_img)
        twoCardImg = findViewById(R.id.two_card_img)
        threeCardImg = findViewById(R.id.three_card_img)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun slideRight(img: ImageView?) {
        // Moves the image 1800 px right over 3300 ms; fillAfter keeps it at the end position
        // instead of snapping back when the animation ends.
        val translateAnimation = TranslateAnimation(0f, 1800f, 0f, 0f)
        translateAnimation.fillAfter = true
        translateAnimation.duration = 3300
        img?.startAnimation(translateAnimation)
    }

    private fun slideLeft(img: ImageView?) {
        // Same as slideRight but 2000 px to the left, so both directions end off to the side of
        // the screen.
        val translateAnimation = TranslateAnimation(0f, -2000f, 0f, 0f)
        translateAnimation.fillAfter = true
        translateAnimation.duration = 3300
        img?.startAnimation(translateAnimation)
    }

    /**
     * Shows the result layout with a 500 ms alpha fade from 0 to 1, hides the animated title
     * image, sets both titles to their found-state texts and logs the exposure; a null view skips
     * all of this, including the tracking.
     */
    private fun showFoundState(view: View?) {
        view?.let {
            it.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).apply {
                duration = 500
                start()
            }
            titleOneImg?.visibility = View.GONE
            titleOne?.text = "找到啦!"
            titleTwo?.text = "这个猫屋现在有猫哦～"
            trackExpose()
        }
    }

    /**
     * Hides the view at once, then runs a 1 to 0 alpha animation on it for 500 ms.
     */
    private fun fadeOut(view: View?) {
        view?.let {
            it.visibility = View.GONE
            ObjectAnimator.ofFloat(it, "alpha", 1f, 0f).apply {
                duration = 500
                start()
            }
        }
    }

    // Swap the searching layout for the result layout once the slide animations have run
    private fun scheduleReveal() {
        // Fires 2800 ms after onCreate, while the 3300 ms slides still have 500 ms left; cards are
        // bound first so the result layout is already filled when it becomes visible.
        handler.postDelayed({
            bindHouseFeeds()
            showFoundState(layoutTwo)
            fadeOut(layoutOne)
        }, 2800)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, including the reveal if the screen closes
        // within 2800 ms; the player is then stopped and released.
        handler.removeCallbacksAndMessages(null)
        player?.stop()
        player?.release()
    }

    /**
     * Does nothing when findResult is null. Each card slot is filled only when the list is long
     * enough: a list of 2 fills the first two cards and leaves the third as in the layout.
     */
    private fun bindHouseFeeds() {
        findResult?.let {
            // Any exception stops binding where it happened and is swallowed, so cards already set
            // keep their values and later ones stay unchanged.
            try {
                textOne?.text = findResult?.catHouseName ?: ""
                textTwo?.text = findResult?.region ?: ""

                if (findResult?.houseFeedList != null && findResult!!.houseFeedList!!.isNotEmpty()) {
                    val feed = findResult!!.houseFeedList!![0]
                    cardTitleOne?.text = feed.title ?: ""
                    cardTitleTwo?.text = feed.num ?: ""
                    cardTitleThree?.text = feed.unit ?: ""
                    // The non-null assertion on cardImg throws if the view was not found, which
                    // the surrounding catch absorbs.
                    feed.iconUrl?.let { url ->
                        Glide.with(this).load(url).into(cardImg!!)
                    }
                }

                if (findResult?.houseFeedList != null && findResult!!.houseFeedList!!.size > 1) {
                    val feed = findResult!!.houseFeedList!![1]
                    twoCardTitleOne?.text = feed.title ?: ""
                    twoCardTitleTwo?.text = feed.num ?: ""
                    twoCardTitleThree?.text = feed.unit ?: ""
                    feed.iconUrl?.let { url ->
                        Glide.with(this).load(url).into(twoCardImg!!)
                    }
                }

                // The third card uses subTitle rather than unit, and it also sets the progress
                // bar.
                if (findResult?.houseFeedList != null && findResult!!.houseFeedList!!.size > 2) {
                    val feed = findResult!!.houseFeedList!![2]
                    threeCardTitleOne?.text = feed.title ?: ""
                    threeCardTitleTwo?.text = feed.num ?: ""
                    threeCardTitleFour?.text = feed.subTitle ?: ""
                    // Progress is converted with toInt and falls back to 0 when absent.
                    progressBar?.progress = feed.progress?.toInt()?:0
                    feed.iconUrl?.let { url ->
                        threeCardImg?.let { Glide.with(this).load(url).into(it) }
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * The request runs in a global coroutine, not tied to this screen, so it can finish after the
     * screen is gone; a null findResult sends a null house id.
     */
    private fun subscribe() {
        GlobalScope.launch {
            val request = CatHouseSubscribeRequest()
            request.cathouseid = findResult?.businessId
            request.unprompted = false
            // Suspends until the response arrives; the result is checked only inside the callback
            // below.
            val await = mineService.subscribeCatHouse(request).awaitHiResponse()
            // Whatever the outcome, the block passed here ends by calling finish, so the screen
            // closes after a failed request too.
            RewardVideoController.launchCallback {
                if (await.isSuccess()) {
                    // On success the preference is stored before the broadcast so receivers can
                    // already read it.
                    SharedPrefs.getInstance(this@PetLandingRecommendActivity).putString2("newUserLanding", "1")
                    val intent = Intent("com.hello.pet.landing.finish")
                    intent.putExtra("showNewLanding", true)
                    // cardType goes through toString, so a null cardType is sent as the text
                    // "null", not as a missing extra.
                    intent.putExtra("cardType", findResult?.cardType.toString())
                    intent.putExtra("businessId", findResult?.businessId)
                    intent.putExtra("blockType", "1")
                    LocalBroadcastManager.getInstance(this@PetLandingRecommendActivity).sendBroadcast(intent)
                }
                finish()
            }
        }
    }

    /**
     * Builds one exposure event, copies each businessInfo entry into it with values turned to
     * strings (null values stay null), and sends it; any error drops the event without further
     * effect.
     */
    private fun trackExpose() {
        try {
            val true_event = ExposeEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_cathouse_show", "miaowa_app_radar_cathouse_show", 1)
            if (findResult?.businessInfo != null) {
                for (map in findResult?.businessInfo!!) {
                    true_event.apply { this.putBusinessInfo(map.key, map.value?.toString()) }
                }
            }
            UbtTracker.getInstance().track(true_event)
        } catch (e: Exception) {
        }
    }

    /**
     * Same shape as trackExpose but for the click event; it is called right after subscribe
     * starts, so it does not wait for the request.
     */
    private fun trackClick() {
        try {
            val true_event = ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_cathouse_cli")
            if (findResult?.businessInfo != null) {
                for (map in findResult?.businessInfo!!) {
                    true_event.apply { this.putBusinessInfo(map.key, map.value?.toString()) }
                }
            }
            UbtTracker.getInstance().track(true_event)
        } catch (e: Exception) {
        }
    }

    /**
     * Page tracing wraps the framework call so that the traced span covers super.onPause.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(
            this,
            "onPause",
            true
        )
        super.onPause()
        PageManger.onTracePageEnd(
            this,
            "onPause",
            true
        )
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(
            this,
            "onResume",
            true
        )
        super.onResume()
        PageManger.onTracePageEnd(
            this,
            "onResume",
            true
        )
        // The launch trace for resume is sent after super.onResume and its page trace end, with
        // false as the last argument, unlike the other lifecycle calls here.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(
            this,
            "onStart",
            true
        )
        super.onStart()
        PageManger.onTracePageEnd(
            this,
            "onStart",
            true
        )
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
