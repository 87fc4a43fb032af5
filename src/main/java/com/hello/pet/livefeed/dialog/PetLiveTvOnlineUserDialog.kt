/*
 * Shows a bottom-anchored dialog listing a live room's online users, starting from a first page
 * passed in through the constructor and growing through load-more requests. onCreateView sizes the
 * window and copies the paging flag and next-page mark from that first response. onViewCreated
 * then wires the list, the close actions and the load-more listener, which fetches on IO and, back
 * on Main, updates the paging state and appends users. Each request continues from the mark the
 * previous page returned, and tapping a user opens their page and closes the dialog.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetMoviesOnlineUserListAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetOnlineUserRequest
import com.hello.pet.livefeed.repo.response.PetOnLineUserResponse
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.scope.ComponentScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.widget.HMUIToast
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * 直播间在线用户列表弹窗
 * */
class PetLiveTvOnlineUserDialog (
        var liveRoomId: String = "",
        var onlineUserResp: PetOnLineUserResponse = PetOnLineUserResponse()
) : DialogFragment() {

    /**
     * Obtained once, when the dialog object is constructed, and used for every load-more request.
     */
    private val httpService: PetLiveFeedService =
        PetLiveFeedServiceProvider.getService()

    /**
     * 1 marks the last page and 0 means more can be fetched. Null or any other value makes a
     * load-more attempt end with no more data.
     */
    private var mLastPageFlag: Int? = null
    /**
     * Sent with the next request and replaced by each successful response, even with null.
     */
    private var mNextPageMark: String? = null
    private var mAdapter: PetMoviesOnlineUserListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.pet_movies_online_user_list_layout, container, false)

        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.gravity = Gravity.BOTTOM // 设置 gravity 属性
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Integer division runs first. For example, a 2400 px screen with an 80 px status bar
        // gives 2400 / 5 * 4 = 1920, plus 40, so 1960 px.
        attributes?.height = (ScreenUtils.getScreenHeight(contentView.context) / 5 * 4) + ScreenUtils.getStatusBarHeight(contentView.context) / 2
        window?.attributes = attributes
        window?.setDimAmount(0.3f)

        // The first page's paging state is copied here so onViewCreated can already decide whether
        // the footer allows loading.
        mLastPageFlag = onlineUserResp.lastPageFlag
        mNextPageMark = onlineUserResp.nextPageMark

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadPic()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableRefresh(false)// 是否启用下拉刷新功能
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(true)// 是否启用上拉加载加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setRefreshFooter(ClassicsFooter(this.activity))

        // When the first page is already the last one, the footer shows its no-more-data state at
        // once.
        if (mLastPageFlag == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMoreWithNoMoreData()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_user_list).layoutManager = LinearLayoutManager(view.context)
        // A null first-page list becomes an empty list, so the adapter always gets a list.
        mAdapter = PetMoviesOnlineUserListAdapter(onlineUserResp.onlineUserList ?: arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_user_list).adapter = mAdapter
        mAdapter?.setOnItemClickListener { v, itemData ->
            val request = HelloRouter.buildPathRequest(v.context, "/pet/minePage")
            request.putExtra("userId", itemData.userId)
            request.start()
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_close)?.let {
            it.setDebouncedClickListener {
                dismiss()
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setOnLoadMoreListener {
            // Only flag 0 starts a request. Any other value, including null, falls through to the
            // no-more-data branch below.
            if (mLastPageFlag == 0) {
                petScope.launch(Dispatchers.IO) {
                    val request = PetOnlineUserRequest().apply {
                        this.liveRoomId = this@PetLiveTvOnlineUserDialog.liveRoomId
                        this.nextPageMark = mNextPageMark
                    }
                    val goodsFavoriteResponse = httpService.fetchPetOnlineUser(request).awaitHiResponse()
                    // Switches back to Main because the adapter and refresh layout are touched
                    // here.
                    withContext(Dispatchers.Main) {
                        if (goodsFavoriteResponse.isSuccess) {
                            // If the response has no data, the flag becomes null, so the next
                            // swipe ends with no more data instead of fetching again.
                            mLastPageFlag = goodsFavoriteResponse.data?.lastPageFlag
                            mNextPageMark = goodsFavoriteResponse.data?.nextPageMark

                            // 回调数据
                            mAdapter?.appendUsers(goodsFavoriteResponse.data?.onlineUserList ?: ArrayList())
                            // Uses the nullable view because the dialog may have closed while the
                            // request ran. In that case the footer is simply not finished.
                            this@PetLiveTvOnlineUserDialog.view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore(true)
                        } else {
                            // The toast appears only for a non-empty message. The paging state is
                            // left unchanged, so a retry sends the same mark again.
                            context?.let { ctx -> if (goodsFavoriteResponse.msg.isNullOrEmpty().not()) HMUIToast.toast(ctx, goodsFavoriteResponse.msg) }
                            this@PetLiveTvOnlineUserDialog.view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore(false)
                        }
                    }
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMoreWithNoMoreData()
            }
        }

        // The title is looked up in the dialog window rather than in the inflated content view.
        val window = dialog?.window
        val titleView = window?.findViewById<View>(R.id.title)
        titleView?.setOnClickListener() { dismiss() }
    }

    private fun loadPic(){
        val context = context ?: return
        // Returns early only when the activity is both finishing and destroyed.
        if (context is AppCompatActivity && context.isFinishing && context.isDestroyed) return
        // Each image is loaded only if its view exists in the inflated layout.
        if (requireView().findViewById<RoundedImageView>(R.id.iv_top_bg) != null) {
            Glide.with(requireContext())
                .load("https://static.pet.example/resource/images/_LXQu_pet_live_tv_dialog_top_bg.png")
                .into(requireView().findViewById<RoundedImageView>(R.id.iv_top_bg))
        }
        if (requireView().findViewById<ImageView>(R.id.iv_close) != null) {
            Glide.with(requireContext())
                .load("https://static.pet.example/resource/images/RD0em_pet_online_user_close_icon.png")
                .into(requireView().findViewById<ImageView>(R.id.iv_close))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is created, so the full-screen, no-title style
        // takes effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    fun show(manager: FragmentManager) {
        // Shows the dialog under a fixed tag, so callers only pass a fragment manager.
        super.show(manager, "PetMoviesOnlineUserDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Matches the ImmersionBar init in onCreateView. Any exception is printed rather than
            // thrown, so destruction continues.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scope that runs the load-more requests. It is created with the dialog object, so it exists
     * before any listener can fire.
     */
    private val petScope = ComponentScope()

}
