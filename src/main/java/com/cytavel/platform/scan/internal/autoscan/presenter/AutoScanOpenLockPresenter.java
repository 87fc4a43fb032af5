/*
 * Presenter for the auto-scan unlock page. It records a page-view tracking event on resume and a
 * page-exit event on pause. When the user chooses to type a code, it records a click and opens a
 * manual-entry screen. routePath decides which screen that is: a non-empty path goes through
 * HelloRouter, and an empty one falls back to the built-in manual activity.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.router.HelloRouter;

public class AutoScanOpenLockPresenter extends LoginRedirectPresenter implements OpenLockPresenter {
    /**
     * Empty by default, so openByManualInput uses the built-in manual activity until setRoutePath
     * supplies a non-empty path.
     */
    private String routePath = "";

    public AutoScanOpenLockPresenter(Context context, OpenLockPresenter.View view) {
        super(context, view);
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面浏览埋点
        UbtTracker.getInstance().track(new PageViewEvent("\u5e73\u53f0", "APP_\u626b\u7801\u5f00\u9501\u9875"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面浏览销毁埋点
        UbtTracker.getInstance().track(new PageViewOutEvent("\u5e73\u53f0", "APP_\u626b\u7801\u5f00\u9501\u9875"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void openByManualInput(String bikeNo, String apiUrl, boolean instantResult, String scanId) {
        // 点击埋点
        UbtTracker.getInstance().track(new ClickButtonEvent("\u5e73\u53f0", "APP_\u626b\u7801\u5f00\u9501\u9875", "APP_\u8f93\u5165\u7f16\u7801\u5f00\u9501"));
        if (!TextUtils.isEmpty(this.routePath)) {
            HelloRouter.buildPathRequest(this.context, this.routePath)
                    .putExtra("scan_id_k", scanId)
                    .putExtra("bikeNo", bikeNo)
                    .putExtra("apiUrl", apiUrl)
                    .putExtra("isInstantResult", instantResult)
                    .activityRequestCode(1)
                    .start();
        } else {
            // The context is cast to Activity here, so this branch needs the presenter to have
            // been built with an Activity context; it forwards only the scan id and instant-result
            // flag, with the same request code 1 as the routed branch.
            KtOpenLockManualActivity.start((Activity) this.context, 1, scanId, instantResult);
        }
    }
}
