/*
 * Binds the JS bridge service interface to its implementation under the key
 * "BiFrostJSBridgeServiceImpl", with the singleton flag set so lookups share one instance.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.bifrost.jsbridge.BiFrostJSBridgeServiceImpl;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;

public class BiFrostJsBridgeRegistry {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IBifrostJSBridgeService.class, "BiFrostJSBridgeServiceImpl", BiFrostJSBridgeServiceImpl.class, true);
	}
}
