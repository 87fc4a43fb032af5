/*
 * A video block fragment that keeps all of PetVideoBlockFragment's lifecycle behaviour but blanks
 * the two page-tracking hooks. The parent's tracking then runs only when a caller invokes
 * myLevelPageUbt or myEnterPageUbt.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.os.Bundle
import android.view.View
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment

class PetECAdVideoFragment : PetVideoBlockFragment() {
    companion object {
        /**
         * rawData is put into mData directly; the Bundle set as arguments stays empty.
         */
        fun newInstance(rawData: Map<String, Any?>?): PetECAdVideoFragment {
            val bundle = Bundle()
            return PetECAdVideoFragment().apply {
                arguments = bundle
                mData = rawData
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
    }

    /**
     * Calls the parent's implementation, bypassing the empty override below.
     */
    fun myLevelPageUbt() {
        super.levelPageUbt()
    }

    fun myEnterPageUbt() {
        super.enterPageUbt()
    }

    override fun levelPageUbt() {
        // Intentionally empty; the parent's tracking is reachable through myLevelPageUbt()
    }

    override fun enterPageUbt() {
        // Intentionally empty; the parent's tracking is reachable through myEnterPageUbt()
    }

}
