/*
 * Declares the balance page contract: the presenter takes the page's clicks, and the View receives
 * each loaded value through a separate call.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.List;

/**
 * The balance page: the balance and its parts, paying in and withdrawing.
 */
public interface BalanceDetailPresenter extends BasePresenter {
    void onRechargeClick();

    void onWithdrawClick();

    void onEmpty();

    /**
     * Besides these setters, the View must show errors and loading through the two interfaces it
     * extends.
     */
    interface View extends ErrorMessageView, LoadingView {
        void setAccountBalance(String balance);

        void setWithdrawVisible(boolean visible);

        void setHasChargeAmount(boolean hasChargeAmount);

        void setChargeAmount(String amount);

        void setGiveAmount(String amount);

        void setErrorMessages(List<String> messages);

        void onBalanceLoaded();
    }
}
