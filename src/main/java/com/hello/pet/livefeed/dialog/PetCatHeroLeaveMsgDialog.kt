/*
 * Shows a bottom sheet listing the leave messages fetched for the task and user held in `mTaskId`
 * and `mUserId`. `onCreate` sets the full-screen style, and `onCreateView` sizes the window and
 * sets up the navigation bar. `onViewCreated` wires the close button and starts
 * `getCatHeroMsgInfo`. That method requests the messages on an IO coroutine, then switches to the
 * main thread so `initAdapter` can fill the RecyclerView. Callers open the dialog through
 * `show(activity)`, which checks the activity first.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetCatHeroLeaveMsgItemAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetCatHeroLeaveMsgRequest
import com.hello.pet.livefeed.repo.response.SubProcessInfo
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both ids are read only when the request is built, so changes made before the view is created
 * still reach the fetch.
 */
class PetCatHeroLeaveMsgDialog(var mTaskId: String? = null, var mUserId: String? = null): DialogFragment() {

    private val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    private var petScope: ComponentScope = ComponentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_cat_hero_leave_msg_layout, container, false)
        // Every window change uses a null-safe call, so without a dialog window the sizing and
        // dimming are skipped.
        val window = this.dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        //  设置底部弹窗高度为 屏幕高度的4/5
        val height = ScreenUtils.getScreenHeight(context) / 5 * 4
        val statusBarHeight = ScreenUtils.getStatusBarHeight(view.context)
        // The height is divided by 5 before multiplying by 4, so it truncates: a 2341 px screen
        // gives 468 * 4 = 1872, plus the status bar height.
        params?.height = height + statusBarHeight
        window?.attributes = params
        // Dims the content behind the sheet to 30 percent.
        window?.setDimAmount(0.3f)
        // 底部导航栏适配
        ImmersionBar.with(this).navigationBarColor(R.color.pet_color_191919).fitsSystemWindows(false).init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The debounced listener keeps a fast double tap from calling dismiss twice.
        requireView().findViewById<ImageView>(R.id.iv_close)?.let { closeView ->
            closeView.setDebouncedClickListener {
                this.dismiss()
            }
        }
        // The fetch starts only once the view exists, because `initAdapter` looks up the list
        // through `requireView()`.
        getCatHeroMsgInfo()
    }

    private fun getCatHeroMsgInfo() {
        petScope.launch(Dispatchers.IO) {
            val request = PetCatHeroLeaveMsgRequest().apply {
                taskId = this@PetCatHeroLeaveMsgDialog.mTaskId
                userId = this@PetCatHeroLeaveMsgDialog.mUserId
                // Only the first page of at most 100 messages is requested, and no further pages
                // are loaded.
                curPage = 1
                pageSize = 100
            }
            val call = httpService.fetchPetCatHeroLeaveMsg(request)
            call.awaitHiResponse().let { result ->
                withContext(Dispatchers.Main) {
                    // A failed response does nothing, so the list stays empty and no error is
                    // shown.
                    when (result.isSuccess) {
                        true -> {
                            initAdapter(result.data)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun initAdapter(dataList: List<SubProcessInfo>?) {
        // The response can arrive after the hosting activity has gone, so the adapter is not built
        // in that case.
        if (ActivityUtils.isInvalid(context)){
            return
        }
        // Null data leaves the RecyclerView without a layout manager or adapter.
        dataList?.let { list ->
            val msgListView = requireView().findViewById<RecyclerView>(R.id.rv_leave_msg_list)
            val layoutManager = LinearLayoutManager(context)
            msgListView?.layoutManager = layoutManager
            // The adapter receives a mutable copy, so it never changes the response list.
            val adapter = PetCatHeroLeaveMsgItemAdapter(list.toMutableList())
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_leave_msg_list)
            recyclerView?.adapter = adapter
        }
    }

    fun show(activity: Activity?) {
        if (ActivityUtils.isInvalid(activity)) return
        // The cast requires a FragmentActivity, and any other Activity type throws
        // ClassCastException here.
        val manager = (activity as FragmentActivity).supportFragmentManager
        // The simple class name is used as the fragment tag.
        super.show(manager, this.javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from releasing the bar settings is printed and not rethrown.
        try { ImmersionBar.with(this).destroy() }
        catch (e: Exception) { e.printStackTrace() }
    }
}
