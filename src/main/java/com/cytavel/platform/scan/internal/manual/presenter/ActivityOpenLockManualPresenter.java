/*
 * Presenter for the manual bike-number screen when it runs inside a BaseManualActivity.
 * Bike-number checking follows the base class: a ScanCodeService request whose reply arrives on
 * the main thread and goes to handleCheckResult, which stores checkResult and may call
 * finishWithResult. Finishing differs from the base class. If a manual observer is registered for
 * the checked bike type, control moves to the route for that observer's first type; otherwise the
 * base result handling runs. Any Exception thrown while finishing is reported as a tracking event
 * rather than propagated.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ApiServiceFactory;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.registry.ScanRegistry;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActivityOpenLockManualPresenter extends OpenLockManualPresenterImpl {
    /**
     * Typed as BaseManualActivity rather than a plain Context so it can be passed to
     * ScanPlatformUrlHelper.openManualRoute.
     */
    private BaseManualActivity activity;

    public ActivityOpenLockManualPresenter(BaseManualActivity context, OpenLockManualPresenter.View view) {
        super(context, view);
        this.activity = context;
    }

    @Override
    public void finishWithResult(String scanId) {
        try {
            // With no check result, for example when finishing before a successful check, neither
            // routing nor result handling runs, but the view is still told the result is finished.
            if (checkResult != null) {
                AbstractScanObserver scanObserver = ScanRegistry.getManualObserver(checkResult.getBikeType());
                // An observer whose types array is empty cannot be routed, so it is treated like a
                // missing observer and the result goes to ScanResultHandler.
                if (scanObserver != null && scanObserver.getTypes().length > 0) {
                    ScanPlatformUrlHelper.openManualRoute(activity, scanObserver.getTypes()[0],bikeNo);
                } else {
                    ScanResultHandler.handleManualResult(checkResult, bikeNo, view, scanId);
                }
            }
            if (view != null){
                view.onResultFinished();
            }
        }catch (Exception e){
            // The exception message is folded into the event name under the scan_exception
            // category; onResultFinished is skipped whenever the exception is thrown before it.
            UbtTracker.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:"+e.getMessage(),"scan_exception"));
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the base class: the observer hands an expired login on to this presenter.
     */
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

}
