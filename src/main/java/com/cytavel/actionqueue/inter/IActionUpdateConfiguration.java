package com.cytavel.actionqueue.inter;

import android.content.Context;

/**
 * An action of the delayed action queue: refreshes its part of the app's configuration off the
 * start-up path.
 */
public interface IActionUpdateConfiguration {

    void asyncUpdateConfiguration(Context context);
}
