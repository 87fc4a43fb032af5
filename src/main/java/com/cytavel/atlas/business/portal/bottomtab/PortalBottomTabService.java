/*
 * Passes bottom-tab requests from other modules to the delegate the portal set on the shared
 * INSTANCE, which the router provider method hands out. Until a delegate is set, badge updates and
 * events are dropped and the current tab is reported as an empty string.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;

import java.util.HashMap;

public class PortalBottomTabService implements IBottomTabService {
    public static final PortalBottomTabService INSTANCE = new PortalBottomTabService();
    private IPortalBottomDelegate delegate = null;
    /**
     * Replaces any earlier delegate; passing null brings back the no-delegate behaviour for every
     * call.
     */
    public void setDelegate(IPortalBottomDelegate delegate){
        this.delegate = delegate;
    }

    @RouterProvider
    public static PortalBottomTabService provideInstance(){
        return INSTANCE;
    }
    @Override
    public void showMsgNumberByTag(String key, int num, BottomDotStyle style) {
        if (PortalBottomTabService.INSTANCE.delegate != null) {
            delegate.updateTabBadge(key, num, style);
        }
    }

    @Override
    public String getCurrentTab() {
        if (PortalBottomTabService.INSTANCE.delegate != null) {
            return delegate.getCurrentTabText();
        }
        return "";
    }

    @Override
    public void notifyEvent(String key, HashMap<String, Object> params) {
        if (PortalBottomTabService.INSTANCE.delegate != null) {
            delegate.onTabEvent(key, params);
        }
    }
}
