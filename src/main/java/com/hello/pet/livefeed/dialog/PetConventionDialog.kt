/*
 * Shows a bottom sheet that the user cannot cancel, asking them to accept a convention, filled
 * from a PetConventionRes. Its button sends a confirmation request and logs a click event.
 * showConventionDialog must run first, because it creates the BottomDialog and the view fields
 * that the click path reads. The confirm path awaits the service reply in a coroutine. It then
 * uses RewardVideoController.launchCallback to dismiss the dialog on success and to finish the
 * activity in either case.
 */
package com.hello.pet.livefeed.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetConventionActivity
import com.hello.pet.livefeed.attribution.PetConventionRes
import com.hello.pet.livefeed.attribution.PetConventionSureReq
import com.hello.pet.livefeed.attribution.PetConventionServiceHolder
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.reward.RewardVideoController
import com.bumptech.glide.Glide

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The dialog and view fields stay null until showConventionDialog has inflated the layout.
 */
class PetConventionDialog(val activity: PetConventionActivity, val convention: PetConventionRes) {

    private var dialog: BottomDialog? = null
    private var titleTv: TextView? = null
    private var subTitleTv: TextView? = null
    private var bottomBtnTv: TextView? = null
    private var conventionImg: ImageView? = null

    fun showConventionDialog() {
        if (activity == null) return
        // A finishing or destroyed activity cannot host a new window, so the dialog is not shown.
        if (activity.isFinishing || activity.isDestroyed) return
        if (convention == null) return
        val view = LayoutInflater.from(activity).inflate(R.layout.pet_convention_dialog_layout, null)
        dialog = BottomDialog(activity, R.style.payDialog)
        // Back presses and outside touches cannot close the sheet; the confirm button is the only
        // way out shown here.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(view)
        titleTv = view.findViewById(R.id.title_tv)
        subTitleTv = view.findViewById(R.id.subTitle_tv)
        bottomBtnTv = view.findViewById(R.id.bottom_btn_tv)
        conventionImg = view.findViewById(R.id.convention_img)
        bottomBtnTv?.setOnClickListener(this::onConfirmClick)

        titleTv?.text = convention.title
        subTitleTv?.text = convention.subTitle
        bottomBtnTv?.text = convention.buttonText
        Glide.with(activity).load(convention.url).into(conventionImg!!)
        dialog?.show()
    }

    private fun onConfirmClick(view: View) {
        // 调接口确认，并上报点击
        confirmConvention()
        reportAgreementClick()
    }

    private fun confirmConvention() {
        try {
            // GlobalScope.launch with no context runs on Dispatchers.Default, and awaitHiResponse
            // suspends there until the reply arrives.
            GlobalScope.launch {
                val req = PetConventionSureReq()
                val call = PetConventionServiceHolder.getPetConventionService().sureConvention(req)
                val response = call.awaitHiResponse()
                // The activity is finished whether or not the request succeeded; the dialog is
                // only dismissed first when response.isSuccess is true.
                RewardVideoController.launchCallback {
                    if (response.isSuccess) {
                        dialog?.dismiss()
                    }
                    activity?.finish()
                }
            }
        } catch (ex: Exception) {
            // Finishing here gives the same result as the coroutine path when launching throws.
            activity?.finish()
        }
    }

    private fun reportAgreementClick() {
        // Any exception from building or tracking the event is caught and ignored, so reporting
        // cannot interrupt the confirm flow that runs just before it.
        try {
            val event =
                ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_protectionAgreement")
            UbtTracker.getInstance().track(event)
        } catch (ex: java.lang.Exception) {

        }
    }
}
