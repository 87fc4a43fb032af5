package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.library.lego.InitializerHolder;
import com.cytavel.library.lego.engine.Initializer;
import com.cytavel.magiccube.v2.configs.ComponentConfig;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.router.HelloRouter;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the Tangram card engine up for envTag.
 */
public class TangramInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // Cards open the pages they name through the app's router, clicks left to the app included;
        // their logs are on outside release builds.
        MagicCube.INSTANCE.init(new ComponentConfig.ComponentConfigBuilder()
                .withEnabled(!isRelease)
                .withRouter(url -> HelloRouter.openPath(mContext, url))
                .withGlobalClickHandler(url -> HelloRouter.openPath(mContext, url))
                .build(mContext));
        // The lego pages ask for their modules as this user, where the user is, and report their
        // cards' exposures and clicks to the analytics.
        InitializerHolder.setInitializer(new Initializer() {
            @Override
            public Map<String, Object> getCommonParams(Context context) {
                LocationManager location = LocationManager.getInstance();
                Map<String, Object> params = new HashMap<>();
                params.put("uid", DbAccessorManager.getInstance().getUserAccessor().getUserId());
                params.put("lat", location.getLatitude());
                params.put("lng", location.getLongitude());
                params.put("originCityCode", location.getCurCityCode());
                params.put("originAdCode", location.getCurAdCode());
                params.put("cityCode", location.getCityCode());
                params.put("adCode", location.getAdCode());
                return params;
            }

            @Override
            public void on(String category, String pageId, String moduleId) {
                UbtTracker.getInstance().track(new ExposeEvent(category, pageId, moduleId, moduleId, 1));
            }

            @Override
            public void onClick(String category, String pageId, String buttonId) {
                UbtTracker.getInstance().track(new ClickButtonEvent(category, pageId, buttonId));
            }
        });
    }
}
