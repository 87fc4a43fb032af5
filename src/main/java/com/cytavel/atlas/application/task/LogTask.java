package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.logger.helper.DeviceInfo;
import com.cytavel.startup.task.Task;

/**
 * Sets the logger up: logging on, the log file kept outside release builds, and the device info
 * that the log's header reads.
 */
public class LogTask extends Task {

    private final boolean isRelease;

    public LogTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        HLog.setEnabled(true);
        HLog.setFileLogEnabled(!isRelease);
        DeviceInfo.INSTANCE.setContext(mContext);
    }
}
