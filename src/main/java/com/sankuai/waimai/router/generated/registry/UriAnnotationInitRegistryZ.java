/*
 * Binds a single IUriAnnotationInit class in the ServiceLoader, keyed by its own fully qualified
 * name, alongside the other URI-init registrations.
 */
package com.sankuai.waimai.router.generated.registry;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_8b12a285f857bdce32216641d679383d;

public class UriAnnotationInitRegistryZ {
	public static void register(){
		com.sankuai.waimai.router.service.ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_8b12a285f857bdce32216641d679383d", UriAnnotationInit_8b12a285f857bdce32216641d679383d.class, false);
	}
}
