/*
 * Declares the home page presenter's calls: intent and activity binding, start-up config and tab
 * registration, the init steps preInit, initServices, postInit and onInitTasksDone, and the page
 * lifecycle. The nested View lists the callbacks the presenter makes back into the page.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;

/**
 * The home page's presenter and what it asks of the page.
 */
public interface PortalPresenter {

    void handleIntent(Intent intent);

    void bindActivity(Activity activity);

    void loadStartupConfig();

    /**
     * In PortalPresenterImpl this sets isInitialized and selects the tab kept from handleIntent.
     */
    void onTabsRegistered();

    void onAutoLoginSuccess();

    void preInit();

    void initServices();

    void postInit();

    void onInitTasksDone();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);

    interface View {
        void onStartupReady(boolean form);

        void onStartupComplete();

        void registerHomeTabs();

        void showPrivacyDialog();

        void awaitInitLatch();

        void showProtocolTips(String message);

        void onPageReady();

        void onAbConfigLoaded(DriverAbConfig config);

        void onDataLoaded();

        void onPresenterRefresh();

        void showError(String msg);
    }
}
