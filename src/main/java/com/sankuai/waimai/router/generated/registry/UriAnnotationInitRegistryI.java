/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, using that
 * class's fully qualified name as its key. The singleton flag is off.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_978310ff81d4971ccbf2f965a2ac70ea;

public class UriAnnotationInitRegistryI {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_978310ff81d4971ccbf2f965a2ac70ea", UriAnnotationInit_978310ff81d4971ccbf2f965a2ac70ea.class, false);
	}
}
