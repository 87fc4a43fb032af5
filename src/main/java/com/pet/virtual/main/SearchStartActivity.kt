/*
 * Hosts a search page that reads a tab index from the launching URI and a list of suggested
 * keywords from intent extras. It then puts a default result fragment in the start container and
 * wires up the search box. Typed text fetches suggestions through a search data service into a
 * suggestion list. Submitting either opens a keyword's address or lays a second result fragment
 * over the page. Location permission and coordinates are checked on create and on every resume,
 * and once a real position is known the default fragment is rebuilt. Tracking events record page
 * entry and exit, clicks and suggestion exposure.
 */
package com.pet.virtual.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.AssociationList
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.KeyboardUtils
import com.hello.pet.support.utils.LocationPermissionHelper
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.mapbundle.LocationHelper
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import com.pet.virtual.main.presenter.SearchStartPresenter
import com.pet.virtual.main.presenter.SearchStartPresenterImpl
import com.pet.virtual.main.search.SearchLayout
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.service.SearchModuleInit
import com.pet.virtual.main.ubt.PetSearchUbt
import com.pet.virtual.main.widget.PetSearchingView
import com.pet.virtual.main.adapter.PetSearchingAdapter
import com.superluo.textbannerlibrary.TextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @description：搜索开始页面
 */
class SearchStartActivity : BaseActivity(), SearchStartPresenter.View {

    /**
     * Default fragment shown in fl_search_start_fragment. Both initStartFragment and
     * reloadResultFragment fill it with a SearchResultFragment, though it is typed as
     * BaseFragment.
     */
    private var searchStartFragment: BaseFragment? = null
    /**
     * A new instance is built for each submitted search. Whether it is shown decides if back
     * closes it or leaves the page.
     */
    private var resultFragment: SearchResultFragment? = null

    /**
     * Keyword list exactly as the caller sent it. Its size chooses the banner behaviour in
     * upEditText and onResume.
     */
    private var mPetSearchContentResponse: MutableList<AssociationList>? = null//搜索内容
    /**
     * Index where the rotated keyword list starts. It comes from the "position" extra and defaults
     * to 0.
     */
    private var mPosition = 0

    /**
     * sendSearch sets this when the typed text equals a keyword title. While it stays false, the
     * text falls through to a normal search.
     */
    var isContainsText = false//文本是否包含
    /**
     * Raw list rotated so that mPosition comes first. For example, [a,b,c,d] with position 2 gives
     * [c,d,a,b]. The banner is filled from this list, so a banner child index maps straight into
     * it.
     */
    private var mNewPetSearchContentResponse: MutableList<AssociationList>? = ArrayList()//处理之后的搜索内容

    private var searchLayout: SearchLayout? = null
    private var ivBack: ImageView? = null   //返回
    private var tvSearchBtn: TextView? = null  //搜索
    private var flSearchResult: FrameLayout? = null
    /**
     * Name of the last suggestion picked. When the search box later reports this same text, no new
     * suggestion request is sent.
     */
    private var mTempProcessResult: String? = null

    /**
     * Becomes true once a nonzero latitude is known or a reload has run. While it is false,
     * onResume keeps trying to get a location.
     */
    private var isHasRealLatLon = false
    private var mSearchDataService: IPetSearchDataService? = null
    /**
     * Built on first use, which is the setPresenter call in init.
     */
    private val presenter: SearchStartPresenterImpl by lazy {
        SearchStartPresenterImpl(this, this@SearchStartActivity)
    }

    /**
     * Stays -2 when the URI has no tabIndex. It is passed as "toTabIndex" to every result fragment
     * this class creates.
     */
    private var mToTabIndex: Int? = -2

    /**
     * Intent data is read first because upEditText and the fragment arguments depend on it. Views
     * must be looked up before upEditText, initSearchView and initListener use them.
     */
    override fun init() {
        super.init()
        //各个模块的初始化工作需在此进行
        SearchModuleInit.init()
        acceptData()//获取跳转携带的参数
        getIntentData()
        // Looked up by key and cast to the search data interface. Suggestion requests in
        // initSearchView go through it.
        mSearchDataService =
            ServiceManager2.getService("PET_SEARCH_SERVICE") as IPetSearchDataService
        setPresenter(presenter)
        searchLayout = findViewById(R.id.search_layout)
        ivBack = findViewById(R.id.iv_back)
        tvSearchBtn = findViewById(R.id.tv_search)
        flSearchResult = findViewById(R.id.fl_search_result_fragment)
        // The result container starts hidden, and showResultFragment makes it visible.
        flSearchResult?.visibility = View.GONE
        upEditText()//屏幕未点击edittext时，edittext显示底纹词
        initStartFragment()//缓存搜索结果fragment
        initSearchView()
        initListener()
        initNavigation()
    }


