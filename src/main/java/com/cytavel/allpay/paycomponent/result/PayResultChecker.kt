/*
 * Queries the server for the pay results of a list of business trade numbers and shows a loading
 * dialog while the request runs. The request is built through PayServiceFactory, executed on the
 * io scheduler and delivered on the main thread. There, success, failure or an invalid-login
 * signal each dismiss the dialog and call one of the two callbacks. If the activity is destroyed
 * or finishing by then, no callback runs and the dialog is left alone.
 */
package com.cytavel.allpay.paycomponent.result

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayResultChecker(activity: Activity) {

  private var activity: Activity = activity

  private var loading: PayLoading? = null


  fun queryPayResult(
    businessTradeNos: ArrayList<String>,
    onSuccess: (data: PayResultData) -> Unit,
    onFailed: (code: Int, msg: String?) -> Unit
  ) {
    var bizNoList: Array<String>?
    try {
      bizNoList = businessTradeNos.toTypedArray();
    }catch (e: Exception){
      bizNoList = null
    }
    // An empty list fails synchronously with code -9999 and an empty message, before any dialog is
    // shown or request is made.
    if (bizNoList == null ||  bizNoList.isEmpty()) {
      onFailed(-9999, "")
      return
    }
    // Kept in a field because the observer's callbacks dismiss it later.
    loading = PayLoading(activity).apply { show() }

    PayServiceFactory.createService(PayComponetService::class.java)
      .getPayResultSwitch(GetPayResultSwitchRequest().apply { this.businessTradeNos = bizNoList })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ApiObserver<PayResultData>() {
      override fun onApiSuccess(data: PayResultData) {
        super.onApiSuccess(data)
        if (isActivityDestroyedOrFinishing(activity)) {
          return
        }
        loading?.dismiss()
        onSuccess(data)
      }

      override fun onApiFailed(code: Int, msg: String?) {
        super.onApiFailed(code, msg)
        if (isActivityDestroyedOrFinishing(activity)) {
          return
        }
        loading?.dismiss()
        onFailed(code, msg)
      }

      override fun notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid()
        if (isActivityDestroyedOrFinishing(activity)) {
          return
        }
        loading?.dismiss()
        // Login problems are reported through onFailed with the NOT_LOGIN error's code and
        // message.
        onFailed(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
      }

    })
  }

  private fun isActivityDestroyedOrFinishing(activity: Activity): Boolean {
    return activity.isDestroyed == true ||activity.isFinishing == true
  }
}
