package com.cytavel.platform.service.mainpage;

import androidx.lifecycle.LifecycleObserver;

/**
 * A router service that follows the home page's lifecycle.
 */
public interface MainPageLifeCycleObserver extends LifecycleObserver {
}
