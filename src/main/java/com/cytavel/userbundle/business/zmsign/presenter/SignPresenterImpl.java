/*
 * Sends sign and unsign requests through ZmsignService and routes each outcome to the view's
 * Callback. Both operations show loading and observe responses on the main thread. A successful
 * sign request passes the response to ZmsignResultHandler and closes the page without calling the
 * Callback, while a successful unsign reports success at once. Failures of either request report a
 * SERVER failure and close the page.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.ZmsignResultHandler;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignPresenterImpl extends LoginRedirectPresenter implements SignPresenter {

    /**
     * Nulled in onDestroy; the observers check isDestroy before touching it.
     */
    protected SignPresenter.View view;

    public SignPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void startSign(String sceneType) {
        view.showLoading();
        requestSign(sceneType);
    }

    protected void requestSign(String sceneType) {
        AliNoPwdPaySignRequest request = new AliNoPwdPaySignRequest();
        // SIGN_URL is the return address that SignActivity later matches to report the outcome.
        request.setAliPayReturnUrl(SIGN_URL);
        request.setSceneType(sceneType);
        ServiceLocator.INSTANCE.createPlatformService(ZmsignService.class)
                .sign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignObserver());
    }

    /**
     * Protected so that subclasses can replace how sign responses are handled.
     */
    protected ApiObserver<String> createSignObserver() {
        return new ApiObserver<String>() {
            @Override
            public void onApiSuccess(String response) {
                onSignSuccess(response);
            }

            public void onSignSuccess(String response) {
                if (SignPresenterImpl.this.isDestroy()) {
                    return;
                }
                view.hideLoading();
                // The raw response string is passed through unchanged.
                ZmsignResultHandler.handleSignResponse(SignPresenterImpl.this.context, response);
                view.finish();
            }

            @Override
            public void onApiFailed(int status, String msg) {
                if (SignPresenterImpl.this.isDestroy()) {
                    return;
                }
                // 拉取支付宝签约url失败
                SignPresenterImpl.this.onFailed(status, msg);
                onSignResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    public void unSign(String sceneType) {
        view.showLoading();
        requestUnSign(sceneType);
    }

    @Override
    public void onSignFinished(boolean isSign) {
        // Passes a null failure type, so onSignFinished(false) would call onFailure(null).
        onSignResult(isSign, null);
    }

    @Override
    public void onSignResult(boolean isSign, SignActivity.Callback.FailureType type) {
        // With no callback set, the outcome is dropped.
        SignActivity.Callback callback = view.getCallback();
        if (callback != null) {
            if (isSign) {
                callback.onSuccess();
            } else {
                callback.onFailure(type);
            }
        }
    }

    protected void requestUnSign(String sceneType) {
        AliNoPwdPayUnSignRequest request = new AliNoPwdPayUnSignRequest();
        // Unlike signing, the unsign request carries no return URL, so its result comes only from
        // this response.
        request.setSceneType(sceneType);
        ServiceLocator.INSTANCE.createPlatformService(ZmsignService.class)
                .unSign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnSignObserver());
    }

    protected ApiObserver<Object> createUnSignObserver() {
        return new ApiObserver<Object>() {
            @Override
            public void onApiSuccess(Object response) {
                if (SignPresenterImpl.this.isDestroy()) {
                    return;
                }
                view.hideLoading();
                // Unsign success is reported immediately as onSuccess, before the page closes.
                onSignFinished(true);
                view.finish();
            }

            @Override
            public void onApiFailed(int status, String msg) {
                if (SignPresenterImpl.this.isDestroy()) {
                    return;
                }
                SignPresenterImpl.this.onFailed(status, msg);
                onSignResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    public void onDestroy() {
        // The base-class cleanup runs before the view is cleared.
        super.onDestroy();
        view = null;
    }
}
