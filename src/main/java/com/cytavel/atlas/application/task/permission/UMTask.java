package com.cytavel.atlas.application.task.permission;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Sets Umeng's analytics up; its app key is the manifest's UMENG_APPKEY.
 */
public class UMTask implements Runnable {

    private final Context context;

    public UMTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
