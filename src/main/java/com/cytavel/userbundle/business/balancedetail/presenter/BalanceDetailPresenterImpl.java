/*
 * Presenter for the account balance screen: each resume reloads the balance and pushes its figures
 * into the view, and the withdraw button starts a chain of withdraw detail fetch, certification
 * check, then either an audit page or the withdrawal screen. The settle amount cached by the
 * balance load is the state the two flows share, since the withdraw flow copies it into the detail
 * it forwards. Page-view events are logged in onCreate and onResume, and the page-out event in
 * onDestroy.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.RegisterIdUtil;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.userbundle.business.page.PageBinder;
import com.cytavel.userbundle.business.balancedetail.BalanceNavigator;
import com.cytavel.userbundle.business.balancedetail.BalanceService;
import com.cytavel.userbundle.business.balancedetail.UserWithdrawCheckCertUtil;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.config.ErrorCodes;
import com.cytavel.userbundle.utils.AccountStatusUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;

public class BalanceDetailPresenterImpl extends LoginRedirectPresenter implements BalanceDetailPresenter {

    /**
     * Kept separately from the superclass so the balance-specific view methods can be called.
     */
    private BalanceDetailPresenter.View view;

    /**
     * Both codes are handed to PageBinder together with the bottom view; they are not read
     * anywhere else in this class.
     */
    private final String bizCodeA = "19ef7c64342b458eb66094be3043e6d5";
    private final String bizCodeB = "d4a73b20e9c341dea1acf5b7dd0fc1bf";

    /**
     * Written by renderBalance and read by the withdraw flow; stays null until the first balance
     * load succeeds.
     */
    private String settleAmount;
    /**
     * Holds the last withdraw detail received, after the settle amount has been copied into it.
     */
    private WithdrawDetailEntity withdrawDetail;

    /**
     * The bottom view is bound once here, so later resumes do not bind it again.
     */
    public BalanceDetailPresenterImpl(Context context, BalanceDetailPresenter.View v, ViewGroup bottomView) {
        super(context, v);
        this.view = v;
        new PageBinder()
                .bind(bottomView, bizCodeA, bizCodeB);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UbtUtil.addPageView("APP_余额详情页", "余额", null);
        HashMap<String, String> data = new HashMap<>();
        // Device clock time in milliseconds when the page is created, sent with the second
        // page-view event.
        data.put("curMobileTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        UbtUtil.addPageView("APP_账户余额详情页", "余额", data);
    }

    @Override
    public void onResume() {
        super.onResume();
        UbtUtil.addPageView("platform_Balance", "platform", null);

        // The balance is fetched on every resume, so coming back from another screen shows fresh
        // figures.
        view.showLoading();
        ServiceLocator.INSTANCE.createPlatformService(BalanceService.class).getBalanceDetail(new BalanceDetailAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<BalanceDetailEntity>(this) {
                    @Override
                    public void onApiSuccess(BalanceDetailEntity entity) {
                        super.onApiSuccess(entity);
                        // A response that arrives after destruction or without a view is ignored
                        // and leaves the loading state untouched.
                        if (BalanceDetailPresenterImpl.this.isDestroy() || view == null) return;
                        view.hideLoading();
                        renderBalance(entity);
                    }
                });

    }

    /**
     * Copies the balance response into the view and caches the settle amount for a later
     * withdrawal.
     */
    private void renderBalance(BalanceDetailEntity entity) {
        settleAmount = entity.getSettleAmount();
        view.setAccountBalance(entity.getAccountBalance());
        view.setWithdrawVisible(entity.isShowWithdraw());
        // The charge flag is only set when withdrawal is shown and the amount text is non-empty,
        // so otherwise the view keeps its earlier flag; "12.50" gives true, "0" gives false, and
        // "abc" throws NumberFormatException and falls back to false.
        if (entity.isShowWithdraw() && !TextUtils.isEmpty(entity.getChargeAmount())) {
            try {
                view.setHasChargeAmount(Double.valueOf(entity.getChargeAmount()) > 0);
            } catch (Exception e) {
                view.setHasChargeAmount(false);
            }
        }
        view.setChargeAmount(entity.getChargeAmount());
        view.setGiveAmount(entity.getGiveAmount());
        view.setErrorMessages(entity.getErrorMsgList());
        // Called last, after every field has been set.
        view.onBalanceLoaded();
    }


    @Override
    public void onRechargeClick() {
        UbtUtil.addClickBtn("APP_余额详情页", "APP_充值按钮", "余额", null);
        // Recharge is delegated to the pay service found through the router, using this
        // presenter's context.
        HelloRouter.getService(IPayService.class).recharge(context);
    }

    @Override
    public void onWithdrawClick() {
        UbtUtil.addClickBtn("APP_余额详情页", "APP_提现按钮", "余额", null);
        loadWithdrawDetail();
    }

    /**
     * Fetches the withdraw detail and then hands control to the certification check, whose
     * callback picks the next screen.
     */
    private void loadWithdrawDetail() {
        view.showLoading();
        ServiceLocator.INSTANCE.createPlatformService(BalanceService.class).getWithdrawDetail(new WithdrawDetailAction()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<WithdrawDetailEntity>() {

                    @Override
                    public void onApiSuccess(WithdrawDetailEntity withdrawDetail) {
                        super.onApiSuccess(withdrawDetail);
                        if (BalanceDetailPresenterImpl.this.isDestroy()) return;
                        view.hideLoading();
                        // The withdrawal screen receives the balance's settle amount through this
                        // entity, so a withdraw tap before any balance load forwards null.
                        withdrawDetail.setSettleAmount(settleAmount);
                        BalanceDetailPresenterImpl.this.withdrawDetail = withdrawDetail;
                        final String auditUrl = withdrawDetail.getAuditURL();
                        final String auditInfo = withdrawDetail.getAuditInfo();
                        boolean isNeedCollect = withdrawDetail.isCheckNeedCollectUserInfo();
                        // The presenter context is cast to Activity, so this path requires the
                        // presenter to be built with an Activity context.
                        UserWithdrawCheckCertUtil.checkCertification((Activity) BalanceDetailPresenterImpl.this.context, view, isNeedCollect, new UserWithdrawCheckCertUtil.CallBack() {
                            @Override
                            public void onChecked(CheckAuthenticationEntity entity) {
                                // an audit page takes precedence over the withdrawal screen
                                if (RegisterIdUtil.isNotEmpty(auditUrl)) {
                                    BalanceNavigator.openAuditPage(BalanceDetailPresenterImpl.this.context, auditUrl, auditInfo);
                                } else {
                                    // The certificate type and the first six ID-card characters
                                    // from the check are written into the detail before it is
                                    // serialized into the bundle.
                                    withdrawDetail.setCertificateType(entity.getCertificateType());
                                    withdrawDetail.setFirstSixOfIdCard(entity.getFirstSixOfIdCard());
                                    Bundle bundle = new Bundle();
                                    // The open type and the serialized detail are the two extras
                                    // UserWithdrawalActivity.start receives.
                                    bundle.putString("user_open_withdraw_type", "2");
                                    bundle.putSerializable("user_withdraw_data", withdrawDetail);
                                    UserWithdrawalActivity.start(BalanceDetailPresenterImpl.this.context, bundle);
                                }
                            }

                            @Override
                            public void onCheckFailed(int errorCode, String errorMsg) {
                                // Certification failures go through the presenter's shared failure
                                // handling.
                                BalanceDetailPresenterImpl.this.onFailed(errorCode, errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMsg) {
                        if (BalanceDetailPresenterImpl.this.isDestroy()) return;
                        view.hideLoading();
                        // Two codes get their own handling here; any other code falls through to
                        // the superclass default.
                        if (errorCode == ErrorCodes.ACCOUNT_STATUS_ERROR) {
                            AccountStatusUtils.handleAccountStatus(BalanceDetailPresenterImpl.this.context);
                        } else if (errorCode == ErrorCodes.WITHDRAW_NOTICE) {
                            BalanceNavigator.showWithdrawNotice(BalanceDetailPresenterImpl.this.context, errorMsg);
                        } else {
                            BalanceDetailPresenterImpl.super.onApiFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the "platform_Balance" page view that onResume opens.
        UbtTracker.getInstance().track(new PageViewOutEvent("platform", "platform_Balance"));
    }

    @Override
    public void onEmpty() {
    }
}
