package com.cytavel.atlas.services;

import android.content.Context;

import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;

/**
 * Whether the app's gray (staged roll-out) features are on; the start sets it.
 */
public class GrayService implements IHomePageLoadService {

    private static volatile boolean grayEnable;

    public static void setGrayEnable(boolean enable) {
        grayEnable = enable;
    }

    public static boolean isGrayEnable() {
        return grayEnable;
    }

    @Override
    public void afterHomePageLoad(Context context) {
    }
}
