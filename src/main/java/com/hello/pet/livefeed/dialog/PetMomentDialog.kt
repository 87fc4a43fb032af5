/*
 * Shows a bottom sheet dialog that lists pet moment records for one cat house, filtered by the
 * label picked in a tab strip, and loads more pages as the user scrolls. The tab view fetches its
 * labels first, and when it has data it selects a tab and calls refreshData, which resets to page
 * 1 and replaces the list. loadMoreData, fired by the refresh footer, appends the next page. Both
 * go through loadData, which sends the request on the IO dispatcher inside petScope and then runs
 * one of three callbacks on the main thread: records, empty or failure. mCurPage, mLabelId and
 * mJob are shared by these paths, so a tab click sets mLabelId before it calls refreshData.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetMomentDialogItemAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetMomentNodeListRequest
import com.hello.pet.livefeed.repo.response.NodeRecords
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetMomentTabView
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.ScreenUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * The constructor values are kept in plain fields and handed to the tab view, the adapter, each
 * request and the click tracking.
 */
class PetMomentDialog(
    var adSource: String? = null,
    var labelType: Int? = null,
    var catHouseId: String? = null) : BaseDialogFragment() {

    private val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    private var petScope = ComponentScope()

    /**
     * Holds the most recent loadData coroutine; refreshData and onDestroy cancel whatever job it
     * holds at that time.
     */
    private var mJob: Job? = null

    /**
     * Stays 0 until the first refreshData sets it to 1, and loadMoreData then counts up from
     * there, so the pages sent start at 1.
     */
    private var mCurPage: Int = 0

    /**
     * The same page size is sent with every request.
     */
    private var mPageSize: Int = 10

    private var mAdapter: PetMomentDialogItemAdapter? = null

    /**
     * Stays null until a tab is clicked, so the refresh started by setTabData sends a null label
     * id.
     */
    private var mLabelId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen style with no title bar; onCreateView then sizes and places the
        // window itself.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.pet_moment_layout, container, false)
        val dialogWindow = dialog?.window
        val layoutParams = dialogWindow?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        // four fifths of the screen plus the status bar height
        val dialogHeight = ScreenUtils.getScreenHeight(view.context) / 5 * 4 + ScreenUtils.getStatusBarHeight(view.context)
        layoutParams?.height = dialogHeight
        dialogWindow?.attributes = layoutParams
        dialogWindow?.setDimAmount(0.3f)

        // Sets the navigation bar colour while the dialog is shown; onDestroy tears this bar state
        // down again.
        ImmersionBar.with(this)
            .navigationBarColor(R.color.pet_color_191919)
            .fitsSystemWindows(false)
            .init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPic()
        loadTabView()
        initAdapter()
        // Paging is driven only by the footer: pull-to-refresh is turned off, and reaching the
        // bottom calls loadMoreData.
        view.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            setEnableLoadMore(true)
        }
        view.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            setEnableRefresh(false)
        }
        view.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            setRefreshFooter(ClassicsFooter(view.context))
        }
        view.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            setOnLoadMoreListener { loadMoreData() }
        }
        view.findViewById<ImageView>(R.id.iv_close)?.apply {
            setDebouncedClickListener(click = {
                dismiss()
            })
        }
    }

    private fun loadTabView() {
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            setViewType(1)
        }
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            // setTabData takes three callbacks. The first runs when labels arrive: it selects a
            // tab, loads that tab's first page and shows the tabs and the list. The other two fall
            // back to the full empty state, which also hides the tabs.
            setTabData(labelType, catHouseId, { records ->
                    view?.findViewById<PetMomentTabView>(R.id.tab_view)
                        ?.setSelectionTab()
                    refreshData()
                    showDataView()
            },{
                showNoDataView()
            },{
                showNoDataView()
            })
        }
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            setOnItemClick {index ->
                val records = view?.findViewById<PetMomentTabView>(R.id.tab_view)?.getTabList()?.get(index)
                // The label id is stored before refreshData so that the new request carries it; a
                // null record sends a null label id.
                mLabelId = records?.labelId
                refreshData()
                // Sends the click event with the cat house id and tag name, using an empty string
                // for either when it is null.
                PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_shot_tag_cli", "miaowa_homepage"), hashMapOf<String,String>().apply {
                    put("cathouseId",catHouseId?:"")
                    put("tagname",records?.labelName?:"")
                })
            }
        }
    }

    private fun refreshData() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            // Clears any no-more-data flag that the previous label left on the footer, so paging
            // works again for the new label.
            setNoMoreData(false)
        }
        mCurPage = 1
        // A pending request of the previous label is cancelled, so its late answer never reaches the list.
        mJob?.cancel()
        loadData({
            mJob?.cancel()
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMore()
            }

            // Replaces rather than appends, so the previous label's records disappear. The tag
            // name handed to the adapter comes from the tab that is selected now.
            mAdapter?.replaceRecords(it)
            mAdapter?.tagName = view?.findViewById<PetMomentTabView>(R.id.tab_view)?.getSelectTabName()

            view?.findViewById<RecyclerView>(R.id.rv_moment_list)?.apply {
                // The scroll to the top waits 300 ms so the new records are laid out first. The
                // list is looked up again when the delay ends, because the view may be gone by
                // then.
                postDelayed(
                    { view?.findViewById<RecyclerView>(R.id.rv_moment_list)?.scrollToPosition(0) },
                    300
                )
            }

            showMomentDataView()
        }, {
            // An empty first page marks the footer as exhausted and shows the empty state in the
            // list area only, so the tabs stay visible and another label can be picked.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMoreWithNoMoreData()
            }
            showNoMomentDataView()
        },{
            // On failure the list is hidden and the footer is released, but no-more-data is not
            // set.
            showNoMomentDataView()
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMore()
            }
        })
    }

    private fun loadMoreData() {
        // The page number advances before the request and is rolled back on error, so the next
        // load-more asks for the failed page again.
        mCurPage ++

        loadData({
            // Later pages are added after the existing records.
            mAdapter?.appendRecords(it)
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMore()
            }
        }, {
            // An empty page ends paging; mCurPage keeps the number of that empty page.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMoreWithNoMoreData()
            }
        },{
            mCurPage --
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
                finishLoadMore()
            }
        })
    }

    // Fetches one page of moment nodes and reports the outcome through the callbacks.
    private fun loadData(success: (List<NodeRecords>) -> Unit, noData: () -> Unit, error: () -> Unit) {
        // Each call replaces mJob, so a cancel reaches only the job stored most recently.
        mJob = petScope.launch(Dispatchers.IO) {

            // The fields are read when the coroutine runs, so the request carries the label and
            // page as they are at that moment.
            val req = PetMomentNodeListRequest().apply {
                this.catHouseId = this@PetMomentDialog.catHouseId
                this.labelId = this@PetMomentDialog.mLabelId
                this.curPage = this@PetMomentDialog.mCurPage
                this.pageSize = this@PetMomentDialog.mPageSize
            }

            val res = httpService.fetchPetMomentNodeList(req).awaitHiResponse()
            // The callbacks touch views and the adapter, so they run on the main thread.
            withContext(Dispatchers.Main) {
                if (res.isSuccess) {
                    val records = res.data?.records
                    // A successful response with null data, null records or an empty list all lead
                    // to noData; success only ever gets a non-empty list.
                    if (records.isNullOrEmpty()) {
                        noData.invoke()
                    } else {
                        success.invoke(records)
                    }
                } else {
                    error.invoke()
                }
            }
        }
    }


    /**
     * Full empty state that hides both the tabs and the list; it is used when the labels
     * themselves fail or come back empty.
     */
    private fun showNoDataView() {
        view?.findViewById<LinearLayout>(R.id.ll_no_data)?.apply {
            visibility = View.VISIBLE
        }
        // The placeholder image loads only while the host activity is alive, because Glide.with
        // rejects a destroyed activity.
        if(!isFinishActivity())
            Glide.with(requireContext()).load("https://assets.example/resource/gallery/104/ameDBJWa_Frame%201312323024%20(1)%20(1).png").into(requireView().findViewById<ImageView>(R.id.iv_no_data))
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            visibility = View.GONE
        }
    }

    private fun showDataView() {
        view?.findViewById<LinearLayout>(R.id.ll_no_data)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            visibility = View.VISIBLE
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Empty state for one label: only the list is hidden, and the tab strip stays visible.
     */
    private fun showNoMomentDataView() {
        view?.findViewById<LinearLayout>(R.id.ll_no_data)?.apply {
            visibility = View.VISIBLE
        }
        if(!isFinishActivity())
            Glide.with(requireContext()).load("https://assets.example/resource/gallery/104/ameDBJWa_Frame%201312323024%20(1)%20(1).png").into(requireView().findViewById<ImageView>(R.id.iv_no_data))

        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Undoes showNoMomentDataView when a label has records; it leaves the tab strip as it is.
     */
    private fun showMomentDataView() {
        view?.findViewById<LinearLayout>(R.id.ll_no_data)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.apply {
            visibility = View.VISIBLE
        }
    }


    private fun isFinishActivity(): Boolean {
        // A missing context counts as finishing, so callers skip the image load once the fragment
        // is detached. A context that is not an activity counts as alive.
        context ?: return true
        if (context is Activity) {
            val activity = context as Activity
            return activity.isFinishing || activity.isDestroyed
        }
        return false
    }


    private fun initAdapter() {
        // Without a context no adapter is created, and the later replaceRecords and appendRecords
        // calls are skipped through the safe calls on mAdapter.
        if(context == null)
            return
        // The adapter starts empty and gets the constructor values that its items use.
        mAdapter = PetMomentDialogItemAdapter(ArrayList())
        mAdapter?.adSource = adSource
        mAdapter?.labelType = labelType
        mAdapter?.catHouseId = catHouseId

        view?.findViewById<RecyclerView>(R.id.rv_moment_list)?.apply {
            layoutManager = LinearLayoutManager(this@PetMomentDialog.context)
        }
        view?.findViewById<RecyclerView>(R.id.rv_moment_list)?.apply {
            adapter = mAdapter
        }
    }

    private fun loadPic() {
        context?.let { ctx ->
            if (ctx is AppCompatActivity
                && ctx.isFinishing
                && ctx.isDestroyed
            ) {
                return
            }
            // The header and close images are loaded only if those views exist in the inflated
            // layout.
            if(requireView().findViewById<ImageView>(R.id.iv_moment) != null) {
                Glide.with(ctx)
                    .load("https://assets.example/resource/gallery/104/QlO3g-D4_Frame%201739330552%20(1).png")
                    .into(requireView().findViewById<ImageView>(R.id.iv_moment))
            }
            if(requireView().findViewById<ImageView>(R.id.iv_close) != null) {
                Glide.with(ctx)
                    .load("https://assets.example/resource/gallery/104/4iTPBGyiif.png")
                    .into(requireView().findViewById<ImageView>(R.id.iv_close))
            }
        }
    }


    fun show(manager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager, javaClass.simpleName)
    }


    override fun onDestroyView() {
        // The tab view is released while the view is still attached, because view becomes null
        // after super.onDestroyView.
        view?.findViewById<PetMomentTabView>(R.id.tab_view)?.apply {
            onRelease()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the pending request stops its callbacks from running once the fragment is
        // destroyed.
        mJob?.cancel()
        try{
            // Any error while ImmersionBar tears down is printed and swallowed, so destruction
            // still completes.
            ImmersionBar.with(this).destroy()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
