/*
 * Static entry points that start a scan session. Each launch path creates a ScanTask from the
 * types and request code. It asks the task to start in one of four ways: startScan,
 * launchScanActivity, startManualScan or startAutoScan. It then registers the task with
 * ScanRegistry, so a task is registered only after its start call returns. The plain overloads all
 * funnel into startInternal. configureTypes and configure change shared state in ScanTypeStore and
 * ScanConfigManager rather than launching anything.
 */
package com.cytavel.platform.scan.kernal;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.kernal.config.ScanEnvironmentHolder;
import com.cytavel.platform.scan.kernal.config.ScanConfigManager;
import com.cytavel.platform.scan.kernal.registry.ScanRegistry;
import com.cytavel.platform.scan.kernal.registry.ScanTask;
import com.cytavel.platform.scan.kernal.result.ScanResultService;
import com.cytavel.platform.scan.kernal.types.ScanTypeStore;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;

public class ScanLauncher {
    /**
     * Overloads without a request code pass -1, those without a ScanResultService pass null, and
     * missing texts become empty strings. For example, start(ctx, types, "Scan") becomes
     * startInternal(ctx, types, -1, "Scan", "", "", "", false, null), so platformName is empty
     * here and not the "platform" default used by ScanConfig.Builder.
     */
    public static void start(Context context, String[] types, String title) {
        startInternal(context, types, -1, title, "", "", "", false, null);
    }

    public static void start(Context context, String[] types, String title, ScanResultService resultService) {
        startInternal(context, types, -1, title, "", "", "", false, resultService);
    }

    public static void start(Context context, String[] types, String title, String subtitle, ScanResultService resultService) {
        startInternal(context, types, -1, title, subtitle, "", "", false, resultService);
    }

    public static void start(Context context, String[] types, String title, String subtitle, String description, ScanResultService resultService) {
        startInternal(context, types, -1, title, subtitle, "", description, false, resultService);
    }

    public static void start(Context context, String[] types, int requestCode, String title, String platformName) {
        startInternal(context, types, requestCode, title, "", platformName, "", false, null);
    }

    public static void start(Context context, String[] types, int requestCode, String title, String platformName, boolean instantResult, ScanResultService resultService) {
        startInternal(context, types, requestCode, title, "", platformName, "", instantResult, resultService);
    }

    public static void start(Context context, String[] types, int requestCode, String title, String subtitle, String platformName, boolean instantResult, ScanResultService resultService) {
        startInternal(context, types, requestCode, title, subtitle, platformName, "", instantResult, resultService);
    }

    public static void start(Context context, String[] types, int requestCode, String title, String subtitle, String description, String platformName, boolean instantResult, ScanResultService resultService) {
        // This overload takes description before platformName, while startInternal expects
        // platformName first, so the two swap places in this call.
        startInternal(context, types, requestCode, title, subtitle, platformName, description, instantResult, resultService);
    }

    private static void startInternal(Context context, String[] types, int requestCode, String title, String subtitle, String platformName, String description, boolean instantResult, ScanResultService resultService) {
        ScanTask scanTask = new ScanTask(types, requestCode);
        // ScanTask.startScan takes subtitle first and title fifth, yet another order than
        // startInternal's parameters, so check each position when editing.
        scanTask.startScan(context, subtitle, platformName, description, title, instantResult, resultService);
        ScanRegistry.registerTask(scanTask);
    }

    public static void start(Context context, String[] types, int requestCode, String title, android.content.Intent intent, ScanResultService resultService) {
        ScanTask scanTask = new ScanTask(types, requestCode);
        // The caller's Intent goes to the task as given; only title and resultService travel
        // beside it.
        scanTask.launchScanActivity(context, intent, title, resultService);
        ScanRegistry.registerTask(scanTask);
    }

    /**
     * 使用默认的扫码页 NewPlatformScanActivity 启动扫码
     */
    public static void start(Context context, ScanConfig scanConfig) {
        start(context, scanConfig, NewPlatformScanActivity.class);
    }

    /**
     * activityClazz must extend AbsOpenLockActivity. The whole ScanConfig is passed to the task,
     * so its other fields are read there rather than here.
     */
    public static <T extends AbsOpenLockActivity> void start(Context context, ScanConfig scanConfig, Class<T> activityClazz) {
        ScanTask scanTask = new ScanTask(scanConfig.getTypes(), scanConfig.getRequestCode());
        scanTask.startManualScan(context, scanConfig,activityClazz);
        ScanRegistry.registerTask(scanTask);
    }

    /**
     * 为请求码配置扫码类型
     */
    public static void configureTypes(int requestCode, String[] types) {
        ScanTypeStore.INSTANCE.register(requestCode, types);
    }

    public static void configure(ScanEnvironmentHolder holder) {
        ScanConfigManager.INSTANCE.setConfig(holder);
    }

    /**
     * Same steps as the Class-based start, but it calls startAutoScan and takes no activity class.
     */
    public static void startWithConfig(Context context, ScanConfig scanConfig) {
        ScanTask scanTask = new ScanTask(scanConfig.getTypes(), scanConfig.getRequestCode());
        scanTask.startAutoScan(context, scanConfig);
        ScanRegistry.registerTask(scanTask);
    }
}
