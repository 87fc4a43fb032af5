/*
 * Fragment that hosts a Lego page. It reads the Uri from its arguments, builds a Lego engine over
 * the LegoRecyclerView through LegoPageConfig.LegoPageBuilder, and wraps it in a
 * SmartRefreshLayout whose pull-to-refresh calls fetchData(true). The engine callback ends the
 * refresh animation on success or failure and then forwards to the open hooks beforeCompose,
 * onFetchDataSuccess and onFetchDataFailed. Showing and hiding the fragment resume and pause the
 * engine, and destroying the view destroys it along with the ImmersionBar setup. initView sets
 * data before building the engine, since the page key and request parameters come from that Uri.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.getQueryParam
import com.cytavel.library.lego.utils.getQueryParams
import com.cytavel.support.ui.view.ViewAnimUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * @desc: 乐高页面加载器
 */
open class LegoFragment : BaseFragment(), OnRefreshListener {
    /**
     * Used for both the status bar and the navigation bar unless a subclass overrides
     * getStatusBarColor.
     */
    protected open val defaultStatusBarColor: String = "#ffffff"

    protected open var data: Uri? = null

    protected open var lego: Lego? = null
    protected open var legoRecyclerView: LegoRecyclerView? = null
    protected open var refreshView: SmartRefreshLayout? = null

    override fun getContentViewId(): Int {
        return R.layout.lego_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        legoRecyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshView = rootView?.findViewById(R.id.refreshView)
        // Must be assigned before initLegoRecyclerView, because onCreateLego reads the page key
        // and parameters from it.
        data = arguments?.getParcelable(LegoPageConfig.uriDataKey)
        initLegoRecyclerView()
        initRefreshView()
        initTopBar()
        addScrollListener()
        initStatusBarOnCreate(true)
    }

    private fun initLegoRecyclerView() {
        legoRecyclerView?.also {
            // No engine is built when the layout lacks legoRecyclerView; every later lego call is
            // then skipped by the safe calls.
            lego = onCreateLego(it).startDefault()
        }
    }

    protected open fun onCreateLego(legoRecyclerView: LegoRecyclerView): Lego {
        val uriParams = data.getQueryParams()
        // The same query map feeds both request and extra parameters; if it is not a HashMap, the
        // as? cast gives null and extraParams leaves the builder unchanged.
        return LegoPageConfig.LegoPageBuilder(legoRecyclerView, this)
            .pageKey(data.getQueryParam("pageKey"))
            .callback(getLegoCallback())
            .dataParams(uriParams)
            .extraParams(uriParams as? HashMap<String, Any>)
            .build()
    }

    private fun initRefreshView() {
        refreshView?.run {
            // Only pull-to-refresh is used; load-more is off, and the header can be dragged to
            // twice its height.
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2.0f)
            context?.also {
                setRefreshHeader(LegoRefreshHeader(it))
            }
            setOnRefreshListener(this@LegoFragment)
            val background = "#00000000"
            // A fully transparent background, so the content behind the refresh layout shows
            // through.
            setBackgroundColor(Color.parseColor(background))
        }
    }


    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack {
            /**
             * Lets subclasses see or adjust the module list before the engine composes it.
             */
            override fun beforeCompose(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
                this@LegoFragment.beforeCompose(modules, legoDataSource)
            }

            override fun onFetchDataFailed(code: Int, msg: String?) {
                // The refresh animation is ended before the subclass hook, so the hook runs with
                // the header already closing.
                refreshView?.also {
                    ViewAnimUtil.onFetchFailed(it)
                    it.finishRefresh()
                }
                // 数据获取失败回调
                this@LegoFragment.onFetchDataFailed(code, msg)
            }

            override fun onFetchDataSuccess() {
                refreshView?.also {
                    ViewAnimUtil.onFetchSuccess(it)
                    it.finishRefresh()
                }
                // 数据获取成功回调
                this@LegoFragment.onFetchDataSuccess()
            }
        }
    }

    protected open fun beforeCompose(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {}

    protected open fun onFetchDataSuccess() {}

    protected open fun onFetchDataFailed(code: Int, msg: String?) {}

    /**
     * RecyclerView为顶部时允许SmartRefreshLayout拦截滑动事件
     */
    private fun addScrollListener() {
        legoRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Takes the top edge of the first attached child; an empty list counts as 0, which
                // keeps refresh enabled.
                val topHeight = if (recyclerView.childCount == 0) 0
                else {
                    val child = recyclerView.getChildAt(0)
                    child?.top ?: 0
                }
                // A child top of -30 means the list is scrolled past its start, so nested
                // scrolling is off; 0 or more turns it back on and lets the header be pulled.
                refreshView?.setNestedScrollingEnabled(topHeight >= 0)
            }
        })
    }

    /**
     * 刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Called by the SmartRefreshLayout on a pull; the header is closed again by the success or
        // failure callback.
        lego?.fetchData(true)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Engine resume and pause follow fragment visibility, and the status-bar hooks run after
        // each.
        lego?.resume()
        updateStatusBarOnShow()
    }

    protected open fun updateStatusBarOnShow() {
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
        updateStatusBarOnHide()
    }

    protected open fun updateStatusBarOnHide() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The engine is destroyed when the view goes, along with the ImmersionBar state set up in
        // initStatusBarOnCreate.
        lego?.destroy()
        ImmersionBar.with(this).destroy()
    }

    private fun initTopBar() {

    }

    /**
     * 默认状态栏颜色
     */
    protected open fun getStatusBarColor(): String {
        return defaultStatusBarColor
    }


    /**
     * 启动时初始化状态栏
     *
     * @param isDarkFont 状态栏是否使用深色字体
     */
    protected open fun initStatusBarOnCreate(isDarkFont: Boolean) {
        // Skips styling when the activity is finishing or no list was found; any exception from
        // ImmersionBar is swallowed.
        if(isActivityFinish() || legoRecyclerView == null){
            return
        }
        try {
            ImmersionBar.with(this)
                .statusBarColor(getStatusBarColor())
                .fitsSystemWindows(false)
                .navigationBarColor(getStatusBarColor())
                .statusBarDarkFont(isDarkFont)
                .keyboardEnable(false)
                .init()
        } catch (ignored: Exception) {

        }
    }
}
