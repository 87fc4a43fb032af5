/*
 * Shows one crowd-funding block in a feed and walks the user from viewing the campaign to paying
 * for it. Block data arrives through refreshData, which redraws the support page: applicant, a
 * static map marker, tags, progress bar, supporter avatars and a sliding ticker of support texts.
 * The support button, or a login that finishes later and is picked up in onResume, leads to
 * showPayPage. That loads payment options into a grid, and checkFundingStatus then picks the
 * finished layout or the pay list. Paying runs createOrder, then queryToPayOrder, then toPayPage,
 * which hands one order to the payment component and reacts to its result. State shared across
 * these steps: mFundingDetail and mBlockRoomData from refreshData, mPayListAdapter from
 * initRecycle, isShowPayPage for a pending pay request, and needRefresh, which skips one reload
 * after an external page is opened.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.adapter.PetBlockCrowdFundingAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.response.PayViewItemEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.utils.CrowdFundingHelper
import com.hello.pet.livefeed.utils.PetCommonUtils
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.widget.MutilsImage
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.livefeed.widget.RecyclerviewAtFunding
import com.hello.pet.support.ubt.PetCrowFundingUbt
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.allpay.AllPayManager
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import com.hello.pet.support.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.virtual.main.toast
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Relies on the base class for mRootView, mActivity, blockDataService, accountService,
 * fetchCurrentBlockData and the loading and no-net views. Every view is looked up again through
 * mRootView each time it is used.
 */
class PetCrowdFundingFragment : PetBaseBlockFragment() {

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. Being lateinit, it must be
     * assigned before onDestroyView runs.
     */
    private lateinit var loginObserver: IAccountService.Observer
    /**
     * Built once by supportDayAnimation, paused and resumed with the fragment, and cancelled and
     * dropped in recycle.
     */
    private var mAnimator : ValueAnimator? = null // 支持日动画
    /**
     * Position in horseText of the next text to place in a ticker slot. It is advanced and wrapped
     * by supportDayHandle.
     */
    private var mSupportIndex = 0 // 当前支持日 text
    /**
     * Set by refreshDataHandle. Its id is sent with queryPayInfo and createOrder, so paying needs
     * a successful refresh first.
     */
    private var mFundingDetail : PetUserFundingDetail? = null
    /**
     * Replaced on every successful queryPayInfo that returns options. goPayAction and the
     * pay-success callback read its selected position.
     */
    private var mPayListAdapter : PetBlockCrowdFundingAdapter? = null // 支付 adapter
    private var isHide = false
    /**
     * Set by the support button. It stays true when the pay page could not open at once, so
     * onResume reopens it through continueHandle. showPayPage and login cancel or failure clear
     * it.
     */
    var isShowPayPage = false // 是否是展示支持信息页面
    /**
     * The last data given to refreshData, kept even when null. It is passed back to refreshRoom
     * when rechecking funding or reloading.
     */
    private var mBlockRoomData: BlockRoomData? = null

    /**
     * Lazy, so the ViewModel is fetched on first use and is scoped to this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[PetBlockDynamicViewModel::class.java]
    }

    /**
     * One-shot skip flag. Opening the know-more, agreement or privacy page sets it false, so the
     * following onPause re-render and onResume reload are skipped. onResume then sets it back to
     * true.
     */
    private var needRefresh : Boolean = true

    override fun onTopTagShowStatusChange(isShowing: Boolean) {
        super.onTopTagShowStatusChange(isShowing)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_crowd_funding_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel or failure clears the pending pay request. Success and logout clear the cached
        // block data held by blockDataService, so the next load reflects the new account.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isShowPayPage = false
            }

            override fun onLoginFailure() {
                isShowPayPage = false
            }

            override fun onLoginSuccess() {
                EasyBikeLog.log("funding","funding-->登录成功--推荐")
                blockDataService?.clearBlockData(requireContext())
            }

