/*
 * Default presenter for manual bike-number entry. checkBikeNo stores the number, shows loading and
 * asks ScanCodeService to verify it; the reply is observed on the main thread through
 * autoDispose() and reaches handleCheckResult. A valid reply is kept in checkResult. It then
 * either finishes at once with pendingCode when autoSubmit is on, or sets the view state. A null
 * or invalid reply marks the view failed. Every view call is null-guarded because onDestroy clears
 * the view while a request may still be pending.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ApiServiceFactory;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OpenLockManualPresenterImpl extends LoginRedirectPresenter implements OpenLockManualPresenter {
    protected OpenLockManualPresenter.View view;
    protected String bikeNo;
    protected boolean finished;
    /**
     * Package-private and read directly by subclasses in this package; null until a check
     * succeeds, and null again after clearCheckResult.
     */
    CheckBikeNo checkResult;
    /**
     * Scan id passed to finishWithResult when autoSubmit completes a check; stays null unless
     * setPendingCode was called.
     */
    protected String pendingCode;
    private boolean autoSubmit = false;

    public OpenLockManualPresenterImpl(Context context, OpenLockManualPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setPendingCode(String pendingCode) {
        this.pendingCode = pendingCode;
    }

    @Override
    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    @Override
    public void clearCheckResult() {
        if (view != null) {
            view.setState(STATE_RESET);
        }
        if (checkResult != null) {
            checkResult = null;
        }
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }
        ApiServiceFactory.INSTANCE.getService(ScanCodeService.class)
                .checkBikeNo(new CheckBikeNoAction(this.bikeNo))
                .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        onCheckResult((CheckBikeNo) data);
                    }

                    @Override
                    public void onApiFailed(int errCode, String msg) {
                        onFailed(errCode, msg);
                    }

                    public void onCheckResult(CheckBikeNo checkBikeNo) {
                        handleCheckResult(checkBikeNo);
                    }
                });
    }

    public CheckBikeNo getCheckResult() {
        return checkResult;
    }

    /**
     * Loading is hidden before branching, so it ends on both the valid and the invalid path.
     */
    protected void handleCheckResult(CheckBikeNo checkBikeNo) {
        if (view != null) {
            view.hideLoading();
        }
        if (checkBikeNo != null && checkBikeNo.isStatus()) {
            checkResult = checkBikeNo;
            if (autoSubmit) {
                finishWithResult(pendingCode);
            } else {
                //根据车型设置不同的页面状态
                if (view != null) {
                    // Bike type 31 gives STATE_SPECIAL_BIKE (21); any other valid type gives
                    // STATE_UNLOCK (2).
                    if (31 == checkBikeNo.getBikeType()) {
                        view.setState(STATE_SPECIAL_BIKE);
                    } else {
                        view.setState(STATE_UNLOCK);
                    }
                }
            }
        } else {
            if (view != null) {
                view.showInvalidBike();
                view.setState(STATE_FAILED);
            }
        }
    }

    @Override
    public void finishWithResult(String scanId) {
        ScanResultHandler.handleManualResult(checkResult, bikeNo, view, scanId);
        if (view != null){
            view.onResultFinished();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so a late network reply or finishWithResult finds a null
        // view and skips every UI call.
        this.view = null;
    }
}
