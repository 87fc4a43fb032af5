package com.cytavel.platform.scan.kernal.whatcher;

import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

/**
 * A business that takes scan results of its own kinds, registered with
 * {@link com.cytavel.platform.scan.kernal.registry.ScanRegistry#registerObserver}: camera results by
 * the types it lists, typed bike numbers by its bike type.
 */
public abstract class AbstractScanObserver {

    /** The scan types (route keys) the business handles; the first one names its manual route. */
    public abstract String[] getTypes();

    /** The scan types whose camera results come here. */
    public abstract String[] getAutoScanTypes();

    /** The bike type whose typed numbers come here. */
    public abstract int getManualScanType();

    public abstract void onAutoScanResult(boolean isScan, String scanType, String platformName, int requestCode,
                                          IAutoScanView scanView, boolean matched);

    public abstract void onManualScanResult(boolean isManual, String scanType, String code, int bikeType,
                                            boolean missBike, IManualScanView scanView, boolean matched);
}
