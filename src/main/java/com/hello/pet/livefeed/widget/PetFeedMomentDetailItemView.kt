/*
 * Shows one feed moment, either an image or a video, with the author's avatar, nickname, text and
 * time, and handles playing, muting, sharing and saving it. The host calls the setters (activity,
 * view type, tag name, jump source, video height, cat house id) before setData, because setData
 * and initVideoPlayer read those fields to choose the layout branch, the autoplay behaviour and
 * the player cache key. Video players are built by initVideoPlayer and handed to the companion's
 * curPlayer, which all instances share, so that starting one view pauses and rewinds the previous
 * one. Sharing and saving run through a storage permission check, then PetDownloadUtil, then the
 * DownloadListener that drives a bottom progress dialog. onRelease or detaching from the window
 * releases the player.
 */
package com.hello.pet.livefeed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetMomentDetailActivity
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetLiveMsgVideoShareReportRequest
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.PlayerCache
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.alert.wukong.PetLiveMomentShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.share.WeChatShare
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.PetPermissionDialogs
import com.hello.pet.support.widget.PetRoundedPendantView
import com.hello.pet.support.widget.SupportExpandTextView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.playback.PlaybackStats
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.popup.dialog.template.BottomTipsDialog
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.LoginActivity
import com.luck.picture.lib.utils.DownloadFileUtils
import com.yanzhenjie.permission.AndPermission

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.launch

import org.jetbrains.anko.runOnUiThread

/**
 * One view instance is reused per feed item and filled by setData. The layout is inflated into the
 * view itself, so every findViewById below searches only this item's own children.
 */
