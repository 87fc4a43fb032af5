package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dialog.PetLiveBottomMoreDialog
import com.hello.pet.livefeed.dialog.PetSendMessageDialog
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.fragment.block.live.constants.LiveEventKeys
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.widget.PetLiveRecordWidget
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.dialogManager.PetDialogCodes
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.widget.HighlightOverlayView
import com.hello.pet.ui.guide.PetLiveFirstFreeFeedGuide
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * The live room's bottom bar: the comment entry (text and the live picture sent to the room's
 * chat), camera switch, feeding, recording and the more menu (share, enter the cat house).
 */
open class PetLiveBottomViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    private var playControl: IPetPlayControl? = null

    var moreItemsDialog: PetLiveBottomMoreDialog? = null
    var sendMsgDialog: PetSendMessageDialog? = null
    var mFreeFeedGuideDialog: PetLiveFirstFreeFeedGuide? = null

    /** The live picture (watermarked) offered with the next message. */
    var snapshotBitmap: Bitmap? = null
    var feedView: View? = null

    /** A new user arriving from the landing guide: the feed scrolls on its own after the guide. */
    var mIsNewUserLanding: Boolean = false

    /** The page whose player the bar snapshots and records. */
    fun bindPlayControl(control: IPetPlayControl): PetLiveBottomViewModule {
        playControl = control
        return this
    }

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_live_bottom_comment_view

    override fun initView() {
        super.initView()
        feedView = getView().findViewById(R.id.ll_feed)
        getView().findViewById<View>(R.id.tv_comment)?.clickWithTrigger {
            clickCommentEnterUbt()
            showSendMessageDialog()
        }
        getView().findViewById<View>(R.id.ll_change_camera)?.clickWithTrigger {
            clickChangeCameraUbt()
            notifyData(PetModuleData().also {
                it.dataType = "changeLiveCamera"
                it.extraData = hashMapOf("fromSource" to 0, "isCLickBtn" to true)
            })
        }
        feedView?.clickWithTrigger {
            clickFeedUbt()
            feedClick()
        }
        getView().findViewById<View>(R.id.ll_enter_cat_house)?.clickWithTrigger { onEnterHouseClick() }
        getView().findViewById<View>(R.id.ll_share_earn_money)?.clickWithTrigger { onShareClick() }
        getView().findViewById<View>(R.id.ll_enter_more_group)?.clickWithTrigger {
            moreItemsDialog = PetLiveBottomMoreDialog(activity ?: return@clickWithTrigger).also {
                it.show(MoreItemsActionHandler(this))
            }
        }
        initPetLiveRecordWidget(getView().findViewById(R.id.pet_live_record_widget))
    }

    /** Opens the message input over the current live picture, watermarked. */
    protected open fun showSendMessageDialog() {
        val player = playControl?.fetchPlayControl()
        if (player?.isStreamPlaying() == true) {
            player.setFrameCallback(BitmapWaterMarkListener(this))
            player.snapshot()
        } else {
            openSendMessageDialog(null)
        }
    }

    /** Shows the message input with [snapshot] offered as the picture to send. */
    fun openSendMessageDialog(snapshot: Bitmap?) {
        val ctx = activity ?: return
        if (sendMsgDialog?.isDialogShowing() == true) return
        snapshotBitmap = snapshot
        sendMsgDialog = PetSendMessageDialog(ctx, "", snapshot, object : PetSendMessageDialog.Companion.ISendMessage {
            override fun sendMessage(recordId: String, text: String, isSendBitmap: Boolean) {
                clickSendButtonUbt()
                sendChatMessage(text, if (isSendBitmap) snapshotBitmap else null)
            }
        }).also { it.show() }
    }

    /**
     * Posts [text] to the room's chat; with [picture], the picture is written to a file, uploaded
     * and sent with the text. The answer goes to [PetLiveBottomViewModuleSendChatMessageCallback].
     */
    fun sendChatMessage(text: String, picture: Bitmap?) {
        val data = fetchCurrentBlockData() ?: return
        if (text.isBlank() && picture == null) return
        val request = CatHouseSendMessageRequest(data.type, data.catHouseId ?: "", CatHouseSendMessageRequest.TYPE_TEXT, fetchLiveRoomId())
        request.message = text
        request.cameraPosition = data.streamIndex
        val path = Ref.ObjectRef<String>().apply { element = "" }
        val service = fetchDataService() ?: return
        if (picture != null) {
            val file = java.io.File(context.cacheDir, "live_msg_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            path.element = file.absolutePath
            request.imgPath = file.absolutePath
        }
        service.uploadAndSendImage(request, PetLiveBottomViewModuleSendChatMessageCallback(path, null, this, null, request))
        EasyBikeLog.debug("信息流", "发送直播消息--${data.catHouseId}")
    }

    /** Opens the room's feeding dialog. */
    open fun feedClick() {
        LiveFeedPresenter.getInstance().openFeed(activity, fetchCurrentBlockData())
    }

    open fun clickFeedUbt() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_feed_cli", "miaowa_homepage"), ubtMap())
    }

    open fun clickCommentEnterUbt() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_entercomments_cli", "miaowa_homepage"), ubtMap())
    }

    open fun clickSendButtonUbt() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_sendcomments_cli", "miaowa_homepage"), ubtMap())
    }

    open fun clickChangeCameraUbt() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_homepage_changeview_cli", "miaowa_homepage"), ubtMap())
    }

    private fun ubtMap(): HashMap<String, String> = hashMapOf(
        "cat_house_id" to (fetchCurrentBlockData()?.catHouseId ?: ""),
        "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: "")
    )

    /** The bar's record button and the recorder of the room's live player it drives. */
    var recordWidget: PetLiveRecordWidget? = null
    private var mediaRecorder: PetMediaRecorder? = null
    /** The recorder the bar made itself, ended with the bar's view. */
    private var ownRecorder: PetMediaRecorder? = null

    /** The recorder of the room's picture; the bar's widget records the live player. */
    open fun initPetLiveRecordWidget(recordWidget: PetLiveRecordWidget?) {
        this.recordWidget = recordWidget
        recordWidget?.clickWithTrigger { recordLiveMessage(recordWidget) }
    }

    /**
     * Records the live picture into a pending video message of the room, whose cover and video the
     * message input shows as they come ([PetRecordCallback]); a tap while recording stops it.
     */
    fun recordLiveMessage(widget: PetLiveRecordWidget) {
        if (widget.state == PetLiveRecordWidget.STATE_RECORDING) {
            widget.stopRecord()
            return
        }
        if (widget.state != PetLiveRecordWidget.STATE_NORMAL) return
        // Without a recorder of the room's own, the bar makes one over the room's player and hands
        // it to the room's modules, whose player feeds it frames and snapshots.
        val recorder = mediaRecorder ?: PetMediaRecorder("live_record").also {
            it.initRecorder(playControl?.fetchPlayControl()?.getMediaPlayer() ?: return)
            ownRecorder = it
            notifyData(PetModuleData().apply { dataType = LiveEventKeys.translateMediaRecorder; data = it })
        }
        val recordId = PendingMessageManager.instance.addMessage()
        recorder.setRecordId(recordId, 2)
        openSendMessageDialog(null)
        sendMsgDialog?.setRecordId(recordId)
        widget.updateByState(PetLiveRecordWidget.STATE_RECORDING)
        recorder.requestRecord(PetLiveRecordWidget.MAX_RECORD_TIME, false, true, PetRecordCallback(this))
        widget.updateRecordTime()
    }

    /** The room the bar's messages go to. */
    open fun fetchLiveRoomId(): String = fetchCurrentBlockData()?.blockData?.liveRoomId ?: ""

    /** The feeding scene the bar reports. */
    open fun fetchFeedScene(): String? = fetchCurrentBlockData()?.templateKey

    /** Hands the current live picture to the share as its image. */
    fun setShareImage() {
        playControl?.fetchPlayControl()?.let { player ->
            player.setFrameCallback(PetLiveBottomViewModuleSetShareImageCallback)
            player.snapshot()
        }
    }

    /** Shares the live room. */
    fun onShareClick() {
        setShareImage()
        notifyData(PetModuleData().also { it.dataType = "shareLiveRoom" })
    }

    /** Opens the cat house's page. */
    fun onEnterHouseClick() {
        HelloRouter.buildPathRequest(context, "/pet/secondflow")
            .putExtra("cathouseId", fetchCurrentBlockData()?.catHouseId)
            .putExtra(PetRecTraceManager.KEY_AD_SOURCE, mAdSource).start()
    }

    /** The free-feed guide may show: the block is the shown one and the page is visible. */
    fun isCheckShowFreeGuideDialog(): Boolean = iPetFlowView.isCurrentBlockPosition() && !isActivityDestroy()

    /**
     * First step of the free-feed guide, over the live picture at [videoRect], for a room whose
     * block asks for it (its guide type, or the one kept when the guide could not stay), queued
     * with the page's other dialogs.
     */
    fun showFreeFeedGuide(videoRect: RectF) {
        val data = fetchCurrentBlockData() ?: return
        val guideType = data.userFeedGuideType ?: data.tempUserFeedGuideType ?: return
        if (!isCheckShowFreeGuideDialog()) return
        val ctx = activity as? AppCompatActivity ?: return
        val guide = PetLiveFirstFreeFeedGuide.create(ctx, "pet_live_free_feed_guide_step1", hashMapOf(),
            listOf(HighlightOverlayView.HighlightArea(videoRect))) ?: return
        data.tempUserFeedGuideType = null
        val userFeedGuideType = Ref.ObjectRef<Int?>().apply { element = guideType }
        guide.magicInfoListener(FreeFeedGuideActionListener(this, userFeedGuideType, videoRect))
        mFreeFeedGuideDialog = guide
        PetDialogManager.enqueue(PetDialogItem().apply {
            name = "直播间免费喂猫引导弹框"
            policy = PetDialogPolicy.LINE_UP
            level = PetDialogCodes.CODE_6000
            dialogObj = guide
            modeType = PetDialogModeType.SYNC
            acty = WeakReference(ctx)
            dialogCallBack = FreeFeedGuideDialogCallback(this@PetLiveBottomViewModule, userFeedGuideType)
        })
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == LiveEventKeys.videoHighlight) {
            (petModuleData.data as? RectF)?.let { showFreeFeedGuide(it) }
        } else if (petModuleData.dataType == LiveEventKeys.translateMediaRecorder) {
            mediaRecorder = petModuleData.data as? PetMediaRecorder
            mediaRecorder?.let { recordWidget?.updateMediaRecord(it) }
        } else if (petModuleData.dataType == LiveEventKeys.mediaRecordStopManual) {
            // The room stopped: a running recording ends and is saved as a tap on the widget does.
            recordWidget?.stopRecord()
        }
    }

    /** Second step of the free-feed guide, pointing at the live picture. */
    fun showFreeFeedGuideSetp2(videoRect: RectF) {
        val guide = PetLiveFirstFreeFeedGuide.create(activity as? AppCompatActivity, "pet_live_free_feed_guide_step2", hashMapOf()) ?: return
        guide.magicInfoListener(PetLiveBottomViewModuleShowFreeFeedGuideSetp2Callback(guide, this, videoRect))
        guide.show((activity as AppCompatActivity).supportFragmentManager)
    }

    /** Last step of the free-feed guide: feeding. */
    fun nextGuide(videoRect: RectF) {
        val guide = PetLiveFirstFreeFeedGuide.create(activity as? AppCompatActivity, "pet_live_free_feed_guide_next", hashMapOf()) ?: return
        guide.magicInfoListener(NextGuideActionListener(guide, this))
        guide.show((activity as AppCompatActivity).supportFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PendingMessageManager.instance.initContext(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        moreItemsDialog?.dismiss()
        moreItemsDialog = null
        mediaRecorder = null
        ownRecorder?.destroy()
        ownRecorder = null
    }
}
