/*
 * Keeps three process-wide static maps: scan tasks by task id, observers by auto-scan type string,
 * and observers by manual-scan integer code. Every public method is synchronized on the class, so
 * registrations and lookups run one at a time. An observer is registered under every string its
 * getAutoScanTypes returns and under its single getManualScanType code, and the first registration
 * for a key wins. Lookups return null for empty or unknown keys, and the result handlers use them
 * to find the task that started a scan and the observer for a scanned code.
 */
package com.cytavel.platform.scan.kernal.registry;

import android.text.TextUtils;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码注册类
 */

public class ScanRegistry {

    /**
     * Matching is by exact string in a HashMap, so keys differing only in case are separate
     * entries.
     */
    public static synchronized AbstractScanObserver getAutoObserver(String key) {
        if (!TextUtils.isEmpty(key)
                && autoObservers != null
                && autoObservers.containsKey(key)) {
            return autoObservers.get(key);
        }
        return null;
    }

    /**
     * The int code is boxed to Integer for the map lookup; null means no observer claimed that
     * code.
     */
    public static synchronized AbstractScanObserver getManualObserver(int requestCode) {
        if (manualObservers != null
                && manualObservers.containsKey(requestCode)) {
            return manualObservers.get(requestCode);
        }
        return null;
    }

    /**
     * Because registerTask clears the map first, an id from an earlier task resolves to null once
     * a newer task is registered.
     */
    public static synchronized ScanTask getTask(String taskId) {
        if (!TextUtils.isEmpty(taskId)
                && taskMap != null
                && taskMap.containsKey(taskId)) {
            return taskMap.get(taskId);
        }
        return null;
    }

    /**
     * Only one task is kept: any previously registered task is dropped first.
     */
    public static synchronized void registerTask(ScanTask task) {
        try {
            if (taskMap != null && taskMap.size() > 0) {
                taskMap.clear();
            }
            // After the clear the map is empty, so the containsKey check passes for any non-null
            // task; a null task leaves the map empty.
            if (task != null && !taskMap.containsKey(task.getTaskId())) {
                taskMap.put(task.getTaskId(), task);
            }
        } catch (Exception e) {
            // Failures are tracked and printed but not rethrown, so the caller cannot tell that
            // registration failed.
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: register_scanTaskMap:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }

    /**
     * Maps task id to task; holds at most one entry because of the clear in registerTask.
     */
    private static volatile Map<String, ScanTask> taskMap = new HashMap<>();

    /**
     * An empty id or one that is not present does nothing.
     */
    public static synchronized void removeTask(String taskId) {
        if (!TextUtils.isEmpty(taskId)
                && taskMap != null
                && taskMap.containsKey(taskId)) {
            taskMap.remove(taskId);
        }
    }

    /**
     * One observer may appear here under several keys, one per string it reports.
     */
    private static volatile Map<String, AbstractScanObserver> autoObservers = new HashMap<>();
    /**
     * Each observer adds at most one entry here, under its getManualScanType code.
     */
    private static volatile Map<Integer, AbstractScanObserver> manualObservers = new HashMap<>();

    /**
     * The two registrations run independently, so a duplicate key in one map does not stop
     * registration in the other.
     */
    public static synchronized void registerObserver(AbstractScanObserver observer) {
        registerAutoObserver(observer);
        registerManualObserver(observer);
    }

    private static synchronized void registerAutoObserver(AbstractScanObserver observer) {
        if (observer == null) return;
        try {
            String[] keys = observer.getAutoScanTypes();
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    // A key already held, by another observer or repeated in this observer's own
                    // array, keeps its first owner; the later one is only logged.
                    if (!autoObservers.containsKey(key)) {
                        autoObservers.put(key, observer);
                    } else {
                        EasyBikeLog.e("scan", "the key already registed, error Key:" + key);
                    }
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop leaves the keys already added in place; it is
            // tracked and logged, not rethrown.
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: registerAutoScan:" + e.getMessage(), "scan_exception"));
            EasyBikeLog.logException("scan", e);
        }
    }

    private static synchronized void registerManualObserver(AbstractScanObserver observer) {
        if (observer == null) return;
        try {
            int key = observer.getManualScanType();
            // Example: if two observers both return code 3, the first registered receives results
            // for 3 and the second only produces a log line.
            if (!manualObservers.containsKey(key)) {
                manualObservers.put(key, observer);
            } else {
                EasyBikeLog.e("scan", "the key already registed, error Key:" + key);
            }
        } catch (Exception e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanManager: registerManualScan:" + e.getMessage(), "scan_exception"));
            EasyBikeLog.logException("scan", e);
        }
    }

}
