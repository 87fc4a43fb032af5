package com.cytavel.bundlelibrary.business.presenter.inter;

/**
 * A presenter follows the lifecycle of its page.
 */
public interface BasePresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
