/*
 * Routes scan results to whichever consumer should take them, and records a tracking event for
 * each routing decision. For an automatic scan the raw code is parsed locally; if parsing fails
 * the server is asked, and the handler either opens the returned URL and finishes the screen or
 * marks the code invalid. For a parsed code or a manual bike-number check, the task is found by id
 * and the consumer is chosen in order: the task's own result service when its bike type matches,
 * else the observer registered for that code, else the task's service flagged as not matched.
 */
package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.RouterBuilder;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ApiServiceFactory;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.kernal.parser.ScanBeanParser;
import com.cytavel.platform.scan.kernal.bean.ScanBean;
import com.cytavel.platform.scan.kernal.registry.ScanRegistry;
import com.cytavel.platform.scan.kernal.registry.ScanTask;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.publicbundle.logger.EasyBikeLog;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScanResultHandler {

    public static void handleAutoResult(final int source, final String originalCode,
                                        final IAutoScanView scanView, String taskId) {
        try {
            // A null result means the local parser did not recognise the code, which sends it to
            // the server lookup below.
            ScanBean scanBean = ScanBeanParser.parse(originalCode);
            // Reported before branching, so every scanned code is tracked even if later steps
            // fail.
            reportScanDone(originalCode, scanBean);
            if (scanBean == null) {
                // Unknown code: ask the server what it resolves to
                GetResultRequest request = new GetResultRequest();
                request.setOriginalCode(originalCode);
                // Each callback below hides this loading indicator whenever the view is non-null.
                if (scanView != null) scanView.showLoading();
                ApiServiceFactory.INSTANCE.getService(ScanCodeService.class)
                        .fetchResult(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<ServerResult>() {
                            @Override
                            public void onApiSuccess(ServerResult result) {
                                handleResult(result);
                            }

                            @Override
                            public void onApiFailed(int errorCode, String apiMsg) {
                                if (scanView != null) {
                                    scanView.hideLoading();
                                    HMUIToast.toast(scanView.getViewContext(), "网络异常，请稍后再试");
                                    // After the failure toast, scanning resumes so the user can
                                    // try again.
                                    scanView.resumeScan();
                                }
                            }

                            @Override
                            public void notLoginOrTokenInvalid() {
                                if (scanView != null) {
                                    scanView.hideLoading();
                                    IAccountService accountService = HelloRouter.getService(IAccountService.class);
                                    // An invalid login ends in logout through the account service
                                    // looked up from the router; without that service only the
                                    // loading indicator is hidden.
                                    if (accountService != null) accountService.startLogout(scanView.getViewContext());
                                }
                            }

                            public void handleResult(ServerResult result) {
                                if (scanView != null) {
                                    scanView.hideLoading();
                                }
                                if (result == null) return;
                                // The view context is cast to Activity below, so this branch needs
                                // it to be one; the scan screen is finished after navigating to
                                // the returned URL.
                                if (result.getAvailable() && scanView != null) {
                                    RouterBuilder.from(scanView.getViewContext())
                                            .url(result.getRealValue())
                                            .start();
                                    Activity activity = (Activity) scanView.getViewContext();
                                    activity.finish();
                                } else {
                                    // An unavailable result, or a missing view, leads here;
                                    // resetAutoView does nothing for a null view.
                                    resetAutoView(originalCode, scanView);
                                }
                            }
                        });
            } else {
                ScanTask scanTask = ScanRegistry.getTask(taskId);
                if (scanTask != null) {
                    // Example: a task created with bike type 2 and a parsed request code of 2
                    // sends the result straight to the task's service with the final flag true,
                    // with no observer lookup.
                    if (scanTask.matchesBikeType(scanBean.getRequestCode()) && scanTask.getResultService() != null) {
                        ScanResultService service = scanTask.getResultService();
                        reportAutoConsume(scanView, scanBean, service == null ? "typeResultServiceNull" : service.getClass().getSimpleName());
                        // The first argument is true only when source is 0.
                        service.onAutoScanResult(source == 0, scanBean.getPlatformName(), scanBean.getRequestCode(), scanView, true);
                        return;
                    }

                    // On a bike-type mismatch, an observer registered for the request code takes
                    // over and receives the task's scan type, showing which flow started the scan.
                    AbstractScanObserver observer = ScanRegistry.getManualObserver(scanBean.getRequestCode());

                    if (observer != null) {
                        reportAutoConsume(scanView, scanBean, observer.getClass().getSimpleName());
                        observer.onAutoScanResult(source == 0, scanTask.getScanType(), scanBean.getPlatformName(), scanBean.getRequestCode(), scanView, true);
                    } else {
                        reportAutoConsume(scanView, scanBean, scanTask.getResultService() == null ? "resultServiceNull" : scanTask.getResultService().getClass().getSimpleName());
                        // With no observer, the task's service is called with the final flag false
                        // to mark the mismatch; if there is no service, only the tracking event is
                        // sent.
                        if (scanTask.getResultService() != null)
                            scanTask.getResultService().onAutoScanResult(source == 0, scanBean.getPlatformName(), scanBean.getRequestCode(), scanView, false);
                    }
                } else {
                    // An unknown task id, such as one replaced by a newer registration, is only
                    // tracked and the view gets no callback.
                    reportAutoConsume(scanView, scanBean, "taskNull");
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing or from any consumer are caught here, tracked and logged, so
            // the scan screen gets no callback for that result.
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanResultHandler:" + e.getMessage(), "scan_exception"));
            EasyBikeLog.logException("Scan",e);
        }

    }

    /**
     * The handler value is the consumer's simple class name or a marker string naming why no
     * consumer was used.
     */
    private static void reportAutoConsume(IAutoScanView scanView, ScanBean scanBean, String handler){
        ApmErrorEvent event = new ApmErrorEvent("scan.taskConsume","platform");
        event.putProperty("handler",handler);
        event.putProperty("scanView",scanView == null ? "" : scanView.getClass().getSimpleName());
        event.putProperty("scanBean",scanBean != null ? scanBean.toString() : "");
        UbtTracker.getInstance().track(event);
    }

    private static void reportScanDone(String originalCode, ScanBean scanBean){
        ApmErrorEvent event = new ApmErrorEvent("scan.done","platform")
                .putProperty("handler","ScanResultHandler")
                .putProperty("scanBean",scanBean == null ? "" : scanBean.toString())
                .putProperty("scanResult",originalCode);
        UbtTracker.getInstance().track(event);
    }

    /**
     * The code argument is not read; only the view is notified, and a null view is skipped.
     */
    private static void resetAutoView(String code, IAutoScanView scanView) {
        if (scanView != null) {
            scanView.onInvalidCode();
        }
    }

    /**
     * The result is the server's check of a bike number entered by hand; the routing mirrors the
     * automatic path, keyed by the returned bike type.
     */
    public static void handleManualResult(CheckBikeNo result, String code,
                                          IManualScanView scanView, String taskId) {
        // A null result or false status marks the number invalid without looking up the task.
        if (result == null || !result.isStatus()) {
            reportManualConsume(result, scanView,"bikeNoNotStatus");
            if (scanView != null) scanView.onBikeNoInvalid();
        } else {
            int targetCode = result.getBikeType();

            ScanTask scanTask = ScanRegistry.getTask(taskId);
            // When no task is found nothing is reported and no consumer is called, unlike the
            // automatic path.
            if (scanTask != null) {
                if (scanTask.matchesBikeType(targetCode) && scanTask.getResultService() != null) {
                    ScanResultService service = scanTask.getResultService();
                    reportManualConsume(result, scanView, service == null ? "typeResultServiceNull" : service.getClass().getSimpleName());
                    // The first argument is always true, and the final true marks a bike-type
                    // match.
                    service.onManualScanResult(true, code, targetCode, scanView, result.isMissBike(), true);
                    return;
                }
                AbstractScanObserver observer = ScanRegistry.getManualObserver(targetCode);
                if (observer != null) {
                    reportManualConsume(result, scanView, observer.getClass().getSimpleName());
                    // The observer receives the task's scan type together with the entered code
                    // and the server's missing-bike flag.
                    observer.onManualScanResult(true, scanTask.getScanType(), code, targetCode, result.isMissBike(), scanView,true);
                } else {
                    reportManualConsume(result, scanView, scanTask.getResultService() == null ? "ResultServiceNull" : scanTask.getResultService().getClass().getSimpleName());
                    if (scanTask.getResultService() != null)
                        scanTask.getResultService().onManualScanResult(true, code, targetCode, scanView, result.isMissBike(), false);
                }
            }
        }
    }

    private static void reportManualConsume(CheckBikeNo result, IManualScanView scanView, String handler){
        ApmErrorEvent event = new ApmErrorEvent("scan.manualConsume","platform");
        event.putProperty("handler",handler);
        event.putProperty("scanView",scanView == null ? "" : scanView.getClass().getSimpleName());
        // The type and missBike properties are empty strings when the server result is null.
        event.putProperty("type",result == null ? "": String.valueOf(result.getBikeType()));
        event.putProperty("missBike",result != null ? String.valueOf(result.isMissBike()) : "");
        UbtTracker.getInstance().track(event);
    }
}
