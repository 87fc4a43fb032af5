package com.cytavel.actionqueue.inter;

import android.content.Context;

/**
 * A delay action: work the start leaves until the app is up, run off the main thread.
 */
public interface IActionUpdateConfiguration {
    void asyncUpdateConfiguration(Context context);
}
