/*
 * Loads the product list for one live room and shows it in a bottom sheet dialog. show() checks
 * that the hosting Activity is still alive and stores the dismiss callback, then fetchProducts()
 * builds the request and waits for the response in a coroutine. On success it stores the list and
 * calls showProducts(), which builds the dialog on first use, attaches a fresh adapter and reports
 * an expose event with every listed id. The dialog and recyclerView fields are kept between calls,
 * so a later fetch reuses the same dialog unless the close button cleared it.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.dataservice.model.PetECProductListRequest
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.reward.RewardVideoController
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveGoodsDialog(
    val context: Context,
    val roomId: String,
    val cathouseID: String,
    private val clickCallback: ((PetECProduct) -> Unit)? = null
) {

    private var dialog: AppCompatDialog? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null

    private var dismissCallback: (() -> Unit)? = null
    private var products: List<PetECProduct>? = null

    fun show(dismissCb: () -> Unit) {
        // The context must be an Activity; any other Context makes this cast throw before anything
        // is fetched.
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Stored before the fetch so the dialog's dismiss listener, attached later, can reach it.
        dismissCallback = dismissCb
        fetchProducts()
    }

    fun dismiss(){
        dialog?.dismiss()
    }

    /**
     * Builds the dialog only while the field is null, so repeated shows reuse one dialog and its
     * RecyclerView.
     */
    private fun createDialog() {
        if (dialog == null) {
            dialog = AppCompatDialog(context, R.style.payDialog).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setContentView(R.layout.pet_ec_live_goods_layout)
            }
            val window = dialog!!.window!!
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0.0f)
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val closeButton = window.decorView.findViewById<View>(R.id.pet_ec_live_goods_dialog_close)
            // Clearing the field after dismissing makes the next showProducts() build a new
            // dialog; back press or an outside touch dismisses but keeps the cached one.
            closeButton.setOnClickListener {
                dialog?.dismiss()
                dialog = null
            }

            recyclerView = window.decorView.findViewById<RecyclerView>(R.id.ec_goods_recycler_view)

            onDialogCreated()

            // Fires on every dismissal, including the close button, outside touches, back and
            // dismiss().
            dialog?.setOnDismissListener {
                dismissCallback?.invoke()
            }
        }
    }

    private fun onDialogCreated(){
    }

    /**
     * Public and can be called again; each call refetches and, on success, rebinds the list and
     * shows the dialog again.
     */
    fun fetchProducts() {
        GlobalScope.launch {
            val service = PetLiveFeedServiceProvider.getService()

            val sp = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
            // A missing prefs instance or key sends an empty user id.
            val userId = sp?.getString("key_miaowa_id")?: ""

            val request = PetECProductListRequest().apply {
                this.userId = userId
                this.liveRoomId = roomId
                this.catHouseId = cathouseID
            }

            val call = service.fetchPetECProductListRequest(request)
            val response = call.awaitHiResponse()

            // Handle the result through the reward controller's callback
            RewardVideoController.launchCallback {
                // A failed response leaves the dialog unshown and never calls dismissCallback.
                if (response.isSuccess){
                    products = response.data?.products
                    showProducts()
                }
            }
        }
    }

    private fun showProducts(){
        // Only null stops here; an empty list still shows an empty dialog and reports an empty id
        // string.
        if (products == null) {
            return
        }
        try {
            createDialog()

            val adapter = PetECLiveGoodsAdapter(
                context,
                products!!,
                dialog,
                clickCallback
            )
            // A new layout manager and adapter replace the old ones on every call, so the rows
            // always reflect the latest list.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
            dialog?.show()

            // Comma-separated ids of all listed goods for the expose event
            var goodsIds = ""
            // Products with ids 3, 7 and 9 give "3,7,9".
            for(i in products!!.indices){
                if (i > 0){
                    goodsIds += ","
                }
                goodsIds += products!![i].id
            }

            val event = ExposeEvent(
                "miaowa",
                "miaowa_shoppinglive",
                "miaowa_goodslist",
                "miaowa_goodslist",
                1
            )
            event.putBusinessInfo("goodsid", goodsIds)
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
