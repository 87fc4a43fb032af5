/*
 * Declares the contract between the signing screen and its presenter: the return URLs, the sign
 * and unsign operations with their result hooks, and what the view must provide.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.zmsign.SignActivity;

public interface SignPresenter extends BasePresenter {

    /**
     * All three URLs derive from this base; changing it changes both the request's return address
     * and what SignActivity matches.
     */
    String SIGN_BASE_URL = "cytavel://sign.cytavel.com/";
    String SIGN_URL = SIGN_BASE_URL + "sign";
    String PAY_SIGN_SUCCESS_URL = SIGN_BASE_URL + "paysign/success";
    String PAY_SIGN_FAIL_URL = SIGN_BASE_URL + "paysign/fail";

    /**
     * 拉起支付宝签约
     */
    void startSign(String sceneType);

    /**
     * 触发解约
     */
    void unSign(String sceneType);

    /**
     * 签约解约成功
     */
    void onSignFinished(boolean isSign);

    /**
     * 免密操作处理中
     */
    void onSignResult(boolean isSign, SignActivity.Callback.FailureType type);

    /**
     * The view supplies the outcome callback and closes the page.
     */
    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        SignActivity.Callback getCallback();

        /**
         * 关闭签约页面
         */
        @Override
        void finish();
    }
}