            override fun onLogout() {
                blockDataService?.clearBlockData(requireContext())
                EasyBikeLog.log("funding","funding-->退出登录--推荐")
            }

        }
        accountService?.registerObserver(loginObserver)
    }

    /**
     * Only acts when logged in. It waits 800 ms off the main thread, then opens the pay page on
     * Main. Launching in lifecycleScope drops the step if the lifecycle ends during the wait.
     */
    private fun continueHandle() {
        if (PetNavigator.isLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main){
                    showPayPage()
                }
            }
        }
    }

    /**
     * The map view's onCreate receives the saved state before any map call. The block is then
     * drawn from the current data before listeners are attached.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        showLoadingView()
        mRootView.findViewById<MyMapView>(R.id.map_view).onCreate(savedInstanceState)
        val fetchCurrentBlockData = fetchCurrentBlockData()
        refreshData(fetchCurrentBlockData)
        initListener()
    }

    private fun initListener() {
        // The flag is set before showPayPage, so it survives if the pay page cannot open yet.
        mRootView.findViewById<Button>(R.id.btn_support).setOnClickListener {
            PetCrowFundingUbt.supportClickUbt()
            isShowPayPage = true
            showPayPage()
        }

        // Tapping the agreement text toggles the checkbox, so the text acts as part of the
        // checkbox.
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_read_agree).setOnClickListener {
            val cbAgree = mRootView.findViewById<View>(R.id.include_pay_list).findViewById<CheckBox>(R.id.cb_agree)
            cbAgree.isChecked = !cbAgree.isChecked
        }

        // Paying only starts through runIfLoggedIn.
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_go_pay).setOnClickListener {
            PetNavigator.runIfLoggedIn(context){
                goPayAction(this@PetCrowdFundingFragment)
            }
        }

        // Both controls open the same page. Clearing needRefresh keeps the return from this page
        // from reloading the block.
        PetUiUtils.bindClickListeners(arrayOf(
            mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_see_more),
            mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_know_more),
        )){
            context?.apply {
                needRefresh = false
                CrowdFundingHelper.openKnowMorePage(this)
            }
        }


        // Opens a fixed agreement page through the router. needRefresh is cleared for the same
        // reason as above.
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            context?.apply {
                needRefresh = false
                RouterBuilder.with(this).url("https://m.web.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385").start()
            }
        }

        // Same as the agreement link, for the privacy page.
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            context?.apply {
                needRefresh = false
                RouterBuilder.with(this).url("https://m.web.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021").start()
            }
        }
    }

    /**
     * Returns silently when no pay adapter exists yet. It reads the selected option from the
     * adapter's list and stops on an option whose status is false. Otherwise it creates an order
     * for the campaign id with that option's key, name and amount.
     */
    private fun goPayAction(fragment: PetCrowdFundingFragment) {
        PetCrowFundingUbt.goPayClickUbt()
        val corePosition = fragment.mPayListAdapter?.getSelectedPosition() ?: return
        val payViewItemEntity = fragment.mPayListAdapter?.getDataList()?.get(corePosition)
        // 售罄
        if (payViewItemEntity?.status == false) {
            return
        }

        // The last argument is a fixed 2, passed as is.
        fragment.viewModel.createOrder(
            fragment.mFundingDetail?.id, payViewItemEntity?.payKey, payViewItemEntity?.paySkuName,
            payViewItemEntity?.money, 2
        ) { isSuccess, errorMsg, data ->
            if (isSuccess) {
                EasyBikeLog.log("","funding--> createOrder data = $data")
                toPayOrder(data?.tradeOrderId)
            } else {
                // When order creation fails, the room is reloaded to tell a full campaign apart
                // from other errors. A full campaign switches to the finished layout and is traced
                // with "2". Any other failure shows the error and is traced with "1".
                checkFundingStatus({
                    fundingFinished(it)
                    PetCrowFundingUbt.flowStatusClickUbt(-1,errorMsg,"2")
                }, {
                    toast(errorMsg)
                    PetCrowFundingUbt.flowStatusClickUbt(-1,errorMsg,"1")
                })
            }
        }
    }

    /**
     * Fetches the payable order for a trade order id. On failure it toasts the server message, or
     * a fixed network message when that is null, and traces with "3".
     */
    fun toPayOrder(tradeOrderId: String?) {
        viewModel.queryToPayOrder(tradeOrderId){ isSuccess, errorMsg, data ->
            if (isSuccess) {
                EasyBikeLog.log("","funding-->toPayOrder data = $data")
                toPayPage(data)
            } else {
                toast(errorMsg ?: "网络开小差，请稍后再试")
                PetCrowFundingUbt.flowStatusClickUbt(-1,errorMsg,"3")
            }
        }
    }

    /**
     * Does nothing without data or once detached. It wraps the single order in a payment model:
     * the trade order id goes in as orderId, payNo as guid, a fixed type "1", and payPrice as both
     * the item amount and the total.
     */
    private fun toPayPage(data: PetBlockToPayOrderResp?) {
        if (data == null || context == null) {
            return
        }
        val allPayCoreModel = AllPayCoreModel().apply {
            businessType = data.businessType.toString()
            businessScene = data.businessScene.toString()
        }
        val list = ArrayList<OrderInfoBean>()
        list.add(
            OrderInfoBean().apply {
                businessType = data.businessType.toString()
                orderId = data.tradeOrderId.toString()
                guid = data.payNo.toString()
                type = "1"
                amount = data.payPrice.toString()
            }
        )
        allPayCoreModel.orderInfoBean = list
        allPayCoreModel.payMoney = data.payPrice.toString()
        // The payment result arrives through this listener.
        AllPayManager.startPay(mActivity, allPayCoreModel, object : AggregateResultListener{
            // Reads the selected option again to pass its coin quantity and name to the success
            // page. Without a context or an adapter, only the trace with "5" is sent.
            override fun onSuccess() {
                EasyBikeLog.log("","funding--> success")
                context?.let {
                    mPayListAdapter?.let { adapter ->
                        val corePosition = adapter.getSelectedPosition()
                        val payViewItemEntity = mPayListAdapter?.getDataList()?.get(corePosition)
                        CrowdFundingHelper.openPaySuccessPage(it, mFundingDetail?.id, mFundingDetail?.name, data.payPrice.toString(), payViewItemEntity?.coinQuantity.toString(),
                            payViewItemEntity?.paySkuName, true, PetCommonUtils.getPageExtra(it))
                    }
                }
                PetCrowFundingUbt.flowStatusClickUbt(0,"支付平台支付成功（众筹成功）","5")
            }

            // For any code except -1003, the room is reloaded. A full campaign gives a toast, a
            // trace with "2" and a page reload. Otherwise the result text is shown and traced with
            // "4". Code -1003 only sends a trace with "6".
            override fun onFail(code: Int, result: String?) {
                EasyBikeLog.log("","funding--> code=$code result=$result")
                if (code != -1003) {
                    checkFundingStatus({
                        PetCrowFundingUbt.flowStatusClickUbt(-1,"众筹达成：$result","2")
                        toast("来晚了，该猫屋申请已达成")
                        refreshPageData()
                    }, {
                        toast(result)
                        PetCrowFundingUbt.flowStatusClickUbt(-1,result,"4")
                    })
                } else {
                    PetCrowFundingUbt.flowStatusClickUbt(-1,result,"6")
                }
            }

        })
    }

    /**
     * Inside the logged-in block, the pending flag is cleared first so onResume does not open the
     * pay page again. After payment options load, the grid is built and checkFundingStatus picks
     * the finished layout or the plain pay list. An empty list still reaches that check, with the
     * previous adapter kept.
     */
    fun showPayPage() {
        PetNavigator.runIfLoggedIn(context){
            //支付pop
            isShowPayPage = false
            viewModel.queryPayInfo(mFundingDetail?.id) { isSuccess, errorMsg, data ->
                if (isSuccess) {
                    initRecycle(data?.payViewItemList)
                    checkFundingStatus({ fundingFinished(it) }, { showPayList() })
                } else {
                    EasyBikeLog.log("","funding--> showPayPage msg=$errorMsg")
                    toast(errorMsg)
                }
            }
        }
    }

    /**
     * Reloads the room with mode 1 and treats a target minus the current count of zero or less as
     * finished. For example, target 90 and count 90 give 0, which calls finish, while 90 and 60
     * give 30, which calls noFinish. A missing fundingDetail also goes to noFinish. Both callbacks
     * default to doing nothing.
     */
    fun checkFundingStatus(finish: (data: BlockRoomData?) -> Unit = {}, noFinish: (data: BlockRoomData?) -> Unit = {}) {
        blockDataService?.refreshRoom(mBlockRoomData,1){ _, data ->
            val fundingDetail = data?.fundingDetail
            // 目标已满即视为众筹达成
            if (fundingDetail != null && fundingDetail.crowdFundingTargetNum - fundingDetail.crowdFundingNum <= 0) {
                finish(data)
            } else {
                noFinish(data)
            }
        }
    }

    /**
     * Shows the pay list, then turns it into a read-only state. Go-pay and know-more are hidden,
     * see-more is shown, and the bar is filled with no thumb. Every option's status is set false,
     * so goPayAction refuses any selection.
     */
    fun fundingFinished(data: BlockRoomData?) {
        showPayList()
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_know_more).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_go_pay).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_see_more).visibility = View.VISIBLE

        mRootView.findViewById<TextView>(R.id.tv_top_title).text = "该猫屋支持已达成"
        mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "已达成"
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = 100
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = null
        mRootView.findViewById<TextView>(R.id.tv_support_text).text = data?.fundingDetail?.supportText
        mPayListAdapter?.apply {
            // The list is changed in place, and the adapter is redrawn below.
            getDataList()?.forEach {
                it.status = false
            }
        }
        mPayListAdapter?.notifyDataSetChanged()
    }

    /**
     * Runs through lifecycleScope on Main, so it is safe to call from data callbacks, and it is
     * dropped after the lifecycle ends. ll_view1 fades in linearly from 0 to 1 over 500 ms while
     * the support-page parts are hidden.
     */
    fun showPayList() {
        lifecycleScope.launch(Dispatchers.Main){
            mRootView.findViewById<LinearLayout>(R.id.ll_view1).alpha = 0f
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.addUpdateListener { animation ->
                mRootView.findViewById<LinearLayout>(R.id.ll_view1).alpha = animation.animatedValue as Float
            }
            valueAnimator.duration = 500
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.start()
            mRootView.findViewById<TextView>(R.id.tv_top_title).text = "部署要确保3只猫90天不挨饿哦"
            mRootView.findViewById<View>(R.id.include_pay_list).visibility = View.VISIBLE
            mRootView.findViewById<Button>(R.id.btn_support).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view).visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.GONE
        }
    }

    /**
     * The reverse of showPayList. It also restores the thumb and buttons that fundingFinished
     * changed, so a refresh after completion redraws correctly.
     */
    private fun showSupportPage() {
        mRootView.findViewById<TextView>(R.id.tv_top_title).text = "一起支持参与新猫屋建设!"
        mRootView.findViewById<View>(R.id.include_pay_list).visibility = View.GONE
        mRootView.findViewById<Button>(R.id.btn_support).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
        mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.VISIBLE

        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = context?.let {
            ContextCompat.getDrawable(
                it, R.drawable.pet_block_crowd_funding_thumb_bg)
        }
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_know_more).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_go_pay).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_see_more).visibility = View.GONE
    }

    /**
     * A null or empty list shows a toast and returns, leaving any earlier adapter in place.
     * Otherwise it builds a new adapter, preselects the first available option and lays the
     * options out in two columns.
     */
    private fun initRecycle(dataList: ArrayList<PayViewItemEntity>?) {
        if (dataList.isNullOrEmpty()) {
            toast("支付列表为空")
            return
        }
        context?.apply {
            mPayListAdapter = PetBlockCrowdFundingAdapter(this, dataList)
            adapterSelectDefault(dataList)
            val gridLayoutManager = GridLayoutManager(this,2)
            mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).apply {
                layoutManager = gridLayoutManager
                adapter = mPayListAdapter
            }

            // A tap moves the selection, and the whole grid is redrawn to update the highlight.
            mPayListAdapter?.setOnItemClickListener(object : PetBlockCrowdFundingAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    mPayListAdapter?.setSelectedPosition(position)
                    mPayListAdapter?.notifyDataSetChanged()
                }
            })

            // The height check runs on each global layout of the list, after its items have been
            // measured.
            mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).viewTreeObserver.apply {
                addOnGlobalLayoutListener {
                    initRecycleLayout(dataList, gridLayoutManager, this@PetCrowdFundingFragment)
                }
            }
        }
    }

    /**
     * More than six options turns scrolling on and caps the height at three rows, measured from
     * item 0 plus 10 dp each. For example, a 120 px item with 10 dp = 30 px gives (120 + 30) × 3 =
     * 450 px. Six or fewer options turns scrolling off and leaves the height alone.
     */
    private fun initRecycleLayout(dataList: ArrayList<PayViewItemEntity>, gridLayoutManager:GridLayoutManager, fragment: PetCrowdFundingFragment) {
        if (dataList.size > 6) {
            gridLayoutManager.findViewByPosition(0)?.apply {
                // Posted so the height of the first item is final. If item 0 is not laid out,
                // nothing changes.
                post {
                    fragment.mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list)?.setScroll(true)
                    val targetHeight = (height + DensityUtils.dp2px(10)) * 3
                    fragment.mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list)?.apply {
                        val layoutParams: ViewGroup.LayoutParams = fragment.mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list)?.layoutParams!!
                        layoutParams.height = targetHeight
                        this.layoutParams = layoutParams
                    }
                }
            }
        } else {
            fragment.mRootView.findViewById<View>(R.id.include_pay_list).findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list)?.setScroll(false)
        }
    }

    /**
     * Selects the first option whose status is true. The return leaves the whole function at that
     * first match. If no option is available, the adapter's own default remains.
     */
    private fun adapterSelectDefault(dataList: ArrayList<PayViewItemEntity>?) {
        dataList?.forEachIndexed { index, it ->
            if (it.status == true) {
                mPayListAdapter?.setSelectedPosition(index)
                return
            }
        }
    }

    /**
     * Stores the data even when it is null, for later refreshRoom calls. Data without a
     * fundingDetail shows the no-network view instead of the page.
     */
    override fun refreshData(data: BlockRoomData?) {
        mBlockRoomData = data
        val fundingDetail = data?.fundingDetail ?: run {
            errorDataHandle()
            return
        }
        refreshDataHandle(fundingDetail)
    }

    /**
     * The support layout is reset first, so a page left in the pay or finished state goes back to
     * the support page. mFundingDetail is assigned before the helpers that fill each part run.
     */
    private fun refreshDataHandle(fundingDetail: PetUserFundingDetail) {
        EasyBikeLog.log("","funding--> $fundingDetail")
        hideLoadingView()
        hideNoNetView()
        showSupportPage() // 直接展示支持页

        mFundingDetail = fundingDetail
        applyInfoHandle(fundingDetail)
        mapViewHandle(fundingDetail)
        tagHandle(fundingDetail)
        mRootView.findViewById<TextView>(R.id.tv_location).text = fundingDetail.name
        supportDetails(fundingDetail)
        seekBarHandle(fundingDetail)
        mRootView.findViewById<TextView>(R.id.tv_support_text).text = fundingDetail.supportText
        supportDayAnimation(fundingDetail)
    }

    private fun errorDataHandle() {
        hideLoadingView()
        showNoNetView()
    }

    /**
     * Reloads through refreshPageData, which ends in refreshData and hides the loading view again.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData()
    }

    /**
     * The avatar loads only while attached. The name is set either way.
     */
    private fun applyInfoHandle(fundingDetail: PetUserFundingDetail) {
        context?.also {
            Glide.with(it)
                .load(fundingDetail.applyUserDetail?.avatar)
                .dontAnimate()
                .into(mRootView.findViewById<RoundedImageView>(R.id.iv_avatar))
        }
        mRootView.findViewById<TextView>(R.id.tv_apply_name).text = fundingDetail.applyUserDetail?.userName
    }

    /**
     * Builds a marker from an inflated layout. The name is cut to 17 characters and the address to
     * 12, each followed by "..." when longer. For example, a 20-character name shows its first 17
     * characters plus "...". The view is rendered into the marker bitmap.
     */
    private fun mapViewHandle(fundingDetail: PetUserFundingDetail) {
        context?.let {
            val markerOptions = MarkerOptions()
            val latLng = LatLng(fundingDetail.latitude, fundingDetail.longitude)
            val view = LayoutInflater.from(it).inflate(R.layout.pet_funding_location_icon_layout, null)
            val tvName = view.findViewById<TextView>(R.id.tv_location_name)
            val tvDetail = view.findViewById<TextView>(R.id.tv_location_detail)
            val name = if (fundingDetail.name.length > 17)
                fundingDetail.name.substring(0, 17) + "..."
            else
                fundingDetail.name
            tvName.text = name
            val address = if (fundingDetail.address.length > 12)
                fundingDetail.address.substring(0, 12) + "..."
            else
                fundingDetail.address
            tvDetail.text = address

            markerOptions.position(latLng)
            val tempBitmap = BitmapDescriptorFactory.fromView(view)
            markerOptions.icon(tempBitmap)
            // Markers add up on the map, and onResume clears the map of them.
            mRootView.findViewById<MyMapView>(R.id.map_view).map.addMarker(markerOptions)
            val density = Resources.getSystem().displayMetrics.density
            val zoomLevel = 13
            // The camera is fixed at zoom 13 on the marker. Zoom controls and all gestures are
            // turned off, so the map stays a static picture.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel.toFloat())
            mRootView.findViewById<MyMapView>(R.id.map_view).map.moveCamera(cameraUpdate)
            mRootView.findViewById<MyMapView>(R.id.map_view).map.uiSettings.isZoomControlsEnabled = false
            mRootView.findViewById<MyMapView>(R.id.map_view).map.uiSettings.setAllGesturesEnabled(false)
        }
    }

    /**
     * The bar is disabled so the user cannot drag it. Its progress is crowdPercentage converted
     * with toInt, on a scale of 100.
     */
    private fun seekBarHandle(fundingDetail: PetUserFundingDetail) {
        mRootView.findViewById<SeekBar>(R.id.seek_bar).isEnabled = false
        mRootView.findViewById<SeekBar>(R.id.seek_bar).max = 100
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = fundingDetail.crowdPercentage.toInt()
        // The remaining count is target minus current count, and it drives both the thumb and the
        // label.
        val day = fundingDetail.crowdFundingTargetNum - fundingDetail.crowdFundingNum
        if (day > 0) {
            mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = context?.let {
                ContextCompat.getDrawable(
                    it, R.drawable.pet_block_crowd_funding_thumb_bg)
            }
            try {
                // Formats with two decimals, then strips trailing zeros: 12.50 shows as 12.5 and
                // 3.00 as 3. If formatting or parsing throws, as when the locale writes a decimal
                // comma, the catch shows the raw value.
                mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "还差" + BigDecimal(String.format("%.2f", day))
                    .stripTrailingZeros().toPlainString() + "天"
            } catch (e: Exception) {
                mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "还差" + day + "天"
            }
        } else {
            // Zero or less means complete: the thumb is removed and the completion text is shown.
            mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = null
            mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "已达成"
        }
    }

    /**
     * Reverses the supporter list, then takes six, so the last six entries are shown newest first.
     * With ten supporters, entries 10 down to 5 are shown.
     */
    private fun supportDetails(fundingDetail: PetUserFundingDetail) {
        val avatorList = ArrayList<String>()
        fundingDetail.supportDetails?.reversed()?.take(6)?.forEach {
            avatorList.add(it.avatar)
        }
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(avatorList,6)
    }


    /**
     * All four slots are hidden first, so slots from a longer earlier list do not stay. Tags past
     * the fourth are ignored.
     */
    private fun tagHandle(fundingDetail: PetUserFundingDetail) {
        if (fundingDetail.tags.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag3).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag4).visibility = View.GONE
            fundingDetail.tags?.forEachIndexed { index, tagText ->
                when(index) {
                    0 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag1).text = tagText
                        mRootView.findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                    }

                    1 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag2).text = tagText
                        mRootView.findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                    }

                    2 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag3).text = tagText
                        mRootView.findViewById<TextView>(R.id.tv_tag3).visibility = View.VISIBLE
                    }

                    3 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag4).text = tagText
                        mRootView.findViewById<TextView>(R.id.tv_tag4).visibility = View.VISIBLE
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * With no ticker texts, the ticker is hidden. Otherwise it waits, through nested posts, until
     * the bottom view and then the ticker are laid out, so their positions are real. Only then
     * does it decide which slots fit and start the slide.
     */
    private fun supportDayAnimation(fundingDetail: PetUserFundingDetail) {
        if (fundingDetail.horseText.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.GONE
            return
        }
        var bottomViewTop = 0
        mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view).post {
            bottomViewTop = mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view).top
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).post {
                var supportViewTop = mRootView.findViewById<LinearLayout>(R.id.ll_support_day).top
                // Each slot's bottom is counted from the ticker's top. For example, a bottom-view
                // top of 700 with a ticker top of 600 and slot bottoms of 60, 120 and 180 gives
                // 660, 720 and 780. Only tag1 is then at or above 700, so only tag1 stays visible.
                val supportTag1 = supportViewTop + mRootView.findViewById<View>(R.id.include_support_tag1).bottom
                val supportTag2 = supportViewTop + mRootView.findViewById<View>(R.id.include_support_tag2).bottom
                val supportTag3 = supportViewTop + mRootView.findViewById<View>(R.id.include_support_tag3).bottom
                EasyBikeLog.log("","funding--> bottomViewTop=$bottomViewTop supportTag1=$supportTag1 supportTag2=$supportTag2 supportTag3=$supportTag3")
                // 只显示完全落在底部视图上方的标签
                if (bottomViewTop >= supportTag1) {
                    mRootView.findViewById<View>(R.id.include_support_tag1).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag1).visibility = View.GONE
                }
                if (bottomViewTop >= supportTag2) {
                    mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.GONE
                }
                if (bottomViewTop >= supportTag3) {
                    mRootView.findViewById<View>(R.id.include_support_tag3).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag3).visibility = View.GONE
                }

                // The first fill starts from text 0 and stores the next index for the first
                // repeat.
                mSupportIndex = supportDayHandle(fundingDetail, 0)
                mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.alpha = 1f
                if (context != null) {
                    val screenWidth = ScreenUtils.getScreenWidth(context)
                    // The animator is only built when none exists, so later refreshes keep the
                    // running one. recycle sets it to null, so a new view builds it again.
                    if (mAnimator == null) {
                        // Slides the ticker's x from the right screen edge to minus its own width,
                        // fully off the left, over 5 s. It runs linearly and repeats forever.
                        mAnimator = ValueAnimator.ofInt(screenWidth, -mRootView.findViewById<LinearLayout>(R.id.ll_support_day).width)
                        mAnimator?.addUpdateListener { animation ->
                            val value = animation.animatedValue as Int
                            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).x = value.toFloat()
                        }

                        mAnimator?.addListener(object : Animator.AnimatorListener{
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            // Each repeat restarts from the right edge, off screen, so the next
                            // texts are swapped in while the ticker is hidden.
                            override fun onAnimationRepeat(animation: Animator) {
                                EasyBikeLog.log("","funding--> repeat = $animation")
                                supportDayHandle(fundingDetail, mSupportIndex)
                            }

                        })
                        mAnimator?.duration = 5000
                        mAnimator?.repeatMode = ValueAnimator.RESTART
                        mAnimator?.repeatCount = ValueAnimator.INFINITE
                        val interpolator = LinearInterpolator()
                        mAnimator?.interpolator = interpolator
                        if (mAnimator?.isRunning == false) {
                            mAnimator?.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the visible slots in order from index, wrapping to 0 past the end. It returns the next
     * index and also stores it in mSupportIndex. With 5 texts and 3 slots: starting at 0 the slots
     * get 0, 1, 2 and 3 is returned. Starting at 3 they get 3, 4, 0 and 1 is returned.
     */
    private fun supportDayHandle(fundingDetail: PetUserFundingDetail, index: Int): Int {
        mSupportIndex = index

        if (!fundingDetail.horseText.isNullOrEmpty()) {
            if (mRootView.findViewById<View>(R.id.include_support_tag1).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)) {
                    mSupportIndex = 0
                }
                val horseTextTag1 = fundingDetail.horseText?.get(mSupportIndex)
                mRootView.findViewById<View>(R.id.include_support_tag1).findViewById<TextView>(R.id.tv_name).text = horseTextTag1
                mSupportIndex++
            }
            if (mRootView.findViewById<View>(R.id.include_support_tag2).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)) {
                    mSupportIndex = 0
                }
                val horseTextTag2 = fundingDetail.horseText?.get(mSupportIndex)
                mRootView.findViewById<View>(R.id.include_support_tag2).findViewById<TextView>(R.id.tv_name).text = horseTextTag2
                mSupportIndex++
            }
            if (mRootView.findViewById<View>(R.id.include_support_tag3).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)    ) {
                    mSupportIndex = 0
                }
                val horseTextTag3 = fundingDetail.horseText?.get(mSupportIndex)
                mRootView.findViewById<View>(R.id.include_support_tag3).findViewById<TextView>(R.id.tv_name).text = horseTextTag3
                mSupportIndex++
            }
        }
        return mSupportIndex
    }

    /**
     * Fills the avatar row from a fixed list of four image addresses, with one address repeated,
     * instead of supportDetails.
     */
    private fun avatorhandle() {
        val avators = ArrayList<String>()
        avators.add("https://t7.baidu.com/it/u=4256280520,1252070511&fm=193&f=GIF")
        avators.add("https://t7.baidu.com/it/u=3790649070,1089002020&fm=193&f=GIF")
        avators.add("https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF")
        avators.add("https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF")
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(avators,6)
    }

    /**
     * Acts only when this block is the current one. It resumes the map and ticker, then either
     * continues a pending pay request or enters the block and reloads it.
     */
    override fun onResume() {
        super.onResume()
        if (!isCurrentBlockPosition()) return
        // clear MapViewData
        mRootView.findViewById<MyMapView>(R.id.map_view).map.clear()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onResume()
        mAnimator?.resume()
        // A pending pay request skips enterBlock. It only schedules the pay page and records the
        // entry trace.
        if (isShowPayPage) {
            continueHandle()
            val currentBlockData = fetchCurrentBlockData()
            currentBlockData?.let {
                PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(
                    it.type.toString(), position ?: 0, businessId = it.businessId, extraInfo = hashMapOf("extra_info" to (it.extra_info ?: ""))
                )
            }
        } else {
            // Enters the block through the data service. The entry trace is recorded, and the
            // first load is reported only for position 0 on the active tab.
            blockDataService?.enterBlock(fetchCurrentBlockData()){ type, data ->
                if (data is BlockRoomData) {
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(
                        data.type.toString(), position ?: 0, businessId = data.businessId, extraInfo = hashMapOf("extra_info" to (data.extra_info ?: ""))
                    )

                    if (isCurrentBlockPosition() && currentTabPosition == PetLiveFeedHub.currentTabPosition && position == 0) {
                        firstLoadPageFinish()
                    }
                }

                // Reloads unless an external page was just opened. In that case the flag is
                // re-armed, so the next resume reloads.
                if (needRefresh) {
                    refreshPageData()
                } else {
                    needRefresh = true
                }
            }
        }

        // Passes null and the block's catHouseId to the shared presenter every time this block
        // resumes.
        LiveFeedPresenter.getInstance().setMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)
    }

    /**
     * Reloads the room with mode 0, then redraws on Main through lifecycleScope. This keeps view
     * changes on the main thread whichever thread the callback uses.
     */
    fun refreshPageData() {
        blockDataService?.refreshRoom(mBlockRoomData,0){ state, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                refreshData(data)
            }
        }
    }

    /**
     * Pauses the map and ticker and records the exit trace. Unless an external page was just
     * opened, it redraws from the current block data, which puts the support page back.
     */
    override fun onPause() {
        super.onPause()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onPause()
        mAnimator?.pause()
        fetchCurrentBlockData()?.let {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(
                it.type.toString(), position ?: 0, businessId = it.businessId
            )
        }
        if (needRefresh) {
            refreshData(fetchCurrentBlockData())
        }
    }

    /**
     * The observer is removed and the map destroyed before recycle clears the fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onMyDestroy()
        recycle()
    }

    /**
     * Resets every field so a new view starts clean. Listeners are removed before cancel, so
     * cancelling does not call into them. The avatar's Glide request is cleared while the view
     * still exists.
     */
    private fun recycle() {
        mFundingDetail = null
        mPayListAdapter = null
        mSupportIndex = 0
        mBlockRoomData = null
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
        mAnimator = null
        needRefresh = true
        if (view?.findViewById<RoundedImageView>(R.id.iv_avatar) != null) {
            Glide.with(this).clear(view?.findViewById<RoundedImageView>(R.id.iv_avatar)!!)
        }
    }

    /**
     * Forwards low-memory events to the map view.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onLowMemory()
    }

    /**
     * Saves the map's state into the fragment's bundle. An exception from the map is caught and
     * ignored, so saving continues.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            mRootView.findViewById<MyMapView>(R.id.map_view)?.onSaveInstanceState(outState)
        } catch (e: Exception) {

        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        EasyBikeLog.log("block信息流","PetPictureFragment---onFragmentHide")
        // Records that the block is hidden; onFragmentShow clears it.
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        EasyBikeLog.log("block信息流","PetPictureFragment---onFragmentShow")
        isHide = false
    }

    companion object {
        /**
         * The arguments bundle is left empty, and the data is stored on mData directly.
         */
        fun newInstance(data: Map<String, Any>?) =
            PetCrowdFundingFragment().apply {
                arguments = Bundle()
                mData = data
            }
    }

}
