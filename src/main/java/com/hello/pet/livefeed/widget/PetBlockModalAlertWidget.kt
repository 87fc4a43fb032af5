/*
 * Shows server-driven modal alerts in a full-size overlay that swallows touches, rendering each
 * through the MagicBoxLayout with a payload map and a native-call listener. Both show paths defer
 * their work with post, run checkLevel so a lower-level modal cannot replace a higher one on
 * screen, record shownData, and then load the modal's style URL on a coroutine. showModal also
 * schedules reportShowModal after showTime seconds, which reports the display and hides the widget
 * only if that modal is still on screen. hideModal sets isExitGiftBoard, after which showModal
 * does nothing, while showPayWithLightModal ignores that flag.
 */
package com.hello.pet.livefeed.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.support.ui.view.ViewAnimUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetBlockModalAlertWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
  : FrameLayout(context, attrs) {

  companion object {
    const val MSG_DELAY_DISMISS = 100

    const val CATMAN_MODAL_NAME = "pet_live_feed_catMan"

  }

  /**
   * Set to true only by hideModal and never reset here, so after the first hideModal call every
   * later showModal returns at once.
   */
  private var isExitGiftBoard: Boolean? = false
  init {
    // The empty click listener on the inflated root consumes taps so they do not reach views
    // beneath the modal.
    LayoutInflater.from(context).inflate(R.layout.pet_block_modal_alert_layout, this)
        .setOnClickListener{
          //disable touch
        }
  }

  /**
   * Level of the modal now on screen; -1 means none, so any level is accepted.
   */
  private var level = -1
  /**
   * modalName, showTime and catHouseId are copied from the accepted data by checkLevel and read
   * when showModal builds its payload.
   */
  private var modalName = ""
  private var showTime = 30
  private var catHouseId = ""
  /** The modal on screen; a replaced modal's timer leaves the widget to the one that replaced it. */
  private var shownData: BlockChatMessageItemData? = null

  /**
   * 记录组件的显示层级
   */
  private fun checkLevel(data: BlockChatMessageItemData): Boolean {
    // A hidden widget forgets its last level, so the first modal after a hide is always accepted.
    if (this.visibility != View.VISIBLE) {
      level = -1
    }

    // Equal or higher levels replace the current modal: with level 2 on screen, level 1 is
    // rejected and level 2 or 3 is taken.
    if (data.level < level) {
      return false
    }
    level = data.level
    modalName = data.modalName
    catHouseId = data.catHouseId
    showTime = data.showTime

    return true
  }

  fun hideModal() {
    ViewAnimUtil.hide(this)
    EasyBikeLog.debug("礼物动画", "隐藏猫猫侠申请弹窗1111---" + isExitGiftBoard)
    // Releases the magic box and leaves it GONE; the flag set below then stops showModal from
    // showing anything again.
    findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.release()
    findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.visibility = GONE
    isExitGiftBoard = true
    EasyBikeLog.debug("礼物动画", "隐藏猫猫侠申请弹窗")
  }

  /**
   * 猫模态显示逻辑
   */
  fun showModal(activity: Activity?, data: BlockChatMessageItemData?) {
    // Checked here and again inside post, since hideModal may run between this call and the posted
    // block.
    if (isExitGiftBoard == true) {
      return
    }
    EasyBikeLog.debug("礼物动画", "隐藏猫猫侠申请弹窗isExitGiftBoard==false")
    data ?: return
    post {
      try {
        if (ActivityUtils.isActivityInvalid(context)) {
          return@post
        }
        if (isExitGiftBoard == true) {
          return@post
        }
        // checkLevel must run before the payload is built, because catHouseId, modalName and
        // showTime below come from the fields it sets.
        if (!checkLevel(data)) {
          return@post
        }
        visible()
        shownData = data
        // After showTime seconds (30 gives 30000 ms), reportShowModal sends the report and hides
        // the widget if this modal still shows.
        postDelayed({reportShowModal(data)}, data.showTime * 1000L)
        EasyBikeLog.debug("礼物动画", "隐藏猫猫侠申请弹窗show 埋点")
        val sharePrefs = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
        // A missing preference gives an empty userId rather than null.
        val userId = sharePrefs?.getString("key_miaowa_id").orEmpty()

        val payLoads = hashMapOf<String, Any?>()
        payLoads["catHouseId"] = catHouseId
        payLoads["modalName"] = modalName
        payLoads["userId"] = userId
        payLoads["showTime"] = showTime
        payLoads["modalDetailData"] = data.modalDetailData
        val magicInfo = CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener(object : IOnCubeCallNativeListener {
              override fun onCallNative(params: Map<String, Any?>) {
                Log.d("uc", "onCallNative $params")
                // The action key is tested first, so a map holding both keys never reaches the
                // close branch; only the purchase action is acted on.
                if (params.containsKey("action")) {
                  if (params["action"] == "purchase") {
                    LiveFeedPresenter.getInstance().openRecharge(activity, false)
                  }
                } else if (params.containsKey("close")) {
                  // Close hides and releases the box without setting isExitGiftBoard, so later
                  // showModal calls can still show; recharge listeners get code 4.
                  Log.d("pet1", "modal = $modalName, close")
                  findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.release()
                  ViewAnimUtil.hide(this@PetBlockModalAlertWidget)
                  PetLiveFeedHub.notifyRechargeListeners(4, "")
                }
              }
            }).build()
        GlobalScope.launch {
          findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.loadWithStyleUrl(
              AlertPreloader.getInstance().getUrl(modalName), payLoads, magicInfo
          ) { url ->
            if (ActivityUtils.isActivityInvalid(context)) {
              return@loadWithStyleUrl
            }
            RouterBuilder.from(context).url(url).start()
          }
        }
      } catch (e: Exception) {
      }
    }
  }

  private fun reportShowModal(data: BlockChatMessageItemData?){
    try {
      if (ActivityUtils.isActivityInvalid(context)) {
        return
      }
      // Identity check: if a newer modal replaced this one, the widget stays visible for it; the
      // report below is sent for this modal either way.
      if (data === shownData) ViewAnimUtil.hide(this)
      val petReq = PetGeneralReportRequest()
      petReq.businessType = 10
      petReq.catHouseId = data?.catHouseId
      petReq.modalName = data?.modalName
      petReq.userId = data?.userId
      // businessId comes from the liveRondaId entry when present and otherwise stays unset.
      data?.modalDetailData?.let {
        petReq.businessId = it["liveRondaId"]?.toString()
      }
      GlobalScope.launch {
        val request = PetLiveFeedServiceProvider.getService().reportGeneral(petReq)
        request.awaitHiResponse()
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Needs a live activity, skips the isExitGiftBoard check and schedules no timed report, so the
   * modal stays until the script sends paySucces or cancel.
   */
  fun showPayWithLightModal(activity: Activity?, data: BlockChatMessageItemData?, callback: () -> Unit) {
    data ?: return
    activity ?: return
    if (activity.isDestroyed || activity.isFinishing) {
      return
    }

    post {
      try {
        if (!checkLevel(data)) {
          return@post
        }
        visible()
        shownData = data
        val payLoads = hashMapOf<String, Any?>()
        // Each of these values is null when modalDetailData or its key is missing.
        payLoads["dialogMessage"] = data.modalDetailData?.get("payText")
        payLoads["productionId"] = data.modalDetailData?.get("rechargeKey")
        payLoads["title"] = "快来喂喂流浪猫猫吧!"
        payLoads["payKey"] = data.modalDetailData?.get("payKey")
        payLoads["timeLimit"] = "00:34:56"
        payLoads["lottie-pay"] = "https://resource.example/lamp-data.json"
        val magicInfo = CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener(object : IOnCubeCallNativeListener {
              override fun onCallNative(params: Map<String, Any?>) {
                Log.d("uc", "onCallNative $params")
                if (params.containsKey("action")) {
                  val action = params["action"]
                  // paySucces hides the widget and then runs callback; cancel only hides; any
                  // other action is ignored.
                  if (action == "paySucces") {
                    ViewAnimUtil.hide(this@PetBlockModalAlertWidget)
                    callback.invoke()
                  } else if (action == "cancel") {
                    ViewAnimUtil.hide(this@PetBlockModalAlertWidget)
                  }
                }
              }
            }).build()
        GlobalScope.launch {
          findViewById<MagicBoxLayout>(R.id.pet_block_modal_magicbox)?.loadWithStyleUrl(
              AlertPreloader.getInstance().getUrl(data.modalName ?: ""), payLoads, magicInfo
          ) { }
        }
      } catch (e: Exception) {
      }
    }
  }
}
