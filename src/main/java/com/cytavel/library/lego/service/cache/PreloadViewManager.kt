/*
 * Inflates layouts ahead of time on a background thread and hands the finished views out by key.
 * Callers queue PreloadItems through preloadLayout, preloadByModuleCache or addView. startInflate
 * then sends each queued item that has a layout id and is not yet inflated to a single-thread
 * executor. This only happens once setEnable(true) has been called and a context is given. Each
 * inflated view is appended to a per-key deque in viewMap, and getLayout polls one view from it.
 * Inflation goes through BasicInflater, which resolves bare widget tags against a fixed package
 * list and reuses an AppCompat factory when the context is an AppCompatActivity.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import com.cytavel.library.lego.engine.support.cache.ModuleCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

/**
 * @desc: 预加载服务实现
 */
class PreloadViewManager : IPreLoadLayoutService {

    /**
     * One worker thread runs every inflation task in order, so the isInflated/isInflating check in
     * a task cannot overlap with another task on the same item.
     */
    private val mThreadPool = Executors.newSingleThreadExecutor()
    /**
     * Ready views per layout key; the worker thread fills each deque and getLayout drains it from
     * the caller's thread.
     */
    private val viewMap = ConcurrentHashMap<String, LinkedBlockingDeque<View>>()
    /**
     * Off by default: items can be queued, but inflateViews and asyncInflate do nothing until
     * setEnable(true) and a later startInflate.
     */
    private var enable = false
    /**
     * Items stay in this list after inflation, so repeated startInflate calls walk all of them and
     * skip the finished ones.
     */
    var mViews: MutableList<PreloadItem> = CopyOnWriteArrayList()

    override fun preloadLayout(
        context: Context?,
        layoutKey: String,
        layoutId: Int,
        parent: ViewGroup?,
        count: Int
    ) {
        // With count 3, three separate items share the key, so up to three views end up queued
        // under layoutKey.
        for (i in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutId, parent))
        }
        startInflate(context)
    }

    override fun preloadByModuleCache(
        context: Context?,
        pageKey: String,
        parent: ViewGroup?
    ) {
        // The context is needed both to read the cache and to resolve layout names, so without it
        // nothing is queued.
        context ?: return
        val cacheList = ModuleCache(context, pageKey).readPreLayouts()
        cacheList?.forEach { entity ->
            if (entity.layoutResName.isEmpty()) {
                return@forEach
            }
            val layoutId = getLayoutId(context, entity.layoutResName)
            // getLayoutId yields 0 when no layout has that name, and such entries are skipped
            // rather than queued.
            if (layoutId == 0) {
                return@forEach
            }
            // Adds one item per requested copy; a count of zero or less adds none.
            repeat(entity.count) {
                mViews.add(PreloadItem(entity.layoutKey, layoutId, parent))
            }
        }
        startInflate(context)
    }

    /**
     * Looks the layout up by resource name in the app's own package, mapping any exception to 0,
     * the same value a missing name gives.
     */
    private fun getLayoutId(context: Context, layoutName: String): Int {
        return try {
            context.resources.getIdentifier(layoutName, "layout", context.packageName)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Only queues items; views appear in viewMap after a later startInflate.
     */
    override fun addView(
        layoutKey: String,
        layoutId: Int,
        parent: ViewGroup?,
        count: Int
    ) {
        for (i in 0 until count) {
            mViews.add(PreloadItem(layoutKey, layoutId, parent))
        }
    }

    override fun startInflate(context: Context?) {
        inflateViews(context)
    }

    override fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /**
     * 填充 views
     */
    private fun inflateViews(context: Context?) {
        if (mViews.isNullOrEmpty() || !enable || context == null) {
            return
        }
        for (rv in mViews) {
            asyncInflate(context, rv)
        }
    }

    /**
     * 异步填充
     */
    private fun asyncInflate(context: Context, item: PreloadItem?) {
        if (item == null || item.getLayoutId() == 0 || item.isInflated()) {
            return
        }
        if (!enable) {
            return
        }
        inflateWithThreadPool(context, item)
    }

    private fun onAsyncInflateStart(item: PreloadItem) {
        item.setInflating(true)
    }

    private fun onAsyncInflateEnd(item: PreloadItem, success: Boolean) {
        item.setInflating(false)
        if (success) {
            setView(item.getKey(), item.getView())
        }
    }

    private fun inflateWithThreadPool(context: Context, item: PreloadItem) {
        mThreadPool.execute {
            // Checked again on the worker because the same item can be submitted twice when
            // startInflate runs again before its first task has run.
            if (item.isInflated() || item.isInflating()) {
                return@execute
            }
            try {
                onAsyncInflateStart(item)
                // The parent supplies layout params, but attachToRoot is false, so the view is not
                // added to it.
                item.setView(
                    BasicInflater(context)
                        .inflate(item.getLayoutId(), item.getParent(), false)
                )
                onAsyncInflateEnd(item, true)
            } catch (e: RuntimeException) {
                onAsyncInflateEnd(item, false)
            }
        }
    }

    private fun setView(key: String, view: View?) {
        view ?: return
        // The queue for a key is created on the first view that arrives for it.
        var queue = viewMap[key]
        if (queue == null) {
            queue = LinkedBlockingDeque()
            viewMap[key] = queue
        }
        queue.add(view)
    }

    override fun getLayout(key: String, context: Context?): View? {
        var queue = viewMap[key]
        // Removes and returns one ready view, or null when none is ready; each preloaded view is
        // handed out at most once.
        return queue?.poll()
    }

    private class BasicInflater(context: Context?) : LayoutInflater(context) {
        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        companion object {
            private val classPrefixes = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }

        /**
         * Installs the AppCompatActivity's delegate as Factory2 so tags are created the way that
         * activity's own inflater would create them.
         */
        init {
            if (context is AppCompatActivity) {
                val delegate = context.delegate
                if (delegate is Factory2) {
                    LayoutInflaterCompat.setFactory2(
                        this,
                        delegate
                    )
                }
            }
        }

        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            // A bare tag such as TextView is tried as android.widget.TextView, then under the
            // other prefixes; ClassNotFoundException moves on to the next prefix, and
            // super.onCreateView handles anything left.
            for (prefix in classPrefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (e: ClassNotFoundException) {
                }
            }
            return super.onCreateView(name, attrs)
        }
    }
}
