/*
 * Registers CSJModule as an ISDKModule under a fixed string key, with the singleton flag set so
 * lookups reuse one instance.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.ads.library_ads_csj.CSJModule;

public class PangolinSdkRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(ISDKModule.class, "Pangolin", CSJModule.class, true);
	}
}
