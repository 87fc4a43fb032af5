/*
 * Shows a full-width dialog anchored to the bottom of the screen with a vertical list built from
 * data passed through the constructor. onCreate sets the full-screen style, and onCreateView sizes
 * and dims the window and applies the immersive bar settings. onViewCreated fills the list, or
 * closes the dialog when there is nothing to show. The header and close images load from remote
 * addresses, and the immersive bar state is released in onDestroy.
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
import com.hello.pet.livefeed.adapter.PetMoviesHouseListAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.model.PetLiveTvLookHistoryHouseInfo
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.cytavel.publicbundle.utils.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * These values live only in properties, so a dialog created with the defaults has a null list and
 * closes itself in onViewCreated.
 */
class PetLiveTvLookHistoryCatHouseDialog(var roomData: BlockRoomData? = null,
                                         var currentCatHouseId: String? = null,
                                         var dataList: List<PetLiveTvLookHistoryHouseInfo>? = null) : DialogFragment() {
    /**
     * Stays null when the dialog closes before the list is set up.
     */
    private var mAdapter: PetMoviesHouseListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_movies_house_list_layout, container, false)
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Four fifths of the screen plus half the status bar height
        params?.height = ScreenUtils.getScreenHeight(context) / 5 * 4 + ScreenUtils.getStatusBarHeight(view.context) / 2
        // For a 2001 px screen and an 80 px status bar, the integer steps give 400 * 4 + 40 = 1640
        // px, and writing the attributes back applies this height.
        window?.attributes = params
        window?.setDimAmount(0.3f)
        ImmersionBar.with(this).transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty list closes the dialog at once, skipping image loading and adapter
        // setup.
        if (dataList.isNullOrEmpty()) {
            dismiss()
            return
        }
        loadPic()
        dataList?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_house_list).layoutManager = LinearLayoutManager(view.context)
            // toMutableList hands the adapter a new list, so changes it makes do not reach
            // dataList.
            mAdapter = PetMoviesHouseListAdapter(
                roomData,
                currentCatHouseId,
                it.toMutableList()
            )
            requireView().findViewById<RecyclerView>(R.id.rv_house_list).adapter = mAdapter
        }
        requireView().findViewById<ImageView>(R.id.iv_close)?.setDebouncedClickListener {
            dismiss()
        }
    }

    private fun loadPic() {
        val ctx = context ?: return
        // Loading is skipped only when the activity is both finishing and destroyed; either state
        // alone does not stop it.
        if (ctx is AppCompatActivity && ctx.isFinishing && ctx.isDestroyed) return
        requireView().findViewById<RoundedImageView>(R.id.iv_top_bg)?.let {
            Glide.with(requireContext()).load("https://static.example/resource/wb23780/_LXQu_pet_live_tv_dialog_top_bg.png")
                .into(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close)?.let {
            Glide.with(requireContext()).load("https://static.example/resource/wb23780/RD0em_pet_online_user_close_icon.png")
                .into(it)
        }

    }

    fun show(manager: FragmentManager) {
        // The tag is fixed, so every instance is registered under the same name.
        super.show(manager, "PetMoviesOnlineUserDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors from releasing the bar state are printed and swallowed, so teardown still
        // completes.
        try {
            ImmersionBar.with(this).destroy()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
