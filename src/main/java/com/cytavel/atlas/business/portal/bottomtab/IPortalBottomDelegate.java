package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.hello.pet.support.config.Bubble;

import java.util.HashMap;

/**
 * What the home page does for the bottom-tab and bubble services: badges, the current tab, tab
 * events, bubbles and tab flags.
 */
public interface IPortalBottomDelegate {
    void updateTabBadge(String tag, int count, BottomDotStyle style);

    String getCurrentTabText();

    void onTabEvent(String event, HashMap<String, Object> data);

    void showTabBubble(Bubble bubble, Boolean isLocalDisplay);

    Boolean getTabFlag(String key);
}
