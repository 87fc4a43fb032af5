/*
 * Builds a bottom-sheet reminder for renewing a monthly card from the string map on a chat item,
 * then hands it to PetDialogManager instead of showing it directly. showDialog inflates the
 * layout, caches its views and binds text, images and click handlers through bindData, and only
 * then enqueues a PetDialogItem. The sheet becomes visible only when the manager calls the
 * callback's showSuccess, which also sends a general report and an exposure tracking event. The
 * pay button starts a card purchase and closes the sheet only when the result code is 0.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.hello.pet.support.utils.PetCardPayHelper
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 月卡续费弹窗（弹窗管理控制）
 */
class MonthRepayDialog(val activity: Activity, val itemData: BlockChatMessageItemData?) {

    /**
     * Set in showDialog and shared by the manager callback, the back button and the purchase
     * result, which all dismiss through it; it is also the guard against rebuilding while visible.
     */
    private var dialog: BottomDialog? = null

    private var imgOne: ImageView? = null
    private var imgTwo: ImageView? = null
    private var backImage: ImageView? = null
    private var textOne: TextView? = null
    private var textTwo: TextView? = null
    private var textThree: TextView? = null
    private var bottomButton: TextView? = null
    private var textFour: TextView? = null
    private var textFive: TextView? = null

    fun show() {
        // 直接显示弹框（弹框管理控制）
        showDialog()
    }

    private fun showDialog() {
        // Building or showing a dialog on a finishing or destroyed activity cannot succeed, so
        // nothing is inflated or enqueued.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Only a sheet that is already visible blocks a rebuild; one still waiting in the
        // manager's queue does not, so a second call builds and enqueues another and replaces this
        // field.
        if (dialog?.isShowing == true) {
            return
        }

        if (itemData == null) {
            return
        }

        // This tracking call fires when the sheet is built, before the manager decides whether to
        // display it.
        PetRechargeCoreUbt.rechargeStarClickUbt("2")

        val contentView = LayoutInflater.from(activity).inflate(R.layout.pet_month_repay_dialog_layout, null)

        val bottomDialog = BottomDialog(activity, R.style.payDialog)
        bottomDialog.setCancelable(false)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.setContentView(contentView)
        dialog = bottomDialog

        // A dim amount of 0 leaves the screen behind the sheet undimmed; the !! throws outside any
        // try block if the dialog has no window.
        bottomDialog.window!!.setDimAmount(0f)

        // 找到 View
        imgOne = contentView.findViewById(R.id.img_one)
        imgTwo = contentView.findViewById(R.id.img_two)
        backImage = contentView.findViewById(R.id.iv_back)
        textOne = contentView.findViewById(R.id.text_one)
        textTwo = contentView.findViewById(R.id.text_two)
        textThree = contentView.findViewById(R.id.text_three)
        bottomButton = contentView.findViewById(R.id.bottom_btn)
        textFour = contentView.findViewById(R.id.text_four)
        textFive = contentView.findViewById(R.id.text_five)

        // 简易绑定数据
        bindData(itemData)

        // 使用弹出框管理工具
        val item = PetDialogItem().apply {
            name = "月卡续费提醒弹框"
            level = 3000
            policy = PetDialogPolicy.DISCARD
            // The manager receives the built BottomDialog itself; showing it is left to the
            // callback below.
            dialogObj = dialog
            modeType = PetDialogModeType.ASYNC
            // The callback reaches this wrapper only through a weak reference, so a queued item
            // does not keep it or its activity alive.
            dialogCallBack = DialogCallback(this@MonthRepayDialog)
        }
        PetDialogManager.enqueue(item)
    }

