package com.cytavel.rewardad.loader.adapter

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Base of a network's reward video request; the context is held weakly.
 */
abstract class BaseRewardVideoAdAdapter(context: Context) : IRewardVideoAdapter {

    private val contextRef = WeakReference(context)

    fun getContext(): Context? = contextRef.get()
}
