/*
 * Fragment that lists medals in a vertical grid with three columns. Its constructor values go
 * straight to PetMedalGridAdapter when the view is built. A separate entity can be set and read
 * back, and initView never reads it.
 */
package com.pet.virtual.main.medal

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.model.entity.Medal
import com.pet.virtual.main.model.entity.PetMedalListEntity

class PetMedalFragment(
    var mData: List<Medal>? = null,
    var mHostType: Int? = 0,
    var mPageSource: String = "",
    var mDialog: BottomDialog? = null,
) :
    BaseFragment() {
    private var entity: PetMedalListEntity? = null

    override fun getContentViewId(): Int {
        return R.layout.pet_medal_fragment_layout
    }

    /**
     * Stays null until initView runs, and stays null if building the adapter throws.
     */
    var gridAdapter: PetMedalGridAdapter? = null


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Any exception here is swallowed, for example requireActivity failing while the fragment
        // is detached. The grid is then left without an adapter.
        try {
            val recyclerView = rootView?.findViewById<RecyclerView>(R.id.medalRecyclerView)
            recyclerView?.layoutManager =
                GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            gridAdapter =
                PetMedalGridAdapter(
                    requireActivity(),
                    mData,
                    mPageSource,
                    mHostType,
                    mDialog
                )
            recyclerView?.adapter = gridAdapter
        } catch (e: Exception) {

        }
    }

    fun getEntity(): PetMedalListEntity? {
        return entity
    }

    fun setEntity(entity: PetMedalListEntity?) {
        this.entity = entity
    }

}