    private fun bindData(itemData: BlockChatMessageItemData?) {
        try {
            if (itemData == null) return

            val modalDetailData = itemData.modalDetailData

            //imgTwo  iconUrl
            if (modalDetailData?.containsKey("iconUrl") == true) {
                val thumb = modalDetailData["iconUrl"]
                if (null != thumb) {
                    Glide.with(activity)
                        .load(thumb)
                        .into(imgTwo!!)
                }
            }
            //imgOne  iconBackUrl
            if (modalDetailData?.containsKey("iconBackUrl") == true) {
                val thumb = modalDetailData["iconBackUrl"]
                // Unlike iconUrl, the back image URL is also skipped when it is an empty string.
                if (null != thumb && (thumb as String).isNotEmpty()) {
                    Glide.with(activity)
                        .load(thumb)
                        .into(imgOne!!)
                }
            }

            //textOne  title
            if (modalDetailData?.containsKey("title") == true) {
                val thumb = modalDetailData["title"]
                if (null != thumb) {
                    textOne?.setText(thumb as String)
                }
            }

            //textTwo  subTitle
            if (modalDetailData?.containsKey("subTitle") == true) {
                val thumb = modalDetailData["subTitle"]
                if (null != thumb) {
                    textTwo?.setText(thumb as String)
                }
            }

            //bottomButton buttonText
            if (modalDetailData?.containsKey("buttonText") == true) {
                val thumb = modalDetailData["buttonText"]
                if (null != thumb) {
                    bottomButton?.setText(thumb as String)
                }
            }
            //textThree desc
            if (modalDetailData?.containsKey("desc") == true) {
                val thumb = modalDetailData["desc"]
                if (null != thumb) {
                    textThree?.setText(thumb as String)
                }
            }

            //textFour subCatDesc
            if (modalDetailData?.containsKey("subCatDesc") == true) {
                val thumb = modalDetailData["subCatDesc"]
                if (null != thumb) {
                    textFour?.setText(thumb as String)
                }
                // The handler exists only when subCatDesc is present, and it reads catProtocolUrl
                // at click time; without that URL the tap does nothing.
                textFour?.clickWithTrigger {
                    val thumbCall = modalDetailData["catProtocolUrl"]
                    if (null != thumbCall) {
                        val url = thumbCall as String
                        RouterBuilder.with(activity)
                            .url(url)
                            .start()
                    }
                }
            }

            //textFive subAutoDesc
            if (modalDetailData?.containsKey("subAutoDesc") == true) {
                val thumb = modalDetailData["subAutoDesc"]
                if (null != thumb) {
                    textFive?.setText(thumb as String)
                }
                // Same pattern as textFour: autoProtocolUrl is read on each tap and opened through
                // RouterBuilder.
                textFive?.clickWithTrigger {
                    val thumbCall = modalDetailData["autoProtocolUrl"]
                    if (null != thumbCall) {
                        val url = thumbCall as String
                        RouterBuilder.with(activity)
                            .url(url)
                            .start()
                    }
                }
            }

            //bottomButton  payKey
            if (modalDetailData?.containsKey("payKey") == true) {
                bottomButton?.clickWithTrigger {
                    try {
                        if (activity is Activity) {
                            val payParams = PetCardPayHelper.PayParams()
                            payParams.price = modalDetailData["salePrice"] as String
                            payParams.payKey = modalDetailData["payKey"] as String
                            payParams.type = modalDetailData["payType"] as String
                            payParams.actionOrigin = "miaowa_app_feedcard_detail"
                            payParams.sourceType = "12"
                            // The sheet closes only when code is exactly 0; a null or any other
                            // code leaves it open for another attempt.
                            PetCardPayHelper.purchaseCard(activity, payParams) { code, msg ->
                                if (code != null && code == 0) {
                                    dialog?.dismiss()
                                }
                            }
                        }
                        // 埋点：点击
                        trackClick()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }

            //backImage
            backImage?.clickWithTrigger {
                // This handler is registered last, so any earlier exception in bindData leaves the
                // back image without a dismiss action.
                dialog?.dismiss()
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Called once per display from showSuccess. The user id falls back to an empty string when the
     * preference is absent.
     */
    private fun sendReport() {
        try {
            // 获取用户ID
            val spf = SharedPrefs.getInstance(activity, "sp_miaowa_shareinfo")
            val userId = spf?.getString("key_miaowa_id") ?: ""

            // 创建请求
            val request = PetGeneralReportRequest()
            request.businessType = 24
            request.userId = userId

            // 发送请求
            GlobalScope.launch {
                val call = PetLiveFeedServiceProvider.getService().reportGeneral(request)
                call.awaitHiResponse()
            }
        } catch (e: Exception) {
        }
    }

    // 埋点：点击
    private fun trackClick() {
        try {
            val click = ClickButtonEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_app_liveroom_feedcard_repurchase_popup_cli"
            )
            
            // 添加状态业务信息
            val itemData = itemData
            val modalDetailData = itemData?.modalDetailData
            // status is attached as its toString() form; when the key is absent or null, the event
            // is sent without it.
            if (modalDetailData?.containsKey("status") == true) {
                val status = modalDetailData["status"]
                if (status != null) {
                    click.putBusinessInfo("status", status.toString())
                }
            }
            
            UbtTracker.getInstance().track(click)
        } catch (_: Exception) { }
    }

    // 埋点：曝光
    private fun trackExpose(itemData: BlockChatMessageItemData?) {
        try {
            val expose = ExposeEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_app_liveroom_feedcard_repurchase_popup_show",
                "miaowa_app_liveroom_feedcard_repurchase_popup_show",
                1
            )
            
            // 添加状态业务信息
            val modalDetailData = itemData?.modalDetailData
            // Same status handling as trackClick, but reading from the item passed in, which the
            // callback sets to the wrapper's own itemData.
            if (modalDetailData?.containsKey("status") == true) {
                val status = modalDetailData["status"]
                if (status != null) {
                    expose.putBusinessInfo("status", status.toString())
                }
            }
            
            UbtTracker.getInstance().track(expose)
        } catch (_: Exception) { }
    }

    // 弹框管理工具的回调，弱引用持有弹框
    private class DialogCallback(dialog: MonthRepayDialog) : PetDialogCallBack {
        private val dialogRef = WeakReference(dialog)
        
        override fun showSuccess(petDialogItem: PetDialogItem) {
            // If the wrapper has been collected, the manager's go-ahead is ignored and nothing is
            // shown or reported.
            val owner = dialogRef.get() ?: return
            // This is the only place the sheet is actually shown; the report and exposure event
            // below run only after that call.
            owner.dialog?.show()

            // 发送展示上报
            owner.sendReport()

            // 埋点：曝光
            owner.trackExpose(owner.itemData)
        }

        /**
         * When the manager refuses display, the built sheet is simply never shown and no report or
         * exposure event is sent.
         */
        override fun showFail(petDialogItem: PetDialogItem) {}

        override fun dismissDialog(item: PetDialogItem?) {
            // Lets the manager close the sheet, for example when it clears its queue, through the
            // same weak reference.
            dialogRef.get()?.dialog?.dismiss()
        }
    }
}
