/*
 * A frame layout that fetches a task through a container loader, shows the task's media view as
 * its only child and shows or hides itself by the outcome. load creates the loader once and routes
 * its success into bindResult; failure goes to the caller's listener and hides the view.
 * bindResult can also be called directly, keeps one TaskResult across calls and loads the media in
 * a coroutine on AppScope before swapping children. Each load or bindResult call replaces the
 * stored listener, and the loader callbacks read it only when they fire.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.support.view.anim.ViewAnimUtil
import com.cytavel.taskcenter.TaskLoaderFactory
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ExternalCallChecker
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.listener.IReleasable
import com.cytavel.taskcenter.loader.listener.TaskResult
import kotlinx.coroutines.launch

class TaskCenterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ExposureFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first load and reused afterwards; later params reach it only through load.
     */
    private var loader: IContainerTaskLoader? = null
    private var mOnContainerListener: IOnContainerListener? = null
    /**
     * Set by the first bind; later binds only swap in the new adapter.
     */
    private var taskResult: TaskResult? = null
    private val support = AppScope()
    /**
     * Full width, wrapped height, centred horizontally; used when adding the media view.
     */
    private val lp = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ).also { it.gravity = Gravity.CENTER_HORIZONTAL }

    fun load(params: TaskParams, listener: IOnContainerListener? = null) {
        mOnContainerListener = listener
        // The anonymous listener is built once but reads mOnContainerListener when a callback
        // fires, so the listener from the latest load is used.
        if (loader == null) {
            loader =
                TaskLoaderFactory.createContainerLoader(context, params, object: IContainerLoaderListener.EmptyLoaderListener() {
                    override fun onLoadSuccess(result: TaskResult) {
                        bindResult(result, mOnContainerListener)
                    }

                    override fun onLoadFailed(code: Int, message: String?) {
                        mOnContainerListener?.onFailed(code, message)
                        handleFailed()
                    }
                })
        }
        loader?.load(params)
    }

    fun bindResult(taskResult: TaskResult, listener: IOnContainerListener? = null) {
        ExternalCallChecker.avoidExternalCall()
        // The callback holds the result passed in and forwards exposures to its adapter; each bind
        // replaces it.
        setExposureCallback(ExposureCallbackImpl(taskResult))
        mOnContainerListener = listener
        // An existing result is kept and only takes over the new adapter
        if (this.taskResult != null) {
            this.taskResult?.updateAdapter(taskResult.getResultAdapter())
        } else {
            this.taskResult = taskResult
        }

        // If the stored result has no media, this returns without touching children, visibility or
        // the listener.
        val media = this.taskResult!!.getMedia(context) ?: return
        // Captured before launch so the coroutine compares children against this exact view.
        val mediaView = media.getMediaView()
        support.launch {
            val intValue = media.loadMediaSuspend()
            val childAt = getChildAt(0)
            // Children are replaced unless this media view is already the only child. The old
            // first child is released only if it is a different IReleasable. removeFromParent
            // detaches mediaView first, because Android's addView throws when the child already
            // has a parent.
            if (childCount != 1 || mediaView != childAt) {
                if (mediaView != childAt && childAt is IReleasable) {
                    childAt.release()
                }
                removeAllViews()
                removeFromParent(mediaView)
                addView(mediaView, lp)
            }
            // A code of 0 means success; any other code is reported as -102 to the adapter of the
            // passed result and to the listener, then the view is hidden. Children are swapped in
            // either case.
            if (intValue == 0) {
                handleSuccess()
                mOnContainerListener?.onSuccess()
            } else {
                taskResult.getResultAdapter().reportFailed(-102, "dsl load failed")
                mOnContainerListener?.onFailed(-102, "dsl load failed")
                handleFailed()
            }
        }
    }

    private fun handleSuccess() {
        ViewAnimUtil.setVisible(this, true)
    }

    private fun handleFailed() {
        ViewAnimUtil.setVisible(this, false)
    }

    /**
     * Null until a result is bound; reads the stored result's task bean.
     */
    val taskStatus: String?
        get() = taskResult?.getResultAdapter()?.getTaskBean()?.taskStatus

    class ExposureCallbackImpl(private val taskResult: TaskResult) : IExposureCallback {
        /**
         * The exposure time is ignored; every show call just notifies the adapter.
         */
        override fun show(exposeTime: Int) {
            taskResult.getResultAdapter().onExposed()
        }
    }
}
