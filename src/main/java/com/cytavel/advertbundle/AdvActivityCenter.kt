/*
 * Routes pushed activity messages to operation dialogs on subscribed pages. Pages register through
 * subscribeWithPageId, which creates one shared broadcast receiver on the application context and
 * stores a per-page model holding a weak context, a callback and optional business parameters.
 * Messages arriving through onReceiveMsg either open a dialog right away on their page or are
 * parked by user event until showWithEvent asks for them, optionally waiting a block time and
 * reporting a result code. Both paths build a dialog host from the stored page model, forward
 * shown and red-packet outcomes to the page callback, and log load success or failure as a
 * tracking event.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.OperationDialogHost
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.util.BroadcastHelper
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdvActivityCenter : AdvTCPReciever.ReceiveMsgListener {


  /**
   * 显示成功
   */
  val codeSuccess = 0

  /**
   * Sent by showEventDialog when the dialog finishes loading while the block timer is still
   * pending, that is, before codeSuccess would have been sent.
   */
  val codeShown = 1

  /**
   * 显示失败
   */
  val codeFailure = 2

  /**
   * Page-level callback: onDialogShown is reported for every loaded dialog, while the other three
   * come only from the listener that handleDialogShown attaches to a FallRedPacketDialog.
   */
  interface ActivityCenterCallback {
    /**
     * dialog被关闭的回调
     * @param userClick 用户主动点了关闭
     */
    fun onDismissed(userClick: Boolean)

    /**
     * dialog展示之后的回调
     */
    fun onDialogShown(operationDialog: OperationDialog)

    /**
     * 已接收红包
     */
    fun onReceived()

    /**
     * 未接收红包
     */
    fun onNotReceived()
  }

  /**
   * Receives codeSuccess, codeShown or codeFailure from showWithEvent and showEventDialog.
   */
  interface ActivityBlockCallback {
    /**
     * 阻塞显示结果回调
     */
    fun onBlockResult(result: Int)
  }

  /**
   * One page model per pageId, so subscribing again with the same id replaces the earlier model,
   * and lookups for an unregistered id get null.
   */
  private val registerMap: HashMap<String, MsgPageModel> by lazy {
    HashMap<String, MsgPageModel>()
  }

  /**
   * Messages with ejectType 0 waiting for showWithEvent, keyed by userEvent, so a newer message
   * for the same event replaces the older one.
   */
  private val eventMap: HashMap<String, MsgContentModel> by lazy {
    HashMap<String, MsgContentModel>()
  }

  /**
   * Single receiver shared by all pages; created by ensureReceiver and cleared when the last
   * registered page unsubscribes.
   */
  var receiver: AdvTCPReciever ? = null

  /**
   * 订阅-接收TCP消息以及展示弹窗
   * @param context 当前页面上下文-注意内存泄漏
   * @param pageId 需要展示的页面ID
   * @param callback 回调
   */
  fun subscribeWithPageId(pageId: String, context: Context, callback: ActivityCenterCallback) {
    // The page model is stored later on the main thread, so it is not yet in registerMap when this
    // call returns.
    GlobalScope.launch(Dispatchers.Main) {
      ensureReceiver(context)
      val msgPageModel = MsgPageModel().also {
        it.pageId = pageId
        it.context = WeakReference(context)
        it.callback = callback
      }
      registerMap[pageId] = msgPageModel

    }

  }

  /**
   * 订阅-接收TCP消息以及展示弹窗
   * @param context 当前页面上下文-注意内存泄漏
   * @param pageId 需要展示的页面ID
   * @param businessInfo 业务参数
   * @param callback 回调
   */
   fun subscribeWithPageId(pageId: String, context: Context, businessInfo: Map<String, String>, callback: ActivityCenterCallback) {
     GlobalScope.launch(Dispatchers.Main) {
       ensureReceiver(context)
       val msgPageModel = MsgPageModel().also {
         it.pageId = pageId
         it.context = WeakReference(context)
         it.callback = callback
         // Reuses the map when it already is a java.util.HashMap and copies it otherwise, because
         // businessInfo is kept as a HashMap, which the dialog builders pass to putSerializable.
         val hashMap = try {
           businessInfo as java.util.HashMap<String, String>
         } catch (e: Exception) {
           java.util.HashMap<String, String>(businessInfo)
         }
         it.businessInfo = hashMap
       }
       registerMap[pageId] = msgPageModel
     }

  }

  /**
   * 取消订阅-接收TCP消息以及展示弹窗
   * @param pageId 页面ID
   */
  fun unsubscribeWithPageId(pageId: String, context: Context) {
    val msgPageModel = registerMap[pageId]
    // The receiver is unregistered only when this page is the sole remaining entry; with two pages
    // registered, removing one keeps it. It goes through the leaving page's application context,
    // and receiver is cleared even when that weak context is gone, so the next subscribe creates a
    // new one.
    if (registerMap.size == 1 && registerMap.containsKey(pageId)) {
      if (receiver != null) {
        try {
          if (msgPageModel != null) {
            msgPageModel.context?.get()?.applicationContext?.unregisterReceiver(receiver)
          }
        } catch (e: Exception) {
          // Unregistering a receiver that Android does not know throws IllegalArgumentException;
          // it is printed and ignored.
          e.printStackTrace()
        }
      }
      receiver = null
    }
    registerMap.remove(pageId)
  }

  override fun onReceiveMsg(msg: MsgContentModel) {
    // Only type "0" messages with a pageId are handled. Without a version the message is shown at
    // once; a version of 2 or higher is ignored; versions up to 1 go by ejectType, where 1 shows
    // on the page, 0 waits in eventMap and any other value is dropped.
    if (msg.pageId != null && msg.type == "0") {
      /**
       * 如果没有版本号则直接用老逻辑
       */
      if (msg.version ==null) {
        showPageDialog(registerMap[msg.pageId!!], msg)

      } else {
        if ((msg.version?: 1) >1) {
         //dismiss
          return
        }
        /**
         * 如果为页面展示则直接触发
         */
        when(msg.ejectType) {
          1 -> {
            showPageDialog(registerMap[msg.pageId!!], msg)
          }

          0 -> {
            /**
             * 添加到事件Map
             */
            eventMap[msg.userEvent] = msg
          }
        }

      }

    }

  }

  /**
   * Called once a dialog has loaded. For a falling red packet dialog, receive maps to onReceived
   * or onNotReceived, and both refuse and close map to onDismissed(true).
   */
  fun handleDialogShown(operationDialog: OperationDialog, pageModel: MsgPageModel) {
    pageModel.callback?.onDialogShown(operationDialog)
    if (operationDialog.getActionDialog() is FallRedPacketDialog) {
      (operationDialog.getActionDialog() as FallRedPacketDialog).setUserOperationListener(object : FallRedPacketDialog.FallRedPacketDialogClickListener {
        override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
          if (isReceived) {
            pageModel.callback?.onReceived()
          } else {
            pageModel.callback?.onNotReceived()
          }
        }

        override fun onRefuse(isBtnClick: Boolean) {
          pageModel.callback?.onDismissed(true)
        }

        override fun onCloseDialog() {
          pageModel.callback?.onDismissed(true)
        }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        }
      })
    }
  }

  /**
   * 展示Dialog
   */
  fun showWithEvent(userEvent: String, pageId: String, blockTimeMillis: Long, callback: ActivityBlockCallback) {
    // The parked message is found by userEvent alone; if none is waiting the caller gets
    // codeFailure at once.
    val eventModel = eventMap[userEvent]
    if (eventModel !=null) {
      showEventDialog(userEvent, registerMap[pageId], eventModel, blockTimeMillis, callback)
    } else {
      callback.onBlockResult(codeFailure)
    }
  }

  /**
   * 阻塞弹窗流程-以事件为标识
   */
  private fun showEventDialog(userEvent: String, msgPageModel: MsgPageModel?, msgContentModel: MsgContentModel, blockTimeMillis: Long, callback: ActivityBlockCallback) {
    try {
      // isTimeOut is set on the main thread when the block time passes. A dialog that loads after the block time has passed
      // leaves its message in eventMap, so it stays available for a later showWithEvent.
      var isTimeOut = false
      var timer: Timer? = null
      // An unregistered page gets codeFailure here; a page whose weak context was collected passes
      // this check but throws at the builder below, and the catch also answers codeFailure.
      if (msgPageModel ==null || msgPageModel.context ==null) {
        callback.onBlockResult(codeFailure)
        return
      }
      val callBack = object : LoadDialogCallBack {
        override fun onDialogLoaded(dialog: OperationDialog) {
          // A non-null timer means the block time is still running, so the caller learns the
          // dialog is up with codeShown; after a timeout, or with blockTimeMillis 0, nothing is
          // sent here.
          if (timer != null) {
            callback.onBlockResult(codeShown)
          }
          timer?.cancel()
          timer = null
          // Removing the event once its dialog loads keeps a later showWithEvent from showing the
          // same message again.
          if (!isTimeOut && eventMap.containsKey(userEvent)) {
            eventMap.remove(userEvent)
          }
          handleDialogShown(dialog, msgPageModel)
          reportFallingBagProgress(msgContentModel, "1")
        }

        override fun onDialogLoadFailed(type: Int, msg: String?) {
          timer?.cancel()
          timer = null
          callback.onBlockResult(codeFailure)
          reportFallingBagProgress(msgContentModel, "2")
        }
      }

      val builder = OperationDialogHost.OperationDialogBuilder(msgPageModel.context!!.get()!!, msgContentModel.dialogType)
      if (msgPageModel.businessInfo!=null) {
        val bundle = Bundle()
        bundle.putSerializable("businessInfo", msgPageModel.businessInfo!!)
        builder.setExtras(bundle)
      }

      //UBT
      builder.setUbtPage(UbtPage("app_home_new", "platform", "新版首页"))

      val host = builder.build()
      host.setMode(1)
      host.setMsgContent(msgContentModel)
      host.loadDialog(callBack)

      // With 0 the caller gets codeSuccess at once, before loading finishes. Otherwise codeSuccess
      // arrives on the main thread after the delay. For example, with 3000 a load or load
      // failure at 1000 ms cancels the timer, so codeSuccess is not sent.
      if (blockTimeMillis!=0L) {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
          override fun run() {
            // TimerTask runs on the Timer's own thread; moving to the main thread keeps the checks
            // on timer and isTimeOut and the callback there.
            GlobalScope.launch(Dispatchers.Main) {
              // A null timer means a load callback already ran and cancelled it, so this late task
              // does nothing.
              if (timer == null) return@launch
              isTimeOut = true
              timer?.cancel()
              timer = null
              callback.onBlockResult(codeSuccess)
            }
          }
        }, blockTimeMillis)
      } else {
        callback.onBlockResult(codeSuccess)
      }


    } catch (e: Exception) {
      e.printStackTrace()
      // Any exception while building or starting the load reports codeFailure.
      callback.onBlockResult(codeFailure)
    }
  }

  /**
   * 展示Dialog - 以页面为标识
   */
  private fun showPageDialog(msgPageModel: MsgPageModel?, msgContentModel: MsgContentModel) {
    try {
      // Page-triggered dialogs have no caller waiting for a result, so a missing page or a failure
      // ends only in the tracking event or a printed stack trace.
      if (msgPageModel ==null || msgPageModel.context ==null) {
        return
      }
      val callBack = object : LoadDialogCallBack {
        override fun onDialogLoaded(dialog: OperationDialog) {
          handleDialogShown(dialog, msgPageModel)
          reportFallingBagProgress(msgContentModel, "1")
        }

        override fun onDialogLoadFailed(type: Int, msg: String?) {
          reportFallingBagProgress(msgContentModel, "2")

        }
      }

      // A collected weak context makes get() return null and throws here, which the catch below
      // swallows.
      val builder = OperationDialogHost.OperationDialogBuilder(msgPageModel.context!!.get()!!, msgContentModel.dialogType)
      if (msgPageModel.businessInfo!=null) {
        val bundle = Bundle()
        bundle.putSerializable("businessInfo", msgPageModel.businessInfo!!)
        builder.setExtras(bundle)
      }

      //UBT
      builder.setUbtPage(UbtPage("app_home_new", "platform", "新版首页"))

      val host = builder.build()
      host.setMode(1)
      host.setMsgContent(msgContentModel)
      host.loadDialog(callBack)



    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 确保只有一份全局的监听器
   */
  private fun ensureReceiver(context: Context) {
    // Only the first subscriber creates and registers the receiver; later calls keep it, whatever
    // context they pass.
    if (receiver ==null) {
      val advReceiver = AdvTCPReciever()
      receiver = advReceiver
      advReceiver.setReceiveMsgListener(this)
      /**
       * 返回的是 Application ，所以注册的广播生命周期是Application ，不会随着界面的消亡而被销毁
       */
      BroadcastHelper.registerReceiver(context.applicationContext, advReceiver, AdvTCPReciever.intentFilter())

    }
  }


  //==================打点相关==================

  /**
   * 掉落红包打点
   * @param msg 进度结果 1-服务器请求成功 2-服务器请求失败
   */
  fun reportFallingBagProgress(msgContentModel: MsgContentModel, msg: String) {
    // One tracking event per load result, carrying the message's page, business and activity
    // identifiers, with "1" from onDialogLoaded or "2" from onDialogLoadFailed.
    val apmErrorEvent = ApmErrorEvent("triggerExpose_fallingbag_progress", "market")
    apmErrorEvent.addParam("pageId", msgContentModel.pageId)
    apmErrorEvent.addParam("businessId", msgContentModel.businessId)
    apmErrorEvent.addParam("activity_code", msgContentModel.code)
    apmErrorEvent.addParam("extra", msgContentModel.parseExtraJson())
    apmErrorEvent.addParam("fallingbagRequest", msg)
    UbtTracker.getInstance().track(apmErrorEvent)

  }

}