    /**
     * Only a data string that contains "?" is parsed. Any exception is swallowed, so a malformed
     * link leaves mToTabIndex at its default.
     */
    private fun acceptData() {
        try {
            // A missing data string becomes "", which has no "?", so nothing is parsed.
            val uri = intent.dataString ?: ""
            val targetUrl = Uri.parse(uri).toString()
            if (targetUrl.contains("?")) {
                parseUrlStr(targetUrl)
            }
        } catch (e: Exception) {

        }
    }

    private fun parseUrlStr(urlStr: String?) {
        try {
            if (urlStr.isNullOrEmpty()) {
                return
            }
            // Everything after the first "?" is read as key=value pairs. For example,
            // "...?tabIndex=3&a=b" gives {tabIndex=3, a=b}. In "a=b=c" only "b" is kept. A pair
            // with no "=" is stored with a null value.
            val result = urlStr.substring(urlStr.indexOf("?") + 1)
            val subList = result.split("&")
            val dMap: MutableMap<String, String?> = HashMap()
            if (subList.isNotEmpty()) {
                subList.forEach {
                    println(it)
                    val split = it.split("=")
                    dMap[split[0]] = split.getOrNull(1)
                }
            }
            // 链接未携带 tabIndex 时保留默认值
            dMap["tabIndex"]?.let {
                // A non-numeric tabIndex makes toInt throw. The catch below then leaves
                // mToTabIndex unchanged.
                mToTabIndex = it.toInt()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * With no keywords the box shows the fixed hint and the banner is hidden. Otherwise the hint
     * is cleared and the banner is filled with the rotated titles, acting as a placeholder inside
     * the box.
     */
    private fun upEditText() {
        if (mPetSearchContentResponse.isNullOrEmpty()) {
            searchLayout?.searchEdit?.hint = "输入猫屋名称"
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                View.GONE
        } else {
            searchLayout?.searchEdit?.hint = ""
            val tvShadedWord = findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)
            tvShadedWord?.visibility = View.VISIBLE
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.setDatas(
                mNewPetSearchContentResponse?.map { it.title }
            )

            // This branch only runs with a non-empty list, so here the list holds a single
            // keyword. The banner stays visible and waitViewAnimatorRunnable is called, and
            // onResume starts the animator only when there is more than one keyword.
            if ((mPetSearchContentResponse?.size ?: 0) <= 1) {
                EasyBikeLog.warn("SearchStartActivity ---> upEditText ---> 当前只有一个底纹词")
                if ((mPetSearchContentResponse?.size ?: 0) == 1) {
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                        View.VISIBLE
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.waitViewAnimatorRunnable()
                } else {
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                        View.GONE
                    searchLayout?.searchEdit?.hint = "输入猫屋名称"
                }
            }

            // Registered only when keywords exist. It hides the banner while the box holds any
            // text and shows it again once the box is cleared.
            searchLayout?.searchEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    EasyBikeLog.warn("SearchStartActivity ---> beforeTextChanged ---> $s")
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    EasyBikeLog.warn("SearchStartActivity ---> onTextChanged ---> $s")
                }

                override fun afterTextChanged(s: Editable?) {
                    EasyBikeLog.warn("SearchStartActivity ---> afterTextChanged ---> $s")
                    if ((searchLayout?.searchEdit?.text?.length ?: 0) > 0) {
                        tvShadedWord?.visibility = View.GONE
                    } else {
                        tvShadedWord?.visibility = View.VISIBLE
                    }
                }

            })

            // Tapping the banner only opens the keyboard. Opening a keyword's address happens on
            // submit in sendSearch.
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.setItemOnClickListener { data, _ ->
                EasyBikeLog.warn("SearchStartActivity ---> upEditText() ---> data :$data")
                searchLayout?.showSoftInput()
            }
        }
    }

    /**
     * The back icon goes through onBackPressed, so an open result is closed first. The search
     * button and the keyboard's search action both call sendSearch.
     */
    private fun initListener() {
        ivBack?.setOnClickListener {
            onBackPressed()
        }
        tvSearchBtn?.setOnClickListener {
            sendSearch()
        }
        searchLayout?.searchEdit?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                EasyBikeLog.warn("SearchStartActivity ---> initListener --->软件盘 搜索")
                sendSearch()
                // Returning true consumes the search action. Any other action returns false, so
                // default handling continues.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * With no keywords, the trimmed text always runs a normal search. With keywords and an empty
     * box, the banner item on screen is opened and its title is logged. With text, each keyword
     * whose title equals it is opened; for example, "cat" against [dog, cat] opens cat's address
     * and shows no results. If nothing matches, a normal search runs.
     */
    fun sendSearch() {
        val et = searchLayout?.searchEdit?.text.toString().trim()
        if (mNewPetSearchContentResponse.isNullOrEmpty()) {
            showResultFragment(
                searchLayout?.searchEdit?.text.toString().trim(),
                1
            )
        } else {
            //底纹词与关键字一致才能跳转
            if (et.isEmpty()) {
                // displayedChild is the banner's current index, which lines up with
                // mNewPetSearchContentResponse because the banner was filled from that list.
                val currentPosition =
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.fetchViewFlipper()?.displayedChild
                RouterBuilder.with(
                    this@SearchStartActivity
                ).url(currentPosition?.let { mNewPetSearchContentResponse?.get(it)?.address })
                    .start()
                currentPosition?.let {
                    mNewPetSearchContentResponse?.get(it)?.title?.let { title ->
                        searchClickUbt(title)
                    }
                }
            } else {
                // Reset on every submit so an earlier match cannot suppress this search.
                isContainsText = false
                mNewPetSearchContentResponse?.forEach {
                    if (it.title == et) {
                        RouterBuilder.with(this@SearchStartActivity).url(it.address)
                            .start()
                        searchClickUbt()
                        isContainsText = true
                    }
                }
                if (!isContainsText) {
                    showResultFragment(
                        searchLayout?.searchEdit?.text.toString().trim(),
                        1
                    )
                }
            }
        }

    }

    /**
     * Back first hides a visible result fragment and keeps the page open. Only the next back
     * reaches the default handling.
     */
    override fun onBackPressed() {
        if (resultFragment?.isShow() == true) {
            hideResultFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sets the status bar colour. Dark status bar icons are requested only on API 23 and above.
     * Exceptions are printed, not rethrown.
     */
    private fun initNavigation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.search_tab_bar_F7F9FA).statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.search_tab_bar_F7F9FA).fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 缓存搜索结果fragment
     */
    private fun initStartFragment() {
        val ft = supportFragmentManager.beginTransaction()
        // Records whether a real position already existed at startup, so onResume does not reload
        // again.
        if (isHasRealLatLon()) {
            isHasRealLatLon = true //有经纬度
        }
        // Uses an empty searchParam and show_type "1". reloadResultFragment builds the same
        // arguments.
        searchStartFragment = SearchResultFragment()
        val bundle = Bundle()
        bundle.putString("searchParam", "")
        bundle.putInt("searchSource", 1)
        bundle.putString("show_type", "1")
        bundle.putInt("toTabIndex", mToTabIndex!!)
        searchStartFragment?.arguments = bundle
        ft.replace(R.id.fl_search_start_fragment, searchStartFragment as SearchResultFragment)
        ft.commit()
        // The suggestion list starts hidden and is shown by the text callback in initSearchView.
        findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE //隐藏联想词界面
        PetSearchUbt.nearByModuleUbt("0")
    }

    /**
     * 隐藏结果页
     */
    private fun hideResultFragment() {
        // The fragment is only hidden, not removed. Its isShow state is what onBackPressed checks.
        if (resultFragment?.isShow() == true) {
            val ft = supportFragmentManager.beginTransaction()
            resultFragment?.let {
                ft.hide(it)
                ft.commit()
            }
        }
    }

    /**
     * 显示结果页
     */
    private fun showResultFragment(searchParam: String, fromSource: Int) {
        // Switches to results mode: shows the container, hides the suggestions and the search
        // button, widens the box, drops the cursor and keyboard, then installs a new fragment.
        // fromSource is passed on as searchType, with 1 for a typed search and 2 for a picked
        // suggestion. Only 1 logs searchClickUbt here, because suggestion clicks log their own
        // event. Errors are swallowed.
        try {
            flSearchResult?.visibility = View.VISIBLE
            findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE
            tvSearchBtn?.visibility = View.GONE
            // A 12 dp right margin fills the space while the button is hidden. initSearchView
            // restores 6 dp when the button comes back.
            changeSearchLayoutMargin(12F)
            searchLayout?.hideSearchCursor()
            KeyboardUtils.hideSoftInput(this@SearchStartActivity)
            resultFragment = SearchResultFragment()
            val bundle = Bundle()
            bundle.putString("searchParam", searchParam)
            bundle.putInt("searchSource", 1)
            bundle.putBoolean("isSearchSource", true)
            bundle.putInt("searchType", fromSource)
            bundle.putInt("toTabIndex", mToTabIndex!!)
            resultFragment?.arguments = bundle
            val ft = supportFragmentManager.beginTransaction()
            // replace drops any earlier result fragment from the container, so each search gets a
            // new one.
            ft.replace(R.id.fl_search_result_fragment, resultFragment!!)
            ft.commit()

            if (fromSource == 1) {
                //搜索点击事件
                searchClickUbt()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 初始化搜索框
     */
    private fun initSearchView() {
        // The first callback receives the box text. It closes any result, brings back the search
        // button, and for non-empty text shows the suggestion list and requests suggestions. The
        // second callback runs a normal search with the box text and sends click and expose
        // events.
        searchLayout?.setOnTextSearchListener({
            hideResultFragment()
            if (tvSearchBtn?.isVisible() == false) {
                changeSearchLayoutMargin(6F)
                tvSearchBtn?.visibility = View.VISIBLE
            }
            if (it.isEmpty()) {
                findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE
            } else {
                findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.VISIBLE
                // After a suggestion such as "Tabby" is picked, onItemClick stores it and sets it
                // in the box. When the box reports "Tabby" here, no request is sent.
                if (mTempProcessResult != it) {
                    // When offline a toast is shown and no request goes out, and the list keeps
                    // whatever data it had.
                    if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
                        toast("网络开小差，请稍后再试")
                        return@setOnTextSearchListener
                    }
                    val request = SearchProcessRequest(1, it.trim().toString())
                    // The response callback fills the suggestion list and logs an exposure event
                    // for it.
                    mSearchDataService?.getSearchProcessInfo(request) { _, data ->
                        findViewById<PetSearchingView>(R.id.psv_searching)?.setData(data)
                        searchKeyListExposeUbt()
                    }
                }
            }
        }, {
            val searchParam = searchLayout?.searchEdit?.text.toString()
            showResultFragment(searchParam.trim(), 1)
            PetUbt.trackClick(PetClickEvent("App_miaowa_search_1", "App_miaowa_search"))
            PetUbt.trackExpose(PetExposeEvent("App_miaowa_search", "App_miaowa_search_1"))
        })
        // Opens the keyboard 200 ms after setup on the main thread, not during init.
        GlobalScope.launch(Dispatchers.Main) {
            delay(200)
            searchLayout?.showSoftInput()
        }
        // 联想词列表
        findViewById<PetSearchingView>(R.id.psv_searching)?.setOnItemClickListener(object :
            PetSearchingAdapter.OnRecycleViewItemClickListener {
            override fun onItemClick(view: View, position: Int, item: SearchProcessItem) {
                // A missing data map or name gives the string "null" through toString, and that
                // string is then written into the box and logged.
                mTempProcessResult = item.data?.get("name").toString()
                searchLayout?.searchEdit?.setText(item.data?.get("name").toString())
                val searchParam = searchLayout?.searchEdit?.text.toString()
                // Source 2 marks the search as coming from a picked suggestion.
                showResultFragment(searchParam.trim(), 2)
                searchKeyListClickUbt(position, item.data?.get("name").toString())
            }
        })
    }

    /**
     * 修改搜索框的右边距
     */
    private fun changeSearchLayoutMargin(rightMargin: Float) {
        // Needs searchLayout to have margin layout params. The dp value is converted to pixels
        // before it is set as the end margin.
        val params = searchLayout?.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = DpUtils.dp2px(rightMargin)
        searchLayout?.layoutParams = params
    }

    /**
     * keyword is used only when the box is empty. For example, the banner path passes the
     * displayed title.
     */
    private fun searchClickUbt(keyword: String = "") {
        var searchParam = searchLayout?.searchEdit?.text.toString().trim()
        if (searchParam.isEmpty()) {
            searchParam = keyword
        }
        try {
            val pageEvent = PetClickEvent("miaowa_app_search_searchbtn_cli", "App_miaowa_search")
            val hashMap = hashMapOf<String, String>().apply {
                put("keyword", searchParam)
            }
            PetUbt.trackClickHash(pageEvent, hashMap, PetBaseUbtInfo())
        } catch (e: Exception) {
        }
    }

    /**
     * Taken from the "channel" extra in onCreate, with 0 when the extra is absent.
     */
    private var mChannel: Int? = null
    /**
     * Reports the page-load end time when the local broadcast for the first load arrives. It pairs
     * with pageLoadStartTime in onCreate.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "pet_search_activity_load_first_finish") {
                HuskyAPM.pageLoadFinishTime(this@SearchStartActivity)
            }
        }
    }

    /**
     * Starts load timing and registers the receiver, which onDestroy unregisters. It also asks for
     * location, and once permission is granted, the callback of a location request rebuilds the
     * default fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("pet_search_activity_load_first_finish")
        )
        mChannel = intent.getIntExtra("channel", 0)
        LocationPermissionHelper.requestLocationIfNeeded(this) { hasPermission ->
            if (hasPermission) {
                LocationHelper.requestLocation(this) {
                    reloadResultFragment()
                }
            }
        }

        // is_nearby is "1" when location is ready and "2" otherwise. onDestroy uses the same rule.
        val isNearby = if (LocationPermissionHelper.isLocationReady(this)) "1" else "2"
        PetUbt.trackPageHash(PetPageEvent("App_miaowa_search"), hashMapOf("is_nearby" to isNearby))
    }

    /**
     * Runs from init and from every onResume, and it clears the rotated list first so repeated
     * calls do not duplicate it. For example, size 4 with position 1 gives temp1 [b,c,d] and temp2
     * [a], so the result is [b,c,d,a]. When position is at or past the size, the raw list is set
     * but the rotated list stays empty.
     */
    fun getIntentData() {
        try {
            intent.setExtrasClassLoader(classLoader)
            val response: Any? = this.intent?.getSerializableExtra("PetSearchContentResponse")
            mPosition = intent.getIntExtra("position", 0)
            mNewPetSearchContentResponse?.clear()
            // Rejects null and the string values "" and "null". Anything else is cast to the list
            // type.
            if (response != null && response != "" && response != "null") {
                mPetSearchContentResponse = response as MutableList<AssociationList>?
                if ((mPetSearchContentResponse?.size ?: 0) > mPosition) {
                    //获取从当前位置开始到底部的数据
                    val temp1 = mPetSearchContentResponse?.drop(mPosition)?.toMutableList()
                    //获取从顶部开始到当前位置的数据
                    val temp2 = if (mPosition != 0) {
                        // Position 0 gives null here, so the whole list is added once, through
                        // temp1 only.
                        mPetSearchContentResponse?.take(mPosition)?.toMutableList()
                    } else {
                        null
                    }
                    EasyBikeLog.warn("SearchStartActivity ---> getIntentData() ---> temp1 :$temp1")
                    EasyBikeLog.warn("SearchStartActivity ---> getIntentData() ---> temp2 :$temp2")
                    mNewPetSearchContentResponse?.run {
                        temp1?.let {
                            addAll(it)
                        }
                        temp2?.let {
                            addAll(it)
                        }
                    }
                    EasyBikeLog.warn("SearchStartActivity ---> getIntentData() ---> newData :$mNewPetSearchContentResponse")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes keyword data and starts the banner when there are several keywords. If no real
     * position is recorded yet but location is ready, a zero latitude triggers a location request
     * before the reload; otherwise the reload happens at once.
     */
    override fun onResume() {
        super.onResume()
        getIntentData()
        if ((mPetSearchContentResponse?.size ?: 0) > 1) {
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word).startViewAnimator()
        }
        EasyBikeLog.debug(
            "位置权限",
            "onResume-----" + (LocationManager.getInstance().getCurrentLatLng()?.latitude == 0.0) + "----" + LocationPermissionHelper.isLocationReady(this)
        )
        if (!isHasRealLatLon && LocationPermissionHelper.isLocationReady(this)) {
            // A latitude of 0.0 counts as no fix, and so does a missing manager or position.
            if ((LocationManager.getInstance()?.getCurrentLatLng()?.latitude ?: 0.0) == 0.0) {
                LocationHelper.requestLocation(this) {
                    reloadResultFragment()
                }
            } else {
                reloadResultFragment()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the banner animation, which is paired with the start in onResume.
        findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word).stopViewAnimator()
    }

    /**
     * 存在location
     */
    private fun isHasRealLatLon(): Boolean {
        // True only when location is ready and the current latitude is nonzero.
        return if (LocationPermissionHelper.isLocationReady(this)) {
            (LocationManager.getInstance().getCurrentLatLng()?.latitude ?: 0.0) != 0.0
        } else false
    }

    /**
     * 重新装载
     */
    internal fun reloadResultFragment() {
        // Set first so that onResume does not start another reload.
        isHasRealLatLon = true
        EasyBikeLog.debug("位置权限", "类型" + searchStartFragment + "--" + (searchStartFragment is SearchStartFragment))
        // Same arguments as initStartFragment, and it replaces the existing fragment in the same
        // container.
        searchStartFragment = SearchResultFragment()
        val bundle = Bundle()
        bundle.putString("searchParam", "")
        bundle.putInt("searchSource", 1)
        bundle.putString("show_type", "1")
        bundle.putInt("toTabIndex", mToTabIndex!!)
        searchStartFragment?.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fl_search_start_fragment, searchStartFragment as SearchResultFragment)
        ft.commit()
        EasyBikeLog.debug("位置权限", "提交搜索结果位置刷新beginTransaction.commit()")
    }

    /**
     * The page-out event is sent and the receiver is unregistered before super.onDestroy runs.
     */
    override fun onDestroy() {
        val isNearby = if (LocationPermissionHelper.isLocationReady(this)) "1" else "2"
        PetUbt.trackPageOutHash(PetPageOutEvent("App_miaowa_search"), hashMapOf("is_nearby" to isNearby))
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * On each touch-down while an EditText has focus and the keyboard is up, a touch outside the
     * search layout hides the cursor and the keyboard. The event is always passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 点击事件分发前
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view != null && view is EditText) { // 判断有焦点的edittext
                if (!isInSide(ev!!) && isSoftInPutDisplayed()) { // 当键盘为打开并触摸范围不在自定义搜索控件区，则收起键盘
                    searchLayout?.hideSearchCursor()
                    KeyboardUtils.hideSoftInput(this@SearchStartActivity)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 触摸区域是否在自定义View内
     */
    private fun isInSide(ev: MotionEvent): Boolean {
        val location = intArrayOf(0, 0)
        searchLayout?.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val right = left + (searchLayout?.width ?: 0)
        val bottom = top + (searchLayout?.height ?: 0)
        // x accepts the edge values and y excludes them. For example, a layout with top 100 and
        // height 50 accepts y strictly between 100 and 150.
        return ev.x in left.toFloat()..right.toFloat() && ev.y > top && ev.y < bottom
    }

    /**
     * 键盘是否打开
     */
    private fun isSoftInPutDisplayed(): Boolean {
        // Returns false when the decor view has no root insets yet.
        val windowInsets = ViewCompat.getRootWindowInsets(window.decorView)
        return if (windowInsets != null) {
            windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        } else {
            false
        }
    }

    /**
     * 联想词点击
     */
    private fun searchKeyListClickUbt(position: Int? = 0, searchName: String? = "") {
        // The keyword comes from the box, text is the picked name, and position is sent as a
        // string.
        try {
            val pageEvent = PetClickEvent("miaowa_app_search_sug_cli", "App_miaowa_search")
            val hashMap = hashMapOf<String, String>().apply {
                put("keyword", searchLayout?.searchEdit?.text.toString().trim())
                put("text", searchName!!)
                put("strategyId", "1")
                put("position", position.toString())
            }
            PetUbt.trackClickHash(pageEvent, hashMap, PetBaseUbtInfo())
        } catch (e: Exception) {

        }
    }

    /**
     * 联想词展现
     */
    internal fun searchKeyListExposeUbt(position: Int? = 0) {
        // The only call in this class passes no position, so it is sent as "0".
        try {
            val pageEvent = PetExposeEvent("App_miaowa_search", "miaowa_app_search_sug_show")
            val hashMap = hashMapOf<String, String>().apply {
                put("keyword", searchLayout?.searchEdit?.text.toString().trim())
                put("strategyId", "1")
                put("position", position.toString())
            }
            PetUbt.trackExposeHash(pageEvent, hashMap, PetBaseUbtInfo())
        } catch (e: Exception) {

        }
    }

    /**
     * Starts the page with no extras, so there are no keywords, the tab index stays at -2 and the
     * banner is hidden.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchStartActivity::class.java))
        }
    }

    /**
     * Layout that holds the search layout, the banner, the suggestion list and both fragment
     * containers.
     */
    override fun getContentView(): Int {
        return R.layout.activity_serach_start
    }
}
