package com.cytavel.atlas.business.portal.presenter;

import com.cytavel.atlas.business.portal.view.BubbleViewManager;

/**
 * Lets go of what the home page leaves behind when it closes: the tab bubble's popup.
 */
public class PortalLifecycleHelper {
    public void release() {
        if (BubbleViewManager.INSTANCE.getPopWindow() != null) {
            BubbleViewManager.INSTANCE.getPopWindow().dismiss();
            BubbleViewManager.INSTANCE.setPopWindow(null);
        }
    }
}
