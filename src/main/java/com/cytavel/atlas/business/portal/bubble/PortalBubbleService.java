/*
 * Passes tab bubble requests to the portal's delegate through the single INSTANCE returned by the
 * router provider. Without a delegate, bubbles are not shown and isShowTabBubble returns false.
 */
package com.cytavel.atlas.business.portal.bubble;

import com.hello.pet.support.config.Bubble;
import com.hello.pet.support.service.IBubbleService;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class PortalBubbleService implements IBubbleService {
    public static final PortalBubbleService INSTANCE = new PortalBubbleService();
    private IPortalBottomDelegate delegate = null;
    /**
     * Uses the same delegate type as the bottom-tab service; the last delegate set wins, and null
     * brings back the no-delegate behaviour.
     */
    public void setDelegate(IPortalBottomDelegate delegate){
        this.delegate = delegate;
    }

    @RouterProvider
    public static PortalBubbleService provideInstance(){
        return INSTANCE;
    }
    @Override
    public void showTabBubble(Bubble bubble, boolean isDefaultShow) {
        if (PortalBubbleService.INSTANCE.delegate != null) {
            delegate.showTabBubble(bubble, isDefaultShow);
        }
    }

    @Override
    public Boolean isShowTabBubble(String tab) {
        if (PortalBubbleService.INSTANCE.delegate != null) {
            return delegate.getTabFlag(tab);
        }
        return false;
    }
}
