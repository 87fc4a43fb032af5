package com.cytavel.platform.scan.kernal.intes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A page where the user types the code by hand, as the scan result handlers drive it.
 */
public interface IManualScanView {

    /** Entry starts again (a route could not be opened). */
    void onScanStart();

    /** The server knows no bike with the typed number. */
    void onBikeNoInvalid();

    /** Closes the page; the bundle is handed back to its caller. */
    void finishWithResult(Bundle data);

    Context getContext();

    Activity getActivity();

    /** The page's result for its caller (the Activity's own). */
    void setResult(int resultCode, Intent data);
}
