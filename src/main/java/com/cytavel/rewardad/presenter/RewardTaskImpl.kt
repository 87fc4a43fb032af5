/*
 * Serves as both the public reward task and the presenter's view. start stores the listener,
 * clears the reward flag and asks the presenter to load. The presenter's callbacks then update the
 * flag and forward to the listener. Destroying clears the listener and detaches the presenter.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.AdSlot2
import com.cytavel.rewardad.ext.ErrorFilter
import com.cytavel.rewardad.ext.LogUtil
import com.cytavel.ui.widget.HMUIToast

class RewardTaskImpl(context: Activity) : BaseRewardTask(context), IRewardTask,
    IRewardTaskContract.IRewardTaskView {

    private var rewarded = false
    private var listener: IOnRewardTaskListener? = null
    private val presenter: IRewardTaskContract.IRewardTaskPresenter =
        RewardTaskPresenter(this, context)

    /**
     * 开始激励广告请求
     */
    override fun start(
        adSlot: AdSlot2,
        listener: IOnRewardTaskListener?
    ) {
        this.listener = listener
        this.rewarded = false
        presenter.load(RewardRequest(adSlot))
    }

    /**
     * 是否曾有奖励
     */
    override fun isRewarded(): Boolean {
        return rewarded
    }


    override fun destroy() {
        onDestroy()

    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
        presenter.detach()
    }

    override fun onLoadFailed(code: Int, message: String?) {
        LogUtil.info("RewardTaskImpl >> onLoadFailed $code $message")
        // Filtered codes are dropped silently, so neither the listener nor the toast sees them.
        if (!ErrorFilter.isFiltered(code)) {
            this.listener?.onLoadFailed(code, message)
            showToast("加载失败，请重试")
        }
    }

    override fun onRewardVerify(verified: Boolean, code: Int, message: String?) {
        // Overwrites rather than accumulates, so a later unverified result resets the flag to
        // false; the listener hears only of grants.
        this.rewarded = verified
        if (verified) {
            this.listener?.onRewardGranted()
        }
    }

    override fun onLoadSuccess() {

    }

    override fun onAdShown() {
    }


    override fun notifyRewardState() {
        this.listener?.onRewardStateChanged(rewarded)
    }

    override fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        // No toast is shown once the context is null.
        val ctx = context ?: return
        HMUIToast.toast(ctx.applicationContext, message)
    }
}
