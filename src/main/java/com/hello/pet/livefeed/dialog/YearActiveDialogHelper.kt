/*
 * Shows a delayed, non-cancellable year-event popup for one chat message item and, if the user
 * confirms, sends a make-friend request for that item. A call to postShow waits 2.5 seconds on the
 * main thread, then inflates the layout, looks up its views, and fills them from the item's
 * modalDetailData map. A lotteryType value in that map picks one of three content layouts. The
 * confirm button closes the popup, launches the network request in GlobalScope, and records a
 * click event. Every step catches and drops its own exceptions, so a failure quietly skips the
 * rest of that step.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapMakeFriendReq
import com.hello.pet.livefeed.attribution.PetFindWithMapServiceHolder
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.reward.RewardVideoController
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.bumptech.glide.Glide
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * itemData may be null; the popup then shows the layout with nothing bound from data, and the
 * request falls back to empty or null ids.
 */
class YearActiveDialogHelper(val context: Context, val itemData: BlockChatMessageItemData?) {

    /**
     * These view references stay null until showDialog inflates the layout and assigns them, so
     * the binding methods must run after that lookup.
     */
    var mainCenterImg: ImageView? = null
    var leftIconImg: ImageView? = null
    var leftIconImgTwo: ImageView? = null
    var subTitleTv: TextView? = null
    var textLayout: RelativeLayout? = null
    var imgLayout: RelativeLayout? = null
    var imgLayoutTwo: RelativeLayout? = null
    var textContentTv: TextView? = null
    var promiseValue: TextView? = null
    var promiseValueTwo: TextView? = null
    var bottomTitleBtn: Button? = null
    var bottomBtn: Button? = null
    /**
     * Replaced with a new dialog on every showDialog call.
     */
    var dialog: PetCenterDialog? = null

    /**
     * Tied to the main looper so that showDialog, which touches views, runs on the UI thread even
     * if postShow is called from another thread.
     */
    var handler = Handler(Looper.getMainLooper())


    /**
     * Each call posts another delayed showDialog, and nothing here removes pending posts.
     */
    fun postShow() {
        handler?.postDelayed({
            showDialog()
        }, 2500)
    }


