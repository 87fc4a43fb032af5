/*
 * Startup task that hands the bundle library its broadcast permission strings. It does this
 * through an IBroadcastPermision callback that returns GlobalConfig constants. needWait reports
 * true.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.bundlelibrary.BundleLibraryManager;
import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision;
import com.cytavel.startup.task.Task;

public class BundleLibraryTask extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        // The callback returns the constants each time the library asks, rather than passing
        // values once.
        BundleLibraryManager.INSTANCE.setBroadcastPermission(new IBroadcastPermision() {
            @Override
            public String getAppInnerBroadcastPermission() {
                return GlobalConfig.APP_INNER_BROADCAST_PERMISSION;
            }

            @Override
            public String getTcpBroadcastPermission() {
                return GlobalConfig.TCP_BROADCAST_PERMISSION;
            }
        });
    }
}
