package com.cytavel.atlas.application.task;

import com.cytavel.magiccube.v2.configs.ComponentConfig;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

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
    }
}
