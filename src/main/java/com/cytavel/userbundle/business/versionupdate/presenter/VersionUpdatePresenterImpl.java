/*
 * Drives the app-update flow for one screen: it takes a version-check result that is either passed
 * in or fetched from VersionService, decides whether to show an update prompt and how, and then
 * starts the APK download. Manual checks show the prompt at once, while automatic checks queue it
 * with PriorityDialogManager, whose task callbacks show the prompt or close the page. Non-forced
 * updates start the download and close the page; forced updates (type 2) keep the page open, block
 * cancelling and register this presenter as the download listener, so progress, failure and the
 * finished APK reach the view. The fields set by checkVersion are read by later calls, so
 * checkVersion must run before download, and onDestroy removes the queued task and cancels any
 * download.
 */
package com.cytavel.userbundle.business.versionupdate.presenter;

import android.content.Context;
import android.os.Build;

import com.hello.pet.R;
import com.hello.pet.support.manager.AppMarketGuidManager;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogManager;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.versionupdate.VersionService;
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl;
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.util.SkippedVersionStore;
import com.cytavel.userbundle.business.versionupdate.util.UpdatePermissionChecker;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.utils.AccountStatusUtils;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版本更新业务实现类
 * <p> 业务流程
 * <p>1. 驱动App更新，什么时候启动下载服务，什么时候取消下载，哪里监听进度
 */

