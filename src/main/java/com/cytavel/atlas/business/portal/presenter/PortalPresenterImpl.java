package com.cytavel.atlas.business.portal.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;

import io.rong.imkit.IMManager;

/**
 * Sets the home page going: once the page is bound its tabs are registered (once), the tab that
 * the launching intent names is selected, and then pages may be opened through the router.
 */
public class PortalPresenterImpl implements PortalPresenter {
    /** True once a home page has registered its tabs; until then paths go through the launcher. */
    public static boolean isInitialized = false;

    private final Context context;
    private PortalPresenter.View view;
    private Activity activity;
    private String bottomTab;
    private boolean tabsRequested = false;
    private boolean configLoaded = false;

    public PortalPresenterImpl(Context context, PortalPresenter.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Keeps the tab the intent asks for; the page is set up after the start-up, so its start-up
     * steps run now.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            bottomTab = intent.getExtras().getString("bottomTab");
        }
        if (view != null) view.onStartupComplete();
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        if (!tabsRequested && view != null) {
            tabsRequested = true;
            view.registerHomeTabs();
        }
    }

    @Override
    public void loadStartupConfig() {
        if (!configLoaded && view != null) {
            configLoaded = true;
            view.onAbConfigLoaded(new DriverAbConfig());
        }
    }

    @Override
    public void onTabsRegistered() {
        isInitialized = true;
        if (bottomTab != null && activity instanceof RegisterTabActivity) {
            ((RegisterTabActivity) activity).checkRegisterTabTag(bottomTab);
        }
        if (view != null) view.onPageReady();
    }

    /** Signed in again: the chat tab's unread count is fetched anew. */
    @Override
    public void onAutoLoginSuccess() {
        IMManager.getInstance().getTotalUnReadCount();
    }

    @Override
    public void preInit() {
        LocationManager.getInstance().init(context, true);
    }

    /** The app's start-up tasks. */
    @Override
    public void initServices() {
        CytaVelApp.cytaVelApp.onUserPrivacy(true);
    }

    @Override
    public void postInit() {
    }

    @Override
    public void onInitTasksDone() {
        if (view != null) view.onStartupComplete();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        view = null;
        activity = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
