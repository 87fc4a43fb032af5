/*
 * Registers ten implementations across seven interfaces in a single register() call: a bubble
 * service, two bottom-tab services, four IActionUpdateConfiguration actions, a permission
 * callback, a page-load service and a dialog handler. Most keys are fully qualified class names,
 * but several name a class other than the one registered. A lookup therefore has to use the key
 * string exactly as written, not the name of the implementing class.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.pet.support.service.IBubbleService;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.platform.service.bottomtab.IDriverBottomTabHitService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class HomeServicesRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // The key names BubbleTabServiceImpl, but the class registered is PortalBubbleService.
        // This is one of only two singletons here; the other is the portal bottom-tab service.
        ServiceLoader.put(IBubbleService.class,
                "com.cytavel.atlas.business.portal.bubble.BubbleTabServiceImpl",
                com.cytavel.atlas.business.portal.bubble.PortalBubbleService.class, true);
        ServiceLoader.put(IDriverBottomTabHitService.class,
                "com.cytavel.atlas.services.DriverBottomTabServiceImpl",
                com.cytavel.atlas.services.DriverBottomTabServiceHolder.class, false);
        // Four IActionUpdateConfiguration entries follow and differ only by key. HotFixAction and
        // SyncManagerAction are keyed by their own names.
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.atlas.application.task.delaytask.HotFixAction",
                com.cytavel.atlas.application.task.delaytask.HotFixAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.atlas.application.task.delaytask.SyncManagerAction",
                com.cytavel.atlas.application.task.delaytask.SyncManagerAction.class, false);
        // The key says StartupUbtAction, yet a lookup by this key returns TraceInfoAction.
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.atlas.application.task.delaytask.StartupUbtAction",
                com.cytavel.atlas.application.task.delaytask.TraceInfoAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class,
                "com.cytavel.atlas.application.task.delaytask.DateTimeInitAction",
                com.cytavel.atlas.application.task.delaytask.DateTimeInitActionHolder.class, false);
        ServiceLoader.put(IBottomTabService.class,
                "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl",
                com.cytavel.atlas.business.portal.bottomtab.PortalBottomTabService.class, true);
        ServiceLoader.put(IHomepagePermissionService.class,
                "com.cytavel.atlas.services.HomepagePermissionCallback",
                com.cytavel.atlas.services.HomepagePermissionCallbackHolder.class, false);
        // The key names TaskInitService, but it resolves to GrayService.
        ServiceLoader.put(IHomePageLoadService.class,
                "com.cytavel.atlas.services.TaskInitService",
                com.cytavel.atlas.services.GrayService.class, false);
        // The dialog handler uses the short key "msgInform" instead of a class name.
        ServiceLoader.put(IHomeDialogHandler.class,
                "msgInform",
                com.cytavel.atlas.business.push.systemnotice.SystemNoticeDialogHandler.class, false);
    }
}