class PetFeedMomentDetailItemView(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(
    context,
    attributeSet
) {

    /**
     * Bound to the layout's PlayerView in initVideoPlayer and given the ExoPlayer instance held by
     * videoPlayer.
     */
    private var playView: com.google.android.exoplayer2.ui.PlayerView? = null

    /**
     * Created in initVideoPlayer. It is released and set to null in onDetachedFromWindow and
     * onRelease, so onPlayClick rebuilds it when it is tapped again.
     */
    private var videoPlayer: IPlayer? = null

    /**
     * Only read when reporting the exposure event in the detail activity branch of setData.
     */
    private var mCatHouseId: String? = null

    /**
     * Playback statistics object passed to PlayerConfig. initVideoPlayer refills it, and startPlay
     * resets its start time and reported flag for each new play.
     */
    private var petVideoUbt: PlaybackStats.PetVideoUbtInfo? = PlaybackStats.PetVideoUbtInfo()

    /**
     * Set by setData. The share and download callbacks read it when they fire, not when the
     * listener is attached, so they act on the most recently bound item.
     */
    internal var mData: BlockChatMessageItemData? = null

    /**
     * Compared against VIEW_TYPE_FEED_MOMENT_DIALOG and VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY. Any
     * other value, including null, takes the default layout branch and maps to no share source.
     */
    private var mViewType: Int? = null

    private var mTagName: String? = null

    private var mJumpSource: String? = null

    private var mAdSource: String? = null

    /**
     * When non-null, setData copies it into the player_view card's layout height in the dialog and
     * detail branches. A null value leaves the height from the layout unchanged.
     */
    private var mVideoHeight: Int? = null

    /**
     * Held weakly so that this view does not keep the Activity alive. The share alert, the
     * progress dialog and the permission dialogs all need it, and each is skipped when it is null
     * or has been cleared.
     */
    private var mActivity: WeakReference<Activity>? = null

    /**
     * Holds whichever animator was created most recently in the player's ready callback. The Glide
     * cover listener restarts it, so a cover that arrives after playback is ready is still hidden
     * after the animation ends.
     */
    internal var objectAnimator: ObjectAnimator? = null

    /**
     * Created in initView, which returns before this line when the Activity is finishing. In that
     * case the field stays null and reporstMsgVideoShared launches nothing.
     */
    private var coroutine: AppScope? = null

    private var mUUID: String? = null

    /**
     * Built once by setDownloadListener and set to null by onRelease. Every download path calls it
     * through a safe call, so downloads still run without UI feedback when it is missing.
     */
    internal var mDownloadListener: DownloadListener? = null

    /**
     * Subfolder name under the external cache dir where PetDownloadUtil writes downloaded files
     * before they are saved or shared.
     */
    private val cacheImgPath = "pet_msg_dialog_save_media"

    /**
     * 1 means an image. Any other value is treated as a video, which shows the play and volume
     * icons, builds a player, and saves with the video/mp4 MIME type. setData resets it, and the
     * share paths overwrite it from the data they are given.
     */
    private var mediaType: Int = 1

    /**
     * Cover bitmap captured by the Glide listener in setDataPostCover and used as the share
     * thumbnail. While it is null, the share methods download a default picture instead.
     */
    internal var bitmap: Bitmap? = null

    /**
     * Created lazily on the first download start. Its show and dismiss listeners keep the
     * companion flag bottomDialogShow in sync.
     */
    private var mDialogBottomTips: BottomTipsDialog? = null

    /**
     * 视频宽高
     */
    private var videoWidth: Int? = 0
    /**
     * Filled by onVideoSizeChanged. They stay 0 until the player reports a size, and
     * doShareCatCircle passes them to the publish page.
     */
    private var videoHeight: Int? = 0

    /**
     * Checked with AndPermission before every save or share download, and requested at runtime
     * through checkPermission.
     */
    private val storePermission = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )

    /**
     * Inflation has to finish before initView, because initView looks up the child views it fills
     * in.
     */
    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.pet_moment_detail_item_layout,
                this
            )
        initView()
    }

    private fun initView() {
        // When the hosting Activity is already finishing, none of the icons or click listeners are
        // set, and the coroutine scope is never created.
        if (isActivityFinish()) return
        coroutine = AppScope()
        // These three Glide loads fill the share, download and play icons from remote images
        // rather than from local resources.
        Glide.with(context)
            .load("https://m.app.example/resource/gallery/104/u1i60STI_Vector%2016.png")
            .into(findViewById<ImageView>(R.id.iv_share))
        Glide.with(context)
            .load("https://m.app.example/resource/gallery/104/WrmnT00c_Rectangle%2012534.png")
            .into(findViewById<ImageView>(R.id.iv_download))
        Glide.with(context)
            .load("https://m.app.example/resource/gallery/104/AUJFabeWfW.png")
            .into(findViewById<ImageView>(R.id.iv_play_icon))
        val playerView: PlayerView? = findViewById(R.id.playerView)
        // Every click handler is debounced, so quick repeated taps do not toggle play or start
        // several downloads.
        playerView?.setDebouncedClickListener { onPlayClick(it) }
        val avatarView: PetRoundedPendantView? = findViewById(R.id.iv_avatar)
        avatarView?.setDebouncedClickListener { onAvatarClick(it) }
        val shareView: LinearLayout? = findViewById(R.id.ll_share)
        shareView?.setDebouncedClickListener { onShareClick(it) }
        val downLoadView: LinearLayout? = findViewById(R.id.ll_download)
        downLoadView?.setDebouncedClickListener { onDownloadClick(it) }
        val volumeView: ImageView? = findViewById(R.id.image_volume)
        volumeView?.setDebouncedClickListener { onVolumeClick(it) }
    }

    /**
     * Toggles playback for video items. Image items (mediaType 1) ignore the tap.
     */
    private fun onPlayClick(view: View?) {
        if (mediaType == 1) {
            return
        }
        if (videoPlayer?.isPlaying() == true) {
            // This view is made the shared current player before it is paused, so a later tap on
            // another item pauses and rewinds this one through replaceCurPlayer.
            if (curPlayer != videoPlayer) {
                replaceCurPlayer(videoPlayer)
            }
            videoPlayer?.pause()
            findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
        } else {
            // The player is null after onRelease or detaching, so it is rebuilt from mData before
            // playback starts.
            if (videoPlayer == null) {
                initVideoPlayer(mData)
            }
            startPlay()
            findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.GONE
            // 埋点
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_homepage_shotnode_item_play_cli",
                    "miaowa_homepage"
                ),
                hashMapOf<String, String>().apply {
                    this["tagname"] = mTagName ?: ""
                    this["itemid"] = mData?.id ?: ""
                    // Dialog views report source "0" and detail activity views report "1". Any
                    // other view type leaves the "source" key out of the event.
                    mViewType?.let {
                        when (it) {
                            VIEW_TYPE_FEED_MOMENT_DIALOG -> SOURCE_FEED_MOMENT_DIALOG
                            VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY -> SOURCE_MOMENT_DIALOG
                            else -> null
                        }
                    }?.let { this["source"] = it }
                }
            )
        }
    }

    /**
     * Opens the author's profile page with mData's userId, or an empty id when no data is bound.
     */
    private fun onAvatarClick(view: View?) {
        HelloRouter.buildPathRequest(context, "/pet/minePage")
            .putExtra("userId", mData?.userId ?: "")
            .start()
    }

    private fun onShareClick(view: View?) {
        // The alert is shown only when an Activity reference was set. The click event below is
        // tracked in either case.
        mActivity?.let {
            // The alert's options route back into this view. Friend and moments share go through
            // doShareFriendOrCircle, and the other options go through the cat circle share, the
            // group chat share and downloadToNative, each called with mData as it is when the
            // option is picked.
            PetLiveMomentShareAlert(
                it.get(),
                getShareData(mData).toHashMap()
            ).apply {
                setActionListener(object : PetLiveMomentShareAlert.ActionListener {
                    override fun onShareFriend() {
                        doShareFriendOrCircle(mData, true)
                    }

                    override fun onShareFriendCircle() {
                        doShareFriendOrCircle(mData, false)
                    }

                    override fun onShareCatCircle() {
                        doShareCatCircle(mData)
                    }

                    override fun onShareGroupChat() {
                        doShareGroupChat(mData)
                    }

                    override fun onDownload() {
                        downloadToNative(mData)
                    }

                    override fun onCancel() {
                    }
                })
                show()
            }
        }
        // 分享点击事件埋点
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_homepage_shotnode_item_share",
                "miaowa_homepage"
            ),
            hashMapOf<String, String>().apply {
                this["cathouseId"] = mData?.catHouseId ?: ""
                this["tagname"] = mTagName ?: ""
                this["itemid"] = mData?.id ?: ""
                // getShareSource maps the view type to "1" or "2". Other view types leave out the
                // sharesource key.
                getShareSource()?.let {
                    this["sharesource"] = it
                }
            }
        )
    }

    /**
     * Same save path as the alert's download option, including its click event and its permission
     * check.
     */
    private fun onDownloadClick(view: View?) {
        downloadToNative(mData)
    }

    private fun onVolumeClick(view: View?) {
        // Selected means sound on. For example, a view that is not selected becomes selected,
        // which stores muted = false and sets the volume to 1. The mute state lives in
        // PetMomentDetailActivity, so other items read the same value when they start.
        view?.isSelected = !(view?.isSelected ?: false)
        PetMomentDetailActivity.mutedState().set(!(view?.isSelected ?: true))
        videoPlayer?.player?.volume =
            if (PetMomentDetailActivity.mutedState().get()) 0f else 1f
    }

    /**
     * 下载
     */
    private fun setDownloadListener() {
        // Builds the listener only once per view, so calling setData again keeps the same listener
        // and the same progress dialog.
        if (mDownloadListener != null) return
        mDownloadListener = object : DownloadListener {
            override fun onStart() {
                // The dialog is created on the first start and then reused. Without an Activity
                // reference no dialog is created, and the progress and finish calls do nothing.
                if (mDialogBottomTips == null) {
                    mActivity?.get()?.let {
                        mDialogBottomTips = BottomTipsDialog(
                            it
                        ) { }
                        mDialogBottomTips?.setOnShowListener {
                            // The companion flag is shared by every instance, so while one item's
                            // progress dialog is open, downloadToNative on any item returns early.
                            bottomDialogShow = true
                        }
                        mDialogBottomTips?.setOnDismissListener {
                            bottomDialogShow = false
                        }
                    }
                }
                mDialogBottomTips?.show()
            }

            override fun onDownloading(progress: Int) {
                mDialogBottomTips?.setTips("保存中，进度$progress%")
            }

            // The message is optional. The share download path calls onSuccess() with no message,
            // so the dialog closes without a toast.
            override fun onSuccess(msg: String?) {
                try {
                    // After the Activity has gone, the dialog and toast are skipped, and any
                    // exception from dismissing is swallowed.
                    if (ActivityUtils.isActivityUnavailable(context)) return
                    mDialogBottomTips?.dismiss()
                    if (!TextUtils.isEmpty(msg)) {
                        HMUIToast.toast(context, msg)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFail(msg: String) {
                try {
                    if (ActivityUtils.isActivityUnavailable(context)) return
                    mDialogBottomTips?.dismiss()
                    HMUIToast.toast(context, msg)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Generates a random id on the first call and returns that same id on every later call for
     * this view.
     */
    fun getUUID(): String {
        if (mUUID == null) {
            mUUID = UUID.randomUUID().toString()
        }
        return mUUID ?: ""
    }

    /**
     * 判断activity是否销毁
     */
    private fun isActivityFinish(): Boolean {
        // Only Activity contexts can be finishing. Any other context counts as alive.
        val ctx: Context = this.context ?: return true
        if (ctx is Activity) {
            return ctx.isFinishing || ctx.isDestroyed
        }
        return false
    }

    fun setAdSource(adSource:String?){
        mAdSource = adSource
    }

    /**
     * 设置Activity
     * @param activity 页面
     */
    fun setActivity(activity: WeakReference<Activity>?) {
        mActivity = activity
    }

    /**
     * 设置ViewType
     * @param viewType 使用类型
     */
    fun setViewType(viewType: Int?) {
        mViewType = viewType
    }

    /**
     * 设置标签名称
     * @param tagName 标签名称
     */
    fun setTagName(tagName: String?) {
        mTagName = tagName
    }

    /**
     * 打点入口类型
     */
    fun setJumpSource(source: String?){
        mJumpSource = source;
    }

    /**
     * 设置期望高度
     * @param height 期望高度
     */
    fun setVideoHeight(height: Int?) {
        mVideoHeight = height
    }

    /**
     * 公用一套视图，这里设置数据来区分不同类型的数据展示
     */
    @SuppressLint("UbtUsage")
    fun setData(data: BlockChatMessageItemData?) {
        // Binding is skipped when the Activity is unavailable, and then mData and mediaType keep
        // their earlier values.
        if (ActivityUtils.isActivityUnavailable(context)) return
        mData = data
        val info = data?.mediaInfo
        // A missing mediaInfo or type counts as an image (1).
        mediaType = info?.type ?: 1
        // 设置封面样式
        findViewById<ImageView>(R.id.iv_cover)?.visibility = View.VISIBLE
        // Posting defers the cover load until after layout, so setDataPostCover can read the
        // cover's measured width and height. mediaType is set before this, so the posted block
        // sees the right kind.
        findViewById<ImageView>(R.id.iv_cover)?.post {
            setDataPostCover(data)
        }
        findViewById<PetRoundedPendantView>(R.id.iv_avatar)?.avatarImageView?.let {
            // The avatar is requested at 80 by 80 pixels through ImageUrls. A null avatar becomes
            // an empty path.
            Glide.with(context)
                .load(
                    ImageUrls.buildImageUrl(
                        data?.avatar ?: "",
                        80,
                        80
                    )
                )
                .dontAnimate()
                .into(it)
        }
        findViewById<PetRoundedPendantView>(R.id.iv_avatar)?.setPendant(data?.pendantUrl)
        findViewById<TextView>(R.id.tv_nick_name)?.text = data?.nickname ?: ""
        // 设置下载监听
        setDownloadListener()
        // 设置视频
        if (mediaType != 1) {
            findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_volume)?.visibility = View.VISIBLE
            // The player is built before the view type branches below, so their volume settings
            // find a player to apply to.
            initVideoPlayer(data)
        } else {
            findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.GONE
            findViewById<ImageView>(R.id.image_volume)?.visibility = View.GONE
        }
        // Dialog style: the text is a single line cut off at the end, the card has 8dp rounded
        // corners, there is no side padding and no volume button, sound is on, and the player has
        // already been started by initVideoPlayer.
        if (mViewType != null && mViewType == VIEW_TYPE_FEED_MOMENT_DIALOG) {
            findViewById<SupportExpandTextView>(R.id.tv_content)?.setSingleLine()
            findViewById<SupportExpandTextView>(R.id.tv_content)?.ellipsize = TextUtils.TruncateAt.END;
            findViewById<SupportExpandTextView>(R.id.tv_content)?.text = data?.message ?: ""
            findViewById<CardView>(R.id.player_view)?.radius = DensityUtils.dpToPx(8f).toFloat()
            findViewById<SupportExpandTextView>(R.id.tv_content)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_start_padding)?.visibility = View.GONE
            findViewById<View>(R.id.view_end_padding)?.visibility = View.GONE
            findViewById<ImageView>(R.id.image_volume)?.visibility = View.GONE
            videoPlayer?.player?.volume = 1f;
            // createTime is read as epoch milliseconds and formatted as year/month/day
            // hour:minute. An empty value leaves the date text as it was.
            if (!TextUtils.isEmpty(data?.createTime)) {
                findViewById<TextView>(R.id.tv_data)?.text =
                    DateUtils2.format(
                        Date(data?.createTime?.toLong() ?: System.currentTimeMillis()),
                        "yyyy/MM/dd HH:mm"
                    )
            }
            // 设置期望高度
            if (mVideoHeight != null) {
                val params = findViewById<CardView>(R.id.player_view)?.layoutParams
                params?.height = mVideoHeight ?: 0
                findViewById<CardView>(R.id.player_view)?.layoutParams = params
            }
        } else if (mViewType != null && mViewType == VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY) {
            // 没有文案隐藏view即可
            if (TextUtils.isEmpty(data?.message)) {
                findViewById<SupportExpandTextView>(R.id.tv_content)?.visibility =
                    View.GONE
                // 文案有数据，设置文案
            } else {
                findViewById<SupportExpandTextView>(R.id.tv_content)?.setContent(
                    data?.message ?: ""
                )
                findViewById<SupportExpandTextView>(R.id.tv_content)?.visibility =
                    View.VISIBLE
            }
            // 设置期望高度
            if (mVideoHeight != null) {
                val params = findViewById<CardView>(R.id.player_view)?.layoutParams
                params?.height = mVideoHeight ?: 0
                findViewById<CardView>(R.id.player_view)?.layoutParams = params
            }
            // 设置内容展开后最多展示10行
            findViewById<SupportExpandTextView>(R.id.tv_content)?.setMaxExpandLineNum(10)
            // 设置非圆角
            findViewById<CardView>(R.id.player_view)?.radius = 0f
            // 展示左右padding
            findViewById<View>(R.id.view_start_padding)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_end_padding)?.visibility = View.VISIBLE
            //设置音频状态
            findViewById<ImageView>(R.id.image_volume)?.isSelected =
                !PetMomentDetailActivity.mutedState().get()
            videoPlayer?.player?.volume =
                if (PetMomentDetailActivity.mutedState().get()) 0f else 1f
            // 设置时间
            findViewById<TextView>(R.id.tv_data)?.text = data?.sendTime
            PetUbt.trackExposeHash(
                PetExposeEvent(
                    "miaowa_homepage",
                    "miaowa_homepage_shotnode_item_show"
                ),
                hashMapOf<String, String>().apply {
                    this["source"] = mJumpSource ?: ""
                    this["cathouseId"] = mCatHouseId ?: ""
                    this["itemid"] = mData?.id ?: ""
                    this["tagname"] = mTagName ?: ""
                }
            )
        } else {
            // Any other view type shows the full text with no padding and no volume button, at
            // full volume.
            findViewById<SupportExpandTextView>(R.id.tv_content)?.setContent(data?.message ?: "")
            findViewById<View>(R.id.view_start_padding)?.visibility = View.GONE
            findViewById<View>(R.id.view_end_padding)?.visibility = View.GONE
            findViewById<ImageView>(R.id.image_volume)?.visibility = View.GONE
            videoPlayer?.player?.volume = 1f
        }
    }

    /**
     * 设置数据中封面
     */
    private fun setDataPostCover(data: BlockChatMessageItemData?) {
        if (ActivityUtils.isActivityUnavailable(context)) return
        val ivCover = findViewById<ImageView>(R.id.iv_cover)
        var realURL = ""
        if (mediaType != 1) {
            // 自适应获取封面
            realURL = if (ivCover.width > ivCover.height) {
                val widthRealScreen = ivCover.width * 0.75
                "${data?.mediaInfo?.url}?x-oss-process=video/snapshot,t_1000,f_jpg,w_${widthRealScreen.toInt()},ar_auto"
            } else {
                val heightRealScreen = ivCover.height * 0.75
                "${data?.mediaInfo?.url}?x-oss-process=video/snapshot,t_1000,f_jpg,h_${heightRealScreen.toInt()},ar_auto"
            }
        } else {
            // For images the path is chosen in the order cover, then media url, then imgPath, then
            // an empty string, and it is sized to the view's measured size.
            var pathFinal = data?.mediaInfo?.cover
            if (pathFinal == null) {
                if (data?.mediaInfo?.url == null) {
                    pathFinal = data?.imgPath ?: ""
                } else {
                    pathFinal = data.mediaInfo?.url
                }
            }
            realURL = ImageUrls.buildImageUrl(
                pathFinal ?: "",
                ivCover.width,
                ivCover.height
            )
        }
        Glide.with(context)
            .asBitmap()
            .load(realURL)
            .dontAnimate()
            .transform(GlideRoundImage(context, 4))
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Restarts the latest ready animator, if one exists, so the cover is hidden
                    // again when playback is already ready.
                    objectAnimator?.start()
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    objectAnimator?.start()
                    // Kept as the thumbnail for the WeChat shares. Returning false lets Glide
                    // still put the bitmap into the ImageView.
                    bitmap = resource
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.iv_cover))
    }

    /**
     * 保存并分享猫屋圈
     */
    @SuppressLint("UbtUsage")
    internal fun doShareCatCircle(data: BlockChatMessageItemData?) {
        // mediaType is overwritten from the shared item's data, which can change how later
        // downloads from this view pick their MIME type.
        mediaType = data?.mediaInfo?.type ?: 1
        PetUbt.trackClickHash(
            PetClickEvent(
                "app_miaowa_live_pic_myq",
                "app_livepicshare"
            ),
            hashMapOf<String, String>().apply {
                this["type"] = "$mediaType"
                // The trace id comes from the trace manager for mAdSource. When there is no
                // manager, an empty string is reported.
                this["rec_trace_id"] =
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""
            }
        )
        // 检查登录状态
        val account = HelloRouter.getService(IAccountService::class.java)
        // Users who are not logged in are sent to the login page, and nothing is published.
        if (account?.isLogin == true) {
            // 跳转到发布页面
            if (mediaType == 1) {
                // Images open the publish page through a URL built with query parameters. The
                // "from" value is the fixed page name with the cat house id appended.
                val publishUrl = PetRoutes.buildUrl(
                    "/pet/publish",
                    hashMapOf(
                        "catHouseId" to data?.catHouseId,
                        "catHouseName" to data?.catHouseName,
                        "img" to data?.mediaInfo?.url,
                        "from" to "miaowa_homepage" + data?.catHouseId,
                        "sceneSource" to "2"
                    )
                )
                RouterBuilder.with(context).url(publishUrl).start()
                Log.d(
                    "live",
                    "data = $data, url = ${data?.mediaInfo?.url}"
                )
            } else {
                // Videos open the publish page with extras instead: the player's duration and the
                // last size reported by onVideoSizeChanged. These are null or 0 if no player was
                // built or no size has been reported yet.
                HelloRouter.buildPathRequest(context, "/pet/publish")
                    .putExtra("catHouseId", data?.catHouseId)
                    .putExtra(
                        "catHouseName",
                        if (data != null) data.catHouseName ?: "测试猫屋名称" else "测试猫屋名称"
                    )
                    .putExtra(
                        "video_url_during_key",
                        videoPlayer?.getDuration() as Serializable?
                    )
                    .putExtra(
                        "video_width_key",
                        videoWidth as Serializable?
                    )
                    .putExtra(
                        "video_height_key",
                        videoHeight as Serializable?
                    )
                    .putExtra(
                        "from",
                        "miaowa_homepage" + data?.catHouseId
                    )
                    .putExtra(
                        "video_url_key",
                        data?.mediaInfo?.url
                    )
                    .putExtra(
                        "sceneSource",
                        "2"
                    )
                    .putExtra(
                        "img",
                        data?.mediaInfo?.cover ?: (if (data?.mediaInfo?.url == null) {
                            data?.imgPath ?: ""
                        } else {
                            data.mediaInfo?.url
                        })
                    )
                    .start()
            }
        } else {
            // 未登录 跳转到登录页面
            LoginActivity.start(context)
        }
    }

    /**
     * 保存到本地
     */
    @SuppressLint("UbtUsage")
    internal fun downloadToNative(data: BlockChatMessageItemData?) {
        // The click event is tracked before the guards below, so it is also recorded when the
        // download is then skipped.
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_homepage_shotnode_item_download",
                "miaowa_homepage"
            ),
            hashMapOf<String, String>().apply {
                this["cathouseId"] = mData?.catHouseId ?: ""
                this["tagname"] = mTagName ?: ""
                this["itemid"] = mData?.id ?: ""
                getShareSource()?.let {
                    this["sharesource"] = it
                }
            }
        )
        // Skips the download while any item's progress dialog is showing, so only one save runs at
        // a time.
        if (bottomDialogShow) return
        if (AndPermission.hasPermissions(context, storePermission)) {
            // Both images and videos go through downloadVideo, which picks the MIME type from
            // mediaType.
            downloadVideo(data?.mediaInfo?.url)
        } else {
            val activity = mActivity?.get()
            if (activity != null) {
                // Without storage permission, an explanation dialog is shown first. Confirming it
                // starts the runtime request, and granting that request resumes the download. With
                // no Activity reference nothing happens.
                PetPermissionDialogs.showCameraServiceDialog(
                    activity,
                    "「街猫」申请存储权限",
                    "为您提供下载图片/视频功能，保存到本地",
                    { checkPermission { downloadToNativeGranted(data) } },
                    { }
                )
            }
        }
    }

    private fun downloadToNativeGranted(data: BlockChatMessageItemData?) {
        downloadVideo(data?.mediaInfo?.url)
    }

    /**
     * 保存并分享到私聊/群聊
     */
    internal fun doShareGroupChat(data: BlockChatMessageItemData?) {
        // 检查登录状态
        val account = HelloRouter.getService(IAccountService::class.java)
        // This only runs for logged-in users. Everyone else is sent to the login page.
        if (account?.isLogin == true) {
            mediaType = data?.mediaInfo?.type ?: 1
            EasyBikeLog.d("live share --> mediaType = $mediaType");
            // 发布如果是图片 分享时直接用url
            if (mediaType == 1) {
                // Images share their own url. A missing url becomes an empty string, which
                // downloadShare ignores.
                downloadImageUrl(data?.mediaInfo?.url ?: "", mediaType)
                // 发布视频 分享时直接用cover封面图片
            } else {
                // 没有封面cover时依次使用url、imgPath
                var coverPathUrl = data?.mediaInfo?.cover
                if (coverPathUrl == null) {
                    coverPathUrl = if (data?.mediaInfo?.url == null) {
                        data?.imgPath ?: ""
                    } else {
                        data.mediaInfo?.url
                    }
                }
                downloadVideoCover(data?.mediaInfo?.url ?: "", coverPathUrl ?: "", mediaType)
            }
        } else {
            // 未登录 跳转到登录页面
            LoginActivity.start(context)
        }
    }

    /**
     * 群聊分享 -- 下载视频封面图
     */
    private fun downloadVideoCover(videoUrl: String, coverPathUrl: String, mediaType: Int) {
        // Reports type "2" for a video share. downloadImageUrl reports "1" for an image share.
        shareImageVideoTrackClick("2")
        if (AndPermission.hasPermissions(context, storePermission)) {
            // The cover is downloaded to local storage, and the local file is then shared along
            // with the remote video url.
            downloadShare(coverPathUrl, videoUrl, mediaType)
        } else {
            val activity = mActivity?.get()
            if (activity != null) {
                PetPermissionDialogs.showCameraServiceDialog(
                    activity,
                    "「街猫」申请存储权限",
                    "为您提供下载图片/视频功能，分享到私聊/群聊",
                    { checkPermission { downloadShare(coverPathUrl, videoUrl, mediaType) } },
                    { }
                )
            }
        }
    }

    /**
     * 群链分享 -- 下载图片url
     */
    private fun downloadImageUrl(imgUrl: String, mediaType: Int) {
        // Reports type "1", then follows the same permission flow as downloadVideoCover with no
        // video url.
        shareImageVideoTrackClick("1")
        if (AndPermission.hasPermissions(context, storePermission)) {
            downloadShare(imgUrl, "", mediaType)
        } else {
            val activity = mActivity?.get()
            if (activity != null) {
                PetPermissionDialogs.showCameraServiceDialog(
                    activity,
                    "「街猫」申请存储权限",
                    "为您提供下载图片/视频功能，分享到私聊/群聊",
                    { checkPermission { downloadShare(imgUrl, "", mediaType) } },
                    { }
                )
            }
        }
    }

    /**
     * 群聊分享 URL分两种 视频cover / 图片url
     */
    internal fun downloadShare(downUrl: String, videoUrl: String, mediaType: Int) {
        // The downloaded local path is passed both as the media and as the cover. The host
        // Activity is cast to AppCompatActivity for LiveFeedPresenter.
        downloadShare(downUrl) {
            mActivity?.get()?.let { activity ->
                LiveFeedPresenter.getInstance().shareMedia(
                    activity as AppCompatActivity,
                    it,
                    videoUrl,
                    it,
                    mediaType
                )
            }
        }
    }

    /**
     * 保存并分享单聊/群聊前先下载图片到本地
     */
    private fun downloadShare(videoUrl: String?, success: (path: String) -> Unit) {
        // Only URLs starting with "http" are downloaded. Empty or local paths are ignored, so no
        // dialog opens and the success callback never runs.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl?.startsWith("http") == true) {
            mDownloadListener?.onStart()
            val picturePath = "${context.externalCacheDir}/${cacheImgPath}"
            PetDownloadUtil.getInstance()
                .download(videoUrl, picturePath, object : PetDownloadUtil.OnDownloadListener {
                    override fun onDownloadSuccess(filePath: String) {
                        if (context == null) return
                        // The callbacks are moved onto the UI thread because they touch the dialog
                        // and start the share.
                        context.runOnUiThread {
                            // onSuccess is called without a message, so the dialog closes without
                            // a toast before the share starts.
                            mDownloadListener?.onSuccess()
                            success.invoke(filePath)
                        }
                    }

                    override fun onDownloading(progress: Int) {
                        if (context == null) return
                        EasyBikeLog.d("下载视频", "正在下载进度：$progress")
                        context.runOnUiThread {
                            mDownloadListener?.onDownloading(progress)
                        }
                    }

                    override fun onDownloadFailed() {
                        if (context == null) return
                        context.runOnUiThread {
                            mDownloadListener?.onFail(context.getString(R.string.stra_label_download_fail))
                        }
                    }
                })
        }
    }

    /**
     * Records which kind of media was shared to a private or group chat: "1" for an image and "2"
     * for a video.
     */
    private fun shareImageVideoTrackClick(type: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_live_pic_groupshare_cli",
                "app_livepicshare"
            ),
            hashMapOf(
                "type" to type
            )
        )
    }

    /**
     * 分享到微信
     *
     * @param shareFriend 是否好友 true好友，false朋友圈
     */
    @SuppressLint("UbtUsage")
    private fun doShareFriendOrCircle(data: BlockChatMessageItemData?, shareFriend: Boolean) {
        // Tracks the click first. The share itself needs a login.
        mediaType = data?.mediaInfo?.type ?: 1
        PetUbt.trackClickHash(
            PetClickEvent(
                "app_livepicshare_1",
                "app_livepicshare"
            ),
            hashMapOf(
                "type" to "$mediaType",
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId
                    ?: "")
            )
        )
        // 检查登录状态
        val account = HelloRouter.getService(IAccountService::class.java)
        if (account?.isLogin == true) {
            // 设置分享参数
            val shareData = getShareData(data)
            // 所有类 都要拼接的字段
            val otherMsg = getSuffixUrl(shareData)
            val url =
                PetShareConfig.getInstance().getConfigValue("domainFormat") + otherMsg
            // 微信分享
            if (shareFriend) {
                doShareFriendWeChat(url, shareData)
                // 朋友圈
            } else {
                doShareFriendCircle(url, shareData)
            }
            // 上报
            reporstMsgVideoShared()
        } else {
            // 未登录 跳转到登录页面
            LoginActivity.start(context)
        }
    }

    /**
     * 分享给好友 微信
     */
    private fun doShareFriendWeChat(url: String?, shareData: DynamicShareData?) {
        // 检查是否有封面Bitmap 无就下载一下
        if (bitmap == null) {
            // 设置默认的封面
            val defaultPic =
                "https://m.app.example/resource/cloud/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
            WeChatShare.downloadBitmap(
                context,
                ImageUrls.buildImageUrl(defaultPic, 160, 160)
            ) { result ->
                result?.let {
                    WeChatShare.shareMiniProgram(
                        context,
                        url,
                        title = shareData?.title,
                        description = shareData?.desc,
                        bitmap = it
                    )
                }
            }
            // 有封面Bitmap直接分享
        } else {
            // Shares the captured cover bitmap as the mini program thumbnail, together with the
            // configured title and the cat house description.
            WeChatShare.shareMiniProgram(
                context,
                url,
                title = shareData?.title,
                description = shareData?.desc,
                bitmap = bitmap
            )
        }
    }

    /**
     * 分享到朋友圈 微信
     */
    private fun doShareFriendCircle(url: String?, shareData: DynamicShareData?) {
        // 检查是否有封面Bitmap 无就下载一下
        if (bitmap == null) {
            // 设置默认的封面
            val defaultPic =
                "https://m.app.example/resource/cloud/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
            WeChatShare.downloadBitmap(
                context,
                ImageUrls.buildImageUrl(defaultPic, 160, 160)
            ) {
                it?.let {
                    WeChatShare.shareWebpage(context, url, shareData?.title, it)
                }
            }
            // 有封面Bitmap直接分享
        } else {
            WeChatShare.shareWebpage(context, url, shareData?.title, bitmap)
        }
    }

    /**
     * 上报
     */
    private fun reporstMsgVideoShared() {
        // Runs in the scope created by initView. The response is awaited but its success value is
        // not used.
        coroutine?.launch {
            val response = PetLiveFeedServiceProvider.getService()
                .reportPetLiveMsgLiveVideoShare(
                    PetLiveMsgVideoShareReportRequest()
                        .apply {
                            // The business id is the item id, or an empty string when no data is
                            // bound.
                            businessId = mData?.id ?: ""
                        }
                ).awaitHiResponse()
            response.isSuccess()
        }
    }

    /**
     * 分享请求类
     */
    private fun getShareData(data: BlockChatMessageItemData?): DynamicShareData {
        // A null data returns an empty DynamicShareData with no fields set.
        val dynamicShareData = DynamicShareData()
        if (data != null) {
            dynamicShareData.shareUrl =
                PetShareConfig.getInstance().getConfigValue(
                    "domainFormat"
                )
            dynamicShareData.shareType = "3"
            dynamicShareData.blockType = "1"
            dynamicShareData.businessId = data.catHouseId
            // A missing cat house name falls back to a fixed default, and that name also makes up
            // the description text.
            dynamicShareData.catHouseName = data.catHouseName ?: "街猫"
            dynamicShareData.shareUserId = PetUiUtils.getCachedMiaowaId(context).toString()
            dynamicShareData.catHouseId = data.catHouseId
            dynamicShareData.title = PetShareConfig.getInstance().getShareTitle()
            dynamicShareData.desc = "猫屋名字：" + dynamicShareData.catHouseName
            // The share image is chosen in the order cover, then url, then imgPath, and is
            // requested at 864 by 492.
            val pathFinal = data.mediaInfo?.cover ?: data.mediaInfo?.url ?: data.imgPath
            dynamicShareData.imgPath =
                ImageUrls.buildImageUrl(
                    pathFinal ?: "",
                    864,
                    492
                )
            // Kotlin turns a null view type into the text "null" here.
            dynamicShareData.source = mViewType.toString()
        }
        return dynamicShareData
    }

    /**
     * 拼接字段
     */
    private fun getSuffixUrl(data: DynamicShareData?): String {
        // Each value is URL-encoded. currTime is added so that each share link is different.
        return "?shareUserId=" + Uri.encode(data?.shareUserId) + "&shareType=" + Uri.encode(data?.shareType) + "&blockType=" + Uri.encode(data?.blockType) + "&shareForm=" + Uri.encode(data?.shareForm) + "&businessId=" + Uri.encode(data?.businessId) + "&catHouseId=" + Uri.encode(data?.catHouseId) + "&catHouseName=" + Uri.encode(data?.catHouseName) + "&currTime=" + System.currentTimeMillis()
    }

    /**
     * 初始化视频播放
     */
    private fun initVideoPlayer(data: BlockChatMessageItemData?) {
        // A null data leaves videoPlayer unchanged, so onPlayClick can find it still null.
        if (context == null || data == null) return
        playView = findViewById(R.id.playerView)
        // ubt
        if (petVideoUbt == null) {
            petVideoUbt = PlaybackStats.PetVideoUbtInfo()
        }
        petVideoUbt?.catHouseId = data.catHouseId ?: ""
        petVideoUbt?.nickname = data.nickname
        petVideoUbt?.sourceType = 5
        petVideoUbt?.videoUrl = data.mediaInfo?.url
        petVideoUbt?.startTime = System.currentTimeMillis()

        // The cache key is the view type and the url joined by an underscore. For example, view
        // type 2 and url U give "2_U", and a null view type gives "null_U".
        val playerKey = createPlayerKey(data.mediaInfo?.url ?: "")

        // New players start muted with caching on and no auto reconnect, with a 5000 ms buffer
        // timeout and a 1000 ms stall threshold. setData and startPlay set the audible volume
        // afterwards.
        val config = PlayerConfig().apply {
            autoReconnect = false
            cacheEnabled = true
            muted = true
            videoInfo = petVideoUbt
            bufferTimeoutMs = 5000
            stallThresholdMs = 1000
        }

        videoPlayer = ExoMediaPlayer(context, config)
        // The player is registered in PlayerCache under the key, and the view's own player is also
        // attached to the PlayerView.
        PlayerCache.put(playerKey, videoPlayer!!)
        playView?.player = videoPlayer?.player
        videoPlayer?.setDataSource(data.mediaInfo?.url ?: "")
        videoPlayer?.addPlayListener(object : PetPlayListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // 准备完成后隐藏封面
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    EasyBikeLog.d("mock视频", "videoPlayer----> ${mData?.nickname} STATE_READY --1-视频流准备完成播放")
                    // Animating alpha from 1 to 1 changes nothing on screen. It only delays hiding
                    // the cover by 300 ms, until onAnimationEnd runs.
                    objectAnimator =
                        ObjectAnimator.ofFloat(findViewById<PlayerView>(R.id.playerView), "alpha", 1f, 1f)
                    objectAnimator?.duration = 300
                    objectAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<ImageView>(R.id.iv_cover)?.visibility = View.GONE
                        }
                    })
                    objectAnimator?.start()
                }
                // 播放器空闲
                if (playbackState == Player.STATE_IDLE) {
                    // 展示封面图
                    findViewById<ImageView>(R.id.iv_cover)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
                    EasyBikeLog.d("mock视频", "videoPlayer----> ${mData?.nickname} STATE_IDLE ")
                }
                // 播放器开始缓存
                if (playbackState == Player.STATE_BUFFERING) {
                    findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
                    EasyBikeLog.d("mock视频", "videoPlayer----> ${mData?.nickname} STATE_BUFFERING ")
                }
                // 播放完成，展示播放按钮
                if (playbackState == Player.STATE_ENDED) {
                    EasyBikeLog.d("mock视频", "videoPlayer----> ${mData?.nickname} STATE_ENDED ")
                    findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // 展示封面图
                EasyBikeLog.d("mock视频", "--1-video 错误--${error.message}---${error.errorCodeName}")
                // On errors the cover and play icon come back, so the item looks like an unplayed
                // video.
                findViewById<ImageView>(R.id.iv_cover)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.VISIBLE
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                EasyBikeLog.d("分享视频", "视频的宽高---${videoSize.width}---${videoSize.height}")
                // These values feed the video size extras of the cat circle publish page.
                videoWidth = videoSize.width
                videoHeight = videoSize.height
            }
        })
        playView?.apply {
            // Zoom mode fills the view and crops the video. All built-in controls are turned off,
            // because taps are handled by onPlayClick.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setControllerAutoShow(false)
            hideController()
            useController = false
            controllerHideOnTouch = true
            controllerAutoShow = false
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
            // Keeping content on reset keeps the last frame visible, and the transparent shutter
            // keeps the cover behind the player visible.
            setKeepContentOnPlayerReset(true)
            setShutterBackgroundColor(0x00000000)
        }
        // Players do not auto play. Only the dialog view type prepares and starts one right away,
        // and the other view types wait for startPlay.
        videoPlayer?.setPlayWhenReady(false)
        petVideoUbt?.startTime = System.currentTimeMillis()
        // 弹窗类型直接开始播放
        if (mViewType != null && mViewType == VIEW_TYPE_FEED_MOMENT_DIALOG) {
            videoPlayer?.prepare()
            videoPlayer?.start()
        }
    }

    private fun createPlayerKey(videoUrl: String): String {
        return "${mViewType}_${videoUrl}"
    }

    /**
     * 开始播放
     */
    fun startPlay() {
        // Making this player current pauses and rewinds whichever player was current before.
        if (curPlayer != videoPlayer) {
            replaceCurPlayer(videoPlayer)
        }
        // A finished video starts again from the beginning.
        if (videoPlayer?.player?.playbackState == Player.STATE_ENDED) {
            videoPlayer?.seekTo(0)
        }
        videoPlayer?.setPlayWhenReady(true)
        val basePlayer = videoPlayer
        // Play statistics are reset only for ExoMediaPlayer instances. A null player falls through
        // with nothing to reset.
        if (basePlayer == null || basePlayer is ExoMediaPlayer) {
            basePlayer?.getVideoInfo()?.let {
                it.startTime = System.currentTimeMillis()
                it.reported = false
            }
        }
        videoPlayer?.prepare()
        videoPlayer?.start()
        // The detail activity reapplies the shared mute state on every start, because another item
        // may have changed it.
        if (mViewType != null && mViewType == VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY) {
            findViewById<ImageView>(R.id.image_volume).isSelected =
                !PetMomentDetailActivity.mutedState().get()
            videoPlayer?.player?.volume =
                if (PetMomentDetailActivity.mutedState().get()) 0f else 1f
        }
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        // stop() moves the player to idle, and the state listener then shows the cover and play
        // icon again.
        videoPlayer?.stop()
    }

    fun setCatHouseId(catHouseId: String?) {
        mCatHouseId = catHouseId
    }

    /**
     * 曝光时候计算有多少显示
     */
    fun calcPlayerViewVisibleRatio(): DoubleArray {
        // Returns two ratios of the player's height to the gap between its top edge and a line on
        // the screen: ratioS uses the line at 75% of the screen height and ratioE the line at 25%.
        // For example, with a 2000 px screen, the top at y 500 and a height of 1000, ratioS =
        // (1500 - 500) / 1000 = 1.0 and ratioE = (500 - 500) / 1000 = 0.0.
        try {
            val location = IntArray(2)

            findViewById<PlayerView>(R.id.playerView)?.getLocationOnScreen(location)
            // 屏幕高度
            val screenHeight: Double = Resources.getSystem().displayMetrics.heightPixels.toDouble()
            // This equals 25% of the screen height, so the term subtracted in ratioS leaves 75%.
            val screenCenterHeight: Double = screenHeight.minus(screenHeight * 0.75)
            val screenDeviationHeight: Double = screenHeight.minus(screenHeight * 0.25)
            // 获取控件的高度
            val controlHeight = findViewById<PlayerView>(R.id.playerView)?.height ?: 0
            // 控件框在屏幕上的Y坐标
            val controlPlayerViewLocationY = location[1].toDouble()
            val ratioS = (screenHeight - screenCenterHeight - controlPlayerViewLocationY).div(
                controlHeight.toDouble()
            )
            val ratioE = (screenHeight - screenDeviationHeight - controlPlayerViewLocationY).div(
                controlHeight.toDouble()
            )
            return doubleArrayOf(ratioS, ratioE)
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception, both ratios are returned as 0.
            return doubleArrayOf(0.0, 0.0)
        }
    }

    // 是否正在播放
    fun isPlaying(): Boolean {
        return videoPlayer?.isPlaying() ?: false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The shared current player is cleared only if it is this view's player, so detaching one
        // item does not forget another item that is playing.
        if (curPlayer == videoPlayer) {
            curPlayer = null
        }
        videoPlayer?.release()
        videoPlayer = null
    }

    /**
     * 下载
     */
    @Suppress("JoinDeclarationAndAssignment")
    internal fun downloadVideo(videoUrl: String?) {
        // Only http URLs are downloaded. Anything else returns silently, without a dialog.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl?.startsWith("http") == true) {
            val mineType: String?
            if (mediaType == 1) {
                mineType = "image/jpeg"
            } else {
                mineType = "video/mp4"
            }
            mDownloadListener?.onStart()
            val picturePath = "${context.externalCacheDir}/${cacheImgPath}"
            PetDownloadUtil.getInstance()
                .download(videoUrl, picturePath, object : PetDownloadUtil.OnDownloadListener {
                    override fun onDownloadSuccess(filePath: String) {
                        if (context == null) return
                        context.runOnUiThread {
                            // The cached file is copied into the device's media storage. A null
                            // saved path is reported as a failure through the same listener.
                            DownloadFileUtils.saveLocalFile(
                                context,
                                filePath,
                                mineType
                            ) { savedPath ->
                                if (savedPath != null) {
                                    mDownloadListener?.onSuccess(context.getString(R.string.stra_label_download_success))
                                } else {
                                    mDownloadListener?.onFail(context.getString(R.string.stra_label_download_fail))
                                }
                            }
                        }
                    }

                    override fun onDownloading(progress: Int) {
                        if (context == null) return
                        EasyBikeLog.d("下载视频", "正在下载进度：$progress")
                        context.runOnUiThread {
                            mDownloadListener?.onDownloading(progress)
                        }
                    }

                    override fun onDownloadFailed() {
                        context.runOnUiThread {
                            mDownloadListener?.onFail(context.getString(R.string.stra_label_download_fail))
                        }
                    }
                })
        }
    }

    /**
     * The rationale callback continues the request immediately. A denial shows a dialog that
     * points the user to the app settings page.
     */
    private fun checkPermission(granted: () -> Unit) {
        AndPermission.with(context).runtime()
            .permission(*storePermission)
            .onGranted { _ -> granted() }
            .onDenied {
                showBatterHintDialog(context)
            }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    private fun showBatterHintDialog(context: Context?) {
        if (context == null) return
        // A single button closes this dialog and opens the app's system settings page.
        HMUIDialogHelperV2.Builder01(context).apply {
            setTitle("应用存储权限获取失败")
            setMessage("请在设置页面，权限管理打开读写存储权限")
            addButton(IDialogContentProvider.DialogContentProvider().apply {
                setText("确定")
                setType(0)
                setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
                setTextSize(18)
                setTextBold(true)
                setHeight(50)
                setAutoDismiss(true)
                setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
                setOnClickListener { view -> openAppSettings(context, view) }
            })
        }.build().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }.show()
    }

    private fun openAppSettings(context: Context, view: View) {
        HMUIDialogHelper.dismissDialog(view)
        Intent().apply {
            // The new task flag is needed because the context might not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The settings page is chosen through a package URI built from this app's package
            // name.
            val uri: Uri = Uri.fromParts("package", context.packageName, null)
            data = uri
        }.let {
            context.startActivity(it)
        }
    }

    /**
     * The dialog view type maps to "1" and the detail activity type to "2". Any other type returns
     * null, so callers leave out the key. These values differ from the source values used in
     * onPlayClick.
     */
    private fun getShareSource(): String? {
        return mViewType?.let {
            when (it) {
                VIEW_TYPE_FEED_MOMENT_DIALOG -> "1"
                VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY -> "2"
                else -> {
                    null
                }
            }
        }
    }

    /**
     * 播放暂停
     */
    fun onPause() {
        // Pauses without making this the current player, so the shared curPlayer is unchanged.
        videoPlayer?.pause()
    }

    /**
     * 播放开始
     */
    fun onResume() {
        // Resumes with start() only. Unlike startPlay it does not rewind a finished video or
        // reapply the mute state.
        videoPlayer?.start()
    }

    /**
     * 取消
     */
    fun cancelDownload() {
        // Cancels through the instance returned by PetDownloadUtil.getInstance(), the same call
        // every download and share path in this view uses.
        PetDownloadUtil.getInstance().cancel()
    }

    fun onRelease() {
        // Dropping the Activity also disables the share alert and the permission dialogs until
        // setActivity is called again.
        mActivity = null
        if (curPlayer == videoPlayer) {
            curPlayer = null
        }
        videoPlayer?.release()
        videoPlayer = null
        // With the listener set to null, a later setData builds a new one, together with a new
        // progress dialog.
        mDownloadListener = null
        // Listeners are removed before cancel, so the cover-hiding callback does not run after
        // release.
        objectAnimator?.removeAllListeners()
        objectAnimator?.cancel()
        // Dismissing can throw once the window is gone, so the exception is swallowed.
        try {
            mDialogBottomTips?.dismiss()
        } catch (e: Exception) {
        }
        // 清除封面图片展示
        findViewById<ImageView>(R.id.iv_cover)?.let { Glide.with(it).clear(it) }
        findViewById<PetRoundedPendantView>(R.id.iv_avatar)?.let { Glide.with(it).clear(it) }
    }

    /**
     *下载回调监听器
     */
    interface DownloadListener {

        /**
         * 开始下载
         */
        fun onStart()

        /**
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * 下载成功
         */
        fun onSuccess(msg: String? = null)

        /**
         * 下载失败
         */
        fun onFail(msg: String)
    }

    /**
     * 伴生对象
     */
    companion object {
        /**
         * 当前播放器对象
         */
        internal var curPlayer: IPlayer? = null

        /**
         * Dialog view type. Its players start on bind, the text is a single line, and the volume
         * is fixed on.
         */
        const val VIEW_TYPE_FEED_MOMENT_DIALOG = 1

        /**
         * Detail activity view type. It has expandable text, the shared mute state and exposure
         * tracking.
         */
        const val VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY = 2

        const val SOURCE_FEED_MOMENT_DIALOG = "0"

        const val SOURCE_MOMENT_DIALOG = "1"

        /**
         * Shared by every instance and set by the progress dialog's show and dismiss listeners.
         * While it is true, downloadToNative returns early on all items.
         */
        var bottomDialogShow: Boolean = false

        fun getCurPlayer(): IPlayer? = curPlayer

        /**
         * Pauses the previous current player and rewinds it to 0 before switching, so at most one
         * player tracked here keeps playing. The new player is only recorded here, and the caller
         * starts it.
         */
        private fun replaceCurPlayer(player: IPlayer?) {
            curPlayer?.pause()
            curPlayer?.seekTo(0)

            curPlayer = player
        }
    }
}
