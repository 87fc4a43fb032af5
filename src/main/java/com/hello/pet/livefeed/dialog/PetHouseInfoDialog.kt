/*
 * Shows a full-width dialog anchored to the bottom of the screen that fetches a site's condition
 * modules and lists them in a RecyclerView. Once the view exists, a coroutine in a component scope
 * builds the request on the IO dispatcher. The request takes the site id from catHouseId and
 * coordinates from the current location when one is known. Back on the main thread, a successful
 * response's module list goes to initAdapter, which also hands adSource, catHouseId and the host
 * activity to the adapter. onDestroy cancels the scope and tears down the system bar setup made in
 * onCreateView.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetHouseInfoDialogItemAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetHouseConditionRequest
import com.hello.pet.livefeed.repo.response.ConditonModules
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * adSource and catHouseId are read only when the request and adapter are built, so set them before
 * the view is created.
 */
class PetHouseInfoDialog(
    var adSource: String? = null,
    var catHouseId: String? = null,
) : BaseDialogFragment() {

    private var mAdapter: PetHouseInfoDialogItemAdapter? = null
    private val httpService: PetLiveFeedService =
        PetLiveFeedServiceProvider.getService()
    /**
     * Owns the fetch coroutine; cancelled in onDestroy so a late response is not delivered.
     */
    private var petScope = ComponentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog window is created, for the full-screen
        // theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val contentView = inflater.inflate(R.layout.pet_house_info_layout, container, false)
        dialog?.window?.let {
            it.attributes.let {
                it.gravity = Gravity.BOTTOM
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Bottom sheet taking four fifths of the screen height plus the status bar
                it.height = (ScreenUtils.getScreenHeight(contentView.context) / 5) * 4 + ScreenUtils.getStatusBarHeight(contentView.context)
                // Reassigning the attributes makes the window apply the new values. For example, a
                // 2000px screen with an 80px status bar gives 2000/5*4+80 = 1680px; the integer
                // division drops any remainder before the multiply.
                dialog?.window?.attributes = it
            }
            it.setDimAmount(0.3f)
        }
        ImmersionBar.with(this)
            .navigationBarColor(R.color.pet_color_191919)
            .fitsSystemWindows(false)
            .init()
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fetch runs asynchronously, so the list is filled later and may stay empty.
        getConditonInfo()

        requireView().findViewById<ImageView>(R.id.iv_close)?.let {
            it.setDebouncedClickListener {
                dismiss()
            }
        }

        // Loads the close icon from a remote image into the same view that carries the click
        // listener.
        requireView().findViewById<ImageView>(R.id.iv_close)?.let {
            Glide.with(it.context)
                .load("https://static.example/resource/gallery/104/4iTPBGyiif.png")
                .into(requireView().findViewById<ImageView>(R.id.iv_close))
        }
    }

    private fun getConditonInfo() {
        petScope.launch(Dispatchers.IO) {
            val request = PetHouseConditionRequest()
            request.siteId = catHouseId
            // With no known location, latitude and longitude stay unset on the request.
            LocationManager.getInstance().getCurrentLatLng()?.let {
                request.latitude = it.latitude.toString()
                request.longitude = it.longitude.toString()
            }
            val response = httpService.fetchPetHouseCondition(request).awaitHiResponse()
            // Switches to the main thread because initAdapter touches views; on a failed response
            // nothing is shown.
            withContext(Dispatchers.Main) {
                if (response.isSuccess()) {
                    initAdapter(response.data?.modules)
                }
            }
        }

    }

    /**
     * Null or empty modules, or a finishing host activity, leave the list untouched. Otherwise a
     * new adapter is built on a mutable copy of the list, replacing any earlier adapter.
     */
    internal fun initAdapter(catHouseInfoModules: List<ConditonModules>?) {
        if (catHouseInfoModules.isNullOrEmpty()) {
            return
        }

        if (ActivityUtils.isActivityFinishing(context)){
            return
        }

        mAdapter = PetHouseInfoDialogItemAdapter(catHouseInfoModules.toMutableList())
        mAdapter?.setSourcePage(adSource)
        mAdapter?.setCatHouseId(catHouseId)
        mAdapter?.setActivity(activity)

        // The layout manager is set before the adapter; if the view is already gone, both safe
        // calls skip.
        view?.findViewById<RecyclerView>(R.id.rv_list)?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        view?.findViewById<RecyclerView>(R.id.rv_list)?.let {
            it.adapter = mAdapter
        }
    }


    fun show(manager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager, this.javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        petScope.cancel()
        // Any exception from tearing down the bar setup is printed and swallowed so destruction
        // continues.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
