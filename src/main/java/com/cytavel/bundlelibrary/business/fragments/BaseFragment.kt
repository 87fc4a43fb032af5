/*
 * The presenter receives onCreate right after inflation and initView, and each later lifecycle
 * call after the fragment's own super call; onLowMemory is not forwarded here. Show and hide are
 * reported from resume and pause only while the fragment is not hidden, and otherwise from hidden
 * changes, so each change is reported once. Loading calls reach only a BaseActivity host and are
 * skipped on any other host, while messages fall back to a toast.
 */
package com.cytavel.bundlelibrary.business.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.ui.widget.HMUIToast

/**
 * Base fragment: inflates [getContentViewId], runs [initView], forwards its lifecycle to the
 * presenter set there and reports when it is shown or hidden. Loading and messages go to its
 * [BaseActivity]; another host shows the messages as toasts.
 */
abstract class BaseFragment : Fragment(), BaseView, ErrorMessageView, LoadingView, LoadingMessageView, MessageView {

    /** The activity the fragment is attached to. */
    protected lateinit var mActivity: Activity

    /**
     * Null until setPresenter is called; every forward uses a safe call, so a fragment without a
     * presenter simply skips them.
     */
    private var presenter: BasePresenter? = null

    abstract fun getContentViewId(): Int

    open fun initView(rootView: View, savedInstanceState: Bundle?) {}

    /**
     * Must be called no later than initView, or the presenter misses onCreate, which is forwarded
     * right after initView returns.
     */
    protected fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Throws a ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to the container, because the fragment returns it and the
        // framework adds it.
        val rootView = inflater.inflate(getContentViewId(), container, false)
        initView(rootView, savedInstanceState)
        presenter?.onCreate()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // A fragment that resumes while hidden reports nothing here; its show comes later from
        // onHiddenChanged(false).
        if (!isHidden) onFragmentShow()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        if (!isHidden) onFragmentHide()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onFragmentHide() else onFragmentShow()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /** Whether the fragment has no activity or its activity is finishing. */
    protected fun isActivityFinish(): Boolean = activity?.isFinishing ?: true

    /** The fragment became visible. */
    open fun onFragmentShow() {}

    /** The fragment stopped being visible. */
    open fun onFragmentHide() {}

    /**
     * On a host that is not a BaseActivity, nothing is shown and no fallback is used.
     */
    override fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    override fun showLoading(msg: String?) {
        (activity as? BaseActivity)?.showLoading(msg)
    }

    override fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    override fun showMessage(msg: String?) {
        // A detached fragment drops the message.
        val host = activity ?: return
        if (host is BaseActivity) host.showMessage(msg) else HMUIToast.toast(host, msg)
    }

    override fun showError(msg: String?) {
        val host = activity ?: return
        if (host is BaseActivity) host.showError(msg) else HMUIToast.toast(host, msg)
    }

    override fun finish() {
        activity?.finish()
    }
}
