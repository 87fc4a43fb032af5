package com.pet.business.main

import android.content.Context
import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig2
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService

/**
 * The pet module's main page: the server's lego modules for it (live banner, friend ranking...)
 * as the cards registered under their keys. The home tab itself, its info and its page callback,
 * is registered by the live feed's tab registrar, so this service adds no tab of its own.
 */
class PetMainFragment : BaseFragment(), IHomePageRegisterTabService {

    var lego: Lego? = null

    override fun getContentViewId(): Int = R.layout.bus_pet_main_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val list = rootView.findViewById<LegoRecyclerView>(R.id.petMainLegoList)
        lego = Lego.Builder2(list).setPageKey("pet_fragment_main")
            .setCacheConfig(LayoutConfig2())
            .setFragment(this)
            .setDataProvider(PlatformDataProviderV2(list.context))
            .build()
        lego?.start(null, LegoDataSource.NET_DATA_SOURCE)
    }

    override fun onResume() {
        super.onResume()
        lego?.cardManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        lego?.cardManager?.onPause()
    }

    override fun registerTabBasicInfo(context: Context?) {
    }

    override fun registerPageTab(context: Context?) {
    }
}
