/*
 * Shows a bottom-anchored, full-width dialog that lists wish orders for one cat house. Each time
 * the fragment resumes, a coroutine in petScope fetches the list on the IO dispatcher, switches to
 * Main, and on success fills the icon, title, subtitle and RecyclerView before sending an exposure
 * event. onDestroy releases the ImmersionBar, stops the adapter's banners and cancels petScope.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetWishListItemAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetWishListRequest
import com.hello.pet.livefeed.repo.response.PetWishListResponse
import com.hello.pet.livefeed.repo.response.WishOrderInfo
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 许愿列表dialog
 */
class PetWishListDialog(var adSource: String? = null, var catHouseId: String? = null) : BaseDialogFragment() {

    /**
     * Replaced on every non-empty load by initAdapter; onDestroy uses it to stop banners.
     */
    private var mAdapter: PetWishListItemAdapter? = null
    private val httpService: PetLiveFeedService =
        PetLiveFeedServiceProvider.getService()
    /**
     * Runs the fetch coroutines; cancelled in onDestroy so a late response cannot reach loadView.
     */
    private var petScope = ComponentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.pet_wish_list_layout, container, false)
        dialog?.window?.attributes?.also {
            it.gravity = Gravity.BOTTOM
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height is 63.3% of the screen plus the status bar, truncated: a 2000 px screen with
            // an 80 px status bar gives 1266 + 80 = 1346 px.
            it.height = (ScreenUtils.getScreenHeight(context) * 0.633 + ScreenUtils.getStatusBarHeight(view.context)).toInt()
        }
        // Assigning the attributes back makes the window apply the gravity, width and height
        // edited above.
        dialog?.window?.attributes = dialog?.window?.attributes
        dialog?.window?.setDimAmount(0.3f)
        ImmersionBar.with(this)
            .navigationBarColor(R.color.pet_color_191919)
            .fitsSystemWindows(false)
            .init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Debounced, so rapid taps on the close icon trigger only one dismiss.
        requireView().findViewById<ImageView>(R.id.iv_close)?.also {
            it.setDebouncedClickListener {
                this@PetWishListDialog.dismiss()
            }
        }
        // The same close view then gets its image from a remote resource via Glide.
        requireView().findViewById<ImageView>(R.id.iv_close)?.also {
            Glide.with(it.context).load("https://m.petfeed.example/resource/gallery/104/4iTPBGyiif.png")
                .into(requireView().findViewById<ImageView>(R.id.iv_close))
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every resume, so returning to the dialog refreshes it.
        getWishListInfo()
    }

    internal fun loadView(wishData: PetWishListResponse?) {
        if (wishData == null) return
        // Guards against the async response arriving after the fragment's context is gone.
        if (ActivityUtils.isContextInvalid(context)) return
        // Falls back to a default icon when the icon is null or empty.
        val iconUrl = if (wishData.icon.isNullOrEmpty()) "https://resource.petassets.example/pet_wishlist_icon_default.png" else wishData.icon

        view?.findViewById<ImageView>(R.id.iv_title_icon)?.also {
            Glide.with(requireContext()).load(iconUrl).into(it)
        }
        view?.findViewById<TextView>(R.id.tv_title)?.also {
            it.text = wishData.title ?: ""
        }
        view?.findViewById<TextView>(R.id.tv_desc)?.also {
            it.text = wishData.subTitle ?: ""
        }
        // An empty or null list is ignored by initAdapter, so any previously shown list stays.
        initAdapter(wishData.wishOrderList)
        // ubt
        PetUbt.trackExposeHash(
            PetExposeEvent("miaowa_homepage", "miaowa_app_home_wishes_show"),
            hashMapOf("status" to (wishData.wishOrderList?.let {
                // Status is "1" only if no item has percent below 100; a null percent counts as 0.
                // For example, percents [100, 40] give "0", an empty list gives "1", and a null
                // list gives "0".
                var result = "1"
                it.forEach {
                    if ((it.percent ?: 0) < 100) {
                        result = "0"
                    }
                }
                result
            } ?: "0"))
        )

    }

    private fun getWishListInfo() {
        petScope.launch(Dispatchers.IO) {
            val request = PetWishListRequest()
            request.siteId = catHouseId
            val response = httpService.fetchPetWishList(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // A failed response leaves the view unchanged, with no error shown.
                if (response.isSuccess) {
                    loadView(response.data)
                }
            }
        }
    }

    private fun initAdapter(wishOrderList: List<WishOrderInfo>?) {
        if (wishOrderList.isNullOrEmpty()) return
        if (ActivityUtils.isContextInvalid(context)) return
        // The adapter gets a mutable copy of the response list.
        mAdapter = PetWishListItemAdapter(wishOrderList.toMutableList())
        view?.findViewById<RecyclerView>(R.id.rv_wish_list)?.also {
            it.layoutManager = LinearLayoutManager(context)
        }
        view?.findViewById<RecyclerView>(R.id.rv_wish_list)?.also {
            it.adapter = mAdapter
        }
    }

    fun show(manager: FragmentManager) {
        // The tag is the class's simple name.
        super.show(manager, javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures while destroying the immersion bar are printed and do not stop the rest of the
        // teardown.
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mAdapter?.stopAllBanners()
        // Cancelling here stops any pending fetch from calling loadView on a destroyed fragment.
        petScope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
