/*
 * Represents one scan session, identified by a random 32-character hex id, with aliases and a bike
 * type fixed at construction. Each start or bind method records the result service and scan type
 * for the session, and the start methods pass the task id to the scan screen through the launcher
 * or the intent. Once results come back, the handler finds the task by that id in the registry and
 * calls matchesBikeType to decide whether the task's own result service consumes the result.
 */
package com.cytavel.platform.scan.kernal.registry;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanConfig;
import com.cytavel.platform.scan.kernal.result.ScanResultService;
import com.cytavel.platform.scan.kernal.utils.ScanLauncher;

import java.util.UUID;

/**
 * 扫码任务
 */

public class ScanTask {

    private String taskId;
    private String scanType;
    private ScanResultService resultService;
    /**
     * Only startAutoScan sets this; it stays null for tasks started in the other ways.
     */
    public com.cytavel.platform.scan.kernal.topright.ScanConfig config;
    private final int bikeType;
    private final String[] aliases;


    public ScanTask(String[] aliases, int bikeType) {
        // A UUID string has 36 characters; removing its four dashes leaves 32 hex characters.
        this.taskId = UUID.randomUUID().toString().replace("-", "");
        this.aliases = aliases;
        this.bikeType = bikeType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getScanType() {
        return scanType;
    }

    public ScanResultService getResultService() {
        return resultService;
    }

    /**
     * Comparison ignores case; a null aliases array matches nothing and returns false.
     */
    public boolean matchesAlias(String alias) {

        if (aliases != null) {
            for (String item : this.aliases) {
                if (item.toLowerCase().equalsIgnoreCase(alias.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exact equality with the constructor value; the result handler passes the scanned request
     * code or the server's bike type here.
     */
    public boolean matchesBikeType(int bikeType) {
        return bikeType == this.bikeType;
    }

    /**
     * Records the result service and scan type without launching anything, for screens that are
     * started elsewhere.
     */
    public void bindRequest(ScanConfig config){
        resultService = config.getResultService();
        scanType = config.getPlatformName();
    }

    public void startScan(Context activity, String taskType, String auth, String busIdNo, String action, boolean directBack, ScanResultService resultService) {
        this.resultService = resultService;
        // Here the scan type comes from the action argument rather than from a config.
        scanType = action;
        ScanLauncher.launchScan(activity, taskType, auth, busIdNo, directBack, taskId);
    }

    public void startAutoScan(Context activity, ScanConfig scanConfig) {
        resultService = scanConfig.getResultService();
        scanType = scanConfig.getPlatformName();
        config = scanConfig.getConfig();
        ScanLauncher.launchWithConfig(activity, scanConfig, taskId);
    }

    public <T extends AbsOpenLockActivity> void startManualScan(Context activity, ScanConfig scanConfig, Class<T> clazz) {
        resultService = scanConfig.getResultService();
        scanType = scanConfig.getPlatformName();
        ScanLauncher.launchWithActivity(activity, scanConfig, taskId, clazz);
    }


    public void launchScanActivity(Context activity, Intent intent, String scanType, ScanResultService resultService) {
        // A null intent returns before any field changes, so the earlier service and scan type
        // stay in place.
        if (intent == null) return;
        // The launched screen reads the task id under this extra key and hands it back with its
        // result.
        intent.putExtra("scan_id_k", taskId);
        this.resultService = resultService;
        this.scanType = scanType;
        activity.startActivity(intent);
    }
}
