package com.cytavel.platform.scan.kernal.result;

import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

/**
 * The caller's handler of a scan task's results, given to {@link com.cytavel.platform.scan.kernal.ScanLauncher}.
 * {@code matched} is true when the result's type is the one the task asked for.
 */
public interface ScanResultService {

    /** A code the camera read: its platform and request code, the page that read it. */
    void onAutoScanResult(boolean isScan, String platformName, int requestCode, IAutoScanView scanView, boolean matched);

    /** A bike number typed by hand and checked by the server, with the bike's type. */
    void onManualScanResult(boolean isManual, String code, int bikeType, IManualScanView scanView, boolean missBike, boolean matched);

    /** A code handed on by a routed page (code and type from the route's parameters). */
    void handleResult(boolean isScan, String code, String type, IAutoScanView scanView, boolean matched);
}
