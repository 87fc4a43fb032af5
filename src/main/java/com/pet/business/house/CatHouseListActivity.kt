/*
 * Shows a paged, pull-to-refresh list of cat houses and acts as the view for
 * CatHouseListPresenterImpl. The activity asks the presenter for a page, and the presenter answers
 * through showCatHouseList and closeRefreshOrLoad. currentPage records the last page requested: a
 * refresh resets it to 1 and each load-more increments it. On creation the activity requests
 * location permissions. If they are granted it reloads page 1; if denied it shows a dialog that
 * can open the app settings. Each resume copies the current permission state into the adapter, and
 * page-view and page-out events are tracked on create and destroy.
 */
package com.pet.business.house

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.publicbundle.util.DensityUtil2
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.pet.business.house.adapter.CatHouseItemAdapter
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.house.presenter.CatHouseListPresenter
import com.pet.business.house.presenter.CatHouseListPresenterImpl
import com.pet.business.utils.saveLocationAgree
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yanzhenjie.permission.AndPermission
import kotlin.jvm.JvmStatic

class CatHouseListActivity : BaseActivity(), CatHouseListPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Opens the list with a plain intent that carries no extras.
            context.startActivity(Intent(context, CatHouseListActivity::class.java))
        }
    }

    private var recycler: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var topBar: TopBar? = null

    /**
     * Built lazily on first access, in init; the activity is passed for both constructor
     * arguments.
     */
    val presenter: CatHouseListPresenterImpl by lazy {
        CatHouseListPresenterImpl(
            this,
            this
        )
    }

    /**
     * One-based page number of the latest request. For example, two load-mores after the first
     * page give 3, and a refresh sets it back to 1.
     */
    private var currentPage = 1
    private var adapter: CatHouseItemAdapter? = null
    var catHouseListData: ArrayList<CatHouseItem> = ArrayList()
    private var emptyReloadTv: EmptyView? = null

    override fun getContentView(): Int {
        return R.layout.activity_cat_house_list
    }

    override fun init() {
        super.init()

        topBar = findViewById(R.id.topBar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recycler = findViewById(R.id.recycler)

        // The presenter is registered with the base activity before the first fetch, which is
        // issued before the adapter and refresh layout are set up.
        setPresenter(presenter)
        presenter.fetchCatHouseList(1, true, true)

        topBar?.setOnLeftClickListener { finish() }
        // The adapter starts with no data, so the empty view is what shows until the first results
        // arrive.
        adapter = CatHouseItemAdapter(R.layout.cat_house_item, null)
        emptyReloadTv = EmptyView(applicationContext)
        adapter?.emptyView = emptyReloadTv
        adapter?.setHeaderAndEmpty(false)

        // A click opens the second-flow route with the item's id and a fixed ad-source tag. Items
        // whose id is null do nothing.
        adapter?.setNoDoubleClick(object : CatHouseItemAdapter.NoDoubleClickListen {
            override fun onClick(item: CatHouseItem?) {
                item?.let{
                    item?.id?.let {
                        HelloRouter.buildPathRequest(this@CatHouseListActivity,
                            "/pet/secondflow")
                            .putExtra("cathouseId",it)
                            .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "miaowa_app_search_list")
                            .start()

                    }
                }
            }
        })
        //垂直布局
        val layoutManager = CustomLayoutManager(applicationContext)
        layoutManager.setSpeedRatio(0.85)
        layoutManager.orientation = RecyclerView.VERTICAL
        recycler?.layoutManager = layoutManager

        recycler?.adapter = adapter

        refreshLayout?.setHeaderTriggerRate(0.5f) //触发刷新距离的百分比
        refreshLayout?.setFooterTriggerRate(0.5f) //触发加载距离的百分比
        refreshLayout?.setRefreshHeader(ClassicsHeader(applicationContext))
        refreshLayout?.setRefreshFooter(ClassicsFooter(applicationContext))

        //设置是否启用刷新功能
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableOverScrollDrag(true)

        // The page number is advanced before the request, so the presenter receives the next page.
        refreshLayout?.setOnLoadMoreListener {
            currentPage++
            presenter.fetchCatHouseList(currentPage, false, false)
        }

        //当刷新控件发生刷新是
        refreshLayout?.setOnRefreshListener {
            // Resetting to 1 makes the next load-more ask for page 2.
            currentPage = 1
            presenter.fetchCatHouseList(currentPage, false, true)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request runs on every creation. When it is granted, page 1 is fetched
        // again with the same arguments used in init.
        checkLocationPermission()
        PetUbt.trackPage(PetPageEvent("miaowa_app_cathouse_list"))
    }

    override fun onResume() {
        super.onResume()

        // Re-syncing on resume picks up a permission the user may have granted in system settings
        // after leaving through the privacy dialog.
        checkLocatePermission()

    }

    private fun checkLocationPermission() {
        AndPermission
            .with(this)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                adapter?.setLocationPermission(true)
                presenter.fetchCatHouseList(1, true, true)

            }
            .onDenied {
                showLocationPrivacyView()
            }
            .rationale { _, _, requestExecutor ->
                requestExecutor.execute()
            }
            .start()
    }

    /**
     * 检查当前的定位权限
     */
    private fun checkLocatePermission() {
        // The adapter flag follows the fine-location permission alone.
        if (!AndPermission.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
            adapter?.setLocationPermission(false)
        } else {
            adapter?.setLocationPermission(true)
        }
    }


    private fun showLocationPrivacyView() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.main_location_privacy_dialog, null)
        // The width uses the system display metrics minus 64dp of margin. On a 1080px-wide screen
        // at density 3, that is 1080 − 192 = 888px.
        val dialogWidth: Long = Resources.getSystem().displayMetrics.widthPixels.toLong()
        // The dialog cannot be dismissed by an outside tap or by back; only its two buttons close
        // it.
        val dialog: EasyBikeDialog? = EasyBikeDialog.Builder(this).setOutsideCancelable(false).setView(dialogView).build()
        dialog?.setWidth(
            (dialogWidth - DensityUtil2.dpToPx(this, 2 * 32f)).toInt())
        dialog?.setCancelable(false)
        dialog?.show()
        val agreementBtn: View = dialogView.findViewById(R.id.agreement_tv)
        val sign_outBtn: View = dialogView.findViewById(R.id.sign_out_tv)
        // Agreeing stores the consent flag, closes the dialog and opens this app's details page in
        // system settings.
        agreementBtn.setOnClickListener{
            saveLocationAgree(this, true)
            safeDismiss(dialog)
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${packageName}")
            }
            startActivity(intent)
        }

        sign_outBtn.setOnClickListener {
            safeDismiss(dialog)
        }
    }

    /**
     * A failed dismiss only prints its stack trace.
     */
    private fun safeDismiss(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * New data replaces the adapter's list. Otherwise the passed list is not read, and the adapter
     * just redraws the data it already holds.
     */
    override fun showCatHouseList(isNewData: Boolean, lists: List<CatHouseItem>) {

        if (isNewData == true) {
            adapter?.setNewData(lists)
        } else {
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * The presenter decides which indicator to stop: the refresh header or the load-more footer.
     */
    override fun closeRefreshOrLoad(isRrefresh: Boolean) {
        if (isRrefresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the page event sent in onCreate and passes an empty extra map.
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_cathouse_list"), HashMap())
    }
}
