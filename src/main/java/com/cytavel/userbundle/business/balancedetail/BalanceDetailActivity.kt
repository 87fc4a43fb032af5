/*
 * Balance screen that acts as the View of BalanceDetailPresenter. init builds the presenter with
 * this activity and the bottom container, then sends the pay-in and withdraw clicks to it. The
 * presenter pushes data back through the setters, and each setter looks its view up again with
 * findViewById.
 */
package com.cytavel.userbundle.business.balancedetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenter
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenterImpl
import com.hello.pet.R

/**
 * The balance page: the balance, its paid-in and given parts, notices, paying in and withdrawing.
 */
class BalanceDetailActivity : BaseBackActivity(), BalanceDetailPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BalanceDetailActivity::class.java))
        }
    }

    private lateinit var presenter: BalanceDetailPresenter

    override fun getContentView(): Int = R.layout.user_activity_balance_detail

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        // The activity fills the first two arguments, the second as the presenter's View;
        // fl_bottom is the container the presenter gets for the bottom area.
        presenter = BalanceDetailPresenterImpl(this, this, findViewById<ViewGroup>(R.id.fl_bottom))
        setPresenter(presenter)
        findViewById<View>(R.id.tv_recharge).setOnClickListener { presenter.onRechargeClick() }
        findViewById<View>(R.id.tv_withdraw).setOnClickListener { presenter.onWithdrawClick() }
    }

    override fun setAccountBalance(balance: String?) {
        findViewById<TextView>(R.id.tv_balance).text = balance
    }

    override fun setWithdrawVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        findViewById<View>(R.id.tv_withdraw).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHasChargeAmount(hasChargeAmount: Boolean) {
        // Only the selected state changes; the look it gives comes from the layout's resources.
        findViewById<View>(R.id.tv_charge).isSelected = hasChargeAmount
    }

    override fun setChargeAmount(amount: String?) {
        findViewById<TextView>(R.id.tv_charge).text = amount
    }

    override fun setGiveAmount(amount: String?) {
        findViewById<TextView>(R.id.tv_give).text = amount
    }

    override fun setErrorMessages(messages: MutableList<String>?) {
        // Messages go one per line; a null list sets null text.
        findViewById<TextView>(R.id.tv_notices).text = messages?.joinToString("\n")
    }

    override fun onBalanceLoaded() {
        // Nothing here hides ll_balance again once it is shown.
        findViewById<View>(R.id.ll_balance).visibility = View.VISIBLE
    }
}
