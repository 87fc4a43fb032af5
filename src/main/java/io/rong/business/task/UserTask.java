package io.rong.business.task;

import android.content.Context;

import io.rong.business.db.DBManager;

/**
 * The stored chat users.
 */
public class UserTask {
    private final DBManager dbManager;

    public UserTask(Context context) {
        dbManager = DBManager.getInstance(context);
    }
}
