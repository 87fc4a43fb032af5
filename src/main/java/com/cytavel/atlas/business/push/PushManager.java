package com.cytavel.atlas.business.push;

import android.content.Context;

import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.push.jpush.JPushManager;

/**
 * The app's push set-up over the JPush channel: the device registers under its client id as
 * alias. init runs once until reset.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        JPushManager jPushManager = JPushManager.getInstance();
        jPushManager.init(context);
        jPushManager.setAlias(ClientIdUtil.getClientId(context));
        initialized = true;
    }

    /** The next init registers again. */
    public synchronized void reset() {
        initialized = false;
    }
}
