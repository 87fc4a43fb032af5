/*
 * High-priority startup task that starts device-info collection after LogTask and passes each
 * non-null result to HLog.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.deviceinfo.DeviceInfoManager;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTask extends Task implements ITaskPriority {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        // LogTask is listed so the logger exists before HLog.setDeviceInfo can be reached from the
        // callback.
        list.add(LogTask.class);
        return list;
    }

    @Override
    public void run() {
        // Any Throwable from init is caught and printed, so a device-info failure does not escape
        // run.
        try {
            // 设备信息
            DeviceInfoManager.INSTANCE.init(mContext, deviceInfo -> {
                // A null result is skipped, leaving HLog's device info unchanged.
                if (null != deviceInfo) {
                    HLog.setDeviceInfo(deviceInfo);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }
}
