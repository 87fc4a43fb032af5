package com.cytavel.platform.scan.kernal.intes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A page that scans codes with the camera, as the scan result handlers drive it: loading, the
 * error dialog, pausing and restarting the scan, and finishing with a result.
 */
public interface IAutoScanView {

    void showLoading();

    void hideLoading();

    void showErrorDialog();

    void pauseScan();

    void reScan();

    /** Closes the page; a non-null bundle is handed back to its caller. */
    void finishWithResult(Bundle resultData);

    Context getContext();

    Activity getActivity();

    default Context getViewContext() {
        return getContext();
    }

    /** Scanning goes on after a failed lookup. */
    default void resumeScan() {
        reScan();
    }

    /** A code that leads nowhere: the page shows its error dialog. */
    default void onInvalidCode() {
        showErrorDialog();
    }

    /** Scanning starts again after a route that could not be opened. */
    default void onScanStart() {
        reScan();
    }

    /** A result was handled without leaving the page, so scanning starts again. */
    default void onResultFinished() {
        reScan();
    }
}
