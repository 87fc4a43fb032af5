/*
 * Adds one IUriAnnotationInit entry keyed by the implementing class's fully qualified name, so
 * every URI-init registry contributes a separate entry under one interface.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740;

public class UriAnnotationInitRegistryW {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740", UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740.class, false);
	}
}
