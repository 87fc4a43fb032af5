/*
 * Binds the layout-preload service interface to PreloadViewManager under the key
 * "PreloadLayoutService", with the singleton flag set so lookups share one instance.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.library.lego.engine.service.IPreLoadLayoutService;
import com.cytavel.library.lego.service.cache.PreloadViewManager;

public class PreloadLayoutRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IPreLoadLayoutService.class, "PreloadLayoutService", PreloadViewManager.class, true);
	}
}