    /**
     * 展示弹框方法
     */
    private fun showDialog() {
        // Any exception in this block, for example a context that is not an Activity, is swallowed
        // and the popup simply does not appear.
        try {
            if (context == null) return
            // Showing a dialog on a finishing or destroyed Activity would fail, so the popup is
            // dropped if the user left during the 2.5 s delay.
            if ((context as Activity).isFinishing || context.isDestroyed) {
                return
            }
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.pet_year_active_dialog_layout, null)
            // The popup cannot be dismissed by back or outside taps and has no dimmed background,
            // so only cancelImg or bottomBtn can close it.
            dialog = PetCenterDialog(context, R.style.petCenterDialog)
            dialog?.setContentView(view)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.window!!.setDimAmount(0f)

            // The fields must be assigned before bindModalData runs, because binding writes
            // through these references.
            this.mainCenterImg = view.findViewById(R.id.mainCenterImg)
            this.leftIconImg = view.findViewById(R.id.leftIconImg)
            this.leftIconImgTwo = view.findViewById(R.id.leftIconImgTwo)
            this.subTitleTv = view.findViewById(R.id.subTitleTv)
            val cancelImg: ImageView? = view.findViewById(R.id.cancelImg)
            this.bottomBtn = view.findViewById(R.id.bottomBtn)
            this.textLayout = view.findViewById(R.id.textLayout)
            this.imgLayout = view.findViewById(R.id.imgLayout)
            this.imgLayoutTwo = view.findViewById(R.id.imgLayoutTwo)
            this.textContentTv = view.findViewById(R.id.textContentTv)
            this.promiseValue = view.findViewById(R.id.promiseValue)
            this.promiseValueTwo = view.findViewById(R.id.promiseValueTwo)
            var tipsTv: TextView? = view.findViewById(R.id.tipsTv)
            this.bottomTitleBtn = view.findViewById(R.id.bottomTitleBtn)

            // The popup closes first, then the request starts, so the result toast appears after
            // the popup is gone.
            bottomBtn?.setOnClickListener {
                dialog?.dismiss()
                requestMakeFriend(itemData)
            }
            cancelImg?.setOnClickListener {
                dialog?.dismiss()
            }

            // Data is bound before show, so the first frame the user sees already has the final
            // text and visibility.
            bindModalData(itemData)
            showIfNotShowing()
        } catch (e: Exception) {
            //加一层保护，避免因异常造成app崩溃
        }

    }

    private fun showIfNotShowing() {
        // Shows the dialog only if it is not already on screen.
        dialog?.let {

            if (!it.isShowing) {
                dialog?.show()
            }
        }

    }


    /**
     * 绑定弹框数据
     * @param data 弹框的数据
     */
    private fun bindModalData(data: BlockChatMessageItemData?) {
        // With null data no view is changed, so all three content layouts and the button keep
        // their inflated visibility.
        if (data == null) return
        try {
            // 绑定头部标题和主图
            bindHeaderTexts(data)

            // 根据 lotteryType 决定展示哪一组
            if (data.modalDetailData?.containsKey("lotteryType") == true) {
                val lotteryType = data.modalDetailData?.get("lotteryType")
                when (lotteryType) {
                    1 -> {
                        this.textLayout?.visibility = View.VISIBLE
                        this.imgLayout?.visibility = View.GONE
                        this.imgLayoutTwo?.visibility = View.GONE
                        // 绑定祝福文本
                        if (data.modalDetailData?.containsKey("blessingText") == true) {
                            // A non-text value fails this CharSequence cast. The outer catch then
                            // drops it along with every later binding step.
                            textContentTv?.text =
                                (data.modalDetailData?.get("blessingText") ?: "") as CharSequence
                        }
                        // 控制按钮显隐
                        if (data.modalDetailData?.containsKey("followStatus") == true) {
                            // Only a value equal to the integer 0 hides the button; any other
                            // value, including the text "0", shows it. A missing key leaves the
                            // button as inflated.
                            val follow = data.modalDetailData?.get("followStatus") ?: 0
                            if (follow == 0) {
                                bottomBtn?.visibility = View.GONE
                            } else {
                                bottomBtn?.visibility = View.VISIBLE
                            }
                        }
                    }

                    2 -> {
                        this.textLayout?.visibility = View.GONE
                        this.imgLayout?.visibility = View.VISIBLE
                        this.imgLayoutTwo?.visibility = View.GONE
                        // 绑定爱心币
                        if (data.modalDetailData?.containsKey("catCoin") == true) {
                            val catCoin = data.modalDetailData?.get("catCoin") ?: 0
                            // With catCoin 50, the label becomes "50爱心币"; a stored null becomes
                            // "0爱心币".
                            promiseValue?.text = "${catCoin}爱心币"
                        }
                        // 控制按钮显隐
                        if (data.modalDetailData?.containsKey("followStatus") == true) {
                            val follow = data.modalDetailData?.get("followStatus") ?: 0
                            if (follow == 0) {
                                bottomBtn?.visibility = View.GONE
                            } else {
                                bottomBtn?.visibility = View.VISIBLE
                            }
                        }
                        // 绑定奖品图
                        if (data.modalDetailData?.containsKey("prizePictureUrl") == true) {
                            val url = data.modalDetailData?.get("prizePictureUrl") ?: ""
                            if (leftIconImg != null) {
                                // The URL is cast to CharSequence before loading, so a non-text
                                // value throws and stops binding.
                                Glide.with(context).load(url as CharSequence).into(leftIconImg!!)
                            }
                        }
                    }

                    3 -> {
                        this.textLayout?.visibility = View.GONE
                        this.imgLayout?.visibility = View.GONE
                        this.imgLayoutTwo?.visibility = View.VISIBLE
                        // 绑定实物奖品名
                        if (data.modalDetailData?.containsKey("physicalName") == true) {
                            promiseValueTwo?.text =
                                (data.modalDetailData?.get("physicalName") ?: "") as CharSequence
                        }
                        // 控制按钮显隐
                        if (data.modalDetailData?.containsKey("followStatus") == true) {
                            val follow = data.modalDetailData?.get("followStatus") ?: 0
                            if (follow == 0) {
                                bottomBtn?.visibility = View.GONE
                            } else {
                                bottomBtn?.visibility = View.VISIBLE
                            }
                        }
                        // 绑定实物图
                        if (data.modalDetailData?.containsKey("prizePictureUrl") == true) {
                            val url = data.modalDetailData?.get("prizePictureUrl") ?: ""
                            if (leftIconImgTwo != null) {
                                // Same image binding as case 2, but into the physical-prize image
                                // view.
                                Glide.with(context).load(url as CharSequence).into(leftIconImgTwo!!)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            //加一层保护，避免因异常造成app崩溃
        }
    }

    /**
     * 绑定弹框的头部数据
     * @param data 弹框的数据
     */
    private fun bindHeaderTexts(data: BlockChatMessageItemData?) {
        // This has its own try, so a bad header value does not stop the lotteryType binding in
        // bindModalData, which runs next.
        try {
            // 绑定副标题文本
            if (data?.modalDetailData?.containsKey("actyNumText") == true) {
                subTitleTv?.text =
                    (data?.modalDetailData?.get("actyNumText") ?: "") as CharSequence
            }
            // 绑定底部按钮文案
            if (data?.modalDetailData?.containsKey("caBlessingText") == true) {
                bottomTitleBtn?.text =
                    (data?.modalDetailData?.get("caBlessingText") ?: "") as CharSequence
            }
            // 绑定主体图
            if (data?.modalDetailData?.containsKey("catAvatar") == true) {
                val avatar = data?.modalDetailData?.get("catAvatar") ?: ""
                if (mainCenterImg != null) {
                    Glide.with(context).load(avatar as CharSequence).into(mainCenterImg!!)
                }
            }
        } catch (e: Exception) {
            //加一层保护，避免因异常造成app崩溃
        }
    }


    /**
     * 请求交朋友接口
     * @param data 弹框的数据
     */
    private fun requestMakeFriend(data: BlockChatMessageItemData?) {
        try {
            val req = PetFindWithMapMakeFriendReq()
            // Any non-null catArchiveId value is sent as its toString form; a null item or missing
            // key sends an empty string.
            req.catArchiveId =
                if (data != null && data.modalDetailData?.get("catArchiveId") != null) data.modalDetailData?.get(
                    "catArchiveId"
                ).toString() else ""
            req.catHouseId = data?.catHouseId
            req.changType = 0
            // The request runs in GlobalScope and is not tied to the Activity's lifecycle. Each
            // toast therefore checks that the context is still valid, and uses the application
            // context.
            GlobalScope.launch {
                val response = PetFindWithMapServiceHolder.getPetFindWithMapService().makeFriend(req).awaitHiResponse()
                // The response is read only inside the block passed to
                // RewardVideoController.launchCallback.
                RewardVideoController.launchCallback {
                    if (response.isSuccess) {
                        if (!ActivityUtils.isContextInvalid(context)) {
                            Toast.makeText(context.applicationContext, "交朋友成功", Toast.LENGTH_LONG)
                                .show()
                        }
                    } else {
                        // A failure with a null msg shows no toast at all.
                        response.msg?.let {
                            if (!ActivityUtils.isContextInvalid(context)) {
                                Toast.makeText(context.applicationContext, it, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    }
                }
            }

            // Runs right after the launch, without waiting for the response, so the click is
            // recorded whether or not the request succeeds.
            trackBefriendClick(data?.catHouseId)

        } catch (e: Exception) {
            //加一层保护，避免因异常造成app崩溃
        }
    }

    // 交朋友按钮点击埋点
    private fun trackBefriendClick(catId: String? = "") {
        try {
            val clickBefriendEvent =
                ClickButtonEvent(
                    "miaowa",
                    "miaowa_homepage",
                    "miaowa_app_activity_befriend_cli"
                )
            // The catId key is filled with the item's catHouseId.
            clickBefriendEvent.putBusinessInfo("catId", catId)
            UbtTracker.getInstance().track(clickBefriendEvent)
        } catch (e: Exception) {
        }
    }


}
