/*
 * Adds one IUriAnnotationInit entry to the ServiceLoader, keyed by the implementation's fully
 * qualified class name so it does not clash with sibling registries.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_9661fc5eb353e30d705233062365620a;

public class UriAnnotationInitRegistryK {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_9661fc5eb353e30d705233062365620a", UriAnnotationInit_9661fc5eb353e30d705233062365620a.class, false);
	}
}
