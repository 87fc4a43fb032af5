package com.hello.pet.livefeed.fragment.block.live.module

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.vm.PetLiveViewModel

/** The page's live room view model, kept by its activity when it holds view models. */
fun createViewModel(iPetFlowView: IPetFlowContext): PetLiveViewModel =
    (iPetFlowView.fetchActivity() as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[PetLiveViewModel::class.java] }
        ?: PetLiveViewModel()
