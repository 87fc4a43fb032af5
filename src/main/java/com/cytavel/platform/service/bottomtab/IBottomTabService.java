package com.cytavel.platform.service.bottomtab;

import java.util.HashMap;

/**
 * The home page's bottom tabs as a router service: message counts on a tab, the current tab and
 * tab events.
 */
public interface IBottomTabService {
    void showMsgNumberByTag(String key, int num, BottomDotStyle style);

    String getCurrentTab();

    void notifyEvent(String key, HashMap<String, Object> params);
}
