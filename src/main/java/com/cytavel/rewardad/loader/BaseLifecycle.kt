/*
 * Ties an object to the lifecycle of its context when that context is a LifecycleOwner, while
 * holding the context only weakly. The init block registers the instance as an observer on the
 * main thread. Annotated private methods forward resume, pause, stop and destroy events to open
 * hooks that subclasses override. onDestroy also removes the observer, so no later events arrive.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.ext.l
import com.cytavel.rewardad.ext.w
import java.lang.ref.WeakReference

open class BaseLifecycle(context: Context): LifecycleObserver {

    /**
     * A weak reference keeps this object from holding an Activity alive, so context may return
     * null once that Activity has been collected.
     */
    private val contextRef = WeakReference(context)
    private var destroyed = false

    protected val context
        get() = contextRef.get()

    init {
        getLifecycleOwner()?.let {
            // 注册监听生命周期变更
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                // 异步切换到主线程
                Handler(Looper.getMainLooper()).post {
                    it.lifecycle.addObserver(this)
                }
            }
        } ?: w("context 建议使用 lifecycleOwner")
    }

    /**
     * Returns null both when the context is not a LifecycleOwner and when it has been collected.
     */
    private fun getLifecycleOwner(): LifecycleOwner? = context as? LifecycleOwner

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() = onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() = onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() = onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() = onDestroy()

    /* ----------------- override here ------------------*/

    protected open fun onDestroy() {
        l("onDestroy")
        destroyed = true
        // If the context has already been collected, the owner cannot be found and the observer is
        // not removed here.
        getLifecycleOwner()?.let {
            it.lifecycle.removeObserver(this)
        }
    }

    protected open fun onResume() {
        l("onResume")
    }

    protected open fun onStop() {
        l("onStop")
    }

    protected open fun onPause() {
        l("onPause")
    }
}
