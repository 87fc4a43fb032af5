/*
 * Adds an e-commerce goods list to the live bottom bar: it animates the bar's buttons and opens a
 * LiveGoodsDialog for the current block when the goods icon is tapped. A product tap in the dialog
 * is tracked and sent through notifyData as "pet.ec.live.product.click". That is the same type
 * onReceiveNotifyData handles by opening the product, after a mall authorization check for every
 * origin but 2. The goodsDialog field is the shared state: it is set when the dialog is built,
 * cleared by the show callback, dismissed when the live finishes, and asked to refetch when
 * products change. UI work from clicks and callbacks runs on the main thread through GlobalScope
 * coroutines.
 */
package com.hello.pet.livefeed.fragment.block.mall.module

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.fragment.block.DuoDuoAuthDialog
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.mall.dialog.LiveGoodsDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.isVisible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.view.anim.ViewAnimUtil
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.baichuang.PetMallProductNavi
import com.pet.mall.service.MallServiceInit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetECLiveBottomViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext): PetLiveBottomViewModule(container, iPetFlowView) {

    /**
     * Stays null when the layout has no ll_ec_live_gods_list view, and then no click handler is
     * attached.
     */
    var goodsListIcon: View? = null

    /**
     * Non-null from the moment the dialog is built until its show callback runs; a products-change
     * notice only refetches while it is set.
     */
    var goodsDialog: LiveGoodsDialog? = null

    override fun initView() {
        super.initView()
        // Each button is animated only if the layout contains it; a missing id is skipped by the
        // safe call.
        getView().findViewById<View>(R.id.ll_share_earn_money)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_change_camera)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_feed)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_enter_cat_house)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_block_live_record)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_enter_more_group)?.let { ViewAnimUtil.simulateAnim(it) }
        // Only the goods icon gets the show animation, while the other buttons get simulateAnim.
        goodsListIcon = getView().findViewById<View>(R.id.ll_ec_live_gods_list)?.also {
            ViewAnimUtil.simulateShowAnim(it)
        }
        goodsListIcon?.clickWithTrigger {
            // The dialog is built and shown on the main thread even if the click trigger fires
            // elsewhere.
            GlobalScope.launch(Dispatchers.Main) {
                showProductsDialog()
            }
        }

    }

    private fun showProductsDialog() {
        // A non-null dialog is open or was asked for; it is asked again rather than replaced, so
        // repeated taps never stack a second dialog, and a tap after a request that built none
        // (failed, no list, finishing page) fetches once more.
        val data = fetchCurrentBlockData()
        // When no block data is available, the dialog is still built, with empty ids.
        val blockId = data?.blockData?.id ?: ""
        val catHouseId = data?.blockData?.catHouseId ?: ""
        // This throws if the module has no context when the icon is tapped.
        goodsDialog = goodsDialog ?: LiveGoodsDialog(context!!, blockId, catHouseId) { product ->
            UbtTracker.getInstance().track(ClickButtonEvent("miaowa","miaowa_shoppinglive", "miaowa_goodslist").also {
                it.putBusinessInfo("goodsid", product.id)
            })
            notifyData(PetModuleData().also {
                it.dataType = "pet.ec.live.product.click"
                it.data = product
            })
        }
        // The callback clears the field, so the next tap after it runs builds a fresh dialog with
        // the current block's ids.
        goodsDialog?.show {
            goodsDialog = null
            Log.d("pet", "good dialog dismiss")
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // When the live finishes, the whole bar view is animated and any open goods dialog is
        // dismissed.
        if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            GlobalScope.launch(Dispatchers.Main) {
                ViewAnimUtil.simulateAnim(getView())
                goodsDialog?.dismiss()
            }
        } else if (petModuleData.dataType == "pet.ec.live.product.click") {
            (petModuleData.data as? PetECProduct)?.let { product ->
                GlobalScope.launch(Dispatchers.Main) { openProduct(product) }
            }
        } else if (petModuleData.dataType == "pet.ec.live.products.change") {
            Log.d("pet", "receive product chenged $goodsDialog")
            // The dialog is checked here and again inside the coroutine, because the field may be
            // cleared before the coroutine runs.
            if (goodsDialog != null)
                GlobalScope.launch(Dispatchers.Main) {
                    // A hidden bar skips the refetch, and the notice is not replayed later.
                    if (getView().isVisible()) {
                        goodsDialog?.fetchProducts()
                    }
                }
        }
    }

    /**
     * Opens a tapped product as the e-commerce card does: JD (origin 2) at once through its promote
     * url; the others once the user's mall account is authorized (Taobao by its click url, the rest
     * by their promote url), else the authorization is started first.
     */
    private fun openProduct(product: PetECProduct) {
        // Without an attached activity, a tap opens nothing.
        val act = activity ?: return
        if (product.origin == 2) {
            jumpByPromoteUrl(act, product.origin, product.itemId)
            return
        }
        // Only isAuth == true counts as authorized, so false or null both start authorization. For
        // example, an authorized origin 1 product opens by clickUrl, and an authorized origin 3
        // product opens by itemId.
        MallServiceInit.getMallService().checkMallStatus(product.origin) { _, _, _, isAuth ->
            GlobalScope.launch(Dispatchers.Main) {
                if (isAuth == true) {
                    if (product.origin == 1) {
                        openTBByUrl(act, product.clickUrl, product.id)
                    } else {
                        jumpByPromoteUrl(act, product.origin, product.itemId)
                    }
                } else {
                    startAuth(act, product)
                }
            }
        }
    }

    private fun openTBByUrl(act: android.app.Activity, clickUrl: String?, pid: String?) {
        // The check ensures the !! below only runs on a non-empty url; a missing pid is passed as
        // an empty string.
        if (TextUtils.isEmpty(clickUrl)) return
        PetMallProductNavi.openTBByUrl(act, clickUrl!!, pid ?: "")
    }

    /** An empty item or a failed request opens nothing. */
    private fun jumpByPromoteUrl(act: android.app.Activity, origin: Int, itemId: String?) {
        // A null or empty itemId returns before the !! below is reached.
        if (TextUtils.isEmpty(itemId)) return
        PetMallProductNavi.jumpJDDuoDuoByUrl(act, origin, itemId!!)
    }

    /**
     * Taobao (origin 1) signs in to Taobao and binds the account, then opens the product; the
     * others, once the user agrees, open their authorization page.
     */
    private fun startAuth(act: android.app.Activity, product: PetECProduct) {
        if (product.origin == 1) {
            BCManager.authTaobao(act, object : BCAuthCallback {
                override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                    // The Taobao token is bound as origin 1. Flag 0 opens the product, and any
                    // other flag shows the returned msg as a toast.
                    MallServiceInit.getMallService().bindMallUserAccount(accessToken, 1) { _, flag, msg ->
                        GlobalScope.launch(Dispatchers.Main) {
                            if (flag == 0) {
                                openTBByUrl(act, product.clickUrl, product.id)
                            } else {
                                Toast.makeText(act.applicationContext, msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                // A failed Taobao sign-in ends the flow with nothing shown.
                override fun onError(msg: String) {
                }
            })
            return
        }
        // Hosts that are not a FragmentActivity cannot show the dialog, so the tap ends here.
        val fragmentManager = (act as? FragmentActivity)?.supportFragmentManager ?: return
        DuoDuoAuthDialog.newInstance(object : DuoDuoAuthDialog.CallBack {
            override fun onResult(isSuccess: Boolean) {
                // The auth-url callback is empty, so the product is not opened after
                // authorization; the user has to tap it again.
                if (isSuccess) PetMallProductNavi.fetchAuthUrlByOrigin(act, product.origin) {}
            }
        }).show(fragmentManager, "")
    }
}
