package com.pet.business.hybrid

import android.os.Bundle
import com.carkey.hybrid.BaseHybridService
import com.cytavel.h5offline.OfflineWebFragment

/**
 * The pet web page: a web page whose script can call the "business/pet" bridge, served from the
 * installed H5 offline packages where one holds it.
 */
class PetWebFragment : OfflineWebFragment() {

    /** Shows the page of the extras' "url" in place of the current one. */
    fun processBundle(extras: Bundle?) {
        arguments = extras
        val url = extras?.getString(PetWebActivity.KEY_WEB_URL)
        if (!url.isNullOrEmpty()) {
            webView?.loadUrl(url)
        }
    }

    /** Steps back in the page's history; false when there is none. */
    fun handleOnBack(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    companion object {
        init {
            BaseHybridService.register(HybridPetService::class.java)
        }

        fun newInstance(extras: Bundle?): PetWebFragment {
            val fragment = PetWebFragment()
            fragment.arguments = extras
            return fragment
        }
    }
}
