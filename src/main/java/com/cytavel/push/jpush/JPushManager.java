package com.cytavel.push.jpush;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's side of the JPush channel. init must come first: tags and alias go to JPush with the
 * application context.
 */
public class JPushManager {

    private static final JPushManager INSTANCE = new JPushManager();

    private final AtomicInteger sequence = new AtomicInteger();
    private Context context;

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setTags(Set<String> tags) {
        JPushInterface.setTags(context, sequence.incrementAndGet(), tags);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, sequence.incrementAndGet(), alias);
    }
}
