package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

/**
 * Registers the app's notification channel and sets push up.
 */
public class NotificationTask extends Task {

    @Override
    public void run() {
        NotificationChannelHelper.createNotificationChannel(mContext);
        PushTask pushTask = PushTask.create();
        pushTask.setContext(mContext);
        pushTask.run();
    }
}