public class VersionUpdatePresenterImpl extends AbstractPresenter
        implements DownloadFileCommandImpl.OnDownloadUpdateListener, VersionUpdatePresenter {
    /** true表示是：主动更新的检查 */
    private boolean manualCheck;
    /** view层对象 */
    private View view;
    /** 版本检查结果 */
    private VersionCheckResult versionCheckResult;
    /**
     * Created only in download(); kept so onDestroy can cancel it, and null until then.
     */
    private DownloadFileCommandImpl downloadCommand;
    /**
     * Assigned only through setApkFile, and only with an existing non-empty file; install reads
     * it.
     */
    private File apkFile;
    /**
     * Assigned only on automatic checks that reach the prompt; onDestroy removes it when
     * manualCheck is false.
     */
    private PriorityDialogTask priorityDialogTask;

    public VersionUpdatePresenterImpl(final Context context, final View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * 检查版本
     *
     * @param versionCheckResult     版本检查结果
     * @param shouldCheckVersion     是否需要请求接口检查版本
     * @param manualCheckUpdate      true表示是：主动更新的检查
     */
    @Override
    public void checkVersion(final VersionCheckResult versionCheckResult, final boolean shouldCheckVersion,
                             final boolean manualCheckUpdate) {
        // Both fields are stored before branching because showUpdateDialog reads them on either
        // path.
        this.versionCheckResult = versionCheckResult;
        this.manualCheck = manualCheckUpdate;
        // A non-null result that is passed in skips the request even when shouldCheckVersion is
        // true; for example, checkVersion(result, true, false) goes straight to showUpdateDialog.
        if (shouldCheckVersion && this.versionCheckResult == null) {//如果需要检查应用版本，且versionCheckResult还是空的
            if (this.manualCheck) {//如果是：主动更新的检查
                // Automatic checks run without a loading indicator; showUpdateDialog hides it on
                // every path that gets past its first guard.
                this.view.showLoading();
            }
            //            请求接口
            VersionCheckAction checkUpdateAction = new VersionCheckAction(AppInfoUtils.getVersionName(this.context),
                    AppInfoUtils.getChannel(this.context));
            // Sends the current version name and channel, and observes on the main thread because
            // the success path touches the view.
            ServiceLocator.INSTANCE.createPlatformService(VersionService.class)
                    .checkVersion(checkUpdateAction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<VersionCheckResult>(this) {
                        @Override
                        public void onApiSuccess(final VersionCheckResult versionCheckResult) {
                            super.onApiSuccess(versionCheckResult);
                            // The fetched result replaces the field before the dialog logic reads
                            // it.
                            VersionUpdatePresenterImpl.this.versionCheckResult = versionCheckResult;
                            showUpdateDialog();
                        }
                    });
        } else {//如果不需要检查应用版本，或versionCheckResult不为空
            showUpdateDialog();
        }
    }

    /**
     * 显示更新弹层
     * <P>如果versionCheckResult的updateType=0,则activity上不显示弹层
     */
    private void showUpdateDialog() {
        // The response can arrive after the presenter is destroyed and view is set to null, so the
        // method stops before using it.
        if (this.view == null || this.isDestroy()) {
            return;
        }
        this.view.hideLoading();
        // With no result from either the caller or the request, the page stays open with no
        // prompt.
        if (this.versionCheckResult == null) {//没有版本检查结果
            return;
        }
        this.view.setCancelable(true);
        // Type 0 closes the page; the "latest version" toast appears only when the user asked for
        // the check.
        if (this.versionCheckResult.getUpdateType() == 0) {//已是最新版本
            if (this.manualCheck) {//如果是：主动更新的检查
                this.view.showMessage(this.getString(R.string.user_str_msg_latest_version_already));
            }
            this.view.finish();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The tracking label is forced for type 2 and non-forced for every other non-zero type.
        map.put("弹窗类型", this.versionCheckResult.getUpdateType() == 2 ? "强制版本更新" : "非强制版本更新");
        UbtUtil.addPlatformPageView("APP_版本更新弹窗", map);
        if (this.manualCheck) {//如果是：主动更新的检查
            this.view.setUpdateDesc(this.versionCheckResult.getDesc());
            // Passes true only for type 1; type 2 and any other value pass false.
            this.view.showUpdateView(this.versionCheckResult.getUpdateType() == 1);
        } else {
            // On automatic checks the prompt is not shown here; the task's show() displays it
            // later, and dismiss() or cancel() close the page.
            this.priorityDialogTask
                    = new PriorityDialogTask() {
                @Override
                public void dismiss() {
                    if (VersionUpdatePresenterImpl.this.view != null && !VersionUpdatePresenterImpl.this.isDestroy()) {
                        //关闭页面
                        VersionUpdatePresenterImpl.this.view.finish();
                    }
                }

                @Override
                public void cancel() {
                    if (VersionUpdatePresenterImpl.this.view != null && !VersionUpdatePresenterImpl.this
                            .isDestroy()) {
                        //关闭页面
                        VersionUpdatePresenterImpl.this.view.finish();
                    }
                }

                @Override
                public void show() {
                    if (VersionUpdatePresenterImpl.this.view != null && !VersionUpdatePresenterImpl.this
                            .isDestroy() && VersionUpdatePresenterImpl.this.versionCheckResult != null) {
                        // The suggestion is recorded only when the prompt is actually shown, not
                        // when it is queued.
                        VersionCheckInfoUtils
                                .markSuggestUpdate(VersionUpdatePresenterImpl.this.context,
                                        VersionUpdatePresenterImpl.this.versionCheckResult);
                        VersionUpdatePresenterImpl.this.view
                                .setUpdateDesc(VersionUpdatePresenterImpl.this.versionCheckResult.getDesc());
                        VersionUpdatePresenterImpl.this.view.showUpdateView(
                                VersionUpdatePresenterImpl.this.versionCheckResult.getUpdateType() == 1);
                    }
                }
            };
            // The value given to the manager is 500 for type 1 and 2600 for any other type, e.g.
            // forced type 2.
            PriorityDialogManager.addTask(this.context, this.versionCheckResult.getUpdateType() == 1 ?
                            500 : 2600,
                    this.priorityDialogTask);//开启弹窗任务
        }
    }

    /**
     * 开启更新下载服务，关闭当前页面
     */
    @Override
    public void download() {
        // When the app market opens, no download starts and the page is left as it is.
        if (AppMarketGuidManager.INSTANCE.tryLaunchMarket(this.context)) {
            return;
        }

        // Without install permission the method stops before tracking or downloading.
        if (!UpdatePermissionChecker.checkInstallPermission(this.context)) {
            return;
        }

        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "app_update",
                "app_update_1");
        UbtTracker.getInstance().track(clickButtonEvent);

        // Requires versionCheckResult to be non-null. For example, a minimum of 24 on a device
        // running 23 shows the low-version tip and closes the page.
        if (Build.VERSION.SDK_INT >= this.versionCheckResult.getAndroidMinSdkVersion()) {
            final String version = this.versionCheckResult.getVersion();
            final String url = this.versionCheckResult.getUrl();
            // The notification title is the app name plus the version, and the file name is a
            // fixed prefix plus the version plus ".apk".
            this.downloadCommand
                    = new DownloadFileCommandImpl(this.context.getApplicationContext(),
                    this.getString(R.string.app_name) + version,
                    this.getString(R.string.user_str_msg_downloading),
                    "CynoRex__" + version + ".apk",
                    url);
            // No listener is registered on this path, so progress and failure callbacks never
            // reach this presenter; the page closes right after execute.
            if (this.versionCheckResult.getUpdateType() != 2) {//非强制升级
                this.view.showMessage(this.getString(R.string.user_str_msg_new_version_downloading));
                this.downloadCommand.execute();
                this.view.finish();
                PageViewEvent pageViewEvent = new PageViewEvent("miaowa", "app_update");
                UbtTracker.getInstance().track(pageViewEvent);
            } else {//强制升级
                // The listener is registered before execute so that the first start and progress
                // events are delivered; cancelling stays off until onDownloadFailed turns it back
                // on.
                this.view.setCancelable(false);
                this.view.onForceDownloadStart();
                this.downloadCommand.setOnDownloadUpdateListener(this);//登记进度观察者
                this.downloadCommand.execute();
                UbtTracker.getInstance().track(new PageViewEvent("miaowa", "app_mustupdate"));
            }
        } else {
            // The device SDK is below the result's minimum.
            this.view.showMessage(this.getString(R.string.version_update_low_version_tips));
            this.view.finish();
        }
    }

    /**
     * 以后再说使用……
     */
    @Override
    public void skipUpdate() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "app_update",
                "app_update_2");
        UbtTracker.getInstance().track(clickButtonEvent);
        // Saves true under the key that SkippedVersionStore.getKey builds for this context.
        SkippedVersionStore.save(this.context, SkippedVersionStore.getKey(this.context),
                true);
        this.view.finish();
    }

    @Override
    public void onDestroy() {
        // Only automatic checks queue a task, so manual checks have nothing to remove.
        if (!this.manualCheck) {//如果不是：主动更新的检查
            PriorityDialogManager.removeTask(this.priorityDialogTask);
        }
        super.onDestroy();
        // The view is cleared after super.onDestroy, so isDestroy guards and view null checks stop
        // later UI work.
        this.view = null;
        if (this.downloadCommand != null) {
            // Cancelling stops a forced download that would otherwise keep reporting to this
            // presenter.
            this.downloadCommand.cancel();
        }
    }

    /**
     * 安装apk
     */
    @Override
    public void install() {
        // The checks repeat those in setApkFile because the file can be deleted or emptied after
        // it was set.
        if (this.apkFile == null || !this.apkFile.exists() || this.apkFile.length() <= 0) {
            this.view.showDownloadFailed();//弹出下载失败提示
            return;
        }
        AccountStatusUtils.installApk(this.context, this.apkFile);
    }

    /**
     * 下载进度
     */
    @Override
    public void onProgress(final int downloadId, final int bytesWritten, final int totalBytesWritten) {
        // Reached only for forced downloads, since the listener is registered only there; the
        // values are passed through unchanged.
        this.view.updateDownloadProgress(downloadId, bytesWritten, totalBytesWritten);
    }

    /**
     * 设置apk文件,生成的apk的File对象
     */
    @Override
    public void setApkFile(final File apkFile) {
        // Missing or empty files are ignored, so apkFile keeps its earlier value, null if none was
        // set.
        if (apkFile == null || !apkFile.exists() || apkFile.length() <= 0) {
            return;
        }
        this.apkFile = apkFile;
    }

    /**
     * 下载失败：提示失败，页面可以关闭
     */
    @Override
    public void onDownloadFailed() {
        // Re-enables cancelling that the forced download turned off, so the user can leave after
        // the failure.
        this.view.setCancelable(true);
        this.view.showDownloadFailed();
    }

    /**
     * 开始下载
     */
    @Override
    public void onDownloadStart() {
        // Called through the listener, so only forced downloads show this dialog.
        this.view.showDownloadProgressDialog();//弹出下载进度dialog
    }

}
