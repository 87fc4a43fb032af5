package com.hello.pet.livefeed.fragment.block.mall.module

import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.mall.dialog.LiveGoodsDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.isVisible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.view.anim.ViewAnimUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetECLiveBottomViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext): PetLiveBottomViewModule(container, iPetFlowView) {

    var goodsListIcon: View? = null

    var goodsDialog: LiveGoodsDialog? = null

    override fun initView() {
        super.initView()
        getView().findViewById<View>(R.id.ll_share_earn_money)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_change_camera)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_feed)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_enter_cat_house)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_block_live_record)?.let { ViewAnimUtil.simulateAnim(it) }
        getView().findViewById<View>(R.id.ll_enter_more_group)?.let { ViewAnimUtil.simulateAnim(it) }
        goodsListIcon = getView().findViewById<View>(R.id.ll_ec_live_gods_list)?.also {
            ViewAnimUtil.simulateShowAnim(it)
        }
        goodsListIcon?.clickWithTrigger {
            GlobalScope.launch(Dispatchers.Main) {
                showProductsDialog()
            }
        }

    }

    private fun showProductsDialog() {
        // A non-null dialog means one is already open, so repeated taps never stack a second
        // dialog.
        if (goodsDialog != null)
            return
        val data = fetchCurrentBlockData()
        // Missing block data still opens the dialog, with empty ids.
        val blockId = data?.blockData?.id ?: ""
        val catHouseId = data?.blockData?.catHouseId ?: ""
        goodsDialog = LiveGoodsDialog(context!!, blockId, catHouseId) { product ->
            UbtTracker.getInstance().track(ClickButtonEvent("miaowa","miaowa_shoppinglive", "miaowa_goodslist").also {
                it.putBusinessInfo("goodsid", product.id)
            })
            // Product taps are passed to the other modules as "pet.ec.live.product.click", with
            // the product as data.
            notifyData(PetModuleData().also {
                it.dataType = "pet.ec.live.product.click"
                it.data = product
            })
        }
        // The dismiss callback clears the field so the next tap can open a new dialog.
        goodsDialog?.show {
            goodsDialog = null
            Log.d("pet", "good dialog dismiss")
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // When the live ends, the bar replays its animation and any open goods dialog is closed.
        if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            GlobalScope.launch(Dispatchers.Main) {
                ViewAnimUtil.simulateAnim(getView())
                goodsDialog?.dismiss()
            }
        } else if (petModuleData.dataType == "pet.ec.live.products.change") {
            Log.d("pet", "receive product chenged $goodsDialog")
            // The product list is refetched only while a dialog is open and this module's view is
            // visible.
            if (goodsDialog != null)
                GlobalScope.launch(Dispatchers.Main) {
                    if (getView().isVisible()) {
                        goodsDialog?.fetchProducts()
                    }
                }
        }
    }
}
